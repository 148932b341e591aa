package com.synezo.evc.igu.actions;

import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextService;

/**
 * Listens to the shell to restore the original content
 */
class ShellRestoreListener implements ShellListener {

    /**
     * Full-screen action whose editor viewer this listener moves back when the full-screen shell
     * closes.
     */
    final FullScreenAction owner;

    ShellRestoreListener(FullScreenAction owner) {
        super();
        this.owner = owner;
    }

    /**
     * @param e
     *            Shell event.
     * @see org.eclipse.swt.events.ShellListener#shellActivated(ShellEvent)
     */
    public void shellActivated(ShellEvent e) {
        // The banner is shown again every time the full-screen shell is activated.
        owner.showToolbar();
    }

    /**
     * @param e
     *            Shell event.
     * @see org.eclipse.swt.events.ShellListener#shellClosed(ShellEvent)
     */

    public void shellClosed(ShellEvent e) {
        // Puts the viewer control back into its saved parent with its saved bounds and background,
        // then lays out the main composite so it is redrawn in place.
        Control control = owner.editor.getMainViewer().getControl();
        control.setParent(FullScreenAction.getOriginalParent(owner));
        control.setBounds(FullScreenAction.getOriginalBounds(owner));
        control.setBackground(FullScreenAction.getOriginalBackground(owner));
        owner.editor.getDoublePaletteComposite().layout();

        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IContextService.class).unregisterShell(FullScreenAction.fullScreenShell);
    }

    /**
     * @param e
     *            Shell event.
     * @see org.eclipse.swt.events.ShellListener#shellDeactivated(ShellEvent)
     */
    public void shellDeactivated(ShellEvent e) {
        // do nothing
    }

    /**
     * @param e
     *            Shell event.
     * @see org.eclipse.swt.events.ShellListener#shellDeiconified(ShellEvent)
     */
    public void shellDeiconified(ShellEvent e) {
        // do nothing
    }

    /**
     * @param e
     *            Shell event.
     * @see org.eclipse.swt.events.ShellListener#shellIconified(ShellEvent)
     */
    public void shellIconified(ShellEvent e) {
        // do nothing
    }

}
