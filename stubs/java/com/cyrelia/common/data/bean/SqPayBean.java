/* Stand-in for the platform SDK (sign-in, billing, share, reporting), which cannot be had here. */
package com.cyrelia.common.data.bean;

public class SqPayBean {
    private String orderId;
    private String productName;
    private String serverId;
    private String serverName;
    private String extend;
    private String roleId;
    private String roleName;
    private String productDesc;
    private String productId;
    private String currencyName;
    private float money;
    private String time;
    private int radio;
    private int roleLevel;
    private String sign;

    public SqPayBean setOrderId(String orderId) { this.orderId = orderId; return this; }
    public SqPayBean setProductName(String productName) { this.productName = productName; return this; }
    public SqPayBean setServerId(String serverId) { this.serverId = serverId; return this; }
    public SqPayBean setServerName(String serverName) { this.serverName = serverName; return this; }
    public SqPayBean setExtend(String extend) { this.extend = extend; return this; }
    public SqPayBean setRoleId(String roleId) { this.roleId = roleId; return this; }
    public SqPayBean setRoleName(String roleName) { this.roleName = roleName; return this; }
    public SqPayBean setProductDesc(String productDesc) { this.productDesc = productDesc; return this; }
    public SqPayBean setProductId(String productId) { this.productId = productId; return this; }
    public SqPayBean setCurrencyName(String currencyName) { this.currencyName = currencyName; return this; }
    public SqPayBean setMoney(float money) { this.money = money; return this; }
    public SqPayBean setTime(String time) { this.time = time; return this; }
    public SqPayBean setRadio(int radio) { this.radio = radio; return this; }
    public SqPayBean setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; return this; }
    public SqPayBean setSign(String sign) { this.sign = sign; return this; }

    public String getOrderId() { return orderId; }
    public String getProductName() { return productName; }
    public String getServerId() { return serverId; }
    public String getServerName() { return serverName; }
    public String getExtend() { return extend; }
    public String getRoleId() { return roleId; }
    public String getRoleName() { return roleName; }
    public String getProductDesc() { return productDesc; }
    public String getProductId() { return productId; }
    public String getCurrencyName() { return currencyName; }
    public float getMoney() { return money; }
    public String getTime() { return time; }
    public int getRadio() { return radio; }
    public int getRoleLevel() { return roleLevel; }
    public String getSign() { return sign; }
}
