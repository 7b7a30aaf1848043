/*
 * Holds one foreign-key column pair: the referenced table's schema, name, column and key name, the
 * referencing column, the update and delete rules and the deferrability, with the descriptor's own
 * name inherited from Descriptor. Getters and setters give plain field access, and clone builds an
 * independent copy from them.
 */
package com.norlano.eva3.rt.dbx;

/**
 * foreign key
 * 
 */
public class ForeignKeyDescriptor extends Descriptor {
	// <primary schema,name>
	private String pkTableSchema;
	private String pkTableName;
	/*
	 * primary table
	 */
	private String pkColumnName;

	/*
	 * foreign table column
	 */
	private String fkColumnName;
	/**
	 * Rule and deferrability codes are stored as given; nothing here checks their values.
	 */
	private short updateRule;
	private short deleteRule;
	private String pkName;

	/*
	 * can the constraint be deferred
	 */
	private short deferrability;

	public short getDeferrability() {
		return deferrability;
	}

	/**
	 * Copies by building a new instance and calling each setter rather than Object.clone, so a
	 * field added to this class stays unset in clones until it is copied here too; the strings are
	 * shared, as Strings are immutable.
	 */
	public Object clone() {
		ForeignKeyDescriptor foreignKeyDescriptor = new ForeignKeyDescriptor();
		foreignKeyDescriptor.setDeferrability(this.getDeferrability());
		foreignKeyDescriptor.setDeleteRule(this.getDeleteRule());
		foreignKeyDescriptor.setFKColumnName(this.getFKColumnName());
		foreignKeyDescriptor.setName(this.getName());
		foreignKeyDescriptor.setPKColumnName(this.getPKColumnName());
		foreignKeyDescriptor.setPKName(this.getPKName());
		foreignKeyDescriptor.setPKTableName(this.getPKTableName());
		foreignKeyDescriptor.setPKTableSchema(this.getPKTableSchema());
		foreignKeyDescriptor.setUpdateRule(this.getUpdateRule());

		return foreignKeyDescriptor;
	}

	public short getDeleteRule() {
		return deleteRule;
	}

	public String getFKColumnName() {
		return fkColumnName;
	}

	public String getPKColumnName() {
		return pkColumnName;
	}

	public String getPKName() {
		return pkName;
	}

	public String getPKTableSchema() {
		return pkTableSchema;
	}

	public String getPKTableName() {
		return pkTableName;
	}

	public short getUpdateRule() {
		return updateRule;
	}

	public void setDeferrability(short deferrability) {
		this.deferrability = deferrability;
	}

	public void setDeleteRule(short deleteRule) {
		this.deleteRule = deleteRule;
	}

	public void setFKColumnName(String fkColumnName) {
		this.fkColumnName = fkColumnName;
	}

	public void setPKColumnName(String pkColumnName) {
		this.pkColumnName = pkColumnName;
	}

	public void setPKName(String pkName) {
		this.pkName = pkName;
	}

	public void setPKTableName(String pkTableName) {
		this.pkTableName = pkTableName;
	}

	public void setPKTableSchema(String pkTableSchema) {
		this.pkTableSchema = pkTableSchema;
	}

	public void setUpdateRule(short updateRule) {
		this.updateRule = updateRule;
	}

}
