/*
 * Holds a database type name, its java.sql.Types code and a length; only getters are exposed, so
 * values stay fixed after construction.
 */
package com.norlano.udbc.se.types;

public class Type {
    private int type;
    private String typeName;
    private int length;

    public  int getType() {
        return type;
    }

    public  String getTypeName() {
        return typeName;
    }

    public  int getLength() {
        return length;
    }

    public Type(String typeName,int type,int length){
        this.type = type;
        this.typeName = typeName;
        this.length = length;
    }
}
