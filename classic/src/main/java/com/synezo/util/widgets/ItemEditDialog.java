/*
 * A JFace dialog with one bordered text field, filled in with an item's text. The field is copied
 * into text only when OK is pressed, so getText returns the original string after a cancel. The
 * dialog area, the button bar and the button row all get the same background colour from
 * GefResources.
 */
package com.synezo.util.widgets;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

class ItemEditDialog extends Dialog {
	 final EditableListWidget owner;

    /**
     * Holds the constructor's string until okPressed replaces it with the field's contents.
     */
    private String text;
    private Text textField;

    /**
     * Constructor do dialogu. Nastavuje rodicovske okno, plus do vnitrniho
     * atributu pripravi pocatecni text.
     */
    public ItemEditDialog(EditableListWidget owner, Shell parentShell, String s1) {
        super(parentShell);
        this.owner = owner;
        text = s1;
    }

    /**
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public Control createDialogArea(Composite container) {
     // The casts below expect the container to arrive with a GridLayout; any other layout throws
     // ClassCastException.
     container.setBackground( GefResources.BUTTON_FACE );
     ((GridLayout) container.getLayout()).marginHeight = 10;
     ((GridLayout) container.getLayout()).marginWidth = 10;
     textField = new Text(container, SWT.BORDER);
     textField.setText(text);
     // The field is centred and does not stretch vertically; the width hint fixes its preferred
     // width at 160 pixels.
     textField.setLayoutData(new GridData(GridData.CENTER, GridData.CENTER, true, false));
     ((GridData) textField.getLayoutData()).widthHint = 160;
     // The container itself is returned, not a new child composite, so it serves as the dialog
     // area.
     return container;
    }

    public String getText() {
        return this.text;
    }

    /**
     * @see org.eclipse.jface.dialogs.Dialog#createButtonBar(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected Control createButtonBar(Composite parent) {
     parent.setBackground( GefResources.BUTTON_FACE );
     return super.createButtonBar(parent);
    }

    /**
     * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
     parent.setBackground( GefResources.BUTTON_FACE );
     super.createButtonsForButtonBar(parent);
    }

    /**
     * @see org.eclipse.jface.dialogs.Dialog#okPressed()
     */
    @Override
    protected void okPressed() {
        // The field is read here, before super.okPressed closes the dialog and disposes its
        // widgets; once open returns, the Text can no longer be read.
        text = textField.getText();
        super.okPressed();
    }
}
