/* Stand-in for the platform SDK (sign-in, billing, share, reporting), which cannot be had here. */
package com.cyrelia.plugin.core;

public enum PluginType {
    NORMAL, MEDIA
}
