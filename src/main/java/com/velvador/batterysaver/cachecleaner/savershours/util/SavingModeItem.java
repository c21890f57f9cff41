/*
 * Holds one battery saving mode: its id in the preferences store and its title.
 */
package com.velvador.batterysaver.cachecleaner.savershours.util;

/**
 * A battery saving mode: its id in the preferences store and its title.
 */
public class SavingModeItem {

    private final String id;
    private final String title;

    public SavingModeItem(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
