package com.welmero.sbregistration.models;

/**
 * An item of a spinner: an id and the text the spinner shows.
 */
public class SpinInfo {

    public int id;
    public String value;

    public SpinInfo(int id, String value) {
        this.id = id;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
