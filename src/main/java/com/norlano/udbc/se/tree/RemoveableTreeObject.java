/*
 * Tree nodes that remove themselves, given the viewer they belong to.
 */
package com.norlano.udbc.se.tree;

public interface RemoveableTreeObject {
	public void removeObject(TreeViewer tree) ;
}
