package org.bradalix.lib;

/** 支付参数，由本地代码填写 **/
public class PlatformSDKPayParams {
	public String order_no;      // 订单号
	public String subject;       // 商品名称
	public int sid;              // 服务器ID
	public String serverName;    // 服务器名称
	public String cp_param;      // 透传参数
	public String roleId;        // 角色ID
	public String roleName;      // 角色名称
	public int roleLevel;        // 角色等级
	public float money;          // 金额
	public int radio;            // 兑换比例
	public String product_id;    // 商品ID
	public String product_desc;  // 商品描述
	public String currency;      // 货币
	public long orderTime;       // 下单时间
	public String sign;          // 签名
}
