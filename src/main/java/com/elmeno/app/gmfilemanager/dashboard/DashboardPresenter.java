package com.elmeno.app.gmfilemanager.dashboard;

public interface DashboardPresenter {

    /**
     * Creates the default categories in the database, or refreshes the stored ones.
     */
    void initializeCategories();

    /**
     * Loads the active categories and shows them
     */
    void loadCategories();

    /**
     * Loads the storage roots and the cloud accounts and shows them
     */
    void loadStorageItems();

    /**
     * Renumbers the categories and shows the inactive ones
     */
    void reorderCategories();

    /**
     * A true flag stores good, false stores bad along with today's date; the rating is stored in
     * both cases.
     */
    void saveUserRating(boolean userRated,int rating);
}
