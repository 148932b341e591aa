package com.synezo.generator.context.requirements;

import com.synezo.generator.context.ContextModel;

import java.util.List;

/**
 * This class models the context for the context variables at the
 * requirements model.
 * 
 *
 */
public class ModelRequirement extends ContextModel {
    
	/**
	 * The fields are filled directly by RequirementsController rather than through setters; the
	 * getters below only expose them.
	 */
	protected transient String id;
	protected transient String name;
	protected transient String componentID;
	protected transient String screenID;
	protected transient String integratedWith;
	protected transient String integrationURL;
	protected transient String reqID;
	protected transient List<ModelRequirementItem> items;
	/**
	 * The controller sets this only together with componentID and screenID, so those ids are null
	 * while it is false.
	 */
	protected transient boolean hasComponent;
	protected transient boolean hasIntegration; // External
    
    /**
	 * Constructor by default. Similar to a call to super() from any child of
	 * Object class.
	 * It only should be called from a subclass while constructing.
	 *
	 */
    protected ModelRequirement() {
    	// This constructor is empty as we don't want to initialize the
    	// attributes if we are not going to use this object. The children
    	// of this class will initialize the values if they require.
	}
    
    /**
	 * Constructor by copy. It only should be called from a subclass while
	 * constructing.
	 * 
	 * @param requirement	Instance to copy its values.
	 */
	protected ModelRequirement(ModelRequirement requirement) {
		// Only id and name are copied. reqID, items, the other ids and both flags keep their
		// defaults of null or false.
		this.id = requirement.id;
		this.name = requirement.name;
	}
	
	// ==============================================
	// Getters
	// ==============================================
	
	public String getId() {
		return id;
	}
	
	public String getReqID() {
		return reqID;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Returns the list held by this object itself, so changes made by a caller affect this model.
	 */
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
		return componentID;
	}
	
	public String getScreenID() {
		return screenID;
	}
	
	public String getIntegratedWith() {
		return integratedWith;
	}
	
	public String getIntegrationURL() {
		return integrationURL;
	}
}
