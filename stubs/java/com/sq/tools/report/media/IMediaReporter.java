/* Stand-in for the platform SDK (sign-in, billing, share, reporting), which cannot be had here. */
package com.sq.tools.report.media;

import android.content.Context;

import java.util.Map;

/** A media (ad attribution, analytics) reporter plug-in. */
public interface IMediaReporter {
    void init(Context context);

    void report(String event, Map<String, String> params);

    String getUniqueId(Context context);

    String getName();

    String getRefer(Context ctx);

    void setUserConsent(Map<String, Boolean> consent);

    void setCustomId(Context context, String customId);
}
