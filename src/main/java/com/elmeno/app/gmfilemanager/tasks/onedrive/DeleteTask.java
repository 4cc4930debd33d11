package com.elmeno.app.gmfilemanager.tasks.onedrive;

import android.os.AsyncTask;

import com.elmeno.app.gmfilemanager.core.Callback2;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.onedrive.sdk.a.u;

public class DeleteTask extends AsyncTask<Void, Void, Void> {
    private u client;
    private Callback2 listener;
    private DeleteCallback callback;
    private FileItem item;

    public DeleteTask(u client, FileItem item, DeleteCallback callback, Callback2 listener) {
        this.client = client;
        this.item = item;
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return deleteItem(voids);
    }

    @Override
    protected void onPostExecute(Void aVoid){
        finish(aVoid);
    }

    protected Void deleteItem(Void... voids) {
        client.u_().a(item.getName()).a().b();
        return null;
    }

    protected void finish(Void file) {
        super.onPostExecute(file);
        callback.onDeleted();
        listener.onComplete();
    }

    public interface DeleteCallback {
        void onDeleted();
    }
}
