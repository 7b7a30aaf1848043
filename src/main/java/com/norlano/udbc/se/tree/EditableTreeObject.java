/*
 * Tree nodes that open an editor for themselves in a given viewer.
 */
package com.norlano.udbc.se.tree;

public interface EditableTreeObject {
	public void editObject(TreeViewer tree);
}
