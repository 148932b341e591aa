/*
 * Keeps one observable visibility flag per element, created on first access and seeded from the
 * element's own GraphicalLook visibility. setFlag, isFlagSet and visibleProperty all go through
 * getOrCreateProperty, so callers binding to the property share one instance per element. After
 * creation the element's own visibility is not read again until reset empties the map.
 */
package com.synezo.evc.gef.models;

import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.HashMap;

import javafx.beans.property.SimpleBooleanProperty;

/**
 * Model to retrieve/modify visibility status of {@link ModelElement}
 *
 */
public class VisibilityModel extends ElementStateHelper {

	private HashMap<ModelElement, SimpleBooleanProperty> visibilityProperties;

	public VisibilityModel() {
		this.visibilityProperties = new HashMap<>();
	}

	@Override
	public void setFlag(ModelElement element, boolean visible) {
		SimpleBooleanProperty property = visibilityProperties.get(element);
		// Every element passed in must be a GraphicalLook, since the cast runs even when a
		// property already exists.
		property = getOrCreateProperty(element, ((GraphicalLook) element).isVisible(), property);

		property.set(visible);

		// The property is set before the element is notified, so "visibleChanged" listeners see
		// the new value; the notice is sent even when the value did not change.
		element.notifyChange("visibleChanged", null, null);
	}

	/**
	 * True only for elements accessed through this model since the last reset.
	 */
	protected boolean hasVisibility(ModelElement element) {
		return this.visibilityProperties.containsKey(element);
	}

	@Override
	public boolean isFlagSet(ModelElement element) {
		SimpleBooleanProperty property = visibilityProperties.get(element);
		property = getOrCreateProperty(element, ((GraphicalLook) element).isVisible(), property);

		return property.get();
	}

	public SimpleBooleanProperty visibleProperty(ModelElement element) {
		SimpleBooleanProperty property = visibilityProperties.get(element);
		property = getOrCreateProperty(element, ((GraphicalLook) element).isVisible(), property);

		return property;
	}

	private SimpleBooleanProperty getOrCreateProperty(ModelElement element, boolean defaultVisibility, SimpleBooleanProperty property) {
		if(property == null) {
			property = new SimpleBooleanProperty(defaultVisibility);
			visibilityProperties.put(element, property);
		}

		return property;
	}

	@Override
	public void reset() {
		// Properties handed out earlier drop out of the map; the next access creates a fresh one
		// from the element's visibility.
		visibilityProperties.clear();
	}
}
