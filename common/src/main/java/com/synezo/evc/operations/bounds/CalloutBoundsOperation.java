package com.synezo.evc.operations.bounds;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.Callout;

/**
 * This operation adjusts the size and position of a callout. It updates the
 * width and height percentages of the callout according to the new size.
 *
 */
public class CalloutBoundsOperation extends BoundsOperation {

    // Constructors.

    /**
     * Constructor.
     *
     * @param target   The callout to handle.
     * @param size     New size of the callout.
     * @param position New position of the callout.
     */
    public CalloutBoundsOperation(Callout target, Size size, Point position) {
        super(target, size, position);
    }

    @Override
    protected void setSize(Size oldSize, Size size) {
        // Offset before resizing: old size plus left and right border minus the callout's own
        // width; it is read before super.setSize changes the size.
        double oldWidthSize = oldSize.width + ((Callout) target).getStyle().getBorderStyle().getLeftWidth() +
                ((Callout) target).getStyle().getBorderStyle().getRightWidth() -
                ((Callout) target).getWidth();

        // Same offset for the height, using the top and bottom borders.
        double oldHeightSize = oldSize.height + ((Callout) target).getStyle().getBorderStyle().getTopWidth() +
                ((Callout) target).getStyle().getBorderStyle().getBottomWidth() -
                ((Callout) target).getHeight();

        // Updates the size.
        super.setSize(oldSize, size);

        double newWidthSize = size.width + ((Callout) target).getStyle().getBorderStyle().getLeftWidth() +
                ((Callout) target).getStyle().getBorderStyle().getRightWidth();

        double newHeightSize = size.height + ((Callout) target).getStyle().getBorderStyle().getTopWidth() +
                ((Callout) target).getStyle().getBorderStyle().getBottomWidth();

        // Share of the new outer size not covered by the old offset; e.g. new outer width 200 and
        // old offset 50 give (200 - 50) / 200 * 100 = 75. A zero outer size gives an infinite or
        // NaN percentage.
        float widthPerc = (float) ((newWidthSize - oldWidthSize) / newWidthSize) * 100f;
        float heightPerc = (float) ((newHeightSize - oldHeightSize) / newHeightSize) * 100f;

        ((Callout) target).setBoxWidth(widthPerc);
        ((Callout) target).setBoxHeight(heightPerc);
    }
}
