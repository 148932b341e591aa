package com.synezo.evc.model.actions;

import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;

/**
 * A component whose dimension style can lock its aspect ratio; its other side follows when one
 * side is resized.
 */
public interface AspectRatioComponent {

	ElementLookAndFeel getStyle();
}
