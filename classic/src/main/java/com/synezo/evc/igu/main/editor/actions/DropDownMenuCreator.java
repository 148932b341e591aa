/*
 * Builds the drop-down menu for a toolbar item from the owner's current action list. Each call
 * rebuilds the items, so the menu reflects which actions are enabled at the time it opens. Each
 * entry gets an ActionSelectionListener that runs its action.
 */
package com.synezo.evc.igu.main.editor.actions;

import com.swtdesigner.ResourceManager;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import com.synezo.evc.igu.main.editor.actions.menu.toolbars.DisabledAction;

class DropDownMenuCreator implements IMenuCreator {

    Menu menu;
    final ToolbarActionItem owner;

    DropDownMenuCreator(ToolbarActionItem toolbarItem) {
        this.owner = toolbarItem;
        this.menu = null;
    }

    public void dispose() {
    }

    public Menu getMenu(Control control) {
        // One Menu is kept and reused; its old items are disposed so the list can be rebuilt from
        // scratch.
        if (this.menu != null) {
            MenuItem[] items = this.menu.getItems();
            int length = items.length;

            for (int index = 0; index < length; ++index) {
                MenuItem oldItem = items[index];
                oldItem.dispose();
            }
        } else {
            this.menu = new Menu(control);
        }

        List list = this.owner.getActions();
        Iterator iterator = list.iterator();

        while (iterator.hasNext()) {
            IAction action = (IAction) iterator.next();

            // A DisabledAction becomes a separator line, not a clickable entry.
            if (action instanceof DisabledAction) {
                // SWT.SEPARATOR
                new MenuItem(this.menu, SWT.SEPARATOR);
            } else {
                // SWT.PUSH
                MenuItem item = new MenuItem(this.menu, SWT.PUSH);

                item.setText(action.getText());
                // A disabled action gets the disabled image and a disabled item, but the listener
                // is still attached.
                if (action.isEnabled()) {
                    item.setImage(ResourceManager.getImage(action.getImageDescriptor()));
                } else {
                    item.setImage(ResourceManager.getImage(action.getDisabledImageDescriptor()));
                    item.setEnabled(false);
                }
                item.addSelectionListener(new ActionSelectionListener(this, action));
            }
        }
        return this.menu;
    }

    /**
     * Returns null, so the actions are offered only as a drop-down on a control, never as a
     * cascade inside another menu.
     */
    public Menu getMenu(Menu menu) {
        return null;
    }
}
