package org.bradalix.lib;

/** 角色上报信息，由本地代码填写；type见IPlatformSDK.RoleReport* **/
public class PlatformSDKRoleReport {
	public int type;              // 上报类型
	public int zoneId;            // 区服ID
	public String zoneName;       // 区服名称
	public String partyName;      // 帮派名称
	public long roleId;           // 角色ID
	public String roleName;       // 角色名称
	public long balance;          // 余额
	public int roleLevel;         // 角色等级
	public long roleCreateTime;   // 创建时间
	public long roleUpdateTime;   // 升级时间
	public int vipLevel;          // VIP等级
}
