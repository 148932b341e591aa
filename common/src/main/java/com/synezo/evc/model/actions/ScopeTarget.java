package com.synezo.evc.model.actions;

import com.synezo.prototyper.api.ui.event.ITarget;

/**
 * A navigation target that names a scope; it resolves to itself.
 */
public interface ScopeTarget extends ITarget {
}
