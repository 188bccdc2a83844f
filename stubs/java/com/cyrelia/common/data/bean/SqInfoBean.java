/* Stand-in for the platform SDK (sign-in, billing, share, reporting), which cannot be had here. */
package com.cyrelia.common.data.bean;

public class SqInfoBean {
    public String sdkVersion = "1.0.0-standin";
}
