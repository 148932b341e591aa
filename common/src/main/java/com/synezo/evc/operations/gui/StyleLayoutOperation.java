/*
 * Base operation for changing an element's style, with helpers for size changes that a style
 * change causes. computeBorderSize and computeSpacingSize return the target's new size after a
 * border or grid spacing change, and subclasses such as CopyStyleBrushOperation set that size
 * themselves. constrainStyle corrects a DimensionStyle before it is applied, keeping locked image
 * ratios and a minimum width and height for grid columns and rows. Subclasses override execute,
 * redo and undo. For navigation menu items and tree nodes, a post-processor is added that reports
 * tree resizes.
 */
package com.synezo.evc.operations.gui;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.navigationComponents.NavigationMenuItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationTreeNode;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.CellGroup;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.SpacingStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.operations.SiteOperation;
import com.synezo.evc.operations.gui.postprocess.NotifyNodeTreesResizePostprocess;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

/**
 * Operation updating a style of a element, including the constraints of this style.
 */
public class StyleLayoutOperation extends SiteOperation {
    /**
     * The smallest width or height, in pixels, that constrainStyle allows for a grid column or
     * row.
     */
    public static final int MIN_SIZE = 10;

    /**
     * Build a style operation.
     *
     * @param target The target element.
     */
    public StyleLayoutOperation(ModelElement target) {
        super(target);
    }

    /**
     * Compute the size of the childtarget.
     *
     * @param newBorder new border style
     * @param oldBorder old border style
     * @return Size of the altered element
     */
    protected Size computeBorderSize(BorderStyle newBorder, BorderStyle oldBorder) {
        // The target's current size, which is then shifted by the change in border size.
        Size childSize = this.getTarget().computeSize((DimensionStyle) null, (Size) null);
        Size originalBorder = oldBorder.getBorderSize();
        Size newTargetBorder = newBorder.getBorderSize();
        DimensionStyle ds = this.getTarget().getStyle().getDimension();
        // The border difference is subtracted only on axes sized in pixels. Example: a 200x100
        // size, old border size 2x2 and new 6x2, with only the width in pixels, subtracts (4, 0)
        // and gives 196x100 before adjustSize. The code relies on subtract changing childSize in
        // place, because its return value is not used.
        childSize.subtract(new Size(ds.getWidthType().equals(DimensionStyle.DimensionType.PIXELS) ? (newTargetBorder.width - originalBorder.width) : 0.00,
                ds.getHeightType().equals(DimensionStyle.DimensionType.PIXELS) ? (newTargetBorder.height - originalBorder.height) : 0.00));
        childSize = this.getTarget().adjustSize(childSize, null);
        // The size is clamped at zero, so a border larger than the element never yields a negative
        // width or height.
        childSize.width = Math.max(0.00, childSize.width);
        childSize.height = Math.max(0.00, childSize.height);
        return childSize;
    }

    /**
     * Compute the size of the childtarget.
     *
     * @param newTarget new spacing style
     * @param oldTarget old spacing style
     * @return Size of the altered element
     */
    protected Size computeSpacingSize(SpacingStyle newTarget, SpacingStyle oldTarget) {
        Size childSize = this.getTarget().computeSize((DimensionStyle) null, (Size) null);
        // The cast requires a DataGridComponent target; spacing is counted once per column and
        // once per row.
        int numColumns = ((DataGridComponent) this.getTarget()).getColumnCount();
        int numRows = ((DataGridComponent) this.getTarget()).getRowCount();
        // Example: 4 columns and 2 rows, with horizontal spacing going from 5 to 8 and vertical
        // spacing staying at 4, adds (12, 0) to the current size.
        childSize.add(new Size(((newTarget.getHorizontal() * numColumns - oldTarget.getHorizontal() * numColumns)),
                ((newTarget.getVertical() * numRows) - (oldTarget.getVertical() * numRows))));
        childSize = this.getTarget().adjustSize(childSize, null);
        return childSize;
    }

