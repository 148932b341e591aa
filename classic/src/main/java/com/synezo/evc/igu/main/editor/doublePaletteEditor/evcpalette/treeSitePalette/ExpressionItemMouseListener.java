/*
 * Mouse handler on a condition label. A left or right press selects that condition in the owning
 * composite and updates every action item's selection. A left double click does the same and then
 * runs ModifyConditionAction for the item's case block, and a release gives focus to the clicked
 * control.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.igu.actions.events.ModifyConditionAction;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;


import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

class ExpressionItemMouseListener
  implements MouseListener
{
  final EventsComposite owner;
  private final Label label;
  private final AbstractExpressionItem item;

  ExpressionItemMouseListener(EventsComposite owner, Label label, AbstractExpressionItem item)
  {
    this.owner = owner;this.label = label;
    this.item = item;
  }

  public void mouseDoubleClick(MouseEvent e)
  {
    if (e.button != 1) {
      return;
    }
    // The selection is made with button 1, just as a left press would make it, before the edit
    // action opens.
    this.owner.getSelectedLook();this.owner.deselectConditions();this.owner.selectCondition(this.label, this.item, 1);
    for (ActionItem actionItem : EventsComposite.getActionItems(this.owner)) {
      EventsComposite.updateActionsSelection(this.owner, actionItem);
    }
    new ModifyConditionAction(EventsComposite.getCurrentModel(this.owner), this.item.getCaseBlock(), this.item).run();
  }

  public void mouseDown(MouseEvent e)
  {
    // Buttons other than 1 and 3, left and right, are ignored; the button number itself is passed
    // on to selectCondition.
    if ((e.button != 1) && (e.button != 3)) {
      return;
    }
    this.owner.deselectConditions();this.owner.selectCondition(this.label, this.item, e.button);
    for (ActionItem actionItem : EventsComposite.getActionItems(this.owner))
      EventsComposite.updateActionsSelection(this.owner, actionItem);
  }

  public void mouseUp(MouseEvent e)
  {
    // forceFocus makes the released widget take keyboard focus even if it would not normally
    // accept it.
    if ((e.widget instanceof Control)) {
      ((Control)e.widget).forceFocus();
    }
  }
}
