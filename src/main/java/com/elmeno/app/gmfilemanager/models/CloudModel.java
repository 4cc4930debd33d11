/*
 * Describes one cloud entry: an int image id, a name, an int data-source value and two flags. The
 * constructor sets all five fields at once, and each setter afterwards changes a single field with
 * no validation.
 */
package com.elmeno.app.gmfilemanager.models;

public class CloudModel {

    private int cloudImage;
    private String cloudName;
    private int dataSource;
    /**
     * The two flags are set only by the constructor or their own setters, and nothing in this
     * class ties one to the other.
     */
    private boolean isSelectable;
    private boolean isReleased;

    public CloudModel(int cloudImage, String cloudName, int dataSource, boolean isSelectable, boolean isReleased) {
        this.cloudImage = cloudImage;
        this.cloudName = cloudName;
        this.dataSource = dataSource;
        this.isSelectable = isSelectable;
        this.isReleased = isReleased;
    }

    public int getCloudImage() {
        return cloudImage;
    }

    public void setCloudImage(int cloudImage) {
        this.cloudImage = cloudImage;
    }

    public String getCloudName() {
        return cloudName;
    }

    public void setCloudName(String cloudName) {
        this.cloudName = cloudName;
    }

    public int getDataSource() {
        return dataSource;
    }

    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
    }

    public boolean isSelectable() {
        return isSelectable;
    }

    public void setSelectable(boolean selectable) {
        isSelectable = selectable;
    }

    public boolean isReleased() {
        return isReleased;
    }

    public void setReleased(boolean released) {
        isReleased = released;
    }

}
