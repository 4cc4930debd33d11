/*
 * Sends a batch of files to one receiver over a plain TCP connection and reports progress to a UI
 * Handler. The constructor binds port 6666. run waits for a receiver, flattens picked folders into
 * their files, and writes the file count, then every JSON description, then each file's raw bytes
 * back to back. The receiver splits those bytes by the declared sizes, so the count, the
 * descriptions and the byte order all come from one list. run then waits for an acknowledgement on
 * port 1903 and reports what 1, or what 4 when nothing non-empty went out.
 */
package com.elmeno.app.gmfilemanager.wifitransfer;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.db.WifiFiles;
import com.elmeno.app.gmfilemanager.db.WifiHistory;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.model.RemoteFile;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class WifiServerThread extends Thread {

    private Handler handler;

    /**
     * Null if binding failed in the constructor; run's accept then throws a NullPointerException,
     * and its catch reports what 4.
     */
    private ServerSocket serverSocket;
    private ServerSocket ackServerSocket;
    private Socket clientSocket;
    private ArrayList<FileItem> filesToSend;
    private Gson gson;

    @Inject
    DaoSession daoSession;

    private String transferName;


    public WifiServerThread(Handler handler, ArrayList<FileItem> filesToSend, String transferName) {
        ((GmFileManagerApplication) GmFileManagerApplication.getAppContext()).getAppComponent().inject(this);

        this.handler = handler;
        this.filesToSend = filesToSend;
        this.transferName = transferName;
        this.gson = new Gson();

        try {
            // Binding here means the port listens as soon as the object exists, before start is
            // called.
            serverSocket = new ServerSocket(6666);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    public void run() {
        try {
            // Blocks until a receiver connects, or until closeConnections closes the socket and
            // accept throws.
            clientSocket = serverSocket.accept();


            OutputStream out = clientSocket.getOutputStream();
            InputStream pingIn = clientSocket.getInputStream();

            DataInputStream in = new DataInputStream(new BufferedInputStream(pingIn));
            DataOutputStream dataOutputStream = new DataOutputStream(new BufferedOutputStream(out));

            List<RemoteFile> localFiles = new ArrayList<>();

            // Eğer Klasör varsa altını recursive taramak için
            for (FileItem item : filesToSend) {
                // The picked item's name is used as a full path.
                File file = new File(item.getName());

                RemoteFile localFile = new RemoteFile();

                localFile.setDirectory(file.isDirectory());
                localFile.setName(file.getName());
                // Only the parent folder's name is stored here, not its path.
                localFile.setParent(file.getParentFile().getName());
                localFile.setSize(file.length());
                localFile.setPath(file.getPath());

                // A folder adds only the files beneath it, flattened; the entry built above for
                // the folder itself is dropped.
                if (file.isDirectory()) {

                    List<RemoteFile> recursiveList = listFilesRecursive(file);

                    localFiles.addAll(recursiveList);
                } else {

                    localFiles.add(localFile);
                }
            }

            WifiHistory wifiHistory = new WifiHistory();
            wifiHistory.setTransferDate(new Date());
            wifiHistory.setTransferName(transferName);
            wifiHistory.setTransferType(1);

            // Inserted before any file goes out; its id links each WifiFiles row stored below.
            Long transferId = daoSession.getWifiHistoryDao().insert(wifiHistory);


            // countFiles uses the same non-folder test as the description loop below, so the count
            // equals the number of descriptions the receiver reads.
            int fileCount = countFiles(localFiles);

            // Bound before the files go out, so an early acknowledgement finds it
            ackServerSocket = new ServerSocket(1903);

            dataOutputStream.writeInt(fileCount); //Dosya Sayısını gönder
            dataOutputStream.flush();
            Log.e("SERVER", "FileCount gönderildi");

            for (RemoteFile file : localFiles) {
                if (!file.isDirectory()) {

                    String json = gson.toJson(file);
                    dataOutputStream.writeUTF(json); //Dosya yapısını gönderiyoruz burada.
                    dataOutputStream.flush();
                    Log.e("SERVER", "json gönderildi \n " + json);
                }
            }

            boolean isSomethingSent = false;

            // Example: a folder holding a.txt and sub/b.txt gives two entries, and each is sent in
            // full before the next one starts.
            for (RemoteFile localFile : localFiles) {
                if (!localFile.isSent() && !localFile.isDirectory()) { // Dosya Gönderilmedi ise ve klasör değil ise
                    File item = new File(localFile.getPath());
                    FileInputStream fin = new FileInputStream(item);

                    // No length prefix is written; the receiver relies on the size in the earlier
                    // description, which was measured when the list was built.
                    sendFile(fin, dataOutputStream, item);
                    fin.close();
                    localFile.setSent(true);

                    //Save
                    WifiFiles wifiFiles = new WifiFiles();
                    wifiFiles.setDate(wifiHistory.getTransferDate());
                    wifiFiles.setPath(item.getPath());
                    wifiFiles.setTransferId(transferId);

                    // Empty files are still described and sent as zero bytes, but they get no row
                    // and don't count as sent.
                    if (localFile.getSize() > 0 ){
                        isSomethingSent = true;
                        daoSession.getWifiFilesDao().insert(wifiFiles);
                    }
                }
            }

            // Blocks until the receiver connects to 1903 and closes, or until closeConnections
            // closes ackServerSocket.
            waitForAck(); // Karşıdan success mesajı geldimi?

            in.close();
            dataOutputStream.close();
            pingIn.close();
            out.close();

            if (isSomethingSent) {
                notifySendComplete();
            } else {
                notifyNothingSent();
            }
        } catch (Exception e) {
            Timber.e(e);
            // A send closed by closeConnections (a new pick, or the screen closing) reports nothing.
            if (serverSocket == null || !serverSocket.isClosed()) {
                notifyNothingSent();
            }
        } finally {
            try {
                if (clientSocket != null) {
                    clientSocket.close(); // Transfer bitti.
                }
                // The next send binds 6666 and 1903 again
                if (serverSocket != null) {
                    serverSocket.close();
                }
                if (ackServerSocket != null) {
                    ackServerSocket.close();
                }
            } catch (IOException e) {
                Timber.e(e);
            }
        }
    }

    /**
     * Accepts one connection on the socket bound in run and reads it to end of stream, then closes
     * both sockets. Errors are only logged, including the one caused by closeConnections, so run
     * still goes on to report an outcome.
     */
    private void waitForAck() {
        ServerSocket serverSocket = ackServerSocket;
        Socket socket = null;
        try {
            socket = serverSocket.accept();
            InputStream inputStream = socket.getInputStream();

            byte buffer[] = new byte[1024];
            int read;

            ByteArrayOutputStream content = new ByteArrayOutputStream();

            while ((read = inputStream.read(buffer)) != -1) {
                content.write(buffer, 0, read);
            }


        } catch (Exception e) {
            Timber.d(e);

        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (serverSocket != null) {
                try {
                    serverSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }


    /**
     * Counts entries that are not folders; after flattening, every entry is already a file, so the
     * result equals the list size.
     */
    private int countFiles(List<RemoteFile> localFileList) {
        int count = 0;

        for (RemoteFile file : localFileList) {
            if (!file.isDirectory()) {
                count++;
            }
        }
        return count;
    }


    /**
     * Returns the files under folder at any depth, with folders left out. listFiles gives null for
     * an unreadable path, which yields an empty list, and an empty folder adds nothing. The order
     * follows listFiles, which sets none.
     */
    private List<RemoteFile> listFilesRecursive(File folder) {
        File[] files = folder.listFiles();

        List<RemoteFile> files1 = new ArrayList<>();
        if (files != null)
            for (File item : files) {

                RemoteFile localFile = new RemoteFile();

                localFile.setDirectory(item.isDirectory());
                localFile.setName(item.getName());
                localFile.setParent(item.getParentFile().getName());
                localFile.setSize(item.length());
                localFile.setPath(item.getPath());


                if (item.isDirectory()) {

                    List<RemoteFile> directoryFiles = listFilesRecursive(item);

                    files1.addAll(directoryFiles);

                } else {

                    files1.add(localFile);
                }
            }

        return files1;
    }


    private void notifySendComplete() {
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }

    private void notifyNothingSent() {
        Message message = new Message();
        message.what = 4;
        handler.sendMessage(message);
    }

    /**
     * Copies the whole stream in 8192-byte chunks and flushes each one so the receiver sees it at
     * once, posting a percentage after every chunk. For an empty file the first read returns -1,
     * so the division by item.length() never runs. A 10000-byte file reports 81, then 100.
     */
    private void sendFile(FileInputStream in, DataOutputStream out, File item) {
        byte data[] = new byte[8192];
        long total = 0;
        int count;

        try {
            while ((count = in.read(data)) != -1) {
                out.write(data, 0, count);
                out.flush();

                total += count;

                Log.e("SENDER", "yollanan dosya boyutu : " + total);

                notifyProgress((int) ((total * 100) / item.length()), item);
            }

        } catch (IOException e) {
            Timber.e(e);
            // Rethrown unchecked so that run's catch reports what 4 and closes the sockets.
            throw new RuntimeException(e);
        }
    }

    private void notifyProgress(int progress, File item) {
        Message message = new Message();
        message.what = 2;
        message.obj = item;
        message.arg1 = progress;
        handler.sendMessage(message);
    }

    /**
     * Closing the sockets makes a blocked accept, read or write in run or waitForAck throw.
     * serverSocket is closed first, so run's catch sees it closed and stays silent.
     */
    public void closeConnections() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }

            if (ackServerSocket != null) {
                ackServerSocket.close();
            }

            if (clientSocket != null) {
                clientSocket.close();
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }
}
