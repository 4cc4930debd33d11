/*
 * Integer ids for each kind of data source, from local storage to cloud providers; 0 is not
 * assigned to any kind.
 */
package com.elmeno.app.gmfilemanager.core;

public class DataSourceType {
    public static final int LOCAL_DATASOURCE=1;
    public static final int GOOGLE_DRIVE=2;
    public static final int ONE_DRIVE=3;
    public static final int YANDEX_DRIVE=4;
    public static final int DROPBOX=5;
    public static final int DUPLICATE_FILES=6;
    public static final int ZIP=8;
    public static final int FACEBOOK=7;
    public static final int MEGA=8;}
