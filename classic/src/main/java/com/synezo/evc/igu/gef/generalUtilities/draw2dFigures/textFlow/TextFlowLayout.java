package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.textFlow;

import org.eclipse.draw2d.text.FlowContext;
import org.eclipse.draw2d.text.FlowFigure;
import org.eclipse.draw2d.text.ParagraphTextLayout;

/**
 * The paragraph layout of a TextFlowFigure that gives its flow figure and flow context to the
 * offset cursor working out the widths around a split point.
 */
class TextFlowLayout extends ParagraphTextLayout {

    TextFlowLayout(TextFlowFigure flow) {
        super(flow);
    }

    @Override
    public FlowFigure getFlowFigure() {
        return super.getFlowFigure();
    }

    FlowContext getFlowContext() {
        return getContext();
    }
}
