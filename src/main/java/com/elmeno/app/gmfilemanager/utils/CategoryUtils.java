/*
 * Helpers over lists of Category records that treat an isActive value of 1 as active and any other
 * value as inactive.
 */
package com.elmeno.app.gmfilemanager.utils;

import com.elmeno.app.gmfilemanager.db.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryUtils {

    public static Category getCategoryByName(List<Category> categoryList, String stringName) {
        Category category = null;
        // The loop does not stop at a match, so with duplicate names the last match wins, and no
        // match returns null.
        for (Category data : categoryList) {
            if (data.getStringName().equals(stringName)) {
                category = data;
            }
        }
        return category;
    }

    public static List<Category> getActiveCategoryList(List<Category> categoryList) {
        List<Category> returnList = new ArrayList<>();
        for (Category category : categoryList) {
            if (category.getIsActive() == 1) {
                returnList.add(category);
            }
        }
        return returnList;
    }

    /**
     * Mutates and returns the same object; any value other than 1, such as 0 or 2, becomes 1.
     */
    public static Category changeCategoryIsActive(Category category) {
        if (category.getIsActive() == 1)
            category.setIsActive(0);
        else
            category.setIsActive(1);
        return category;
    }

    public static boolean indexExists(List list, int index) {
        return index >= 0 && index < list.size();
    }
}
