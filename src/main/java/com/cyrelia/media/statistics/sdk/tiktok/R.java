package com.cyrelia.media.statistics.sdk.tiktok;

public final class R {
    private R() {}

    public static final class id {
        private id() {}

        public static int view_tree_lifecycle_owner = 0x7f0902ba;
    }

    public static final class string {
        private string() {}

        public static int __sq_tiktok_media_app_id = 0x7f0f0189;
    }

    public static final class xml {
        private xml() {}

        public static int network_security_config = 0x7f120005;
    }
}
