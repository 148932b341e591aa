package com.synezo.evc.model.actions;

import com.synezo.prototyper.api.ui.event.ITarget;

/**
 * A navigation target that is already an element; resolving it gives the target itself.
 */
public interface ElementTarget extends ITarget {
}
