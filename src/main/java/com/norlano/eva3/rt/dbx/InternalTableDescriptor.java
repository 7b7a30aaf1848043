/*
 * Extends a table descriptor with an editable name, a separate schema name and a created flag that
 * starts false. clone makes a deep copy: each column, index and foreign-key descriptor is cloned
 * one by one, so editing the copy's entries leaves the source untouched.
 */
package com.norlano.eva3.rt.dbx;

/**
 * InternalTableDescriptor
 */
public class InternalTableDescriptor extends TableDescriptor {
	/**
	 * For field alias
	 */
	private String DBTableName;
	/**
	 * Schema name
	 */
	private String dbSchemaName;
	// value by default
	private boolean created = false;

	/**
	 * Schema name
	 */
	public String getDBSchemaName() {
		return dbSchemaName;
	}

	public void setDBSchemaName(String schemaName) {
		dbSchemaName = schemaName;
	}

	public String getEditableName() {
		return DBTableName;
	}

	public void setEditableName(String editableName) {
		DBTableName = editableName;
	}

	public Object clone() {
		InternalTableDescriptor tableDescriptor = new InternalTableDescriptor();
		tableDescriptor.setName(getName());
		tableDescriptor.setSchema(getSchema());
		{
			// The column and index arrays must be non-null here, as their length is read without a
			// check; only the foreign-key array may be null, and then it is not set on the clone.
			ColumnDescriptor[] newColumnDescriptors = new ColumnDescriptor[getColumnDescriptors().length];
			for (int i = 0; i < getColumnDescriptors().length; i++) {
				newColumnDescriptors[i] = (ColumnDescriptor) getColumnDescriptors()[i].clone();
			}
			tableDescriptor.setColumnDescriptors(newColumnDescriptors);
		}
		{
			IndexDescriptor[] newIndexDescriptor = new IndexDescriptor[getIndexDescriptors().length];
			for (int i = 0; i < getIndexDescriptors().length; i++) {
				newIndexDescriptor[i] = (IndexDescriptor) getIndexDescriptors()[i].clone();
			}
			tableDescriptor.setIndexDescriptors(newIndexDescriptor);
		}
		if (getForeignKeyDescriptors() != null) {
			ForeignKeyDescriptor[] newForeignKeyDescriptors = new ForeignKeyDescriptor[getForeignKeyDescriptors().length];
			for (int i = 0; i < getForeignKeyDescriptors().length; i++) {
				newForeignKeyDescriptors[i] = (ForeignKeyDescriptor) getForeignKeyDescriptors()[i].clone();
			}
			tableDescriptor.setForeignKeyDescriptors(newForeignKeyDescriptors);
		}
		// alias
		tableDescriptor.setEditableName(getEditableName());
		// The created flag is not copied, so the clone starts with false.
		tableDescriptor.setDBSchemaName(getDBSchemaName());
		return tableDescriptor;
	}

	public void setCreated(boolean created) {
		this.created = created;
	}

	public boolean getCreated() {
		return created;
	}
}
