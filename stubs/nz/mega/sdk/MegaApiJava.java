// Stand-in for nz.mega.sdk.MegaApiJava (MEGA SDK, not served: it is built from source with the NDK
// and has no Maven artifact). It holds the calls the app makes; MegaApiAndroid, which the app
// builds, adds the Android callback thread. Requests and transfers run one after another on the
// api's own worker thread against the local MEGA store (MegaLocalStore: the folder "mega" under
// stubs.cloud.root). As in the SDK, the listener is told onRequestStart then onRequestFinish
// (transfers: onTransferStart, onTransferUpdate as bytes move, onTransferFinish) through
// runCallback, and node lookups (getRootNode, getNodeByHandle, getChildren, search) answer at once
// from the nodes fetched by fetchNodes (before that: null / empty).
// Sign-in can't run here: login() is a plain stand-in that accepts the email and password and
// reports API_OK, signing in to the one account of the local store.
package nz.mega.sdk;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import stubserver.ServerFiles;

public class MegaApiJava {

    /** A transfer tells its listener of progress at most once per this many bytes (and at the end). */
    private static final long UPDATE_STEP = 1024 * 1024;

    private static final int START = 0;
    private static final int UPDATE = 1;
    private static final int FINISH = 2;

    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "MegaApi worker");
            thread.setDaemon(true);
            return thread;
        }
    });

    private volatile boolean loggedIn;
    private volatile boolean nodesFetched;

    /** One request's work; a MegaLocalStore.Failure becomes the request's error. */
    private interface RequestWork {
        void run(MegaRequest request) throws MegaLocalStore.Failure;
    }

    /** One transfer's work: moves the bytes, telling progress of the running count. */
    private interface TransferWork {
        void run(MegaLocalStore.Progress progress) throws MegaLocalStore.Failure;
    }

    MegaApiJava() {
    }

    /** Runs a listener callback; the SDK makes it on its own thread, MegaApiAndroid on the main one. */
    protected void runCallback(Runnable callback) {
        callback.run();
    }

    public void login(final String email, final String password, MegaRequestListenerInterface listener) {
        request(MegaRequest.TYPE_LOGIN, listener, new RequestWork() {
            @Override
            public void run(MegaRequest request) throws MegaLocalStore.Failure {
                MegaLocalStore.root();
                loggedIn = true;
            }
        });
    }

    public void fetchNodes(MegaRequestListenerInterface listener) {
        request(MegaRequest.TYPE_FETCH_NODES, listener, new RequestWork() {
            @Override
            public void run(MegaRequest request) throws MegaLocalStore.Failure {
                checkLoggedIn();
                MegaLocalStore.rootNode();
                nodesFetched = true;
            }
        });
    }

    public void getAccountDetails(MegaRequestListenerInterface listener) {
        request(MegaRequest.TYPE_ACCOUNT_DETAILS, listener, new RequestWork() {
            @Override
            public void run(MegaRequest request) throws MegaLocalStore.Failure {
                checkLoggedIn();
                request.setMegaAccountDetails(new MegaAccountDetails(MegaLocalStore.TOTAL_SPACE, MegaLocalStore.usedBytes()));
            }
        });
    }

    /** The root of the account; null until fetchNodes has finished. */
    public MegaNode getRootNode() {
        if (!nodesFetched) return null;
        try {
            return MegaLocalStore.rootNode();
        } catch (MegaLocalStore.Failure e) {
            return null;
        }
    }

    /** The node with this handle; null if there is none or the nodes are not fetched yet. */
    public MegaNode getNodeByHandle(long handle) {
        if (!nodesFetched) return null;
        try {
            return MegaLocalStore.find(handle);
        } catch (MegaLocalStore.Failure e) {
            return null;
        }
    }

    /** The folder's children, folders first and then files, each by name; empty for no folder. */
    public ArrayList<MegaNode> getChildren(MegaNode parent) {
        if (!nodesFetched || parent == null || !parent.isFolder()) return new ArrayList<>();
        try {
            return MegaLocalStore.children(parent);
        } catch (MegaLocalStore.Failure e) {
            return new ArrayList<>();
        }
    }

    /** Nodes anywhere in the account whose name holds searchString, in any case. */
    public ArrayList<MegaNode> search(String searchString) {
        if (!nodesFetched || searchString == null || searchString.isEmpty()) return new ArrayList<>();
        try {
            return MegaLocalStore.search(searchString);
        } catch (MegaLocalStore.Failure e) {
            return new ArrayList<>();
        }
    }

    /**
     * Downloads the node to localPath: a path ending in a separator is a folder the node goes into
     * under its own name; any other path is the local file (or folder) itself.
     */
    public void startDownload(final MegaNode node, final String localPath, MegaTransferListenerInterface listener) {
        transfer(listener, new TransferWork() {
            @Override
            public void run(MegaLocalStore.Progress progress) throws MegaLocalStore.Failure {
                checkLoggedIn();
                MegaLocalStore.download(node, localPath, progress);
            }
        }, node);
    }

    /** Uploads the local file or folder into parent under fileName (null: its own name). */
    public void startUpload(final String localPath, final MegaNode parent, final String fileName, MegaTransferListenerInterface listener) {
        transfer(listener, new TransferWork() {
            @Override
            public void run(MegaLocalStore.Progress progress) throws MegaLocalStore.Failure {
                checkLoggedIn();
                MegaLocalStore.upload(localPath, parent, fileName, progress);
            }
        }, localPath);
    }

    public void copyNode(final MegaNode node, final MegaNode newParent, MegaRequestListenerInterface listener) {
        request(MegaRequest.TYPE_COPY, listener, new RequestWork() {
            @Override
            public void run(MegaRequest request) throws MegaLocalStore.Failure {
                checkLoggedIn();
                MegaLocalStore.copy(node, newParent);
            }
        });
    }

    public void moveNode(final MegaNode node, final MegaNode newParent, MegaRequestListenerInterface listener) {
        request(MegaRequest.TYPE_MOVE, listener, new RequestWork() {
            @Override
            public void run(MegaRequest request) throws MegaLocalStore.Failure {
                checkLoggedIn();
                MegaLocalStore.move(node, newParent);
            }
        });
    }

    /** Deletes the node and all it holds (not into the rubbish bin). */
    public void remove(final MegaNode node, MegaRequestListenerInterface listener) {
        request(MegaRequest.TYPE_REMOVE, listener, new RequestWork() {
            @Override
            public void run(MegaRequest request) throws MegaLocalStore.Failure {
                checkLoggedIn();
                MegaLocalStore.remove(node);
            }
        });
    }

    public void renameNode(final MegaNode node, final String newName, MegaRequestListenerInterface listener) {
        request(MegaRequest.TYPE_RENAME, listener, new RequestWork() {
            @Override
            public void run(MegaRequest request) throws MegaLocalStore.Failure {
                checkLoggedIn();
                MegaLocalStore.rename(node, newName);
            }
        });
    }

    public void createFolder(final String name, final MegaNode parent, MegaRequestListenerInterface listener) {
        request(MegaRequest.TYPE_CREATE_FOLDER, listener, new RequestWork() {
            @Override
            public void run(MegaRequest request) throws MegaLocalStore.Failure {
                checkLoggedIn();
                MegaLocalStore.createFolder(name, parent);
            }
        });
    }

    /** Writes the node's thumbnail (a square JPEG) to dstFilePath; API_ENOENT if it has none. */
    public void getThumbnail(final MegaNode node, final String dstFilePath, MegaRequestListenerInterface listener) {
        request(MegaRequest.TYPE_GET_ATTR_FILE, listener, new RequestWork() {
            @Override
            public void run(MegaRequest request) throws MegaLocalStore.Failure {
                checkLoggedIn();
                if (dstFilePath == null) throw new MegaLocalStore.Failure(MegaError.API_EARGS, "no destination");
                MegaLocalStore.thumbnail(node, dstFilePath);
            }
        });
    }

    private void checkLoggedIn() throws MegaLocalStore.Failure {
        if (!loggedIn) throw new MegaLocalStore.Failure(MegaError.API_EACCESS, "not logged in");
    }

    private void request(int type, final MegaRequestListenerInterface listener, final RequestWork work) {
        final MegaRequest request = new MegaRequest(type);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    runCallback(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRequestStart(MegaApiJava.this, request);
                        }
                    });
                }
                int code = MegaError.API_OK;
                try {
                    work.run(request);
                } catch (MegaLocalStore.Failure e) {
                    code = e.code;
                } catch (RuntimeException | LinkageError e) {
                    code = MegaError.API_EINTERNAL;
                }
                final MegaError error = new MegaError(code);
                if (listener != null) {
                    runCallback(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRequestFinish(MegaApiJava.this, request, error);
                        }
                    });
                }
            }
        });
    }

    /** source: the node to download or the local path to upload, to size the transfer. */
    private void transfer(final MegaTransferListenerInterface listener, final TransferWork work, final Object source) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                long total = 0;
                try {
                    total = source instanceof MegaNode ? MegaLocalStore.transferSize((MegaNode) source)
                            : source instanceof String ? ServerFiles.used(new File((String) source)) : 0;
                } catch (MegaLocalStore.Failure e) {
                    // The transfer itself answers the same failure below.
                }
                final long totalBytes = total;
                // [0]: bytes moved so far, [1]: bytes at the last update told.
                final long[] sent = new long[2];
                tell(listener, START, new MegaTransfer(totalBytes, 0), null);
                int code = MegaError.API_OK;
                try {
                    work.run(new MegaLocalStore.Progress() {
                        @Override
                        public void onBytes(long transferred) {
                            sent[0] = transferred;
                            if (transferred - sent[1] >= UPDATE_STEP || transferred == totalBytes) {
                                sent[1] = transferred;
                                tell(listener, UPDATE, new MegaTransfer(totalBytes, transferred), null);
                            }
                        }
                    });
                } catch (MegaLocalStore.Failure e) {
                    code = e.code;
                } catch (RuntimeException | LinkageError e) {
                    code = MegaError.API_EINTERNAL;
                }
                tell(listener, FINISH, new MegaTransfer(totalBytes, sent[0]), new MegaError(code));
            }
        });
    }

    private void tell(final MegaTransferListenerInterface listener, final int event, final MegaTransfer transfer,
                      final MegaError error) {
        if (listener == null) return;
        runCallback(new Runnable() {
            @Override
            public void run() {
                if (event == START) {
                    listener.onTransferStart(MegaApiJava.this, transfer);
                } else if (event == UPDATE) {
                    listener.onTransferUpdate(MegaApiJava.this, transfer);
                } else {
                    listener.onTransferFinish(MegaApiJava.this, transfer, error);
                }
            }
        });
    }
}
