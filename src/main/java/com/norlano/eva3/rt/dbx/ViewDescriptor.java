/*
 * Describes one database view: its name, schema, remarks, a text value, its column descriptors and
 * the connection path it belongs to. The column getter returns a fresh empty array when none are
 * set, and compareTo orders views by name without regard to case.
 */
package com.norlano.eva3.rt.dbx;

public class ViewDescriptor extends Descriptor implements Comparable {


    private String remarks;
    private String schema;
    private String text;
    private ColumnDescriptor[] columnDescriptors;
    private String connectionPath;


    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getConnectionPath() {
        return connectionPath;
    }

    public void setConnectionPath(String connectionPath) {
        this.connectionPath = connectionPath;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ColumnDescriptor[] getColumnDescriptors() {
        // The empty array is not stored, so the field stays null until setColumnDescriptors runs.
        if (this.columnDescriptors == null) {
            return new ColumnDescriptor[0];
        }
        return this.columnDescriptors;
    }

    public void setColumnDescriptors(ColumnDescriptor[] columnDescriptors) {
        this.columnDescriptors = columnDescriptors;
    }

    /**
     * Matches a String or another view by name, ignoring case; any other argument, null included,
     * yields -999, which places this view first.
     */
    public int compareTo(Object object) {
        if (object instanceof String) {
            return getName().compareToIgnoreCase((String) object);
        } else if (object instanceof ViewDescriptor) {
            return getName().compareToIgnoreCase(((ViewDescriptor) object).getName());
        }
        return -999;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String string) {
        schema = string;
    }


}
