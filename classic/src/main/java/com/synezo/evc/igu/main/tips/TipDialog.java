/*
 * Shows one tip as a modal tool dialog: an icon beside the tip text, then a button bar that holds
 * a "do not show again" checkbox and an OK button. The icon, font and message bundle are loaded
 * once and shared. TipsManager builds the dialog from an operation's tip. DisplayTipsListener
 * writes the checkbox's state to the displayTips preference on mouse down, and that same
 * preference decides whether TipsManager opens the dialog at all.
 */
package com.synezo.evc.igu.main.tips;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog which shows a tip
 */
public class TipDialog extends Dialog {
    /**
     * Static, so the font is loaded when the class is first used and is shared by every dialog
     * instance.
     */
    private static Font tahomaFont =
        ResourceManager.getFont("Tahoma", 7, SWT.NONE);
    /**
     * Shared tip icon, resolved through the plugin's image descriptor under the icons folder when
     * the class loads.
     */
    static final Image tipImage =
        ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"
                                                      + File.separator
                                                      +
                                                         "Dialogs images" +
                                                         File.separator +
                                                         "tips.gif"));
    /**
     * Resolved for the locale that is current when the dialog is built; it supplies the title key
     * and the checkbox label key.
     */
    protected ResourceBundle messages = ResourceBundle.getBundle("locale.MainWindow"
                                                                , SXDLocale.
                    getCurrent());

    String message;

    protected TipDialog(final Shell parent, final TipType tip) {
        super(parent);

        // Modal tool window with a close button
        setShellStyle(SWT.APPLICATION_MODAL | SWT.CLOSE | SWT.TOOL);

        // The tip text is read once here, so createDialogArea shows the message as it was at
        // construction.
        this.message = tip.getMessage();
    }

    @Override
    protected void configureShell(final Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(messages.getString("visualPrototyper"));
    }

    @Override
    protected Control createDialogArea(final Composite parent) {
        Composite c = (Composite) super.createDialogArea(parent);
        // INHERIT_DEFAULT on the next line makes the image and text labels take this button-face
        // background.
        c.setBackground(GefResources.BUTTON_FACE);
        c.setBackgroundMode(SWT.INHERIT_DEFAULT);

        // Two columns, so the icon fills the left cell and the message fills the right cell of the
        // single row.
        GridLayout gl = new GridLayout(2, false);
        gl.marginTop = 5;
        gl.verticalSpacing = 20;
        gl.horizontalSpacing = 15;
        c.setLayout(gl);

        GridData gd1 = new GridData(GridData.FILL_BOTH);
        c.setLayoutData(gd1);

        Label image = new Label(c, SWT.NONE);
        image.setLayoutData(new GridData(GridData.FILL, GridData.CENTER,
                false, false));
        image.setImage(tipImage);

        Label text = new Label(c, SWT.NONE);
        GridData gd2 = new GridData(GridData.FILL_BOTH);
        text.setLayoutData(gd2);
        text.setText(message);

        return parent;
    }

    @Override
    protected void createButtonsForButtonBar(final Composite parent) {
        ((GridLayout) parent.getLayout()).numColumns = 2;
        ((GridLayout) parent.getLayout()).marginHeight = 5;
        ((GridLayout) parent.getLayout()).marginWidth = 5;
        ((GridLayout) parent.getLayout()).marginTop = 20;
        ((GridLayout) parent.getLayout()).makeColumnsEqualWidth = false;
        ((GridData) parent.getLayoutData()).grabExcessHorizontalSpace = true;
        ((GridData) parent.getLayoutData()).horizontalAlignment = 4;
        // The button bar gets the same background as the dialog area, so the checkbox has no
        // visible strip behind it.
        parent.setBackground(GefResources.BUTTON_FACE);
        parent.setBackgroundMode(SWT.INHERIT_DEFAULT);

        Button displayTipsButton = new Button(parent, SWT.CHECK);
        displayTipsButton.setText(messages.getString("wwDoNotShowAgain"));
        displayTipsButton.setFont(tahomaFont);
        // The box starts checked when displayTips is false, so it reflects the stored preference
        // whenever the dialog opens.
        displayTipsButton.setSelection(!EVCPlugin.getDefault()
                .getPreferenceStore().getBoolean("displayTips")); //$NON-NLS-1$

        GridData gdF = new GridData(GridData.FILL, GridData.CENTER, true, false);
        displayTipsButton.setLayoutData(gdF);
        // The listener only writes the preference store; the dialog itself never reads the
        // checkbox back.
        displayTipsButton.addMouseListener(new DisplayTipsListener(this,
                                                                   displayTipsButton));

        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
                false);
    }
}
