/*
 * Adds no members, so it behaves exactly like CanvasEditPart.
 */
package com.synezo.evc.igu.gef.editParts.customComponents;

import com.synezo.evc.igu.gef.site.editParts.CanvasEditPart;

public class SiteCustomComponentEditPart extends CanvasEditPart{ 
}
