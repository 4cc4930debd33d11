/*
 * Serves queued segments to remote clients over an embedded HTTP server instead of connecting out.
 * runTransfers maps each segment's path and query to this session in a static map, starts one
 * shared accept thread if none is running, and then polls until every segment URL has been served.
 * Each accepted socket gets its own worker thread, which answers exactly one request through
 * RequestHandler: for GET it streams a file out, and for PUT it writes the uploaded body into a
 * file. The server socket and accept thread are shared by all sessions and counted in refCount, so
 * only the last session to finish closes them.
 */
package com.lanlazo.paprika.transfer.http;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.lanlazo.paprika.transfer.storage.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

public class HttpServerTransfer extends AbstractTransfer {

    /**
     * Maps a request target (path plus optional query) to the session that queued it. An entry is
     * removed once its target has been served, so a later request for that target gets 404.
     */
    private static ConcurrentHashMap<String, HttpServerTransfer> sessionsByPath = new ConcurrentHashMap<>();
    /**
     * Number of sessions relying on the shared server; it is incremented in runTransfers only when
     * a server socket exists, and decremented by release.
     */
    private static int refCount = 0;
    static List<Thread> workerThreads = new ArrayList<>();
    static ServerSocket serverSocket;
    private static Thread acceptThread;

    /**
     * Cached result of findFreePort; zero means no candidate has bound successfully yet.
     */
    private static int port = 0;

