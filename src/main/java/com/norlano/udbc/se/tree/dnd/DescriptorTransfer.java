/*
 * Carries Descriptors objects through SWT drag and drop as Java-serialized bytes. One custom
 * transfer type is registered, and getTypeNames and getTypeIds report its name and id so the
 * inherited isSupportedType recognises it before either conversion runs. javaToNative serializes
 * on the drag side. nativeToJava rebuilds the object on the drop side, checks every class in the
 * stream, and returns null on any failure.
 */
package com.norlano.udbc.se.tree.dnd;

import com.norlano.eva3.rt.se.ObjectLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.logging.Level;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;

public class DescriptorTransfer extends ByteArrayTransfer{
    private static final String MYTYPENAME="table_descriptors_transfer_type";
    /**
     * Registered at class initialisation from a literal that must stay equal to MYTYPENAME,
     * because the name and the id are reported as a pair.
     */
    private static final int MYTYPEID=registerType("table_descriptors_transfer_type");
    private static Transfer instance=null;
    
    protected String[] getTypeNames(){
        return new String[]{MYTYPENAME};
    }
    
    protected int[] getTypeIds(){
        return new int[]{MYTYPEID};
    }
    
    public static Transfer getInstance(){
        // Built on first request and then reused, so every caller gets the same Transfer.
        if(instance==null)instance=new DescriptorTransfer();
        return instance;
    }
    
    public void javaToNative(Object object, TransferData transferData) {
        // A null or any non-Descriptors object is ignored, and transferData is left unset.
        if (object == null || !(object instanceof Descriptors)) return;
        if (isSupportedType(transferData)) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ObjectOutputStream writeOut = new ObjectOutputStream(out);
                writeOut.writeObject(object);
                byte[] buffer = out.toByteArray();
                writeOut.close();
                super.javaToNative(buffer, transferData);
            } catch (IOException ex) {
                ObjectLoader.addWarning(ex,Level.SEVERE,DescriptorTransfer.class.getName(),"javaToNative");
            }
        }
    }
    public Object nativeToJava(TransferData transferData) {
        if (isSupportedType(transferData)) {
            byte[] buffer = (byte[])super.nativeToJava(transferData);
            if (buffer == null) return null;
            Descriptors data=null;
            try {
                ByteArrayInputStream in = new ByteArrayInputStream(buffer);
                ObjectInputStream readIn = new ObjectInputStream(in){
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        Class<?> c=super.resolveClass(desc);
                        Class<?> t=c;
                        while(t.isArray())t=t.getComponentType();
                        String n=t.getName();
                        // Array dimensions are stripped first, so a String[][] is checked as
                        // java.lang.String. Any class that is neither primitive nor under these
                        // prefixes raises InvalidClassException, which the outer catch logs before
                        // returning null. Objects from other packages stored in Descriptors
                        // therefore make the drop yield null.
                        if(!t.isPrimitive()&&!n.startsWith("com.norlano.")&&!n.startsWith("java.lang.")
                                &&!n.startsWith("java.util.")&&!n.startsWith("java.math.")&&!n.startsWith("java.text.")
                                &&!n.startsWith("sun.util.calendar."))
                            throw new InvalidClassException(n,"class not allowed in transfer");
                        return c;
                    }
                };
                try {
                    data=(Descriptors)readIn.readObject();
                } catch (ClassNotFoundException ex) {
                    // A missing class leaves data null; the stream is still closed and null is
                    // returned.
                    ObjectLoader.addWarning(ex,Level.SEVERE,DescriptorTransfer.class.getName(),"nativeToJava");
                }
                readIn.close();
                return data;
            } catch (IOException ex) {
                ObjectLoader.addWarning(ex,Level.SEVERE,DescriptorTransfer.class.getName(),"nativeToJava");
                return null;
            }
        }
        return null;
    }
}
