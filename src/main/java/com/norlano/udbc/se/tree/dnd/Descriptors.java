/*
 * Serializable holder pairing an object array with a connection object for drag and drop;
 * everything stored must pass DescriptorTransfer's class check.
 */
package com.norlano.udbc.se.tree.dnd;

import java.io.Serializable;

public class Descriptors implements Serializable{
    public Object[] data;
    public Object connection;
    public Descriptors(){
        
    }
    public Descriptors(Object[] data,Object con){
        this.data=data;
        this.connection=con;
    }
    public String toString(){
        return getClass().getName()+" "+
        ((data==null)?"null":(data.length+""))+
        " "+connection;
    }
}
