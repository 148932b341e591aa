package com.synezo.evc.igu.gef.form.parts.abstracts;

import com.synezo.evc.igu.gef.form.PanelIconsFigure;
import com.synezo.evc.igu.gef.form.figures.abstracts.ControlFigure;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.interfaces.SizedFigure;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.AssociationDropEditPolicy;
import com.synezo.evc.igu.gef.site.editParts.ZoomableRootEditPart;
import com.synezo.evc.igu.swtwidgets.ControlRegistry;
import com.synezo.evc.igu.swtwidgets.ZoomAwareControl;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.items.abstracts.BoundedItem;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.swt.SWT;

/**
 * Form part backed by a live SWT control held in a ControlFigure. The control holder is shared
 * through ControlRegistry, keyed by item uuid and viewer.
 */
public abstract class WidgetFormPart extends BorderedFormPart {
    protected PanelIconsFigure editHandle;

    public ControlFigure getWidgetFigure() {
        return (ControlFigure) super.getCanvasFigure();
    }

    /**
     * @see org.eclipse.gef.editparts.AbstractEditPart#activate()
     */
    @Override
    public void activate() {
        super.activate();
        // Viewport listeners are added after super.activate() and removed before
        // super.deactivate(), so they exist only while the part is active.
        getWidgetFigure().addViewportListeners();
    }

    /**
     * @see org.eclipse.gef.editparts.AbstractEditPart#deactivate()
     */
    @Override
    public void deactivate() {
        getWidgetFigure().removeViewportListeners();
        super.deactivate();
    }

    /**
     * @see com.synezo.evc.igu.gef.form.parts.abstracts.BorderedFormPart#createSizedFigure()
     */
    @Override
    public final SizedFigure createSizedFigure() {
        // Final so every subclass goes through configureFigure and gets the edit handle;
        // createWidgetFigure is the subclass hook.
        ControlFigure figure = createWidgetFigure((GraphicalLook) getItem());

        configureFigure(figure);

        // some visual editing handles on top of it
        editHandle = new PanelIconsFigure(this);
        // editHandle is replaced each time a figure is built, and getFormContainer returns the
        // latest one.
        figure.add(editHandle);
        return figure;
    }

    private void configureFigure(ControlFigure figure) {
        // Assumes the root is a ZoomableRootEditPart and the viewer control is a FigureCanvas; any
        // other type fails the cast.
        ZoomableRootEditPart root = (ZoomableRootEditPart) getRoot();
        ZoomManager zoom = root.getZoomManager();
        FigureCanvas canvas = (FigureCanvas) getViewer().getControl();

        // If the item's control holder doesn't exists we must create it
        ZoomAwareControl controlHolder = ControlRegistry.getInstance().get(getItem().getUuid(), getViewer());
        if (controlHolder == null) {
            controlHolder = figure.createControlHolder(canvas, zoom);
            // Keep the widget in the registry for later usage
            ControlRegistry.getInstance().register(getItem().getUuid(), controlHolder, getViewer());
        } else {
            // If the control exists we must make sure the figure has the correct control holder
            figure.setControlHolder(controlHolder);
        }
        // Because the control may have been created or updated, we're making sure the bounds of the figure are correct
        // refreshing the bounds of the figure with the new control's values
        figure.refreshBounds();
    }

    @Override
    protected void createEditPolicies() {
        super.createEditPolicies();
        installEditPolicy("CommentableDropEditPolicy", new AssociationDropEditPolicy((GraphicalLook) getItem()));
    }

    /**
     * This method should return a properly initialized control figure.
     * @param item The associated item.
     * @return Returns the configured control figure
     */
    public abstract ControlFigure createWidgetFigure(GraphicalLook item);

    @Override
    protected void refreshVisuals() {
        BoundedItem item = (BoundedItem) getItem();
        ControlFigure figure = getWidgetFigure();
        // A disposed control is resolved again through configureFigure before any other step
        // touches the figure.
        if (figure.getControl().isDisposed()) {
            configureFigure(figure);
        }

        super.refreshVisuals();

        // Border, position and size below all come from this single resolved look and feel.
        LookNFeel lookFeel = GefHelpers.resolveLookNFeelInViewer(item, getViewer());

        // get the found look and feel
        figure.setBorder(createBorder(lookFeel.getBorderStyle()));

        // no layout (absolute)
        if (figure.getParent().getLayoutManager() instanceof XYLayout) {

            // in this case every child has it's bounds already established. Set
            // them
            EVCPoint p = lookFeel.getPosition();
            EVCDimension s = lookFeel.getSize();

            // Under XYLayout the constraint carries both position and size. For example, position
            // (10, 20) and size 100x30 give Rectangle(10, 20, 100, 30).
            Rectangle constraints = new Rectangle(p.x, p.y, s.width, s.height);
            figure.getParent().setConstraint(figure, constraints);
        } else {

            // work out the size of the element
            EVCDimension s = lookFeel.getSize();
            // Other layouts get a fill-both GridData. The size is set on the figure directly, and
            // the position is left to the layout.
            figure.setSize(s.width, s.height);

            GridData constraints = new GridData(SWT.FILL, SWT.FILL, true, true);
            figure.getParent().setConstraint(figure, constraints);
        }

        // The control is enabled only while dragging is disabled; otherwise it is
        // disabled and shown according to its viewer visibility.
        if (isDragTrackerDisabled()) {
            figure.setControlEnabled(true);
        } else {
            figure.setControlVisible(isVisibleInViewer());
            figure.setControlEnabled(false);
        }
    }

    /**
     * @see com.synezo.evc.igu.gef.generalUtilities.abstractModel.FormEditPart#propertyChange(java.beans.PropertyChangeEvent)
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
        ((ControlFigure) this.figure).refreshBounds();
    }

    @Override
    public void removeNotify() {
        // With the entry gone, a later part for the same item and viewer creates a fresh control
        // holder in configureFigure.
        ControlRegistry.getInstance().unregister(getItem().getUuid(), getViewer());
        super.removeNotify();
    }

    @Override
    protected void updateToolTip() {
        // The widget never appears with tooltip
    }

    @Override
    public PanelIconsFigure getFormContainer() {
        return editHandle;
    }

    /**
     * @see com.synezo.evc.igu.gef.form.parts.abstracts.BorderedFormPart#getFigure()
     */
    @Override
    public IFigure getFigure() {
        // Both figure accessors return the ControlFigure, so callers of the base-class accessors
        // get the widget figure.
        return getWidgetFigure();
    }

    /**
     * @see com.synezo.evc.igu.gef.form.parts.abstracts.BorderedFormPart#getCanvasFigure()
     */
    @Override
    public SizedFigure getCanvasFigure() {
        return getWidgetFigure();
    }
}
