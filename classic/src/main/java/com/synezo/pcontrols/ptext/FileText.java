/*
 * Browse field whose icon opens a file chooser and stores the full returned path for getPath. By
 * default the visible text shows only the dialog's file name; after setUseText(true) it shows the
 * full path. Non-Mac builds create one dialog in each constructor and forward filter settings to
 * it at once. Mac builds keep the filters and the style in fields and rebuild the dialog on every
 * icon release. In both cases the style bit 8192 turns on the dialog's overwrite setting.
 */
package com.synezo.pcontrols.ptext;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pfiledialog.PFileDialog;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;

public class FileText extends PText {
    private String path = "";
    private boolean useText;
    protected PFileDialog fileDialog;
    private String[] filterExtensions;
    private String[] filterNames;
    private int style2;

    public FileText(PComposite composite, int style) {
        super(composite, style);
        // style2 keeps the constructor style so the Mac branch can rebuild the dialog with the
        // same bits.
        this.style2 = style;
        this.useText = false;
        if (!GefUtilities.macPlatform) {
            this.fileDialog = new PFileDialog(this.getShell(), style);
            if ((style & 8192) != 0) {
                this.fileDialog.setOverwrite(true);
            }
        }

    }

    /**
     * Same setup as the other constructor, but for a plain Composite parent with an explicit
     * theme; the boolean is passed to PText unchanged.
     */
    public FileText(Composite composite, int style, boolean flag, ThemeVariant theme) {
        super(composite, style, flag, theme);
        this.useText = false;
        this.style2 = style;
        if (!GefUtilities.macPlatform) {
            this.fileDialog = new PFileDialog(this.getShell(), style);
            if ((style & 8192) != 0) {
                this.fileDialog.setOverwrite(true);
            }
        }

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
            this.fileDialog = new PFileDialog(this.getShell(), 268435456 | this.style2);
            if (this.filterExtensions != null) {
                this.fileDialog.setFilterExtensions(this.filterExtensions);
            }

            if (this.filterNames != null) {
                this.fileDialog.setFilterNames(this.filterNames);
            }

            if ((this.style2 & 8192) != 0) {
                this.fileDialog.setOverwrite(true);
            }
        }

        // A null result changes nothing. Otherwise the whole returned string goes to path, and the
        // text gets either that string or getFileName, depending on useText.
        String selected = this.fileDialog.open();
        if (selected != null) {
            this.setPath(selected);
            if (this.useText) {
                this.setText(selected);
            } else {
                this.setText(this.fileDialog.getFileName());
            }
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

    public void setFilterExtensions(String[] extensions) {
        if (GefUtilities.macPlatform) {
            this.filterExtensions = extensions;
        } else {
            this.fileDialog.setFilterExtensions(extensions);
        }

    }

    public void setFilterNames(String[] names) {
        if (GefUtilities.macPlatform) {
            this.filterNames = names;
        } else {
            this.fileDialog.setFilterNames(names);
        }

    }
}
