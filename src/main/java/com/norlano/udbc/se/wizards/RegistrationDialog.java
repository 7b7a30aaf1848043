/*
 * Asks for a registration name and key in a dialog built on the Dialog base class and stores both
 * in the application's property store. initialize lets the base build the window, then sets the
 * title and message from Bundle. createContentArea adds a two-column grid of labels and text
 * fields that both start as "Demo". finishDialog hashes the key with MD5, encrypts the hex result
 * twice, encrypts the name, writes both properties and saves them through DBConverter.instance
 * before handing on to the base class.
 */
package com.norlano.udbc.se.wizards;

import com.norlano.udbc.se.DBConverter;
import com.norlano.udbc.se.EvaUtils;
import com.norlano.udbc.se.view.ShellUtilities;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog for Registration 
 *
 */
public final class RegistrationDialog extends Dialog {
    /**
     * Property names: LICENCE_NUMBER receives the encrypted name, LICENCE_KEY the twice-encrypted
     * key hash.
     */
    private static final String LICENCE_NUMBER = "DBConverter.setup";
    private static final String LICENCE_KEY = "DBConverter.version";
    private Text registrationName;
    private Text registrationKey;
    private Label lblRegistrationName;
    private Label lblRegistrationKey;

    /**
     * Private, so openQuestion is the only way to create this dialog.
     */
    private RegistrationDialog(Display display) {
        super(display, true);
    }

    /**
     * This method open a Licence dialog
     * @param display the display
     * @return successfully or cancel
     */
    public static boolean openQuestion(Display display) {
        RegistrationDialog dialog = new RegistrationDialog(display);
        // The widgets exist only after initialize, so it runs before open.
        dialog.initialize(display);
        int res = dialog.open();
        // Only a result of 0 from the base open counts as success; every other code gives false.
        if (res == 0) {
            return true;
        } else {
            return false;
        }
    }

    void initialize(Display display) {
        // The base builds the window first, so the title and message widgets exist when they are
        // set.
        super.initialize(display);
        setTitle(Bundle.getString("RegistrationDialog.title"));
        setMessage(Bundle.getString("RegistrationDialog.message"));
    }

    public void createContentArea(Composite parent) {
        // The fields are added after whatever the base content area creates.
        super.createContentArea(parent);
        Composite panel = new Composite(parent, SWT.NONE);
        panel.setLayoutData(new GridData(GridData.FILL_BOTH));
        // Two columns: each label is followed by its text field on the same row.
        panel.setLayout(new GridLayout(2, false));
        lblRegistrationName = new Label(panel, SWT.LEFT);
        GridData griddata = new GridData();
        griddata.heightHint = 20;
        lblRegistrationName.setLayoutData(griddata);
        lblRegistrationName.setText(Bundle
                .getString("RegistrationDialog.regName"));

        griddata =
                new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        griddata.widthHint = 200;
        griddata.heightHint = 20;
        registrationName = new Text(panel, SWT.BORDER);
        registrationName.setText("Demo");
        registrationName.setLayoutData(griddata);

        lblRegistrationKey = new Label(panel, SWT.LEFT);
        lblRegistrationKey.setText(Bundle
                .getString("RegistrationDialog.regKey"));
        griddata = new GridData();
        griddata.heightHint = 20;
        lblRegistrationKey.setLayoutData(griddata);

        griddata =
                new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        griddata.widthHint = 250;
        griddata.heightHint = 20;
        registrationKey = new Text(panel, SWT.BORDER);
        registrationKey.setText("Demo");
        registrationKey.setLayoutData(griddata);
    }

    /**
     * Returns the MD5 digest of the text, taken in the platform's default charset, as hex. Any
     * exception is printed and whatever was built so far is returned, which may be an empty
     * string.
     */
    private String oneWayCode(String line) {
        byte[] buf = line.getBytes();
        MessageDigest algorithm;
        StringBuffer hexString = new StringBuffer();
        try {
            algorithm = MessageDigest.getInstance("MD5");
            algorithm.reset();
            algorithm.update(buf);
            byte[] digest = algorithm.digest();
            for (int i = 0; i < digest.length; i++) {
                // The 0xFF mask turns the signed byte into 0–255, e.g. -1 becomes 255 and gives
                // "ff". No leading zero is added, so 0x0A gives "a", and the hex string can be
                // shorter than 32 characters.
                hexString.append(Integer
                        .toHexString(0xFF & digest[i]));
            }
        } catch (Exception e) {
            System.err.println(e);
        }
        return hexString.toString();
    }

    /**
     * Each of these checked cryptography and encoding exceptions is passed to failedIOWriting. In
     * every case the base finishDialog still runs afterwards, even when nothing was stored.
     */
    protected void finishDialog() {
        try {
            // hashed, then encrypted twice
            getPropertyStore().setProperty(LICENCE_KEY, EvaUtils
                    .getEncryptedString(EvaUtils
                            .getEncryptedString(oneWayCode(registrationKey
                                    .getText()))));
            // The name is encrypted once, without hashing.
            getPropertyStore().setProperty(LICENCE_NUMBER, EvaUtils.getEncryptedString(registrationName.getText()));
            // Writes the changed property store out through DBConverter.
            syncProperty();
        } catch (InvalidKeyException e) {
            DBConverter.instance.failedIOWriting(e);
        } catch (UnsupportedEncodingException e) {
            DBConverter.instance.failedIOWriting(e);
        } catch (NoSuchAlgorithmException e) {
            DBConverter.instance.failedIOWriting(e);
        } catch (NoSuchPaddingException e) {
            DBConverter.instance.failedIOWriting(e);
        } catch (BadPaddingException e) {
            DBConverter.instance.failedIOWriting(e);
        } catch (IllegalBlockSizeException e) {
            DBConverter.instance.failedIOWriting(e);
        }
        super.finishDialog();
    }

    private void syncProperty() {
        DBConverter.instance.saveProperties();
    }

    private Properties getPropertyStore() {
        return DBConverter.instance.getPropertyStore();
    }

    /**
     * Fixed 400×200 size, laid out and then centered on the screen.
     */
    public void setShellBounds() {
        shell.setSize(400, 200);
        shell.layout();
        // center the dialog
        ShellUtilities.putShellScreenCentered(shell);
    }
}
