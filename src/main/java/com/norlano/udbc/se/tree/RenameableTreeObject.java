/*
 * Tree nodes that rename themselves, given the viewer they belong to.
 */
package com.norlano.udbc.se.tree;

public interface RenameableTreeObject {
	public void renameObject(TreeViewer tree) ;
}
