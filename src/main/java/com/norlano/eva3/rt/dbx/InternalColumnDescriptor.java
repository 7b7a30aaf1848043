/*
 * Extends a column descriptor with an editable name, kept in dbColumnName, and a created flag that
 * starts false; clone copies the inherited column settings plus the editable name.
 */
package com.norlano.eva3.rt.dbx;

public class InternalColumnDescriptor extends ColumnDescriptor {
	/** if editing field */
	private String dbColumnName;
	// value by default
	private boolean created = false;

	public String getEditableName() {
		return dbColumnName;
	}

	public void setEditableName(String editableName) {
		dbColumnName = editableName;
	}

	/**
	 * The created flag is not among the copied values, so a clone reports false until setCreated
	 * is called.
	 */
	public Object clone() {
		InternalColumnDescriptor columnDescriptor = new InternalColumnDescriptor();
		columnDescriptor.setAutoIncrement(isAutoIncrement());
		columnDescriptor.setColumnDef(getColumnDef());
		columnDescriptor.setColumnSize(getColumnSize());
		columnDescriptor.setDataType(getDataType());
		columnDescriptor.setDecimalDigits(getDecimalDigits());
		columnDescriptor.setIndexed(isIndexed());
		columnDescriptor.setName(getName());
		columnDescriptor.setNullable(getNullable());
		columnDescriptor.setRemarks(getRemarks());
		columnDescriptor.setTypeName(getTypeName());
		columnDescriptor.setEditableName(getEditableName());
		return columnDescriptor;
	}

	public void setCreated(boolean created) {
		this.created = created;
	}

	public boolean getCreated() {
		return created;
	}
}
