/*
 * Describes one database table: name and schema, remarks, column, index and foreign key
 * descriptors, the connection path it belongs to, optional row data and two flags. The array
 * getters return empty arrays for unset fields, the column-name list is derived from the columns
 * on first use, and compareTo orders tables by name without regard to case. The row data and the
 * copied flag are transient, so serialization drops them; after that, getDataArray rebuilds an
 * empty table.
 */
package com.norlano.eva3.rt.dbx;

import java.io.Serializable;

public class TableDescriptor extends Descriptor implements Serializable, Cloneable, Comparable {


    @Override
    public String toString() {
        // Appends the name in angle brackets and the schema in square brackets to the inherited
        // text; for example, table orders in schema sales ends with <orders> [sales].
        return super.toString() + "<" + getName() + "> [" + getSchema() + "]";
    }

    private ColumnDescriptor[] columnDescriptors;
    private String[] columnNames;
    private transient Object[][] dataArray;
    private String remarks;
    private String schema;
    private String connectionPath;
    private IndexDescriptor[] indexDescriptors;
    private ForeignKeyDescriptor[] foreignKeyDescriptors;
    private boolean staticTable;
    /**
     * Transient like the row data, so a deserialized object starts with false.
     */
    private transient boolean copied = false;


    /**
     * Copies name, schema, remarks, columns, indexes and foreign keys, each element cloned;
     * connection path, row data, static flag and copied flag are not carried over. Columns,
     * indexes or foreign keys that are unset stay unset in the copy.
     */
    @Override
    public Object clone() {
        TableDescriptor tableDescriptor = new TableDescriptor();
        tableDescriptor.setName(this.getName());
        tableDescriptor.setSchema(this.getSchema());
        tableDescriptor.setRemarks(this.getRemarks());
        if (this.columnDescriptors != null) {
            ColumnDescriptor[] newColumnDescriptors = new ColumnDescriptor[columnDescriptors.length];
            for (int i = 0; i < columnDescriptors.length; i++) {
                newColumnDescriptors[i] = (ColumnDescriptor) columnDescriptors[i].clone();
            }
            tableDescriptor.setColumnDescriptors(newColumnDescriptors);
        }
        if (this.indexDescriptors != null) {
            IndexDescriptor newIndexDescriptor[] = new IndexDescriptor[this.indexDescriptors.length];
            for (int i = 0; i < indexDescriptors.length; i++) {
                newIndexDescriptor[i] = (IndexDescriptor) indexDescriptors[i].clone();
            }
            tableDescriptor.setIndexDescriptors(newIndexDescriptor);
        }
        if (this.foreignKeyDescriptors != null) {
            ForeignKeyDescriptor[] newForeignKeyDescriptors = new ForeignKeyDescriptor[this.foreignKeyDescriptors.length];
            for (int i = 0; i < foreignKeyDescriptors.length; i++) {
                newForeignKeyDescriptors[i] = (ForeignKeyDescriptor) foreignKeyDescriptors[i].clone();
            }
            tableDescriptor.setForeignKeyDescriptors(newForeignKeyDescriptors);
            return tableDescriptor;
        }
        return tableDescriptor;
    }


    /**
     * Compares names ignoring case, so "ORDERS" against a table named orders gives 0. Any argument
     * that is neither a String nor a TableDescriptor, null included, yields -998, which places
     * this descriptor first.
     */
    public int compareTo(Object object) {
        if (object instanceof String) {
            return getName().compareToIgnoreCase((String) object);
        } else if (object instanceof TableDescriptor) {
            return getName().compareToIgnoreCase(((TableDescriptor) object).getName());
        }
        return -998;
    }


    public ColumnDescriptor[] getColumnDescriptors() {
        // Returns a new empty array on each call without storing it, so the field stays null and
        // elements written into that array are lost.
        if (this.columnDescriptors == null) {
            return new ColumnDescriptor[0];
        }
        return this.columnDescriptors;
    }


    public String[] getColumnNames() {
        // Cached on the first call and kept even if setColumnDescriptors later replaces the
        // columns, so set the columns first.
        if (columnNames == null) {
            columnNames = new String[getColumnDescriptors().length];
            for (int i = 0; i < getColumnDescriptors().length; i++) {
                columnNames[i] = getColumnDescriptors()[i].getName();
            }
        }
        return columnNames;
    }


    public String getConnectionPath() {
        return connectionPath;
    }

    public Object[][] getDataArray() {
        // Rebuilt lazily, including after deserialization. With three columns this yields new
        // Object[0][3], an array with zero rows, which is stored and reused by later calls.
        if (dataArray == null) {
            dataArray = new Object[0][getColumnDescriptors().length];
        }
        return dataArray;
    }

    public ForeignKeyDescriptor[] getForeignKeyDescriptors() {
        // Like the index getter, this returns a fresh empty array on each call and does not store
        // it.
        if (foreignKeyDescriptors == null) {
            return new ForeignKeyDescriptor[0];
        }
        return foreignKeyDescriptors;
    }

    public IndexDescriptor[] getIndexDescriptors() {
        if (indexDescriptors == null) {
            return new IndexDescriptor[0];
        }
        return indexDescriptors;
    }


    public String getRemarks() {
        return remarks;
    }

    public String getSchema() {
        return schema;
    }

    public boolean isStaticTable() {
        return staticTable;
    }

    public void setColumnDescriptors(ColumnDescriptor[] columnDescriptors) {
        this.columnDescriptors = columnDescriptors;
    }

    public void setConnectionPath(String connectionPath) {
        this.connectionPath = connectionPath;
    }

    public void setDataArray(Object[][] dataArray) {
        this.dataArray = dataArray;
    }

    public void setForeignKeyDescriptors(ForeignKeyDescriptor[] foreignKeyDescriptors) {
        this.foreignKeyDescriptors = foreignKeyDescriptors;
    }

    public void setIndexDescriptors(IndexDescriptor[] indexDescriptors) {
        this.indexDescriptors = indexDescriptors;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public void setStaticTable(boolean staticTable) {
        this.staticTable = staticTable;
    }

    public boolean isCopied() {
        return copied;
    }

    public void setCopied(boolean copied) {
        this.copied = copied;
    }


}
