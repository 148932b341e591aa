package com.synezo.evc.model.actions;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

/**
 * Line element of a ResizableTable. Width and height are percentages and margins are turned off.
 */
public class TableLine extends CanvasComponentModel {

    private ResizableTable tableRef;

    public TableLine(ResizableTable tableRef) {
        this.tableRef = tableRef;
        initLookNFeel();
        getStyle().getDimensionStyle().setWidthType(DimensionStyle.DimensionType.PERCENTAGE);
        getStyle().getDimensionStyle().setHeightType(DimensionStyle.DimensionType.PERCENTAGE);
        getStyle().getMarginStyle().setEnabled(false);
    }

    /**
     * The parent is always the owning table.
     */
    @Override
    public CanvasComponentModel getParentComponent() {
        return getTable();
    }

    /**
     * Every table line returns the same fixed id.
     */
    @Override
    public String getId() {
        return "tableline";
    }

    public ResizableTable getTable() {
        return tableRef;
    }

    public void setTable(ResizableTable tableRef) {
        this.tableRef = tableRef;
    }

    /** The tables' name for createCopy. */
    public TableLine copy() {
        return createCopy();
    }

    public TableLine createCopy() {
        TableLine siteSplitLine = new TableLine(tableRef);
        linkTo(siteSplitLine);
        return siteSplitLine;
    }

    /*
     * This method copies the render properties of this splitLine to the target
     * splitLine.
     */
    @Override
    public void linkTo(Object receptor) {
        if (!(receptor instanceof TableLine)) {
            return;
        }
        TableLine splitLine = (TableLine) receptor;

        splitLine.getStyle().getStyles().stream().forEach(style ->
                style.copyFrom(getStyle().getStyle(style.getStyleClass())));

        splitLine.setVisible(this.isVisible());

        if (splitLine.getInteractions() == null) {
            splitLine.setInteractions(getInteractions() != null ? getInteractions().copy() : null);
        }
    }

    @Override
    public String getMessageKey() {
        return "tableLine";
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.TABLELINE;
    }

    @Override
    public String getDefaultName() {
        return "Table_line";
    }

    /**
     * Throws when no table is set.
     */
    @Override
    public AbstractCanvas getCanvas() {
        return getTable().getCanvas();
    }

    /**
     * Each call returns a new copy.
     */
    @Override
    public Object getReferenced() {
       return this.createCopy();
    }

    /** The classic table the line belongs to; the classic tables keep their lines in their column and row lists. */
    private AbstractTable<?> parent;

    public AbstractTable<?> getParent() {
        return parent;
    }

    public void setParent(AbstractTable<?> parent) {
        this.parent = parent;
    }

    /** The classic tables' name for copy. */
    public TableLine getClone() {
        return copy();
    }

    /** A classic table's line is a column line (in its column lines) or a row line (in its row lines). */
    public boolean isColumn() {
        return parent != null && parent.getTableLineCols().contains(this);
    }

    public boolean isRow() {
        return parent != null && parent.getTableLineRows().contains(this);
    }

    /** The column the line follows: its index among the table's column lines; -1 for a row line. */
    public int getColumn() {
        return parent == null ? -1 : parent.getTableLineCols().indexOf(this);
    }

    /** The row the line follows: its index among the table's row lines; -1 for a column line. */
    public int getRow() {
        return parent == null ? -1 : parent.getTableLineRows().indexOf(this);
    }

    /** Moves a column line to that index of the table's column lines (other lines are left alone). */
    public void setColumn(int column) {
        moveTo(parent == null ? null : parent.getTableLineCols(), column);
    }

    /** Moves a row line to that index of the table's row lines (other lines are left alone). */
    public void setRow(int row) {
        moveTo(parent == null ? null : parent.getTableLineRows(), row);
    }

    private void moveTo(java.util.List<TableLine> lines, int index) {
        if (lines != null && index >= 0 && lines.remove(this)) {
            lines.add(Math.min(index, lines.size()), this);
        }
    }

    /** A copy of the line (copy()). */
    public TableLine b() {
        return copy();
    }
}
