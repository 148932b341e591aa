/*
 * Handles a click on the small key composite's remove item. It leaves inline edit mode and puts
 * the any-key caption back in the text field. It then copies that caption into the visible value
 * label and runs a ChangeKeyAction with the key value the composite reports. getKeyValue maps that
 * caption to the any-key code with no modifiers, so the applied key is reset rather than taken
 * from any typed keys.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.actions.events.ChangeKeyAction;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;

class ApplySelectionListener implements SelectionListener {

    /**
     * The owning composite.
     */
    final KeyPressedSmallComposite fThis;

    /**
     * Constructor.
     */
    ApplySelectionListener(final KeyPressedSmallComposite this2) {
        this.fThis = this2;
    }

    /** {@inheritDoc} ***/
    public void widgetDefaultSelected(final SelectionEvent arg0) {
    }

    /** {@inheritDoc} ***/
    public void widgetSelected(final SelectionEvent arg0) {
        this.fThis.textField.setEnabled(false);
        // Must come before getKeyValue is called for the action below, because getKeyValue reads
        // this text to choose the any-key code 10101010.
        this.fThis.textField.setText(Messages2.getMessage("KeyPressedComposite.1"));
        KeyPressedSmallComposite.getApplyItem(this.fThis).setImage(KeyPressedSmallComposite.editIcon);
        ((GridData) KeyPressedSmallComposite.getValueLabel(this.fThis).getLayoutData()).exclude = false;
        ((GridData) this.fThis.textField.getLayoutData()).exclude = true;
        KeyPressedSmallComposite.getValueLabel(this.fThis).setVisible(true);
        this.fThis.textField.setVisible(false);
        this.fThis.textField.setEditable(false);
        KeyPressedSmallComposite.getValueLabel(this.fThis).setText(this.fThis.textField.getText().trim());
        final ChangeKeyAction action = new ChangeKeyAction(KeyPressedSmallComposite.getModel(this.fThis), KeyPressedSmallComposite.getEventCase(this.fThis), this.fThis.getKeyValue());
        action.run();
        ((GridData) this.fThis.addItem.getParent().getLayoutData()).exclude = false;
        ((GridData) KeyPressedSmallComposite.getApplyItem(this.fThis).getParent().getLayoutData()).exclude = true;
        this.fThis.addItem.getParent().setVisible(true);
        KeyPressedSmallComposite.getApplyItem(this.fThis).getParent().setVisible(false);
        // A null stack falls back to laying out the direct parent; layout(true, true) recomputes
        // all descendants so the swapped and excluded widgets reflow.
        if (KeyPressedSmallComposite.getStackComposite(this.fThis) != null) {
            KeyPressedSmallComposite.getStackComposite(this.fThis).layout(true, true);
        } else {
            this.fThis.getParent().layout(true, true);
        }
    }

}
