/*
 * Runs the palette's editor action when a selection arrives and does nothing if the palette has no
 * action.
 */
package com.synezo.pcontrols.pcombo;

import com.synezo.evc.igu.dialogs.events.EventsDialog;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.runtimeinfo.EditorManager;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class SelectionCallbackListener implements SelectionListener
{

  final ColorPalette owner;

  SelectionCallbackListener(ColorPalette owner)
  {
    this.owner = owner;
  }

  /**
   * Default selection also calls notifyChange with false after the action.
   */
  public void widgetDefaultSelected(SelectionEvent event)
  {
    if (ColorPalette.getEditorAction(owner) != null)
    {
      ColorPalette.getEditorAction(owner).run();
      ColorPalette.notifyChange(owner, false);
    }
  }

  @Override
  public void widgetSelected(SelectionEvent event)
  {
    if (ColorPalette.getEditorAction(owner) != null)
    {
      ColorPalette.getEditorAction(owner).run();

      // Normal selection then returns focus to a graphical viewer. By default it is the active
      // editor's, which must be an AbstractEVCGefEditor or the cast fails. If the palette's shell
      // is parented by an EventsDialog, that dialog's viewer is used instead.
      AbstractEVCGefEditor evcEditor = (AbstractEVCGefEditor) EditorManager.getActiveEditor();
      GraphicalViewer graphicalViewer = evcEditor.getGraphicalViewer();
      if (owner.getParent().getShell().getParent() instanceof EventsDialog)
      {
        EventsDialog ed = (EventsDialog) owner.getParent().getShell().getParent();
        graphicalViewer = ed.getGraphicalViewer();
      }
      graphicalViewer.getControl().setFocus();
    }
  }
}
