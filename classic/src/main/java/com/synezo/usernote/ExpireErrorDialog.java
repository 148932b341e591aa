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
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

/**
 * A message dialog whose dialog area shows an underlined link.
 * 
 * 
 */
class ExpireErrorDialog extends MessageDialog2 {

    /** Reference to the calling class. */
    final UsernoteAction owner;

    /**
     * Constructor.
     * 
     * @param actionRef
     *            Reference to the calling class.
     * @param theParentShell
     *            The parent shell.
     * @param windowTitle
     *            The window title shown in the dialog.
     * @param dialogType
     *            Determines the dialog icon shown in the dialog.
     * @param message
     *            The message shown in the dialog.
     * @param buttons
     *            The button labels shown in the bottom bar of the dialog.
     * @param defaultButton
     *            The default button that is selected. It is highlighted and
     *            selected when the Enter key is pressed.
     * @param cancelButton
     *            The cancel button. It is selected when Escape is pressed.
     */
    ExpireErrorDialog(final UsernoteAction actionRef, final Shell theParentShell, final String windowTitle,
            final DialogType dialogType, final String message, final String[] buttons, final int defaultButton,
            final int cancelButton) {
        // owner is package-visible, so code holding this dialog, such as the link listener, can
        // reach the calling action.
        super(theParentShell, windowTitle, dialogType, message, buttons, defaultButton, cancelButton);
        this.owner = actionRef;
    }
    
    /*
     * (non-Javadoc)
     * @see com.synezo.pcontrols.pdialog.MessageDialog2#createDialogArea(com.synezo.pcontrols.PComposite)
     */
    @Override
    public PComposite createDialogArea(final PComposite parent) {

        // A new composite is built here rather than taken from super.createDialogArea, so the
        // returned area holds only the link.
        PComposite composite = new PComposite(parent);
        composite.setBackground(this.getTheme().getBackgroundColor());
        GridLayout layout = new GridLayout();
        // No top or bottom margin except for 15 pixels of space below the link, and 10 pixels on
        // each side.
        layout.marginHeight = 0;
        layout.marginBottom = 15;
        layout.marginWidth = 10;
        composite.setLayout(layout);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        composite.setBackground(ThemeResources.colorBackground);

        final StyledText link = new StyledText(composite, SWT.NONE);
        link.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, false));
        link.setText(Messages2.getMessage("UsernoteExpireErrorDialog.linkUsernote"));

        // The range is taken from the text already set, so it always spans the whole localized
        // message from index 0.
        final StyleRange style1 = new StyleRange();
        style1.start = 0;
        style1.length = link.getText().length();
        style1.underline = true;
        style1.underlineStyle = SWT.UNDERLINE_LINK;
        link.setStyleRange(style1);
        
        // With no caret and no editing, the StyledText acts as a clickable label. Clicks go to
        // UsernoteLinkListener, which is given this dialog.
        link.setCaret(null);
        link.setEditable(false);
        link.setCapture(false);
        link.addMouseListener(new UsernoteLinkListener(this));

        return composite;
    }
}
