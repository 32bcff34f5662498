package com.pelrebex.unityadsrar;

public final class R {
    private R() {}

    public static final class dimen {
        private dimen() {}

        public static final int fab_margin = 2131034165;
    }

    public static final class drawable {
        private drawable() {}

        public static final int ad_text_back = 2131099658;
        public static final int unity_ads_ads_icon = 2131099818;
        public static final int unity_ads_close = 2131099819;

        public static final int unity_ads_download = 2131099820;

        public static final int unity_ads_star = 2131099821;
    }

    public static final class font {
        private font() {}

        public static final int app_font = 2131165184;
        public static final int app_font_bold = 2131165185;
        public static final int app_font_medium = 2131165186;
        public static final int app_font_semi_bold = 2131165187;
    }

    public static final class id {
        private id() {}

        public static final int imgAppIcon = 2131230859;
        public static final int imgBanner = 2131230860;
        public static final int imgClose = 2131230861;
        public static final int relBottom = 2131230897;
        public static final int relMain = 2131230898;
        public static final int relTop = 2131230899;
        public static final int txtAppName = 2131230934;
        public static final int txtAppRate = 2131230935;
        public static final int txtAppTag = 2131230936;
        public static final int txtDownload = 2131230937;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_ads = 2131361792;
    }

    public static final class string {
        private string() {}

        public static final int first_fragment_label = 2131689560;
        public static final int hello_first_fragment = 2131689567;
        public static final int hello_second_fragment = 2131689568;
        public static final int next = 2131689569;
        public static final int previous = 2131689577;
        public static final int second_fragment_label = 2131689586;
        public static final int title_activity_ads = 2131689588;
    }

    public static final class style {
        private style() {}

        public static final int AppTheme_New_FullScreen = 2131755008;
    }
}
