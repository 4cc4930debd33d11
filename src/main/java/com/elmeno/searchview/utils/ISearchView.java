package com.elmeno.searchview.utils;

import java.util.List;

/**
 * A Callback Interface for the search view list
 */
public interface ISearchView {

    /**
     * Called when a tag of the list is clicked
     *
     * @param chosenTagsWithColor the currently chosen tags
     */
    void onClickTag(List<String> chosenTagsWithColor);
}
