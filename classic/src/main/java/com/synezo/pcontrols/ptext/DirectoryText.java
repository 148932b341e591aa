/*
 * Read-only field whose icon opens a directory chooser and records the chosen folder. On non-Mac
 * platforms the dialog is built once in the constructor, and the title, message and start-folder
 * setters pass their values straight to it. On Mac the setters only store those values, and a
 * fresh dialog is built from them on every icon release. A chosen folder is always stored for
 * getPath, and also shown as text unless setUseText(false) was called.
 */
package com.synezo.pcontrols.ptext;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pfiledialog.PDirectoryDialog;

import java.io.File;

import org.eclipse.swt.events.MouseEvent;

public class DirectoryText extends PText {
    private String path;
    private boolean useText;
    protected PDirectoryDialog directoryDialog;
    private String filterPath = null;
    private String dialogText;
    private String message = null;

    public DirectoryText(PComposite composite, int style) {
        super(composite, style);
        this.path = "";
        this.useText = true;
        // On Mac, directoryDialog stays null until the first icon release, which is why each
        // setter below checks the platform before touching it.
        if (!GefUtilities.macPlatform) {
            this.directoryDialog = new PDirectoryDialog(this.getShell());
        }

    }

    @Override
    protected void createComposition() {
        super.createComposition();
        this.setEditable(false);
    }

    @Override
    protected void refreshStyle() {
        super.refreshStyle();
        if (this.getEnabled()) {
            this.setRightImage(this.getTheme().getBrowseImage());
        } else {
            this.setRightImage(this.getTheme().getBrowseDisabledImage());
        }

    }

    @Override
    protected void performIconUpAction(MouseEvent event) {
        if (GefUtilities.macPlatform) {
            this.directoryDialog = new PDirectoryDialog(this.getShell(), 268435456);
            if (this.dialogText != null) {
                this.directoryDialog.setText(this.dialogText);
            }

            if (this.message != null) {
                this.directoryDialog.setMessage(this.message);
            }

            // The start folder is set on the new dialog only if that folder exists on disk at the
            // moment the icon is released.
            if (this.filterPath != null && (new File(this.filterPath)).exists()) {
                this.directoryDialog.setFilterPath(this.filterPath);
            }
        }

        String selected = this.directoryDialog.open();
        // A null result leaves both the text and the stored path unchanged.
        if (selected != null) {
            if (this.useText) {
                this.setText(selected);
            }

            this.setPath(selected);
        }

    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }

    public void setUseText(boolean useText) {
        this.useText = useText;
    }

    public void setDialogText(String text) {
        if (GefUtilities.macPlatform) {
            this.dialogText = text;
        } else {
            this.directoryDialog.setText(text);
        }

    }

    public void setMessage(String message) {
        if (GefUtilities.macPlatform) {
            this.message = message;
        } else {
            this.directoryDialog.setMessage(message);
        }

    }

    public void setFilterPath(String filterPath) {
        if (GefUtilities.macPlatform) {
            this.filterPath = filterPath;
        } else if (filterPath != null && (new File(filterPath)).exists()) {
            this.directoryDialog.setFilterPath(filterPath);
        }

    }
}
