package com.synezo.evc.gui.dialogs;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.ptext.DirectoryText;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;

/**
 * Read-only folder selection field bound to an operation parameter; its browse icon opens a
 * directory dialog.
 */
public class IconFolderChooserBase extends DirectoryText {

    protected final OperationParameter parameter;

    public IconFolderChooserBase(PComposite parent, int style, OperationParameter p) {
        super(parent, style);
        if (!p.isEnabled())
            setEnabled(false);
        parameter = p;
    }

    /**
     * Empty override keeps SWT's subclass check from rejecting this class.
     */
    protected void checkSubclass() {}

    /**
     * Shows the value: a String as it is, a File by its name. Null or "" clears the text.
     */
    public void setValue(Object value) {
        if (value == null || value.equals("")) {
            setText("");
        } else if (value instanceof File) {
            setPath(((File) value).getAbsolutePath());
            setText(((File) value).getName());
        } else {
            setText((String) value);
        }
        // Setting any value removes the required highlight.
        setRequired(false);
        layout(true, true);
    }

    /**
     * @return the path of the chosen folder
     */
    public String getValue() {
        return getPath();
    }

    /**
     * The path of the folder last chosen in the dialog, or the path set before it.
     */
    public String getSelectedPath() {
        return getPath();
    }

    public void setFolderPath(String path) {
        setPath(path);
    }

    public void setDialogTitle(String title) {
        setDialogText(title);
    }

    public void setDialogMessage(String message) {
        setMessage(message);
    }

    public void setRequired(boolean required) {
        if (required) {
            setBorderColor(ThemeResources.accentColor);
        } else {
            // A border in the background colour does not show, which leaves the field looking
            // unmarked.
            setBorderColor(ThemeResources.backgroundColor);
        }
    }
}
