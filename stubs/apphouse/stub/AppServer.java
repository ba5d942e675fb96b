// Stand-in for the app's server at https://www.apphouse.example/apps/... (the feedback form that
// frontpage.send_feedback posts to appfeedback.php, and the token registrations ServerUtilities
// posts). It is a small HTTPS server (the JDK's com.sun.net.httpserver) on 127.0.0.1 that accepts
// a request on any path, decodes its application/x-www-form-urlencoded body, keeps each form in
// memory (received()), prints one line per form and answers 200 "OK".
//
// The code's URL is reached unchanged: a self-signed certificate for www.apphouse.example is made
// with the JDK's keytool and put in a truststore, and a hosts file maps www.apphouse.example (and
// localhost) to 127.0.0.1. The client JVM is started with
//   -Djdk.net.hosts.file=<hosts file>
//   -Djavax.net.ssl.trustStore=<truststore> -Djavax.net.ssl.trustStorePassword=changeit
// and the files are written at those same paths (read from the same properties; without them
// target/apphouse/hosts and target/apphouse/truststore.jks). The key pair's keystore goes next to
// the truststore; once made, the files are kept and reused.
//
// The JVM reads the truststore once, at its first HTTPS use, and the hosts file at each lookup, so
// the files must be there before then: the build makes them before the tests run
// ("AppServer --files", see pom.xml), and start() makes them if they are missing.
//
// By hand: java -cp target/classes apphouse.stub.AppServer [port]   (default 443; runs until killed)
package apphouse.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public final class AppServer {

    public static final String HOST = "www.apphouse.example";
    public static final int DEFAULT_PORT = 443;

    private static final String CERT_ALIAS = "apphouse-stub";

    /** One form the server received: the request path and its fields in the order sent. */
    public static final class Form {
        public final String path;
        public final Map<String, String> fields;

        Form(String path, Map<String, String> fields) {
            this.path = path;
            this.fields = Collections.unmodifiableMap(new LinkedHashMap<String, String>(fields));
        }

        @Override
        public String toString() {
            return "POST " + path + " " + fields;
        }
    }

    private static final List<Form> RECEIVED = new CopyOnWriteArrayList<Form>();
    private static HttpsServer server;

    private AppServer() {
    }

    /** Starts the server on 127.0.0.1:443, or does nothing if it is already running. */
    public static void start() {
        start(DEFAULT_PORT);
    }

    /** Starts the server on 127.0.0.1:port, or does nothing if it is already running (on any port). */
    public static synchronized void start(int port) {
        if (server != null) {
            return;
        }
        try {
            Path keyStore = makeFiles();
            InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
            HttpsServer s = HttpsServer.create(new InetSocketAddress(loopback, port), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(serverContext(keyStore)));
            s.createContext("/", new FormHandler());
            s.start();
            server = s;
        } catch (IOException e) {
            throw new UncheckedIOException("AppServer could not start on port " + port, e);
        }
    }

    /** Stops the server if it is running. The recorded forms are kept. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The forms received so far, oldest first (a copy). */
    public static List<Form> received() {
        return Collections.unmodifiableList(new ArrayList<Form>(RECEIVED));
    }

    /** Forgets the forms received so far. */
    public static void clear() {
        RECEIVED.clear();
    }

    /** "AppServer [port]" runs the server until killed; "AppServer --files" only makes its files. */
    public static void main(String[] args) throws IOException, InterruptedException {
        if (args.length > 0 && args[0].equals("--files")) {
            makeFiles();
            return;
        }
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("AppServer: listening on https://" + HOST + (port == 443 ? "" : ":" + port)
                + "/ (127.0.0.1:" + port + "); clients need -Djdk.net.hosts.file=" + hostsFilePath()
                + " -Djavax.net.ssl.trustStore=" + trustStorePath()
                + " -Djavax.net.ssl.trustStorePassword=" + PASSWORD);
        Thread.currentThread().join();
    }

    // ---- certificate, truststore and hosts file ----

    private static final String PASSWORD = System.getProperty("javax.net.ssl.trustStorePassword", "changeit");

    private static Path trustStorePath() {
        return Paths.get(System.getProperty("javax.net.ssl.trustStore", "target/apphouse/truststore.jks")).toAbsolutePath();
    }

    private static Path hostsFilePath() {
        return Paths.get(System.getProperty("jdk.net.hosts.file", "target/apphouse/hosts")).toAbsolutePath();
    }

    /** Makes the key pair and truststore unless both are there, and the hosts file; returns the keystore. */
    private static synchronized Path makeFiles() throws IOException {
        Path trustStore = trustStorePath();
        Path keyStore = trustStore.resolveSibling("apphouse-key.p12");
        if (!Files.exists(keyStore) || !Files.exists(trustStore)) {
            Files.createDirectories(trustStore.getParent());
            Path cert = trustStore.resolveSibling("apphouse-server.pem");
            Files.deleteIfExists(keyStore);
            keytool(true, "-genkeypair", "-alias", CERT_ALIAS, "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=" + HOST,
                    "-ext", "SAN=dns:" + HOST + ",dns:localhost,ip:127.0.0.1",
                    "-keystore", keyStore.toString(), "-storetype", "PKCS12",
                    "-storepass", PASSWORD, "-keypass", PASSWORD);
            keytool(true, "-exportcert", "-rfc", "-alias", CERT_ALIAS,
                    "-keystore", keyStore.toString(), "-storetype", "PKCS12", "-storepass", PASSWORD,
                    "-file", cert.toString());
            // Replace only this server's entry; anything else in the truststore stays.
            keytool(false, "-delete", "-alias", CERT_ALIAS, "-keystore", trustStore.toString(), "-storepass", PASSWORD);
            keytool(true, "-importcert", "-noprompt", "-alias", CERT_ALIAS, "-file", cert.toString(),
                    "-keystore", trustStore.toString(), "-storetype", "JKS", "-storepass", PASSWORD);
        }
        List<String> lines = new ArrayList<String>();
        lines.add("127.0.0.1 " + HOST);
        lines.add("127.0.0.1 localhost");
        // With a hosts file the JVM resolves only the names in it; InetAddress.getLocalHost() also
        // looks up this machine's own name, so that goes in too when it is known.
        String own = System.getenv("HOSTNAME");
        Path etcHostname = Paths.get("/etc/hostname");
        if (Files.isReadable(etcHostname)) {
            own = new String(Files.readAllBytes(etcHostname), StandardCharsets.UTF_8);
        }
        if (own != null && own.trim().length() > 0) {
            lines.add("127.0.0.1 " + own.trim());
        }
        Path hosts = hostsFilePath();
        Files.createDirectories(hosts.getParent());
        Files.write(hosts, lines, StandardCharsets.UTF_8);
        return keyStore;
    }

    private static SSLContext serverContext(Path keyStore) throws IOException {
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            InputStream in = Files.newInputStream(keyStore);
            try {
                keys.load(in, PASSWORD.toCharArray());
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            // The server asks for no client certificate, so it needs no trust managers of its own.
            context.init(kmf.getKeyManagers(), new TrustManager[0], null);
            // One engine now sets up the provider's TLS classes at once: the JDK's cannot set
            // themselves up later, while Robolectric has put Conscrypt first (during each test).
            context.createSSLEngine();
            return context;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AppServer could not load its key pair from " + keyStore, e);
        }
    }

    private static void keytool(boolean mustSucceed, String... args) throws IOException {
        List<String> command = new ArrayList<String>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(readAll(process.getInputStream()), Charset.defaultCharset());
        int exit;
        try {
            exit = process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while running keytool " + args[0], e);
        }
        if (mustSucceed && exit != 0) {
            throw new IOException("keytool " + args[0] + " failed (exit " + exit + "): " + output.trim());
        }
    }

    // ---- requests ----

    private static final class FormHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
                Map<String, String> fields = new LinkedHashMap<String, String>();
                for (String pair : body.split("&")) {
                    if (pair.isEmpty()) {
                        continue;
                    }
                    int eq = pair.indexOf('=');
                    String name = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    fields.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                }
                Form form = new Form(exchange.getRequestURI().getPath(), fields);
                RECEIVED.add(form);
                System.out.println("AppServer: " + form);
                byte[] ok = "OK\n".getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
                exchange.sendResponseHeaders(200, ok.length);
                OutputStream out = exchange.getResponseBody();
                out.write(ok);
                out.close();
            } finally {
                exchange.close();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
