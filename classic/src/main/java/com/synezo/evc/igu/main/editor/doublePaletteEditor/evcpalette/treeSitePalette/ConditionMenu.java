/*
 * Builds an SWT pop-up menu on the tool item's shell once, in the constructor, and shows it
 * whenever the tool item fires a selection, by handing the event to CaseDropdownMenu.showBelow.
 * Each menu item carries its own ItemListener whose flag chooses between editing and removing, and
 * both run an action on the model from EventsComposite.getModel and the block given at
 * construction.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.actions.events.ModifyConditionAction;
import com.synezo.evc.igu.actions.events.RemoveExpressionItemAction;
import com.synezo.evc.model.events.EventCaseBlock;

import java.util.Collections;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Drop-down menu of a conditional block's header (if, else if, else): edit the block's condition,
 * and remove it when the block has one. The rendered condition uses the same menu.
 */
class ConditionMenu extends SelectionAdapter {

    private final EventCaseBlock block;
    private final Menu menu;
    final EventsComposite eventsComposite;

    public ConditionMenu(EventsComposite eventscomposite, ToolItem toolitem, EventCaseBlock block) {
        eventsComposite = eventscomposite;
        this.block = block;
        // The menu's parent is the shell rather than the tool item, so the menu outlives the item
        // unless dispose is called.
        menu = new Menu(toolitem.getParent().getShell());
        buildMenu();
    }

    private void buildMenu() {
        MenuItem editItem = new MenuItem(menu, SWT.NONE);
        editItem.setText(Messages2.getMessage("EventsComposite.editCondition"));
        editItem.setImage(EventsComposite.pencilIcon);
        editItem.addSelectionListener(new ItemListener(false));
        // Checked once, when the menu is built: a condition added or removed later does not change
        // the items until a new ConditionMenu is built.
        if (block.getCondition() != null) {
            MenuItem removeItem = new MenuItem(menu, SWT.NONE);
            removeItem.setText(Messages2.getMessage("EventsComposite.removeCondition"));
            removeItem.setImage(EventsComposite.crossIcon);
            removeItem.addSelectionListener(new ItemListener(true));
        }
    }

    /**
     * Opens only when detail is 0, below the tool item.
     */
    public void widgetSelected(SelectionEvent selectionevent) {
        CaseDropdownMenu.showBelow(selectionevent, menu);
    }

    public void dispose() {
        menu.dispose();
    }

    static Menu getMenu(ConditionMenu conditionMenu) {
        return conditionMenu.menu;
    }

    /**
     * Runs the edit or the removal of the block's condition.
     */
    private class ItemListener extends SelectionAdapter {
        private final boolean remove;

        ItemListener(boolean remove) {
            this.remove = remove;
        }

        public void widgetSelected(SelectionEvent e) {
            if (remove) {
                // The cast to Object makes the singleton list a List<Object>, holding the
                // condition as the one item to remove.
                new RemoveExpressionItemAction(EventsComposite.getModel(eventsComposite), block,
                        Collections.singletonList((Object) block.getCondition())).run();
            } else {
                // The condition is read at click time and may be null when the block has none.
                new ModifyConditionAction(EventsComposite.getModel(eventsComposite), block, block.getCondition()).run();
            }
        }
    }
}
