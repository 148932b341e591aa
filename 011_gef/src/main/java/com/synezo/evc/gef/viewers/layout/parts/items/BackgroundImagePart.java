package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.visuals.CustomComboView;
import com.synezo.evc.gef.viewers.layout.visuals.text.TextVisual;
import com.synezo.evc.model.actions.DropDownAttributeForm;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.ColorSpec;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.PaintUtils;

import javafx.scene.image.Image;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;

/**
 * Dropdown widget drawn with a custom combo view, with its own arrow image and paints.
 */
public class BackgroundImagePart extends ComboBoxPart<CustomComboView> {
	
	@Override
	public DropDownAttributeForm getTargetTransform() {
		return (DropDownAttributeForm) super.getTargetTransform();
	}
	
	@Override
	protected CustomComboView doCreateVisual() {
		return new CustomComboView(((LayoutViewer)getViewer()).getLayoutContext());
	}

	@Override
	public TextVisual getTextVisual() {
		return getVisual();
	}
	
	@Override
	protected void doRefreshVisual(CustomComboView visual) {
		super.doRefreshVisual(visual);
		getVisual().setArrowImage(getBackgroundImage());
		// Both values must be ColorSpec instances, or these casts fail.
		getVisual().setBackgroundPaint(PaintUtils.toJavaFxColor((ColorSpec) getTargetTransform().getBackgroundValue()));
		getVisual().setSelectedTextPaint(PaintUtils.toJavaFxColor((ColorSpec) getTargetTransform().getSelectedTextValue()));
		// The style is refreshed last, so it picks up the arrow and paints set above.
		getVisual().refreshStyle();
	}
	
	@Override
	public void applyBackground(Region r, BackgroundStyle background) {
		super.applyBackground(r, background);
		// The insets pane may be absent, in which case only the base background applies.
		if(getVisual().getTotalInsets() != null) {
			// Only fill type 1 with an EVCColor uses that color. Every other fill falls back to
			// white.
			if(background.getFillType() == 1 && background.getColor() instanceof EVCColor) {
				getVisual().getTotalInsets().setBackground(new Background(new BackgroundFill(
						PaintUtils.toJavaFxColor((EVCColor) background.getColor()), null, null)));				
			}
			else {
				getVisual().getTotalInsets().setBackground(new Background(new BackgroundFill(Color.WHITE, null, null)));				
			}
		}
	}
	
	/**
	 * Null when the widget has no background value.
	 */
	protected Image getBackgroundImage() {
		if (getTargetTransform().getBackgroundValue() != null) {
			return GefContext.getInstance().getModelIcon(getTargetTransform().getBackgroundValue());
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
