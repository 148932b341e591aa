/*
 * Finds the direct-edit manager of the single selected text part and pushes typed text from open
 * editors. Each lookup filters the viewer's selection with filterSoleEditPart, then reads the
 * manager from whichever text edit part type matches. A manager counts only while it has a live
 * control.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import java.util.List;

import com.synezo.evc.igu.gef.form.TextBoxEditPart;
import com.synezo.evc.igu.gef.form.TextBoxEditPart2;
import com.synezo.evc.igu.gef.form.TextCellEditPart;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;

public class EditPartUtils {
  /**
   * Returns null unless the filtered selection holds exactly one supported text part with an open
   * editor.
   */
  public static BaseDirectEditManager getSelectedHandler(EditPartViewer viewer) {
    List<EditPart> list = EditPartUtilities.filterSoleEditPart(viewer.getSelectedEditParts());
    return getHandlerFromParts(list);
  }

  /**
   * Returns null when there is no active editor or that editor has no main viewer.
   */
  public static BaseDirectEditManager getMainSelectedHandler() {
    if (EditorManager.getActiveEditor() != null) {
      EditPartViewer viewer = EditorManager.getActiveEditor().getMainViewer();
      if (viewer != null) {
        return getSelectedHandler(viewer);
      }
    }
    return null;
  }

  public static BaseDirectEditManager getHandlerFromParts(List<EditPart> parts) {
    // Zero or several parts give no handler, so a multiple selection never yields an editor.
    if (parts.size() != 1)
      return null;
    EditPart part = parts.get(0);
    BaseDirectEditManager handler = null;
    // The checks are not exclusive, so if a part matches more than one type, the last matching
    // check decides the manager.
    if ((part instanceof TextBoxEditPart))
      handler = ((TextBoxEditPart) part).getDirectEditManager();
    if ((part instanceof TextBoxEditPart2))
      handler = ((TextBoxEditPart2) part).getDirectEditManager();
    if ((part instanceof TextCellEditPart))
      handler = ((TextCellEditPart) part).getDirectEditManager();
    // A manager without a control has no open editor, so it is treated as absent.
    if ((handler != null) && (handler.hasControl()))
      return handler;
    return null;
  }

  /**
   * Refreshes the open editors of selected text boxes only. The casts require TextBoxEditPart
   * managers to be RichTextEditManager and TextBoxEditPart2 managers to be TextBoxDirectEditManager;
   * either way the typed text is applied.
   */
  public static void activateSelectedParts() {
    if (EditorManager.getActiveEditor() != null) {
      EditPartViewer viewer = EditorManager.getActiveEditor().getMainViewer();
      if (viewer != null) {
        // Every part left after filtering is visited; TextCellEditPart parts are passed over here.
        List<EditPart> list = EditPartUtilities.filterSoleEditPart(viewer.getSelectedEditParts());
        for (EditPart part : list) {
          BaseDirectEditManager handler = null;
          if ((part instanceof TextBoxEditPart)) {
            handler = ((TextBoxEditPart) part).getDirectEditManager();
            if ((handler != null) && (handler.hasControl()))
              ((RichTextEditManager) handler).refreshText();
          } else if ((part instanceof TextBoxEditPart2)) {
            handler = ((TextBoxEditPart2) part).getDirectEditManager();
            if ((handler != null) && (handler.hasControl()))
              ((TextBoxDirectEditManager) handler).flushEdit();
          }
        }
      }
    }
  }
}
