package io.jalvato;

public final class R {
    private R() {
    }

    public static final class array {
        public static final int co_ab180_jalvato_trackinglink_customDomains = 2130903040;

        private array() {
        }
    }

    public static final class string {
        public static final int co_ab180_jalvato_deeplink_host = 2131820800;
        public static final int co_ab180_jalvato_deeplink_scheme = 2131820801;

        private string() {
        }
    }
}
