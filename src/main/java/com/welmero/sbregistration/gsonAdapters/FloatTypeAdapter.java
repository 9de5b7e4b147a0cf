package com.welmero.sbregistration.gsonAdapters;

/**
 * Reads JSON values as Float, for float fields (see NumberTypeAdapter).
 */
public class FloatTypeAdapter extends NumberTypeAdapter {

    @Override
    public Number parse(String value) {
        return "".equals(value) ? 0f : Float.parseFloat(value);
    }
}
