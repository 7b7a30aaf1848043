/*
 * Public holder pairing a source and target TypeDescriptor with a found flag and a TypeAssignment,
 * without accessors.
 */
package com.norlano.eva3.dev.db;

import com.norlano.eva3.rt.dbx.TypeDescriptor;
import com.norlano.udbc.se.tree.TreeDBDescriptorObject;

public class TypeDescriptorAssignment {
	public TypeDescriptor sourceTypeDescriptor;
	public TypeDescriptor targetTypeDescriptor;

	public boolean found;
	public TreeDBDescriptorObject.TypeAssignment assignment;
}
