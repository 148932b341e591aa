package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.main.EVCPlugin;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class HelpOpenFocusListener implements FocusListener {

    final ExpressionBuilderDialog owner;

    HelpOpenFocusListener(ExpressionBuilderDialog expressionBuilderDialog) {
        this.owner = expressionBuilderDialog;
    }

    public void focusGained(FocusEvent e) {
    	//If we focus and the preference store says the help was never opened, we open it
    	boolean neverShown = !EVCPlugin.getDefault().getPreferenceStore().getBoolean("BLHelpOpened"); //$NON-NLS-1$
        if (neverShown){
            new HelpRunnable(owner).run();
        }
    }

    public void focusLost(FocusEvent e) {
        // do nothing
    }
}
