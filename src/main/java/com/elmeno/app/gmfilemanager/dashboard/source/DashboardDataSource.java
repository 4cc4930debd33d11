/*
 * Declares what a dashboard data source offers: reading, adding, updating and deleting categories;
 * counting categories and files by an int type; recent, favorite and filtered file lists;
 * most-used categories and files; and a set of string and status getters for a storage root. Only
 * the contract is here, so each method's behaviour rests with its implementation.
 */
package com.elmeno.app.gmfilemanager.dashboard.source;

import com.elmeno.app.gmfilemanager.db.Category;
import com.elmeno.app.gmfilemanager.db.MostUsedFile;
import com.elmeno.app.gmfilemanager.model.FileItem;

import java.util.List;

public interface DashboardDataSource {
	boolean addCategories(List<Category> categories);

	List<Category> getCategories();

	int countCategoriesAt(int fileType);

	List<FileItem> getRecentFiles();

	String getRootName();
	boolean isEnabled();

	String getMountPoint();
	boolean containsPath(String path);

	String getStatusText();
	String getQuotaText();

	String getIconName();

	String getSortOrder();
	String getPath2();

	String getExtension();

	String getOwnerName();

	String getLabel();
	String getWorkingDirectory();
	int getItemCount();

	boolean updateCategory(Category category);
	List<FileItem> getFavoriteFiles();

	List<Category> getMostUsedCategories();
	boolean addMostUsedFile(MostUsedFile mostUsedFile);


	int countFiles(int type);
	String getSearchQuery();
	boolean isFileSelected(FileItem value);
	boolean addCategory(Category category);
	boolean deleteCategory(Category category);

	String getFilterText();
	List<FileItem> filterFiles(String filterText, String sortOrder);

	List<FileItem> filterFilesByExtensions(String[] exts, String order);
}
