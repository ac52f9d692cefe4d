package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in for the app's backend: the server's data, in memory. It starts as a copy
 * of standin/seed.json: one JSON object whose sections are either one object ("config") or a list
 * of records ("doctors", "hospitals", "orders"...), each record a JsonObject the path handlers
 * read and change in place. In the seed, a date written "today", "today+N" or "today-N",
 * optionally followed by a time ("today+1 10:00:00"), becomes that day's date, so the seeded
 * orders and articles stay near the day the server runs.
 */
public class State {
    private static final Pattern DAY = Pattern.compile("today([+-]\\d+)?( \\d.*)?");

    private final JsonObject data;
    private final String baseUrl;

    State(JsonObject data, String baseUrl) {
        this.data = data;
        this.baseUrl = baseUrl;
    }

    static JsonObject readSeed() throws java.io.IOException {
        try (Reader in = new InputStreamReader(State.class.getResourceAsStream("/standin/seed.json"),
                StandardCharsets.UTF_8)) {
            return (JsonObject) resolveDays(JsonParser.parseReader(in));
        }
    }

    private static JsonElement resolveDays(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                entry.setValue(resolveDays(entry.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, resolveDays(array.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = DAY.matcher(e.getAsString());
            if (m.matches()) {
                Calendar day = Calendar.getInstance();
                day.add(Calendar.DAY_OF_MONTH, m.group(1) == null ? 0 : Integer.parseInt(m.group(1)));
                return new JsonPrimitive(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime())
                        + (m.group(2) == null ? "" : m.group(2)));
            }
        }
        return e;
    }

    /** A one-object section, such as "config". */
    public JsonObject obj(String section) {
        return data.getAsJsonObject(section);
    }

    /** The records of a list section (empty when the seed has none); changes to them are kept. */
    public List<JsonObject> list(String section) {
        List<JsonObject> records = new ArrayList<JsonObject>();
        if (data.has(section)) {
            for (JsonElement e : data.getAsJsonArray(section)) {
                records.add(e.getAsJsonObject());
            }
        }
        return records;
    }

    /** Adds a record at the end of a list section, which is made when the seed has none. */
    public void add(String section, JsonObject record) {
        if (!data.has(section)) {
            data.add(section, new JsonArray());
        }
        data.getAsJsonArray(section).add(record);
    }

    /** The "id" after the highest a list section's records have. */
    public String nextId(String section) {
        int id = 0;
        for (JsonObject record : list(section)) {
            id = Math.max(id, Integer.parseInt(str(record, "id")));
        }
        return String.valueOf(id + 1);
    }

    /** Removes a record from its list section. */
    public void remove(String section, JsonObject record) {
        data.getAsJsonArray(section).remove(record);
    }

    /** The first record of the section whose key holds the value, or null. */
    public JsonObject find(String section, String key, String value) {
        for (JsonObject record : list(section)) {
            if (str(record, key).equals(value)) {
                return record;
            }
        }
        return null;
    }

    /**
     * The URL of a picture this server serves: a name from the seed becomes BASE/img/NAME.png, a
     * name ending in .gif (an ad the app plays as a GIF) BASE/img/NAME.gif.
     */
    public String img(String name) {
        if (name.isEmpty() || name.startsWith("http://") || name.startsWith("https://")) {
            return name;
        }
        return baseUrl + "/img/" + name + (name.endsWith(".gif") ? "" : ".png");
    }

    /** The server's own address, http://127.0.0.1:PORT. */
    public String baseUrl() {
        return baseUrl;
    }

    /** The record's value under the key as text, "" when it has none. */
    public static String str(JsonObject record, String key) {
        JsonElement e = record == null ? null : record.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Now, as the app's dates are written: yyyy-MM-dd HH:mm:ss. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
