/*
 * Collects descriptors between a reset call and an end call, then asks one question dialog that
 * lists their names. reset stores the dialog title and message pattern and empties the list,
 * addDescriptor appends to it, and end fills argument {0} of the pattern with the joined names.
 * The instance from getInstance keeps this state between uses.
 */
package com.norlano.eva3.dev.db;

import com.norlano.eva3.rt.dbx.Descriptor;
import com.norlano.udbc.se.wizards.MessageDialog;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.widgets.Display;

public class LimitUtilities
{
    private static LimitUtilities instance;
    String title;
    String messagePattern;

    public static LimitUtilities getInstance()
    {
        if(instance == null)
            instance = new LimitUtilities();
        return instance;
    }
    ArrayList desc = new ArrayList();

    public LimitUtilities()
    {
    }

    public void reset(String title, String messagePattern)
    {
        this.title = title;
        this.messagePattern = messagePattern;
        // Rebuilds the list when package code has set the field to null.
        if(desc != null)
            desc.clear();
        else
            desc = new ArrayList();
    }

    void addDescriptor(Descriptor desc)
    {
        this.desc.add(desc);
    }

    public void end()
    {
        if(desc != null && desc.size() > 0)
        {
            // The dialog appears only if at least one descriptor was collected, and its answer is
            // not used.
            MessageDialog.openQuestion(Display.getDefault(), title, MessageFormat.format(messagePattern, new String[] {
                getDescriptorNames()
            }));
        }
    }

    private String getDescriptorNames()
    {
        String res = "";
        for(Iterator iterDescs = desc.iterator(); iterDescs.hasNext();)
        {
            Descriptor d = (Descriptor)iterDescs.next();
            // A separator goes only between names, so descriptors A and B give A;B.
            res = (new StringBuffer(String.valueOf(res))).append(res.length() == 0 ? "" : ";").append(d.getName()).toString();
        }

        return res;
    }
}
