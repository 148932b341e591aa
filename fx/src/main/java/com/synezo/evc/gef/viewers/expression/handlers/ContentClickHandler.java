package com.synezo.evc.gef.viewers.expression.handlers;

import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.CellSelectorCursorHandlePart;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.eclipse.gef.mvc.fx.parts.IContentPart;

/**
 * The host must be a CellSelectorCursorHandlePart, or the casts in this class fail.
 */
public class ContentClickHandler
    extends ExpressionEditHandler {

  /**
   * Always a one-element list holding the host's cell.
   */
  protected List<RowCell> getSelectedCells() {
    //a cursot handle part
    IContentPart<? extends Node> contentPart = getHostPart().getContentPart();
    RowCell cell = (RowCell) contentPart.getContent();
    List<RowCell> l = new ArrayList<>();
    l.add(cell);
    return l;
  }

  private CellSelectorCursorHandlePart getHostPart() {
    return (CellSelectorCursorHandlePart) getHost();
  }

  /**
   * Allows for a cell or row selection model
   * @param event 
   */
  @Override
  public void click(MouseEvent event) {
    // A primary click selects the cells collected from the host cell by handle type. It also
    // retargets the handler to the enclosing line, so the edit uses the line's content. The
    // original host is restored once the click has been handled.
    CellSelectorCursorHandlePart hostPart = null;
    if (event.getButton().equals(MouseButton.PRIMARY)) {
      hostPart = getHostPart();
      ElementSelectionModel selModel = getHostPart()
          .getViewer()
          .getAdapter(
              ElementSelectionModel.class);

      IContentPart<Node> contentLineOuter = (IContentPart<Node> )getHostPart()
          .getContentPart().getParent();
      List<ModelElement> toSelect = FxStyleUtils.collectCellsOf(getSelectedCells().get(0),
          getHostPart().getHandleType());
      selModel.setAllSelected(toSelect); 
      setAdaptable(contentLineOuter);
    }
    // Editing starts for every button; only cell selection needs the primary button.
    super.click(event);
    if (hostPart != null) {
      setAdaptable(hostPart);
    }
  }
}
