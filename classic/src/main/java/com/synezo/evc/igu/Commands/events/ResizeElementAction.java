/*
 * Applies a resize event action to one graphical element during simulation, computing a target
 * width and height and spreading the change to the tables, rows and cells that must stay aligned
 * with it. execute reads the action's first target and its width and height holders, and builds a
 * DimensionStyle with computeDimensionStyle. It saves that style on the target, then calls
 * applyResize, which dispatches on the element's type. Most steps clone a resolved look, change
 * its DimensionStyle and store it with EditorManager.putLookNFeel under the element's uuid, while
 * the table-cell helpers change resolved looks directly. refreshView reads item and layoutChanged,
 * which only execute sets, so it must run after execute.
 */
package com.synezo.evc.igu.Commands.events;

import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.AbstractTable;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.DataList;
import com.synezo.evc.model.actions.ITableCell;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.RowCellInstance;
import com.synezo.evc.model.actions.RowInstance;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.values.ExpressionConstant;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.events.ResizeActionHolder;
import com.synezo.evc.model.events.ResizeActionValueType;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStylePropertyType;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.LnFCell;
import com.synezo.evc.model.lookAndFeel.LnFListado;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;

import java.util.HashMap;
import java.util.List;

/**
 * Command to execute resize element action
 */
public class ResizeElementAction extends EventCommand {

    /**
     * Element being resized. execute sets it from the action's first target, and applyResize, the
     * apply helpers, refreshView and getLook all read it.
     */
    private GraphicalLook item;
    /**
     * Width specification of the action: its value type selects one of the four modes in
     * computeDimensionStyle, and its expression supplies the constant or the computed value.
     */
    private ResizeActionHolder widthObject;
    /**
     * Height specification, read the same way as widthObject but for the height of the new style.
     */
    private ResizeActionHolder heightObject;
    /**
     * Receives, keyed by uuid, the clone of each cell instance's or row-instance element's look
     * taken before its new style is stored.
     */
    private HashMap<String, LookNFeel> lookCache = new HashMap<String, LookNFeel>();
    /**
     * Set by the applyResize branches for row instances, row cell instances, rows, row cells and
     * data lists, so that refreshView also fires "_layout" on the owning group.
     */
    private boolean layoutChanged = false;
    /**
     * Lazily built table from each ResizeActionValueType ordinal to the case number used by the
     * switches in computeDimensionStyle.
     */
    private static int[] resizeTypeMap;

    /**
     * Constructor
     *
     * @param event the resize action to execute
     * @param behaviorComponent not used
     * @param caseRunner runner passed to the parent command
     */
    public ResizeElementAction(EventAction event, AbstractExpressionItem behaviorComponent, EventCaseRunner caseRunner) {
        // behaviorComponent is ignored. The event is kept in the inherited eventAction field,
        // which execute later casts to the model's ResizeElementAction.
        super(caseRunner);
        eventAction = event;
    }

    /**
     * Returns false, so the command offers no undo; execute overwrites the stored looks directly.
     */
    @Override
    public boolean canUndo() {
        return false;
    }

    /**
     * Resize element
     */
    @Override
    public void execute() {
        // Only the first target is resized. The model class is named in full because it shares its
        // simple name with this command.
        item = (GraphicalLook) ((com.synezo.evc.model.events.ResizeElementAction) eventAction).getTargets().get(0);
        widthObject = ((com.synezo.evc.model.events.ResizeElementAction) eventAction).getWidthItem();
        heightObject = ((com.synezo.evc.model.events.ResizeElementAction) eventAction).getHeightItem();
        //obtain actual dimensions
        LookNFeel look = GefHelpers.resolveLookNFeel(item).getClone();
        LookNFeel newLook = look.getClone();
        // Any dimension the action does not set stays -1 in the returned style.
        DimensionStyle style = computeDimensionStyle();
        newLook.getDimensionStyle().copyFrom(style);
        GefHelpers.saveLookNFeel(item, newLook);

        // Both sizes come from the clones, so the branches of applyResize see the size the target
        // had before the change and the size it has after it.
        applyResize(newLook.getSize(), look.getSize());

        // After the type-specific propagation, the same computed style goes to every cell instance
        // of a resized row instance, or to every instance of a resized row cell. When the target
        // lies inside a row cell, it goes to the element at the same position in every row
        // instance.
        if (item instanceof RowInstance) {
            applyToCellInstances(((RowInstance) item).getCellInstances());
        } else if (item instanceof RowCell) {
            applyToCellInstances(((RowCell) item).getChildren5());
        } else if (Utils.isContainedInClass(item, RowCell.class)) {
            //the item lies inside a row cell: apply to the matching element of every row instance
            applyToRowInstances();
        }

    }

