package com.welmero.sbregistration.gsonAdapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads JSON values as Long: JSON null gives null, an empty string gives 0, and text that is
 * not a number gives null.
 */
public class LongTypeAdapter extends TypeAdapter<Number> {

    @Override
    public Number read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        try {
            String value = reader.nextString();
            if("".equals(value)){
                return 0L;
            }else{
                return Long.parseLong(value);
            }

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
