// Stand-in for the vendor's list server (its talk.php), written for this project: a small HTTP server
// on 127.0.0.1 that answers the three queries the app posts (versioncheck, updatelist, storeshot) from
// the data file stubs/talkserver/lists.txt, and appends each stored shot's query to a file.
package talkserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TalkServer {
    private static final Pattern TYPE = Pattern.compile("<type>(.*?)</type>");
    private final Properties versions = new Properties();
    private final List<String[]> guns = new ArrayList<>();
    private final List<String[]> pellets = new ArrayList<>();
    private final Path shots;
    private final HttpServer server;

    /** Starts the server on a free port, with the given data file and stored-shots file. */
    public TalkServer(Path data, Path shots) throws IOException {
        this.shots = shots;
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] keyValue = line.split("=", 2);
            if (line.startsWith("#") || keyValue.length < 2) {
                continue;
            }
            if (keyValue[0].equals("gun")) {
                guns.add(keyValue[1].split("\\|"));
            } else if (keyValue[0].equals("pellet")) {
                pellets.add(keyValue[1].split("\\|"));
            } else {
                versions.setProperty(keyValue[0], keyValue[1]);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/talk.php", exchange -> {
            String query = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = answer(query).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    /** The address the app's talkUrl setting takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/talk.php";
    }

    public void stop() {
        server.stop(0);
    }

    private String answer(String query) throws IOException {
        Matcher type = TYPE.matcher(query);
        String kind = type.find() ? type.group(1) : "";
        StringBuilder xml = new StringBuilder("<response>");
        if (kind.equals("versioncheck")) {
            xml.append("<package>");
            element(xml, "mobileversion", versions.getProperty("mobileversion"));
            element(xml, "gunlistversion", versions.getProperty("gunlistversion"));
            element(xml, "pelletlistversion", versions.getProperty("pelletlistversion"));
            xml.append("</package>");
        } else if (kind.equals("updatelist")) {
            for (String[] gun : guns) {
                record(xml, "gun", new String[] {"id", "make", "model", "pistol"}, gun);
            }
            for (String[] pellet : pellets) {
                record(xml, "pellet", new String[] {"id", "name", "caliber", "metric", "bc"}, pellet);
            }
            xml.append("<versions>");
            element(xml, "gunlistversion", versions.getProperty("gunlistversion"));
            element(xml, "pelletlistversion", versions.getProperty("pelletlistversion"));
            xml.append("</versions>");
        } else if (kind.equals("storeshot")) {
            synchronized (this) {
                Files.createDirectories(shots.toAbsolutePath().getParent());
                Files.writeString(shots, query + "\n", StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                element(xml, "stored", "" + Files.readAllLines(shots).size());
            }
        } else {
            element(xml, "error", "unknown query type " + kind);
        }
        return xml.append("</response>").toString();
    }

    private static void record(StringBuilder xml, String name, String[] fields, String[] values) {
        xml.append('<').append(name).append('>');
        for (int i = 0; i < fields.length; i++) {
            element(xml, fields[i], values[i]);
        }
        xml.append("</").append(name).append('>');
    }

    private static void element(StringBuilder xml, String name, String value) {
        xml.append('<').append(name).append('>')
                .append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                .append("</").append(name).append('>');
    }
}
