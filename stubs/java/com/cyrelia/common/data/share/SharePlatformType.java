/* Stand-in for the platform SDK (sign-in, billing, share, reporting), which cannot be had here. */
package com.cyrelia.common.data.share;

public enum SharePlatformType {
    FACEBOOK, KAKAO, INSTAGRAM, LINE
}
