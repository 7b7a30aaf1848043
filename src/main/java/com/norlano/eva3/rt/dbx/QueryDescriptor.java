/*
 * Holds one query as it moves through processing: the text it was built with, a converted text set
 * later, the connection descriptor and path, a row limit, result column descriptors and ordering
 * conditions. The getters for the column and order arrays replace null with a stored empty array,
 * so callers never receive null from them. Column names are derived from the column descriptors on
 * first request and then kept.
 */
package com.norlano.eva3.rt.dbx;

public class QueryDescriptor {
    private String originalQuery;
    private ColumnDescriptor[] columnDescriptors;
    private String convertedQuery;
    private ConnectionDescriptor connectionDescriptor;
    private String connectionPath;
    private int limit;
    /**
     * Package-visible and false until other code in this package sets it; nothing in this class
     * reads or writes it after initialization.
     */
    boolean handledWithFileNames = false;
    public QueryDescriptor(String originalQuery) {

        this.originalQuery = originalQuery;

    }

    private String[] columnNames;

    public String[] getColumnNames() {

        // Built only once: with descriptors named A, B and C the result is {A, B, C}. Called
        // before setColumnDescriptors, it caches an empty array, and later setColumnDescriptors
        // calls do not rebuild it, so set the descriptors first.
        if (columnNames == null) {
            columnNames = new String[getColumnDescriptors().length];
            for (int i = 0; i < getColumnDescriptors().length; i++) {
                columnNames[i] = getColumnDescriptors()[i].getName();
            }
        }
        return columnNames;
    }

    public ColumnDescriptor[] getColumnDescriptors() {
        // Stores the empty array rather than returning a fresh one, so repeated calls return the
        // same instance until the setter replaces it.
        if (this.columnDescriptors == null) {
            this.columnDescriptors = new ColumnDescriptor[0];
        }
        return this.columnDescriptors;
    }

    public ConnectionDescriptor getConnectionDescriptor() {
        return connectionDescriptor;
    }

    public String getConvertedQuery() {
        return convertedQuery;
    }

    public String getOriginalQuery() {
        return originalQuery;
    }


    public void setColumnDescriptors(ColumnDescriptor[] definitions) {
        columnDescriptors = definitions;
    }


    public void setConnectionDescriptor(ConnectionDescriptor descriptor) {
        connectionDescriptor = descriptor;
    }


    public void setConvertedQuery(String convertedQuery) {
        this.convertedQuery = convertedQuery;
    }


    public void setOriginalQuery(String originalQuery) {
        this.originalQuery = originalQuery;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    private HSRecordSet.RecordSetOrderCondition[] orderConditions;

    public HSRecordSet.RecordSetOrderCondition[] getOrderConditions() {
        // Same lazy pattern as the column descriptors: the stored empty array is shared by every
        // later call until setOrderConditions runs.
        if (orderConditions == null) {
            orderConditions = new HSRecordSet.RecordSetOrderCondition[0];
        }
        return orderConditions;
    }

    public void setOrderConditions(HSRecordSet.RecordSetOrderCondition[] orderConditions) {
        this.orderConditions = orderConditions;
    }

    public String getConnectionPath() {
        return connectionPath;
    }

    public void setConnectionPath(String connectionPath) {
        this.connectionPath = connectionPath;
    }
}
