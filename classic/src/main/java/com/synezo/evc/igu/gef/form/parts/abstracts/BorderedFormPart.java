/*
 * Gives form parts a SizedFigure built by subclasses and an IItem model, plus a helper that turns
 * a BorderStyle into a per-side border. createFigure delegates to createSizedFigure, and
 * getFigure, getCanvasFigure and getModel narrow the base results by casting. A subclass must
 * therefore return a SizedFigure and be given an IItem model, or these getters throw
 * ClassCastException.
 */
package com.synezo.evc.igu.gef.form.parts.abstracts;

import com.synezo.evc.igu.gef.form.borders.PerSideBorder;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.interfaces.SizedFigure;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.swtdesigner.ResourceManager;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.IFigure;

public abstract class BorderedFormPart extends AbstractFormPart {

    /**
     * Loaded once when the class initializes, for the locale current at that moment, so a later
     * locale switch does not change this field.
     */
    protected static ResourceBundle resourceBundle = ResourceBundle.getBundle("locale.MainWindow",
            SXDLocale.getCurrent());

    protected abstract SizedFigure createSizedFigure();

    public SizedFigure getCanvasFigure() {
        // The cast holds because createFigure returns the SizedFigure from createSizedFigure.
        return (SizedFigure) super.getFigure();
    }

    public IItem getItem() {
        // Reads the base model directly, which is why getModel can delegate here without looping.
        return (IItem) super.getModel();
    }

    /**
     * Builds a border with per-side colors, line styles and widths; sides are
     * indexed right (0), bottom (1), left (2) and top (3).
     */
    protected PerSideBorder createBorder(BorderStyle borderStyle) {

        PerSideBorder border = new PerSideBorder();

        EVCColor rightColor = borderStyle.getRightColor();
        EVCColor bottomColor = borderStyle.getBottomColor();
        EVCColor leftColor = borderStyle.getLeftColor();
        EVCColor topColor = borderStyle.getTopColor();

        // Each side's color is looked up from the red, green and blue parts of the style color,
        // and a null side color throws here.
        border.setColor(0,
                ResourceManager.getColor(rightColor.getRed(), rightColor.getGreen(), rightColor.getBlue()));
        border.setColor(1,
                ResourceManager.getColor(bottomColor.getRed(), bottomColor.getGreen(), bottomColor.getBlue()));
        border.setColor(2,
                ResourceManager.getColor(leftColor.getRed(), leftColor.getGreen(), leftColor.getBlue()));
        border.setColor(3,
                ResourceManager.getColor(topColor.getRed(), topColor.getGreen(), topColor.getBlue()));

        border.setLineStyle(0, borderStyle.getRightType());
        border.setLineStyle(1, borderStyle.getBottomType());
        border.setLineStyle(2, borderStyle.getLeftType());
        border.setLineStyle(3, borderStyle.getTopType());

        // The int cast drops any fraction, so a width of 1.9 becomes 1.
        border.setWidth(0, (int) borderStyle.getRightWidth());
        border.setWidth(1, (int) borderStyle.getBottomWidth());
        border.setWidth(2, (int) borderStyle.getLeftWidth());
        border.setWidth(3, (int) borderStyle.getTopWidth());

        return border;
    }

    /**
     * @see org.eclipse.gef.GraphicalEditPart#getFigure()
     */
    @Override
    public IFigure getFigure() {
        // getCanvasFigure reads super.getFigure, so this override does not recurse; the base
        // getter builds the figure through createFigure on first use.
        return getCanvasFigure();
    }

    /**
     * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#createFigure()
     */
    @Override
    protected IFigure createFigure() {
        return createSizedFigure();
    }

    /**
     * @see org.eclipse.gef.EditPart#getModel()
     */
    @Override
    public Object getModel() {
        // Returns the same model object as the base getter, only cast-checked to IItem on the way.
        return getItem();
    }
}
