package org.bradalix.lib;

/** 剪切板数据 **/
public class EvtClipboardData {

	/** 返回结果 **/
	public volatile int getSuccessed;
	
	/** 数据 **/
	public String text;
}
