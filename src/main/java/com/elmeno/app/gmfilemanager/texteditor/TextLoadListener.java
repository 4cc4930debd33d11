/*
 * Receives loaded text as pages; TextFileEditor passes null when loading fails.
 */
package com.elmeno.app.gmfilemanager.texteditor;

import java.util.List;

public interface TextLoadListener {
    void onTextLoaded(List<String> text);
}
