package com.synezo.evc.model.actions;

import com.synezo.evc.model.lookAndFeel.Property;

/**
 * A component whose style is held by a property of its own, which can be bound to a shared
 * style.
 */
public interface StylePropertyOwner {

	Property getStyleProperty();
}
