/*
 * Callbacks the translation screen gives its presenter: showing a key, its translations, one
 * translation, the page position, loading state, messages and the filter, clearing input and
 * opening the detail screen.
 */
package com.elmeno.app.gmfilemanager.imean.ui.translate;

import com.elmeno.app.gmfilemanager.imean.api.translation.TranslateInfo;
import com.elmeno.app.gmfilemanager.imean.api.translation.TranslateItem;

import java.util.List;

public interface TranslateView {
    void showTranslateKey(TranslateItem translateItem);

    void showMessage(String message);

    void showLoading();

    void hideLoading();

    /**
     * currentPage is zero-based; the screen shows currentPage + 1.
     */
    void showPageIndicator(int currentPage, int total);

    void showTranslations(List<TranslateInfo> list);

    void showTranslation(TranslateInfo translateInfo);

    void openTranslateDetail(TranslateItem translateItem);

    void clearInput();

    void showFilterLabel(int filter);

    void setFilterIndex(int filterIndex);

    void onDataChanged();

    void clearAll();
}
