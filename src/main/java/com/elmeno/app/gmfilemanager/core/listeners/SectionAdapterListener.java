/*
 * Click callback reporting the section name and its DuplicateFileGroup.
 */
package com.elmeno.app.gmfilemanager.core.listeners;

import com.elmeno.app.gmfilemanager.models.DuplicateFileGroup;

public interface SectionAdapterListener {

    void onSectionAdapterItemClick(String section, DuplicateFileGroup group);
}
