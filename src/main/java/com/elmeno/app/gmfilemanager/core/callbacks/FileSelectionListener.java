/*
 * Single callback that receives a found entry's name together with its FileGroup.
 */
package com.elmeno.app.gmfilemanager.core.callbacks;

import com.elmeno.app.gmfilemanager.model.FileGroup;

public interface FileSelectionListener {
    void onEntryFound(String name, FileGroup fileGroup);
  }
