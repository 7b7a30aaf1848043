/*
 * Declares importData, which hands an arbitrary object to the implementer.
 */
package com.norlano.udbc.se.tree.dnd;

public interface ImportParentTreeObject{
    
    public void importData(Object o);
}
