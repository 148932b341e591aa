/*
 * Edit part that shows an attribute form's value in a ScrollableTextFigure and edits it through a
 * TextCellEditManager. The text figure sits inside a transparent wrapper figure, which sits inside
 * an AttributeFormFigure. createFigure builds that three-level tree and then applies the parent
 * form's look and feel. That step first sets grid constraints on the wrapper and the text figure
 * through applyTextLayout, then sets font, colour and alignment. The wrapper's size leaves out the
 * borders; the text figure's size also leaves out the padding.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts;

import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.DecoratedLabel;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.ScrollableTextFigure;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.ComboKeyManager;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.DirectEditManagerBase;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.FigureCellEditorLocator;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.TextCellEditManager;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.DirectEditablePart;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.swtdesigner.ResourceManager;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.swt.SWT;

public class AlignedTextEditPart extends Compo implements DirectEditablePart {


    /**
     * The middle figure between the form figure and the text figure, returned by getPaddingFigure.
     * applyTextLayout sets its constraint through its parent, so it must already be inside the
     * form figure when the look and feel is applied.
     */
    private Figure wrapperFigure;

    protected DirectEditManagerBase createDirectEditManager() {

        // Unlike Compo, the locator is given the whole form figure rather than the text figure. It
        // is also given the look and feel read straight from the parent form model.
        // ComboKeyManager.class fills the argument where Compo passes TextCellEditor.class.
        return new TextCellEditManager(this, ComboKeyManager.class,
                new FigureCellEditorLocator(figure, (LnFAttributeForm) ((AttributeForm) getParent().getModel()).getLookNFeel()));
    }

    protected IFigure createFigure() {
        textFigure = new ScrollableTextFigure();

        figure = new AttributeFormFigure(null);

        // Zero margins and spacing let the wrapper fill the form figure exactly, so the width and
        // height hints worked out in applyTextLayout are not reduced further by the layout.
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.verticalSpacing = 0;
        gridLayout.horizontalSpacing = 0;
        figure.setLayoutManager(gridLayout);

        wrapperFigure = new Figure();
        wrapperFigure.setOpaque(false);

        GridLayout gridLayout2 = new GridLayout();
        gridLayout2.marginHeight = 0;
        gridLayout2.marginWidth = 0;
        gridLayout2.verticalSpacing = 0;
        gridLayout2.horizontalSpacing = 0;
        wrapperFigure.setLayoutManager(gridLayout2);

        // Both adds must happen before applyLookAndFeel below, because applyTextLayout calls
        // getParent() on the wrapper and on the text figure to set their constraints.
        wrapperFigure.add(textFigure);

        ((ScrollableTextFigure) textFigure).setOpaque(false);
        figure.add(wrapperFigure);

        applyLookAndFeel(((AttributeForm) getParent()
                .getModel()).getLookNFeel());
        return figure;

    }

    public String getText() {
        return ((ScrollableTextFigure) textFigure).getText();
    }

    protected void setText(String text) {
        ((ScrollableTextFigure) textFigure).setText(text);
    }

    /**
     * The inherited Compo.applyLookAndFeel runs first and calls the applyTextLayout below, so
     * layout constraints are in place before font, colour and alignment are set here. The argument
     * must be an LnFAttributeForm or the cast fails.
     */
    protected void applyLookAndFeel(LookNFeel laf) {
        super.applyLookAndFeel(laf);

        LnFAttributeForm attributeFormLaf = ((LnFAttributeForm) laf);
        FontStyle fontStyle = attributeFormLaf.getFontStyle();
        TextStyle textStyle = attributeFormLaf.getTextStyle();

        ScrollableTextFigure ftext = (ScrollableTextFigure) textFigure;

        ftext.setFont(FigureStyleUtil.createFont(
                fontStyle, textStyle));

        // The text colour is read from the text style and turned into an SWT colour through
        // ResourceManager by its red, green and blue parts.
        EVCColor newFColor = attributeFormLaf.getTextStyle().getColor().getValue();
        ftext.setForegroundColor(ResourceManager.getColor(newFColor.getRed(), newFColor.getGreen(), newFColor.getBlue()));

        ftext.setTextAlignment(textStyle.getTextDecoration());
    }

    public AttributeFormFigure getFormFigure() {
        return super.getFormFigure();
    }

    /**
     * Returns the wrapper rather than the text figure, so callers that pad the content work on the
     * figure whose size leaves out only the borders.
     */
    public Figure getPaddingFigure() {
        return wrapperFigure;
    }

    /**
     * The parent argument is the text figure itself and is cast to ScrollableTextFigure. Two
     * constraints are set here: one for the wrapper inside the form figure and one for the text
     * figure inside the wrapper.
     */
    protected void applyTextLayout(IFigure parent, LnFAttributeForm laf) {

        GridData figureLayout = new GridData();
        figureLayout.grabExcessVerticalSpace = true;
        figureLayout.grabExcessHorizontalSpace = true;
        // Example: with width 200, left border 2 and right border 3, the wrapper's width hint is
        // 195. The height hint works the same way with the top and bottom borders. The cast to int
        // truncates any fractions.
        figureLayout.widthHint = (int) (laf.getDimensionStyle().getWidth() -
                laf.getBorderStyle().getSeenLeftWidth() -
                laf.getBorderStyle().getSeenRightWidth());
        figureLayout.heightHint = (int) (laf.getDimensionStyle().getHeight() - laf.getBorderStyle().getSeenTopWidth() -
                laf.getBorderStyle().getSeenBottomWidth());

        wrapperFigure.getParent().setConstraint(wrapperFigure, figureLayout);


        TextStyle style = laf.getTextStyle();

        // Alignment codes other than 1, 2 or 3 leave the flow's current horizontal alignment
        // unchanged.
        ScrollableTextFigure stf = ((ScrollableTextFigure) parent);
        // Text horizontal align: 1 left, 2 center, 3 right
        if (style.getHorizontalAlignment() == 1) {

            stf.getFlow().setHorizontalAligment(PositionConstants.LEFT);

        } else if (style.getHorizontalAlignment() == 2)
            stf.getFlow().setHorizontalAligment(PositionConstants.CENTER);
        else if (style.getHorizontalAlignment() == 3)
            stf.getFlow().setHorizontalAligment(PositionConstants.RIGHT);


        GridData gridLayout1 = new GridData();
        gridLayout1.grabExcessVerticalSpace = true;
        // Continuing the example, with left and right padding of 5 each, the text width hint is
        // 195 - 10 = 185. No height hint is set, so the text figure's height is not fixed by this
        // constraint.
        gridLayout1.widthHint = (int) (laf.getDimensionStyle().getWidth() -
                laf.getBorderStyle().getSeenLeftWidth() -
                laf.getBorderStyle().getSeenRightWidth() - laf.getPaddingStyle().getLeftPadding() - laf.getPaddingStyle().getRightPadding());
        // With rounded borders, the part of each side covered by the corner curve is also taken
        // off the width. It is worked out from the figure size and the border radius.
        if (laf.getBorderStyle().isRounded()) {

            int dist = (int) BorderStyle.calculateRadius(laf.getSize().width, laf.getSize().height, laf.getBorderStyle().getRadius());

            int leftsp = (int) laf.getBorderStyle().calculateLeftBorderSegmentPadding(dist);
            int rightsp = (int) laf.getBorderStyle().calculateRightBorderSegmentPadding(dist);

            gridLayout1.widthHint -= (leftsp + rightsp);
        }

        // The text figure grabs extra vertical space but is anchored to the top of the wrapper. It
        // does not grab extra horizontal space.
        gridLayout1.verticalAlignment = SWT.TOP;
        ((ScrollableTextFigure) parent).getParent().setConstraint(parent, gridLayout1);

    }

    /**
     * The text figure here is a ScrollableTextFigure, so this returns null. The inherited
     * getFontLabel therefore also returns null for this part.
     */
    public DecoratedLabel getTextFigure() {
        return null;
    }

    protected void refreshVisuals() {
        super.refreshVisuals();
        // After the inherited refresh, the figure's parent figure is enabled again. NavigationTool
        // only starts a direct edit when the parent edit part's figure is enabled.
        this.getFigure().getParent().setEnabled(true);
    }

}