    /**
     * Starts with width and height at -1 and fills each from its holder. Calculated expressions
     * run against the business object of the RowInstance that encloses the event's model item, or
     * against null when there is none. Each dimension has its own try, so an exception while
     * computing one leaves it at -1 and the other is still computed. Each call evaluates the
     * expressions again from the same event.
     */
    private DimensionStyle computeDimensionStyle() {
        DimensionStyle style = new DimensionStyle();
        style.setWidth(-1);
        style.setHeight(-1);

        RowInstance rowInstance = (RowInstance) Utils.returnItem(eventAction.getEvent().getModel().getItem(),
                RowInstance.class);

        BusinessObjectInstance instance = null;

        if (rowInstance != null) {
            instance = GefHelpers.getBusinessObjectOf(rowInstance);
        }

        try {
            // NO_RESIZE maps to case 1, FIXED to 2, CALCULATED to 3 and PERCENTAGE to 4. A value
            // type with no entry maps to 0, matches no case and leaves the width at -1.
            switch (getResizeTypeMap()[widthObject.getValueType().ordinal()]) {
                case 1: //do nothing
                    break;
                case 2: //fixed
                    // The expression must be an ExpressionConstant whose value parses as an
                    // integer. For example "250" gives width 250, while "250.5" throws, the outer
                    // catch swallows it and the width stays -1.
                    style.setWidth(Integer.parseInt(((ExpressionConstant) widthObject.getExpression()).getValue()));
                    break;
                case 3: //Calculated
                    // Only Float or String results are used, and both are truncated to int:
                    // "120.7" gives 120. Other result types leave -1, and a null result throws on
                    // getClass and is swallowed by the outer catch.
                    Object value = widthObject.getExpression().exec(instance);
                    if (value.getClass().equals(Float.class)) {
                        style.setWidth((int) ((Float) value).floatValue());
                    } else if (value.getClass().equals(String.class)) {
                        try {
                            style.setWidth((int) Float.parseFloat((String) value));
                        } catch (Exception e1) {
                        }
                    }

                    break;
                case 4: //Parent relative
                    // The constant is a percentage of the width of the look resolved for the item
                    // group of the target's container parent. For example, a parent width of 400
                    // and "25" give 400 / 100.0 = 4.0, times 25 = 100.
                    LookNFeel lf = GefHelpers.resolveLookNFeel(
                            (GraphicalLook) item.getContainerParent().itemGroup());
                    float pcentageWidth = Float.valueOf(((ExpressionConstant) widthObject.getExpression()).getValue());
                    style.setWidth((int) (((float) (lf.getSize().width / 100.0)) * pcentageWidth));
                    break;
            }

        } catch (Exception e) {
        }
        try {
            switch (getResizeTypeMap()[heightObject.getValueType().ordinal()]) {
                case 1: //do nothing
                    break;
                case 2: //fixed
                    // Same rule as the fixed width: the constant must parse as an integer,
                    // otherwise the height stays -1.
                    style.setHeight(Integer.valueOf(((ExpressionConstant) heightObject.getExpression()).getValue()));
                    break;
                case 3: //Calculated
                    // Same handling as the calculated width: Float or String results are truncated
                    // to int, and anything else leaves -1.
                    Object value = heightObject.getExpression().exec(instance);
                    if (value.getClass().equals(Float.class)) {
                        style.setHeight((int) ((Float) value).floatValue());
                    } else if (value.getClass().equals(String.class)) {
                        try {
                            style.setHeight((int) Float.parseFloat((String) value));
                        } catch (Exception e1) {
                        }
                    }

                    break;
                case 4: //Parent relative
                    LookNFeel lf = GefHelpers.resolveLookNFeel(
                            (GraphicalLook) item.getContainerParent().itemGroup());
                    // For example, a parent height of 300 and "50" give 3.0 * 50 = 150.
                    float heightPercentage = Float.valueOf(((ExpressionConstant) heightObject.getExpression()).getValue());
                    style.setHeight((int) (((float) (lf.getSize().height / 100.0)) * heightPercentage));
                    break;

            }
        } catch (Exception e) {
        }
        return style;
    }

    /**
     * For each instance, the pre-change clone goes into lookCache, and a second clone carrying a
     * newly computed style is stored under the instance's uuid. The resolved look is cast to
     * LnFCell, so every instance must carry a cell look.
     */
    private void applyToCellInstances(List<RowCellInstance> rowCellInstances) {
        for (RowCellInstance instance : rowCellInstances) {
            LnFCell lnF = (LnFCell) GefHelpers.resolveLookNFeel((GraphicalLook) instance).getClone();
            lookCache.put(instance.getUuid(), lnF);
            LookNFeel newLook = lnF.getClone();
            DimensionStyle style = computeDimensionStyle();
            newLook.getDimensionStyle().copyFrom(style);
            EditorManager.getInstance().putLookNFeel(instance.getUuid(), newLook);
        }

    }

    /**
     * The target's position in its enclosing Row's graphical look list is used as an index into
     * each row instance's simulation list, so the two lists must be in the same order. A target
     * absent from the row's list gives index -1, and get then throws.
     */
    private void applyToRowInstances() {
        Row modelRow = (Row) Utils.returnItemByClass(item, Row.class);
        int index = modelRow.getGraphicalLookList(false).indexOf(item);
        for (RowInstance rowInstance : (List<RowInstance>) (List) modelRow.getRowInstances()) {
            GraphicalLook element = rowInstance.getSimulationGraphicalLookList(false).get(index);
            LookNFeel lnF = GefHelpers.resolveLookNFeel(element).getClone();
            lookCache.put(element.getUuid(), lnF);
            LookNFeel newLook = lnF.getClone();
            DimensionStyle style = computeDimensionStyle();
            newLook.getDimensionStyle().copyFrom(style);
            EditorManager.getInstance().putLookNFeel(element.getUuid(), newLook);
        }
    }

