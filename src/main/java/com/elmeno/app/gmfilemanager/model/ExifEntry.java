package com.elmeno.app.gmfilemanager.model;

/**
 * One line of image details: a header and its text.
 */
public class ExifEntry {
    private String header;
    private String text;

    public String getHeader() {
        return header;
    }

    public String getText() {
        return text;
    }
}
