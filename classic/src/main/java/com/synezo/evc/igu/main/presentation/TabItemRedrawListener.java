/*
 * For each event, wraps the event's tab item. If the owner recognises it, the owner is notified
 * with the item while redrawing is suspended on the active page's client area and on the cool
 * bar's parent. Whatever that notification changes is then painted when redrawing resumes.
 */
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

class TabItemRedrawListener implements Listener {

    final PresentationPaneFolder owner;
    
    TabItemRedrawListener(PresentationPaneFolder owner) {
        this.owner = owner;
    }
    
    public void handleEvent(Event event) {
        DefaultTabItem item = owner.wrapTabItem((CTabItem)event.item);
        
        // Items the owner cannot wrap return early, before any redraw is switched off.
        if(item == null) return;
        
        WorkbenchPage page = (WorkbenchPage) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        Composite composite = page.getClientComposite();
        CoolBarManager coolBarManager = (CoolBarManager) ((WorkbenchWindow)PlatformUI.getWorkbench().getActiveWorkbenchWindow()).getCoolBarManager();
        
        composite.setRedraw(false);
        
        // Without a cool bar control the owner is not notified at all; only the client area redraw
        // is toggled.
        if(coolBarManager.getControl() != null) {
            Composite parentComposite = coolBarManager.getControl().getParent();
            parentComposite.setRedraw(false);
            PresentationPaneFolder.notifyEventWithItem(owner, 8, item);
            parentComposite.setRedraw(true);
        }
        composite.setRedraw(true);
    }
}
