/*
 * Sort codes for name, size and date, each ascending (even value) or descending (odd value);
 * DEFAULT is -1, outside that range.
 */
package com.elmeno.app.gmfilemanager.core;

public class SortType {
    public static final int NAME_ASC=0;
    public static final int NAME_DESC=1;
    public static final int SIZE_ASC=2;
    public static final int SIZE_DESC=3;
    public static final int DATE_ASC=4;
    public static final int DATE_DESC=5;
    public static final int DEFAULT=-1;}
