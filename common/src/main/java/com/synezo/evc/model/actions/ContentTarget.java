package com.synezo.evc.model.actions;

import com.synezo.prototyper.api.ui.event.ITarget;

/**
 * A navigation target that names a content area; it resolves to itself.
 */
public interface ContentTarget extends ITarget {
}
