/*
 * Plain data holder: an int type code and a link string.
 */
package org.bradalix.lib;

/** 分享信息；type见IPlatformSDK.SDKShareType* **/
public class PlatformSDKItemShare {
	public int type;          // 分享平台
	public String shareUrl;   // 分享链接
}
