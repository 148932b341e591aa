/*
 * Selection handler that runs ModifyConditionAction on one event case block in the owning
 * composite's current model.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.igu.actions.events.ModifyConditionAction;
import com.synezo.evc.model.events.EventCaseBlock;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class EventCaseBlockListener
  implements SelectionListener
{
  final EventsComposite owner;
  private final EventCaseBlock block;

  EventCaseBlockListener(EventsComposite owner, EventCaseBlock block)
  {
    this.owner = owner;this.block = block;
  }

  public void widgetSelected(SelectionEvent e)
  {
    // Passes null where the expression-item listeners pass the clicked expression item.
    new ModifyConditionAction(EventsComposite.getCurrentModel(this.owner), this.block, null).run();
  }

  /**
   * Default selection, such as pressing Enter, does nothing.
   */
  public void widgetDefaultSelected(SelectionEvent e) {}
}