    /**
     * Probes the fixed candidate list in order by binding a socket and closing it at once, then
     * caches the first port that binds; once cached, later calls return it without probing. If
     * every candidate fails, it returns 0, and new ServerSocket(0) in runTransfers then binds any
     * free port the system picks.
     */
    public static int findFreePort(){
        if(port == 0) {
            int portInfos[] = {8080, 8000, 8888, 8668, 3882};
            for (int p : portInfos) {
                try {
                    ServerSocket sock = new ServerSocket(p);
                    sock.close();
                    port = p;
                    break;
                } catch (IOException e) {
                    // port in use, try the next one
                }
            }
        }
        return port;
    }
    /**
     * Only the call that brings refCount to zero shuts the server down. Nulling and closing the
     * server socket ends the accept loop, either through its loop condition or through the
     * SocketException thrown by the blocked accept, and join then waits for that thread to exit.
     */
    private static void release() {
        refCount--;
        if(refCount == 0) {
            if(serverSocket != null){
                try {
                    serverSocket.close();
                    serverSocket = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                acceptThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * URLs whose request has finished, successfully or not; runTransfers compares this size with
     * the segment count to know when to stop.
     */
    List<URL> servedUrls = Collections.synchronizedList(new ArrayList<URL>());
    /**
     * Sockets currently serving a request for this session. A non-empty list keeps both wait loops
     * going, and cancel closes every socket in it.
     */
    List<Socket> connections = Collections.synchronizedList(new ArrayList<Socket>());
    /**
     * Time of the last matched request, set in handle. It starts at 0, so before the first request
     * the idle check in waitForRequests can never pass.
     */
    private long lastActivity;

    /**
     * Handles the single request on one accepted socket; session is filled in during handle so the
     * worker can unregister the socket afterwards.
     */
    static final class RequestHandler implements HttpRequestHandler {
        private Socket socket;
        HttpServerTransfer session;
        private RequestHandler(Socket socket){
            this.socket = socket;
        }

        @Override
        public void handle(final HttpRequest request, HttpResponse response, HttpContext context) throws IOException {
            String method = request.getRequestLine().getMethod().toUpperCase(Locale.ENGLISH);
            if (!method.equals("GET") && !method.equals("PUT")) {
                throw new IOException(method + " method not supported");
            }

            final String path = request.getRequestLine().getUri();

            // The full request target, query included, is the lookup key, matching the
            // path-plus-query strings built in runTransfers.
            session = sessionsByPath.get(path);
            if(session == null){
                Log.e(getClass().getName(), "Not Found (No http): " + path);
                response.setStatusCode(HttpStatus.SC_NOT_FOUND);
                return;
            }
            Segment segment = null;
            // Picks the first queued segment with the same path and query whose URL has not been
            // served yet. Several segments sharing one target are therefore handed out one per
            // request, in queue order.
            synchronized (session.segments){
                for(Segment seg : session.segments){
                    String p_ = seg.url.getPath();
                    if(seg.url.getQuery() != null){
                        p_ += "?" + seg.url.getQuery();
                    }
                    if (p_.equals(path) && session.servedUrls.indexOf(seg.url) == -1) {
                        segment = seg;
                        break;
                    }
                }
            }

            if (segment == null) {
                Log.e(getClass().getName(), "Not Found: " + path);
                response.setStatusCode(HttpStatus.SC_NOT_FOUND);
                return;
            }
            // The socket is registered before the body is sent, so the polling loops treat the
            // session as busy for as long as this connection is open.
            session.connections.add(this.socket);
            session.lastActivity = System.currentTimeMillis();

            if (method.equals("GET")) {
                final Uri uri = segment.uri;
                final long length = segment.length;
                final long modified = segment.modified;
                final URL url = segment.url;
                long offset = 0;

                // Only the start of the range is used: "bytes=100-" and "bytes=100-199" both give
                // offset 100, and the response then carries length minus 100 bytes. A header that
                // does not match leaves the offset at 0.
                Header hRange = request.getLastHeader("Range");
                if(hRange != null){
                    Pattern pattern = Pattern.compile("bytes=(\\d+)-(\\d*)");
                    Matcher matcher = pattern.matcher(hRange.getValue());
                    if (matcher.find()) offset = Long.parseLong(matcher.group(1));
                }
                final long contentOffset = offset;
                // The body is produced lazily when the response is written. The URL is therefore
                // marked served, and its path unregistered, only after copyFromUri returns without
                // throwing.
                ContentProducer producer = new ContentProducer() {
                    @Override
                    public void writeTo(OutputStream outstream) throws IOException {
                        session.copyFromUri(uri, contentOffset, length, url, outstream);
                        session.servedUrls.add(url);
                        sessionsByPath.remove(path);
                    }
                };
                HttpEntity body = new EntityTemplate(producer) {
                    @Override
                    public long getContentLength() {
                        return length - contentOffset;
                    }
                };
                response.setEntity(body);
                // A non-zero start is answered with 206 and a Content-Range header; a request from
                // byte 0, or one without a usable Range, gets a plain 200.
                if(contentOffset > 0) {
                    response.setStatusCode(HttpStatus.SC_PARTIAL_CONTENT);
                    response.setHeader("Content-Range", String.format("bytes %d-%d/%d", contentOffset, length, length));
                } else {
                    response.setStatusCode(HttpStatus.SC_OK);
                }
                response.setHeader("Last-Modified", formatHttpDate(modified));

            } else if (method.equals("PUT")) {
                URL url = segment.url;
                Uri file = segment.uri;
                if (request instanceof HttpEntityEnclosingRequest) {
                    long offset = 0;
                    // The write offset comes from a Content-Range such as "bytes 500-999/1000",
                    // which gives 500; without a matching header the upload is written from 0.
                    Header hRange = request.getLastHeader("Content-Range");
                    if(hRange != null){
                        Pattern pattern = Pattern.compile("bytes (\\d+)-(\\d*).*");
                        Matcher matcher = pattern.matcher(hRange.getValue());
                        if (matcher.find()) offset = Long.parseLong(matcher.group(1));
                    }
                    HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
                    InputStream is = entity.getContent();

                    // A failed copy cancels the whole session and closes its other connections.
                    // The finally block still marks the URL served and unregisters the path, so
                    // the polling loop stops waiting for it.
                    try {
                        session.copyToUri(url, is, file, offset, -1);
                    } catch (IOException e) {
                        session.cancel();
                    } finally {
                        session.servedUrls.add(url);
                        sessionsByPath.remove(path);
                    }

                    // The sender's Last-Modified header, when it parses to a positive time, is
                    // applied to the written file after the copy; if setting it fails, the error
                    // is only logged.
                    long modified = 0;
                    Header hModified = request.getFirstHeader("Last-Modified");
                    if(hModified != null){
                        modified = parseHttpDate(hModified.getValue());
                    }
                    if(file != null && modified > 0){
                        if(!FileUtils.setLastModified(file, modified)){
                            Log.e(getClass().getName(), "set modified time error: "+file.toString());
                        }
                    }
                }
            }
        }
    }

    public HttpServerTransfer(Context context) {
        super(context);
    }

    /**
     * Returns true as soon as every segment has been served, a connection is open, or a request
     * was seen within the last retries seconds. Otherwise it sleeps one second and checks again,
     * giving up after retries rounds or on cancellation. The limit grows with the queue: 450
     * segments give 450/200 + 15 = 17 rounds and a 17-second idle window.
     */
    private boolean waitForRequests(){
        int retries = segments.size() / 200 + 15;

        int i = 0;
        while(i < retries && !cancelled.get()){
            if(servedUrls.size() == segments.size()){
                return true;
            }
            long current = System.currentTimeMillis();
            if(connections.size() > 0 || current - lastActivity < retries * 1000){
                return true;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            i++;
        }
        return false;
    }

    @Override
    public void cancel() {
        super.cancel();
        synchronized (connections){
            for (Socket socket : connections) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void runTransfers(int maxConcurrentThreads) throws IOException {
        // Served URLs from an earlier run are cleared so the completion check counts only this
        // run's segments.
        servedUrls.clear();
        for(Segment segment : segments){
            String path = segment.url.getPath();
            if(segment.url.getQuery() != null){
                path += "?" + segment.url.getQuery();
            }
            // Each target, such as /a/b?x=1, points at this session; a later session registering
            // the same target replaces the mapping.
            sessionsByPath.put(path, this);
        }

        // Records whether refCount was incremented, so the finally block calls release only for a
        // session that took a share of the server.
        boolean counted = false;
        // If the server socket cannot be created, breaking out of this labeled block skips both
        // the accept thread and the refCount increment, and the session goes on to wait with no
        // listener.
        startServer:
        {
            if(serverSocket == null) {
                final int port = findFreePort();

                try {
                    serverSocket = new ServerSocket(port);
                    serverSocket.setReuseAddress(true);
                    // The 10-second accept timeout makes accept return periodically, so the loop
                    // can notice release setting serverSocket to null.
                    serverSocket.setSoTimeout(10000);
                } catch (IOException e) {
                    e.printStackTrace();
                    // no server: no accept thread and this session is not counted
                    break startServer;
                }

                acceptThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Runs until release nulls or closes the server socket. Each accepted
                            // connection goes to a new worker thread, so one slow transfer never
                            // blocks accepting the next.
                            while (serverSocket != null) {
                                try {
                                    final Socket socket = serverSocket.accept();
                                    socket.setSoTimeout(10000);

                                    Thread worker = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // Set up the HTTP protocol processor
                                                BasicHttpProcessor httpproc = new BasicHttpProcessor();
                                                httpproc.addInterceptor(new ResponseDate());
                                                httpproc.addInterceptor(new ResponseServer());
                                                httpproc.addInterceptor(new ResponseContent());
                                                httpproc.addInterceptor(new ResponseConnControl());

                                                // Set up request handlers
                                                HttpRequestHandlerRegistry reqistry = new HttpRequestHandlerRegistry();
                                                // A fresh handler bound to this socket is registered
                                                // under the wildcard pattern, so every request
                                                // target reaches handle and the handler knows which
                                                // connection to record with its session.
                                                RequestHandler reqHandler = new RequestHandler(socket);
                                                reqistry.register("*", reqHandler);

                                                // Set up the HTTP service
                                                HttpService httpService = new HttpService(
                                                        httpproc,
                                                        new DefaultConnectionReuseStrategy(),
                                                        new DefaultHttpResponseFactory());
                                                httpService.setHandlerResolver(reqistry);

                                                HttpParams params = new BasicHttpParams();
                                                params
                                                        .setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 10000)
                                                        .setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 8 * 1024)
                                                        .setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, false)
                                                        .setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, false);
                                                try {
                                                    DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
                                                    conn.bind(socket, params);
                                                    HttpContext httpContext = new BasicHttpContext(null);
                                                    try {
                                                        // handleRequest processes exactly one request, so
                                                        // each connection carries a single exchange before
                                                        // its socket is closed.
                                                        httpService.handleRequest(conn, httpContext);
                                                    } catch (HttpException e) {
                                                        throw new IOException(e.getMessage());
                                                    }
                                                    socket.close();
                                                } finally {
                                                    // The socket is unregistered whether or not the
                                                    // exchange succeeded; a handler that found no
                                                    // session has nothing to remove.
                                                    if(reqHandler.session != null) reqHandler.session.connections.remove(socket);
                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    workerThreads.add(worker);
                                    worker.start();

                                } catch (InterruptedIOException e) {
                                    // An accept timeout surfaces as SocketTimeoutException, a
                                    // subclass of InterruptedIOException, and simply loops back to
                                    // recheck the server socket.
                                    continue;
                                } catch (SocketException e) {
                                    Log.d(HttpServerTransfer.class.getName(), "accept exception: " + e.getMessage());
                                    // Closing the server socket in release produces this
                                    // SocketException, and it ends the accept thread.
                                    break;
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                acceptThread.start();
            }
            refCount++;
            counted = true;
        }

        // Polls every 500 ms for up to 20 * 60 * 30 = 36000 rounds, at least five hours, and stops
        // as soon as every segment URL has been served. Whenever no connection is open it first
        // calls waitForRequests, and a false result from it aborts the run with a timeout.
        try {
            int wait = 0;
            int waitLimit = 20 * 60 * 30;
            while(wait < waitLimit){
                if(connections.size() == 0) {
                    if (!waitForRequests()) {
                        throw new IOException("Passive wait timeout");
                    }
                }
                if(servedUrls.size() == segments.size()){
                    break;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                wait++;
            }
            // If cancelled is set when polling stops, the run fails even when every URL was marked
            // served.
            if (cancelled.get()) throw new IOException("Closed session");
        } finally {
            // cancel runs on every exit path, so any connection still open for this session is
            // closed before the shared server is released.
            cancel();
            if (counted) release();
        }
    }
}
