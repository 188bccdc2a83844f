package org.bradalix.lib;

/** 平台SDK登录用户信息 **/
public class PlatformSDKUserInfo {
	public String uid;       // 用户ID
	public String token;     // 登录token
}
