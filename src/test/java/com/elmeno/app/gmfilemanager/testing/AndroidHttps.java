package com.elmeno.app.gmfilemanager.testing;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

/**
 * A device's https for the test JVM. Under Robolectric the app's https connections are the JDK's,
 * which refuses a request with no body once a streaming mode is set on it (Android sends such a
 * request as it is), and this machine has no name for a replacement server's host. install() puts
 * the JDK's own https under a handler that differs in these two: a streaming mode takes effect
 * only for a request with a body, and a host given to route() is reached on 127.0.0.1, trusting
 * the given TLS context for it.
 */
public final class AndroidHttps extends URLStreamHandler implements URLStreamHandlerFactory {

    private static final Map<String, SSLContext> ROUTES = new HashMap<>();
    private static URL jdk;

    /** Reaches host on 127.0.0.1 with trust, from now on. */
    public static synchronized void route(String host, SSLContext trust) throws IOException {
        if (jdk == null) {
            // Made before the factory is set: it keeps the JDK's handler, which new URLs take from it.
            jdk = new URL("https://localhost/");
            URL.setURLStreamHandlerFactory(new AndroidHttps());
        }
        ROUTES.put(host, trust);
    }

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        return protocol.equals("https") ? this : null;
    }

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        final String host = url.getHost();
        SSLContext trust;
        synchronized (AndroidHttps.class) {
            trust = ROUTES.get(host);
        }
        if (trust == null) {
            return new Connection(url, (HttpsURLConnection) new URL(jdk, url.toString()).openConnection());
        }
        HttpsURLConnection routed = (HttpsURLConnection) new URL(jdk,
                new URL("https", "127.0.0.1", url.getPort(), url.getFile()).toString()).openConnection();
        routed.setSSLSocketFactory(trust.getSocketFactory());
        routed.setHostnameVerifier((name, session) -> {
            try {
                return session.getPeerPrincipal().getName().equals("CN=" + host);
            } catch (SSLPeerUnverifiedException e) {
                return false;
            }
        });
        return new Connection(url, routed);
    }

    /** The JDK's connection, with the streaming mode held back until a body is asked for. */
    private static final class Connection extends HttpsURLConnection {

        private final HttpsURLConnection inner;
        private int chunkLength = -1;

        Connection(URL url, HttpsURLConnection inner) {
            super(url);
            this.inner = inner;
        }

        @Override
        public void setChunkedStreamingMode(int length) {
            chunkLength = length;
            if (inner.getDoOutput()) {
                inner.setChunkedStreamingMode(length);
            }
        }

        @Override
        public void setDoOutput(boolean output) {
            inner.setDoOutput(output);
            if (output && chunkLength != -1) {
                inner.setChunkedStreamingMode(chunkLength);
            }
        }

        @Override public boolean getDoOutput() { return inner.getDoOutput(); }
        @Override public void setFixedLengthStreamingMode(int length) { inner.setFixedLengthStreamingMode(length); }
        @Override public void setFixedLengthStreamingMode(long length) { inner.setFixedLengthStreamingMode(length); }
        @Override public void setDoInput(boolean input) { inner.setDoInput(input); }
        @Override public void setUseCaches(boolean useCaches) { inner.setUseCaches(useCaches); }
        @Override public void setConnectTimeout(int timeout) { inner.setConnectTimeout(timeout); }
        @Override public int getConnectTimeout() { return inner.getConnectTimeout(); }
        @Override public void setReadTimeout(int timeout) { inner.setReadTimeout(timeout); }
        @Override public int getReadTimeout() { return inner.getReadTimeout(); }
        @Override public void setInstanceFollowRedirects(boolean follow) { inner.setInstanceFollowRedirects(follow); }
        @Override public void setRequestMethod(String method) throws ProtocolException { inner.setRequestMethod(method); }
        @Override public String getRequestMethod() { return inner.getRequestMethod(); }
        @Override public void setRequestProperty(String key, String value) { inner.setRequestProperty(key, value); }
        @Override public void addRequestProperty(String key, String value) { inner.addRequestProperty(key, value); }
        @Override public String getRequestProperty(String key) { return inner.getRequestProperty(key); }
        @Override public Map<String, List<String>> getRequestProperties() { return inner.getRequestProperties(); }
        @Override public void setHostnameVerifier(HostnameVerifier verifier) { inner.setHostnameVerifier(verifier); }
        @Override public void setSSLSocketFactory(SSLSocketFactory factory) { inner.setSSLSocketFactory(factory); }
        @Override public void connect() throws IOException { inner.connect(); }
        @Override public void disconnect() { inner.disconnect(); }
        @Override public boolean usingProxy() { return inner.usingProxy(); }
        @Override public OutputStream getOutputStream() throws IOException { return inner.getOutputStream(); }
        @Override public InputStream getInputStream() throws IOException { return inner.getInputStream(); }
        @Override public InputStream getErrorStream() { return inner.getErrorStream(); }
        @Override public int getResponseCode() throws IOException { return inner.getResponseCode(); }
        @Override public String getResponseMessage() throws IOException { return inner.getResponseMessage(); }
        @Override public String getHeaderField(String name) { return inner.getHeaderField(name); }
        @Override public String getHeaderField(int n) { return inner.getHeaderField(n); }
        @Override public String getHeaderFieldKey(int n) { return inner.getHeaderFieldKey(n); }
        @Override public Map<String, List<String>> getHeaderFields() { return inner.getHeaderFields(); }
        @Override public String getCipherSuite() { return inner.getCipherSuite(); }
        @Override public Certificate[] getLocalCertificates() { return inner.getLocalCertificates(); }
        @Override public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException { return inner.getServerCertificates(); }
    }
}
