/*
 * Tree nodes that open in a given viewer and report whether they are open.
 */
package com.norlano.udbc.se.tree;

public interface OpenableTreeObject {
	public void openNode(TreeViewer tree) ;
	public boolean isOpened();
}
