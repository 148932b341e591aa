/*
 * Shows an attribute form's text in a scrollable text figure that sits in a wrapper figure, which
 * sits in a decorated outer figure. Both containers use grid layouts with no margins or spacing.
 * createFigure builds this tree and then applies the parent form's look and feel. That sets the
 * font, colour and decoration on the text figure, and through the applyTextStyle hook it sizes the
 * wrapper to the form's dimensions minus its visible borders. Direct edits open a combo box cell
 * editor, placed by a padded locator over the wrapper rather than over the text figure.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts;

import com.synezo.evc.igu.gef.form.DecoratedFigure;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.StyledLabel;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.ScrollableTextFigure;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.BaseDirectEditManager;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.ComboBoxCellEditor2;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.PaddedCellEditorLocator;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.PlainTextEditManager;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.DirectEditable;
import com.synezo.evc.gui.LookAndFeelUtil;
import com.synezo.evc.model.actions.AttributeForm;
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

/**
 * Shows text in a ScrollableTextFigure nested in a wrapper figure. Edits go through a combo box
 * cell editor positioned over the wrapper.
 */
public class StyledTextEditPart extends TextEditPart2 implements DirectEditable {

    /**
     * Sits between the outer figure and the text figure; its grid constraint sizes the text area
     * inside the borders.
     */
    private Figure wrapperFigure;
    
    /**
     * Built lazily by the inherited performDirectEdit on its first call. wrapperFigure is read
     * here, so createFigure must have run before any direct edit.
     */
    @Override
    protected BaseDirectEditManager createCellEditorManager() {
        return new PlainTextEditManager(this, ComboBoxCellEditor2.class,
                new PaddedCellEditorLocator(wrapperFigure, (LnFAttributeForm) ((AttributeForm) getParent().getModel()).getLookNFeel()));
    }

    @Override
    protected IFigure createFigure() {
        // textFigure must be assigned before applyLookNFeel runs at the end of this method,
        // because both look-and-feel methods cast and style it.
        textFigure = new ScrollableTextFigure();
        
        figure = new DecoratedFigure(null);
        
        GridLayout gl = new GridLayout();
        gl.marginHeight = 0;
        gl.marginWidth = 0;
        gl.verticalSpacing = 0;
        gl.horizontalSpacing = 0;
        figure.setLayoutManager(gl);
       
        
        // The wrapper is created and added to figure before applyLookNFeel because applyTextStyle
        // calls wrapperFigure.getParent().setConstraint. Without a parent, that call would have no
        // target.
        wrapperFigure = new Figure();
        wrapperFigure.setOpaque(false);
        GridLayout gl2 = new GridLayout();
        gl2.marginHeight = 0;
        gl2.marginWidth = 0;
        gl2.verticalSpacing = 0;
        gl2.horizontalSpacing = 0;
        wrapperFigure.setLayoutManager(gl2);
        wrapperFigure.add(textFigure);

        textFigure.setOpaque(false);
        figure.add(wrapperFigure);
        // This runs last on purpose. applyTextStyle needs textFigure parented by wrapperFigure and
        // wrapperFigure parented by figure, and both links are made above.
        applyLookNFeel(((AttributeForm) getParent().getModel()).getLookNFeel());

        return figure;

    }

    @Override
    protected String getDisplayText() {
        // Reads from the scrollable figure instead of the parent class's StyledLabel cast. The
        // inherited performDirectEdit uses this value to seed the editor.
        return ((ScrollableTextFigure) textFigure).getText();
    }


    @Override
    protected void setDisplayText(String text) {
        ((ScrollableTextFigure) textFigure).setText(text);
    }

    @Override
    protected void applyLookNFeel(LookNFeel lnf) {
        // Through the parent class, the super call also reaches applyTextStyle, so the layout
        // constraints and horizontal alignment are set before the font, colour and decoration
        // below.
        super.applyLookNFeel(lnf);

        LnFAttributeForm laf;
        FontStyle fs;
        TextStyle ts;
        laf = (LnFAttributeForm) lnf;
        fs = laf.getFontStyle();
        ts = laf.getTextStyle();
        ((ScrollableTextFigure) textFigure).setFont(LookAndFeelUtil.createFont(fs, ts));
        // The style colour is turned into an SWT colour from its red, green and blue components
        // through ResourceManager.
        EVCColor ec = laf.getTextStyle().getColor().getValue();
        ((ScrollableTextFigure) textFigure).setForegroundColor(ResourceManager.getColor(ec.getRed(), ec.getGreen(), ec.getBlue()));

        ((ScrollableTextFigure) textFigure).setTextAlignment(ts.getTextDecoration());
    }
    
	@Override
	public DecoratedFigure getContentFigure() {
		return super.getContentFigure();
	}

    @Override
    public Figure reportHierarchyError() {
        return wrapperFigure;
    }
    
    @Override
    protected void applyTextStyle(IFigure f, LnFAttributeForm laf) {
        // The wrapper's size hint is the form's size minus the visible border on each side. For
        // example, a width of 200 with left and right borders of 2 gives a widthHint of 196. The
        // int cast truncates any fraction.
        GridData gd = new GridData();
        gd.grabExcessVerticalSpace = true;
        gd.grabExcessHorizontalSpace = true;
        gd.widthHint = (int) (laf.getDimensionStyle().getWidth() - laf.getBorderStyle().getSeenLeftWidth() - laf.getBorderStyle().getSeenRightWidth());
        gd.heightHint = (int) (laf.getDimensionStyle().getHeight() - laf.getBorderStyle().getSeenTopWidth() - laf.getBorderStyle().getSeenBottomWidth());
        wrapperFigure.getParent().setConstraint(wrapperFigure, gd);

        TextStyle ts = laf.getTextStyle();
        ScrollableTextFigure tp = (ScrollableTextFigure) f;

        // Values 1, 2 and 3 map to left, centre and right. Any other value leaves the flow's
        // current alignment unchanged.
        if (ts.getHorizontalAlignment() == 1) {
            tp.getFlow().setHorizontalAligment(PositionConstants.LEFT);
        } else if (ts.getHorizontalAlignment() == 2) {
            tp.getFlow().setHorizontalAligment(PositionConstants.CENTER);
        } else if (ts.getHorizontalAlignment() == 3) {
            tp.getFlow().setHorizontalAligment(PositionConstants.RIGHT);
        }

        // The text figure gets its own constraint: the same width hint, no height hint, and a
        // vertical alignment where 1, 2 and 3 mean top, centre and bottom. Other values keep
        // GridData's default.
        gd = new GridData();
        gd.grabExcessVerticalSpace = true;
        gd.widthHint = (int) (laf.getDimensionStyle().getWidth() - laf.getBorderStyle().getSeenLeftWidth() - laf.getBorderStyle().getSeenRightWidth());
        if (ts.getVerticalAlignment() == 1) {
            gd.verticalAlignment = SWT.TOP;
        } else if (ts.getVerticalAlignment() == 2) {
            gd.verticalAlignment = SWT.CENTER;
        } else if (ts.getVerticalAlignment() == 3) {
            gd.verticalAlignment = SWT.BOTTOM;
        }

        // tp's parent is wrapperFigure, so this constraint places the text inside the wrapper.
        tp.getParent().setConstraint(tp, gd);

    }

	@Override
	public StyledLabel getTextFigure() {
		return null;
	}

	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		
		//Keep the parent of this part's figure enabled
		getFigure().getParent().setEnabled(true);
	}
}
