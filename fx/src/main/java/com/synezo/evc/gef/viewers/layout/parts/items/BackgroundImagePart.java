/*
 * Renders a drop-down attribute form as a custom combo view whose arrow image, background colour
 * and selected-text colour come from the model. A refresh first runs the inherited combo refresh.
 * It then pushes the drop image and both colours into the view and calls refreshStyle last, so the
 * style is rebuilt only after every value is set. A background applied through applyBackground is
 * handled by the inherited code and also paints the view's inner pane.
 */
package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.visuals.CustomComboView;
import com.synezo.evc.gef.viewers.layout.visuals.text.TextVisual;
import com.synezo.evc.model.actions.DropDownAttributeForm;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.siteXmlDef.model.ModelElement;

import javafx.scene.image.Image;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;

public class BackgroundImagePart extends ComboBoxPart<CustomComboView> {
	
	@Override
	public DropDownAttributeForm getTargetTransform() {
		return (DropDownAttributeForm) super.getTargetTransform();
	}
	
	@Override
	protected CustomComboView doCreateVisual() {
		// The viewer is cast to LayoutViewer, so this part only works inside a layout viewer; the
		// view is built with that viewer's layout context.
		return new CustomComboView(((LayoutViewer)getViewer()).getLayoutContext());
	}

	@Override
	public TextVisual getTextVisual() {
		// The combo view itself is the text visual, so inherited text updates write straight into
		// it.
		return getVisual();
	}
	
	@Override
	protected void doRefreshVisual(CustomComboView visual) {
		super.doRefreshVisual(visual);
		// A null image from getBackgroundImage is passed through unchanged when the model has no
		// drop image.
		getVisual().setArrowImage(getBackgroundImage());
		getVisual().setBackgroundPaint(FxStyleUtils.toColor(getTargetTransform().getBackgroundColor()));
		getVisual().setSelectedTextPaint(FxStyleUtils.toColor(getTargetTransform().getForegroundColor()));
		getVisual().refreshStyle();
	}
	
	@Override
	public void applyBackground(Region r, BackgroundStyle background) {
		super.applyBackground(r, background);
		// The inner pane may be absent, in which case only the base background applies.
		if(getVisual().getInnerPane() != null) {
			// Only fill type 1 with an EVCColor paints the inner pane in that colour; any other
			// fill type or colour type falls back to white.
			if(background.getFillType() == 1 && background.getColor() instanceof EVCColor) {
				getVisual().getInnerPane().setBackground(new Background(new BackgroundFill(
						FxStyleUtils.toColor(background.getColor()), null, null)));				
			}
			else {
				getVisual().getInnerPane().setBackground(new Background(new BackgroundFill(Color.WHITE, null, null)));				
			}
		}
	}
	
	/**
	 * Null when the widget has no drop image.
	 */
	protected Image getBackgroundImage() {
		if (getTargetTransform().getDropImage() != null) {
			return GefContext.getInstance().getModelIcon(getTargetTransform().getDropImage());
		}
		return null;
	}

	@Override
	public Object getContent() {
		return getTargetTransform();
	}

	@Override
	public ModelElement getTransform() {
		return getTargetTransform();
	}
}
