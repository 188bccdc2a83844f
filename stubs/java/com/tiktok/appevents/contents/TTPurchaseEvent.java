/* Stand-in for the TikTok Business SDK (ad and analytics service), which cannot be had here. */
package com.tiktok.appevents.contents;

import com.tiktok.appevents.base.TTBaseEvent;

public class TTPurchaseEvent extends TTBaseEvent {
    private TTPurchaseEvent(Builder b) {
        super(b.eventName, b.properties);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder extends TTBaseEvent.Builder {
        public Builder() {
            super("Purchase");
        }

        public Builder setValue(double value) {
            addProperty("value", value);
            return this;
        }

        public Builder setCurrency(TTContentsEventConstants.Currency currency) {
            addProperty("currency", currency.name());
            return this;
        }

        @Override
        public TTPurchaseEvent build() {
            return new TTPurchaseEvent(this);
        }
    }
}
