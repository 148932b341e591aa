/*
 * Keeps the current expression scroll no wider than the shell whenever the shell is resized. The
 * owner registers it once, when its action scroll area is first built.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.action;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.layout.GridData;

class ShellResizeListener implements ControlListener {

    final BusinessObjectActionComposite owner;

    ShellResizeListener(BusinessObjectActionComposite actionComposite) {
        owner = actionComposite;
    }


    @Override
    public void controlMoved(ControlEvent e) {
    }

    @Override
    public void controlResized(ControlEvent e) {
        // Both widgets are rebuilt or disposed by populateExpression and by the clear action, so
        // they are checked before use. With a shell 800 wide and labels 900 wide, the scroll gets
        // a width hint of 727; narrower labels reset the hint to -1.
        if (BusinessObjectActionComposite.getExpressionComposite(owner) != null && !BusinessObjectActionComposite.getExpressionComposite(owner).isDisposed()
                && BusinessObjectActionComposite.getExpressionScroll(owner) != null && !BusinessObjectActionComposite.getExpressionScroll(owner).isDisposed()) {

            // keep the expression scroll within the shell width
            if (BusinessObjectActionComposite.getExpressionComposite(owner).computeSize(-1, -1).x
                    > owner.getShell().getBounds().width - 73) {
                ((GridData) BusinessObjectActionComposite.getExpressionScroll(owner).getLayoutData()).widthHint
                        = owner.getShell().getBounds().width - 73;
            } else {
                ((GridData) BusinessObjectActionComposite.getExpressionScroll(owner).getLayoutData()).widthHint = -1;
            }
            // Lays out the scroll's grandparent, which is the business object panel, so the new
            // width hint takes effect.
            BusinessObjectActionComposite.getExpressionScroll(owner).getParent().getParent().layout(true, true);
        }
    }

}
