package com.belnebex.enums;

/**
 *      Рекламные модули и их коды в кодах событий.
 */
public enum AdModule {

    BANNER("bnr"),
    INTERSTITIAL("int"),
    REWARDED_VIDEO("rwv");

    private final String shortcut;

    AdModule(String shortcut) {
        this.shortcut = shortcut;
    }

    public String getShortcut() {
        return shortcut;
    }
}
