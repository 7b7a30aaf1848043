/*
 * Lets callers use int keys by boxing each one with Integer.valueOf and passing it to Hashtable's
 * Object methods, so int and Integer keys reach the same entries.
 */
package com.norlano.eva3.rt;

import java.util.Hashtable;

/**
 * A Hashtable keyed by int; keys() enumerates the keys as Integers.
 */
public class IntHashtable extends Hashtable {

    public IntHashtable() {
        super();
    }

    public IntHashtable(int initialCapacity) {
        super(initialCapacity);
    }

    public Object get(int key) {
        // An Integer argument resolves to Hashtable.get(Object) without unboxing, so this calls
        // the inherited method rather than recursing; the other overloads below work the same way.
        return get(Integer.valueOf(key));
    }

    public Object put(int key, Object value) {
        return put(Integer.valueOf(key), value);
    }

    public Object remove(int key) {
        return remove(Integer.valueOf(key));
    }

    public boolean containsKey(int key) {
        return containsKey(Integer.valueOf(key));
    }
}
