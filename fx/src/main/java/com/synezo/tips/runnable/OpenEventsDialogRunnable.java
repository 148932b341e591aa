/*
 * A tip action that starts creating a new event for the elements selected in the current editor
 * viewer, with the event dialog open.
 */
package com.synezo.tips.runnable;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gui.main.actions.events.NewEventAction;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.tips.TipAction;

public class OpenEventsDialogRunnable extends TipAction {
  @Override
  public void run() {
    ElementSelectionModel selectionAdapter = EditorContext.getInstance().getCurrentViewer().getAdapter(ElementSelectionModel.class);
    // Does nothing when the selection is empty; otherwise a NewEventAction is built for the
    // selected elements and runs at once.
    if (!selectionAdapter.getSelectedElements().isEmpty()) {
      NewEventAction action = new NewEventAction(selectionAdapter.getSelectedElements());
      action.setOpenDialog(true);
      action.executeNow();
    }
  }

  @Override
  public String getLabel() {
    return Messages.getMessage("OpenEventsDialogRunnable.text");
  }
}