    /**
     * Apply resize taking into account the dimensions and type of element
     *
     * @param newSize size of the element after the resize
     * @param oldSize size of the element before the resize
     */
    private void applyResize(EVCDimension newSize, EVCDimension oldSize) {

        // The first matching type wins. An ItemGroup without a cell therefore falls through to the
        // later checks, and an element of none of these types keeps only the look saved in
        // execute.
        if (item instanceof AbstractTable) {
            applyToTable((AbstractTable) item, newSize, oldSize);
        } else if (item instanceof ItemGroup && ((ItemGroup) item).getCell() != null) {
            applyToCell(((ItemGroup) item).getCell(), newSize, oldSize);
        } else if (item instanceof TextCell) {
            applyToCell((TextCell) item, newSize, oldSize);
        } else if (item instanceof RowInstance) {
            // Resizes this instance's cells and the instance itself. If the width changed, every
            // other instance of the same row takes the new width and keeps its own height, the
            // header cells are scaled to the new width, and the table's LnFListado width is set to
            // match.
            layoutChanged = true;
            applyToRowInstance((RowInstance) item, newSize, oldSize, true, true);
            ((RowInstance) item).firePropertyChange("_layout", null, null);
            if (newSize.width != oldSize.width) {
                for (RowInstance row : (List<RowInstance>) (List) ((RowInstance) item).getRow().getRowInstances()) {
                    if (!row.equals(item)) {
                        //the resized row instance was already applied
                        EVCDimension size = GefHelpers.resolveLookNFeel((GraphicalLook) row).getSize();
                        // For example, another instance of 300x20 with a new width of 360 gets
                        // newRowSize 360x20, so only its widths change.
                        EVCDimension newRowSize = size.getCopy();
                        newRowSize.width = newSize.width;
                        applyToRowInstance(row, newRowSize, size, true, true);
                        ((GraphicalLook) row).firePropertyChange("_layout", null, null);
                    }
                }
                // The header row is scaled from its own current size to the new width, keeping its
                // height, so the header columns stay as wide as the data columns.
                EVCDimension size = GefHelpers.resolveLookNFeel(((RowInstance) item).getTable()
                        .getHeaderRow()).getClone().getSize();
                EVCDimension newSize2 = size.getCopy();
                newSize2.width = newSize.width;
                applyToRowCells(((RowInstance) item).getTable().getHeaderRow(), newSize2, size,
                        true, true); //resize width and height
                // The clone gets the header's new width and is stored under the table's uuid.
                LnFListado listadoLf = (LnFListado) GefHelpers.resolveLookNFeel((GraphicalLook) ((RowInstance) item)
                        .getTable()).getClone();
                listadoLf.getDimensionStyle().setWidth(newSize2.width);
                EditorManager.getInstance().putLookNFeel(((RowInstance) item).getTable().getUuid(), listadoLf);
            }
        } else if (item instanceof RowCellInstance) {
            layoutChanged = true;
            // applyToRowCellInstance sets the new height across this instance's row and the new
            // width in the same column of every instance.
            applyToRowCellInstance((RowCellInstance) item, newSize, oldSize);
            if (newSize.width != oldSize.width) {
                //fix the width of the corresponding header cell
                int index = ((RowCellInstance) item).getCellIndex();
                // The header cell is found by the instance's cell index, so header and data cells
                // must share column order. It gets the new width and keeps its own height.
                RowCell headerCell = (RowCell) ((RowCellInstance) item).getParentCell().getRow().getTable()
                        .getHeaderRow().getCellList().get(index);
                EVCDimension size = GefHelpers.resolveLookNFeel((GraphicalLook) headerCell).getSize();
                EVCDimension newSize2 = size.getCopy();
                newSize2.width = newSize.width;
                applyToRowCell(headerCell, newSize2, size);
            }

        } else if (item instanceof Row) {
            layoutChanged = true;
            // Both dimensions are applied. applyToRowGroup decides whether the row is the header
            // row or the data row.
            applyToRowGroup(item, true, true, newSize, oldSize);

        } else if (item instanceof RowCell) {
            layoutChanged = true;
            // Header cells are resized directly and push their width down to the data column.
            // Cells of any other row resize their instances and push their width up to the header
            // cell.
            boolean headerCell = true;
            if (!((RowCell) item).getRow().equals(((RowCell) item).getRow().getTable().getHeaderRow())) {
                //a cell of the data row: apply to all its cell instances
                headerCell = false;
                for (RowCellInstance cell : (List<RowCellInstance>) (List) ((RowCell) item).getChildren5()) {
                    applyToRowCellInstance(cell, newSize, oldSize);
                    ((GraphicalLook) cell.getRowContainer()).firePropertyChange("_layout", null, null);
                }

            }
            if (headerCell) {
                applyToRowCell((RowCell) item, newSize, oldSize);
                // Every instance of the data-row cell at the same list index receives the new
                // width with its own height kept. This keeps the whole column at one width.
                if (newSize.width != oldSize.width) {
                    //the width must be the same for all the cells of the same column
                    int index = ((RowCell) item).getRow().getCellList().indexOf(item);
                    List cells = ((RowCell) ((RowCell) item).getRow().getTable().getDataRow().getCellList()
                            .get(index)).getChildren5();
                    for (Object instance : cells) {
                        EVCDimension size = GefHelpers.resolveLookNFeel((GraphicalLook) instance).getSize();
                        EVCDimension newSize2 = size.getCopy();
                        newSize2.width = newSize.width;
                        applyToRowCellInstance((RowCellInstance) instance, newSize2, size);
                        ((GraphicalLook) ((RowCellInstance) instance).getRowContainer())
                                .firePropertyChange("_layout", null, null);
                    }
                }
            } else {
                // The header cell at the same list index takes the new width with its own height
                // kept.
                if (newSize.width != oldSize.width) {
                    //fix the width of the corresponding header cell
                    int index = ((RowCell) item).getRow().getCellList().indexOf(item);
                    RowCell headerCell1 = (RowCell) ((RowCell) item).getRow().getTable().getHeaderRow()
                            .getCellList().get(index);
                    EVCDimension size = GefHelpers.resolveLookNFeel((GraphicalLook) headerCell1).getSize();
                    EVCDimension newSize2 = size.getCopy();
                    newSize2.width = newSize.width;
                    applyToRowCell(headerCell1, newSize2, size);
                    ((GraphicalLook) headerCell1.getRow()).firePropertyChange("_layout", null, null);
                }
            }
        } else if (item instanceof DataList) {
            // Only the header cells are scaled, and only in width, from the list's old size to its
            // new size.
            layoutChanged = true;
            DataList listado = (DataList) item;
            applyToRowCells(listado.getHeaderRow(), newSize, oldSize, true, false);
        }
    }

