/*
 * Switches the small key composite into inline edit mode when its edit item is clicked. The value
 * label is hidden and the text field is shown, made editable, enabled and focused. The edit
 * toolbar is swapped for the apply toolbar, whose item gets the tick icon.
 */
package com.synezo.evc.igu.dialogs.events;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;

class EditSelectionListener implements SelectionListener {

    /**
     * The owning composite.
     */
    final KeyPressedSmallComposite fThis;

    /**
     * Constructor.
     */
    EditSelectionListener(final KeyPressedSmallComposite this2) {
        this.fThis = this2;
    }

    /** {@inheritDoc} ***/
    public void widgetDefaultSelected(final SelectionEvent arg0) {
    }

    /** {@inheritDoc} ***/
    public void widgetSelected(final SelectionEvent arg0) {
        KeyPressedSmallComposite.getApplyItem(this.fThis).setImage(KeyPressedSmallComposite.tickIcon);
        ((GridData) KeyPressedSmallComposite.getValueLabel(this.fThis).getLayoutData()).exclude = true;
        ((GridData) this.fThis.textField.getLayoutData()).exclude = false;
        // GridData.exclude and visibility are changed together, because a hidden widget that is
        // not excluded would still take up its grid cell.
        KeyPressedSmallComposite.getValueLabel(this.fThis).setVisible(false);
        this.fThis.textField.setVisible(true);
        this.fThis.textField.setEditable(true);
        this.fThis.textField.setFocus();
        this.fThis.textField.setEnabled(true);
        this.fThis.textField.setText(this.fThis.textField.getText().trim());
        ((GridData) this.fThis.addItem.getParent().getLayoutData()).exclude = true;
        ((GridData) KeyPressedSmallComposite.getApplyItem(this.fThis).getParent().getLayoutData()).exclude = false;
        this.fThis.addItem.getParent().setVisible(false);
        KeyPressedSmallComposite.getApplyItem(this.fThis).getParent().setVisible(true);
        // Places the caret at the start of the trimmed text.
        this.fThis.textField.setSelection(0);
        this.fThis.getParent().layout(true, true);
    }

}
