/* Stand-in for the platform SDK (sign-in, billing, share, reporting), which cannot be had here. */
package com.cyrelia.common.api;

import android.os.Bundle;

/** Receives the SDK's answers: request code 0 init, 1 login, 2 pay, 3 account switch, 1000 cancel. */
public interface SqResultListener {
    void onResult(int requestCode, int resultCode, Bundle data);
}