    /**
     * The item parameter hides the field of the same name. A Row that is neither its table's data
     * row nor its header row is left unchanged.
     */
    private void applyToRowGroup(GraphicalLook item, boolean width, boolean height,
            EVCDimension newSize, EVCDimension oldSize) {

        // Each instance of the data row takes the new size. If the width changed, the header cells
        // are scaled to the same width and keep their own height.
        if (((Row) item).getTable().getDataRow().equals(item)) {
            //the data row: apply to all its row instances
            for (RowInstance row : (List<RowInstance>) (List) ((Row) item).getRowInstances()) {
                applyToRowInstance(row, newSize, oldSize, width, height);
                ((GraphicalLook) row).firePropertyChange("_layout", null, null);
            }
            if (newSize.width != oldSize.width) {
                EVCDimension size = GefHelpers.resolveLookNFeel(((Row) item).getTable().getHeaderRow()).getSize();
                EVCDimension newSize2 = size.getCopy();
                newSize2.width = newSize.width;
                applyToRowCells(((Row) item).getTable().getHeaderRow(), newSize2, size, width, height);
            }
        } else if (((Row) item).equals(((Row) item).getTable().getHeaderRow())) {
            // The header cells are scaled first. If the width changed, every data-row instance
            // then takes the new width with its own height kept.
            applyToRowCells((Row) item, newSize, oldSize, width, height);
            if (newSize.width != oldSize.width) {
                for (RowInstance row : (List<RowInstance>) (List) ((Row) item).getTable().getDataRow()
                        .getRowInstances()) {
                    EVCDimension size = GefHelpers.resolveLookNFeel((GraphicalLook) row).getSize();
                    EVCDimension newSize2 = size.getCopy();
                    newSize2.width = newSize.width;
                    applyToRowInstance(row, newSize2, size, width, height);
                    ((GraphicalLook) row).firePropertyChange("_layout", null, null);
                }
            }
        }

    }

    /**
     * Splits the size change evenly across columns and rows using integer division, so the table
     * must have at least one column and one row. For example, width 100 to 110 with 3 columns
     * gives newWidth 10, deltaWidth 3 and diffWidth 1. Shrinking by 10 gives deltaWidth -3 and
     * diffWidth -1, because Java division truncates toward zero.
     */
    private void applyToTable(AbstractTable item, EVCDimension newSize, EVCDimension oldSize) {
        List cells = item.getCellList();
        int columns = item.getCells().columns;
        int rows = item.getCells().rows;
        int newWidth = newSize.width - oldSize.width;
        int newHeight = newSize.height - oldSize.height;
        int deltaWidth = newWidth / columns;
        int deltaHeight = newHeight / rows;
        int diffWidth = newWidth - deltaWidth * columns;
        int diffHeight = newHeight - deltaHeight * rows;

        for (int i = 0; i < cells.size(); i++) {
            //iterate over the table cells
            ITableCell cell = (ITableCell) cells.get(i);
            EVCDimension cellSize;
            if (cell instanceof Cell) {
                cellSize = GefHelpers.resolveLookNFeel((GraphicalLook) ((Cell) cell).getItemGroup()).getSize().getCopy();
            } else {
                cellSize = GefHelpers.resolveLookNFeel((GraphicalLook) cell).getSize().getCopy();
            }

            cellSize.width += deltaWidth;
            cellSize.height += deltaHeight;
            // The height remainder goes to cells whose list position (i + 1) is a multiple of the
            // column count and whose row span reaches the last row.
            if ((i + 1) % columns == 0 && cell.getRow() + cell.getRowSpan() == rows && diffHeight != 0) {
                cellSize.height += diffHeight;
            }
            // The width remainder goes to cells whose list position (i + 1) is a multiple of the
            // row count and whose column span reaches the last column.
            if ((i + 1) % rows == 0 && cell.getColumn() + cell.getColSpan() == columns && diffWidth != 0) {
                cellSize.width += diffWidth;
            }
            // The clone starts from the cell's own look but is stored under the item group's uuid
            // for a Cell and under the cell's uuid otherwise. Every non-Cell entry must therefore
            // be a TextCell. A "_name" event is fired for each cell, and "_children" for the table
            // afterwards.
            LookNFeel lnF = cell.getLookNFeel().getClone();
            lnF.getDimensionStyle().setSize(new Size(cellSize));
            if (cell instanceof Cell) {
                EditorManager.getInstance().putLookNFeel(((Cell) cell).getItemGroup().getUuid(), lnF);
            } else {
                EditorManager.getInstance().putLookNFeel(((TextCell) cell).getUuid(), lnF);
            }
            ((AbstractModel) cell).firePropertyChange("_name", null, null);
        }
        ((GraphicalLook) item).firePropertyChange("_children", null, null);

    }

    /**
     * Wraps both sizes in DimensionStyles, so that applyCellStyles can compute the change as the
     * difference of their width and height.
     */
    private void applyToCell(ITableCell item, EVCDimension newSize, EVCDimension oldSize) {
        DimensionStyle oldStyle = new DimensionStyle();
        oldStyle.setSize(new Size(oldSize));
        DimensionStyle newStyle = new DimensionStyle();
        newStyle.setSize(new Size(newSize));
        applyCellStyles(item, oldStyle, newStyle);
    }

