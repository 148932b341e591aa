/*
 * Models a data list built from a header row and one data row, where the data row repeats once per
 * shown record. Height follows the data: onDetach sets the list height to the header plus item
 * count times the row height. onInit shares the list's current height between the two rows in that
 * same ratio. setOffset runs onInit and then onDetach after any real size change. The rowsUpdating
 * and heightUpdating flags stop these methods from re-entering one another. Listings, files and
 * dirty checks cover both rows, and odd and even row styles are built against a DataListRowBounds
 * view of the data row.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.ModifiableBackgroundStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.StyleProperties;
import com.synezo.prototyper.api.ui.IStyle;
import com.synezo.prototyper.api.ui.component.IDataList;
import com.synezo.prototyper.api.ui.component.IDataRow;
import com.synezo.prototyper.api.ui.component.IHeaderRow;
import com.synezo.prototyper.api.ui.component.ITableRow;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.util.datamanage.ComponentUtils;
import com.synezo.util.datamanage.ModelDataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Data lists display sets of data in rows and columns.
 */
public class DataListComponent extends AbstractDataView implements IDataList {

    /**
     * Name of the property change for the list's columns.
     */
    public static final String DATA_LIST_COLUMNS_CHANGE_PROP = "p_data_list_columns_change";

    private Row header;
    private Row dataRow;

    /**
     * True while onInit resizes the rows. onDetach does nothing during that time, so it does not
     * measure rows that are half resized.
     */
    private boolean rowsUpdating = false;
    /**
     * True while onDetach applies its own size through setOffset. The nested onDetach that
     * setOffset runs then returns at once, which stops the recursion.
     */
    private boolean heightUpdating = false;    

    public DataListComponent() {
        this(null, null);
    }

    public DataListComponent(ComponentContainer parent, BusinessObject dataMaster) {
        super(parent, dataMaster);
        uuid = generateUuid();

        initLookNFeel();        
        setAttached(true);
        // Runs after initLookNFeel, so auto-fit is set on top of the look and feel just applied.
        initStyle();
    }

    public void initStyle(){
        DimensionStyle styleDimensionStyle = new DimensionStyle();
        // The list gets its own DimensionStyle object, filled from the current one. Turning on
        // auto-fit then changes only this new object.
        styleDimensionStyle.copyFrom(getStyle().getDimensionStyle());
        getStyle().setDimensionStyle(styleDimensionStyle);
        getStyle().getDimensionStyle().setAutoFit(true);
    }

    @Override
    public AbstractItem cloneForParent(ComponentContainer parent){
        DataListComponent copy = new DataListComponent(parent, dataMaster);
        // setOffsetRaw stores the source's size without the threshold check or the onInit/onDetach
        // pass that setOffset runs.
        copy.setOffsetRaw(getSize().width, getSize().height);
        // header and dataRow are read without null checks, so cloning needs both to be set. Each
        // is copied to belong to the new list.
        copy.setHeader(header.copyToTable(copy));
        copy.setDataRow(dataRow.copyToTable(copy));
        copy.setVisible(isVisible());
        copyTo(copy);
        // Runs again after copyTo, so the copy ends with its own dimension style and
        // auto-size on.
        copy.initStyle();
        copy.setContentEditable(isContentEditable());
        return copy;
    }


    /**
     * inits the implementation-specific element look & feel
     */
    @Override
    protected void initLookNFeel(){
        super.initLookNFeel();
    }

    @Override
    public void setStyle(ElementLookAndFeel style){
        super.setStyle(style);
    }

    public Row getHeader() {
        return header;
    }

    /** The name the rows use for getHeader. */
    public Row getHeaderRow() {
        // Returns the same row as getHeader.
        return getHeader();
    }

    public void setHeader(Row header) {
        this.header = header;
    }

    public Row getDataRow() {
        return dataRow;
    }

    public void setDataRow(Row dataRow) {
        this.dataRow = dataRow;
    }    

    @Override
    public List<CanvasComponentModel> getSiteComponentsDeep(boolean includeDisabled) {
        // Header, then everything under it, then the data row template and everything under it.
        // Missing rows are skipped.
        List<CanvasComponentModel> result = new ArrayList<>();
        if(header != null) {
            result.add(header);
            result.addAll(header.getSiteComponentsDeep(includeDisabled));
        }
        if(dataRow != null) {
            result.add(dataRow);
            result.addAll(dataRow.getSiteComponentsDeep(includeDisabled));
        }
        return result;
    }

    @Override
    public List<CanvasComponentModel> getSiteComponentsShallow(boolean includeDisabled) {
        List<CanvasComponentModel> result = new ArrayList<>();
        if(header != null) {
            result.add(header);
            result.addAll(header.getSiteComponentsDeep(includeDisabled));
        }
        if(dataRow != null) {
            // Unlike the deep listing, the data row appears as its separate instances, each
            // followed by its own shallow contents; the header is still listed deep.
            for(RowInstance ri : dataRow.getRowInstances()){
                result.add(ri);
                result.addAll(ri.getSiteComponentsShallow(includeDisabled));
            }
        }
        return result;
    }

