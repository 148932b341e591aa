/*
 * Shows a message dialog whose first and second buttons can be given their own label and action,
 * which it forwards to the ConnectionErrorDialogPane it installs.
 */
package com.synezo.evc.gui.main.dialogs.connectionerror;

import com.synezo.evc.gui.main.actions.Action;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;

import javafx.scene.control.DialogPane;

public class ConnectionErrorDialog extends IconMessageDialog {

    public ConnectionErrorDialog(){
        super();
    }

    /**
     * The pane BaseDialog installs: always a new ConnectionErrorDialogPane, which the casts in the
     * button setters depend on.
     */
    @Override
    protected DialogPane getWindow2() {
        return createDialogPane();
    }

    protected DialogPane createDialogPane(){
        return new ConnectionErrorDialogPane();
    }

    /**
     * The cast assumes the installed pane came from createDialogPane; a subclass returning another
     * pane type would make both setters throw ClassCastException.
     */
    public void setFirstButton(Action action, String textButton){
        ConnectionErrorDialogPane pane = (ConnectionErrorDialogPane) getDialogPane();
        pane.setFirstButton(action, textButton);

    }

    public void setSecondButton(Action action, String textButton){
        ConnectionErrorDialogPane pane = (ConnectionErrorDialogPane) getDialogPane();
        pane.setSecondButton(action, textButton);

    }

}
