/*
 * ArrayList that writes each add and contains call to standard error when DebugUtilities.DEBUG is
 * set, then returns the normal result. For contains, the boolean is printed right after the
 * closing parenthesis, for example "contains( x)true".
 */
package com.norlano.udbc.se.tree;

import com.norlano.udbc.se.DebugUtilities;

import java.util.ArrayList;

public final class DebugArrayList extends ArrayList {
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.List#add(java.lang.Object)
	 */
	public boolean add(Object o) {
		if (DebugUtilities.DEBUG) {
			System.err.println(new StringBuffer("add( ") //$NON-NLS-1$
					.append(o).append(")").toString()); //$NON-NLS-1$
		}
		return super.add(o);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.List#contains(java.lang.Object)
	 */
	public boolean contains(Object elem) {
		boolean res = super.contains(elem);
		if (DebugUtilities.DEBUG) {
			System.err.println(new StringBuffer("contains( ") //$NON-NLS-1$
					.append(elem).append(")").append(res).toString()); //$NON-NLS-1$
		}
		return res;
	}
}
