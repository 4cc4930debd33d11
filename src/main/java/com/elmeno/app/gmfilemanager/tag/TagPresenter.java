/*
 * Operations the tag screen asks for; results come back through TagView callbacks rather than
 * return values.
 */
package com.elmeno.app.gmfilemanager.tag;

import com.elmeno.app.gmfilemanager.db.Tag;

public interface TagPresenter {
    void loadTags();
    void createTag(String filePath, int color, String tagName);

    void deleteTag(Tag tag);

    void updateTag(String oldtagname, int color, String newname);
}
