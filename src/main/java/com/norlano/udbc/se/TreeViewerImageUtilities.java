/*
 * Caches SWT images by resource key in a shared static table, loading each one from a stream on
 * first request. A failed load returns null and is not cached, so later calls retry it.
 */
package com.norlano.udbc.se;

import java.io.IOException;
import java.util.Hashtable;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

class TreeViewerImageUtilities {

	static Hashtable images = new Hashtable();

	static Image getImage(String KEY) {
		Object o = images.get(KEY);
		if (o != null && o instanceof Image) {
			return (Image) o;
		}
		try {
			Image i = new Image(Display.getDefault(), Bundle.getResource(KEY)
					.openStream());
			images.put(KEY, i);
			return i;
		} catch (IOException e) {
			if (DebugUtilities.DEBUG) {
				e.printStackTrace();
			}
			return null;
		}
	}

}
