/*
 * Models a data grid that repeats one template GridCell across rows and columns, and keeps the
 * grid's size and the cell's size in step. The orientation flag and instancesPerRowOrColumn fix
 * one axis, and the data view's item count sets the other, through getColumnCount and getRowCount.
 * onDetach grows the grid from the cell's anchor size plus spacing. setOffset and onInit work the
 * other way and fit the cell to the grid, and the resizing flag keeps the two from overwriting
 * each other. Listings, files and dirty checks reach through the cell, and the API getters report
 * a fixed top-left layout.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.prototyper.api.ui.component.IDataGrid;
import com.synezo.prototyper.api.ui.component.IDataGridCell;
import com.synezo.prototyper.api.ui.component.ILayout;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Data grid that lays out copies of a single cell in rows and columns.
 */
public class DataGridComponent extends AbstractDataView implements IDataGrid {

    public static final String PROP_SET_INSTANCES_PER_ROW_COLUMN = "p_set_instances_per_row_column";
    public static final String PROP_SET_ORIENTATION = "p_set_orientation";
    public static final String PROP_SET_SPACING = "p_set_spacing";
    private GridCell cell;
    /**
     * Cells per row when horizontal, or per column when vertical. getColumnCount and getRowCount
     * divide by it to find the other axis.
     */
    private int instancesPerRowOrColumn = 2;
    /**
     * True lays cells out row by row, false column by column; getApiLayoutType maps it to
     * HORIZONTAL or VERTICAL.
     */
    private boolean horizontal = true;

    /**
     * Set only while onInit resizes the cell. onDetach does nothing while it is true, so it cannot
     * recompute the grid size from a cell that is half resized.
     */
    private boolean resizing = false;

    public DataGridComponent() {
        // Starts with no parent and no data master.
        this(null, null);
    }


    public DataGridComponent(ComponentContainer parent, BusinessObject dataMaster) {
        super(parent, dataMaster);
        // A fresh uuid per instance, so a grid made by cloneForParent gets its own id, not the
        // source's.
        uuid = generateUuid();

        initLookNFeel();

        setAttached(true);
    }


    @Override
    public AbstractItem cloneForParent(ComponentContainer p){
        // The cell field is read without a null check, so cloning needs a cell to be set. The
        // clone's cell is built by cloneIntoGrid against the new grid, not shared with this one.
        DataGridComponent dgc = new DataGridComponent(p, dataMaster);
        dgc.setCell(cell.cloneIntoGrid(dgc));
        dgc.setVisible(isVisible());
        dgc.setHorizontal(isHorizontal());
        dgc.setInstancesPerRowOrColumn(getInstancesPerRowOrColumn());
        dgc.setContentEditable(isContentEditable());

        // Runs after the explicit setters and copies the remaining item properties onto the clone.
        copyTo(dgc);
        return dgc;
    }

     public GridCell getCell() {
        return cell;
    }

    public void setCell(GridCell cell) {
        this.cell = cell;
    }

    public int getInstancesPerRowOrColumn() {
        return instancesPerRowOrColumn;
    }

