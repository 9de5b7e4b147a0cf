package com.welmero.sbregistration.gsonAdapters;

/**
 * Reads JSON values as Long, for long fields (see NumberTypeAdapter).
 */
public class LongTypeAdapter extends NumberTypeAdapter {

    @Override
    public Number parse(String value) {
        return "".equals(value) ? 0L : Long.parseLong(value);
    }
}