    /**
     * Constrain the size of an element after changed a Css to a minimum bounds.
     *
     * @param target Target element.
     * @param style  Css altered.
     */
    protected void constrainStyle(ModelElement target, CssStyle style) {
        // Only a DimensionStyle is changed here, and it is changed in place before the caller
        // applies it.
        if (style instanceof DimensionStyle) {
            DimensionStyle ds = (DimensionStyle) style;
            // Keep the aspect ratio of locked elements
            if (target instanceof ImageComponent) {
                if (((ImageComponent) target).getStyle().getDimension().getLockAspect()
                        == DimensionStyle.LockAspectType.VERTICAL_LOCK) {
                    // The ratio comes from the image's current size. Example: at 200x100 a new
                    // width of 300 gives a height of round(300 × 0.5) = 150. The horizontal lock
                    // below works the other way, deriving width from height.
                    float ratio = (float) ((CanvasComponentModel) target).getSize().height / (float) ((CanvasComponentModel) target).getSize().width;
                    ds.setHeight(Math.round((float) ds.getWidth() * ratio));
                }
                if (((ImageComponent) target).getStyle().getDimension().getLockAspect()
                        == DimensionStyle.LockAspectType.HORIZONTAL_LOCK) {
                    float ratio = (float) ((CanvasComponentModel) target).getSize().width / (float) ((CanvasComponentModel) target).getSize().height;
                    ds.setWidth(Math.round((float) ds.getHeight() * ratio));
                }
            }
            if (target instanceof CellGroup) {
                // childSizes.width and height are read as percentages of the column group's width
                // and the row group's height.
                Size childSizes = ((CellGroup) target).computeSize(ds, null);
                // check that column width is greater than MIN_SIZE pixels
                CanvasComponentModel foundGroup = ((CellGroup) target).getColumnGroup();
                // Example: a 400 px column group and a width of 2 percent give 8 px, below
                // MIN_SIZE, so the width becomes 10 × 100 / 400 = 2.5 percent.
                if (foundGroup.getSize().width / 100.0 * childSizes.width < MIN_SIZE) {
                    ds.setWidth(MIN_SIZE * 100.0 / foundGroup.getSize().width);
                }
                // check that row height is greater than MIN_SIZE pixels
                foundGroup = ((CellGroup) target).getRowGroup();
                if (foundGroup.getSize().height / 100.0 * childSizes.height < MIN_SIZE) {
                    ds.setHeight(MIN_SIZE * 100.0 / foundGroup.getSize().height);
                }
            }
            if (target instanceof TextCell) {
                // How much the cell's new width differs from its current pixel width; the check
                // below spreads this evenly over the spanned columns.
                double deltaChange = ds.getWidth() - ((CanvasComponentModel) target).getPixelSize().width;
                double deltaHeightChange = ds.getHeight() - ((CanvasComponentModel) target).getPixelSize().height;
                TextCell groupFolder = (TextCell) target;
                // Find the narrowest spanned column and adjust the minimum size
                CanvasComponentModel foundGroup = groupFolder.getParent().getColumnLines().get(groupFolder.getColumn());
                // The loop starts at 1 because the cell's own first column is already the first
                // candidate; the column lines must cover column + colSpan − 1.
                for (int i = 1; i < groupFolder.getColSpan(); i++) {
                    CanvasComponentModel foundGroup2 = groupFolder.getParent().getColumnLines().get(groupFolder.getColumn() + i);
                    if (foundGroup2.getPixelSize().width < foundGroup.getPixelSize().width) {
                        foundGroup = foundGroup2;
                    }

                }
                // Example: colSpan 2, current width 100, narrowest column 30 and requested width
                // 40 give delta −60, or −30 per column, which leaves 0, below 10. The width then
                // becomes (10 − 30) × 2 + 100 = 60, which leaves the narrowest column at exactly
                // 10.
                if (foundGroup.getPixelSize().width + deltaChange / groupFolder.getColSpan() < MIN_SIZE) {
                    ds.setWidth(((double) MIN_SIZE - foundGroup.getPixelSize().width) * groupFolder.getColSpan()
                            + ((CanvasComponentModel) target).getPixelSize().width);
                }
                // Find the lowest spanned row and adjust the minimum size
                foundGroup = groupFolder.getParent().getRowLines().get(groupFolder.getRow());
                for (int i = 1; i < groupFolder.getRowSpan(); i++) {
                    CanvasComponentModel foundGroup2 = groupFolder.getParent().getRowLines().get(groupFolder.getRow() + i);
                    if (foundGroup2.getPixelSize().height < foundGroup.getPixelSize().height) {
                        foundGroup = foundGroup2;
                    }
                }
                // Rows follow the same rule as columns, using the shortest spanned row and the
                // rowSpan.
                if (foundGroup.getPixelSize().height + deltaHeightChange / groupFolder.getRowSpan() < MIN_SIZE) {
                    ds.setHeight(((double) MIN_SIZE - foundGroup.getPixelSize().height) * groupFolder.getRowSpan()
                            + ((CanvasComponentModel) target).getPixelSize().height);
                }
            }
        }
        /**
         * Force auto width.
         */
        if (style instanceof TextStyle && target instanceof RichTextModel) {
            ((TextStyle) style).setAutoWidth(true);
        }
    }

    /**
     * The target of a style operation is a widget with styles (a text range, cell, panel or
     * canvas alike).
     */
    @Override
    public CanvasComponentModel getTarget() {
        // Every style operation casts its target to CanvasComponentModel; a target of any other
        // type fails here.
        return (CanvasComponentModel) this.target;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        return null;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        return null;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        return null;
    }

    @Override
    protected void buildPostProcessors() {
        // The cast to NavigationItem is made for both NavigationMenuItem and NavigationTreeNode
        // targets.
        super.buildPostProcessors();
        if (this.getTarget() instanceof NavigationMenuItem
                || this.getTarget() instanceof NavigationTreeNode) {
            postProcessors.add(new NotifyNodeTreesResizePostprocess((NavigationItem) this.getTarget()));
        }

    }
}
