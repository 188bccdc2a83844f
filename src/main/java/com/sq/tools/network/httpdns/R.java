package com.sq.tools.network.httpdns;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static int thinking_analytics_tag_view_fragment_name = 2131296993;
        public static int thinking_analytics_tag_view_id = 2131296994;
        public static int thinking_analytics_tag_view_ignored = 2131296995;
        public static int thinking_analytics_tag_view_onclick_timestamp = 2131296996;
        public static int thinking_analytics_tag_view_properties = 2131296997;
        public static int thinking_analytics_tag_view_value = 2131296998;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 2131689552;
    }
}
