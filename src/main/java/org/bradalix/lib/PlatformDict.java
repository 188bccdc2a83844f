package org.bradalix.lib;

/**
 * Integer platform ids, with 0 meaning none.
 */
public class PlatformDict {
	public static final int none = 0;
	public static final int c37 = 1;
	public static final int bingfeng = 2;
	public static final int c37shouyou = 3;
	public static final int c37shouyouHw = 4;
	public static final int feifan = 5;
	public static final int indofun = 6;
}
