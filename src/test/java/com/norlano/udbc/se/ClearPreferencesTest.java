/*
 * Writes a preferences file holding one stored connection into a fresh home and starts the program
 * with -p x -c. It then checks that the connection tree is empty and that the file no longer holds
 * the connection's name.
 */
package com.norlano.udbc.se;

import static com.norlano.udbc.se.RunningProgram.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.junit.Test;

/** -c clears the stored preferences; -p, which comes before it, does not stop the start. */
public class ClearPreferencesTest {

    @Test
    public void startWithCClearsTheStoredConnections() throws Exception {
        File preferences = new File(RunningProgram.newHome(), ".udc/data.conf");
        preferences.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(preferences);
        writer.write("TreeViewer.connectionCount=1\nConnectionDescriptor.name0=stored\n");
        writer.close();
        RunningProgram.start("-p", "x", "-c");
        int connections = ui(new Callable<Integer>() {
            public Integer call() {
                // The tree is read inside ui(), on the program's UI thread, because SWT widgets
                // may only be touched from that thread.
                return DBConverter.instance.viewer.getTree().getItemCount();
            }
        });
        assertEquals(0, connections);
        Properties saved = new Properties();
        FileInputStream in = new FileInputStream(preferences);
        saved.load(in);
        in.close();
        assertTrue(saved.toString(), saved.getProperty("ConnectionDescriptor.name0") == null);
    }
}