    @Override
    public List<CanvasComponentModel> collectSiteComponents(boolean includeDisabled) {
        List<CanvasComponentModel> result = new ArrayList<>();
        if(header != null) {
            result.add(header);
            result.addAll(header.getSiteComponentsDeep(includeDisabled));
        }
        // Only the first row instance is gathered, and only when there is at least one.
        if(dataRow != null && dataRow.getRowInstances().size() > 0) {
            RowInstance ri = dataRow.getRowInstances().get(0);
            result.add(ri);
            result.addAll(ri.collectSiteComponents(includeDisabled));
        }
        return result;
    }

    @Override
    public List<CanvasComponentModel> getVisibleSiteComponents(boolean includeDisabled) {
        List<CanvasComponentModel> result = new ArrayList<>();
        if(header != null) {
            result.add(header);
            result.addAll(header.getVisibleSiteComponents(includeDisabled));
        }
        if(dataRow != null) {
            result.add(dataRow);
            result.addAll(dataRow.getVisibleSiteComponents(includeDisabled));
        }
        return result;
    }

    @Override
    protected void setCurrentPage(int page) {
        // Takes the data row instance at index page and removes it from the data row. The index
        // must lie within the instance list.
        RowInstance selectedRow = getDataRow().getRowInstances().get(page);
        getDataRow().removeRowInstance(selectedRow);
    }

    @Override
    protected void reloadItems() {
        // Builds a new instance of the data row and hands the row and that instance to
        // ModelDataUtils.remapElement.
        RowInstance ri = new RowInstance(getDataRow());
        ModelDataUtils.remapElement(getDataRow(), ri);
    }

    @Override
    public List<CanvasComponentModel> getDefaultSiteComponents() {
        // Includes disabled components (true), so the default set is the full deep listing.
        return getSiteComponentsDeep(true);
    }

    @Override
    public List<ActionComponent> getAllDescendants() {
        List<ActionComponent> descendants = new ArrayList<>();
        if(header != null){
            descendants.addAll(header.getAllDescendants());
        }
        if(dataRow != null){
            descendants.addAll(dataRow.getAllDescendants());
        }
        return descendants;
    }

    @Override
    public List<ComponentContainer> getItemsForPage() {
        List<ComponentContainer> result = new ArrayList<>();
        if(header != null){
            // Returns the cell containers of both rows, header first.
            result.addAll(header.getCellContainers());
        }
        if(dataRow != null){
            result.addAll(dataRow.getCellContainers());
        }
        return result;
    }

    @Override
    public List<CanvasComponentModel> getVisibleItems() {
        List<CanvasComponentModel> visibles = new ArrayList<>();
        if(header != null){
            visibles.add(header);
        }
        if(dataRow != null){
            visibles.add(dataRow);
        }
        return visibles;
    }

    @Override
    public String getMessageKey() {
        return "listado";
    }

    @Override
    public void onDetach(){
        // Example: a 30 header, a 20 row and 5 items give a height of 30 + 5*20 = 130. The width
        // stays the one from the dimension style.
        if(!rowsUpdating && !heightUpdating) {
            double headerHeight = getHeader() != null ? getHeader().getSize().height : 0;
            double dataRowHeight = getDataRow() != null ? getDataRow().getSize().height : 0;
            Size data = computeDimension(getStyle().getDimensionStyle(), null);
            Size desiredSize = convertToPercent(new Size(data.width, headerHeight + getItemCount() * dataRowHeight), null);
            heightUpdating = true;
            setOffset(desiredSize.width, desiredSize.height);
            heightUpdating = false;
        }
    }

    @Override
    public void onInit(){
        rowsUpdating = true;
        double singleHeight = dataRow != null ? dataRow.getSize().height : 0;
        double headerHeight = header != null ? header.getSize().height : 0;
        double h = singleHeight * getItemCount() + headerHeight;
        Size data = computeDimension(getStyle().getDimensionStyle(), null);
        // Fallbacks for when the total height h is 0: each row keeps its own height, or 1 if that
        // is 0.
        double headerH = headerHeight > 0 ? headerHeight : 1;
        double dataRowH = singleHeight > 0 ? singleHeight : 1;
        if(h > 0){
            // Each row gets its share of the list height. Example: header 30, row 20, 5 items
            // gives h = 130, and a list height of 260 makes them 260*30/130 = 60 and 260*20/130 =
            // 40.
            headerH = data.height * headerHeight/h;
            dataRowH = data.height * singleHeight/h;
        }

        if(header != null){
            // Both rows take the full list width.
            header.setOffset(data.width, headerH);
        }
        if(dataRow != null){
            dataRow.setOffset(data.width, dataRowH);
        }

        rowsUpdating = false;
    }

