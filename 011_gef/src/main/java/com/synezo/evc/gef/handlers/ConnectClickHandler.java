package com.synezo.evc.gef.handlers;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.BrochaModel;
import com.synezo.evc.model.actions.ActionGroup;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.gui.events.ConnectOperation;
import com.synezo.siteXmlDef.Igu.model.ContentChild;
import com.synezo.siteXmlDef.model.ModelElement;

import org.eclipse.gef.mvc.fx.handlers.IOnClickHandler;

public class ConnectClickHandler extends SelectOnClickHandler
  implements IOnClickHandler
{
  @Override
  protected Operation createOperation(ModelElement targetElement)
  {
    // Targets without an owner produce no operation.
    if (targetElement.getOwner() != null) {
      BrochaModel brochaModel = (BrochaModel)getHost().getRoot().getViewer().getAdapter(BrochaModel.class);

       ContentChild sourceElement = brochaModel.getModel();
      // Action groups are resolved to their target element on both ends, so the connection joins
      // the underlying elements.
      if ((sourceElement instanceof ActionGroup)) {
        sourceElement = ((ActionGroup)sourceElement).getTargetElement();
      }
      if ((targetElement instanceof ActionGroup)) {
        targetElement = ((ActionGroup)targetElement).getTargetElement();
      }
      ConnectOperation operation = new ConnectOperation(EditorContext.getSite(), (ModelElement)sourceElement, targetElement, true);

      return operation;
    }
    return null;
  }
}
