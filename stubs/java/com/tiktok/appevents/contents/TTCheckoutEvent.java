/* Stand-in for the TikTok Business SDK (ad and analytics service), which cannot be had here. */
package com.tiktok.appevents.contents;

import com.tiktok.appevents.base.TTBaseEvent;

public class TTCheckoutEvent extends TTBaseEvent {
    private TTCheckoutEvent(Builder b) {
        super(b.eventName, b.properties);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder extends TTBaseEvent.Builder {
        public Builder() {
            super("Checkout");
        }

        @Override
        public TTCheckoutEvent build() {
            return new TTCheckoutEvent(this);
        }
    }
}
