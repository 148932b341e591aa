/*
 * Commits an edit in a KeyPressedSmallComposite when its accept button is selected. It shows the
 * trimmed key text in view mode, stores the owner's value on its event case through
 * KeyPressedCaseAction, then hides the edit row and shows the view row again.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos;

import com.synezo.evc.igu.actions.events.KeyPressedCaseAction;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;

class ApplyKeyPressedListener implements SelectionListener {
    
    /** The owner instance */
    private final KeyPressedSmallComposite owner;

    /**
     * @param keyPressedComposite The owner instance
     */
    ApplyKeyPressedListener(KeyPressedSmallComposite keyPressedComposite) {
        owner = keyPressedComposite;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
        // nothing
    }

    public void widgetSelected(SelectionEvent e) {
        owner.getValueLabel().setText(
                owner.keyText.getText().trim());
        
        // The stored value comes from the owner's inherited getValue, not from the trimmed label
        // text set just above.
        KeyPressedCaseAction keyPressedCaseAction = new KeyPressedCaseAction(owner.getModel(), owner.getEventCase(), owner.getValue());
        keyPressedCaseAction.run();
        
        ((GridData)owner.getEditComposite().getLayoutData()).exclude = true;
        ((GridData)owner.getViewComposite().getLayoutData()).exclude = false;
        
        // The exclude flags were flipped before visibility because GridLayout still reserves space
        // for a hidden control unless its GridData excludes it.
        owner.getEditComposite().setVisible(false);
        owner.getViewComposite().setVisible(true);
        
        // parentComposite is optional; when it is null, the owner's direct parent is laid out
        // instead.
        if (owner.getParentComposite() != null) {
            owner.getParentComposite().layout(true, true);
        } else {
            owner.getParent().layout(true, true);
        }
    }
}
