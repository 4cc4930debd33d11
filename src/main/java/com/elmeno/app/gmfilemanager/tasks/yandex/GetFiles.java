/*
 * Lists every item in one remote folder by paging through the Yandex Disk resource API on a
 * background thread, and turns each item into a FileItem for the delegate. The parsing handler
 * appends to fileItems while each page is parsed, so the list's size also serves as the next
 * page's offset. The requested path is kept in a field so that onPostExecute can hand it back with
 * the list. Any exception is kept in error, which sends the callback to onError instead.
 */
package com.elmeno.app.gmfilemanager.tasks.yandex;

import android.os.AsyncTask;

import com.elmeno.app.gmfilemanager.models.FileItem;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.yandex.disk.rest.ResourcesArgs;
import com.yandex.disk.rest.ResourcesHandler;
import com.yandex.disk.rest.RestClient;
import com.yandex.disk.rest.json.Resource;

import java.util.ArrayList;
import java.util.List;

public class GetFiles extends AsyncTask<String, Void, List<FileItem>> {

    private RestClient client;
    private TaskDelegate delegate;

    private Exception error;
    private String path;

    public GetFiles(RestClient client, TaskDelegate delegate) {
        this.client = client;
        this.delegate = delegate;
    }

    @Override
    protected List<FileItem> doInBackground(String... params) {
        final List<FileItem> fileItems = new ArrayList<>();
        path = params[0];
        try {
            // With a null client, no request is made and null is returned with no error set, so
            // the delegate gets onFilesReceived with a null list.
            if (client != null) {
                int size;
                int limit;
                // Each page starts after the items seen so far; a page shorter than its limit is
                // the last.
                do {
                    ResourcesArgs.Builder builder = new ResourcesArgs.Builder()
                            .setSort(ResourcesArgs.Sort.name)
                            .setOffset(fileItems.size())
                            .setPreviewSize("M")
                            .setParsingHandler(new ResourcesHandler() {
                                @Override
                                public void handleItem(Resource item) {
                                    FileItem fileItem = new FileItem();
                                    fileItem.setPath(item.getPath().getPath());
                                    fileItem.setDirectory(item.isDir());
                                    fileItem.setName(item.getName());
                                    fileItem.setDate(item.getModified());
                                    if (item.getPreview() != null) {
                                        String preview = item.getPreview();
                                        fileItem.setImageUrl(preview);
                                    }
                                    fileItem.setImageUrl(item.getPreview());
                                    fileItem.setExtension(FileUtils.getFileExtension(item.getPath().getPath()));
                                    fileItem.setSize(item.getSize());
                                    fileItem.setDataSource(4);
                                    fileItems.add(fileItem);
                                }
                            });
                    if (path != null && !path.isEmpty()) {
                        builder.setPath(path);
                    }
                    Resource resource = client.getResources(builder.build());
                    size = resource.getResourceList().getItems().size();
                    // Example: with a limit of 20, pages of 20 and 20 items lead to a third
                    // request at offset 40, and a page of 7 then ends the loop with 47 items.
                    limit = resource.getResourceList().getLimit();
                } while (size == limit);
                return fileItems;
            }
        } catch (Exception e) {
            error = e;
        }
        // Reached only after an exception or when the client is null.
        return null;
    }

    @Override
    protected void onPostExecute(List<FileItem> fileItemList) {
        super.onPostExecute(fileItemList);
        if (error != null) {
            delegate.onError(error);
        } else {
            delegate.onFilesReceived(fileItemList, path);
        }
    }

    public interface TaskDelegate {
        void onFilesReceived(List<FileItem> fileItemList, String path);

        void onError(Exception e);
    }

}
