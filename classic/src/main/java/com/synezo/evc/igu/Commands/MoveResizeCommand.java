/*
 * Applies a move or resize from a ChangeBoundsRequest to one model element, records property
 * change records for it, and restores the element on undo. canExecute refuses size changes for
 * boolean checkbox attribute forms, radio button views and custom components, so those can only be
 * moved. execute first snapshots the state that undo needs: size, position, table cell geometry,
 * text auto-fit, callout geometry, data grid cell size, and the positions of members of every
 * enclosing group container. It then hands over to redo, which derives the new size and position
 * from the bounds rectangle, clamps them, and branches on the target's type to apply the change
 * and add forward records before calling the base execute. undo puts the snapshots back and adds
 * matching reverse records.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractTable;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.Callout;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ITableCell;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.actions.RadioButtonDataView;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.SVGImage;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.businessObjects.style.CheckBox;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStylePropertyType;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.EditAction;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.commands.RecalculateGroupBoundsAction;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.requests.ChangeBoundsRequest;

/** 
 * Edit Command to handle moving and resizing actions 
 */
public class MoveResizeCommand extends BaseCommand {

    /**
     * Requested bounds for the target; redo and undo only do any work when this is a Rectangle.
     */
    private final Object newBounds;

    /**
     * Auto-fit flag of a text box captured in execute; undo writes it back only if the current
     * flag differs.
     */
    private boolean autoFitText;

    /**
     * Position before the change, built in execute; redo compares the new position with it to
     * decide whether a position record is needed.
     */
    private EVCPoint originalPosition;

    /**
     * Size before the change, built in execute; it is the old value in dimension records and the
     * value undo restores.
     */
    private EVCDimension originalSize;

    /**
     * Position taken from the bounds rectangle in redo and clamped; undo uses it as the old value
     * in reverse records.
     */
    private EVCPoint newPosition;

    /**
     * Size taken from the bounds rectangle in redo; for a data grid it is replaced by the per-cell
     * size.
     */
    private EVCDimension newSize;

    /**
     * Supplies the size and move deltas used to tell real resizes from pure moves.
     */
    private final ChangeBoundsRequest request;

    /**
     * The same object that is passed to setTarget, kept here so the type checks below can use it
     * directly.
     */
    private Object target2;

    int sizeCount, positionCount;

    /**
     * Cell sizes of a table, filled column by column (outer loop over columns, inner loop over
     * rows); undo reads them with a running index in the same order, so both loops must stay in
     * step.
     */
    private List<EVCDimension> cellSizes;

    /**
     * Cell positions of a table, stored in the same column-major order as cellSizes.
     */
    private List<EVCPoint> cellPositions;

    /**
     * For each enclosing group container: the positions of its items, followed by the container's
     * own position; undo replays them in this order.
     */
    private List<Pair<IItem, EVCPoint>> groupPositions = new ArrayList<Pair<IItem, EVCPoint>>();

    /**
     * Callout vertex offset captured before the change and written back on undo.
     */
    private float savedVertexOffset;

    /**
     * Callout box width captured before the change and written back on undo.
     */
    private float savedBoxWidth;

    /**
     * Callout box height captured before the change and written back on undo.
     */
    private float savedBoxHeight;

    /**
     * Set during undo when the text box auto-fit flag had to be restored, so that an
     * "autofit_text" reverse record is added.
     */
    private boolean autoFitChanged;

    /**
     * Data grid cell size before the change; redo adds per-cell deltas to it, and undo restores
     * it.
     */
    private EVCDimension gridCellSize;

    /**
     * Only stores its arguments; no model state is read until execute.
     */
    public MoveResizeCommand(Object target, Object bounds,
            ChangeBoundsRequest request) {
        super();
        this.target2 = target;
        // The target is registered with the base command as well as kept in target2.
        this.setTarget(target);
        newBounds = bounds;
        this.request = request;
        // Label shown for this command, for example in undo/redo menus.
        this.setLabel("move/resize");
    }

