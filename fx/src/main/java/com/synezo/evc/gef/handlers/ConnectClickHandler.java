package com.synezo.evc.gef.handlers;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.models.BrochaModel;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.gui.events.CopyEventsBrushOperation;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import org.eclipse.gef.mvc.fx.handlers.IOnClickHandler;

public class ConnectClickHandler extends SelectOnClickHandler
  implements IOnClickHandler
{
  @Override
  protected Operation createOperation(ModelElement targetElement)
  {
    // Targets that sit in no container produce no operation.
    if (((CanvasComponentModel) targetElement).getActionType() != null) {
      BrochaModel brochaModel = getHost().getRoot().getViewer().getAdapter(BrochaModel.class);

       CanvasComponentModel sourceElement = brochaModel.getModel();
      // With no element in the brush (the scenario viewer's connection tool, whose node parts share this handler)
      // there are no events to copy.
      if (sourceElement == null) {
        return null;
      }
      // Action groups are resolved to their target element on both ends, so the connection joins
      // the underlying elements.
      if ((sourceElement instanceof TabbedBox)) {
        sourceElement = ((TabbedBox)sourceElement).getSiteComponent();
      }
      if ((targetElement instanceof TabbedBox)) {
        targetElement = ((TabbedBox)targetElement).getSiteComponent();
      }
      CopyEventsBrushOperation operation = new CopyEventsBrushOperation(GefContext.getProjectModel(), sourceElement, (CanvasComponentModel) targetElement, true);

      return operation;
    }
    return null;
  }
}
