/*
 * Bound-column child of a foreign key node; a forced refresh shows the key's columns and target
 * table.
 */
package com.norlano.udbc.se.tree;

import com.norlano.eva3.rt.dbx.ForeignKeyDescriptor;

public class TreeForeignKeyBoundColumnDescriptorObject extends TreeBoundColumnDescriptorObject {

  public TreeForeignKeyBoundColumnDescriptorObject(TreeDescriptorObject parentDesriptor, ForeignKeyDescriptor data, Object parent, TreeViewer viewer) {
    super(parentDesriptor, data, parent, viewer);
  }

  void updateItem(boolean force) {
    super.updateItem(force);
    if (!force || data == null)
      return;
    ForeignKeyDescriptor data = (ForeignKeyDescriptor) this.data;
    // For FK column dept_id referencing id in table dept, the text is dept_id<-id:dept.
    String txt=data.getFKColumnName()+"<-"+data.getPKColumnName()+':'+data.getPKTableName();
    item.setText(txt);
    updateViews(txt);
  }

}