    /**
     * Returns false only when the target is a boolean checkbox attribute form, a radio button view
     * or a custom component, and the request has a non-zero width or height delta. For example, a
     * radio button dragged with delta (0,0) falls through to the base check, while a height delta
     * of 5 is refused.
     */
    @Override
    public boolean canExecute() {
        //Boolean checkboxes, radio buttons and custom components can be moved but not resized
        if (((target2 instanceof AttributeForm
                && ((AttributeForm) target2).getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean
                && ((AttributeForm) target2).getAttributeStyle() instanceof CheckBox)
                || (target2 instanceof RadioButtonDataView) || (target2 instanceof CustomComponentItem))
                && ((request instanceof ChangeBoundsRequest)
                        && ((request.getSizeDelta().width != 0)
                                || (request.getSizeDelta().height != 0)))) {
            // Any size change on these fixed-size controls blocks the whole command, including its
            // move part.
            return false;
        } else {
            // Every other case is decided by the base command.
            return super.canExecute();
        }
    }

    /**
     * Stores the original state of the target and performs the move/resize.
     */
    @Override
    public void execute() {
        //We store here the state of the element, then we use it when undoing.
        if (this.target2 instanceof GraphicalLook) {
            // Tables need each cell saved individually, because undo restores every cell and not
            // only the table's outer size.
            if (this.target2 instanceof AbstractTable) {
                //We store the dimension and position of each cell.
                int columnCount = ((AbstractTable) this.target2).getCells()
                        .columns;
                int rowCount = ((AbstractTable) this.target2).getCells()
                        .rows;
                this.cellSizes = new ArrayList<EVCDimension>();
                this.cellPositions = new ArrayList<EVCPoint>();
                // Column-major order; undo walks its loops in the same order so that index count
                // matches the entries stored here.
                for (int column = 0; column < columnCount; column++) {
                    for (int row = 0; row < rowCount; row++) {
                        ITableCell currentCell = (ITableCell) ((AbstractTable) this.target2)
                                .getCells().getElement(column, row);
                        this.cellSizes.add(currentCell.getLookNFeel().getSize());
                        this.cellPositions.add(currentCell.getLookNFeel().getPosition());
                    }
                }
            } else if (this.target2 instanceof TextBox) {
                // Saves auto-fit because a resize may change it; the saved value is compared
                // against the flag during undo.
                autoFitText = ((TextBox) this.target2).getLookNFeel()
                        .getDimensionStyle().isAutoFit();
                // Callout extends text box here, so a callout saves both auto-fit and its box
                // geometry.
                if (this.target2 instanceof Callout) {
                    this.savedVertexOffset = ((Callout) this.target2)
                            .getVertexOffset();
                    this.savedBoxWidth = ((Callout) this.target2).getBoxWidth();
                    this.savedBoxHeight = ((Callout) this.target2)
                            .getBoxHeight();
                }
            } else if (this.target2 instanceof DataGridComponent) {
                // A new dimension built from the grid's cell size, so later calls to setSize on
                // the cell do not change this saved value.
                this.gridCellSize = new EVCDimension(((DataGridComponent) this.target2).getCell()
                        .getSize());
            }
            // Size and position are saved for every GraphicalLook target, in addition to any
            // type-specific state saved above.
            this.originalSize = new EVCDimension(((GraphicalLook) target2).getSize());
            this.originalPosition = new EVCPoint(((GraphicalLook) target2).getPosition());

            // Walks every parent found for the target; each GroupContainer among them adds its
            // items' positions, then its own position, so undo can undo any bounds shift the
            // groups make.
            for (AbstractModel parent : Utils
                    .findParents((GraphicalLook) this.target2)) {
                // Parents that are not group containers add nothing to the list.
                if (parent instanceof GroupContainer) {
                    GroupContainer container = (GroupContainer) parent;

                    for (IItem iitem : container.getIItems()) {
                        Pair<IItem, EVCPoint> itemPos = new Pair<IItem, EVCPoint>(
                                iitem,
                                new EVCPoint(((GraphicalLook) iitem).getPosition()));
                        // Each position is stored as a new EVCPoint built from the item's current
                        // position.
                        this.groupPositions.add(itemPos);
                    }
                    Pair<IItem, EVCPoint> groupPos = new Pair<IItem, EVCPoint>(
                            container,
                            new EVCPoint(((GraphicalLook) container).getPosition()));
                    // The container comes after its items, so undo recalculates its bounds only
                    // after the items are back in place.
                    this.groupPositions.add(groupPos);
                }
            }
        }
        // The change itself is made in redo, so the first run and any later redo take the same
        // path.
        redo();
    }

