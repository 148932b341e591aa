/*
 * Builds a drop-down menu with one ModelSwitchAction for each forward canvas that EditorManager
 * returns, in list order, each linked back to the owning ForwardAction.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.runtimeinfo.EditorManager;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

class CanvasMenuCreator implements IMenuCreator {

    private final ForwardAction owner;

    CanvasMenuCreator(ForwardAction owner) {
      this.owner = owner;
    }

    public void dispose() {
    }

    public Menu getMenu(Control parent) {
      MenuManager manager = new MenuManager();
      List canvas = EditorManager.getForwardCanvases();
      Iterator itr = canvas.iterator();
      // Entries are numbered from 1; three canvases get 1, 2 and 3.
      int i = 1;
      while (itr.hasNext()) {
        AbstractCanvas pc = (AbstractCanvas) itr.next();
        manager.add(new ModelSwitchAction(this.owner, pc, i++));
      }
      // The menu is rebuilt on every call, so it follows the current canvas list; an empty list
      // gives an empty menu.
      return manager.createContextMenu(parent);
    }

    /**
     * The Menu-parent variant builds no submenu and hands back the parent itself.
     */
    public Menu getMenu(Menu parent) {
      return parent;
    }
}
