package com.elmeno.app.gmfilemanager.model;

/**
 * One cloud provider offered in the cloud list; datasource is the provider's int key, the same
 * value Cloud rows store.
 */
public class CloudItem {

    private int iconRes;
    private String name;
    private int datasource;
    private boolean loginRequired;
    private boolean released;
    private boolean multiAccount;

    /**
     * loginRequired is cleared later for providers that already have a saved account.
     */
    public CloudItem(int iconRes, String name, int datasource, boolean loginRequired, boolean released, boolean multiAccount) {
        this.iconRes = iconRes;
        this.name = name;
        this.datasource = datasource;
        this.loginRequired = loginRequired;
        this.released = released;
        this.multiAccount = multiAccount;
    }

    public int getDatasource() {
        return datasource;
    }

    public boolean isLoginRequired() {
        return loginRequired;
    }

    public void setLoginRequired(boolean loginRequired) {
        this.loginRequired = loginRequired;
    }
}
