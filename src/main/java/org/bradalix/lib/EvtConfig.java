/*
 * Holds shared constants: the library's log tag and the backup directory paths.
 */
package org.bradalix.lib;

public class EvtConfig {
	
	/** 常量定义 **/
	public static final String LogTag = "xgame-log";							// 日志TAG
	
	/** 备份文档目录 **/
	public static final String BackupDir = "/sdcard/com.sample.xgame/";
	public static final String BackupDirBase = "com.sample.xgame/";
}
