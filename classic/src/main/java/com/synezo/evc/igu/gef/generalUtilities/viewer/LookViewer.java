/*
 * Scrolling GEF viewer whose control is a themed SmoothScrollCanvas, whose root is a
 * ZoomableRootEditPart, and whose lightweight system repaints through an UpdateTarget. The control
 * is built by createScrollControl, or by createPControl, which takes the variant from the parent's
 * theme. getScrollControl and getTheme rely on that control.
 */
package com.synezo.evc.igu.gef.generalUtilities.viewer;

import com.synezo.evc.igu.gef.site.editParts.ZoomableRootEditPart;
import com.synezo.evc.igu.gef.generalUtilities.graphics.UpdateTarget;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.scroll.SmoothScrollCanvas;
import com.synezo.pcontrols.theme.SkinFactory;
import com.synezo.pcontrols.theme.Theme;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class LookViewer extends ScrollingGraphicalViewer implements ThemedControlFactory
{
    protected LightweightSystem createLightweightSystem()
    {
        LightweightSystem system = new LightweightSystem();
        system.getUpdateManager().dispose(); // I just want to dispose old UM instance
        system.setUpdateManager(new UpdateTarget());
        return system;
    }

    protected void createDefaultRoot()
    {
        setRootEditPart(new ZoomableRootEditPart());
    }

    public Control createScrollControl(Composite parent, ThemeVariant variant)
    {
        setControl(new SmoothScrollCanvas(parent, getLightweightSystem(), variant));
        // Passes the current root figure back in after the new canvas becomes the control.
        setRootFigure(getRootFigure());
        return getControl();
    }

    public Control createPControl(PComposite parent)
    {
        return createScrollControl(parent, parent.getTheme().getVariant());
    }

    public SmoothScrollCanvas getScrollControl()
    {
        // The cast holds once createScrollControl has set the control.
        return (SmoothScrollCanvas) getControl();
    }

    public Theme getTheme()
    {
        return SkinFactory.forSkin(getScrollControl().getTheme());
    }

    public void revealLook(GraphicalLook graphicalLook)
    {
        // Looks with no registered edit part are ignored.
        Object lookEditPart = getEditPartRegistry().get(graphicalLook);
        if (lookEditPart instanceof EditPart) reveal((EditPart) lookEditPart);
    }
}
