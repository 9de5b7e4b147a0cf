package com.welmero.sbregistration.gsonAdapters;

/**
 * Reads JSON values as Double, for double fields (see NumberTypeAdapter).
 */
public class DoubleTypeAdapter extends NumberTypeAdapter {

    @Override
    public Number parse(String value) {
        return "".equals(value) ? 0d : Double.parseDouble(value);
    }
}
