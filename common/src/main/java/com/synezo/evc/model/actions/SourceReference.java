package com.synezo.evc.model.actions;

import com.synezo.prototyper.api.ui.event.ITarget;

/**
 * A target that stands in for its source: resolving it gives the source (a container instance
 * gives its tab panel).
 */
public interface SourceReference extends ITarget {

	ITarget getSource();
}
