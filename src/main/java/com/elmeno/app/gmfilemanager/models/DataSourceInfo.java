/*
 * Holds three long space figures (total, usable, free) and a name for one data source, each read
 * and set through a plain getter and setter.
 */
package com.elmeno.app.gmfilemanager.models;

public class DataSourceInfo {
    /**
     * The three counters start at zero, so an unset figure reads as 0, while the name starts as
     * null.
     */
    private long TotalSpace = 0;
    private long UsableSpace = 0;
    private long FreeSpace = 0;
    private String DataSourceName;

    public long getTotalSpace() {
        return TotalSpace;
    }

    public void setTotalSpace(long totalSpace) {
        TotalSpace = totalSpace;
    }

    public long getUsableSpace() {
        return UsableSpace;
    }

    public void setUsableSpace(long usableSpace) {
        UsableSpace = usableSpace;
    }

    public long getFreeSpace() {
        return FreeSpace;
    }

    public void setFreeSpace(long freeSpace) {
        FreeSpace = freeSpace;
    }

    public String getDataSourceName() {
        return DataSourceName;
    }

    public void setDataSourceName(String dataSourceName) {
        DataSourceName = dataSourceName;
    }

}
