/*
 * Lists one folder of a Yandex Disk in the background, page by page, turning each Resource into a
 * FileItem while the response is parsed, then hands the list and the requested path to a
 * ListCallback on the main thread. The path comes from the first execute argument and is kept in a
 * field so onResult can pass it back. Any exception ends the listing, is stored in error, and
 * makes onResult call onError instead.
 */
package com.elmeno.app.gmfilemanager.tasks.cloud;

import android.os.AsyncTask;

import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.yandex.disk.rest.ResourcesArgs;
import com.yandex.disk.rest.ResourcesHandler;
import com.yandex.disk.rest.RestClient;
import com.yandex.disk.rest.json.Resource;
import com.yandex.disk.rest.json.ResourceList;

import java.util.ArrayList;
import java.util.List;

public class ListResourcesTask extends AsyncTask<String, Void, List<FileItem>> {
    private RestClient client;
    private ListCallback callback;
    private Exception error;
    private String path;
    private int sourceId;

    public ListResourcesTask(RestClient restClient, ListCallback listCallback, int sourceId) {
        client = restClient;
        callback = listCallback;
        this.sourceId = sourceId;
    }
 
    @Override
    protected List<FileItem> doInBackground(String... strings) {
        final List<FileItem> items = new ArrayList<>();
        // At least one argument must be passed to execute, since the path is read here, outside
        // the try.
        path = strings[0];

        try {
            if (client != null) {

                ResourcesArgs.Builder builder;
                ResourceList page;
                // Each page starts after the items seen so far; a page shorter than its limit is
                // the last.
                do {
                    // The offset is the count of items already parsed, because the handler appends
                    // to items while each page is read; with a limit of 20 and 45 entries,
                    // requests start at 0, 20 and 40, and the third page of 5 ends the loop.
                    builder = new ResourcesArgs.Builder()
                            .setSort(ResourcesArgs.Sort.name)
                            .setOffset(items.size())
                            .setPreviewSize("M")
                            .setParsingHandler(new ResourcesHandler() {
                                @Override
                                public void handleItem(Resource resource) {
                                    FileItem fileItem = new FileItem();
                                    // The resource's full path is stored as the item's name and
                                    // its bare name as the item's path; sourceId goes into
                                    // lastAccess.
                                    fileItem.setName(resource.getPath().getPath());
                                    fileItem.setDirectory(resource.isDir());
                                    fileItem.setPath(resource.getName());
                                    fileItem.setModifiedDate(resource.getModified());
                                    fileItem.setLastAccess(sourceId);

                                    if (resource.getPreview() != null) {
                                        fileItem.setParentName(resource.getPreview());
                                    }

                                    fileItem.setParentName(resource.getPreview());

                                    fileItem.setLabel(FileUtils.getFileExtension(resource.getPath().getPath()));
                                    fileItem.setSize(resource.getSize());
                                    fileItem.setCount(4);
                                    items.add(fileItem);
                                }
                            });

                    if (path != null && !path.isEmpty()) {
                        builder.setPath(path);
                    }
                    page = client.getResources(builder.build()).getResourceList();
                } while (page.getItems().size() == page.getLimit());

                return items;
            }

        } catch (Exception e) {
            error = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(List<FileItem> fileItems) {
        onResult(fileItems);
    }

    protected void onResult(List<FileItem> result) {
        super.onPostExecute(result);
        // A null client skips the listing and returns null with error unset, so onListed then
        // receives a null list.
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onListed(result, path);
        }
    }

    public interface ListCallback {
        void onListed(List<FileItem> fileItems, String path);

        void onError(Exception e);
    }
}
