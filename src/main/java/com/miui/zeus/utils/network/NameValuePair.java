package com.miui.zeus.utils.network;

/**
 * An immutable name and value, used as a header or request parameter; the value may be empty.
 */
public class NameValuePair {
    private final String name;
    private final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }
}
