package com.elmeno.app.gmfilemanager.model;

/**
 * One line of text for a list row.
 */
public class TextHolder {
    private String text;

    public String getText() {
        return text;
    }
}
