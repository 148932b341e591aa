package com.synezo.evc.model.actions;

import com.synezo.evc.model.actions.interfaces.ILinkedElement;

import java.util.List;

/**
 * An element that holds its linked elements directly.
 */
public interface AbstractContainer {

	List<ILinkedElement> getChildren();
}
