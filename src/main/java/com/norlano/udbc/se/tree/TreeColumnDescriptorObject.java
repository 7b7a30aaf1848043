/*
 * Tree node for a table column, labelled from a bundle pattern filled with the column name and
 * type name. Indexed columns get a separate icon. Both icons load once, when the class
 * initializes, and are shared by every instance and by the bound-column node.
 */
package com.norlano.udbc.se.tree;

import com.norlano.eva3.rt.dbx.ColumnDescriptor;
import com.norlano.eva3.rt.se.ObjectLoader;
import com.norlano.udbc.se.DebugUtilities;

import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class TreeColumnDescriptorObject extends TreeDescriptorObject {
	static Image image;
	static Image imagePK;
	static {
		// If the read fails, the image stays null, and the warning is recorded only in debug mode.
		URL url = Bundle.getResource("TreeColumnDescriptorObject.image"); //$NON-NLS-1$
		try {
			image = new Image(Display.getDefault(), url.openStream());
		} catch (IOException e) {
			if (DebugUtilities.DEBUG) {
				ObjectLoader.addWarning(e, Level.WARNING, TreeColumnDescriptorObject.class
						.getName(), "init"); //$NON-NLS-1$
			}
		}
		url = Bundle.getResource("TreeColumnDescriptorObject.imagePK"); //$NON-NLS-1$
		try {
			imagePK = new Image(Display.getDefault(), url.openStream());
		} catch (IOException e) {
			if (DebugUtilities.DEBUG) {
				ObjectLoader.addWarning(e, Level.WARNING, TreeColumnDescriptorObject.class
						.getName(), "init"); //$NON-NLS-1$
			}
		}
	}

	void updateItem(boolean force) {
		super.updateItem(force);
		if (force) {
            // If the pattern key is missing, the label becomes
            // "!TreeColumnDescriptorObject.textPattern!" rather than an exception. The cast relies
            // on the ColumnDescriptor that the constructor takes.
            String txt = Bundle.getFormattedString(
                    "TreeColumnDescriptorObject.textPattern", //$NON-NLS-1$
                    new String[] { this.data.getName(),
                            ((ColumnDescriptor) this.data).getTypeName() });
            item.setText(txt);
			updateViews(txt);
		}
	}

	public TreeColumnDescriptorObject(TreeDescriptorObject parentDesriptor,
			ColumnDescriptor data, Object parent, TreeViewer upperMostTreeViewer) {
		super(parentDesriptor, data, parent, upperMostTreeViewer);
		// An indexed column gets the imagePK icon and any other column gets the plain icon. The
		// forced updateItem call then sets the label and passes it to the views.
		item.setImage(data.isIndexed() ? imagePK : image);
		updateItem(true);
	}

}
