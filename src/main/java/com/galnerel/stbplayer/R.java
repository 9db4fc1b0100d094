package com.galnerel.stbplayer;

/** Application-specific resources.
 */
public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int black = 0x7f060021;
        public static final int ic_banner_background = 0x7f060067;
        public static final int ic_launcher_background = 0x7f060068;
        public static final int purple_200 = 0x7f060245;
        public static final int purple_500 = 0x7f060246;
        public static final int purple_700 = 0x7f060247;
        public static final int teal_200 = 0x7f060255;
        public static final int teal_700 = 0x7f060256;
        public static final int white = 0x7f06025c;
    }

    public static final class drawable {
        private drawable() {}

        public static final int ic_banner_foreground = 0x7f0800b7;
        public static final int ic_launcher_foreground = 0x7f0800ba;
    }

    public static final class id {
        private id() {}

        public static final int exo_player_video_id = 0x7f0a00d5;
        public static final int webView1 = 0x7f0a0213;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_main = 0x7f0d001c;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int ic_banner = 0x7f0f0000;
        public static final int ic_launcher = 0x7f0f0001;
        public static final int ic_launcher_round = 0x7f0f0002;
    }

    public static final class string {
        private string() {}

        public static final int apk_update_url = 0x7f11001c;
        public static final int app_name = 0x7f11001d;
        public static final int load_error_url = 0x7f110062;
        public static final int portal_url = 0x7f1100b9;
        public static final int wait_connection_url = 0x7f1100bc;
    }

    public static final class style {
        private style() {}

        public static final int Theme_IrijStbPlayer = 0x7f120219;
    }
}
