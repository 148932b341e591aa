/*
 * Renders one string as a run of styled fragments. addFragment cuts a substring of the stored text
 * and appends it, with its own font, color and decoration, to a transparent FlowPage stacked in
 * this figure. The figure, the page and each fragment are all non-opaque, so only the text is
 * drawn over the parent.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.ParagraphTextLayout;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

public class TextFlowFigure extends Figure {

    String text;
    FlowPage flow;
    boolean wrapLayout;
    /** The line height of the text style shown; Draw2d's flow lays lines out by font height. */
    int lineHeight;

    public TextFlowFigure(String text){
        this.setLayoutManager(new StackLayout());
        this.text = text;
        this.flow = new FlowPage();
        this.flow.setOpaque(false);
        this.add(flow);
        this.setOpaque(false);
    }

    public void addFragment(int beginIndex, int endIndex, Font font, Color color, int position){
        TabbedTextFigure fragment =  new TabbedTextFigure();
        // Indices follow String.substring, with the end exclusive, and out-of-range values throw;
        // for the text "Hello world", 0 and 5 give "Hello".
        fragment.setText(this.text.substring(beginIndex, endIndex));
        fragment.setFont(font);
        fragment.setForegroundColor(color);
        fragment.setOpaque(false);
        fragment.setTextDecoration(position);
        // wrapLayout is read as each fragment is created, so setWrapLayout affects only fragments
        // added after it.
        if(wrapLayout){
            fragment.setLayoutManager(new ParagraphTextLayout(fragment));
        }else{
            fragment.setLayoutManager(new ParagraphTextLayout(fragment, ParagraphTextLayout.WORD_WRAP_TRUNCATE));
        }

        flow.add(fragment);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        // Only replaces the source string; fragments already added keep the text they were cut
        // from.
        this.text = text;
    }

    public void setAlignment(int align) {
        flow.setHorizontalAligment(align);
    }

    public FlowPage getFlow() {
        return flow;
    }

    public void setFlow(FlowPage flow) {
        this.flow = flow;
    }

    @Override
    public void setBorder(Border border) {
        super.setBorder(border);
    }

    public void setWrapLayout(boolean wrapLayout) {
        this.wrapLayout = wrapLayout;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }
}
