/*
 * Wizard page where the user picks an existing license file, which is then copied byte for byte
 * into the output stream supplied by the owning wizard's license reader. PathChangeListener routes
 * every edit of the file field through the static onPath hooks to updateState, and isComplete is
 * true only for a non-empty path naming a readable file. The copy runs when the wizard asks for
 * getResultStatus, and a failure shows an error dialog and yields 0. Entering the page queues
 * FocusFileTask so the field gets focus after the switch.
 */
package com.jp.protection.gui.dialogs.pages;

import com.jp.protection.gui.dialogs.BasicLicenseWizard;
import com.jp.protection.pub.LicenseReader;

import dev.gui.ExtensionFileFilter;
import dev.gui.components.FileChooserField;
import dev.gui.wizard.WizardHeader;
import dev.gui.wizard.WizardPageBase;
import dev.util.StreamUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

/**
 * Page used to copy a license file to the location given by the license reader
 */
public class LicenseFilePage extends WizardPageBase {

    /**
     * Loaded once when the class initializes, so a missing bundle makes class loading fail rather
     * than page construction.
     */
    static ResourceBundle bundle = ResourceBundle.getBundle(xorToString(xorChars("")));

    GridBagLayout layout = new GridBagLayout();
    WizardHeader header = new WizardHeader();
    JLabel fileLabel = new JLabel();
    /**
     * FileNameField substitutes the license reader's default file name when the field's value is
     * empty.
     */
    FileChooserField fileField = new FileNameField(this);
    JPanel spacerPanel = new JPanel();

    // name of this page
    public static final String pageName = xorToString(xorChars(""));

    protected FileFilter fileFilter = new ExtensionFileFilter(
        strings[3],
        new String[]{strings[7], strings[2], strings[6], strings[5]});

    /**
     * listener for path change events
     */
    protected DocumentListener pathListener = new PathChangeListener(this);

    /**
     * All three document hooks do the same work: insertion, removal and attribute changes each
     * just refresh the page state.
     */
    static void onPathInserted(LicenseFilePage page) {
        page.updateState();
    }

    static void onPathRemoved(LicenseFilePage page) {
        page.updateState();
    }

    static void onPathChanged(LicenseFilePage page) {
        page.updateState();
    }

    private static final String[] strings = {
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")) };

    public LicenseFilePage() {
        super();

        setName(pageName);

        // The layout must exist before the listener is attached to the field's editor; any
        // exception is printed, not thrown, leaving a partly built page.
        try {
            buildLayout();

            ((JTextField)fileField.getEditor()).getDocument().addDocumentListener(pathListener);

            putClientProperty(strings[4], strings[8]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the chooser's filters, fills header and label texts from the bundle, then puts the
     * header across two columns in row 0, label and field in row 1, and a vertically stretching
     * spacer in row 2 that keeps the content at the top.
     */
    private void buildLayout() throws Exception {
        // no file filters
        setFileFilters(new FileFilter[]{});

        setLayout(layout);

        header.setTitle(bundle.getString(strings[10]));
        header.setDescription(bundle.getString(strings[9]));

        // The mnemonic is the first character of a bundle entry, so an empty entry would throw
        // StringIndexOutOfBoundsException.
        fileLabel.setDisplayedMnemonic(bundle.getString(strings[11]).charAt(0));
        fileLabel.setLabelFor(fileField);
        fileLabel.setText(bundle.getString(strings[12]));

        spacerPanel.setMinimumSize(new Dimension(0, 0));

        // grid bag layout
        add(header, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(fileLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                new Insets(15, 5, 0, 0), 0, 0));
        add(fileField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                new Insets(15, 5, 0, 0), 0, 0));
        add(spacerPanel, new GridBagConstraints(1, 2, 1, 1, 0.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                new Insets(0, 0, 0, 0), 0, 0));
    }

    public FileFilter[] getFileFilters() {
        return fileField.getFileFilters();
    }

    public void setFileFilters(FileFilter[] filters) {
        fileField.setFileFilters(filters);
    }

    /**
     * A null or empty path, or a file this process can't read, leaves the page incomplete.
     */
    public boolean isComplete() {
        String fileName = fileField.getPath();
        if (fileName != null && !fileName.equals("")) {
            File file = new File(fileName);
            return file.canRead();
        } else
            return false;
    }

    /**
     * copy the license file to the output stream of the license reader
     *
     * @return true if successful, otherwise false
     */
    protected boolean copyLicenseFile() {
        boolean result = true;

        try {
            LicenseReader licenseReader = getLicenseReader();

            byte[] buffer;

            FileInputStream input = new FileInputStream(
                    new File(fileField.getPath()));

            try {
                // The whole file is read into memory and the input closed before the reader's
                // output stream is requested, so a read failure never opens the destination.
                buffer = StreamUtils.readBytes(input);
            } finally {
                input.close();
            }

            OutputStream output = licenseReader.getOutputStream();

            try {
                // write the file buffer to the license reader destination
                output.write(buffer);
            } finally {
                // Closing in finally releases the destination even when the write fails; the
                // exception still reaches the catch below.
                output.close();
            }
        } catch (Exception ex) {
            // Any failure while opening, reading, writing or getting the reader is shown as a
            // modal error whose message appends the exception text to a bundle prefix.
            JOptionPane.showMessageDialog(this,
                    bundle.getString(strings[1]) + ex.getMessage(),
                    bundle.getString(strings[0]),
                    JOptionPane.ERROR_MESSAGE);

            ex.printStackTrace();

            result = false;
        }

        return result;
    }

    /**
     * Asking for the status performs the copy, so each call copies again; 1 means copied, 0 means
     * failed.
     */
    public int getResultStatus() {
        return copyLicenseFile() ? 1 : 0;
    }

    public boolean isFinishable() {
        return false;
    }

    /**
     * get the license reader of the owning wizard
     */
    protected LicenseReader getLicenseReader() {
        // Assumes the owning wizard is a BasicLicenseWizard; any other wizard type makes the cast
        // throw ClassCastException.
        return ((BasicLicenseWizard) wizard).getLicenseReader();
    }

    protected void focusFileField() {
        fileField.requestFocus();
    }

    public void onPageEntered(String name) {
        super.onPageEntered(name);

        // focus the file field once the page is shown
        SwingUtilities.invokeLater(new FocusFileTask(this));
    }

    // strings shorter than two characters only get their first character masked
    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length >= 2) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x2a;
        return chars;
    }

    /**
     * Applies one of five XOR keys to each character, chosen by position modulo 5 (position 7
     * takes the case 2 key), then interns the result.
     */
    private static String xorToString(char[] chars) {
        int c = 0;
        do {
            switch (c % 5) {
            case 0: chars[c] ^= 0x5c; break;
            case 1: chars[c] ^= 0x7e; break;
            case 2: chars[c] ^= 0x26; break;
            case 3: chars[c] ^= 0x6e; break;
            default: chars[c] ^= 0x2a; break;
            }
            c++;
        } while (c < chars.length);
        return new String(chars).intern();
    }
}
