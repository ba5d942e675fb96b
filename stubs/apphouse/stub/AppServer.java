// Stand-in for the app's server at https://www.apphouse.example/apps/... (the feedback form that
// frontpage.send_feedback posts to appfeedback.php, and the token registrations ServerUtilities
// posts). It is a small HTTPS server (the JDK's com.sun.net.httpserver) on 127.0.0.1 that accepts
// a POST on any path, decodes its application/x-www-form-urlencoded body, keeps each form in
// memory (received()), prints one line per form and answers 200 "OK".
//
// The code's URL is reached unchanged: start() makes, with the JDK's keytool, a fresh self-signed
// certificate for www.apphouse.example, puts it in a truststore and writes a hosts file mapping
// www.apphouse.example (and localhost) to 127.0.0.1. The client JVM is started with
//   -Djdk.net.hosts.file=<hosts file>
//   -Djavax.net.ssl.trustStore=<truststore> -Djavax.net.ssl.trustStorePassword=changeit
// and start() writes the files at those same paths (read from the same properties; without them
// it uses target/apphouse/hosts and target/apphouse/truststore.jks and prints the flags to use).
// The key pair's own keystore and PEM file go next to the truststore.
//
// Order matters in one JVM: the JDK reads the hosts file at each lookup and the truststore when an
// SSLContext is first set up, so the files may be missing when the JVM starts, but start() must run
// before anything in that JVM initialises the default SSLContext (the first HTTPS use); after that
// the JVM keeps trusting whatever it loaded then. For the same reason the certificate is made only
// once per JVM: a start() after stop() reuses it, and a start() while running reuses the server.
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
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public final class AppServer {

    public static final String HOST = "www.apphouse.example";
    public static final int DEFAULT_PORT = 443;

    private static final String DEFAULT_HOSTS_FILE = "target/apphouse/hosts";
    private static final String DEFAULT_TRUSTSTORE = "target/apphouse/truststore.jks";
    private static final String HOSTS_MARKER = "# written by apphouse.stub.AppServer";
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
    private static SSLContext serverContext;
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
            if (serverContext == null) {
                serverContext = makeStores();
            }
            InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
            HttpsServer s = HttpsServer.create(new InetSocketAddress(loopback, port), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(serverContext));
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

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("AppServer: listening on https://" + HOST + (port == 443 ? "" : ":" + port)
                + "/ (127.0.0.1:" + port + "); clients need " + clientFlags());
        Thread.currentThread().join();
    }

    // ---- certificate, truststore and hosts file ----

    private static Path trustStorePath() {
        return Paths.get(System.getProperty("javax.net.ssl.trustStore", DEFAULT_TRUSTSTORE)).toAbsolutePath();
    }

    private static String trustStorePassword() {
        return System.getProperty("javax.net.ssl.trustStorePassword", "changeit");
    }

    private static Path hostsFilePath() {
        return Paths.get(System.getProperty("jdk.net.hosts.file", DEFAULT_HOSTS_FILE)).toAbsolutePath();
    }

    private static String clientFlags() {
        return "-Djdk.net.hosts.file=" + hostsFilePath()
                + " -Djavax.net.ssl.trustStore=" + trustStorePath()
                + " -Djavax.net.ssl.trustStorePassword=" + trustStorePassword();
    }

    /** Makes the key pair, truststore and hosts file; returns the server's SSLContext. */
    private static SSLContext makeStores() throws IOException {
        Path trustStore = trustStorePath();
        String trustPassword = trustStorePassword();
        if (trustStore.startsWith(Paths.get(System.getProperty("java.home")).toAbsolutePath())) {
            throw new IllegalStateException("AppServer will not write into the JDK's own truststore " + trustStore);
        }
        Path dir = trustStore.getParent();
        Files.createDirectories(dir);
        Path keyStore = dir.resolve("apphouse-server.p12");
        Path cert = dir.resolve("apphouse-server.pem");
        String keyPassword = UUID.randomUUID().toString();
        Files.deleteIfExists(keyStore);
        Files.deleteIfExists(cert);

        keytool(true, "-genkeypair", "-alias", CERT_ALIAS, "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=" + HOST,
                "-ext", "SAN=dns:" + HOST + ",dns:localhost,ip:127.0.0.1",
                "-keystore", keyStore.toString(), "-storetype", "PKCS12",
                "-storepass", keyPassword, "-keypass", keyPassword);
        keytool(true, "-exportcert", "-rfc", "-alias", CERT_ALIAS,
                "-keystore", keyStore.toString(), "-storetype", "PKCS12", "-storepass", keyPassword,
                "-file", cert.toString());
        if (Files.exists(trustStore)) {
            // Replace only this server's entry; anything else in the file stays.
            keytool(false, "-delete", "-alias", CERT_ALIAS,
                    "-keystore", trustStore.toString(), "-storepass", trustPassword);
            keytool(true, "-importcert", "-noprompt", "-alias", CERT_ALIAS, "-file", cert.toString(),
                    "-keystore", trustStore.toString(), "-storepass", trustPassword);
        } else {
            // JKS: its certificates can be read even when the client gives no truststore password.
            keytool(true, "-importcert", "-noprompt", "-alias", CERT_ALIAS, "-file", cert.toString(),
                    "-keystore", trustStore.toString(), "-storetype", "JKS", "-storepass", trustPassword);
        }
        writeHostsFile(hostsFilePath());

        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            InputStream in = Files.newInputStream(keyStore);
            try {
                keys.load(in, keyPassword.toCharArray());
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, keyPassword.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            // The server asks for no client certificate, so it needs no trust managers of its own.
            context.init(kmf.getKeyManagers(), new TrustManager[0], null);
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

    private static void writeHostsFile(Path hosts) throws IOException {
        if (Files.exists(hosts)) {
            List<String> old = Files.readAllLines(hosts, StandardCharsets.UTF_8);
            if (old.isEmpty() || !old.get(0).equals(HOSTS_MARKER)) {
                throw new IllegalStateException("AppServer will not overwrite a hosts file it did not write: " + hosts);
            }
        }
        List<String> lines = new ArrayList<String>();
        lines.add(HOSTS_MARKER);
        lines.add("127.0.0.1 " + HOST);
        lines.add("127.0.0.1 localhost");
        // With a hosts file the JVM resolves only the names in it; InetAddress.getLocalHost() also
        // looks up this machine's own name, so that goes in too when it is known.
        String own = machineName();
        if (own.length() > 0 && !own.equals("localhost") && !own.equals(HOST)) {
            lines.add("127.0.0.1 " + own);
        }
        Files.createDirectories(hosts.getParent());
        Files.write(hosts, lines, StandardCharsets.UTF_8);
    }

    private static String machineName() {
        Path etcHostname = Paths.get("/etc/hostname");
        try {
            if (Files.isReadable(etcHostname)) {
                String name = new String(Files.readAllBytes(etcHostname), StandardCharsets.UTF_8).trim();
                if (name.length() > 0) {
                    return name;
                }
            }
        } catch (IOException e) {
            // fall through to the environment
        }
        String env = System.getenv("HOSTNAME");
        return env == null ? "" : env.trim();
    }

    // ---- requests ----

    private static final class FormHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                    respond(exchange, 405, "only POST is accepted\n");
                    return;
                }
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                byte[] body = readAll(exchange.getRequestBody());
                if (contentType != null
                        && !contentType.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                    respond(exchange, 415, "only application/x-www-form-urlencoded is accepted\n");
                    return;
                }
                String charset = charsetOf(contentType);
                Map<String, String> fields = parseForm(new String(body, StandardCharsets.ISO_8859_1), charset);
                Form form = new Form(exchange.getRequestURI().getPath(), fields);
                RECEIVED.add(form);
                System.out.println("AppServer: " + form);
                respond(exchange, 200, "OK\n");
            } finally {
                exchange.close();
            }
        }
    }

    /** The charset parameter of a Content-Type header if it names a known charset, else UTF-8. */
    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase().startsWith("charset=")) {
                    String name = p.substring("charset=".length()).replace("\"", "").trim();
                    if (Charset.isSupported(name)) {
                        return name;
                    }
                }
            }
        }
        return "UTF-8";
    }

    /** Decodes "a=1&b=2" into an ordered map; a name sent twice keeps its last value. */
    private static Map<String, String> parseForm(String body, String charset) throws IOException {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, charset), URLDecoder.decode(value, charset));
        }
        return fields;
    }

    private static void respond(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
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
