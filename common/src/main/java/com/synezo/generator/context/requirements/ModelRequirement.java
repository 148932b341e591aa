/*
 * Template view of one requirement, filled field by field by RequirementsController in the same
 * package and read back through the getters. The component, screen and canvas ids are parallel
 * comma-joined strings, where the n-th entries refer to the same linked item. hasComponent and
 * hasIntegration tell the template whether those strings hold anything.
 */
package com.synezo.generator.context.requirements;

import com.synezo.generator.context.ContextModel;

import java.util.List;

public class ModelRequirement extends ContextModel {

	protected transient String id;
	protected transient String name;
	protected transient String componentId;
	protected transient String screenId;
	protected transient String integratedWith;
	protected transient String integrationUrl;
	protected transient String reqId;
	protected transient String canvasId;
	protected transient List<ModelRequirementItem> items;
	protected transient boolean hasComponent;
	protected transient boolean hasIntegration;
	
	protected ModelRequirement () {
	}
	
	/**
	 * Copies only id and name. Every other field keeps its default (null or false), including the
	 * item list.
	 */
	protected ModelRequirement (final ModelRequirement other) {
		this.id = other.id;
		this.name = other.name;
	}
	
	public String getId() {
		return id;
	}
	
	public String getReqID() {
		return reqId;
	}
	
	public String getName() {
		return name;
	}
	
	public List<ModelRequirementItem> getItems() {
		return items;
	}
	
	public boolean getHasComponent() {
		return hasComponent;
	}
	
	public boolean getHasIntegration() {
		return hasIntegration;
	}
	
	public String getComponentID() {
		return componentId;
	}
	
	public String getScreenID() {
		return screenId;
	}
	
	public String getCanvasID() {
		return canvasId;
	}
	
	public String getIntegratedWith() {
		return integratedWith;
	}
	
	public String getIntegrationURL() {
		return integrationUrl;
	}
}
