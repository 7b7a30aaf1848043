/*
 * Adds two arrays, table and view descriptors, to Descriptor; ConnectionDescriptor keeps an array
 * of these, which its dispose clears.
 */
package com.norlano.eva3.rt.dbx;

import java.io.Serializable;

public class DBDescriptor extends Descriptor implements Serializable {
    private TableDescriptor[] tableDescriptors;
    private ViewDescriptor[] viewDescriptors;

    /**
     * Never returns null: an unset array yields a fresh empty array, and getViewDescriptors
     * follows the same rule.
     */
    public TableDescriptor[] getTableDescriptors() {
        if (this.tableDescriptors == null) {
            return new TableDescriptor[0];
        }
        return this.tableDescriptors;
    }

    public void setTableDescriptors(TableDescriptor[] tableDescriptors) {
        this.tableDescriptors = tableDescriptors;
    }

    public ViewDescriptor[] getViewDescriptors() {
        if (this.viewDescriptors == null) {
            return new ViewDescriptor[0];
        }
        return this.viewDescriptors;
    }

    public void setViewDescriptors(ViewDescriptor[] descriptors) {
        this.viewDescriptors = descriptors;
    }
}