    /**
     * Redefined to keep both dimensions at least 1.
     */
    @Override
    public Size computeDimension(DimensionStyle colstyle, Size data) {
        Size size = super.computeDimension(colstyle, data);
        // Both sides are raised to at least 1, so the sizes from this method are never zero.
        size.width = Math.max(size.width, 1);
        size.height = Math.max(size.height, 1);
        return size;
    }

    public void setOffsetRaw(double x, double y){
        // Goes straight to the superclass, skipping the threshold and the onInit/onDetach pass in
        // setOffset below.
        super.setOffset(x, y);
    }

    @Override
    public void setOffset(double x, double y){

        Size data = getSize();
        // Changes of 0.1 or less in both dimensions are ignored. A larger change stores the size,
        // refits the rows with onInit, then recomputes the height from the data with onDetach.
        if(Math.abs(data.width - x) > 0.1 || Math.abs(data.height - y) > 0.1) {
            super.setOffset(x, y);
            onInit();
            onDetach();
        }
    }

    /**
     * Only widths change here. Each row keeps its current height, and neither row's size runs
     * through setOffset.
     */
    public void applySize(double width, double height){
        if(header != null){
            header.setSizeRaw(width, header.getSize().height);
        }
        if(dataRow != null){
            dataRow.setSizeRaw(width, dataRow.getSize().height);
        }
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.DATALIST;
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.DATALIST;
    }

    @Override
    public String getDefaultName(){
        return "Data_list";
    }

    @Override
    public List<StoredFile<?>> getFiles(boolean include3D) {
        List<StoredFile<?>> files = super.getFiles(include3D);
        // Each row's files are added only when that row is dirty.
        if(header != null && header.isDirty()){
            files.addAll(header.getFiles(include3D));
        }
        if(dataRow != null && dataRow.isDirty()){
            files.addAll(dataRow.getFiles(include3D));
        }
        return files;
    }

    @Override
    public boolean isDirty(){
        // Dirty when the list, its header or its data row is dirty.
        if(super.isDirty()){
            return true;
        }
        else if(header != null && header.isDirty()){
            return true;
        }
        else if(dataRow != null && dataRow.isDirty()){
            return true;
        }
        return false;
    }

    public DataListRowBounds getRowBounds(){
        // A new bounds view on each call, read through this list's current data row.
        return new DataListRowBounds(this);
    }

    /* ----------------------------------------------------------------------------------------
    ---------- Methods for API --------------------------------------------------------------
    ------------------------------------------------------------------------------------------ */

    @Override
    public IDataRow getApiDataRow() {
        return dataRow;
    }

    @Override
    public IHeaderRow getApiHeader() {
        return header;
    }

    @Override
    public List<ITableRow> getApiChildren() {
        List<ITableRow> result = new ArrayList<>();
        // Always two entries, header first, the fields as they stand.
        result.add(header);
        result.add(dataRow);
        return result;
    }

    @Override
    public StyleProperties getOddItemStyle() {
        // The odd-row background from the list's pijama style becomes style properties measured
        // against the data row bounds.
        BackgroundStyle oddStyle = getStyle().getPijamaStyle().getOddBackground();
        return ComponentUtils.buildStyleProperties(new DataListRowBounds(this), oddStyle, null, getProject());
    }

    @Override
    public StyleProperties getEvenItemStyle() {
        // Same as getOddItemStyle, but uses the even-row background.
        ModifiableBackgroundStyle evenStyle = getStyle().getPijamaStyle().getEvenBackground();
        return ComponentUtils.buildStyleProperties(new DataListRowBounds(this), evenStyle, null, getProject());
    }

    @Override
    public IStyle getApiEvenItemStyle() {
        return getEvenItemStyle();
    }

    @Override
    public ActionComponent copyWithContext(ComponentContainer parent) {
        // Copying in a context is a clone under the given parent.
        return cloneForParent(parent);
    }

    @Override
    public IStyle getApiOddItemStyle() {
        return getOddItemStyle();
    }

    /**
     * Supplies the data row's bounds when building row styles.
     */
    public static class DataListRowBounds extends CanvasComponentModel {

        /**
         * Every size query reads this list's data row at call time, so the data row must be set by
         * then.
         */
        private DataListComponent component;

        public DataListRowBounds(DataListComponent component) {
            this.component = component;
        }

        @Override
        public String getMessageKey() {
            return null;
        }

        @Override
        public Size getSizeWithBorder() {
            // Reports the data row template's size with its border.
            return component.getDataRow().getSizeWithBorder();
        }
    }

    /** The record the list shows selected (the form a data master generates starts on the first). */
    private int selectedIndex;

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /** The data row's instances, one per shown record, are disposed with their cells. */
    @Override
    public void disposeContent() {
        // With no data row there is nothing to clear.
        if (getDataRow() != null) {
            getDataRow().clearRowInstances();
        }
    }
}