    /**
     * Spreads the requested change to the cells sharing the target's rows and columns. Those
     * helpers may reduce a decrease so that no neighbour drops to 10 or below. Afterwards the
     * table size is recomputed from its cell sizes.
     */
    private void applyCellStyles(ITableCell itemGroupCell, DimensionStyle oldStyle, DimensionStyle newStyle) {
        EVCDimension diffSize = new EVCDimension();
        int widthDiff = (int) (newStyle.getWidth() - oldStyle.getWidth());
        int heightDiff = (int) (newStyle.getHeight() - oldStyle.getHeight());
        diffSize.width = widthDiff;
        diffSize.height = heightDiff;
        // Height is applied before width, and each helper returns the change it actually applied.
        // That equals the requested change unless the helper reduced a decrease.
        diffSize.height = adjustCellHeight(itemGroupCell, diffSize.height);
        diffSize.width = adjustCellWidth(itemGroupCell, diffSize.width);

        // A reduced decrease is larger than the request, because it is less negative. The target
        // cell's own look then grows by the difference. For example, a request of -30 reduced to
        // -20 gives hdif 10.
        if (diffSize.height > heightDiff || diffSize.width > widthDiff) {
            int hdif = diffSize.height - heightDiff;
            int wdif = diffSize.width - widthDiff;
            resolveLook((GraphicalLook) itemGroupCell).getDimensionStyle().
                    setSize(new Size(resolveLook((GraphicalLook) itemGroupCell).getSize().width + wdif,
                            resolveLook((GraphicalLook) itemGroupCell).getSize().height + hdif));
        }
        if (diffSize.width != widthDiff) {
            resolveLook((GraphicalLook) itemGroupCell).getSize().width = diffSize.width;

        }
        // The enclosing table's width and height are recomputed from its first row and first
        // column.
        updateTableSize(itemGroupCell.getParent());
    }

    /**
     * Apply size diff to cells
     *
     * @param cell Cell with item selected
     * @param newHeight Desired height change
     * @return Applied Height change
     */
    private int adjustCellHeight(ITableCell cell, int newHeight) {
        // The change is split over the spanned rows as a per-row amount plus a remainder. For
        // example, -25 over rowSpan 2 gives height -12 and resto -1.
        int rowSpan = cell.getRowSpan();
        int height = newHeight / rowSpan;
        int resto = newHeight % rowSpan;

        // minRow starts above any cell height in the table, then drops to the smallest height of
        // the other cells in the spanned rows across every column.
        if (newHeight < 0) {
            int minRow = (int) (cell.getParent().getSize().height - newHeight - 1);
            //do this for all columns affected for this cell
            for (int i = 0; i < cell.getParent().getNumColumns(); i++) {
                //find the smallest height among the affected cells
                for (int j = 0; j < rowSpan; j++) {
                    ITableCell elCelda = cell.getParent().getCellAtPosition(i, cell.getRow() + j);
                    if (elCelda != cell) {
                        if (minRow > resolveLook((GraphicalLook) elCelda).getSize().height) {
                            minRow = resolveLook((GraphicalLook) elCelda).getSize().height;
                        }
                    }
                }
            }
            //check that decrement is not greater than the minimun height
            if (minRow + height <= 10) {
                // The per-row decrease is cut so that the smallest neighbour ends at exactly 10.
                // For example, minRow 25 and height -20 give 5, which is at most 10, so height
                // becomes -15, newHeight becomes -30 for rowSpan 2, and resto becomes 0.
                height = -(minRow - 10);
                newHeight = height * rowSpan;
                resto = newHeight % rowSpan;
            }
        }

        //do this for all columns affected for this cell
        for (int i = 0; i < cell.getParent().getNumColumns(); i++) {
            // Cells spanning several columns change only when i is their starting column. The
            // remainder goes to the cell whose bottom row matches the target's bottom row, on the
            // last spanned row. Heights are changed on the resolved looks directly.
            for (int j = 0; j < rowSpan; j++) {
                ITableCell elCelda = cell.getParent().getCellAtPosition(i, cell.getRow() + j);
                if (elCelda != cell && (elCelda.getColSpan() == 1 || elCelda.getColumn() == i)) {
                    int newH = (int) (resolveLook((GraphicalLook) elCelda).getDimensionStyle().getHeight() + height);
                    if (elCelda.getRow() + elCelda.getRowSpan() - 1 == cell.getRow() + rowSpan - 1
                            && j == rowSpan - 1) {
                        newH += resto;
                    }
                    resolveLook((GraphicalLook) elCelda).getDimensionStyle().setHeight(newH);
                }
            }
        }
        // The returned change is the requested one, or the reduced one when the decrease was cut
        // at the minimum of 10.
        return newHeight;
    }

