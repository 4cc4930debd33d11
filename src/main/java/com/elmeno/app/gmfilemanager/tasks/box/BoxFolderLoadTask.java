/*
 * Lists the children of one Box folder on a background thread and hands them, with the folder's
 * own details, to a callback on the main thread. Each child becomes a FileItem whose path holds
 * the Box name and whose name holds the Box id. A second request then fills folderInfo, which
 * onLoaded passes along with the list. The task also stores its session in the static
 * BoxTransfer.session.
 */
package com.elmeno.app.gmfilemanager.tasks.box;

import android.os.AsyncTask;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.models.BoxSession;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

// an AsyncTask to load the file-list of a folder, on a non-main thread
//
public class BoxFolderLoadTask extends AsyncTask<Void, Void, List<FileItem>> {

    private com.box.androidsdk.content.BoxApiFile fileApi;
    private com.box.androidsdk.content.BoxApiFolder folderApi;
    private BoxSession session;
    private String folderId;

    private FolderLoadCallback callback;
    /**
     * Filled only if the folder info request succeeds; otherwise the callback receives an empty
     * FileItem.
     */
    private FileItem folderInfo;

    public BoxFolderLoadTask(BoxSession session, String folderId, FolderLoadCallback callback) {
        this.folderApi = new com.box.androidsdk.content.BoxApiFolder(session);
        this.fileApi = new com.box.androidsdk.content.BoxApiFile(session);
        this.callback = callback;
        this.session = session;
        this.folderId = folderId;
        this.folderInfo=new FileItem();
    }

    // does the work of loading a folder
    @Override
    protected List<FileItem> doInBackground(Void... params) {

        // Overwrites the session shared with BoxTransfer on every load.
        BoxTransfer.session=session;

        List<FileItem> fileitems = new ArrayList<>();

        // make the request
        try {
            // A null or empty id falls back to "0", which this code uses as the root folder.
            if(folderId==null || folderId.equals("")) folderId="0";


            for (com.box.androidsdk.content.models.BoxItem pi:folderApi.getItemsRequest(folderId).send())
            {
                FileItem item = new FileItem();
                item.setPath(pi.getName());
                item.setName(pi.getId());
                // Items that report no size get 0.
                item.setSize(pi.getSize()!=null?pi.getSize():0);
                item.setLabel(FileUtils.getFileExtension(pi.getName()));
                item.setParentPath(pi.getId());
                item.setGroup(pi.getParent()!=null?pi.getParent().getId():"0");
                item.setDirectory(pi instanceof com.box.androidsdk.content.models.BoxFolder);
                item.setCount(11);
                if(!item.isDirectory()) {
                    // Each file costs one extra info request, so a folder with 5 files makes 1 + 5
                    // + 1 = 7 requests.
                    item.setSize(fileApi.getInfoRequest(pi.getId()).send().getSize());
                }
                fileitems.add(item);

            }

            // This nested try lets an info failure leave the listed items intact.
            try {
                com.box.androidsdk.content.models.BoxFolder folder = new com.box.androidsdk.content.BoxApiFolder(session).getInfoRequest(folderId).send();
                folderInfo.setPath(folder.getName());
                folderInfo.setName(folderId);
                folderInfo.setParentPath(folderId);

            } catch (BoxException e) { e.printStackTrace();}


        } catch (BoxException e) {
            // A listing failure returns whatever items were gathered so far, possibly none, and
            // the callback still runs.
            e.printStackTrace();
        }

        return fileitems;
    }

    // after the folder is loaded, hits the callback
    @Override
    protected void onPostExecute(List<FileItem> fileitems) {
        onLoaded(fileitems);
    }

    protected void onLoaded(List<FileItem> fileitems)
    {
        this.callback.onFolderLoaded(fileitems,folderInfo);
    }

    // callback interface for calling back to the UI after some work is finished on a non-main thread
    //   - onFolderLoaded: the folder has completed loading
    public static interface FolderLoadCallback {
        void onFolderLoaded(List<FileItem> fileitems,FileItem currentFolder);
    }
}
