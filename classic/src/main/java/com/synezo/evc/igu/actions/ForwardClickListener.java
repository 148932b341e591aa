package com.synezo.evc.igu.actions;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

/**
 * Listener that runs the forward action on a left click and gives the focus back to the full screen shell.
 * 
 */
class ForwardClickListener implements MouseListener {
    /**
     * The instance of the handler that owns this action.
     */
    final FullScreenAction owner;

    /**
     * Creates this action.
     * 
     * @param owner
     *            the instance of the handler that owns this action.
     */
    ForwardClickListener(final FullScreenAction owner) {
        this.owner = owner;
    }

    /**
     * @see org.eclipse.swt.events.MouseListener#mouseDoubleClick(org.eclipse.swt.events.MouseEvent)
     */
    public void mouseDoubleClick(MouseEvent arg0) {
    }

    /**
     * @see org.eclipse.swt.events.MouseListener#mouseDown(org.eclipse.swt.events.MouseEvent)
     */
    public void mouseDown(MouseEvent arg0) {
    }

    /**
     * @see org.eclipse.swt.events.MouseListener#mouseUp(org.eclipse.swt.events.MouseEvent)
     */
    public void mouseUp(MouseEvent e) {
        // Button 1 is the left button in SWT; other buttons do not run the forward action.
        if (e.button == 1) {
            // The forward action must be registered under this id in the editor's action registry.
            owner.editor.getActionRegistry().getAction("com.synezo.evc.igu.actions.forwardAction").run();
        }
        // Focus goes back to the full screen shell after every mouse up, whichever button was
        // used.
        FullScreenAction.fullScreenShell.setFocus();
    }
}
