/*
 * Declares getData, by which an implementer supplies a Descriptor.
 */
package com.norlano.udbc.se.tree.dnd;

import com.norlano.eva3.rt.dbx.Descriptor;

public interface ExportableTreeObject {
    public Descriptor getData();
}
