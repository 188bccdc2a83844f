/* Stand-in for the platform SDK (sign-in, billing, share, reporting), which cannot be had here. */
package com.cyrelia.common.util.permission;

import java.util.List;

public interface OnPermissionCallback {
    /** all: every asked permission is granted. */
    void onGranted(List<String> permissions, boolean all);

    /** never: the user asked not to be asked again. */
    void onDenied(List<String> permissions, boolean never);
}
