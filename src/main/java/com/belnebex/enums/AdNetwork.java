package com.belnebex.enums;

/**
 *      Рекламные сети медиации и их коды, как их пишет сервер в ключах конфигурации.
 */
public enum AdNetwork {

    ADMOB("am"),
    ADCOLONY("ac"),
    APPLOVIN("al"),
    FACEBOOK_ADS("fb"),
    UNITY_ADS("ua"),
    UNDEFINED("");

    private final String shortcut;

    AdNetwork(String shortcut) {
        this.shortcut = shortcut;
    }

    public String getShortcut() {
        return shortcut;
    }

    /**
     * Any code that names no network, null included, gives UNDEFINED.
     */
    public static AdNetwork getTypeByShortcut(String shortcut) {
        for (AdNetwork adNetwork : values()) {
            if (adNetwork != UNDEFINED && adNetwork.shortcut.equals(shortcut)) {
                return adNetwork;
            }
        }
        return UNDEFINED;
    }
}
