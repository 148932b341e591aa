/*
 * Edit part for a table cell. Its figure holds the cell's item group as the only child, in a
 * one-column grid. refreshVisuals places the cell just after its left and upper neighbours, using
 * their stored positions and resolved sizes, and writes the result back into the model. Layout and
 * dimension style changes trigger a full refresh, and child changes rebuild and refresh the
 * children. Select and append item events are fired again on the item group.
 */
package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.LookPositionFigure;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.AssociationDropEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.GraphicalResizeChildrenPolicy;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.Table;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.LnFTableCell;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;

/**
 * The Edit Part class for Cell model-view communication.
 */
public class CellEditPart extends AbstractModelEditPart {

    /**
     * Kept so the margins set in createFigure stay on the layout used by the cell figure.
     */
    private GridLayout gridLayout;
    private LookPositionFigure cellFigure;

    /**
     * Returns figure.
     *
     * @return created figure.
     */
    @Override
    protected IFigure createFigure() {
        Cell cell = (Cell) getModel();
        cellFigure = new LookPositionFigure(cell.getItemGroup());

        // One column without equal widths and with zero margins, so the item group sits directly
        // against the cell edge.
        gridLayout = new GridLayout(1, false);
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        cellFigure.setLayoutManager(gridLayout);

        cellFigure.setOpaque(false);

        return cellFigure;

    }

    /**
     * Returns the model children.
     *
     * @return a list with the model's children.
     */
    @Override
    protected List getModelChildren() {
        List list = new ArrayList();
        // A cell without an item group yields an empty list rather than a list holding null.
        if (((Cell) getModel()).getItemGroup() != null) {
            list.add(((Cell) getModel()).getItemGroup());
        }
        return list;
    }

    /**
     * Create the EditPolicies used by this EditPart.
     */
    @Override
    protected void createEditPolicies() {
        installEditPolicy(EditPolicy.COMPONENT_ROLE, new NavigationEditPolicy());
        // This cast requires the cell model to be a GraphicalLook.
        installEditPolicy("CommentableDropEditPolicy", new AssociationDropEditPolicy((GraphicalLook) getModel()));
        installEditPolicy("CellLayoutPolicy", new GraphicalResizeChildrenPolicy());
    }

    /**
     * Places the cell after its left and upper neighbours and redraws it.
     */
    @Override
    protected void refreshVisuals() {
        Cell cell = (Cell) getModel();
        Table table = cell.getParent();
        // The cell's size is taken from the look resolved for this viewer, not from the model
        // cell.
        LnFTableCell lookNFeel = (LnFTableCell) GefHelpers.resolveLookNFeelInViewer(((Cell) getModel()).getItemGroup(), getViewer());
        int x = 0;
        int y = 0;

        // Column 0 starts at x 0. For a cell in column 2 whose left neighbour sits at x 40 with a
        // resolved width of 60, x becomes 100. The neighbour's stored position is only as current
        // as its last refresh.
        if (cell.getColumn() != 0) {
            Cell prev = table.getCellAtPosition(cell.getColumn() - 1, cell.getRow());
            x += prev.getPosition().x + GefHelpers.resolveLookNFeelInViewer(prev.getItemGroup(), getViewer()).getSize().width;
        }

        // Same rule vertically: the upper neighbour at y 30 with height 20 gives y 50, and row 0
        // gives y 0.
        if (cell.getRow() != 0) {

            Cell prev = table.getCellAtPosition(cell.getColumn(), cell.getRow() - 1);
            y += prev.getPosition().y + GefHelpers.resolveLookNFeelInViewer(prev.getItemGroup(), getViewer()).getSize().height;
        }

        // Storing the position lets the cells to the right and below build on it when they
        // refresh.
        cell.setPosition(x, y);

        Rectangle constraint = new Rectangle(x, y, lookNFeel.getSize().width, lookNFeel.getSize().height);
        // The constraint is set on the parent figure, so the cell figure must already be added to
        // its parent.
        cellFigure.getParent().setConstraint(cellFigure, constraint);

        // The superclass refresh runs after the constraint is placed.
        super.refreshVisuals();
    }

    /**
     * Notification that something has been changed in my model.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Layout and dimension style changes can move or resize the cell, so both visuals and
        // children are refreshed.
        if (evt.getPropertyName().equals("_layout")) { //$NON-NLS-1$
            refresh();
        } else if (evt.getPropertyName().equals(CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName())) {
            refresh();
        } else if (evt.getPropertyName().equals("add child")) { //$NON-NLS-1$
            refreshChildren();
        } else if (evt.getPropertyName().equals("remove child")) { //$NON-NLS-1$
            refreshChildren();
        } else if (evt.getPropertyName().equals("p_select_item") || evt.getPropertyName().equals("p_append_item")) {
            ((Cell) getModel()).getItemGroup().firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
        } else if (evt.getPropertyName().equals("childVisibleChanged")) { //$NON-NLS-1$
            // Visibility and order changes only affect the children, so the cell's own bounds are
            // left alone.
            refreshChildren();
        } else if (evt.getPropertyName().equals("children_order_change")) { //$NON-NLS-1$
            refreshChildren();
        } else {
            super.propertyChange(evt);
        }
    }

    /**
     * Refreshes the edit parts children.
     */
    @Override
    protected void refreshChildren() {
        super.refreshChildren();

        List list = getChildren();
        // Children that already existed are refreshed too, not only the ones the superclass added.
        for (int i = 0; i < list.size(); i++) {
            EditPart ep = (EditPart) list.get(i);
            ep.refresh();
        }
    }
}
