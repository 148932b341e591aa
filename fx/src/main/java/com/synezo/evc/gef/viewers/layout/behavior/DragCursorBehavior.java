/*
 * Sets a closed-hand cursor and adds background feedback for a target part; refreshFeedback lets
 * callers drive this directly. isHoverEnabled always returns false. onHoverChanged clears feedback
 * and resets the scene cursor. A LayeredContentPart then gets only the drag cursor, while any
 * other non-null part also gets BackgroundFeedbackVisual feedback. setCursorEnabled(false) keeps
 * the cursor reset while feedback is still added.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.google.inject.Provider;
import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.viewers.layout.parts.LayeredContentPart;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.AbstractRotatedFeedbackVisual;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.BackgroundFeedbackVisual;
import com.synezo.utils.enums.CursorEnum;

import javafx.scene.Node;

import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class DragCursorBehavior extends SelectionHoverFeedbackBehavior {

  private boolean cursorEnabled = true;

  @Override
  protected boolean isHoverEnabled(ToolType toolType) {
    return false;
  }

  @Override
  protected void onHoverChanged(IVisualPart<? extends Node> oldValue,
                                IVisualPart<? extends Node> newValue) {
    clearFeedback();
    // The cursor is reset to null first, so a null target or a disabled cursor leaves the scene
    // without the drag cursor.
    getHost().getRoot().getVisual().getScene().setCursor(null);
    if (newValue instanceof LayeredContentPart) {
      if (cursorEnabled) {
        getHost().getRoot().getVisual().getScene().setCursor(
          GefContext.getInstance().getCursor(CursorEnum.CLOSED_HAND_LINK));
      }
    } else if (newValue != null) {
      addFeedback(newValue);
      if (cursorEnabled) {
        getHost().getRoot().getVisual().getScene().setCursor(
          GefContext.getInstance().getCursor(CursorEnum.CLOSED_HAND_LINK));
      }
    }
  }

  @Override
  protected AbstractRotatedFeedbackVisual createHoverFeedback(
    IVisualPart<? extends Node> root,
    Provider<IGeometry> geometryProvider) {
    return new BackgroundFeedbackVisual();
  }

  /**
   * Entry point to manually update identified draggable feedback elements.
   *
   * @param targetPart  original identified draggable part.
   * @param currentPart new identified draggable part.
   */
  public void refreshFeedback(IVisualPart<? extends Node> targetPart,
                              IVisualPart<? extends Node> currentPart) {
    // targetPart is passed through, but onHoverChanged does not use its old value.
    onHoverChanged(targetPart, currentPart);
  }


  /**
   * Sets drag cursor enabled.
   *
   * @param cursorEnabled true to enable drag feedback cursor, false otherwise
   */
  public void setCursorEnabled(boolean cursorEnabled) {
    this.cursorEnabled = cursorEnabled;
  }
}
