package com.synezo.evc.model.actions;

import com.synezo.prototyper.api.ui.event.ITarget;

/**
 * A navigation target that stands for its source; it resolves to that source.
 */
public interface SourceReference extends ITarget {

	ITarget getSource();
}
