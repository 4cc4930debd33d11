package com.elmeno.app.gmfilemanager.tasks.box;

import android.os.AsyncTask;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.models.BoxSession;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.elmeno.app.gmfilemanager.utils.SortUtils;

import java.util.ArrayList;
import java.util.List;

// an AsyncTask to search the account for items matching a query
//
public class BoxItemListTask extends AsyncTask<Void, Void, List<FileItem>> {

    private BoxSession session;

    private ItemListCallback callback;
    private String query;

    // creates a new task to search the account
    //   - session: the open session
    //   - callback: what to do when the task finishes
    //   - query: the text to search for
    //   - sortMode: not used
    public BoxItemListTask(BoxSession session, ItemListCallback callback,
                           String query, int sortMode) {
        this.session = session;
        this.callback = callback;
        this.query = query;
    }

    // get the items matching the query
    @Override
    protected List<FileItem> doInBackground(Void... params) {
        List<FileItem> fileitems = new ArrayList<>();
        List<FileItem> fileitemsFiles = new ArrayList<>();
        List<FileItem> fileitemsFolders = new ArrayList<>();

        // Unlike the other tasks, a null query is passed on as it is, not turned into "0".
        com.box.androidsdk.content.BoxApiSearch boxAPIItems = new com.box.androidsdk.content.BoxApiSearch(session);

        // request at most 200 items, starting at offset 0
        try {

            // Hits past the first 200 are never listed.
            for (com.box.androidsdk.content.models.BoxItem pi:boxAPIItems.getSearchRequest(query).setOffset(0).setLimit(200).send())
            {
                FileItem item = new FileItem();
                item.setPath(pi.getName());
                item.setName(pi.getId());
                item.setSize(pi.getSize()!=null?pi.getSize():0);
                item.setLabel(FileUtils.getFileExtension(pi.getName()));
                item.setParentPath(pi.getId());
                item.setGroup(pi.getParent()!=null?pi.getParent().getId():"-");
                item.setDirectory(pi instanceof com.box.androidsdk.content.models.BoxFolder);

                item.setCount(11);
                fileitems.add(item);

            }
            // split the items so that directories come first, each part sorted
            for (FileItem file : fileitems) {
                // The list names are swapped: fileitemsFiles gathers directories and
                // fileitemsFolders gathers files, so directories come first.
                if(file.isDirectory()) fileitemsFiles.add(file);
                else fileitemsFolders.add(file);
            }
            // Sort mode 0 is applied to both parts alike.
            SortUtils.sort(fileitemsFiles, 0);
            SortUtils.sort(fileitemsFolders, 0);

            fileitems.clear();
            fileitems.addAll(fileitemsFiles);
            fileitems.addAll(fileitemsFolders);
        } catch (BoxException e) {
            // If listing fails, the callback still gets whatever items were collected before the
            // error.
            e.printStackTrace();
        }

        return fileitems;
    }

    // pass the list of files to the callback
    @Override
    protected void onPostExecute(List<FileItem> fileitems) {
        super.onPostExecute(fileitems);

        callback.onListed(fileitems);
    }

    // a callback to invoke when the items have been listed
    public static interface ItemListCallback {
        void onListed(List<FileItem> items);
    }
}