    @Override
    public void redo() {
        // Bounds of any other type leave the model untouched and skip the base execute.
        if (this.newBounds instanceof Rectangle) {
            // Size and position are rebuilt from the rectangle each time, so clampBounds always
            // works on fresh objects.
            this.newSize = new EVCDimension(
                    ((Rectangle) this.newBounds).getSize().width,
                     ((Rectangle) this.newBounds).getSize().height);
            // These values are clamped in place by clampBounds before any branch reads them.
            this.newPosition = new EVCPoint( ((Rectangle) this.newBounds).getLocation().x,
                     ((Rectangle) this.newBounds).getLocation().y);

            // Ensure size and position are not outside the allowed boundaries
            clampBounds(this.newSize, this.newPosition);

            // A group container is being moved or resized
            if (this.target2 instanceof GroupContainer) {
                // The group's constraint gets both the new and the original size; this happens
                // even when only the size changed and no records are added below.
                GroupContainer.setGroupContainerConstraint(
                        (GroupContainer) this.target2, this.newSize,
                        this.originalSize);

                // Changes are only recorded when the position changes
                if ( (this.newPosition.x != this.originalPosition.x)
                        || (this.newPosition.y != this.originalPosition.y)) {
                    ((GraphicalLook) this.target2)
                            .setPosition(this.newPosition);
                    // Dimension and position records are added together for a group, but only when
                    // its position moved.
                    this.addForwardChange(new PropertyChangeRecord(
                            ((GraphicalLook) this.target2),
                            CssStylePropertyType.P_DIMENSION_STYLE.getName(),
                            this.originalSize, this.newSize));
                    // The position record holds the original and new points, so listeners get both
                    // values.
                    this.addForwardChange(new PropertyChangeRecord(
                            ((GraphicalLook) this.target2),
                            CssStylePropertyType.P_POSITIONING_STYLE.getName(),
                            this.originalPosition, this.newPosition));
                }

                //The cells of a DataGrid are being resized
            } else if (this.target2 instanceof DataGridComponent
                    && (this.request instanceof ChangeBoundsRequest)) {

                //We obtain the variation of size, and then divide it by the number of columns or rows.
                Dimension difference = this.request.getSizeDelta();
                // The size delta is split evenly over the columns using integer division, which
                // truncates toward zero. Example: width delta 25 over 4 columns gives 6, so a
                // 50-wide cell becomes 56; delta -25 gives -6. The column count must be non-zero,
                // or the division throws ArithmeticException.
                int modColumns = difference.width
                        / ((DataGridComponent) this.target2).getColumnCount();
                // The same split is made for rows; for example, a height delta of 3 over 4 rows
                // gives 0, so the cell height stays the same.
                int modRows = difference.height
                        / ((DataGridComponent) this.target2).getRowCount();

                //Calculate the new cell's dimensions by adding the calculated variations from the original ones
                this.newSize = new EVCDimension(this.gridCellSize.width
                        + modColumns, this.gridCellSize.height + modRows);

                // Ensure size and position are not outside the allowed boundaries
                clampBounds(this.newSize, this.newPosition);

                //In case the width or height changed then we add the corresponding propertyChangeRecord.
                if ( (this.request.getSizeDelta().width != 0)
                        || (this.request.getSizeDelta().height != 0)) {
                    // Skips the record when the split or the clamping leaves the cell size as it
                    // was, such as a small delta spread over many columns.
                    if (this.newSize.width != this.gridCellSize.width
                            || this.newSize.height != this.gridCellSize.height) {
                        ((DataGridComponent) this.target2).getCell().setSize(
                                this.newSize);
                        // The record is made against the grid's cell and not the grid, because the
                        // cell's size is what changed.
                        this.addForwardChange(new PropertyChangeRecord(
                                ((DataGridComponent) this.target2).getCell(),
                                CssStylePropertyType.P_DIMENSION_STYLE
                                        .getName(), this.gridCellSize,
                                this.newSize));
                    }
                }
                //In case the position changed, we add the corresponding propertyChangeRecord
                if ( (this.newPosition.x != this.originalPosition.x)
                        || (this.newPosition.y != this.originalPosition.y)) {
                    ((GraphicalLook) this.target2)
                            .setPosition(this.newPosition);
                    // A move of the grid is recorded separately from the cell resize, so a drag
                    // that moves and resizes yields two records.
                    this.addForwardChange(new PropertyChangeRecord(
                            (GraphicalLook) this.target2,
                            CssStylePropertyType.P_POSITIONING_STYLE.getName(),
                            this.originalPosition, this.newPosition));

                    //In case the parent resulting from the movement is an itemGroup
                    //we order it to update its bounds
                    if (((GraphicalLook) this.target2).getParentItemGroup() instanceof GroupContainer) {
                        ((GroupContainer) ( ((GraphicalLook) this.target2)
                                .getParentItemGroup()))
                                .recalculateGroupBounds();
                    }
                }

                // A table is being resized
            } else if (this.target2 instanceof AbstractTable
                    && (this.request instanceof ChangeBoundsRequest)) {
                // Work out original size
                EVCDimension originalTotalSize = new EVCDimension(((AbstractTable) this.target2)
                        .getSize());
                // The table's current size, read before setSize is called at the end of this
                // branch, is the reference for deciding what changed.
                boolean widthChanged = false;
                boolean heightChanged = false;

                // A change in height alone is enough to count as a resize.
                if ( (originalTotalSize.height != this.newSize.height)) {
                    heightChanged = true;
                }
                if (originalTotalSize.width != this.newSize.width) {
                    widthChanged = true;
                }

                // Deltas taken straight from the request; isDiagonalResize compares them with each
                // other when only one coordinate moved.
                Dimension sizeDelta = this.request.getSizeDelta();
                Point moveDelta = this.request.getMoveDelta();
                this.request.getResizeDirection();

                //The table is being resized only when the size changes
                boolean resize = widthChanged || heightChanged;

                // Check whether the position change differs from the size change
                boolean both_dimmensions_selected = isDiagonalResize(resize,
                        sizeDelta, moveDelta);

                // New style with corrected size
                DimensionStyle d = new DimensionStyle();
                // The new size is copied into a fresh style that becomes the new value of the
                // dimension record.
                d.setHeight(this.newSize.height);
                d.setWidth(this.newSize.width);
                Point modSize = new Point();
                // The new position is paired with the style; only the style half of the pair is
                // read when building records.
                modSize.x = this.newPosition.x;
                modSize.y = this.newPosition.y;

                Pair<DimensionStyle, Point> pair = new Pair<DimensionStyle, Point>(
                        d, modSize);

                // Fire off the correct event
                if ( (this.newPosition.x != this.originalPosition.x)
                        || (this.newPosition.y != this.originalPosition.y)) {
                    ((GraphicalLook) this.target2)
                            .setPosition(this.newPosition);
                    ((GraphicalLook) this.target2).firePropertyChange(
                            CssStylePropertyType.P_POSITIONING_STYLE.getName(),
                            this.originalPosition, this.newPosition);

                    //The side being dragged is told by which coordinates of the position changed
                    if (resize) {
                        // The dragged handle is inferred from which coordinates moved: both means
                        // northWest, only x means southWest, only y means northEast, and neither
                        // (handled below) means southEast. The handle name is stored as the
                        // record's old value.
                        if ( (this.newPosition.x != this.originalPosition.x)
                                && (this.newPosition.y != this.originalPosition.y)) {
                            // "both" replaces the handle name when position and size did not
                            // change by matching amounts. Example: position (10,10) to (5,8) with
                            // size 100x50 to 105x52 matches on both axes, so "northWest" is
                            // recorded.
                            if (!both_dimmensions_selected)
                                this.addForwardChange(new PropertyChangeRecord(
                                        (GraphicalLook) this.target2,
                                        CssStylePropertyType.P_DIMENSION_STYLE
                                                .getName(), "northWest", pair
                                                .getFirst()));
                            else
                                this.addForwardChange(new PropertyChangeRecord(
                                        (GraphicalLook) this.target2,
                                        CssStylePropertyType.P_DIMENSION_STYLE
                                                .getName(), "both", pair
                                                .getFirst()));
                        } else if (this.newPosition.x != this.originalPosition.x) {
                            // Only x moved: a left-side drag, unless the move and size deltas
                            // differ in magnitude.
                            if (!both_dimmensions_selected)
                                this.addForwardChange(new PropertyChangeRecord(
                                        (GraphicalLook) this.target2,
                                        CssStylePropertyType.P_DIMENSION_STYLE
                                                .getName(), "southWest", pair
                                                .getFirst()));
                            else
                                this.addForwardChange(new PropertyChangeRecord(
                                        (GraphicalLook) this.target2,
                                        CssStylePropertyType.P_DIMENSION_STYLE
                                                .getName(), "both", pair
                                                .getFirst()));
                        } else if (this.newPosition.y != this.originalPosition.y) {
                            // Only y moved: a top-side drag, with the same magnitude check on the
                            // y deltas.
                            if (!both_dimmensions_selected)
                                this.addForwardChange(new PropertyChangeRecord(
                                        (GraphicalLook) this.target2,
                                        CssStylePropertyType.P_DIMENSION_STYLE
                                                .getName(), "northEast", pair
                                                .getFirst()));
                            else
                                this.addForwardChange(new PropertyChangeRecord(
                                        (GraphicalLook) this.target2,
                                        CssStylePropertyType.P_DIMENSION_STYLE
                                                .getName(), "both", pair
                                                .getFirst()));
                        }
                    }
                } else if (resize) {
                    // A resize with no move can only come from the bottom-right side, so southEast
                    // is recorded without calling isDiagonalResize.
                    this.addForwardChange(new PropertyChangeRecord(
                            (GraphicalLook) this.target2,
                            CssStylePropertyType.P_DIMENSION_STYLE.getName(),
                            "southEast", pair.getFirst()));
                }

                ((AbstractTable) this.target2).setSize(this.newSize);

            } else if (this.target2 instanceof GraphicalLook) {
                // Old style
                DimensionStyle ds = ((GraphicalLook) this.target2)
                        .getLookNFeel().getDimensionStyle().getClone();

                //We verify if the Width or the Height of the element has changed, if so, we add the corresponding
                //command, otherwise we do nothing.
                if ( (this.request.getSizeDelta().width != 0)
                        || (this.request.getSizeDelta().height != 0)) {
                    // Requires both a non-zero request delta and a real difference after clamping;
                    // a clamped size equal to the old one records nothing.
                    if (this.newSize.width != this.originalSize.width
                            || this.newSize.height != this.originalSize.height) {
                        // Cells are resized through their parent table, which adjusts the other
                        // cells to match, instead of getting a plain dimension record.
                        if ((this.target2 instanceof ITableCell)) {
                            // Set the new cell size
                            ((GraphicalLook) this.target2)
                                    .setSize(this.newSize);

                            // A clone of the style after setSize, so resizeCells receives both the
                            // before and the after dimensions.
                            DimensionStyle nds = ((GraphicalLook) this.target2)
                                    .getLookNFeel().getDimensionStyle()
                                    .getClone();
                            ((ITableCell) this.target2).getParent()
                                    .resizeCells((ITableCell) this.target2, ds,
                                            nds);

                            // A "_children" record with null values flags the parent's cells as
                            // changed, not any single property.
                            this.addForwardChange(new PropertyChangeRecord(
                                    ( ((ITableCell) this.target2).getParent()),
                                    "_children", null, null));

                            //A resized cell keeps its original position
                            this.newPosition.x = this.originalPosition.x;
                            // With both coordinates reset, the position check below finds no move,
                            // so a resized cell never gets a position record.
                            this.newPosition.y = this.originalPosition.y;

                        } else {
                            ((GraphicalLook) this.target2)
                                    .setSize(this.newSize);
                            // The plain element path: one dimension record holding the old and new
                            // sizes.
                            this.addForwardChange(new PropertyChangeRecord(
                                    ((GraphicalLook) this.target2),
                                    CssStylePropertyType.P_DIMENSION_STYLE
                                            .getName(), this.originalSize,
                                    this.newSize));
                            //Text boxes also get an autofit change record
                            if (this.target2 instanceof TextBox) {
                                // Text boxes also get an "autofit_text" record with each resize,
                                // alongside the dimension record.
                                this.addForwardChange(new PropertyChangeRecord(
                                        ((GraphicalLook) this.target2),
                                        "autofit_text"));
                            }
                            //Images refresh their properties, SVG images are also reloaded
                            if (this.target2 instanceof ImageContent) {
                                // Image elements get a property refresh record after being
                                // resized.
                                this.addForwardChange(new PropertyChangeRecord(
                                        ((GraphicalLook) this.target2),
                                        "_refresh_properties"));
                                if ( ( ( ( ImageContent) this.target2)
                                        .getEVCImage() instanceof SVGImage)) {
                                    // SVG images also get a reload record, in addition to the
                                    // refresh, when their size changes.
                                    this.addForwardChange(new PropertyChangeRecord(
                                            ((GraphicalLook) this.target2),
                                            "_reload_image"));
                                }
                            }

                        }
                    }
                }

                /* Update the position after resizing */
                if ( (this.newPosition.x != this.originalPosition.x)
                        || (this.newPosition.y != this.originalPosition.y)) {

                    ((GraphicalLook) this.target2)
                            .setPosition(this.newPosition);
                    // A position record is added only when the clamped position differs from the
                    // original.
                    this.addForwardChange(new PropertyChangeRecord(
                            (GraphicalLook) this.target2,
                            ((CssStylePropertyType.P_POSITIONING_STYLE)
                                    .getName()), this.originalPosition,
                            this.newPosition));

                    //Is this item belonging to a group container?
                    if (((GraphicalLook) this.target2).getParentItemGroup() instanceof GroupContainer) {
                        ((GroupContainer) ( ((GraphicalLook) this.target2)
                                .getParentItemGroup()))
                                .recalculateGroupBounds();
                    }
                }

            }

            // The base execute runs after all records for this change are added, for every
            // rectangle case.
            super.execute();
        }
    }

