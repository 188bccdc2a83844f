/* Stand-in for the TikTok Business SDK (ad and analytics service), which cannot be had here. */
package com.tiktok.appevents.contents;

public class TTContentsEventConstants {
    /** The currencies the SDK takes, by ISO 4217 code. */
    public enum Currency {
        AUD, BRL, CAD, CHF, CNY, EUR, GBP, HKD, IDR, INR, JPY, KRW, MXN, MYR, PHP, SGD, THB, TWD, USD, VND
    }
}
