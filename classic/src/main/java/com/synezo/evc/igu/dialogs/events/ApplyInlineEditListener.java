/*
 * Handles the apply button of an inline key editor. It swaps the editable text field back out for
 * the read-only value label and stores the trimmed text through a ChangeKeyAction run against the
 * owner's model and event case. It then swaps the apply toolbar for the add toolbar and lays the
 * area out again.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.igu.actions.events.ChangeKeyAction;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;

class ApplyInlineEditListener implements SelectionListener {
    final KeyPressedSmallComposite owner;

    ApplyInlineEditListener(KeyPressedSmallComposite zis) {
        owner = zis;
    }

    public void widgetDefaultSelected(SelectionEvent selectionevent) {
    }

    public void widgetSelected(SelectionEvent selectionevent) {
        // Each swap sets GridData.exclude and visibility together, so a hidden control is neither
        // drawn nor given space in the grid layout.
        KeyPressedSmallComposite.getApplyItem(owner).setImage(
                KeyPressedSmallComposite.editIcon);
        ((GridData)
                KeyPressedSmallComposite.getValueLabel(owner).getLayoutData()
        ).exclude = false;
        ((GridData) owner.textField.getLayoutData()).exclude = true;
        KeyPressedSmallComposite.getValueLabel(owner).setVisible(true);
        owner.textField.setVisible(false);
        // Making the field read-only as well as hidden means it cannot take key input until the
        // owner opens it for editing again.
        owner.textField.setEditable(false);
        // The label shows the trimmed field text, while the action stores whatever
        // owner.getKeyValue() returns, and it runs only after the field is closed.
        KeyPressedSmallComposite.getValueLabel(owner).setText(
                owner.textField.getText().trim());
        (new ChangeKeyAction(
                KeyPressedSmallComposite.getModel(owner),
                KeyPressedSmallComposite.getEventCase(owner),
                owner.getKeyValue())
        ).run();
        ((GridData) owner.addItem.getParent().getLayoutData()).exclude = false;
        ((GridData)
                KeyPressedSmallComposite.getApplyItem(owner).getParent()
                        .getLayoutData()
        ).exclude = true;
        owner.addItem.getParent().setVisible(true);
        KeyPressedSmallComposite.getApplyItem(owner).getParent().setVisible(false);
        // The exclude flags only take effect on a new layout, so the stack composite is laid out
        // if present, otherwise the owner's parent, with changed and all set.
        if (KeyPressedSmallComposite.getStackComposite(owner) != null)
            KeyPressedSmallComposite.getStackComposite(owner).layout(true, true);
        else
            owner.getParent().layout(true, true);
    }
}
