/*
 * Reads and writes tags through the DAO and reports back to TagView. Rows that share a name count
 * as one tag: loadTags shows the first row per name, while deleteTag and updateTag act on every
 * row with that name. Both create and update refuse a name that is already in use.
 */
package com.elmeno.app.gmfilemanager.tag;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.db.Tag;
import com.elmeno.app.gmfilemanager.db.TagDao;

import java.util.ArrayList;
import java.util.List;

public class TagPresenterImpl implements TagPresenter {

    private TagView view;

    DaoSession daoSession;
    private TagDao tagDao;

    public TagPresenterImpl(TagView view) {
        this.view = view;

        ((GmFileManagerApplication) GmFileManagerApplication.getAppContext()).getAppComponent().inject(this);
        tagDao = daoSession.getTagDao();
    }

    public void loadTags() {
        List<Tag> nonSameTags = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Tag tag : tagDao.queryBuilder().list()) {

            // Keeps query order and drops repeats: rows named "A", "B", "A" yield the first "A"
            // and then "B".
            if (!names.contains(tag.getTagName())) {

                names.add(tag.getTagName());
                nonSameTags.add(tag);
            }
        }

        view.showTags(nonSameTags);
    }

    @Override
    public void createTag(String filePath, int color, String name) {

        int i = 0;
        for (Tag tag : tagDao.queryBuilder().list()) {
            // Exact, case-sensitive match over all rows, so "Work" and "work" count as different
            // names.
            if (tag.getTagName().equals(name)) {
                i = 1;
            }
        }
        if (i == 0) {

            Tag tag = new Tag();
            tag.setFilePath(filePath);
            tag.setTagColor(color);
            tag.setTagName(name);
            tagDao.insert(tag);
            view.onTagSaved();
        } else {
            view.showTagNameExists();
        }
    }

    @Override
    public void deleteTag(Tag tag) {

        List<Tag> singleTags = tagDao.queryBuilder().where(TagDao.Properties.TagName.eq(tag.getTagName())).list();
        for (Tag mTag : singleTags) {

            tagDao.delete(mTag);
        }
        singleTags.clear();
        loadTags();
    }

    @Override
    public void updateTag(String oldtagname, int color, String newname) {

        int i = 0;
        List<Tag> updateTags = new ArrayList<>();
        for (Tag tag : tagDao.queryBuilder().list()) {
            // A row that already holds the old name is not a clash, so keeping the name and
            // changing only the color goes through.
            if (tag.getTagName().equals(newname) && !tag.getTagName().equals(oldtagname)) {
                i = 1;
            }
        }
        if (i == 0) {
            for (Tag tag : tagDao.queryBuilder().list()) {
                if (tag.getTagName().equals(oldtagname)) {

                    updateTags.add(tag);
                }
            }

            for (Tag tag : updateTags) {
                tag.setTagName(newname);
                tag.setTagColor(color);
                tagDao.update(tag);
            }
            // Reloading refreshes the screen's list before onTagSaved resets the form and goes
            // back.
            loadTags();
            view.onTagSaved();
        } else {
            view.showTagNameExists();
        }
    }


}
