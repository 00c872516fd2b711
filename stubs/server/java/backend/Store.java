// Stands in for the data side of the app's backend (/ceshi1/...), which can't be had here.
// Loads every *.json seed file of the data folder (each an object of named tables and objects),
// keeps it in memory for one server instance, and holds uploads and SMS codes in memory too.
// Nothing is written back to the seed files.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

final class Store {
    final File dir;
    private final Map<String, JsonArray> tables = new HashMap<String, JsonArray>();
    private final Map<String, JsonObject> objects = new HashMap<String, JsonObject>();
    /** Uploaded files by path under /ceshi1/ (e.g. heads/x.png). */
    final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    /** SMS codes by phone number. */
    final Map<String, String> codes = new HashMap<String, String>();

    Store(File dir) throws IOException {
        this.dir = dir;
        File[] files = dir.listFiles();
        if (files == null) throw new IOException("no data folder: " + dir.getAbsolutePath());
        Arrays.sort(files);
        for (File f : files) {
            if (!f.isFile() || !f.getName().endsWith(".json")) continue;
            Reader r = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8);
            try {
                for (Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonArray()) tables.put(e.getKey(), e.getValue().getAsJsonArray());
                    else if (e.getValue().isJsonObject()) objects.put(e.getKey(), e.getValue().getAsJsonObject());
                }
            } finally {
                r.close();
            }
        }
        // Every loan application carries every key its readers ask for.
        for (JsonObject a : rows("applications")) fill(a, object("loanDefaults"));
    }

    static void fill(JsonObject target, JsonObject defaults) {
        for (Entry<String, JsonElement> e : defaults.entrySet())
            if (!target.has(e.getKey())) target.add(e.getKey(), e.getValue().deepCopy());
    }

    JsonObject object(String name) {
        JsonObject o = objects.get(name);
        return o == null ? new JsonObject() : o;
    }

    JsonArray table(String name) {
        JsonArray a = tables.get(name);
        if (a == null) tables.put(name, a = new JsonArray());
        return a;
    }

    List<JsonObject> rows(String table) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : table(table)) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        return out;
    }

    /** Rows whose field equals value (as text). */
    List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : rows(table)) if (str(o, field).equals(value)) out.add(o);
        return out;
    }

    JsonObject find(String table, String field, String value) {
        List<JsonObject> l = where(table, field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    void remove(String table, JsonObject row) {
        table(table).remove(row);
    }

    /** One more than the largest numeric id of the table. */
    String nextId(String table) {
        long max = 0;
        for (JsonObject o : rows(table)) {
            try { max = Math.max(max, Long.parseLong(str(o, "id"))); } catch (NumberFormatException ignored) { }
        }
        return String.valueOf(max + 1);
    }

    /** A user by user name or phone number. */
    JsonObject user(String nameOrPhone) {
        if (nameOrPhone == null || nameOrPhone.isEmpty()) return null;
        JsonObject u = find("users", "name", nameOrPhone);
        return u != null ? u : find("users", "mobilenumber", nameOrPhone);
    }

    /** A stored file by its path under /ceshi1/: an upload, else a file under data/files. */
    byte[] file(String rel) throws IOException {
        byte[] up = uploads.get(rel);
        if (up != null) return up;
        File root = new File(dir, "files").getCanonicalFile();
        File f = new File(root, rel).getCanonicalFile();
        if (!f.getPath().startsWith(root.getPath() + File.separator) || !f.isFile()) return null;
        return Files.readAllBytes(f.toPath());
    }

    /** Text of a field; "" when missing or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
