/*
 * Wraps one shared Gson instance that has a custom TypeAdapter for Bundle. Both fromJson and
 * toJson go through it, so any Bundle field inside a mapped object uses that adapter. Other fields
 * are mapped by Gson's default field-name rules. Writing turns each Bundle value into its
 * String.valueOf text, and reading stores every value with putString, so non-string values come
 * back as strings. For example, an int 5 is written as "5" and read back as the String "5".
 */
package com.raldarel.aggregate.api.utils;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Maps JSON text to and from objects by field name. A Bundle is written as an object of strings
 * and read back with putString, so an SnsInfo goes to the game and comes back whole.
 */
public class JSONHelper {

    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Bundle.class, new TypeAdapter<Bundle>() {
                @Override
                public void write(JsonWriter out, Bundle bundle) throws IOException {
                    // A null Bundle is written as JSON null, and read turns JSON null back into a
                    // null Bundle, so null survives the round trip.
                    if (bundle == null) {
                        out.nullValue();
                        return;
                    }
                    out.beginObject();
                    for (String key : bundle.keySet()) {
                        Object value = bundle.get(key);
                        // A null value is written as JSON null. Any other value is written as its
                        // string form, e.g. a Long 12 becomes "12".
                        out.name(key).value(value == null ? null : String.valueOf(value));
                    }
                    out.endObject();
                }

                @Override
                public Bundle read(JsonReader in) throws IOException {
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        return null;
                    }
                    Bundle bundle = new Bundle();
                    in.beginObject();
                    while (in.hasNext()) {
                        String key = in.nextName();
                        // A null member is kept as a key with a null String rather than dropped.
                        if (in.peek() == JsonToken.NULL) {
                            in.nextNull();
                            bundle.putString(key, null);
                        } else {
                            // nextString also accepts a JSON number and returns its text, so
                            // {"a":1} reads as the String "1". A nested object, an array or a
                            // boolean makes it throw.
                            bundle.putString(key, in.nextString());
                        }
                    }
                    in.endObject();
                    return bundle;
                }
            })
            .create();

    /**
     * Gson returns null for a null json argument.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
