/*
 * A navigation dialog tied to a walkthrough callout, which it tells to close its tip shell
 * whenever the dialog closes.
 */
package com.synezo.evc.igu.dialogs.walkthrough;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

class CallbackNavigationDialog extends NavigationDialog {
    final WalkthroughCallout owner;

    CallbackNavigationDialog(WalkthroughCallout walkthroughCallout, Shell parentShell, String infoText, String titleText, ImageDescriptor titleImage, ArrowPosition position, Direction direction) {
        super(parentShell, infoText, titleText, titleImage, position, direction);

        owner = walkthroughCallout;
    }
    
    @Override
    public void close() {
        super.close();
        
        // Runs as soon as the parent close has scheduled the fade-out, not after the fade has
        // finished.
        owner.closeTipShell();
    }
}