    public void setInstancesPerRowOrColumn(int instancesPerRowOrColumn) {
        this.instancesPerRowOrColumn = instancesPerRowOrColumn;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    @Override
    protected void setCurrentPage(int page) {
        // Do nothing
    }

    @Override
    protected void reloadItems() {
        //no implementation
    }

    @Override
    public List<CanvasComponentModel> getSiteComponentsDeep(boolean includeDisabled) {
        // Lists the cell, then everything under the cell. With no cell the list is empty.
        List<CanvasComponentModel> result = new ArrayList<>();
        if(cell != null){
            result.add(cell);
            result.addAll(cell.getSiteComponentsDeep(includeDisabled));
        }
        return result;
    }

    @Override
    public List<CanvasComponentModel> getSiteComponentsShallow(boolean includeDisabled) {
        // The grid lists nothing at the shallow level; its content is reached only through
        // getSiteComponentsDeep and getVisibleSiteComponents.
        return new ArrayList<>();
    }

    @Override
    public List<CanvasComponentModel> collectSiteComponents(boolean includeDisabled) {
        return new ArrayList<>();
    }

    @Override
    public List<CanvasComponentModel> getVisibleSiteComponents(boolean includeDisabled) {
        // Same shape as getSiteComponentsDeep, but only the cell's visible components follow the
        // cell.
        List<CanvasComponentModel> result = new ArrayList<>();
        if(cell != null){
            result.add(cell);
            result.addAll(cell.getVisibleSiteComponents(includeDisabled));
        }
        return result;
    }

    @Override
    public List<CanvasComponentModel> getDefaultSiteComponents() {
        // Includes disabled components (true), so the default set is the full deep listing.
        return getSiteComponentsDeep(true);
    }

    @Override
    public List<ActionComponent> getAllDescendants() {
        List<ActionComponent> descendants = new ArrayList<>();
        if(cell != null){
            descendants.addAll(cell.getAllDescendants());
        }
        return descendants;
    }

    @Override
    public List<ComponentContainer> getItemsForPage() {
        List<ComponentContainer> result = new ArrayList<>();
        if(cell != null){
            // Returns the cell's ancestor containers, not the grid's children; with no cell the
            // list is empty.
            result.addAll(cell.getAncestors());
        }
        return result;
    }

    @Override
    public List<CanvasComponentModel> getVisibleItems() {
        List<CanvasComponentModel> visibles = new ArrayList<>();
        if(cell != null){
            visibles.add(cell);
        }
        return visibles;
    }

    @Override
    public String getMessageKey() {
        return "dataGrid";
    }

    @Override
    public void setOffset(double x, double y){

        Size data = getSize();
        // Exact comparison with the current size. Only a real change stores the size and refits
        // the cell through onInit.
        if(data.width != x || data.height != y) {
            super.setOffset(x, y);
            onInit();
        }
    }

    @Override
    public void onDetach(){
        // Skipped while onInit runs. It calls super.setOffset, not this class's setOffset, so
        // storing the grid size does not set off onInit again.
        if(!resizing) {
            Size size = getCell().getAnchor();
            int spacingX = getStyle().getSpacingStyle().getHorizontal();//margins
            int spacingY = getStyle().getSpacingStyle().getVertical();
            int columnCount = getColumnCount();
            int rowCount = getRowCount();
            // Size is cells plus one spacing gap before, between and after them. Example: a 100x50
            // anchor, spacing 10 and 5, 3 columns and 2 rows gives w = 300 + 10*4 = 340 and h =
            // 100 + 5*3 = 115.
            double w = size.width * columnCount + spacingX * (columnCount+1);
            double h = size.height * rowCount + spacingY * (rowCount+1);
            Size aux = new Size(w,h);
            // The pixel size is turned into the percent form that setOffset takes.
            aux = convertToPercent(aux, null);
            super.setOffset(aux.width, aux.height);
        }
    }

    @Override
    public void onInit(){
        resizing = true;
        int spacingX = getStyle().getSpacingStyle().getHorizontal();
        int spacingY = getStyle().getSpacingStyle().getVertical();
        int columnCount = getColumnCount();
        int rowCount = getRowCount();
        // Each cell's left and right border widths count once per column, and its top and bottom
        // borders once per row.
        double widthBorders = getCell().getStyle().getBorderStyle().getLeftWidth() + getCell().getStyle().getBorderStyle().getRightWidth();
        double heightBorders = getCell().getStyle().getBorderStyle().getTopWidth() + getCell().getStyle().getBorderStyle().getBottomWidth();
        Size data = computeDimension(getStyle().getDimensionStyle(), null);

        // Cell size left after removing borders and spacing from the grid size
        double w = (data.width - (widthBorders * columnCount) - (spacingX * (columnCount + 1))) / columnCount;
        // Example: a 340x115 grid with borders 1+1 each way, spacing 10 and 5, 3 columns and 2
        // rows gives w = (340 - 6 - 40)/3 = 98 and h = (115 - 4 - 15)/2 = 48.
        double h = (data.height - (heightBorders * rowCount) - (spacingY * (rowCount + 1))) / rowCount;
        // Negative results, where spacing and borders exceed the grid, are clamped to 0.
        getCell().setOffset(Math.max(w, 0), Math.max(h, 0));
        resizing = false;
    }

    /** The classic grid tool's form: the grid's classic look, and its own style the writer reads (GridTranslator), as TabbedBox sets both */
    @Override
    public void setPosition(com.synezo.evc.model.EVCPoint point) {
        // The point is stored through the superclass first and then also passed, as x and y, to
        // setPositionValues.
        super.setPosition(point);
        setPositionValues(point.x, point.y);
    }

    /** The template's data grid look, which the classic grid tool copies into a new grid */
    @Override
    public com.synezo.evc.model.lookAndFeel.LookNFeel getLnFTemplateFor() {
        // Looks up the template by the grid's own look-and-feel type, DATAGRID.
        return getLnFTemplateFor(getLnFComponentType());
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.DATAGRID;
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.DATAGRID;
    }

    @Override
    public String getDefaultName(){
        return "Data_grid";
    }

    @Override
    public List<StoredFile<?>> getFiles(boolean include3D) {
        List<StoredFile<?>> files = super.getFiles(include3D);
        // Cell files are added only when the cell is dirty; a clean cell adds nothing.
        if(cell != null && cell.isDirty()){
            files.addAll(cell.getFiles(include3D));
        }
        return files;
    }

    @Override
    public boolean isDirty(){
        // Dirty when the grid itself or its cell is dirty.
        if(super.isDirty()){
            return true;
        }
        else if(cell != null && cell.isDirty()){
            return true;
        }
        return false;
    }

    /* ----------------------------------------------------------------------------------------
    ---------- Methods for API --------------------------------------------------------------
    ------------------------------------------------------------------------------------------ */

    @Override
    public List<IDataGridCell> getApiChildren() {
        List<IDataGridCell> result = new ArrayList<>();
        // Always one entry, the cell field as it stands.
        result.add(cell);
        return result;
    }

    @Override
    public IDataGridCell getApiGridCell() {
        return cell;
    }

    public Integer getApiNumColumnsOrRows() {
        return instancesPerRowOrColumn;
    }

    public ILayout.ApiLayoutType getApiLayoutType() {
        // Only orientation varies here; both alignments below are fixed at TOP and LEFT.
        return horizontal
                ? ILayout.ApiLayoutType.HORIZONTAL
                : ILayout.ApiLayoutType.VERTICAL;
    }

    public ILayout.ApiAlignmentType getApiVerticalAlignment() {
        return ILayout.ApiAlignmentType.TOP;
    }

    public ILayout.ApiAlignmentType getApiHorizontalAlignment() {
        return ILayout.ApiAlignmentType.LEFT;
    }

    public int getApiHorizontalSpacing() {
        // Spacing and padding come from the layout that getApiLayout returns, not from the grid's
        // own style.
        return getApiLayout().getApiHorizontalSpacing();
    }

    public int getApiVerticalSpacing() {
        return getApiLayout().getApiVerticalSpacing();
    }

    public int getApiLeftPadding() {
        return getApiLayout().getApiLeftPadding();
    }

    public int getApiRightPadding() {
        return getApiLayout().getApiRightPadding();
    }

    public int getApiTopPadding() {
        return getApiLayout().getApiTopPadding();
    }

    public int getApiBottomPadding() {
        return getApiLayout().getApiBottomPadding();
    }


    public int getColumnCount() {
        int instancesPerRowOrColumn = getInstancesPerRowOrColumn();
        boolean horizontal = isHorizontal();

        // Horizontal: columns are fixed. Vertical: columns = ceil(items / per column), at least 1.
        // Example: 7 items at 2 per column gives ceil(3.5) = 4 columns.
        if (horizontal) {
            return instancesPerRowOrColumn;
        } else {
            int total = getItemCount();
            return Math.max(1, (int) Math.ceil((double) total / (double) instancesPerRowOrColumn));
        }
    }

    public int getRowCount() {
        int instancesPerRowOrColumn = getInstancesPerRowOrColumn();
        int total = getItemCount();
        boolean horizontal = isHorizontal();

        if (horizontal) {
            // Mirror of getColumnCount. Example: 7 items at 2 per row horizontally gives 4 rows,
            // and 0 items still gives 1 row.
            return Math.max(1, (int) Math.ceil((double) total / (double) instancesPerRowOrColumn));
        } else {
            return instancesPerRowOrColumn;
        }
    }

    @Override
    public void onPropertyChanged(PropertyChangeEvent evt) {
        super.onPropertyChanged(evt);
        if(evt.getPropertyName().equals(StyleProperty.P_SPACING_HORIZONTAL.getPropertyName())){
            // A spacing change shifts every gap, and there are columns + 1 gaps. Example: going
            // from 5 to 8 with 3 columns adds 3 * 4 = 12 to the width.
            int spacingIncrement = (((Integer) evt.getNewValue()) - (Integer) evt.getOldValue())* (getColumnCount() + 1);
            getStyle().getDimensionStyle().setWidth(getStyle().getDimensionStyle().getSize().width + spacingIncrement);
        }
        else if(evt.getPropertyName().equals(StyleProperty.P_SPACING_VERTICAL.getPropertyName())){
            // Same rule for vertical spacing, over rowCount + 1 gaps, and applied to the height.
            int spacingIncrement = (((Integer) evt.getNewValue()) - (Integer) evt.getOldValue())* (getRowCount() + 1);
            getStyle().getDimensionStyle().setHeight(getStyle().getDimensionStyle().getSize().height + spacingIncrement);
        }
    }

    @Override
    public ActionComponent copyWithContext(ComponentContainer parent) {
        // Copying in a context is a clone under the given parent.
        return cloneForParent(parent);
    }

    /** The first data row the grid shows; the create operation starts a new grid at row 0. */
    private int rowStart;

    public void setRowStart(int rowStart) {
        this.rowStart = rowStart;
    }

    /* The cell's width and height in whole pixels (1 without a cell), the step the grid grows by. */
    public int g() { return cell == null ? 1 : Math.max(1, (int) cell.getSize().width); }

    public int h() { return cell == null ? 1 : Math.max(1, (int) cell.getSize().height); }
}
