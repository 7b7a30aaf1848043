package com.norlano.eva3.rt.dbx;

/**
 * InternalViewDescriptor: a view with an editable name, as InternalTableDescriptor is to
 * TableDescriptor.
 */
public class InternalViewDescriptor extends ViewDescriptor {
	/**
	 * For field alias
	 */
	private String DBViewName;

	/**
	 * Returns null until setEditableName has been called.
	 */
	public String getEditableName() {
		return DBViewName;
	}

	public void setEditableName(String editableName) {
		DBViewName = editableName;
	}
}