    /**
     * Clamp bounds of moved/resized element to work within allowed boundaries
     * 
     * @param newSize2 the new size of the element
     * @param newPosition2 the new position of the element
     */
    private void clampBounds(EVCDimension newSize2, EVCPoint newPosition2) {
        //We clamp the dimensions, when needed
        if (newSize2.width < 1) {
            // Sizes are kept within 1 to 9999 in each dimension; for example, a width of 0 becomes
            // 1 and a width of 12000 becomes 9999.
            newSize2.width = 1;
        }
        if (newSize2.height < 1) {
            newSize2.height = 1;
        }
        if (newSize2.width > 9999) {
            // The upper size limit is applied after the lower one, so the result always ends up
            // between 1 and 9999.
            newSize2.width = 9999;
        }
        if (newSize2.height > 9999) {
            newSize2.height = 9999;
        }

        //We clamp the position, when needed
        if (newPosition2.x > 9999) {
            // Only the upper position limit is applied; negative coordinates pass through
            // unchanged.
            newPosition2.x = 9999;
        }
        if (newPosition2.y > 9999) {
            newPosition2.y = 9999;
        }

        //We ensure a table does not grow oversized
        if (target2 instanceof RowCell) {
            // For a row cell, the request's delta is added to the whole table's size, and the cell
            // is shrunk by however much the table would go past 9999.
            Dimension difference = this.request.getSizeDelta();
            EVCDimension parentSize = new EVCDimension(( (RowCell) this.target2).getRow()
                    .getTable().getSize());
            if ( ( (parentSize.width + difference.width) > 9999)) {
                // Example: table width 9900 and width delta 200 give 10100, so the cell's new
                // width drops by 101.
                newSize2.width -= ( (parentSize.width + difference.width) - 9999);
            }
            if (( (parentSize.height + difference.height) > 9999)) {
                newSize2.height -= ( (parentSize.height + difference.height) - 9999);
            }

        }
        // A table cell may only grow as far as its parent's 9999 limit; a cell that shrinks is
        // left as it is.
        if (target2 instanceof ITableCell) {
            ITableCell cell = (ITableCell) this.target2;
            EVCDimension parentSize = new EVCDimension(cell.getParent().getSize());

            // Growth is measured against the cell's current size, not against the request delta.
            int modWidth = newSize2.width - cell.getLookNFeel().getSize().width;
            int modHeight = newSize2.height - cell.getLookNFeel().getSize().height;

            if ( (modWidth > 0) && (( (parentSize.width + modWidth) > 9999))) {
                // Example: parent width 9950 and a cell going from 100 to 200 gives
                // 9950+100=10050, so nw=49 and the width becomes 149.
                int nw = (9999 - parentSize.width);
                newSize2.width = cell.getLookNFeel().getSize().width + nw;
            }
            if (( (modHeight > 0) && ( (parentSize.height + modHeight) > 9999))) {
                // The same cap is applied to height, using the parent's remaining room below 9999.
                int nh = (9999 - parentSize.height);
                newSize2.height = cell.getLookNFeel().getSize().height + nh;
            }
        }
    }

