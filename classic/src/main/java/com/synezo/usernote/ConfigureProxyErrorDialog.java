package com.synezo.usernote;

import com.synezo.evc.Messages2;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Shell;

/**
 * A message dialog with a link to configure the proxy.
 * 
 * 
 */
class ConfigureProxyErrorDialog extends MessageDialog2 {

    /** Reference to the calling class. */
    final MessageDialogTask owner;

    /**
     * 
     * Constructor.
     * 
     * @param actionRef
     *            Reference to the calling class.
     * @param theParentShell
     *            The parent shell.
     * @param windowTitle
     *            The window title.
     * @param dialogType
     *            The dialog type.
     * @param message
     *            The text message that will show in the dialog.
     * @param buttons
     *            The buttons requested to show.
     * @param defaultIndex
     *            The default index of the button that will be selected.
     * @param cancelButton
     *            The button to be pressed when the Escape button is used.
     */
    ConfigureProxyErrorDialog(final MessageDialogTask actionRef, final Shell theParentShell, final String windowTitle,
            final DialogType dialogType, final String message, final String[] buttons, final int defaultIndex,
            final int cancelButton) {
        // The owner here is a MessageDialogTask, not an action.
        super(theParentShell, windowTitle, dialogType, message, buttons, defaultIndex, cancelButton);
        this.owner = actionRef;
    }

    // ///////////////////////////////////
    // // Other public methods //
    // ///////////////////////////////////
    /**
     * {@inheritDoc}
     */
    @Override
    public PComposite createDialogArea(final PComposite parent) {
        // Unlike ExpireErrorDialog, this keeps the superclass area and adds the link to it rather
        // than replacing it.
        PComposite composite = super.createDialogArea(parent);
        final StyledText link = new StyledText(composite, SWT.NONE);
        link.setFont(ThemeResources.openSansRegular8Alt);
        // The link is centred horizontally and takes extra width, but not extra height.
        link.setLayoutData(new GridData(GridData.CENTER, SWT.FILL, true, false));
        link.setText(Messages2.getMessage("UsernoteErrorDialog.configureProxy"));

        // The range is computed after setText, so the underline and link colour cover the whole
        // localized text.
        final StyleRange style1 = new StyleRange();
        style1.start = 0;
        style1.length = link.getText().length();
        style1.underline = true;
        style1.underlineStyle = SWT.UNDERLINE_LINK;
        style1.foreground = ThemeResources.colorHex21C0C0;
        link.setStyleRange(style1);

        // Same label-like setup as in ExpireErrorDialog. Clicks go to ProxyPreferenceListener,
        // which receives this dialog.
        link.setCaret(null);
        link.setEditable(false);
        link.setCapture(false);
        link.addMouseListener(new ProxyPreferenceListener(this));

        return composite;

    }
}
