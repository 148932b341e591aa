/*
 * Places and styles the styled-text cell editor over a text-box figure. relocate copies the figure
 * bounds, shrinks them by the model's padding, then by rounded-border insets and non-uniform
 * border widths, converts them to absolute coordinates and sets the control's bounds. It also
 * takes the control's background from a default, from the figure itself or from an enclosing
 * LookFigure shape, and pads lines to reach the model's line height. The cell editor's control
 * must be an EVCStyledText.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.form.LookFigure;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.control.EVCStyledText;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.LnFTextBox;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;

/**
 * TextCellEditorLocator is an adapter that provides bounds for a control
 * direct edit manager.
 */
public class TextCellEditorLocator2 implements CellEditorLocator {


    /**
     * Figure whose bounds, parents and coordinate system drive the placement.
     */
    private IFigure figure;
    /**
     * Text-box model supplying the padding, border, background and text styles.
     */
    private LnFTextBox model;

    public TextCellEditorLocator2(IFigure fig, LnFTextBox model)
    {
        this.figure = fig;
        this.model = model;
    }

    /**
     * Locates the <code>CellEditor</code>, causing it to be displayed over its
     * model on the GraphicalWorkspace.
     * 
     * @see org.eclipse.gef.tools.CellEditorLocator#relocate(org.eclipse.jface.viewers.CellEditor)
     */
    @Override
    public void relocate(CellEditor celleditor) {
        EVCStyledText text = (EVCStyledText) celleditor.getControl();
        // Copied so the insets below do not change the figure's own bounds.
        Rectangle rect = this.figure.getBounds().getCopy();
        applyPadding(rect, this.model.getPaddingStyle());
        BorderStyle bs = this.model.getBorderStyle();
        
        int topBorderCompensation = 0;
        int leftBorderCompensation = 0;
        int rightBorderCompensation = 0;
        int bottomBorderCompensation = 0;
        
        // Rounded borders are inset by the per-side segment padding the border style computes for
        // an argument of 0; otherwise all four stay 0.
        if (this.model.getBorderStyle().isRounded())
        {
            topBorderCompensation = (int)this.model.getBorderStyle().calculateTopBorderSegmentPadding(0);
            leftBorderCompensation = (int)this.model.getBorderStyle().calculateLeftBorderSegmentPadding(0 ); 
            bottomBorderCompensation = (int)this.model.getBorderStyle().calculateBottomBorderSegmentPadding(0);
            rightBorderCompensation  = (int)this.model.getBorderStyle().calculateRightBorderSegmentPadding(0);
            
        }
        
        // Each side moves inward, e.g. left 4 and right 6 on a width of 100 give x plus 4 and
        // width 90.
        rect.x += leftBorderCompensation;
        rect.y += topBorderCompensation;
        rect.width -= (leftBorderCompensation + rightBorderCompensation);
        rect.height -= (topBorderCompensation + bottomBorderCompensation);
        
        
        // Non-uniform borders also subtract their seen width on each side; uniform borders skip
        // this step.
        if (!bs.isUniform())
        {
            rect.x += bs.getSeenLeftWidth();
            rect.y += bs.getSeenTopWidth();
            rect.width -= (bs.getSeenLeftWidth() + bs.getSeenRightWidth());
            rect.height -= (bs.getSeenTopWidth() + bs.getSeenBottomWidth());
        }
        

        // Translation comes after all insets, so padding and borders are measured in the figure's
        // own coordinates.
        this.figure.translateToAbsolute(rect);

        // A background type of 0 is taken to mean no background is set.
        if (this.model.getBackgroundStyle().getBackgroundType() == 0)
        {
            // No background defined: use the default background.
            text.setBackground(GefUtilities.defaultBackground);    
        }
        else
        {
            // Attribute form figures supply their own background color.
            if (this.figure instanceof AttributeFormFigure)
            {
                text.setBackground(this.figure.getBackgroundColor());
            }
            else 
            {
                // Other figures take the color from the grandparent's shape when it is a
                // LookFigure; otherwise the control keeps its current background.
                IFigure aux = this.figure.getParent().getParent();
                if (aux instanceof LookFigure)
                    text.setBackground( ((LookFigure)aux).getShape().getBackgroundColor());
            }
        }

        // Spacing fills the gap between the model's line height and the control's first line, e.g.
        // 20 and 16 give spacing 4 and a top margin of 2, centring the first line.
        text.setLineSpacing(this.model.getTextStyle().getLineHeight() - text.getLineHeight(0));
        text.setTopMargin((this.model.getTextStyle().getLineHeight() - text.getLineHeight(0)) / 2);
        // Bounds are set last, after the spacing and margin have changed the control's layout.
        text.setBounds(rect.x, rect.y, rect.width, rect.height);
    }

    /**
     * Changes the given rectangle in place rather than returning a new one, pulling every side in
     * by its padding.
     */
    private void applyPadding(Rectangle b, PaddingStyle pm) {
        int top = pm.getTopPadding();
        int left = pm.getLeftPadding();
        int right = pm.getRightPadding();
        int bottom = pm.getBottomPadding();

        b.x += left;
        b.y += top;
        b.width -= (right + left);
        b.height -= (top + bottom);
    }
}
