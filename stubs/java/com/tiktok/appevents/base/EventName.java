/* Stand-in for the TikTok Business SDK (ad and analytics service), which cannot be had here. */
package com.tiktok.appevents.base;

public enum EventName {
    LOGIN, REGISTRATION, CREATE_ROLE, COMPLETE_TUTORIAL, ACHIEVE_LEVEL, JOIN_GROUP
}
