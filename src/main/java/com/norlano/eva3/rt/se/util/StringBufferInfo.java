package com.norlano.eva3.rt.se.util;

/**
 * This class represent a buffer of source text.
 */
public class StringBufferInfo {
    /**
     * Never assigned in this class, so getBuffer returns null until a subclass sets it.
     */
    protected StringBuffer buffer;

    public StringBuffer getBuffer() {
        return buffer;
    }
}
