/*
 * A CanvasEditPart that adds nothing to the inherited behavior.
 */
package com.synezo.evc.igu.gef.site.editParts;

public class SimpleCanvasEditPart extends CanvasEditPart{
}