    /**
     * Apply size diff to cells
     *
     * @param cell Cell with item selected
     * @param newWidth Desired width change
     * @return Applied width change
     */
    private int adjustCellWidth(ITableCell cell, int newWidth) {
        // Mirrors adjustCellHeight with rows and columns swapped: the change is split over the
        // spanned columns and checked against the narrowest other cell in those columns. Note that
        // getCellAtPosition takes the column first and the row second.
        int colSpan = cell.getColSpan();
        int width = newWidth / colSpan;
        int resto = newWidth % colSpan;

        // Same cut as for heights: a per-column decrease that would leave the narrowest other cell
        // at 10 or below is reduced so that cell ends at exactly 10.
        if (newWidth < 0) {
            int minColumn = (int) (cell.getParent().getSize().width - newWidth - 1);
            //do this for all rows affected for this cell
            for (int i = 0; i < cell.getParent().getNumRows(); i++) {
                //find the smallest width among the affected cells
                for (int j = 0; j < colSpan; j++) {
                    ITableCell elCelda = cell.getParent().getCellAtPosition(cell.getColumn() + j, i);
                    if (elCelda != cell) {
                        if (minColumn > resolveLook((GraphicalLook) elCelda).getSize().width) {
                            minColumn = resolveLook((GraphicalLook) elCelda).getSize().width;
                        }
                    }
                }
            }
            //check that decrement is not greater than the minimun width
            if (minColumn + width <= 10) {
                width = -(minColumn - 10);
                newWidth = width * colSpan;
                resto = newWidth % colSpan;
            }
        }

        //do this for all rows affected for this cell
        for (int i = 0; i < cell.getParent().getNumRows(); i++) {
            // Cells spanning several rows change only at their starting row. The remainder goes to
            // the cell whose last column matches the target's last column.
            for (int j = 0; j < colSpan; j++) {
                ITableCell elCelda = cell.getParent().getCellAtPosition(cell.getColumn() + j, i);
                if (elCelda != cell && (elCelda.getRowSpan() == 1 || elCelda.getRow() == i)) {
                    int newW = (int) (resolveLook((GraphicalLook) elCelda).getDimensionStyle().getWidth() + width);
                    if (elCelda.getColumn() + elCelda.getColSpan() - 1 == cell.getColumn() + colSpan - 1
                            && j == colSpan - 1) {
                        newW += resto;
                    }
                    resolveLook((GraphicalLook) elCelda).getDimensionStyle().setWidth(newW);
                }
            }
        }
        // Returns the width change actually applied, which equals the request unless it was cut.
        return newWidth;
    }

    /**
     * Width is the sum of the first row's cell widths plus the visible left and right borders, and
     * height is built the same way from the first column. For example, columns of 100 and 150 with
     * 1-pixel borders give 252. The values are written into the resolved look, and the
     * dimension-style property change is then fired.
     */
    private void updateTableSize(AbstractTable table) {
        EVCDimension size = GefHelpers.resolveLookNFeel((GraphicalLook) table).getSize().getCopy();
        size.width = sumColumnWidths(table);
        //update table bounds
        BorderStyle borderStyle = GefHelpers.resolveLookNFeel((GraphicalLook) table).getBorderStyle();
        size.width += borderStyle.getSeenLeftWidth() + borderStyle.getSeenRightWidth();
        size.height = sumRowHeights(table);
        borderStyle = GefHelpers.resolveLookNFeel((GraphicalLook) table).getBorderStyle();
        size.height += borderStyle.getSeenTopWidth() + borderStyle.getSeenBottomWidth();

        GefHelpers.resolveLookNFeel((GraphicalLook) table).getDimensionStyle().setHeight(size.height);
        GefHelpers.resolveLookNFeel((GraphicalLook) table).getDimensionStyle().setWidth(size.width);
        ((GraphicalLook) table).firePropertyChange(CssStylePropertyType.P_DIMENSION_STYLE.
                getName(), null, null);
    }

    /**
     * Walks the first row only. A cell spanning two columns adds its width once, and i skips the
     * column it covers.
     */
    private int sumColumnWidths(AbstractTable tabla) {
        int totalWidth = 0;
        for (int i = 0, count = tabla.getCells().columns; i < count; i++) {
            ITableCell celda = (ITableCell) tabla.getCells().get(i, 0);
            totalWidth += resolveLook((GraphicalLook) celda).getSize().width;
            i += celda.getColSpan() - 1;
        }
        return totalWidth;
    }

    /**
     * Walks the first column only and skips the rows covered by a cell's row span.
     */
    private int sumRowHeights(AbstractTable tabla) {
        int totalHeight = 0;
        for (int i = 0, count = tabla.getCells().rows; i < count; i++) {
            ITableCell celda = (ITableCell) tabla.getCells().get(0, i);
            totalHeight += resolveLook((GraphicalLook) celda).getSize().height;
            i += celda.getRowSpan() - 1;
        }
        return totalHeight;
    }

    /**
     * Each cell's width is scaled by the row's new-to-old width ratio with integer arithmetic, and
     * the last cell takes whatever remains, so the widths sum to the new width. For example, old
     * width 300 with cells of 100 and 200 and a new width of 360 gives 360 * 100 / 300 = 120, then
     * 360 - 120 = 240. oldSize.width must not be 0 when width is true.
     */
    private void applyToRowInstance(Object item, EVCDimension newSize, EVCDimension oldSize,
            boolean width, boolean height) {

        int totalWidth = 0;
        List cells = ((RowInstance) item).getCellInstances();
        for (int i = 0; i < cells.size(); i++) {
            RowCellInstance instance = (RowCellInstance) cells.get(i);
            LnFCell lnF = (LnFCell) GefHelpers.resolveLookNFeel((GraphicalLook) instance).getClone();
            EVCDimension instanceSize = lnF.getSize();
            if (width) {
                // The parent RowCell of each instance gets the same width, so the template row
                // matches the resized instance.
                int instanceNewWidth = newSize.width * instanceSize.width / oldSize.width;
                if (i == cells.size() - 1) { //are we resizing the last cell?
                    instanceNewWidth = newSize.width - totalWidth;
                }
                lnF.getDimensionStyle().setWidth(instanceNewWidth);
                totalWidth += instanceNewWidth;
                LnFCell destLnF = (LnFCell) GefHelpers.resolveLookNFeel((GraphicalLook) instance.getParentCell()).getClone();
                destLnF.getDimensionStyle().setWidth(instanceNewWidth);
                //set width for the corresponding row cell
                EditorManager.getInstance().putLookNFeel(instance.getParentCell().getUuid(), destLnF);
            }
            if (height) {
                int instanceNewHeight = newSize.height;
                lnF.getDimensionStyle().setHeight(instanceNewHeight);
            }
            EditorManager.getInstance().putLookNFeel(instance.getUuid(), lnF);

        }
        // The row's width is the sum of the cell widths written above, and it stays 0 when the
        // instance has no cells.
        LookNFeel rowLf = GefHelpers.resolveLookNFeel((GraphicalLook) item).getClone();
        if (height) {
            int rowHeight = newSize.height;
            rowLf.getDimensionStyle().setHeight(rowHeight);
        }
        if (width) {
            int toIncrease = totalWidth;
            rowLf.getDimensionStyle().setWidth(toIncrease);
        }
        EditorManager.getInstance().putLookNFeel(((GraphicalLook) item).getUuid(), rowLf);

    }

