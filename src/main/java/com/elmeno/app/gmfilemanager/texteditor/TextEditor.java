/*
 * Contract for an editor that loads text from a Uri, saves text to a path and adds its menu items.
 */
package com.elmeno.app.gmfilemanager.texteditor;

import android.net.Uri;
import android.view.Menu;

public interface TextEditor {
    void loadText(Uri filePath);

    boolean saveText(String filePath, String content);

    void addMenuItems(final Menu menu);
}
