/* Stand-in for the platform SDK (sign-in, billing, share, reporting), which cannot be had here. */
package com.cyrelia.common.data.bean;

public class RoleInfoBean {
    private String serverId;
    private String serverName;
    private String partyName;
    private String roleId;
    private String roleName;
    private String roleBalance;
    private int roleCreateTime;
    private int roleLevel;
    private int roleLevelUpTime;
    private int vipLevel;

    public RoleInfoBean setServerId(String serverId) { this.serverId = serverId; return this; }
    public RoleInfoBean setServerName(String serverName) { this.serverName = serverName; return this; }
    public RoleInfoBean setPartyName(String partyName) { this.partyName = partyName; return this; }
    public RoleInfoBean setRoleId(String roleId) { this.roleId = roleId; return this; }
    public RoleInfoBean setRoleName(String roleName) { this.roleName = roleName; return this; }
    public RoleInfoBean setRoleBalance(String roleBalance) { this.roleBalance = roleBalance; return this; }
    public RoleInfoBean setRoleCreateTime(int roleCreateTime) { this.roleCreateTime = roleCreateTime; return this; }
    public RoleInfoBean setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; return this; }
    public RoleInfoBean setRoleLevelUpTime(int roleLevelUpTime) { this.roleLevelUpTime = roleLevelUpTime; return this; }
    public RoleInfoBean setVipLevel(int vipLevel) { this.vipLevel = vipLevel; return this; }

    public String getServerId() { return serverId; }
    public String getServerName() { return serverName; }
    public String getPartyName() { return partyName; }
    public String getRoleId() { return roleId; }
    public String getRoleName() { return roleName; }
    public String getRoleBalance() { return roleBalance; }
    public int getRoleCreateTime() { return roleCreateTime; }
    public int getRoleLevel() { return roleLevel; }
    public int getRoleLevelUpTime() { return roleLevelUpTime; }
    public int getVipLevel() { return vipLevel; }
}
