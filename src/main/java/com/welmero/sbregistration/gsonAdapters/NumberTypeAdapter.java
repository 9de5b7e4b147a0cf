package com.welmero.sbregistration.gsonAdapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads JSON values as numbers the way IntegerTypeAdapter does: JSON null gives null, an empty
 * string gives 0, and text that {@link #parse} refuses gives null.
 */
public abstract class NumberTypeAdapter extends TypeAdapter<Number> {

    /** The number that the text stands for; "" is 0. */
    public abstract Number parse(String value);

    @Override
    public Number read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        try {
            return parse(reader.nextString());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public void write(JsonWriter writer, Number value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }
        writer.value(value);
    }
}
