/*
 * Menu handler that fills the owning composite's clipboard with clones of the chosen event
 * actions. It then updates the enabled state of menus and items across all case edit parts, block
 * items and case figure holders.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.model.events.EventAction;

import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ResetEventActionsListener extends SelectionAdapter
{
    final EventCaseMenu owner;

    ResetEventActionsListener(EventCaseMenu eventCaseMenu)
    {
      owner = eventCaseMenu;
    }

    public void widgetSelected(SelectionEvent e) {
      // The clipboard is emptied and paste is turned off before copying, so nothing from an
      // earlier copy is kept.
      EventCaseMenu.getOwner(owner).clipboard.clear();
      EventsComposite.setPasteEnabled(EventCaseMenu.getOwner(owner), false);
      // Copy the selected actions, or all actions of the block when nothing is selected
      Object actions = EventsComposite.getSelectedActions(EventCaseMenu.getOwner(owner)).isEmpty() ? 
        EventCaseMenu.getEventCaseBlock(owner).getEventActions() : 
        EventsComposite.getSelectedActions(EventCaseMenu.getOwner(owner));
      // Unchecked cast: both branches yield a list of EventAction. An empty block with nothing
      // selected leaves the clipboard empty, yet the loops below still enable their items.
      for (EventAction action : (List<EventAction>)actions) {
        EventCaseMenu.getOwner(owner).clipboard.add(action.getClone());
      }
      for (CaseEditPart c : EventsComposite.getCaseEditParts(EventCaseMenu.getOwner(owner))) {
        if (c.menu != null) {
          c.menu.setSecondItemEnabled(true);
        }
      }
      for (BlockItem b : EventsComposite.getBlockItems(EventCaseMenu.getOwner(owner))) {
        if (b.actionsMenu != null) {
          b.actionsMenu.setItem6Enabled(true);
        }
        // The block this menu belongs to gets item 5 disabled; every other block with a menu gets
        // it enabled.
        if ((b.actionsMenu != null) && (b.block.equals(EventCaseMenu.getEventCaseBlock(owner)))) {
          b.actionsMenu.setItem5Enabled(false);
        } else if (b.actionsMenu != null) {
          b.actionsMenu.setItem5Enabled(true);
        }
        if (b.headerItem != null) {
          // Header items are enabled and deselected, and condition items are disabled, for every
          // block that has them.
          b.headerItem.setEnabled(true);b.headerItem.setSelected(false);
        }
        if (b.conditionItem != null) {
          b.conditionItem.setEnabled(false);
        }
      }
      for (CaseFigureHolder c : EventsComposite.getCaseFigureHolders(EventCaseMenu.getOwner(owner))) {
        if (c.controller != null) {
          c.controller.setEnabled(true);
        }
      }
    }
}
