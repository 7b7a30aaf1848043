package com.norlano.udbc.se.tree;

import org.eclipse.swt.widgets.TreeItem;

/**
 * Node descriptor that can build view parts for itself, identified by IDs.
 */
public interface MultiViewedTreeDescriptorObject {

	public int[] getViewIDs();

	public int getViewCount();

	/**
	 * Takes the same kind of ID as createViewPart and getItem.
	 */
	public void disposeView(int ID);
    
	public TreeItem getItem(int id);

    /**
     * View part for supplied ID shall be created.
     */
    public void createViewPart(Object data, int ID);

}
