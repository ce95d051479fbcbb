/*
 * Immutable name and value for one response header. toString gives the name, a colon and a space,
 * then the value.
 */
package com.quamedex.bases.net.impl;

/**
 * One response header: a name and one of its values.
 */
public final class Header {
    public final String name;
    public final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return name + ": " + value;
    }
}
