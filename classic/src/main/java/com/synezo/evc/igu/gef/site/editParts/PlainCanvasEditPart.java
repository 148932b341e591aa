package com.synezo.evc.igu.gef.site.editParts;

/**
 * {@link CanvasEditPart} that can not be associated whith Comments.
 * 
 */
public class PlainCanvasEditPart extends CanvasEditPart {

}