    /**
     * Sets the new height on every cell of the target's row instance and on that row instance.
     * Then, in every instance of the same row, it sets the new width on the cell at the target's
     * column and recomputes the row width. These looks are changed directly, without cloning.
     */
    private void applyToRowCellInstance(Object item, EVCDimension newSize, EVCDimension oldSize) {
        int colIndex = ((RowCellInstance) item).getCellIndex();
        //set the height of every cell of the row instance and of the row instance itself
        for (int i = 0; i < ((RowCellInstance) item).getRowContainer().getCellInstances().size(); i++) {
            // The row instance's height is set again on each pass with the same value.
            LnFCell lnF = (LnFCell) GefHelpers.resolveLookNFeel((GraphicalLook)
                    ((RowCellInstance) item).getRowContainer().getCellInstances().get(i));
            int cellHeight = newSize.height;
            lnF.getDimensionStyle().setHeight(cellHeight);
            LookNFeel lnFRow = GefHelpers.resolveLookNFeel((GraphicalLook) ((RowCellInstance) item).getRowContainer());
            lnFRow.getDimensionStyle().setHeight(cellHeight);
        }
        // maxRowWidth holds the total of the most recently processed instance, and stays 0 when
        // the row has no instances.
        List instances = ((RowCellInstance) item).getRowContainer().getRow().getRowInstances();
        int maxRowWidth = 0;
        for (Object o : instances) {
            RowCellInstance cellInstance = ((RowInstance) o).getCellInstances().get(colIndex);
            LnFCell lnF = (LnFCell) GefHelpers.resolveLookNFeel((GraphicalLook) cellInstance);
            int width = newSize.width;
            lnF.getDimensionStyle().setWidth(width);
            LookNFeel lnFRow = GefHelpers.resolveLookNFeel((GraphicalLook) o);
            int totalWidth = 0;
            for (Object cell1 : cellInstance.getRowContainer().getCellInstances()) {
                RowCellInstance rowCellInstance = (RowCellInstance) cell1;
                EVCDimension dim = GefHelpers.resolveLookNFeel((GraphicalLook) rowCellInstance).getSize();
                totalWidth += dim.width;
            }
            // The row instance's width becomes the sum of its cell widths after the column change.
            maxRowWidth = totalWidth;
            lnFRow.getDimensionStyle().setWidth(totalWidth);
            ((GraphicalLook) o).firePropertyChange("_layout", null, null);
        }
        // The table's LnFListado clone gets that width and is stored under the table's uuid.
        LnFListado lnFList = (LnFListado) GefHelpers.resolveLookNFeel((GraphicalLook) ((RowCellInstance) item)
                .getRowContainer().getTable()).getClone();
        lnFList.getDimensionStyle().setWidth(maxRowWidth);
        EditorManager.getInstance().putLookNFeel(((RowCellInstance) item).getRowContainer().getTable().getUuid(), lnFList);
    }

    /**
     * Uses the same proportional width split as applyToRowInstance, with the last header cell
     * taking the remainder. Unlike that method, the row's width is set to newSize.width itself
     * rather than to the running sum.
     */
    private void applyToRowCells(Row row, EVCDimension newSize, EVCDimension oldSize,
            boolean width, boolean height) {
        int actualWidth = 0;
        for (int i = 0; i < row.getCellList().size(); i++) {
            RowCell cell = (RowCell) row.getCellList().get(i);
            LnFCell lnF = (LnFCell) GefHelpers.resolveLookNFeel((GraphicalLook) cell).getClone();
            EVCDimension cellSize = lnF.getSize();
            if (width) {
                int headerNewWidth = newSize.width * cellSize.width / oldSize.width;
                if (i == row.getCellList().size() - 1) { //are we resizing the last cell?
                    headerNewWidth = newSize.width - actualWidth;
                }
                lnF.getDimensionStyle().setWidth(headerNewWidth);
                actualWidth += headerNewWidth;
            }
            if (height) {
                int headerNewHeight = newSize.height;
                lnF.getDimensionStyle().setHeight(headerNewHeight);
            }
            //set widths / heights for corresponding header cell
            EditorManager.getInstance().putLookNFeel(cell.getUuid(), lnF);

        }
        // Both dimensions follow the width and height flags, so a width-only call, as for data
        // lists, keeps the row height.
        LookNFeel rowLf = GefHelpers.resolveLookNFeel((GraphicalLook) row).getClone();
        if (width) {
            int rowWidth = newSize.width;
            rowLf.getDimensionStyle().setWidth(rowWidth);
        }
        if (height) {
            int rowHeight = newSize.height;
            rowLf.getDimensionStyle().setHeight(rowHeight);
        }
        EditorManager.getInstance().putLookNFeel(row.getUuid(), rowLf);
        row.firePropertyChange("_layout", null, null);
    }

