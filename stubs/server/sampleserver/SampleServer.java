/*
 * Stand-in for the servers the app calls, which cannot be had here: the episodes JSON store
 * (your-project-id.firebaseio.com), the OData API (api.example, quiz-api.example) and the audio and
 * thumbnail files. It answers on this machine, http on port 80 and https on 443, from the made-up
 * data in stubs/server/data.json and the files in stubs/server/files; every answer is computed from
 * that data and the request. The run points the host names here (target/network/hosts, see
 * scripts/test-network.sh). Tests and the start call start() inside the Robolectric JVM.
 */
package sampleserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SampleServer implements HttpHandler {
    private static final String RUNNING = "sampleserver.running";
    private static final File ROOT = new File("stubs/server");
    private static final char[] PASSWORD = "samplepass".toCharArray();
    private static final Pattern ENTITY = Pattern.compile("/odata/VOAEpisodes\\(([^)]*)\\)");
    private static final Pattern CONTAINS = Pattern.compile("contains\\((tolower\\()?(\\w+)\\)?,'((?:[^']|'')*)'\\)");
    /** The navigation properties of an episode, sent only when a request expands them. */
    private static final String[][] NAVIGATION = {{"Vocabularies", "Synonyms"}, {"Questions", "Answers"}};

    private final JSONObject tree;
    private final JSONArray episodes;

    private SampleServer(JSONObject data) throws JSONException {
        tree = data.getJSONObject("tree");
        episodes = data.getJSONArray("episodes");
    }

    /** Starts the server once per JVM; later calls find it running. */
    public static synchronized void start() throws Exception {
        if (System.getProperty(RUNNING) != null) {
            return;
        }
        SampleServer handler = new SampleServer(new JSONObject(new String(Files.readAllBytes(new File(ROOT, "data.json").toPath()), "UTF-8")));
        InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        http.createContext("/", handler);
        http.start();

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        FileInputStream keyFile = new FileInputStream("target/network/server.p12");
        try {
            keyStore.load(keyFile, PASSWORD);
        } finally {
            keyFile.close();
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", handler);
        https.start();
        System.setProperty(RUNNING, "true");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            Matcher entity = ENTITY.matcher(path);
            if (path.startsWith("/files/")) {
                sendFile(exchange, new File(new File(ROOT, "files"), path.substring("/files/".length())));
            } else if (entity.matches()) {
                JSONObject episode = findEpisode(entity.group(1).replace("'", ""));
                if (episode == null) {
                    send(exchange, 404, "{\"error\":\"no episode " + entity.group(1) + "\"}");
                } else {
                    send(exchange, 200, expand(episode, parameter(query, "$expand")).toString());
                }
            } else if (path.equals("/odata/VOAEpisodes")) {
                // Only one contains(Field,'text') or contains(tolower(Field),'text') call is
                // understood as $filter. Any other expression, such as eq or and, makes search
                // throw, and the client gets 500, where an OData service accepts the full filter
                // grammar. Options such as $top, $orderby and $select are ignored here, and so is
                // $expand on the collection.
                send(exchange, 200, new JSONObject().put("value", search(parameter(query, "$filter"))).toString());
            } else if (path.endsWith(".json")) {
                // Only the path is read and the method is not checked, so a write gets the same
                // answer as a read. The Firebase REST API also stores data on PUT, POST, PATCH and
                // DELETE, and takes query parameters such as orderBy, limitToFirst and shallow,
                // all of which are ignored here.
                send(exchange, 200, lookUp(path.substring(1, path.length() - ".json".length())));
            } else {
                send(exchange, 404, "{\"error\":\"unknown path\"}");
            }
        } catch (JSONException e) {
            // The error member here is a plain string, whereas OData services send it as an object
            // with a code and a message.
            send(exchange, 500, "{\"error\":\"" + e.getMessage().replace("\"", "'") + "\"}");
        } finally {
            exchange.close();
        }
    }

    /** The JSON store: the node at the path, its episode ids replaced by the episodes, or null. */
    private String lookUp(String path) throws JSONException {
        Object node = tree;
        for (String part : path.split("/")) {
            if (!(node instanceof JSONObject) || !((JSONObject) node).has(part)) {
                return "null";
            }
            node = ((JSONObject) node).get(part);
        }
        return resolve(node).toString();
    }

    private Object resolve(Object node) throws JSONException {
        if (node instanceof JSONArray) {
            JSONArray ids = (JSONArray) node;
            JSONArray list = new JSONArray();
            for (int i = 0; i < ids.length(); i++) {
                list.put(expand(findEpisode(ids.getString(i)), null));
            }
            return list;
        }
        JSONObject object = (JSONObject) node;
        JSONObject resolved = new JSONObject();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            resolved.put(key, resolve(object.get(key)));
        }
        return resolved;
    }

    /** The collection, filtered by contains(Field,'text') or contains(tolower(Field),'text'). */
    private JSONArray search(String filter) throws JSONException {
        Matcher contains = filter == null ? null : CONTAINS.matcher(filter.trim());
        if (contains != null && !contains.matches()) {
            throw new JSONException("unsupported filter " + filter);
        }
        JSONArray found = new JSONArray();
        for (int i = 0; i < episodes.length(); i++) {
            JSONObject episode = episodes.getJSONObject(i);
            if (contains != null) {
                String value = episode.optString(contains.group(2), "");
                if (contains.group(1) != null) value = value.toLowerCase();
                if (!value.contains(contains.group(3).replace("''", "'"))) continue;
            }
            found.put(expand(episode, null));
        }
        return found;
    }

    /** A copy of the episode holding only the navigation properties that $expand names. */
    private static JSONObject expand(JSONObject episode, String expand) throws JSONException {
        JSONObject copy = new JSONObject(episode.toString());
        for (String[] navigation : NAVIGATION) {
            if (expand == null || !expand.contains(navigation[0])) {
                copy.remove(navigation[0]);
            } else if (!expand.contains(navigation[1])) {
                JSONArray items = copy.getJSONArray(navigation[0]);
                for (int i = 0; i < items.length(); i++) {
                    items.getJSONObject(i).remove(navigation[1]);
                }
            }
        }
        return copy;
    }

    private JSONObject findEpisode(String id) throws JSONException {
        for (int i = 0; i < episodes.length(); i++) {
            if (episodes.getJSONObject(i).getString("Id").equals(id)) {
                return episodes.getJSONObject(i);
            }
        }
        return null;
    }

    private static String parameter(String query, String name) throws IOException {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0 && URLDecoder.decode(pair.substring(0, equals), "UTF-8").equals(name)) {
                return URLDecoder.decode(pair.substring(equals + 1), "UTF-8");
            }
        }
        return null;
    }

    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile() || !file.getCanonicalPath().startsWith(ROOT.getCanonicalPath())) {
            send(exchange, 404, "{\"error\":\"no file\"}");
            return;
        }
        String type = file.getName().endsWith(".png") ? "image/png" : "audio/mpeg";
        reply(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        reply(exchange, status, "application/json; charset=utf-8", json.getBytes("UTF-8"));
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream output = exchange.getResponseBody();
        output.write(body);
        output.close();
    }
}
