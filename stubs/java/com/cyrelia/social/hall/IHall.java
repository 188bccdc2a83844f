/* Stand-in for the platform SDK (sign-in, billing, share, reporting), which cannot be had here. */
package com.cyrelia.social.hall;

import android.app.Activity;

/** A game hall (community lounge) plug-in. */
public interface IHall {
    void init(Activity activity);

    void startHome(Activity activity);

    void startBanner(Activity activity);

    void startBoard(Activity activity, int id);
}
