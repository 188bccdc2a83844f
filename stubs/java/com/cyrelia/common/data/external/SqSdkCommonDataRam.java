/* Stand-in for the platform SDK (sign-in, billing, share, reporting), which cannot be had here. */
package com.cyrelia.common.data.external;

import com.cyrelia.common.data.bean.SqInfoBean;
import com.cyrelia.common.data.bean.SqWanConfigBean;

/** The SDK's data kept in memory: the game config read at init and the SDK's own info. */
public class SqSdkCommonDataRam {
    private static final SqSdkCommonDataRam sInstance = new SqSdkCommonDataRam();

    private SqWanConfigBean mSqWanConfig = new SqWanConfigBean();
    private final SqInfoBean mSqInfo = new SqInfoBean();

    public static SqSdkCommonDataRam getInstance() { return sInstance; }

    public SqWanConfigBean getSqWanConfig() { return mSqWanConfig; }
    public void setSqWanConfig(SqWanConfigBean config) { mSqWanConfig = config; }
    public SqInfoBean getSqInfo() { return mSqInfo; }
}
