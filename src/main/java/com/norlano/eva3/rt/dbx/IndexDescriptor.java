/*
 * Describes one column of an index: column name, position in the index, sort string, filter
 * condition, qualifier, and whether the index is unique or the primary key, plus the name
 * inherited from Descriptor. Instances are copied with clone and ordered by index name through
 * compareTo.
 */
package com.norlano.eva3.rt.dbx;

import java.io.Serializable;

public class IndexDescriptor extends Descriptor implements Serializable, Cloneable, Comparable {
	private String columnName;
	private String filterCondition;
	private String indexQualifier;
	private short ordinalPosition;
	private String sort;
	private boolean unique;
	private boolean primaryKey;

	public String getColumnName() {
		return columnName;
	}

	public String getFilterCondition() {
		return filterCondition;
	}

	public String getIndexQualifier() {
		return indexQualifier;
	}

	public short getOrdinalPosition() {
		return ordinalPosition;
	}

	public String getSort() {
		return sort;
	}

	public boolean isUnique() {
		return unique;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public void setFilterCondition(String filterCondition) {
		this.filterCondition = filterCondition;
	}

	public void setIndexQualifier(String indexQualifier) {
		this.indexQualifier = indexQualifier;
	}

	public void setOrdinalPosition(short ordinalPosition) {
		this.ordinalPosition = ordinalPosition;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public void setUnique(boolean unique) {
		this.unique = unique;
	}

	public boolean isPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(boolean key) {
		primaryKey = key;
	}

	/**
	 * Copies each field through its setter into a new instance, including the primary-key flag.
	 */
	public Object clone() {
		IndexDescriptor indexDescriptor = new IndexDescriptor();
		indexDescriptor.setColumnName(this.getColumnName());
		indexDescriptor.setFilterCondition(this.getFilterCondition());
		indexDescriptor.setIndexQualifier(this.getIndexQualifier());
		indexDescriptor.setName(this.getName());
		indexDescriptor.setOrdinalPosition(this.getOrdinalPosition());
		indexDescriptor.setPrimaryKey(this.isPrimaryKey());
		indexDescriptor.setSort(this.getSort());
		indexDescriptor.setUnique(this.isUnique());
		return indexDescriptor;
	}

	/**
	 * Orders by the inherited index name only, so entries of the same index compare equal whatever
	 * their column; 'IDX_A' sorts before 'IDX_B'. Both names must be non-null. Any other kind of
	 * object gives -997, a fixed negative value.
	 */
	public int compareTo(Object other) {
		if (other instanceof IndexDescriptor) {
			return name.compareTo(((IndexDescriptor) other).name);
		}
		return -997;
	}
}
