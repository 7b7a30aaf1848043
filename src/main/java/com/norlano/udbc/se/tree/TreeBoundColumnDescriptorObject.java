/*
 * Tree node for a column named by a foreign key or index descriptor. It shows the shared column
 * icon and labels itself with that column's name.
 */
package com.norlano.udbc.se.tree;

import com.norlano.eva3.rt.dbx.Descriptor;
import com.norlano.eva3.rt.dbx.ForeignKeyDescriptor;
import com.norlano.eva3.rt.dbx.IndexDescriptor;

public class TreeBoundColumnDescriptorObject extends TreeDescriptorObject {

    public TreeBoundColumnDescriptorObject(TreeDescriptorObject parentDesriptor,
            Descriptor data, Object parent, TreeViewer viewer) {
        super(parentDesriptor, data, parent, viewer);
        item.setImage(TreeColumnDescriptorObject.image);
        updateItem(true);
    }
    
    void updateItem(boolean force) {
        super.updateItem(force);
        if (force) {
            // A foreign key shows its primary key column name. Any other descriptor is cast to
            // IndexDescriptor, so a type that is neither throws ClassCastException.
            String txt = data instanceof ForeignKeyDescriptor ? ((ForeignKeyDescriptor) data)
                    .getPKColumnName()
                    : ((IndexDescriptor) data).getColumnName();
            item.setText(txt);
            updateViews(txt);
        }
    }

}
