/*
 * Downloads a batch of files from a sender on the local network into an AirTransfer folder on
 * external storage, and reports each step to a UI Handler. run connects to port 6666 and reads a
 * file count. It then reads that many JSON descriptions, and only after all of them the raw bytes
 * of every accepted file, back to back in the same order. receiveFile splits that single stream
 * using each declared size. The Handler gets what 2 for progress, 3 for a saved file, 1 when all
 * is done and 4 when nothing arrived or a step failed; a clean finish also acknowledges the batch
 * on port 1903.
 */
package com.elmeno.app.gmfilemanager.wifitransfer;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.db.WifiFiles;
import com.elmeno.app.gmfilemanager.db.WifiHistory;
import com.elmeno.app.gmfilemanager.model.RemoteFile;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class WifiClientThread extends Thread {

    @Inject
    DaoSession daoSession;

    private Handler handler;

    private Socket socket;
    private String host;
    private FileOutputStream fileOutput;
    private Gson gson;
    /**
     * Descriptions with a positive size, in arrival order; their bytes are read in this same
     * order, so the order must match the order in which the sender writes them.
     */
    private List<RemoteFile> receivedFiles = new ArrayList<>();
    private InputStream inputStream;
    private File downloadDir = new File(Environment.getExternalStorageDirectory() + "/AirTransfer");
    private final String transferName;


    public WifiClientThread(String host, Handler handler, String transferName) {

        ((GmFileManagerApplication) GmFileManagerApplication.getAppContext()).getAppComponent().inject(this);

        this.transferName = transferName;

        // Trimmed once here; the same value is used for the data connection and for the
        // acknowledgement in sendAck.
        this.host = host.trim();
        this.handler = handler;
        gson = new Gson();
    }


    @Override
    public void run() {
        socket = new Socket();

        try {
            if (!downloadDir.exists()) {
                FileUtils.createDirectory(downloadDir.getPath());
            }

            //Server'ın datayı yazmaya hazır olması için 2sn bekle.
            Thread.sleep(2000);

            // The connect waits at most 30000 ms (30 seconds); a timeout or refusal lands in the
            // catch, which reports what 4.
            socket.connect(new InetSocketAddress(host, 6666), 30000); // Server socket connect
            inputStream = socket.getInputStream();

            DataInputStream in = new DataInputStream(new BufferedInputStream(inputStream));  // Client inputu

            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            // The byte is flushed at once because the buffered stream would otherwise hold it
            // back.
            out.writeByte(1); //Pinglemek için.
            out.flush();


            WifiHistory wifiHistory = new WifiHistory();
            wifiHistory.setTransferDate(new Date());
            wifiHistory.setTransferName(transferName);
            wifiHistory.setTransferType(2);

            // The history row is inserted before any data is read, so a batch that fails later
            // still leaves a history row; its id links every WifiFiles row stored below.
            Long transferId = daoSession.getWifiHistoryDao().insert(wifiHistory);

            // readInt blocks until the sender writes the count; a zero or negative count skips the
            // loop and ends in notifyNoFiles.
            int fileCount = in.readInt();
            Log.e("CLIENT", "fileCount : " + fileCount);

            for (int i = 0; i < fileCount; i++) {
                String jsonFile = in.readUTF();

                Log.e("CLIENT", "json : " + jsonFile);

                RemoteFile item = gson.fromJson(jsonFile, RemoteFile.class);

                // Skipping a size-0 entry keeps the stream aligned, because the sender's copy loop
                // writes no bytes for an empty file.
                if (item.getSize() > 0) {
                    receivedFiles.add(item);
                } else {
                    Log.e("CLIENT", "Dosya içeriği bozuk");
                }
            }

            for (RemoteFile item : receivedFiles) {
                Log.e("CLIENT", "Alınan Dosya : " + item.getName());

                // Sadece dosya adı kullanılır, klasör dışına yazılmasın
                File file = new File(Environment.getExternalStorageDirectory() + "/AirTransfer/", new File(item.getName()).getName());
                // A taken name gets a counter, as a paste does; nothing is overwritten
                for (int i = 1; file.exists(); i++) {
                    // Each attempt rebuilds the name from the original base name with the next
                    // counter, so counters never pile up; if the base name and counter 1 are both
                    // taken, counter 2 is tried next.
                    file = FileUtils.withCounter(new File(file.getParent(), new File(item.getName()).getName()), i, false);
                }
                file.createNewFile();
                // Held in a field so that closeConnections can close it from another thread.
                fileOutput = new FileOutputStream(file);

                //Dosyayı al
                receiveFile(in, fileOutput, file, item);
                fileOutput.close();
                //Kaydet
                WifiFiles wifiFiles = new WifiFiles();
                wifiFiles.setDate(wifiHistory.getTransferDate());
                wifiFiles.setPath(file.getPath());
                wifiFiles.setTransferId(transferId);

                daoSession.getWifiFilesDao().insert(wifiFiles);

                RemoteFile realFile = new RemoteFile();
                realFile.setDirectory(file.isDirectory());
                realFile.setName(file.getName());
                // The size, name and path are read back from the saved copy on disk, not taken
                // from the sender's description.
                realFile.setSize(file.length());
                realFile.setParent(file.getParent());
                realFile.setPath(file.getPath());
                realFile.setSent(false);

                //Alınan dosyayı handler'a bildir
                Message message = new Message();
                message.what = 3;
                message.obj = realFile;
                handler.sendMessage(message);
            }


            // Success only needs one accepted description; both branches acknowledge the sender.
            if (!receivedFiles.isEmpty()) {
                notifyReceiveSuccess();
            } else {
                notifyNoFiles();
            }

        } catch (Exception e) {
            // Any failure, including the RuntimeException from receiveFile, stops the remaining
            // files; no acknowledgement is sent on this path.
            Timber.e(e);

            // The screen learns that nothing came
            Message message = new Message();
            message.what = 4;
            message.obj = e;
            handler.sendMessage(message);
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e1) {
                    Timber.e(e1);
                }
            }
        }
    }

    /**
     * Meant to be called from another thread: closing the socket makes a blocked read in run
     * throw, so run ends through its catch and reports what 4.
     */
    public void closeConnections() {
        try {
            if (socket != null) {
                socket.close();
            }

            if (fileOutput != null) {
                fileOutput.close();
            }

            if (inputStream != null) {
                inputStream.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies exactly remoteFile.getSize() bytes from the shared stream and posts what 2 after each
     * chunk, with arg1 as a truncated percentage. Example for size 20000: the first read gives
     * 8192 (40), the second 16384 (81), leaving 3616. The buffer then shrinks to 3616 bytes, so
     * the last read stops at 20000 (100) and never takes bytes that belong to the next file.
     */
    private void receiveFile(InputStream in, FileOutputStream out, File file, RemoteFile remoteFile) {
        // Tampon dosya boyutunu aşmasın, sonraki dosyanın verisi okunmasın
        byte data[] = new byte[(int) Math.min(8192, remoteFile.getSize())];
        long total = 0;
        int count;

        //Dosyayı Al
        try {
            // read returns -1 only if the sender closed before this file was complete; the check
            // after the loop turns that into an error.
            while ((count = in.read(data)) != -1) {
                out.write(data, 0, count);
                out.flush();

                Message message = new Message();
                total += count;

                message.what = 2;
                message.obj = file;
                if (total > 0 && remoteFile.getSize() > 0) {
                    message.arg1 = (int) ((total * 100) / remoteFile.getSize());
                }

                handler.sendMessage(message);

                long temp = (remoteFile.getSize() - total);

                // When temp reaches 0 the new buffer is empty, but the break below ends the loop
                // before another read.
                if (temp < 8192) {
                    data = new byte[(int) temp];
                }

                if (total >= remoteFile.getSize()) {
                    break;
                }

            }
            // The IOException is caught just below, the partial file is deleted and the error is
            // rethrown unchecked, so run's catch reports it.
            if (total < remoteFile.getSize()) {
                throw new IOException("Stream ended before file was complete");
            }
        } catch (Exception e) {
            Timber.e(e);
            file.delete();
            throw new RuntimeException(e);
        }

    }

    private void notifyReceiveSuccess() {
        // sendAck runs on its own thread, so what 1 goes out without waiting for the
        // acknowledgement connection.
        sendAck(host); // Servera ack gönder

        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }

    private void notifyNoFiles() {
        sendAck(host); // Servera ack gönder

        Message message = new Message();
        message.what = 4;
        handler.sendMessage(message);
    }

    /**
     * Opens a fresh socket to port 1903 with no connect timeout, writes the word, and closes. The
     * close is what ends the sender's read-to-end in waitForAck, and failures here are only logged
     * at debug level.
     */
    private void sendAck(final String hostAddress) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String content = "success";

                Socket socket = new Socket();
                try {
                    byte[] contentInBytes = content.getBytes();
                    socket.connect(new InetSocketAddress(hostAddress, 1903));
                    DataOutputStream dataOutputStream = new DataOutputStream(socket.getOutputStream());
                    dataOutputStream.write(contentInBytes, 0, content.length());


                } catch (Exception e) {
                    Timber.d(e);
                } finally {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();


    }
}
