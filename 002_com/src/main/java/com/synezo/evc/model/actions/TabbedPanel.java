package com.synezo.evc.model.actions;

import com.synezo.prototyper.api.ui.event.ITarget;

import java.util.List;

/**
 * A panel made of tabs; its sub-items are its tabs with their contents.
 */
public interface TabbedPanel extends DelegatingContainer, ITarget {

	List<Tab> getTabs();
}
