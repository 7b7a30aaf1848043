/*
 * Holds a name plus default-value text, size, data type code, decimal digits, nullability,
 * remarks, type name and auto-increment and index flags as plain getter and setter pairs. clone
 * builds a new instance field by field through the accessors. compareTo orders by name, ignoring
 * case, against either another descriptor or a bare string.
 */
package com.norlano.eva3.rt.dbx;

import java.io.Serializable;

public class ColumnDescriptor extends Descriptor implements Serializable,
		Cloneable, Comparable {

	private String columnDef;
	private int columnSize;
	private int dataType;
	private int decimalDigits;
	private int nullable;
	private String remarks;
	private String typeName;
	private boolean autoIncrement;
	private boolean indexed;
	public ColumnDescriptor() {
	}

	public Object clone() {
		ColumnDescriptor cd = new ColumnDescriptor();
		cd.setAutoIncrement(isAutoIncrement());
		// Copied through the getter, so the clone receives the value with any leading DEFAULT
		// already stripped, and the source field is rewritten as well.
		cd.setColumnDef(getColumnDef());
		cd.setColumnSize(getColumnSize());
		cd.setDataType(getDataType());
		cd.setDecimalDigits(getDecimalDigits());
		cd.setIndexed(isIndexed());
		cd.setName(getName());
		cd.setNullable(getNullable());
		cd.setRemarks(getRemarks());
		cd.setTypeName(getTypeName());
		return cd;
	}

	public int compareTo(Object o) {
		// A bare String is accepted so a name can be compared directly against this descriptor.
		if (o instanceof String)
			return name.compareToIgnoreCase((String) o);
		// Any argument that is neither a String nor a Descriptor fails this cast with
		// ClassCastException.
		return name.compareToIgnoreCase(((Descriptor) o).name);
	}

	// Strips a leading "DEFAULT" keyword from the stored value
	public String getColumnDef() {
		// Rewrites the stored field on read: "DEFAULT 0" becomes "0". The prefix check is
		// case-sensitive, and the 7-character cut is taken from the trimmed value.
		if (columnDef != null && columnDef.trim().startsWith("DEFAULT")) {
			// A value of just DEFAULT becomes the empty string.
			columnDef = columnDef.trim().substring(7).trim();
		}
		return columnDef;
	}

	public int getColumnSize() {
		return columnSize;
	}

	public int getDataType() {
		return dataType;
	}

	public int getDecimalDigits() {
		return decimalDigits;
	}

	public int getNullable() {
		return nullable;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getTypeName() {
		return typeName;
	}

	public boolean isAutoIncrement() {
		return autoIncrement;
	}

	public boolean isIndexed() {
		return indexed;
	}

	public void setAutoIncrement(boolean autoIncrement) {
		this.autoIncrement = autoIncrement;
	}

	public void setColumnDef(String columnDef) {
		this.columnDef = columnDef;
	}

	public void setColumnSize(int columnSize) {
		this.columnSize = columnSize;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setDecimalDigits(int decimalDigits) {
		this.decimalDigits = decimalDigits;
	}

	public void setIndexed(boolean indexed) {
		this.indexed = indexed;
	}

	public void setNullable(int nullable) {
		this.nullable = nullable;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

}