    /**
     * The target cell gets the new width and height. Its siblings get only the new height, so the
     * row keeps one height.
     */
    private void applyToRowCell(RowCell item, EVCDimension newSize, EVCDimension oldSize) {
        Row rowModel = item.getRow();
        for (RowCell cell : (List<RowCell>) (List) rowModel.getCellList()) {
            if (cell.equals(item)) { //set widths and heights
                LnFCell lnF = (LnFCell) GefHelpers.resolveLookNFeel((GraphicalLook) cell).getClone();
                int rowHeight = newSize.height;
                int headerNewWidth = newSize.width;
                lnF.getDimensionStyle().setWidth(headerNewWidth);
                lnF.getDimensionStyle().setHeight(rowHeight);
                EditorManager.getInstance().putLookNFeel(cell.getUuid(), lnF);
            } else { //only set heights
                LnFCell lnF = (LnFCell) GefHelpers.resolveLookNFeel((GraphicalLook) cell).getClone();
                int rowHeight = newSize.height;
                lnF.getDimensionStyle().setHeight(rowHeight);
                EditorManager.getInstance().putLookNFeel(cell.getUuid(), lnF);
            }
        }
        //grow the row by the width change of the cell
        LookNFeel rowLf = GefHelpers.resolveLookNFeel((GraphicalLook) item.getRow()).getClone();
        // The row grows by the cell's width change. For example, a row of 400 whose cell goes from
        // 100 to 130 becomes 430.
        int rowWidth = rowLf.getSize().width + (newSize.width - oldSize.width);
        int rowHeight = newSize.height;
        rowLf.getDimensionStyle().setWidth(rowWidth);
        rowLf.getDimensionStyle().setHeight(rowHeight);
        EditorManager.getInstance().putLookNFeel(item.getRow().getUuid(), rowLf);
        ((GraphicalLook) item).firePropertyChange("_layout", null, null);
    }

    /**
     * Fires "simulateEvent" with STYLE_ELEMENT on the elements affected by the resize. When
     * layoutChanged is set, it also fires "_layout" on the group that owns the target.
     */
    @Override
    public void refreshView() {
        //If applied to a row, a repaint is needed in the header row
        Row modelRow = (Row) Utils.returnItemByClass(item, Row.class);
        // When the target lies in a Row, the matching element in every instance is notified, and
        // so is the table that draws the header.
        if (modelRow != null) {
            int index = modelRow.getGraphicalLookList(false).indexOf(item);
            for (RowInstance rowInstance : (List<RowInstance>) (List) modelRow.getRowInstances()) {
                GraphicalLook element = rowInstance.getSimulationGraphicalLookList(false).get(index);
                element.firePropertyChange("simulateEvent", element, EventActionType.STYLE_ELEMENT);
            }
            //simulate event for header
            ((AbstractModel) modelRow.getTable()).firePropertyChange("simulateEvent", modelRow.getTable(),
                    EventActionType.STYLE_ELEMENT);

        } else {
            // Outside a row, the target itself is notified. Row instances and row cell instances
            // also notify their table, so the container repaints.
            item.firePropertyChange("simulateEvent", item, EventActionType.STYLE_ELEMENT);
            if (item instanceof RowInstance) { //force repaint for container of item
                ((AbstractModel) ((RowInstance) item).getTable()).firePropertyChange("simulateEvent",
                        ((RowInstance) item).getTable(),
                        EventActionType.STYLE_ELEMENT);
            } else if (item instanceof RowCellInstance) {
                ((AbstractModel) ((RowCellInstance) item).getRowContainer().getTable()).firePropertyChange("simulateEvent",
                        ((RowCellInstance) item).getRowContainer().getTable(),
                        EventActionType.STYLE_ELEMENT);
            }
        }

        //Simulating the changePropertyEvent
        if (layoutChanged) {
            // The owning group is found through findOwningGroup for IItem targets and through the
            // parent item group otherwise. A non-canvas ItemGroup also gets "_layout" on its item.
            AbstractItemGroup container;
            if (item instanceof IItem) {
                container = GefHelpers.findOwningGroup((IItem) item);
            } else {
                container = item.getParentItemGroup();
            }

            if (container instanceof ItemGroup && !((ItemGroup) container).isCanvas()) {
                ((ItemGroup) container).getItem().firePropertyChange("_layout", null, null);
            }
            if (container != null) {
                container.firePropertyChange("_layout", null, null);
            }
        }
    }

    /**
     * A table Cell keeps its look on its item group, so the item group is resolved in its place.
     */
    private LookNFeel resolveLook(GraphicalLook item) {//método para cogerlos lookandfeels de las celdas y de lo que no las sea...
        GraphicalLook osLook = item;
        if (item instanceof Cell) {
            osLook = ((Cell) item).getItemGroup();
        }
        return GefHelpers.resolveLookNFeel(osLook);

    }

    /**
     * Returns the target element, which is null until execute has run.
     */
    @Override
    public GraphicalLook getLook() {
        return this.item;
    }

    /**
     * Builds the map on first use and keeps it in the static field. Creation is not synchronized,
     * so concurrent first calls may each build an equal array.
     */
    static int[] getResizeTypeMap() {
        int[] map;
        int[] cached = resizeTypeMap;
        if (cached != null) {
            return cached;
        }
        map = new int[ResizeActionValueType.values().length];
        // Each entry catches NoSuchFieldError, so an enum constant missing at run time only leaves
        // its slot at 0, and computeDimensionStyle then treats that type as matching no case.
        try {
            map[ResizeActionValueType.CALCULATED.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            map[ResizeActionValueType.FIXED.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            map[ResizeActionValueType.NO_RESIZE.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            map[ResizeActionValueType.PERCENTAGE.ordinal()] = 4;
        }
        catch (NoSuchFieldError e) {
        }
        // Published only after every entry is filled, so a caller never sees a partly built map
        // through this method.
        resizeTypeMap = map;
        return resizeTypeMap;
    }

}
