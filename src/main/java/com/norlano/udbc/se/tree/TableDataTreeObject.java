/*
 * Tree nodes whose table data opens in the given viewer.
 */
package com.norlano.udbc.se.tree;

public interface TableDataTreeObject {
	public void openNode(TreeViewer tree) ;
}
