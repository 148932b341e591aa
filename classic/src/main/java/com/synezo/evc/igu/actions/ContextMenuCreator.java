/*
 * Builds the drop-down menu for the owning ForwardAction from the canvas history returned by
 * EditorManager.getBackCanvases(). It adds one SwitchCanvasAction per canvas, walking the list
 * from its end to its start. getMenu(Menu) builds nothing and returns the given menu as is.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.runtimeinfo.EditorManager;

import java.util.List;
import java.util.ListIterator;

import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

/**
 * Contextual menu maker
 */
class ContextMenuCreator implements IMenuCreator {
    /**
     * Dispose method
     */
    public void dispose() {
        //do nothing
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.action.IMenuCreator#getMenu(org.eclipse.swt.widgets.Control)
     */
    public Menu getMenu(Control parent) {
        MenuManager menuMgr = new MenuManager();
        List<AbstractCanvas> canvasList = EditorManager.getBackCanvases();
        // Positions count down from -1, and SwitchCanvasAction navigates back once per step below
        // zero. With three canvases [A, B, C], the menu lists C (-1), B (-2) and A (-3), so
        // choosing A goes back three times.
        int pos = -1;
        // The iterator starts at size() so that previous() yields the last element first.
        for (ListIterator iter = canvasList.listIterator(canvasList.size()); iter.hasPrevious(); ) {
            menuMgr.add(new SwitchCanvasAction(action, (AbstractCanvas) iter.previous(), pos--));
        }
        return menuMgr.createContextMenu(parent);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.action.IMenuCreator#getMenu(org.eclipse.swt.widgets.Menu)
     */
    public Menu getMenu(Menu parent) {
        return parent;
    }

    /**
     * Constructor
     */
    private ContextMenuCreator(final ForwardAction action) {
        super();
        this.action = action;
    }

    /**
     * Constructor reachable from the owning action
     */
    ContextMenuCreator(final ForwardAction action, ContextMenuCreator ignored) {
        // Delegates to the private constructor, which stores the owning action.
        this(action);
    }

    /**
     * ForwardAction
     */
    final ForwardAction action;


}
