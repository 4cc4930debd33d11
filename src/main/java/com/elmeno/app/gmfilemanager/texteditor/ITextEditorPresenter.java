/*
 * Presenter contract for loading text by URI, saving it to a path, and filling a menu.
 */
package com.elmeno.app.gmfilemanager.texteditor;

import android.net.Uri;
import android.view.Menu;

public interface ITextEditorPresenter {
    void getFilesContent(Uri uri);

    boolean saveFileContent(String content, String path);

    void createMenu(Menu menu);
}
