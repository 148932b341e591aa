/*
 * Shows wrapped text in a TabbedTextFigure held inside a FlowPage. The no-argument constructor
 * puts the page in a vertically scrolling pane that fills this figure. The margin constructor
 * instead stacks the page directly inside a margin border, with truncating wrap and no scrolling.
 * getText and setText go straight to the text figure.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.ParagraphTextLayout;
import org.eclipse.draw2d.text.TextFlow;

import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.scroll.ScrollPaneFigure;

public class ScrollableTextFigure extends Figure {

    private TabbedTextFigure textFigure;
    private FlowPage flow;
    private ScrollPaneFigure scrollPane;

    public ScrollableTextFigure(){
        flow = new FlowPage();
        // Initial size only, given to both the page and the text figure.
        Rectangle bounds = new Rectangle(0,0,320,80);
        flow.setBounds(bounds);

        scrollPane = new ScrollPaneFigure();

        textFigure = new TabbedTextFigure();
        textFigure.setBounds(bounds);
        // Lines wrap to the width the page is given.
        textFigure.setLayoutManager(new ParagraphTextLayout(textFigure, ParagraphTextLayout.WORD_WRAP_SOFT));

        this.flow.add(textFigure);

        this.flow.setOpaque(false);

        GridLayout gridLayout = new GridLayout();
        gridLayout.verticalSpacing = 0;
        gridLayout.horizontalSpacing = 0;
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        this.setLayoutManager(gridLayout);

        scrollPane.setContents(flow);
        // The horizontal bar is never shown and the viewport contents track its width, so the page
        // stays as wide as the visible area. Text therefore wraps rather than scrolling sideways,
        // and only vertical scrolling remains.
        scrollPane.setHorizontalScrollBarVisibility(ScrollPane.NEVER);
        scrollPane.getViewport().setContentsTracksWidth(true);

        this.add(scrollPane);
        // The pane fills this figure in both directions, and the grid has no spacing or margins
        // around it.
        this.setConstraint(scrollPane, new GridData(GridData.FILL, GridData.FILL, true, true));
    }

    /**
     * flow and scrollPane are not assigned here, so getFlow and getScrollPane return null for
     * figures built this way.
     */
    public ScrollableTextFigure(int margin) {
        this.setBorder(new MarginBorder(margin));
        FlowPage flowPage = new FlowPage();
        org.eclipse.draw2d.geometry.Rectangle bounds = new org.eclipse.draw2d.geometry.Rectangle(0,0,320,80);
        flowPage.setBounds(bounds);

        textFigure = new TabbedTextFigure();
        textFigure.setBounds(bounds);
        textFigure.setBackgroundColor(ColorConstants.green);
        textFigure.setLayoutManager(new ParagraphTextLayout(this.textFigure, ParagraphTextLayout.WORD_WRAP_TRUNCATE));

        flowPage.add(textFigure);
        this.setLayoutManager(new StackLayout());

        this.add(flowPage);
    }

    public String getText() {
        return this.textFigure.getText();
    }

    public void setText(String text) {
        // A null argument is ignored and the previous text stays shown.
        if(text!= null) {
            this.textFigure.setText(text);;
        }
    }

    public FlowPage getFlow() {
        return flow;
    }

    public void setFlow(FlowPage flow) {
        this.flow = flow;
    }

    public void refresh() {
    }

    public void setTextAlignment(int alignment) {
        this.textFigure.setTextDecoration(alignment);
    }

    public TextFlow getTextFigure() {
        return textFigure;
    }

    public ScrollPaneFigure getScrollPane() {
        return scrollPane;
    }
}
