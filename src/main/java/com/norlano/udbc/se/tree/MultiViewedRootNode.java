package com.norlano.udbc.se.tree;

import org.eclipse.swt.widgets.Shell;

/**
 * A TreeViewer node that can build views for itself, identified by IDs.
 */
public interface MultiViewedRootNode {

    /**
     * View part for supplied ID.
     * Input tree and shell for initialization of view.
     */
	public void createView(Shell shell, TreeViewer tree, int ID);

	/**
	 * Is part view opened?
	 */
	public boolean isViewOpened();

}
