package com.norlano.eva3.rt.dbx;

import java.io.Serializable;

/**
 * The name that every descriptor carries. Serializable, as descriptors travel through the
 * clipboard and drag and drop.
 */
public class Descriptor implements Serializable {
    protected String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
