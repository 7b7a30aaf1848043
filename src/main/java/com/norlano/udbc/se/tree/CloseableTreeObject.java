/*
 * Tree nodes that close in a given viewer and report whether they are open.
 */
package com.norlano.udbc.se.tree;

public interface CloseableTreeObject {
	public void closeNode(TreeViewer tree) ;
	public boolean isOpened();
}
