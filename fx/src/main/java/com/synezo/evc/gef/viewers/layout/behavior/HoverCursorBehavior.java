/*
 * Sets the canvas cursor from the hovered part and the requested tool. Three listeners (hover,
 * requested tool and the text-editing flag) all recompute through onHoverChanged. The tool and
 * editing listeners re-read the current hover instead of using their event values. An active
 * CursorProvider under the pointer picks a cursor for the tool; otherwise the tool's own cursor is
 * used.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.synezo.evc.gef.models.BooleanHoverModel;
import com.synezo.evc.gef.models.TextEditingModel;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.viewers.layout.parts.CursorProvider;

import javafx.beans.value.ChangeListener;
import javafx.scene.Cursor;
import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;
import org.eclipse.gef.mvc.fx.models.HoverModel;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Creates new behavior to change cursor depending on the element hovered.
 */
public class HoverCursorBehavior extends AbstractBehavior {

  /**
   * Hover changes listener.
   */
  private ChangeListener<IVisualPart<? extends Node>> hoverListener
    = (observable, oldValue, newValue) -> onHoverChanged(oldValue, newValue);

  /**
   * Mode changes listener.
   */
  private ChangeListener<ToolType> modeListener = (obs, oldVal, newVal) ->
    onHoverChanged(null, getHoverModel().getHover());

  /**
   * Cursor changes listener.
   */
  private ChangeListener<Boolean> cursorListener =
    (obs, oldVal, newVal) -> onHoverChanged(null, getHoverModel().getHover());

  protected BooleanHoverModel getHoverModel() {
    return getHost().getRoot().getViewer()
      .getAdapter(BooleanHoverModel.class);
  }

  protected ToolStateModel getModeModel() {
    return getHost().getRoot().getViewer()
      .getAdapter(ToolStateModel.class);
  }

  protected TextEditingModel getCursorModel() {
    return getHost().getRoot().getViewer()
      .getAdapter(TextEditingModel.class);
  }

  @Override
  protected void doActivate() {
    // An existing hover is applied at once, because the listeners added below fire only on later
    // changes.
    HoverModel hoverModel = getHoverModel();
    IVisualPart<? extends Node> currentHover = hoverModel.getHover();
    if (currentHover != null) {
      onHoverChanged(null, currentHover);
    }

    hoverModel.hoverProperty().addListener(hoverListener);
    getModeModel().requestedToolProperty().addListener(modeListener);
    // The TextEditingModel is optional; without it, only hover and tool changes update the cursor.
    if (getCursorModel() != null) {
      getCursorModel().editingProperty().addListener(cursorListener);
    }
  }

  @Override
  protected void doDeactivate() {
    getHoverModel().hoverProperty().removeListener(hoverListener);
    getModeModel().requestedToolProperty().removeListener(modeListener);
    if (getCursorModel() != null) {
      getCursorModel().editingProperty().removeListener(cursorListener);
    }
    super.doDeactivate();
  }

  protected void onHoverChanged(final IVisualPart<? extends Node> oldValue,
                                final IVisualPart<? extends Node> newValue) {

    // The tool model is read through the adaptable's viewer, whereas the getters above go through
    // the host's root viewer.
    ToolStateModel toolModel = getAdaptable().getViewer()
      .getAdapter(ToolStateModel.class);

    if (newValue instanceof CursorProvider
      && newValue.isActive()) {
      applyCursor(((CursorProvider) newValue)
        .getCursor(toolModel.getRequestedTool()));
    } else {
      applyCursor(toolModel.getRequestedTool().getCursor());
    }
  }

  protected void applyCursor(Cursor cursor) {
    // A null cursor is ignored, so the canvas keeps its last cursor. For example, a provider
    // returning null for the current tool leaves the previous cursor shown.
    if (cursor != null) {
      getHost().getViewer().getCanvas().setCursor(cursor);
    }
  }
}
