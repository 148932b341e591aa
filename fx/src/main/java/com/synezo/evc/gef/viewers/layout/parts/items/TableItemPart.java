/*
 * Shows a DataListComponent as a grid. A RecordsLabel named after the data master is added when
 * the visual is created, and the header and data row become child parts whose visuals are inserted
 * as grid rows. Row heights are kept as three percentage RowConstraints: header, one data row, and
 * the remaining rows. They are recomputed from the table bounds and instances per page on refresh
 * and on dimension, border, record and children events, and are rescaled live while a cell is
 * dragged. Column, layout and text updates are forwarded to each child part, and every property
 * event is passed on to super after local handling.
 */
package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.interfaces.Disposable;
import com.synezo.evc.gef.interfaces.Highlightable;
import com.synezo.evc.gef.interfaces.ViewerAdaptable;
import com.synezo.evc.gef.interfaces.VisualPartsProvider;
import com.synezo.evc.gef.interfaces.ViewerBoundComposite;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.visuals.RecordsLabel;
import com.synezo.evc.gef.viewers.layout.visuals.BorderedGridFigure;
import com.synezo.evc.model.actions.DataListComponent;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Region;
import javafx.scene.layout.RowConstraints;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Rectangle;

import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Edit part for a DataListComponent, drawn as a BorderedGridFigure. Its content children are the
 * optional header and the body. Every child part is cast to GroupLabelPart, so any other child
 * type fails with ClassCastException.
 */
