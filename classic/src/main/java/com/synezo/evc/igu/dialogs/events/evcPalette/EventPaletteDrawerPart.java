/*
 * Edit part for a drawer in the events palette; it creates an EventPaletteDrawerFigure whose
 * expanded and pinned state come from the drawer model. Its layout setting is 1 for the grid or 0
 * for the list, derived from the viewer's entry style, the same numbers
 * EventPaletteDrawerFigure.setLayoutMode distinguishes. On property changes it refreshes its
 * visuals, first forwarding "p_view_changed" events to its children.
 */
package com.synezo.evc.igu.dialogs.events.evcPalette;

import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.AbstractPaletteViewer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ModelPaletteDrawer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.PaletteDrawerChildrenEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.ViewMode;

import java.beans.PropertyChangeEvent;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.GraphicalEditPart;

public class EventPaletteDrawerPart extends PaletteDrawerChildrenEditPart {

    /**
     * <p/>
     * Constructor
     * @param drawer
     */
    public EventPaletteDrawerPart(ModelPaletteDrawer drawer) {
        super(drawer);
    }

    /**
     * @return ControlContainerFigure
     */
    @Override
    public IFigure createFigure() {
        EventPaletteDrawerFigure figure = new EventPaletteDrawerFigure(getViewer().getControl(), this);

        figure.setExpanded(getDrawerModel().isInitiallyOpen());
        figure.setPinned(getDrawerModel().isInitiallyPinned());
        // The collapse toggle gets a focus listener tied to this part.
        figure.getCollapseToggle().addFocusListener(new FocusSelectListener(this));

        return figure;
    }


    /**
     * No tooltip is shown
     *
     * @return {@code null}
     */
    @Override
    protected IFigure createToolTip() {
        return null;
    }

    /**
     * Updates the view's graphics to fill up the free space always.
     * @param evt
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
        // For a view change, this part refreshes first and then passes the same event to each
        // child part.
        if (evt.getPropertyName().equals("p_view_changed")) {
            refreshVisuals();
            for (AbstractModelEditPart part : (List<AbstractModelEditPart>) getChildren()) {
                part.propertyChange(evt);
            }
        }
        // Every property change ends with a refresh, so a view change refreshes twice.
        refreshVisuals();
    }

    /**
     * Revalidates and repaints the figure of the first child.
     */
    @Override
    protected void refreshVisuals() {
        super.refreshVisuals();

        // Only the first child's figure is revalidated and repainted, and only when there is at
        // least one child.
        if (getChildren().size() > 0) {
            ((GraphicalEditPart) getChildren().get(0)).getFigure().revalidate();
            ((GraphicalEditPart) getChildren().get(0)).getFigure().repaint();
        }
    }

    /**
     *
     * @return 0 - List layout (any view mode other than ViewMode.GRID_IMAGE) , 1 - Grid layout (ViewMode.GRID_IMAGE or no view mode)
     */
    @Override
    protected int getLayoutSetting() {
        ViewMode viewMode = null;
        // A viewer that is not an AbstractPaletteViewer leaves viewMode null, which selects the
        // grid setting.
        if (getViewer() instanceof AbstractPaletteViewer) {
            viewMode = ((AbstractPaletteViewer) getViewer()).getEntryStyle();
        }
        return viewMode == null || viewMode == ViewMode.GRID_IMAGE ? 0x1 : 0x0;
    }


}
