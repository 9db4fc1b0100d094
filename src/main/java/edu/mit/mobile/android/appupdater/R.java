package edu.mit.mobile.android.appupdater;

public final class R {
    private R() {
    }

    ;

    public static final class xml {
        private xml() {
        }

        ;
        public static final int upd_prefs = 0x7f140006;
        public static final int provider_paths = 0x7f140000;
    }
}
