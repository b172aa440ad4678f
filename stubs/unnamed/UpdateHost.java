/*
 * Stand-in for the update host, an outside server: serves local files over HTTPS as
 * updates.example and www.updates.example. It listens on a port of this machine that the JVM
 * takes as its https proxy, answers CONNECT to those names on port 443 and ends TLS itself with
 * a certificate for them, which keytool generates and the JVM's HTTPS connections then trust.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public final class UpdateHost {
    private static final Map<String, File> files = new ConcurrentHashMap<>();
    private static SSLSocketFactory tls;

    /** Serves the file at the path, for example /payamyar.zip, starting the host on first use. */
    public static synchronized void serve(String path, File file) throws Exception {
        if (tls == null) start();
        files.put(path, file);
    }

    private static void start() throws Exception {
        File store = new File(Files.createTempDirectory("update-host").toFile(), "host.p12");
        char[] password = "update-host".toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "host", "-keyalg", "RSA", "-dname", "CN=updates.example",
                "-ext", "SAN=dns:updates.example,dns:www.updates.example", "-validity", "30",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", new String(password))
                .redirectErrorStream(true).start();
        String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) throw new IOException(output);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext server = SSLContext.getInstance("TLS");
        server.init(keyManagers.getKeyManagers(), null, null);
        tls = server.getSocketFactory();
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keys);
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, trust.getTrustManagers(), null);
        // Unlike reaching a real outside server, this replaces the JVM-wide default, so
        // HttpsURLConnection then trusts only this self-generated certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
        ServerSocket listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // Every HTTPS request from clients that read these proxy properties now passes through
        // this listener, and a CONNECT to any other host gets 502 Bad Gateway, so no other HTTPS
        // site is reachable that way.
        System.setProperty("https.proxyHost", listener.getInetAddress().getHostAddress());
        System.setProperty("https.proxyPort", String.valueOf(listener.getLocalPort()));
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = listener.accept();
                    new Thread(() -> answer(socket)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "update-host");
        accept.setDaemon(true);
        accept.start();
    }

    /** One proxied connection: the CONNECT, then one GET over TLS. */
    private static void answer(Socket socket) {
        try (Socket plain = socket) {
            String[] connect = head(plain.getInputStream()).split(" ");
            OutputStream out = plain.getOutputStream();
            if (!connect[0].equals("CONNECT") || !connect[1].matches("(www\\.)?updates\\.example:443")) {
                out.write("HTTP/1.1 502 Bad Gateway\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            // Each connection answers a single request and then closes; a method other than GET,
            // or a path that was not served, gets 404 with an empty body.
            try (SSLSocket secure = (SSLSocket) tls.createSocket(plain, "updates.example", 443, true)) {
                secure.setUseClientMode(false);
                String[] get = head(secure.getInputStream()).split(" ");
                File file = get[0].equals("GET") ? files.get(get[1]) : null;
                OutputStream body = secure.getOutputStream();
                String status = file == null ? "404 Not Found" : "200 OK";
                long length = file == null ? 0 : file.length();
                body.write(("HTTP/1.1 " + status + "\r\nContent-Length: " + length + "\r\nConnection: close\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII));
                if (file != null) Files.copy(file.toPath(), body);
                body.flush();
            }
        } catch (IOException e) {
            System.err.println("update host: " + e);
        }
    }

    /** Reads a request's head and returns its first line. */
    private static String head(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        while (head.size() < 4 || !head.toString(StandardCharsets.US_ASCII).endsWith("\r\n\r\n")) {
            int b = in.read();
            if (b < 0) throw new IOException("connection closed");
            head.write(b);
        }
        return head.toString(StandardCharsets.US_ASCII).split("\r\n")[0];
    }

    private UpdateHost() {
    }
}