    /**
     * Tells whether the change of position differs from the change of size,
     * depending on the position, size and deltas
     * 
     * @param resize
     *            true if the size is being modified, false otherwise
     * @param sizeDelta
     *            amount by wich the size is changing
     * @param moveDelta
     *            amount by wich the position is changing
     * @return true when position and size don't change by the same amount,
     *         false when they do or when there is no resize
     */
    private boolean isDiagonalResize(boolean resize, Dimension sizeDelta,
            Point moveDelta) {
        
        // With no size change, the handle name alone is enough, so false is returned at once.
        if (!resize)
            return false;

        // When both coordinates moved, the move is expected to equal the negated size change on
        // each axis; a mismatch on either axis gives true.
        if ( (this.newPosition.x != this.originalPosition.x)
                && (this.newPosition.y != this.originalPosition.y)) {
            //We verify that the position moved by the same amount the size changed
            boolean dimensionsChanged = false;
            // Example: x moving by -5 while width grows from 100 to 105 gives -5 on both sides, so
            // the x axis matches.
            if ( (this.newPosition.x - this.originalPosition.x) != (originalSize.width - newSize.width))
                dimensionsChanged = true;
            if ( (this.newPosition.y - this.originalPosition.y) != (originalSize.height - newSize.height))
                dimensionsChanged = true;
            return dimensionsChanged;
        } else if (this.newPosition.x != this.originalPosition.x) {
            // When only x moved, the request deltas are compared by magnitude; a move of -5 with a
            // width delta of +5 matches and gives false.
            return !(Math.abs(moveDelta.x) == Math.abs(sizeDelta.width));
        } else if (this.newPosition.y != this.originalPosition.y) {
            // When only y moved, the same magnitude test is run on the y deltas.
            return !(Math.abs(moveDelta.y) == Math.abs(sizeDelta.height));
        } else
            return false;
    }