public class TableItemPart extends StyledVisualPart<BorderedGridFigure>
        implements ViewerBoundComposite, ViewerAdaptable, VisualPartsProvider, Highlightable, Disposable {

    /**
     * Holds the percentages last computed by updateRowConstraints, which adjustRowsForDrag
     * rescales. The grid only ever receives fresh copies, so drags never change these objects.
     */
    private ArrayList<RowConstraints> rowConstraints = new ArrayList<RowConstraints>();

    @Override
    protected BorderedGridFigure doCreateVisual() {
        BorderedGridFigure figure = new BorderedGridFigure();
        // Creating the visual already reads the data master's name, so the content must be set
        // before the visual is built.
        addTitleLabel(figure);
        return figure;
    }

    @Override
    public DataListComponent getTargetTransform() {
        return (DataListComponent) super.getTargetTransform();
    }

    @Override
    public Region getBackgroundRegion() {
        return getVisual().getInnerPane();
    }

    @Override
    public Region getMarginRegion() {
        return getVisual().getOuterPane();
    }

    @Override
    protected List<? extends Object> doGetContentChildren() {
        // The header is a child only when the table has one. With no header, the data row is the
        // only child.
        List<Object> children = new ArrayList<Object>();
        if(getTargetTransform().getHeader() != null){
            children.add(getTargetTransform().getHeader());
        }
        children.add(getTargetTransform().getDataRow());
        return children;
    }

    private void addTitleLabel(BorderedGridFigure figure) {
        RecordsLabel label = new RecordsLabel(getTargetTransform().getDataMaster().getName());
        figure.addRowAt(label, 2);
    }

    @Override
    public void doAddChildVisual(IVisualPart<? extends Node> child, int index) {
        // Child visuals are inserted at their part index. Removal goes by node and does not use
        // the index.
        getVisual().addRowAt(child.getVisual(), index);
    }

    @Override
    protected void doRemoveChildVisual(IVisualPart<? extends Node> child, int index) {
        getVisual().removeChild(child.getVisual());
    }

    @Override
    public void refreshContentChildren() {
        // After this part's own children are refreshed, each child refreshes its own children so
        // cell changes reach their parts.
        super.refreshContentChildren();
        for (IVisualPart part: getChildrenUnmodifiable()){
            ((GroupLabelPart)part).refreshContentChildren();
        }
    }

    @Override
    public void dispose2() {
        // Runs dispose2 on every child, then rewrites the text of the figure's first child with
        // the data master's current name. The refresh_text event leads here.
        for (IVisualPart part: getChildrenUnmodifiable()){
            ((GroupLabelPart) part).dispose2();
        }
        ((RecordsLabel)getVisual().getChildAt(0)).setRecordsText(getTargetTransform().getDataMaster().getName());
    }

    @Override
    public void onPropertyChange(PropertyChangeEvent event) {
        // Dimension, border and record-count events recompute the row percentages before the child
        // layouts. A children event refreshes the parts first and the constraints last. Stripe
        // style events are re-fired on the data row. Column events refresh the parts and their
        // columns, then reselect.
        if(event.getName().equals(CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName())
                || event.getName().equals(CssStyle.CssStylePropertyType.P_BORDER_STYLE.getName())) {
            updateRowConstraints(getVisual().getGridPane());
            updateChildLayouts();
            updateLayout(getVisual());
        } else if(event.getName().equals("p_bo_create_records")) {
            updateRowConstraints(getVisual().getGridPane());
            updateChildLayouts();
            updateLayout(getVisual());
        } else if(event.getName().equals("_children")){
            refreshContentChildren();
            updateChildLayouts();
            updateLayout(getVisual());
            updateRowConstraints(getVisual().getGridPane());
        } else if(event.getName().equals(CssStyle.CssStylePropertyType.P_PIJAMA_STYLE.getName())) {
            getTargetTransform().getDataRow().firePropertyChange(event.getName(), event.getOldValue(), event.getNewValue());
        } else if(event.getName().equals("p_data_list_columns_change")){
            refreshContentChildren();
            for (IVisualPart part: getChildrenUnmodifiable()){
                ((GroupLabelPart)part).refreshColumns();
            }
            reorderAdapterColumns();
        } else if(event.getName().equals("refresh_text")) {
            dispose2();
        }
        super.onPropertyChange(event);
    }

    private void reorderAdapterColumns() {
        // The selection is copied into a new list before reset, so the reselection does not depend
        // on the model's own list surviving the reset. This needs an attached viewer.
        ElementSelectionModel source = getViewer().getAdapter(ElementSelectionModel.class);
        if(source != null){
            ArrayList<ModelElement> elements = new ArrayList<>(source.getSelectedElements());
            source.reset();
            source.setAllSelected(elements);
        }
    }

    public void updateChildLayouts() {
        for (IVisualPart part: getChildrenUnmodifiable()){
            ((GroupLabelPart)part).updateChildLayouts();
        }
    }

    private RowConstraints createRowConstraint(double percentage) {
        RowConstraints rowConstraint = new RowConstraints();
        // Rows are sized only by percentage, and fill height stretches the content to the full
        // row.
        rowConstraint.setPercentHeight(percentage);
        rowConstraint.setFillHeight(true);
        return rowConstraint;
    }

    /**
     * Example: total 200, title 20, 4 rows. Title is 10%, one row is (180 / 4) * 100 / 200 =
     * 22.5%, and the other three rows are 67.5%, which sums to 100. This reads the header's actual
     * size, and uses a title height of 0 when the table has no header.
     */
    private void updateRowConstraints(GridPane innerPane) {
        DataListComponent table = getTargetTransform();

        rowConstraints.clear();

        Size size = computeBoundsOf(null, null);

        double totalHeight = size.height;

        double heightOfTitle = table.getHeader() != null ? table.getHeader().getSize().height : 0;

        rowConstraints.add(createRowConstraint(heightOfTitle * 100 / totalHeight));

        // The max with 0 keeps the per-row share from going negative when the header is taller
        // than the table.
        double heightOfRows = Math.max(0, (totalHeight - heightOfTitle) / table.getInstancesPerPage() * 100 / totalHeight);

        rowConstraints.add(createRowConstraint(heightOfRows));

        // The third constraint covers every data row after the first, which is instancesPerPage -
        // 1 of them.
        rowConstraints.add(createRowConstraint(heightOfRows * (table.getInstancesPerPage() - 1)));

        innerPane.getRowConstraints().clear();
        // The grid receives new objects built from the stored percentages. Later edits to the
        // grid, such as during a drag, therefore leave rowConstraints unchanged.
        List<RowConstraints> copy = new ArrayList<>();
        for(RowConstraints original : rowConstraints){
            copy.add(createRowConstraint(original.getPercentHeight()));
        }
        innerPane.getRowConstraints().addAll(copy);
    }

    @Override
    protected void doRefreshVisual(BorderedGridFigure visual) {
        super.doRefreshVisual(visual);
        // Row percentages are recomputed on every refresh, after super has applied the styles.
        updateRowConstraints(getVisual().getGridPane());
    }

    @Override
    public void applyBorder(Region visual, BorderStyle style) {
        FxStyleUtils.applyBorder(visual, style);
        // After the border is applied, the preview mode is updated as well.
        updatePreviewMode();
    }

    @Override
    public void clampSize(Point deltaBounds, Size constraints) {
        super.clampSize(deltaBounds, constraints);
    }

    /**
     * Resizes the table when one cell is resized. A height change rescales the grid rows, and a
     * width change adjusts the cell at the same index in every column. The table is then clamped
     * to its original size plus the delta. For a data row the height delta is multiplied by
     * instances per page. Example: 5 per page, cell from 20 to 25 high, table 150 high: the table
     * becomes 175.
     */
    public void resizeRows(StyledVisualPart<? extends Node> part, Size constraints){
        RowCell cellModel = (RowCell) ((LayoutPart) part).getTargetTransform();
        Size size = cellModel.getSize();
        Size delta = new Size(constraints.width - size.width, constraints.height - size.height);

        Size originalTableSize = cellModel.getRow().getTable().getSize();

        // The cell's position among its siblings picks the matching cell in each column.
        int index = part.getParent().getChildrenUnmodifiable().indexOf(part);

        if(delta.height != 0) {
            adjustRowsForDrag(getVisual().getGridPane(), part, constraints);
        }

        if(delta.width != 0) {
            for(IVisualPart column : getVisualParts()) {
                IVisualPart cell = (IVisualPart) ((GroupLabelPart) column).getVisualParts().get(index);
                ((GroupLabelPart) column).adjustCell(cellModel.getRow().getTable(), ((GroupLabelPart) column).getVisual().getInnerPane(), (ChildItemPart) cell, constraints);
            }
        }

        if(cellModel.isDataRow()){
            delta.height *= cellModel.getRow().getTable().getInstancesPerPage();
        }

        clampSize(null, originalTableSize.add(delta));
    }

    /**
     * Converts each stored percentage to pixels at the old total, adds the drag delta to the
     * affected rows, and divides by the new total. Example: total 200, stored 10/22.5/67.5, 4 per
     * page, a data cell grows 5. The rows go from 20/45/135 to 20/50/150 over 220, giving
     * 9.09/22.73/68.18. rowConstraints itself keeps the values from before the drag.
     */
    private void adjustRowsForDrag(GridPane innerPane, StyledVisualPart<? extends Node> part, Size constraints) {

        List<RowConstraints> rowConstraints = this.rowConstraints;

        List<RowConstraints> newRowConstraints = new ArrayList<>();

        RowCell cellModel = (RowCell) ((LayoutPart) part).getTargetTransform();

        double dy = constraints.height - ((LayoutPart) part).getTargetTransform().getSize().height;
        double oldDy = dy;

        double totalHeight = computeBoundsOf(null, null).height;

        int modifiedRow = 0;

        if (!cellModel.getRow().isHeader()){
            modifiedRow = 1;
        }

        // A header drag grows the total by dy. A data drag grows it by dy for every visible row.
        double newTotalHeight = totalHeight + (cellModel.getRow().isHeader() ? dy : dy * cellModel.getRow().getTable().getInstancesPerPage());

        for (int i = 0; i < rowConstraints.size(); i++) {
            double originalRowHeight = totalHeight * rowConstraints.get(i).getPercentHeight() / 100;
            double newHeight = originalRowHeight;

            // && binds tighter than ||, so a data drag touches every row from index 1 on, and a
            // header drag touches only index 0. The last constraint takes dy once for each of its
            // instancesPerPage - 1 rows.
            if(modifiedRow == 1 && i >= 1 || modifiedRow == i) {
                if (rowConstraints.size() - 1== i) {
                    newHeight += oldDy * (cellModel.getRow().getTable().getInstancesPerPage() - 1);
                } else {
                    newHeight += oldDy;
                }
            }

            newRowConstraints.add(createRowConstraint(Math.max(0, 100 * newHeight / newTotalHeight)));
        }

        innerPane.getRowConstraints().clear();
        innerPane.getRowConstraints().addAll(newRowConstraints);
    }


    @Override
    protected void onBoundsChanged(Size constraints) {
        // The margin region is clipped to the new bounds so contents past the constraints are not
        // shown.
        getMarginRegion().setClip(new Rectangle(0, 0, constraints.width, constraints.height));
    }

    @Override
    public void applyStyle(StyleProperty property, Paint value, String valueForXMLSerialization) {
        // The odd stripe colour goes to the last child, which is always the body.
        // The even stripe colour is dropped here, and every other property goes to super.
        if (property.equals(StyleProperty.P_PIJAMA_ODD)){
            ((GroupLabelPart) getVisualParts().get(getVisualParts().size() - 1)).applyStyle(property, value, valueForXMLSerialization);
        } else if(!property.equals(StyleProperty.P_PIJAMA_EVEN)){
            super.applyStyle(property, value, valueForXMLSerialization);
        }
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        // The outer pane is shown only when highlighted and the border is not hidden. Every other
        // case hides it, including removing the highlight.
        if(!getLookAndFeel().getBorderStyle().isHidden() && highlighted){
            getVisual().getOuterPane().setVisible(true);
        } else {
            getVisual().getOuterPane().setVisible(false);
        }
    }

    @Override
    public Object getContent() {
        return getTargetTransform();
    }

    @Override
    public ModelElement getModelNode() {
        return getTargetTransform();
    }
}
