/* Stand-in for the platform SDK (sign-in, billing, share, reporting), which cannot be had here. */
package com.cyrelia.common.data.share;

public class ShareWebBean {
    private String webPageUrl;

    public void setWebPageUrl(String webPageUrl) { this.webPageUrl = webPageUrl; }
    public String getWebPageUrl() { return webPageUrl; }
}
