/* Stand-in for the platform SDK (sign-in, billing, share, reporting), which cannot be had here. */
package com.cyrelia.common.data.bean;

/** The values of assets/37wan_config.xml. */
public class SqWanConfigBean {
    private String gameId = "";
    private String partner = "";
    private String refer = "";

    public String getGameId() { return gameId; }
    public String getPartner() { return partner; }
    public String getRefer() { return refer; }
    public void setGameId(String gameId) { this.gameId = gameId; }
    public void setPartner(String partner) { this.partner = partner; }
    public void setRefer(String refer) { this.refer = refer; }
}
