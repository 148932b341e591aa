package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.requests.DirectEditRequest;

/**
 * NavigationTool starts a direct edit on mouse down. It passes the figure under the pointer to
 * isDirectEditable and then calls performDirectEdit with null.
 */
public interface DirectEditablePart extends EditPart {

    /**
     * Checks whether the part can currently be edited
     *
     * @param editableFigure Childfigure being checked for direct editing
     * @return True if the part is editable, false otherwise
     */
    boolean isDirectEditable(IFigure editableFigure);

    /**
     * Performs requested edit
     *
     * @param request the direct edit request, may be null
     */
    void performDirectEdit(DirectEditRequest request);
}
