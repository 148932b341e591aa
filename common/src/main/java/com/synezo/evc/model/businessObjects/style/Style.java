package com.synezo.evc.model.businessObjects.style;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Base style for components
 * 
 */
public abstract class Style extends ModelElement implements ILnFComponent {

	public Style() {}

	/**
	 * The base style has no shared instance
	 */
	public static Style getStyle() {
		// Static methods are hidden, not overridden, so Style.getStyle() always returns null.
		// Callers must name the concrete class to reach its shared instance.
		return null;
	}

	/**
	 * Does nothing in the base style
	 */
	public static void setStyle(Style newInstance) {
	}

	/**
	 * Get the style ID
	 * 
	 * @return Return the ID
	 */
	public String getId() {
		// The default id is the fully qualified class name. Every subclass shown here returns a
		// short lowercase id instead.
		return this.getClass().getName();
	}

	/**
	 * Tells whether the component is an input or not.
	 */
	public boolean isInput() {
		return false;
	}

	/**
	 * Get the name
	 * 
	 * @return Return the simple class name
	 */
	public String getName() {
		return this.getClass().getSimpleName();
	}
	
	public String getLocaleName() {
		// The locale name falls back to the id unless a subclass overrides it.
		return getId();
	}
}
