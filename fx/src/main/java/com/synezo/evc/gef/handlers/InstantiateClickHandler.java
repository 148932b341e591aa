/*
 * Turns a click on an element into a CopyStyleBrushOperation on that element, with the element
 * held by the viewer's BrochaModel stored under the "originalItem" setting. The operation is built
 * even when the brush holds no element.
 */
package com.synezo.evc.gef.handlers;

import com.synezo.evc.gef.models.BrochaModel;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.gui.CopyStyleBrushOperation;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import org.eclipse.gef.mvc.fx.handlers.IOnClickHandler;

public class InstantiateClickHandler extends SelectOnClickHandler
  implements IOnClickHandler
{
  @Override
  protected Operation createOperation(ModelElement targetElement)
  {
    CopyStyleBrushOperation result = null;
    BrochaModel brochaModel = getHost().getRoot().getViewer().getAdapter(BrochaModel.class);

     CanvasComponentModel sourceElement = brochaModel.getModel();
    result = new CopyStyleBrushOperation(targetElement);
    result.getSettings().put("originalItem", sourceElement);

    return result;
  }
}