    /**
     * Undo acts only for rectangle bounds, mirroring redo, and relies on the snapshots taken in
     * execute.
     */
    @Override
    public void undo() {
        // Cleared on each undo, so an earlier undo cannot cause an extra auto-fit record.
        autoFitChanged = false;
        // Any other bounds type leaves the model as it is.
        if (this.newBounds instanceof Rectangle) {
            // Restore original positions of all group elements
            for (Pair<IItem, EVCPoint> itemPair : this.groupPositions) {
                ( ((GraphicalLook) itemPair.getFirst()))
                        .setPosition( itemPair.second);
                // Containers come last in their group's entries, so their bounds are recalculated
                // after their items are back.
                if (itemPair.getFirst() instanceof GroupContainer) {
                    ((GroupContainer) itemPair.getFirst())
                            .recalculateGroupBounds();
                }
            }

            //In the case we worked with a groupContainer we recover the original positions
            if (this.target2 instanceof GroupContainer) {
                // The sizes are passed in the opposite order from redo, so the constraint goes
                // back to the original size.
                GroupContainer.setGroupContainerConstraint(
                        (GroupContainer) this.target2, this.originalSize,
                        this.newSize);

                ((GraphicalLook) this.target2).setPosition(this.originalPosition);
                // Groups always get a position reverse record here, even if redo added no forward
                // records.
                this.addReverseChange(new PropertyChangeRecord(
                        ((GraphicalLook) this.target2),
                        CssStylePropertyType.P_POSITIONING_STYLE.getName(),
                        this.newPosition, this.originalPosition));
            } else if (this.target2 instanceof DataGridComponent) {
                ((DataGridComponent) this.target2).getCell().setSize(
                        this.gridCellSize);
                // The data grid's cell size is restored from the value saved in execute.
                this.addReverseChange(new PropertyChangeRecord(((DataGridComponent) this.target2)
                                .getCell(),
                        CssStylePropertyType.P_DIMENSION_STYLE.getName(),
                        this.newSize, this.gridCellSize));

                ((GraphicalLook) this.target2).setPosition(this.originalPosition);
                // The grid's position is restored and recorded whether or not it moved.
                this.addReverseChange(new PropertyChangeRecord(
                        (GraphicalLook) this.target2,
                        CssStylePropertyType.P_POSITIONING_STYLE.getName(),
                        this.newPosition, this.originalPosition));

            } else if (this.target2 instanceof GraphicalLook) {
                // Restore table column and table cells if needed
                if (this.target2 instanceof AbstractTable) {
                    // Column lists of cells; the outer loop runs over columns, matching the order
                    // used when the snapshot was taken.
                    List<List<ITableCell>> currentColumnList = ((AbstractTable) this.target2)
                            .getCells().getData();
                    // The transposed rows are used only for their count, which gives the number of
                    // rows.
                    List<List<RowCell>> currentRowList = ((AbstractTable) this.target2)
                            .getCells().transpose();
                    // Running index into cellSizes and cellPositions; it assumes the table has the
                    // same shape as when execute ran.
                    int count = 0;
                    //We restore each cell's position and dimension from the lists we created on execution
                    for (int column = 0; column < currentColumnList.size(); column++) {
                        for (int row = 0; row < currentRowList.size(); row++) {
                            ITableCell currentCell = currentColumnList
                                    .get(column).get(row);
                            // Each cell gets back its saved size and position in the same
                            // column-major order.
                            currentCell.setSize(this.cellSizes.get(count));
                            currentCell.setPosition(this.cellPositions
                                    .get(count));
                            count++;
                        }
                    }
                } else if (this.target2 instanceof TextBox) {
                    // Auto-fit is written back only when it differs, and the flag records that a
                    // reverse record is needed.
                    if (this.autoFitText != ((TextBox) this.target2)
                            .getLookNFeel().getDimensionStyle().isAutoFit()) {
                        ((TextBox) this.target2).getLookNFeel()
                                .getDimensionStyle().setAutoFit(
                                        this.autoFitText);
                        this.autoFitChanged = true;
                    }
                    // Callout geometry is restored after auto-fit, since a callout is also a text
                    // box.
                    if (this.target2 instanceof Callout) {
                        ((Callout) this.target2)
                                .setVertexOffset(this.savedVertexOffset);
                        ((Callout) this.target2).setBoxWidth(this.savedBoxWidth);
                        ((Callout) this.target2)
                                .setBoxHeight(this.savedBoxHeight);
                    }

                }
                //We reverse the dimension of the element to the original
                DimensionStyle d = new DimensionStyle();
                // d holds the original size and previousStyle the current one; table cells pass
                // them to resizeCells as the new and old styles.
                d.setHeight(this.originalSize.height);
                d.setWidth(this.originalSize.width);
                // Read before setSize below, so it reflects the size that is being undone.
                DimensionStyle previousStyle = new DimensionStyle();
                previousStyle.setWidth(((GraphicalLook) this.target2).getLookNFeel()
                        .getDimensionStyle().getWidth());
                previousStyle.setHeight(((GraphicalLook) this.target2).getLookNFeel()
                        .getDimensionStyle().getHeight());

                ((GraphicalLook) this.target2).setSize(this.originalSize);

                // An auto-fit reverse record is added only when the flag was actually restored
                // above.
                if (this.autoFitChanged)
                    this.addReverseChange(new PropertyChangeRecord(
                            ((GraphicalLook) this.target2), "autofit_text"));
                ((GraphicalLook) this.target2).setPosition(this.originalPosition);
                // The position reverse record is added for every element in this branch, whether
                // or not it moved.
                this.addReverseChange(new PropertyChangeRecord(
                        ((GraphicalLook) this.target2),
                        CssStylePropertyType.P_POSITIONING_STYLE.getName(),
                        this.newPosition, this.originalPosition));

                // Images refresh their properties on undo; unlike redo, no SVG reload record is
                // added.
                if (this.target2 instanceof ImageContent) {
                    this.addReverseChange(new PropertyChangeRecord(
                            ((GraphicalLook) this.target2),
                            "_refresh_properties"));
                }

                // Cells are restored through the parent table, which also resizes the cells around
                // them, and the change is flagged with a "_children" record.
                if ((this.target2 instanceof ITableCell)) {
                    ((ITableCell) this.target2).getParent().resizeCells(
                            (ITableCell) this.target2, previousStyle, d);
                    // The null old and new values match the "_children" record added in redo.
                    this.addReverseChange(new PropertyChangeRecord(
                            ( ((ITableCell) this.target2).getParent()),
                            "_children", null, null));
                } else {
                    // Non-cell elements get a dimension reverse record going from the new size
                    // back to the original.
                    this.addReverseChange(new PropertyChangeRecord(
                            ((GraphicalLook) this.target2),
                            CssStylePropertyType.P_DIMENSION_STYLE.getName(),
                            this.newSize, this.originalSize));
                }
                // The base undo runs after all reverse records for this branch are added.
                super.undo();
            }

        }
    }

    /**
     * Returns the model held by the base command without changing it.
     */
    @Override
    public AbstractModel getModel() {
        return (super.getModel());
    }

    @Override
    public List<EditAction> getRedoListeners() {
        // Starts from the base command's redo listeners and may add one more.
        List<EditAction> result = super.getRedoListeners();
        // When the target sits inside a group container, a redo also recalculates that group's
        // bounds, as redo does directly after a move.
        if ( (this.target2 instanceof IItem)
                && ( (IItem) this.target2).getParentItemGroup() instanceof GroupContainer) {

            // The action is built for the target's immediate parent group only.
            result.add(new RecalculateGroupBoundsAction(
                    (GroupContainer) ( (IItem) this.target2)
                            .getParentItemGroup()));
        }
        // The same list the base returned, now possibly holding one extra action.
        return result;
    }
}
