package com.sq.webview;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }
        public static int sy37_progressBar = 2131296881;
        public static int sq_web_view = 2131296843;
        public static int sq_wv = 2131296844;
        public static int default_web_view = 2131296489;
        public static int pb_loading = 2131296771;
        public static int rl_error_view = 2131296803;
        public static int tv_error_hint = 2131296930;
        public static int iv_net_error = 2131296638;
        public static int rl_loading = 2131296804;
        public static int tv_loading_hint = 2131296931;
        public static int default_web_tool_bar = 2131296488;
        public static int web_back_bar = 2131296960;
        public static int web_forward_bar = 2131296962;
        public static int web_refresh_bar = 2131296963;
        public static int web_close_bar = 2131296961;
        public static int iv_back = 2131296632;
        public static int iv_close = 2131296634;
        public static int iv_refresh = 2131296639;
        public static int title_bar = 2131296910;
        public static int tv_title = 2131296933;
        public static int iv_close_bar = 2131296635;
        public static int iv_back_bar = 2131296633;
        public static int iv_refresh_bar = 2131296640;
        public static int iv_forward_bar = 2131296636;
        public static int sy37_web_toolbar = 2131296883;
        public static int ll_web_dialog_view = 2131296686;
    }

    public static final class layout {
        private layout() {
        }
        public static int activity_web_view = 2131492892;
        public static int sy37_web_view_layout_function_web = 2131493011;
        public static int sy37_web_view_layout_fragment = 2131493010;
        public static int sy37_web_view_layout_sq_web = 2131493012;
        public static int sy37_web_view_layout_title_bar = 2131493013;
        public static int sy37_web_view_layout_web_tool_bar = 2131493014;
        public static int sy37_web_view_layout_dialog = 2131493009;
        public static int sy37_web_view_loading_dialog = 2131493015;
    }
    /**
     * 资源风格id
     */
    public static final class style {
        private style() {
        }

        public static int FullScreenDialogStyle = 2131755181;
        public static int Dialog = 2131755178;
    }

    public static final class attr {
        private attr() {
        }
        public static int show_forward = 2130969113;
        public static int error_hint = 2130968826;
        public static int loading_hint = 2130968987;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int sy37_web_view_round_title_bar_bg = 2131231019;
        public static int sy37_web_view_default_web_back_enable = 2131231010;
        public static int sy37_web_view_default_web_exit = 2131231011;
        public static int sy37_web_view_default_web_forward_enable = 2131231012;
        public static int sy37_web_view_default_web_refresh = 2131231013;
        public static int sy37_web_view_img_loading = 2131231014;
        public static int sy37_web_view_loading_anim = 2131231018;
        public static int sy37_web_view_toast_anim = 2131231021;
        public static int sy37_web_view_default_net_error = 2131231008;
        public static int sy37_web_view_img_title_back = 2131231015;
        public static int sy37_web_view_img_title_close = 2131231016;
        public static int sy37_web_view_img_title_refresh = 2131231017;
        public static int sy37_web_view_default_img_loading = 2131231006;
        public static int sy37_web_view_default_shape_load_bg = 2131231009;
        public static int sy37_web_view_default_loading_anim = 2131231007;
        public static int sy37_web_view_shape_progress_load_bg = 2131231020;
    }

    public static final class styleable {
        private styleable() {
        }

        public static int[] DefaultWebToolBar = {
                R.attr.show_forward
        };
        public static int DefaultWebToolBar_show_forward = 0;
        public static int[] FunctionWebView = {
                R.attr.error_hint,
                R.attr.loading_hint
        };
        public static int FunctionWebView_error_hint = 0;
        public static int FunctionWebView_loading_hint = 1;
    }
}
