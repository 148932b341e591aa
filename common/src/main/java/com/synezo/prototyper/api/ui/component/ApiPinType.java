package com.synezo.prototyper.api.ui.component;

/**
 * Specifies how an element is pinned to its parent.
 */
public enum ApiPinType {
	
	/**
	 * The element is not pinned (that is, it scrolls with its parent)
	 */
	NONE,
	/**
	 * The component has a pin at its beginning (that is, at its top if the pin is horizontal, and at its left if the pin is vertical)
	 */
	BEGINNING,
	/**
	 * The component has a pin at its center (both vertically and horizontally, since it is the center!)
	 */
	CENTER,
	/**
	 * The component has a pin at its end (that is, at its bottom if the pin is horizontal, and at its right if the pin is vertical)
	 */
	END;

	/**
	 * Gives lowercase text, e.g. BEGINNING becomes "beginning". This string is used wherever the
	 * pin is written out.
	 */
	@Override
	public String toString()
	{
		return this.name().toLowerCase();
	}
}
