package com.elmeno.app.gmfilemanager.model;

/**
 * One cloud provider row of the cloud list: position is the icon's drawable id, count the
 * provider's datasource key. selected stays true until an account of that provider exists,
 * visible false shows the row as coming soon, and enabled shows the number of saved accounts.
 */
public class ItemState {

    private int position;
    private String label;
    private int count;
    private boolean selected;
    private boolean visible;
    private boolean enabled;

    public ItemState(int position, String label, int count, boolean selected, boolean visible, boolean enabled) {
        this.position = position;
        this.label = label;
        this.count = count;
        this.selected = selected;
        this.visible = visible;
        this.enabled = enabled;
    }

    public int getPosition() {
        return position;
    }

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
