/*
 * Shows a label whose text, after the inherited styling on each refresh, is set from the target
 * only when the target is a TextBoxBase. Other targets leave the label text untouched. The label
 * visual is also the region that takes the background.
 */
package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.interfaces.ViewerBoundComposite;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.visuals.LabelVisual;
import com.synezo.evc.gef.viewers.layout.visuals.PeerStackPane;
import com.synezo.evc.model.actions.TextBoxBase;
import com.synezo.siteXmlDef.model.SpecificGraphicalLookProperty;
import com.synezo.util.beans.PropertyChangeEvent;

/**
 * Plain text label. The text is only taken from TextBoxBase targets.
 */
public class TextPart extends StyledVisualPart<LabelVisual> implements ViewerBoundComposite {
	@Override
	protected LabelVisual doCreateVisual() {
		return new LabelVisual();
	}	

	@Override
	protected void doRefreshVisual(LabelVisual visual) {
		super.doRefreshVisual(visual);
		
		if (getTargetTransform() instanceof TextBoxBase) {
			// getTextValue casts to TextBoxBase, so it relies on this check.
			visual.setText(getTextValue());
		}
	}
	
	@Override
	public void onPropertyChange(PropertyChangeEvent e) {
		super.onPropertyChange(e);
	}

	@Override
	public LabelVisual getVisual() {
		return super.getVisual();
	}
 
	@Override
	public PeerStackPane getBackgroundRegion() {
		// The label is itself a PeerStackPane, so the whole visual takes the background rather
		// than an inner pane.
		return getVisual();
	}
	
	/**
	 * Requires the target to be a TextBoxBase. It is only called under that check.
	 */
	private String getTextValue() {
		if (((TextBoxBase) getTargetTransform()).getInteractions() != null) {
			if (((TextBoxBase) getTargetTransform()).getInteractions().getProperties().contains(SpecificGraphicalLookProperty.P_VALUE)) {
				return (((TextBoxBase) getTargetTransform()).getText());
			}
		}
		return (((TextBoxBase) getTargetTransform()).getText());
	}
}
