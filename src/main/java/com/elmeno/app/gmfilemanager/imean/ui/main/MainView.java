/*
 * Callbacks through which MainPresenter delivers project details and language lists to the screen
 * on the main thread.
 */
package com.elmeno.app.gmfilemanager.imean.ui.main;

import com.elmeno.app.gmfilemanager.imean.api.translation.ProjectInfo;
import com.elmeno.app.gmfilemanager.imean.model.Language;

import java.util.List;

/**
 * Main user interface for whole screen
 */
public interface MainView {
    void showProject(ProjectInfo result);

    void showLanguages(List<Language> languages);
}
