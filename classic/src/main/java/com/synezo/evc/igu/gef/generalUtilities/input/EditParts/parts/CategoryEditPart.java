/*
 * Base edit part that shows a category selection as a label next to a drop-down button image, both
 * inside a two-column container figure. In simulation mode refreshVisuals reads the first selected
 * value from the parent CategoryItem model; otherwise it reads it from the look source. It then
 * applies the look and feel to the container and the label, switches the button image by
 * editability, and keeps any existing edit manager's active state in step. Subclasses implement
 * performDirectEdit, which is where the shown subclass creates editManager. canDirectEdit accepts
 * clicks on the container or its direct children.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts;

import com.synezo.evc.igu.gef.form.DecoratedFigure;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.StyledLabel;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.DirectEditManagerBase;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.DirectEditable;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;

/**
 * An abstract implementation of Category EditParts.
 * 
 */
public abstract class CategoryEditPart extends LookEditPart implements DirectEditable {

    /**
	 * The direct edit manager for cell editors.
	 */
	protected DirectEditManagerBase editManager = null;

    /**
     * Label that shows the first selected value. It is created in createFigure, so refreshVisuals
     * and getTextFigure need createFigure to have run first.
     */
    protected StyledLabel labelFigure;
    /**
     * Right-hand button, switched between the enabled and disabled images by updateButtonImage.
     */
    ImageFigure buttonFigure;

    /**
     * Static, so computed once when the class initializes and shared by every instance; the
     * descriptors come from the plugin's icons folder.
     */
    static final Image pushDownImage = ResourceManager.a(EVCPlugin.getImageDescriptor("icons" + File.separator + "push_down_button.gif")); //$NON-NLS-1$ //$NON-NLS-2$
    static final Image pushDownDisabledImage = ResourceManager.a(EVCPlugin.getImageDescriptor("icons" + File.separator + "push_down_button_disable.gif")); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Two-column container returned by createFigure and getContentFigure; canDirectEdit tests
     * targets against it and its children.
     */
    DecoratedFigure containerFigure;

    @Override
    protected void refreshVisuals() {
        super.refreshVisuals();
		labelFigure.setBounds(new Rectangle());
        String currentText = null;

        // In simulation the text comes from the parent CategoryItem's mutable selected value, a
        // list of strings of which only the first entry is shown. An empty list leaves the label's
        // previous text.
        if (isSimulation()) {
            // Edit mode
            if (!((List<String>) ((CategoryItem) getParent().getModel()).getMutableSelectedValue().getValue()).isEmpty()) {
                currentText = ((List<String>) ((CategoryItem) getParent().getModel()).getMutableSelectedValue().getValue())
                        .get(0);
            }
            if (currentText != null) {
                labelFigure.setText(currentText);
            }
            // Get the correct look nfeel.
            LnFAttributeForm lookAndFeel = (LnFAttributeForm) getLookAndFeel(((AttributeForm) getParent()
                    .getModel()).getUuid());
            if (lookAndFeel == null && getLookSource() != null) {
                lookAndFeel = (LnFAttributeForm) getLookSource().getAttributeForm().getLookNFeel();
            }
            if (lookAndFeel != null) {
                applyLookForm(lookAndFeel);
            }
        } else {
            // Runtime Mode
            if (getLookSource() != null) {
                // Outside simulation the look source supplies both the text and the style. An
                // empty selection keeps the label's previous text but still applies the style, and
                // a null look source changes neither.
                if (!getLookSource().getSelectedValues().isEmpty()) {
                    currentText = getLookSource().getSelectedValues().get(0);
                    labelFigure.setText(currentText);
                }

                applyLookForm((LnFAttributeForm) getLookSource().getAttributeForm().getLookNFeel());

            }
        }

        updateButtonImage();

        // hasControl guards setActive, so the manager follows revealInViewer only once its control
        // exists. For example, a form that has become non-editable deactivates an open editor on
        // the next refresh.
        if(editManager != null && editManager.hasControl()) {
			editManager.setActive(revealInViewer());
        }
    }

    /**
     * Shows the enabled or disabled drop-down button image.
     */
    private void updateButtonImage() {
        // revealInViewer reports editability, so a read-only form shows the disabled button image.
        if (revealInViewer()) {
            buttonFigure.setImage(pushDownImage);
        } else {
            buttonFigure.setImage(pushDownDisabledImage);
        }

    }

    /**
     * {@inheritDoc}
     */
    public boolean canDirectEdit(IFigure target) {
        // Only the container itself or one of its direct children counts; figures nested deeper
        // return false.
        if (target == containerFigure || containerFigure.getChildren().contains(target)) {
            return true;
        }
        return false;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    protected IFigure createFigure() {

        labelFigure = new StyledLabel();
        labelFigure.setFont(GefResources.VERDANA_8_PLAIN);
        labelFigure.setBackgroundColor(ColorConstants.white);

        containerFigure = new DecoratedFigure(null);

        // Two columns, not of equal width and with zero margins, put the label and the button side
        // by side. The label comes first because it is added first.
        GridLayout borderLayout = new GridLayout(2, false);
        borderLayout.marginHeight = 0;
        borderLayout.marginWidth = 0;
        containerFigure.setLayoutManager(borderLayout);

        labelFigure.setTextAlignment(PositionConstants.TOP);
        labelFigure.setLabelAlignment(PositionConstants.LEFT);
        labelFigure.setBorder(new MarginBorder(0, 0, 0, 0));

        // The button starts with the enabled image; refreshVisuals switches it to match
        // editability.
        buttonFigure = new ImageFigure(pushDownImage);

        containerFigure.add(labelFigure);
        containerFigure.add(buttonFigure);

        return containerFigure;
    }

    /**
     * {@inheritDoc}
     */
    public abstract void performDirectEdit();

    /**
     * Applies the look and feel through the superclass, then aligns the label with applyTextStyle.
     * That method sets the label's grid constraint on its parent, so the label must already be in
     * the container.
     */
    private void applyLookForm(LnFAttributeForm lookAndFeel) {
        super.applyLookNFeel(lookAndFeel);
        applyTextStyle(labelFigure, lookAndFeel);
    }

    @Override
    public DecoratedFigure getContentFigure() {
        return containerFigure;
    }
    
    


    /**
     * {@inheritDoc}
     */
    @Override
    public StyledLabel getTextFigure() {
        return labelFigure;
    }
}
