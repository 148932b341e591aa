package com.synezo.evc.igu.dialogs.events.actionCompos.changeStyle;

import com.synezo.evc.model.lookAndFeel.BackgroundStyle;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listener that controls whenever the background image has changed.
 */
class ImageChangeListener implements PropertyChangeListener {
	/**
	 * The style parameters composite to which this element is asociated.
	 */
	final StyleParametersStepComposite owner;

	/**
	 * Basic constructor.
	 * 
	 * @param composite the style parameters composite to which this element is asociated.
	 */
	ImageChangeListener(StyleParametersStepComposite composite) {
		owner = composite;
	}

	/**
	 * If the change affected the background image, changes the layout.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only a background image change triggers a relayout; other property changes are ignored.
		// layout(true, true) discards cached sizes and lays out every descendant, not just the
		// direct children.
		if (evt.getPropertyName().equals(BackgroundStyle.BackgroundProperties.P_IMAGE.getPropertyName())) {
			owner.relayoutSections();
		}
	}
}
