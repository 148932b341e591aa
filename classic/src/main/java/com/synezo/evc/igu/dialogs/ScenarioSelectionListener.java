/*
 * Opens the activity scenario picked from the dialog's list. The model is fetched from the list's
 * data, keyed by the item text. The editor's current diagram is then updated and the view switches
 * to the model's loaded diagram. Finally the model fires a "selected" property change and the
 * PageScenariosDialog closes. An event with no selection does nothing.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.PartInitException;

class ScenarioSelectionListener implements Listener {
  final PageScenariosDialog owner;

  ScenarioSelectionListener(final PageScenariosDialog owner) {
    this.owner = owner;
  }

  public void handleEvent(final Event se) {
    final List list = (List) se.widget;
    final int selected = list.getSelectionIndex();
    if (selected >= 0) {
      // The data stored under each item's text is cast to ActivityScenarioModel. Other data throws
      // ClassCastException, and a missing entry yields null, which fails at loadDiagram.
      final ActivityScenarioModel asm = ((ActivityScenarioModel) list.getData(list.getItem(selected)));
      try {
        // The current diagram is updated before switching. On PartInitException the trace is
        // printed, an error is shown and the dialog stays open.
        ActivityScenariosDiagramEditorUtil.updateCurrentDiagram();
        ActivityScenariosDiagramEditorUtil.changeDiagram(asm.loadDiagram(),
                                                         false);
        // Fired only after changeDiagram succeeded, with the model as the old value and null as
        // the new value.
        asm.firePropertyChange("selected",
                               asm,
                               null);
      } catch (final PartInitException e) {
        e.printStackTrace();
        MessageDialog.openError(list.getShell(),
                                "Error",
                                e.getMessage());
        return;
      }
      owner.close();
    }
  }
}
