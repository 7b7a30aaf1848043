package com.norlano.udbc.se.tree;

/**
 * Marker sub-interface of RemoveableTreeObject.
 */
public interface PermittedRemoveableTreeObject extends RemoveableTreeObject {
}
