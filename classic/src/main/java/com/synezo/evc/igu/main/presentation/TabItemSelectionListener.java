package com.synezo.evc.igu.main.presentation;

import org.eclipse.jface.action.CoolBarManager;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPage;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.internal.presentations.defaultpresentation.DefaultTabItem;

/**
 * Fires a tab event on a {@link DefaultTabFolder} for the item of the event,
 * with redraw of the client area and the cool bar suspended meanwhile.
 */
class TabItemSelectionListener implements Listener {

    /** The tab folder to work with. */
    final DefaultTabFolder owner;

    /** Creates the listener for the given tab folder. */
    TabItemSelectionListener(final DefaultTabFolder tabFolder) {
        this.owner = tabFolder;
    }

    @Override
    public void handleEvent(final Event event) {
        // Items this folder does not know give null and are ignored.
        final DefaultTabItem item = owner.getTabItem(
                (CTabItem) event.item);

        if (item != null) {
            // Casts to internal workbench types of the active window and page.
            final Composite webClientComp = ((WorkbenchPage) PlatformUI
                    .getWorkbench().getActiveWorkbenchWindow().getActivePage())
                    .getClientComposite();
            final CoolBarManager coolBarManager = ((WorkbenchWindow) PlatformUI
                    .getWorkbench().getActiveWorkbenchWindow())
                    .getCoolBarManager();

            // Suspend redraw while the event is fired
            webClientComp.setRedraw(false);

            // The tab event is fired only when the cool bar has a control.
            if (coolBarManager.getControl() != null) {
                coolBarManager.getControl().getParent().setRedraw(false);

                DefaultTabFolder.fireTabEvent(owner, 8, item);
                // Re-enable redraw.
                webClientComp.setRedraw(true);
                // Redraw of the client area and the cool bar's parent is turned back on after the
                // event has run.
                coolBarManager.getControl().getParent().setRedraw(true);
            }
        }
    }
}
