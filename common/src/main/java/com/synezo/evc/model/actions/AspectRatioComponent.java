package com.synezo.evc.model.actions;

import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;

/**
 * A component whose dimension style can lock its aspect ratio: when its container refreshes a
 * percentage-sized side, the other side follows at the old ratio.
 */
public interface AspectRatioComponent {

	ElementLookAndFeel getStyle();
}
