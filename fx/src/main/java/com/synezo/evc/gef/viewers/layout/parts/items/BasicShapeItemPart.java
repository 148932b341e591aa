/*
 * Shape item part backed by an EllipseContainer, taking all layout, border and sizing behaviour
 * from AbstractShapeItemPart.
 */
package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.interfaces.ViewerBoundComposite;
import com.synezo.evc.gef.viewers.layout.visuals.EllipseContainer;

public class BasicShapeItemPart extends
  AbstractShapeItemPart<EllipseContainer>
  implements
  ViewerBoundComposite
{

   @Override
   protected EllipseContainer createVisualInstance()
   {
      return new EllipseContainer();
   }

}
