package com.norlano.udbc.se.tree;

/**
 * Marker interface for tree objects.
 */
public interface SingleRemoveableTreeObject {
}
