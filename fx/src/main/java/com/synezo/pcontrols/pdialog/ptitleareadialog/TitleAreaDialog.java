package com.synezo.pcontrols.pdialog.ptitleareadialog;

import com.synezo.pcontrols.pdialog.BaseDialog;
import com.synezo.pcontrols.pdialog.PDialog;

import javafx.scene.control.DialogPane;
import javafx.stage.Stage;

/**
 * An dialog that can have dialog area aditional to general dialog area.
 * Example this is a looks like
 * +-------------------------+
 * |    General message      |
 * |    General text         |
 * +-------------------------+
 * |    Dialog area (you add it)
 * +-------------------------+·
 * | OK       |   Cancel     |
 *  +------------------------+
 *
 */
public class TitleAreaDialog extends PDialog{
    public static final String ID = "PTitleAreaDialog";

    /**
     * Subclasses override this to supply their own pane type, which setDialogPane always installs.
     */
    protected DialogPane getWindow2() {
        return new TitleAreaDialogPane();
    }

    /**
     * The dialog's window is assumed to be a Stage; the sizes set its minimum width and height.
     */
    public void setMinSize(int width, int height) {
        ((Stage) getDialogWindow()).setMinWidth(width);
        ((Stage) getDialogWindow()).setMinHeight(height);
    }
}
