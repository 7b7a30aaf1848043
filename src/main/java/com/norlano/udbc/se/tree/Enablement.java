/*
 * Abstract rule, bound to one widget, that decides whether the widget is enabled for the selected
 * tree items.
 */
package com.norlano.udbc.se.tree;

import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

public abstract class Enablement {
   Widget widget;
   Enablement(Widget widget) {
      this.widget = widget;
   }
   
   public abstract boolean isEnabled(TreeItem[] items);
}
