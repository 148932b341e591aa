/*
 * Edit part that reports whether in-place editing is allowed for a figure and can start it.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import org.eclipse.gef.EditPart;

public interface DirectEditable extends EditPart{

    boolean canDirectEdit(org.eclipse.draw2d.IFigure toolDescriptor);
    
    void performDirectEdit();
}
