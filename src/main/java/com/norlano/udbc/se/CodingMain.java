/*
 * Entry point: unless DEBUG is set, it points System.out and System.err at streams that copy each
 * byte into DBConverter.logWriter, then starts the converter.
 */
package com.norlano.udbc.se;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

public class CodingMain {

    public static void main(final String[] args) {
        if (!DebugUtilities.DEBUG) {
            System.setOut(new PrintStream(new OutputStream() {

                public void write(int b) throws IOException {
                    // Bytes written while logWriter is still null, such as before
                    // launchDBConverter opens it, are dropped.
                    if (DBConverter.logWriter != null) {
                        DBConverter.logWriter.write(b);
                        // Flushing after every byte keeps the log current if the process ends
                        // through System.exit.
                        DBConverter.logWriter.flush();
                    }
                }

            }));
            System.setErr(new PrintStream(new OutputStream() {

                public void write(int b) throws IOException {
                    if (DBConverter.logWriter != null) {
                        DBConverter.logWriter.write(b);
                        DBConverter.logWriter.flush();
                    }
                }

            }));
        }
        DBConverter.launchDBConverter(args);
    }

}
