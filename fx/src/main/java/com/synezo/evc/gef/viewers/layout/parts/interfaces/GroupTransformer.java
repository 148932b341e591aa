/*
 * Moves a resized group and its children. The group is clamped first with the given delta. Then
 * each non-fixed child gets the inverted delta, rotated back into the group's unrotated frame, so
 * the children hold their place on screen while the group moves. The implementer keeps an updating
 * flag, which moveGroup raises for its whole run and lowers at its end. moveItem and moveItemsBack
 * apply the same inverted-delta rule to a single item or a list, and a fixed-position item is
 * clamped to an explicit position instead.
 */
package com.synezo.evc.gef.viewers.layout.parts.interfaces;

import com.synezo.evc.gef.viewers.layout.parts.ContainerPart;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ClippedItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemPart;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;

import java.util.List;

import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.Point;

public interface GroupTransformer {

    /**
     * Within this interface, the flag is set only by the two setUpdating calls in moveGroup.
     */
    boolean isUpdating();

    void setUpdating(boolean status);

    /**
     * Moves the items that are not move-only (not resizable) back by the resize delta. Nothing happens when newSize is null.
     */
    default void moveItemsBack(List<LayoutPart<?>> items, Point resizeDelta, Size oldSize, Size newSize) {
        // A null newSize means no resize took place, so no item is touched.
        if(newSize != null){// resized
            for (LayoutPart item : items){
                if(item.getTargetTransform().getStyle().getDimensionStyle().getResizeProperties() != DimensionStyle.ResizeProperties.NONE) {
                    // The delta is applied negated, so (10, -4) becomes (-10, 4), and the old size
                    // is passed as null.
                    item.clampSize(resizeDelta.getScaled(-1), null);
                }
            }
        }
    }

    default void moveItem(LayoutPart<?> item, Point resizeDelta, Size oldSize, Point itemPos){
        if (!item.getTargetTransform().getStyle().getPositioningStyle().isFixed()) {
            // A free-floating item cancels the move with the negated delta.
            item.clampSize(resizeDelta.getScaled(-1), oldSize);
        }else {
            // A fixed-position item is clamped to the caller's position rather than shifted.
            item.clampSize(itemPos, oldSize);
        }
    }

    default void moveGroup(ContainerPart<?> group, List<LayoutPart<?>> items, Point rotatedDelta, Size oldSize){
        setUpdating(true);

        // The new size is the group's current target size plus any feedback offset.
        Size newSize = group.withFeedbackOffset(((LayoutPart<?>) group).getTargetTransform().getSize());
        // Both diffs are old minus new: an old size of 200x100 and a new one of 150x120 give
        // widthDiff 50 and heightDiff -20, which computeChildLayout uses to size each child.
        double heightDiff = oldSize.height - newSize.height;
        double widthDiff = oldSize.width - newSize.width;

        // The group is clamped before the loop, so its own position is updated before any child
        // moves.
        group.clampSize(rotatedDelta, oldSize); //First we move the group, not the items
        //We rotate the inverted delta back to get the relative delta for each item
        double angle = ((LayoutPart<?>) group).getTargetTransform().getRotation()*Math.PI/180; //0 ... 360 to 0..2*Pi
        // The angle goes from degrees to radians, so 90 gives π/2. The negated delta is then
        // rotated by the opposite angle, so at 90° a delta of (10, 0) becomes (-10, 0) and then
        // (0, 10).
        Point noRotatedDelta = rotatedDelta.getScaled(-1).getTransformed(new AffineTransform().rotate(-angle));

        for (LayoutPart item: items){
            // A fixed-position child is skipped and keeps its place.
            if (!item.getTargetTransform().getStyle().getPositioningStyle().isFixed()) {
                // The delta is cloned so that translating it for one child does not shift the
                // shared delta used by the next.
                Point  itemRelativeDelta = noRotatedDelta.clone();
                // Only the size half of the computed child layout is read.
                Size newChildSize = group.computeChildLayout(item, oldSize, widthDiff, heightDiff).getSecond();
                Size currentSize = item.getTargetTransform().getSize();
                boolean moveOnly = item.getTargetTransform().getStyle().getDimensionStyle().getResizeProperties() == DimensionStyle.ResizeProperties.NONE;
                // A move-only child that grows from 60 to 80 wide is translated by -10 in x, so
                // its centre stays put.
                if (moveOnly) {
                    //So the item stays centered on its new size
                    itemRelativeDelta.translate((newChildSize.width - currentSize.width) / -2, (newChildSize.height - currentSize.height) / -2);
                }
                // Each child kind has its own move call, and only the fallback receives the new
                // size, and only for a move-only child.
                if (item instanceof ClippedItemPart) {
                    ((ClippedItemPart) item).updatePosition(itemRelativeDelta);
                } else if (item instanceof ItemPart) {
                    ((ItemPart) item).translateItem(itemRelativeDelta, oldSize, null);
                } else {
                    item.clampSize(itemRelativeDelta, (moveOnly?newChildSize:null)); //--> size change
                }
            }
        }
        // The flag is lowered only after every child has been handled.
        setUpdating(false);
    }

}
