/*
 * Describes one data type by name, with its numeric code, precision, nullability and searchability
 * codes, scale range, literal prefix and suffix, and several flags, all held in plain fields with
 * getters and setters. The name is the inherited name field, which toString, compareTo and clone
 * read directly. compareTo orders types by that name without regard to case, and clone builds a
 * new instance field by field.
 */
package com.norlano.eva3.rt.dbx;

public class TypeDescriptor extends Descriptor implements Comparable {


    private int dataType;
    private int precision;
    private int nullable;
    private boolean caseSensetive;
    private int searchable;
    private boolean unsignedAttribute;
    private boolean autoIncrement;
    private String localTypeName;
    private int minimumScale;
    private int maximumScale;
    private String literalPrefix;
    private String literalSuffix;

    public boolean isAutoIncrement() {
        return autoIncrement;
    }

    public boolean isCaseSensetive() {
        return caseSensetive;
    }

    public int getDataType() {
        return dataType;
    }

    public String getLocalTypeName() {
        return localTypeName;
    }

    public int getNullable() {
        return nullable;
    }

    public int getPrecision() {
        return precision;
    }

    public int getSearchable() {
        return searchable;
    }

    public boolean isUnsignedAttribute() {
        return unsignedAttribute;
    }

    public void setAutoIncrement(boolean autoIncrement) {
        this.autoIncrement = autoIncrement;
    }

    public void setCaseSensetive(boolean caseSensetive) {
        this.caseSensetive = caseSensetive;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setLocalTypeName(String localTypeName) {
        this.localTypeName = localTypeName;
    }

    public void setNullable(int nullable) {
        this.nullable = nullable;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public void setSearchable(int searchable) {
        this.searchable = searchable;
    }

    public void setUnsignedAttribute(boolean unsignedAttribute) {
        this.unsignedAttribute = unsignedAttribute;
    }

    public int getMaximumScale() {
        return maximumScale;
    }

    public int getMinimumScale() {
        return minimumScale;
    }

    public void setMaximumScale(int maximumScale) {
        this.maximumScale = maximumScale;
    }

    public void setMinimumScale(int minimumScale) {
        this.minimumScale = minimumScale;
    }

    public String toString() {
        // Builds a single line listing the name and every field except the literal prefix and
        // suffix, starting for example "TypeName:X, DataType:7, Precision:10".
        String rc = new StringBuffer("TypeName:").append(name).append(", DataType:").append(dataType).append(", Precision:").append(precision).append(", Nullable:").append(nullable).append(", CaseSensetive:").append(caseSensetive).append(", Searchable:").append(searchable).append(", UnsignedAttribute:").append(unsignedAttribute).append(", AutoIncrement:").append(autoIncrement).append(", LocalTypeName").append(localTypeName).append(", MinimumScale:").append(minimumScale).append(", MaximumScale:").append(maximumScale).toString();
        return rc;
    }

    /**
     * A String argument is compared to the name ignoring case. Any other argument is cast to
     * TypeDescriptor, so a different type throws ClassCastException and null throws
     * NullPointerException; a null name on this side also throws.
     */
    public int compareTo(Object obj) {
        if (obj instanceof String) {
            return name.compareToIgnoreCase((String) obj);
        }
        return name.compareToIgnoreCase(((TypeDescriptor) obj).name);
    }

    public String getLiteralPrefix() {
        return literalPrefix;
    }

    public String getLiteralSuffix() {
        return literalSuffix;
    }

    public void setLiteralPrefix(String literalPrefix) {
        this.literalPrefix = literalPrefix;
    }

    public void setLiteralSuffix(String literalSuffix) {
        this.literalSuffix = literalSuffix;
    }

    /**
     * Copies the inherited name and all twelve fields of this class into an instance made by the
     * no-argument constructor, without calling super.clone. A field added to the class must be
     * added here as well. The String values end up shared by both objects, not duplicated.
     */
    public Object clone() {
        TypeDescriptor typeDescriptor = new TypeDescriptor();
        typeDescriptor.setAutoIncrement(autoIncrement);
        typeDescriptor.setCaseSensetive(caseSensetive);
        typeDescriptor.setDataType(dataType);
        typeDescriptor.setLiteralPrefix(literalPrefix);
        typeDescriptor.setLiteralSuffix(literalSuffix);
        typeDescriptor.setLocalTypeName(localTypeName);
        typeDescriptor.setMaximumScale(maximumScale);
        typeDescriptor.setMinimumScale(minimumScale);
        typeDescriptor.setName(name);
        typeDescriptor.setNullable(nullable);
        typeDescriptor.setPrecision(precision);
        typeDescriptor.setSearchable(searchable);
        typeDescriptor.setUnsignedAttribute(unsignedAttribute);
        return typeDescriptor;
    }
}
