/*
 * Stand-in for the OpenWeatherMap forecast service (api.openweathermap.org), which cannot be
 * reached from here. It answers GET /data/2.5/forecast?id=<city id>&appid=... with the forecast
 * that its data folder holds for that city id, the file <city id>.json, as the real service gives
 * it ({"list": [...]}). An id with no file gets 404.
 *
 * The app's request keeps its own URL: the JVM is pointed at this server as its HTTPS proxy
 * (https.proxyHost, https.proxyPort), and the server's certificate for api.openweathermap.org,
 * made by createKeys with the JDK's keytool, is trusted through javax.net.ssl.trustStore.
 *
 *   java -cp target/classes openweathermap.ForecastServer <port> <data folder> <key folder>
 * makes the keys in the folder when they are not there yet, prints the JVM settings to use, and
 * serves until it is stopped.
 */
package openweathermap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class ForecastServer {

    public static final String HOST = "api.openweathermap.org";
    public static final String PASSWORD = "standin";

    private final File forecasts;
    private final SSLContext tls;
    private final ServerSocket listener;

    public ForecastServer(int port, File dataFolder, File keyFolder) throws Exception {
        forecasts = dataFolder;
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(keyFolder, "server.p12"))) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        managers.init(keys, PASSWORD.toCharArray());
        tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(managers.getKeyManagers(), null, null);
        listener = new ServerSocket(port, 16, InetAddress.getLoopbackAddress());
    }

    /** The port the server listens on, on the loopback address. */
    public int getPort() {
        return listener.getLocalPort();
    }

    /** Serves connections on a background thread until stop. */
    public ForecastServer start() {
        Thread loop = new Thread(() -> {
            while (!listener.isClosed()) {
                try {
                    Socket client = listener.accept();
                    new Thread(() -> serve(client)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "ForecastServer");
        loop.setDaemon(true);
        loop.start();
        return this;
    }

    public void stop() throws IOException {
        listener.close();
    }

    private void serve(Socket client) {
        try (Socket proxied = client) {
            BufferedReader request = new BufferedReader(new InputStreamReader(proxied.getInputStream(), StandardCharsets.ISO_8859_1));
            String connect = request.readLine();
            skipHeaders(request);
            OutputStream out = proxied.getOutputStream();
            if (connect == null || !connect.startsWith("CONNECT " + HOST + ":443 ")) {
                out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            try (SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(proxied, HOST, 443, false)) {
                secure.setUseClientMode(false);
                BufferedReader https = new BufferedReader(new InputStreamReader(secure.getInputStream(), StandardCharsets.UTF_8));
                String get = https.readLine();
                skipHeaders(https);
                answer(get, secure.getOutputStream());
            }
        } catch (Exception e) {
            // The client went away: nothing to answer.
        }
    }

    private static void skipHeaders(BufferedReader in) throws IOException {
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
            // headers are not used
        }
    }

    private void answer(String requestLine, OutputStream out) throws IOException {
        int status = 404;
        String body = "{\"cod\":\"404\",\"message\":\"city not found\"}";
        String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
        if (parts.length == 3 && parts[0].equals("GET")) {
            URI uri = URI.create(parts[1]);
            String id = parameter(uri.getRawQuery(), "id");
            File forecast = id == null || !id.matches("[0-9]+") ? null : new File(forecasts, id + ".json");
            if (uri.getPath().equals("/data/2.5/forecast") && forecast != null && forecast.isFile()) {
                status = 200;
                body = new String(Files.readAllBytes(forecast.toPath()), StandardCharsets.UTF_8);
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: application/json\r\n"
                + "Content-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(bytes);
        out.flush();
    }

    private static String parameter(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    /**
     * Makes, with the JDK's keytool, the server's key and certificate for api.openweathermap.org
     * (server.p12) and a trust store that trusts it (trust.p12), in the folder, unless they are
     * there already.
     */
    public static void createKeys(File folder) throws Exception {
        File server = new File(folder, "server.p12");
        File trust = new File(folder, "trust.p12");
        if (server.exists() && trust.exists()) {
            return;
        }
        folder.mkdirs();
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        File cert = new File(folder, "server.cer");
        keytool(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + HOST, "-ext", "san=dns:" + HOST, "-keystore", server.getPath(),
                "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD);
        keytool(keytool, "-exportcert", "-alias", "server", "-keystore", server.getPath(), "-storepass", PASSWORD,
                "-file", cert.getPath());
        keytool(keytool, "-importcert", "-noprompt", "-alias", "server", "-file", cert.getPath(),
                "-keystore", trust.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD);
    }

    private static void keytool(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        byte[] output = process.getInputStream().readAllBytes();
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + new String(output, StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws Exception {
        File keys = new File(args[2]);
        createKeys(keys);
        ForecastServer server = new ForecastServer(Integer.parseInt(args[0]), new File(args[1]), keys).start();
        System.out.println("Forecast stand-in on 127.0.0.1:" + server.getPort() + ". Run the app's JVM with\n"
                + "  -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + server.getPort()
                + " -Djavax.net.ssl.trustStore=" + new File(keys, "trust.p12").getAbsolutePath()
                + " -Djavax.net.ssl.trustStorePassword=" + PASSWORD + " -Djavax.net.ssl.trustStoreType=PKCS12");
        Thread.currentThread().join();
    }
}
