/*
 * View contract that displays content as a list of strings and saves new content, returning a
 * flag.
 */
package com.elmeno.app.gmfilemanager.texteditor;

import java.util.List;

public interface ITextEditorView {
    void setContent(List<String> content);

    boolean saveNewContent();
}
