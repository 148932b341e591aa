/*
 * Renders a combo-style attribute as a label and an arrow image placed side by side in a
 * two-column grid, and keeps both in step with the model. createFigure builds the container that
 * the parent class's direct-edit and styling code then reach through the shared labelFigure,
 * imageFigure and containerFigure fields. refreshVisuals takes the label text from the runtime
 * model's default selection in the editor or from the parent item's SELECTED_VALUE property in
 * simulation. It then applies the look and feel and switches the arrow to its enabled or disabled
 * image.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts;

import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.DecoratedLabel;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.swtdesigner.ResourceManager;

import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.swt.graphics.Image;

public class ComboEditPart extends DirectEditablePart  {

	/**
	 * Loaded once at class initialization and shared by every instance; updateArrowImage switches
	 * between this image and the disabled one.
	 */
	final static Image arrowImage = ResourceManager.a(
			EVCPlugin.getImageDescriptor(ThemeResources.figuresDir + "arrow.png"));
	final static Image arrowDisabledImage = ResourceManager.a(
			EVCPlugin.getImageDescriptor(ThemeResources.figuresDir + "arrow_disabled.png"));

	@Override
	protected IFigure createFigure() {
		labelFigure = new DecoratedLabel();
		labelFigure.setFont(GefUtilities.verdanaSmallPlain);
		labelFigure.setBackgroundColor(ColorConstants.white);
		containerFigure = new AttributeFormFigure(null);
		// Two columns of unequal width put the label and arrow on one row; zero margins keep that
		// row flush with the container's edges.
		GridLayout ly = new GridLayout(2, false);
		ly.marginHeight = 0;
		ly.marginWidth = 0;
		containerFigure.setLayoutManager(ly);
		labelFigure.setTextAlignment(PositionConstants.TOP);
		labelFigure.setLabelAlignment(PositionConstants.LEFT);
		labelFigure.setBorder(new MarginBorder(0, 0, 0, 0));
		// Added after the label, so the grid places the arrow in the second, right-hand column.
		imageFigure = new ArrowImageFigure(this, arrowImage);
		containerFigure.add(labelFigure);
		containerFigure.add(imageFigure);
		return containerFigure;
	}

	private void updateArrowImage() {
		if (this.isEditable4()) {
			imageFigure.setImage(arrowImage);
		} else {
			imageFigure.setImage(arrowDisabledImage);
		}
	}

	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		// Editor mode needs a runtime model; when it is null outside simulation, only the arrow
		// image is updated.
		if (!isSimulation() && getRuntimeModel() != null) {
			CategoryItem form = (CategoryItem) getRuntimeModel().getForm();
			// Only the first default value is shown; an empty list clears the label instead of
			// leaving stale text.
			if (!form.getDefaultSelectedValue().isEmpty()) {
				String vkey = form.getDefaultSelectedValue().get(0);
				getFontLabel().setText(vkey);
			} else {
				getFontLabel().setText("");
			}
			applyStyle((LnFAttributeForm) getRuntimeModel().getForm().getLookNFeel());
		} else if (isSimulation()) {
			String valueKey = null;
			List<String> selectedValues = (List<String>) ((CategoryItem) getParent().getModel()).getProperty(
					MutablePropertyType.SELECTED_VALUE).getValue();
			if (!selectedValues.isEmpty()) {
				valueKey = selectedValues.get(0);
			}
			// With no selected value, the label keeps the text it already had.
			if (valueKey != null) {
				labelFigure.setText(valueKey);
			}
			// Prefers the look and feel stored for the parent form's uuid and falls back to the
			// runtime model's form look and feel; if neither is found, no style is applied.
			LnFAttributeForm lnf = (LnFAttributeForm) findLookNFeel(((AttributeForm) getParent().getModel()).getUuid());
			if (lnf == null && getRuntimeModel() != null) {
				lnf = (LnFAttributeForm) getRuntimeModel().getForm().getLookNFeel();
			}
			if (lnf != null) {
				applyStyle(lnf);
			}
		}
		updateArrowImage();
	}

	private void applyStyle(LnFAttributeForm form) {
		super.applyLookNFeel(form);
		applyTextLayout(labelFigure, form);
	}
}
