/*
 * Gson adapter that reads a JSON value as text and turns it into an Integer: null gives null, an
 * empty string gives 0, and text that does not parse gives null. Any Number is written back
 * unchanged.
 */
package com.welmero.sbregistration.gsonAdapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class IntegerTypeAdapter extends TypeAdapter<Number> {

    @Override
    public Number read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        // nextString also accepts a numeric token, so 42 and "42" both give 42, while "4.5" or a
        // value beyond int range throws and yields null.
        try {
            String value = reader.nextString();
            if("".equals(value)){
                return 0;
            }else{
                return Integer.parseInt(value);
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
