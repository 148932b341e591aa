package com.synezo.evc.igu.dialogs.events.actionCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.actions.events.KeyPressedCaseAction;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;

/**
 * Delete handler: restores the default key text, applies it through KeyPressedCaseAction and
 * returns the owner to view mode.
 */
class ResetKeyPressedListener implements SelectionListener {

    /** The owner instance */
    private final KeyPressedSmallComposite owner;

    /**
     * @param keyPressedComposite The owner instance
     */
    ResetKeyPressedListener(KeyPressedSmallComposite keyPressedComposite) {
        owner = keyPressedComposite;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
        // nothing
    }

    public void widgetSelected(SelectionEvent e) {
        // The text and label are updated before the action is built and run, and view mode is
        // restored only after it runs.
        owner.keyText.setText(Messages2.getMessage("KeyPressedComposite.1"));
        owner.getValueLabel().setText(
                owner.keyText.getText().trim());
        
        KeyPressedCaseAction keyPressedCaseAction = new KeyPressedCaseAction(owner.getModel(), owner.getEventCase(), owner.getValue());
        keyPressedCaseAction.run();
        
        ((GridData)owner.getEditComposite().getLayoutData()).exclude = true;
        ((GridData)owner.getViewComposite().getLayoutData()).exclude = false;
        
        owner.getEditComposite().setVisible(false);
        owner.getViewComposite().setVisible(true);
        
        // Without a parent composite to relayout, the owner's direct parent is laid out instead.
        if (owner.getParentComposite() != null) {
            owner.getParentComposite().layout(true, true);
        } else {
            owner.getParent().layout(true, true);
        }
    }
}
