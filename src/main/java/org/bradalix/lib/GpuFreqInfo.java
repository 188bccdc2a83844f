package org.bradalix.lib;

/**
* 用于CPU/GPU监控当前频率信息
*/
public class GpuFreqInfo {
	public int id;          //频率id
	public int freq;        //频率值
}
