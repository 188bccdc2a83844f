package org.bradalix.lib;

/** 支付上报信息 **/
public class PlatformSDKPayReport {
}
