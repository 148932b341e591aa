/*
 * Carries one style rule for the mobile template: a selector, an ordered map of style properties,
 * and scroll-bar settings. MobileUtils in the same package writes the scroll fields directly
 * through their protected access, and the template reads them back through the getters. The
 * template name is fixed to "MobileRule" for every instance. Callers add and remove style entries
 * through add and remove, which quietly ignore null values and null keys.
 */
package com.synezo.generator.context.mobile;

import com.synezo.prototyper.api.ui.StyleProperty;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Data Transfer Object class that contains information for STG manipulation.
 * 
 */
public final class MobileRule {
	private static final String defaultTemplate = "MobileRule";
	protected final transient String template;
	protected transient String selector;
	/**
	 * LinkedHashMap keeps properties in the order they were first added. Re-adding an existing key
	 * changes its value but keeps its original position.
	 */
	protected final transient Map<StyleProperty, String> attributes;
	
	/**
	 * Left null until a MobileUtils method assigns a value such as "multi", "horizontal",
	 * "vertical" or "none".
	 */
	protected transient String direction;
	protected transient boolean showScrolls;
	protected transient boolean scrollRoundCorners;
	protected transient String scrollColor;
	protected transient String scrollOpacity;
	protected transient String scrollThickness;
	protected transient String scrollSpacing;
	
	public MobileRule(final String selector) {
		this.selector = selector;
		this.template = defaultTemplate;
		this.attributes = new LinkedHashMap<StyleProperty, String>();
	}
	
	public String get(final StyleProperty key) {
		return this.attributes.get(key);
	}

	/**
	 * A null value is skipped, so it can never overwrite or clear an existing entry. Use remove
	 * for that.
	 */
	public void add(final StyleProperty key, final String value) {
		if (value != null) {
			this.attributes.put(key, value);
		}
	}
	
	public void remove(final StyleProperty key) {
		if(key != null){
			this.attributes.remove(key);
		}	
	}

	public String getTemplate() {
		return template;
	}
	public String getSelector() {
		return selector;
	}
	public void setSelector(final String selector) {
		this.selector = selector;
	}
	/**
	 * Returns the live map, so changes made through it alter this rule.
	 */
	public Map<StyleProperty, String> getAttributes() {
		return attributes;
	}
	public String getDirection() {
		return direction;
	}
	public boolean getShowScrolls() {
		return showScrolls;
	}
	public boolean getScrollRoundCorners() {
		return scrollRoundCorners;
	}
	public String getScrollColor() {
		return scrollColor;
	}
	public String getScrollOpacity() {
		return scrollOpacity;
	}
	public String getScrollThickness() {
		return scrollThickness;
	}
	public String getScrollSpacing() {
		return scrollSpacing;
	}
	
}
