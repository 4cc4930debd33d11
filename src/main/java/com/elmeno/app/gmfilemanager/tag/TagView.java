/*
 * Callbacks through which the tag presenter updates the screen after loading or saving.
 */
package com.elmeno.app.gmfilemanager.tag;

import com.elmeno.app.gmfilemanager.db.Tag;

import java.util.List;

public interface TagView {
    void showTags(List<Tag> tags);
    void onTagSaved();
    void showTagNameExists();
}
