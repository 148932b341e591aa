/*
 * Places a Text cell editor over a draw2d figure and copies the figure's look into it: absolute
 * bounds, font, and foreground and background colors. Outside preview, the background first goes
 * through GefHelpers.normalizeWhite with the foreground. The LnFAttributeForm is set in the
 * constructor and can be replaced through its setter.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;
import com.swtdesigner.ResourceManager;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Text;

public class TextCellEditorLocator implements CellEditorLocator {

    protected IFigure figure;
    protected LnFAttributeForm attributeForm;

    public TextCellEditorLocator(IFigure figure, LnFAttributeForm attr) {
        super();
        this.figure = figure;
        attributeForm = attr;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.gef.tools.CellEditorLocator#relocate(org.eclipse.jface.viewers.CellEditor)
     */
    @Override
    public void relocate(CellEditor celleditor) {
        // The control must be a Text, so this locator fits only Text-based cell editors.
        Text text = (Text) celleditor.getControl();
        // The bounds are copied before translating, because translateToAbsolute changes its
        // rectangle in place and the figure's own bounds must stay untouched.
        Rectangle rect = figure.getBounds().getCopy();
        figure.translateToAbsolute(rect);

        //setting style correctly
        Color bgFigureColor = figure.getBackgroundColor();
        Color fgFigureColor = figure.getForegroundColor();
        // The colors become EVCColor values so normalizeWhite can adjust them. They are then
        // turned back into SWT colors through ResourceManager.
        EVCColor background = new EVCColor(bgFigureColor.getRed(), bgFigureColor.
                        getGreen(), bgFigureColor.getBlue());
        EVCColor foreground = new EVCColor(fgFigureColor.getRed(), fgFigureColor.
                        getGreen(), fgFigureColor.getBlue());

        // Only outside preview; in preview the figure's background is used as is.
        if (!GefHelpers.isPreviewActive()) {
            background = GefHelpers.normalizeWhite(background, foreground);
        }

        //setting colors
        text.setForeground(ResourceManager.getColor(foreground.getRed(), foreground.getGreen(), foreground.getBlue()));
        text.setBackground(ResourceManager.getColor(background.getRed(), background.getGreen(), background.getBlue()));

        text.setFont(figure.getFont());

        text.setBounds(rect.x, rect.y, rect.width, rect.height);
    }

    public void setAttributeForm(LnFAttributeForm attr) {
        attributeForm = attr;
    }
}
