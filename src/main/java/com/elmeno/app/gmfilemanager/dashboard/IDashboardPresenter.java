/*
 * Dashboard operations for loading categories, their counts and data sources.
 */
package com.elmeno.app.gmfilemanager.dashboard;

public interface IDashboardPresenter {
    void initCategories();
    void getCategoryCounts();
    void getDataSources();
    void getAllCategories();
    void deletePassiveCategories();
}
