/*
 * Represents one version of a requirement: a version number and date, a parent requirement, a
 * legend category, a text value per named field seeded from the manager model, and a list of link
 * stores whose owners are components or scenarios. Fixed fields are read and written by name
 * through the field map. The IRequirement getters expose these fields together with URLs built
 * from the links and the parent's project. matchesFilter applies a filter's criteria one after
 * another and stops at the first failure. addLink registers this object with each owner and, for
 * action components, with their canvas, so canvas change events come back through handleChange and
 * are re-fired to this object's listeners.
 */
package com.synezo.siteXmlDef.Gui.model.requirements;

import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.prototyper.api.IComponent;
import com.synezo.prototyper.api.requirement.IRequirement;
import com.synezo.prototyper.api.requirement.IRootRequirement;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.legend.ILegendCategory;
import com.synezo.siteXmlDef.Igu.model.comments.CommentParentFilterEnum;
import com.synezo.siteXmlDef.model.ManagedLookElement;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.model.LegendHolder;
import com.synezo.siteXmlDef.model.RequirementStore;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.util.datamanage.ComponentUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField.AUTHOR;
import static com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField.COMMENTS;
import static com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField.DESCRIPTION;
import static com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField.FIT_CRITERIA;
import static com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField.JUSTIFICATION;
import static com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField.NAME;
import static com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField.SOURCE;
import static com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField.TEST;

public class Requirement2 extends ModelElement implements LegendHolder,IRequirement, PropertyChangeListener {

    // version requirement
    private double version;
    /**
     * Date of this version; copy clones it, while the date filter in matchesFilter reads the
     * parent's date instead.
     */
    private Date date;
    // parent requirement
    private Requirement parent;

	/**
	 * Ordered links; the first one alone drives getFirstLink, getApiComponent and
	 * getApiComponentUuid, while the plural API getters walk all of them.
	 */
	private List<RequirementStore> links;

	private LegendItem legendCategory;

	/**
	 * Integration tool and URL start empty rather than null and are copied as plain strings.
	 */
	private String integrationTool = "";
    private String integrationUrl = "";
	
    /**
     * Field values keyed by field name; addField, renameField and loadFields keep each key equal
     * to its FieldValue's name.
     */
    private HashMap<String, FieldValue> fieldValues = new HashMap<>();


    /**
     * The date is stored by reference, unlike copy, which clones it; the field map is built from
     * the model's field list as it stands now.
     */
    public Requirement2(RequirementsManagerModel model, double vers, Date date) {
        if (vers != 0)
           this.version = vers;
        else this.version = 0;
        this.date = date;
        links = new ArrayList<>();
        this.loadFields(model);
    }

    /**
     * Starts at version 0 dated now with no parent; a parent must be set before copy, the URL
     * builders, getApiScenariosURL or the code and date filters are used, since they dereference
     * it.
     */
    public Requirement2(RequirementsManagerModel model) {
        version = 0;
        date = new Date();
        parent = null;
        links =  new ArrayList<>();
        this.loadFields(model);
    }

    /**
     * Adds an empty value; an existing field of the same name is replaced and its value is lost.
     */
    protected void addField(String fieldName) {
        FieldValue newField = new FieldValue(fieldName, "");
        fieldValues.put(fieldName, newField);
    }

    /**
     * Returns the removed FieldValue, or null when no field had that name.
     */
    protected FieldValue removeField(String fieldName) {
        FieldValue field = fieldValues.get(fieldName);
        fieldValues.remove(fieldName);
        return field;
    }

    /**
     * oldName must exist, otherwise field is null and setName throws a NullPointerException; the
     * same FieldValue object moves to the new key, so its value is kept and any field already
     * under newName is overwritten.
     */
    protected void renameField(String oldName, String newName) {
        FieldValue field = fieldValues.get(oldName);
        fieldValues.remove(oldName);

        field.setName(newName);
        fieldValues.put(newName, field);
    }

    /**
     * Returns a new list, so callers may change it without touching the map, though the FieldValue
     * objects are shared; order follows the HashMap, not the model.
     */
    public List<FieldValue> getFields(){
        return new ArrayList<>(fieldValues.values());
    }

    public FieldValue getField(String fieldName) {
        return fieldValues.get(fieldName);
    }

    /**
     * The fixed field must be present in the map; a missing one makes getField return null and
     * this throws a NullPointerException. setFieldValue has the same precondition.
     */
    public String getFieldValue(RequirementFixField field) {
        return getField(field.getName()).getValue();
    }

    public void setFieldValue(RequirementFixField field, String value) {
        getField(field.getName()).setValue(value);
    }

    /**
     * Each prototype field gets an empty value; a repeated name keeps just one entry.
     */
    private void loadFields(RequirementsManagerModel model){
        for (RequirementField prototypeField : model.getFields()) {
            FieldValue newField = new FieldValue(prototypeField.getName(), "");
            fieldValues.put(prototypeField.getName(), newField);
        }
    }

	public double getVersion() {
        return version;
    }

    public void setVersion(double version) {
        this.version = version;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Requirement getParent() {
        return parent;
    }

    public void setParent(Requirement parent) {
        this.parent = parent;
    }

	/**
	 * Always returns the empty string for this version object.
	 */
	@Override
	public String getId() {
		return "";
	}
	
	public RequirementStore getFirstLink() {
		if (!links.isEmpty())
			return links.get(0);
		else return null;
	}
	
	/**
	 * Returns the live list, so changes made by the caller alter this requirement's links
	 * directly.
	 */
	public List<RequirementStore> getLinks(){
		return links;
	}
	
	/**
	 * Null is ignored. Besides storing the link, it registers this requirement with the link's
	 * owner and, when the owner is an ActionComponent with an action type, subscribes to that
	 * type's canvas so its events reach handleChange; the owner must be non-null.
	 */
	public void addLink(RequirementStore link){
		if (link != null) {
			links.add(link);
			link.getOwner().addRequirement(this);
			if(link.getOwner() instanceof ActionComponent && 
					((ActionComponent) link.getOwner()).getActionType()!= null){
				((ActionComponent)link.getOwner()).getActionType().getCanvas().addListener((PropertyChangeListener) this);
			}
		}
	}
	/**
	 * Only the upper bound is checked: an index past the end yields null, but a negative index
	 * reaches ArrayList.get and throws IndexOutOfBoundsException.
	 */
	public RequirementStore getLink(int i) {
		if (links.size()-1 >= i) {
			return links.get(i);
		}
		return null;
	}
	
	/**
	 * Removes the first equal entry only; it does not unregister from the owner or canvas the way
	 * addLink registers.
	 */
	public void removeLink(RequirementStore link) {
		links.remove(link);
	}
	
	/**
	 * Keeps its own list, so later changes to the argument do not show here; owners are not told
	 * about these links as addLink tells them.
	 */
	public void setLinks(List<RequirementStore> links) {
		this.links = new ArrayList<RequirementStore>(links);
	}
	
	/**
	 * Needs a parent whose model supplies the initial fields. Values are then overwritten entry by
	 * entry from this object, so fields missing from the model are copied too. The date is cloned,
	 * the links list is new but its stores are shared, and setLegend adds one more legend
	 * reference for the copy.
	 */
	public Requirement2 copy() {
		Requirement2 copy = new Requirement2(this.getParent().getModel());
		for (Map.Entry<String, FieldValue> e : fieldValues.entrySet()) {
			copy.fieldValues.put(e.getKey(), new FieldValue(e.getKey(), e.getValue().getValue()));
		}

		copy.setDate((Date)date.clone());
		copy.setVersion(version);
		copy.setParent(parent);
		copy.setLegend(legendCategory);
		copy.setLinks(links);
		copy.setApiIntegrationTool(integrationTool);
		copy.setApiIntegrationURL(integrationUrl);

		return copy;
	}

	
	@Override
	public LegendItem getLegend() {
		return legendCategory;
	}

	@Override
	public void setLegend(LegendItem legend) {
		// Null clears the category without any call; a non-null legend gets this holder added as a
		// reference before it is stored.
		if (legend != null) (legend).addReference((LegendHolder) this);
		this.legendCategory = legend;
	}
	
	/**
	 * Looks up the filter text under the field's name; missing or empty text passes. Otherwise the
	 * test is a case-insensitive substring match, e.g. filter "log" matches the value "User
	 * Login". The field itself must exist in the map.
	 */
	private boolean matchesField(RequirementFixField field, HashMap <String, String> attributesForA) {
		String textFind = "";

		if (attributesForA.containsKey(field.getName())) {
			textFind = attributesForA.get(field.getName());
		}

		if (!textFind.isEmpty()) {
			return this.getFieldValue(field).toLowerCase().contains(textFind.toLowerCase());
		}
		return true;
	}
	
	/**
	 * Returns the empty string for an unknown field name instead of throwing, unlike
	 * getFieldValue.
	 */
	private String fieldValue(String fieldName) {
		return fieldValues.containsKey(fieldName) ? fieldValues.get(fieldName).getValue(): "";
	}
	
	/**
	 * Checks each criterion in turn, returns false at the first one that fails and true only when
	 * all pass; an absent or empty criterion is skipped.
	 */
	public boolean matchesFilter (RequirementFilter filter) {
			
		HashMap <String, String> attributesForA = filter.getIncludeAttributes();
		
		String rCode= "";

		if (attributesForA.containsKey(ColumnType.CODE.getTitle())) {
			rCode = attributesForA.get(ColumnType.CODE.getTitle());
		}
		// The code is compared exactly against the parent's code, so the parent must be set when a
		// code filter is given.
		if (!rCode.isEmpty()) {
			if (!rCode.equals(this.parent.getCode()))
				return false;
		}
			
		String rVersion="";

		if (attributesForA.containsKey(ColumnType.VERSION.getTitle())) {
			rVersion = attributesForA.get(ColumnType.VERSION.getTitle());
		}
		// Substring test on the decimal text of the version: version 2.0 becomes "2.0", so filter
		// "2" matches it, as it would also match 12.0.
		if (!rVersion.isEmpty()) {
			if (!Double.toString(this.getVersion()).contains(rVersion) )
				return false;
		}

		boolean dateFlag = false;
		Date startDate = filter.getStartDate();
		Date endDate = filter.getEndDate();
		Date requirementDate = this.parent.getDate();
		// Both bounds are exclusive and the parent's date is tested; e.g. with a start equal to
		// that date, after returns false and the requirement is dropped.
		if (startDate != null || endDate != null) {
			if (startDate != null && endDate == null) {
				dateFlag = requirementDate.after(startDate);
			}else if (startDate == null && endDate != null) {
				dateFlag = requirementDate.before(endDate);
			}else if (startDate != null && filter.getEndDate() != null) {
				dateFlag = requirementDate.after(startDate) && requirementDate.before(endDate);
			}
			if (!dateFlag) return false;
		}

		boolean comFlag = true;
		String relComp = "";
		if (attributesForA.containsKey(ColumnType.RELATED_COMPONENT.getTitle())){
			relComp = attributesForA.get(ColumnType.RELATED_COMPONENT.getTitle());
		}

		// Every linked owner's display name must contain the text, ignoring case; one non-matching
		// link, or no links at all, excludes the requirement.
		if (!relComp.isEmpty()){
			if (links.size() <= 0) return false;
			for (RequirementStore r:this.links) {
				comFlag = comFlag && r.getOwner().getDisplayName().toLowerCase().contains(relComp.toLowerCase());
			}
			if (!comFlag) return false;
		}

		// The eight fixed text fields are each tested the same way by matchesField.
		if (!matchesField(RequirementsManagerModel.RequirementFixField.NAME, attributesForA)) return false;
		if (!matchesField(AUTHOR, attributesForA)) return false;
		if (!matchesField(SOURCE, attributesForA)) return false;
		if (!matchesField(DESCRIPTION, attributesForA)) return false;
		if (!matchesField(JUSTIFICATION, attributesForA)) return false;
		if (!matchesField(COMMENTS, attributesForA)) return false;
		if (!matchesField(FIT_CRITERIA, attributesForA)) return false;
		if (!matchesField(TEST, attributesForA)) return false;

		boolean parentFlag = true;
		// Every link must fit the selected parent kind, and the first link that does not makes the
		// method return false. With no links at all, only the ALL choice lets the requirement
		// through.
		if (filter.getParentFilter() != null) {
			 if (links.size() > 0) {
			 	for (RequirementStore req: links) {
			 		ManagedLookElement el = req.getOwner();
			 		switch (filter.getParentFilter()) {
						case SCREEN:
							// A link counts as on a screen when its owner is a screen or belongs
							// through its action type to a screen canvas; a template canvas counts
							// only if it lists at least one screen, and a master canvas is
							// rejected when its instance list is empty.
							if(el instanceof ScreenAction
									|| (el instanceof ActionComponent && ((ActionComponent)el).getActionType() != null && (((ActionComponent)el).getActionType().getCanvas()) instanceof ScreenAction))
							{
								parentFlag = true;
							} else if (el instanceof ActionComponent && ((ActionComponent)el).getActionType() != null && (((ActionComponent)el).getActionType().getCanvas()) instanceof TemplateAction) {
								if (!((TemplateAction) ((ActionComponent)el).getActionType().getCanvas()).getScreens().isEmpty()) {
									parentFlag = true;
								} else {
									return false;
								}
							} else if (el instanceof ActionComponent && ((ActionComponent)el).getActionType() != null && (((ActionComponent)el).getActionType().getCanvas()) instanceof CustomComponent) {
								// Masters without an instance list are accepted
								if (((CustomComponent)((ActionComponent)el).getActionType().getCanvas()).getInstances() != null) {
									if (!((CustomComponent)((ActionComponent)el).getActionType().getCanvas()).getInstances().isEmpty()) {
										parentFlag = true;
									} else {
										return false;
									}
								}
							} else {
								return false;
							}
							break;
						case TEMPLATE:
							// The template, master and scenario cases accept the owner itself or
							// an ActionComponent whose canvas is of that kind.
							if(
									(el instanceof ActionComponent && ((ActionComponent)el).getActionType() != null && (((ActionComponent)el).getActionType().getCanvas()) instanceof TemplateAction)
									|| el instanceof TemplateAction

										)
							{
								parentFlag = true;
							} else {
								return false;
							}
							break;
						case MASTER:
							if(
									(el instanceof ActionComponent && ((ActionComponent)el).getActionType() != null && (((ActionComponent)el).getActionType().getCanvas()) instanceof CustomComponent)
											|| el instanceof CustomComponent
											)
							{
								parentFlag = true;
							} else {
								return false;
							}
							break;
						case SCENARIO:
							if( (el instanceof ActionComponent && ((ActionComponent)el).getActionType() != null && (((ActionComponent)el).getActionType().getCanvas() instanceof Scenario))
									|| el instanceof Scenario) {
								parentFlag = true;
							} else {
								return false;
							}
							break;
						// Any other enum value, ALL included, accepts every link.
						default:
							parentFlag = true;
							break;


					}
				}
			 }
			 if (links.size() == 0 && !filter.getParentFilter().equals(CommentParentFilterEnum.ALL)){
			 	 return false;
			 }
		}

		if (filter.getText() != null){
			if (filter.getText() != "All") {
				if (!(this.getFieldValue(RequirementFixField.TYPE).toLowerCase().equalsIgnoreCase(filter.getText()))){
					return false;
				}
			}
		}


		boolean excFlag = false;
		if (filter.getExcludeAttributes().size() > 0) {
			for (Map.Entry<String, String> entry: filter.getExcludeAttributes().entrySet()) {
				excFlag = excFlag || this.fieldValue(entry.getKey()).toLowerCase().contains(entry.getValue().toLowerCase());
				if (!excFlag) return false;
			}
		}

		String typeFilter="";
		if (attributesForA.containsKey(RequirementsManagerModel.RequirementFixField.CATEGORY.getName())) {
			typeFilter = attributesForA.get(RequirementsManagerModel.RequirementFixField.CATEGORY.getName());
		}
		// A category filter needs a legend category, so a requirement without one is excluded;
		// otherwise the category's API value must contain the text, ignoring case.
		if (!typeFilter.isEmpty()) {
			if (this.getApiCategory() == null) return false;
			if (!((Boolean) this.getApiCategory().getApiValue().toLowerCase().contains(typeFilter.toLowerCase())))
				return false;
		}

		return true;
	}
	
	/**
	 * Any property name other than the two below is ignored.
	 */
	@Override
	public void handleChange(PropertyChangeEvent change) {
		// Forward refresh and ID change events to this requirement's listeners
		if (change.getPropertyName().equals("_refresh_properties")){
			firePropertyChange("_refresh_properties", this, null);
		}else if (change.getPropertyName().equals("_changeID")){
			firePropertyChange("_changeID", this, null);;
		}

	}

	//API FUNCTIONS

	@Override
	public String getApiAuthor() {
		return getFieldValue(AUTHOR);
	}

	/**
	 * The code belongs to the parent; without one the empty string is returned.
	 */
	@Override
	public String getApiCode() {
		if (getApiParent() != null) {
			return getApiParent().getApiCode();
		}else return "";
	}

	@Override
	public String getApiComments() {
		return getFieldValue(COMMENTS);
	}

	/**
	 * Only the first link counts; its owner is returned through ComponentUtils.resolveTarget when
	 * it is a canvas component, otherwise null.
	 */
	@Override
	public com.synezo.prototyper.api.ui.component.ICanvasComponent getApiComponent() {
		if (links.size() > 0){
			ManagedLookElement comp = links.get(0).getOwner();
			if (comp instanceof ICanvasComponent)
				return (ICanvasComponent) ComponentUtils.resolveTarget((com.synezo.prototyper.api.ui.event.ITarget)
						(com.synezo.prototyper.api.ui.component.ICanvasComponent) comp);
			else return null;
		}
		return null;
	}

	/**
	 * Links whose owner is not a canvas component, such as scenarios, are skipped, so the list may
	 * be shorter than the links.
	 */
	@Override
	public List<com.synezo.prototyper.api.ui.component.ICanvasComponent> getApiComponents() {
		List<com.synezo.prototyper.api.ui.component.ICanvasComponent> components = new ArrayList<>();
		for (RequirementStore link: links){
			ManagedLookElement comp = link.getOwner();
			if (comp instanceof ICanvasComponent){
				components.add((ICanvasComponent) ComponentUtils.resolveTarget((com.synezo.prototyper.api.ui.event.ITarget)(
					com.synezo.prototyper.api.ui.component.ICanvasComponent) comp));
			}
		}
		return components;
	}

	@Override
	public Date getApiDate() {
		return date;
	}

	@Override
	public String getApiDescription() {
		return getFieldValue(DESCRIPTION);
	}

	@Override
	public String getApiFitCriteria() {
		return getFieldValue(FIT_CRITERIA);
	}

	@Override
	public String getApiJustification() {
		return getFieldValue(JUSTIFICATION);
	}

	@Override
	public String getApiName() {
		return getFieldValue(RequirementsManagerModel.RequirementFixField.NAME);
	}

	@Override
	public IRootRequirement getApiParent() {
		return parent;
	}

	@Override
	public String getApiSource() {
		return getFieldValue(SOURCE);
	}

	@Override
	public String getApiTest() {
		return getFieldValue(TEST);
	}

	@Override
	public String getApiType() {
		return getFieldValue(RequirementFixField.TYPE);
	}

	@Override
	public Double getApiVersion() {
		return version;
	}

	@Override
	public ILegendCategory getApiCategory() {
		return legendCategory;
	}

	/**
	 * Both lookups return the empty string for an unknown name, so a blank value and a missing
	 * field look the same.
	 */
	@Override
	public String getApiCustomFieldValue(String name) {
		return fieldValues.containsKey(name) ? fieldValues.get(name).getValue() : "";
	}

	@Override
	public String getApiFieldValue(String name) {
		return fieldValues.containsKey(name) ? fieldValues.get(name).getValue() : "";
	}

	/**
	 * Uses only the first link; no links or a null owner give the empty string.
	 */
	@Override
	public String getApiComponentUuid() {
		if (links.size() > 0){
			ManagedLookElement comp = links.get(0).getOwner();
			return comp != null ? comp.getUuid() : "";
		}else return "";
	}

	@Override
	public List<String> getApiComponentsUuids() {
		List<String> componentsUuids = new ArrayList<>();
		for (RequirementStore link: links){
			ManagedLookElement component = link.getOwner();
			if (component != null) componentsUuids.add(component.uuid);
		}
		return componentsUuids;
	}

	/**
	 * The URL points at the first linked component, or at a scenario when the first link's owner
	 * is not a canvas component.
	 */
	@Override
	public String getApiComponentURL(String projectURL) {
		return buildComponentUrl(getApiComponent(), projectURL);
	}

	@Override
	public List<String> getApiComponentsURL(String projectURL) {
		List<String> componentsUrls = new ArrayList<>();
		for (com.synezo.prototyper.api.ui.component.ICanvasComponent component: getApiComponents()){
			componentsUrls.add(buildComponentUrl(component, projectURL));
		}
		return componentsUrls;
	}

	/**
	 * Builds the same paths as getApiComponentsURL but without the requirement and element ids.
	 */
	public List<String> getApiScreensURL(String projectURL){
		List<String> screensUrls = new ArrayList<>();
		for (com.synezo.prototyper.api.ui.component.ICanvasComponent component: getApiComponents()){
			screensUrls.add(buildScreenUrl(component, projectURL));
		}
		return screensUrls;
	}

	/**
	 * Each scenario id is matched against the project's scenarios and the first match builds the
	 * URL; ids with no matching scenario add nothing.
	 */
	@Override
	public List<String> getApiScenariosURL(String projectURL) {
		EVCProjectModel project = getParent().getModel().getProject();
		List<String> scenariosUrls = new ArrayList<>();
		// Por cada scenario ID
		for (String scenarioId: getApiScenariosIDs()){
			// Iterar en la lista de escenarios del proyecto
			for (com.synezo.prototyper.api.scenario.IScenario scenario: project.getApiScenarios()){
				// Si encontramos un escenario cuyo ID esté contenido en los del escenario
				// Construimos la PATH y la colocamos en la lista.
				if (scenario.getApiId().equals(scenarioId)){
					scenariosUrls.add(buildScenarioUrl(scenario, projectURL));
					break;
				}
			}
		}
		return scenariosUrls;
	}

	/**
	 * Starts from a screens path built on the project id. A non-null component always counts as
	 * found, and its canvas kind picks screens, templates or masters; any other canvas kind keeps
	 * the starting path. Without a component, the first link's uuid is looked up among the
	 * scenarios only when the simulation settings include them. Returns the empty string when
	 * nothing is found.
	 */
	private String buildComponentPath(com.synezo.prototyper.api.ui.component.ICanvasComponent component){
		EVCProjectModel project = getParent().getModel().getProject();
		boolean found = false;
		String path = "/screens/" + project.getProject().getApiId();
		if (component != null){
			com.synezo.prototyper.api.ui.canvas.ICanvas canvas= component.getApiCanvas();
			found = true;
			if (canvas instanceof ScreenAction)
				path = "/screens/" + canvas.getApiId();
			else if (canvas instanceof TemplateAction)
				path = "/templates/" +  canvas.getApiId();
			else if (canvas instanceof CustomComponent)
				path = "/masters/" + canvas.getApiId();
		} else {
			if (project.getApiSimulationSettings().hasApiIncludeScenarios()) {
				String componentId = getApiComponentUuid();
				if (componentId != null && !componentId.isEmpty()){
					for (com.synezo.prototyper.api.scenario.IScenario scenario: project.getApiScenarios()){
						if (scenario.getApiId().equals(componentId)){
							found = true;
							path = "/scenarios/" + componentId;
							break;
						}
					}
				}
			}
		}
		if (found) return path;
		else return "";
	}

	/**
	 * Needs a non-empty project string and a scenario with a non-empty id; otherwise the path
	 * stays empty.
	 */
	private String buildScenarioPath(com.synezo.prototyper.api.scenario.IScenario scenario, String projectTest){
		String path = "";
		if (projectTest != null &&
			!projectTest.isEmpty() &&
			scenario != null){

			String scenarioId = scenario.getApiId();

			if (scenarioId != null && !scenarioId.isEmpty()){
				path = "/scenarios/" + scenarioId;
			}
		}
		return path;
	}

	/**
	 * Joins the project and path with "#", e.g. project P and screen S1 give P#/screens/S1.
	 */
	private String buildScreenUrl(com.synezo.prototyper.api.ui.component.ICanvasComponent component, String project){
		String componentPath = buildComponentPath(component);
		if (project != null && !project.isEmpty() && componentPath != "") {
			return project+ "#" + componentPath;
		}else{
			return "";
		}
	}

	/**
	 * E.g. project P, scenario SC and parent uuid U give P#/scenarios/SC!reqIDU; the parent must
	 * be set.
	 */
	private String buildScenarioUrl(com.synezo.prototyper.api.scenario.IScenario scenario, String project){
		String path = buildScenarioPath(scenario, project);
		if (project != null && !project.isEmpty() && path != ""){
			return project + "#" + path + "!reqID" + this.getParent().getUuid();
		} else return "";
	}

	/**
	 * E.g. project P, component C on screen S1 and parent uuid U give
	 * P#/screens/S1!reqIDU&elemID=C.
	 */
	private String buildComponentUrl(com.synezo.prototyper.api.ui.component.ICanvasComponent component, String project){
		String path = buildComponentPath(component);
		if (project != null && !project.isEmpty() && path != ""){
			// A scenario link has no component, so no element id is added
			return project + "#" + path + "!reqID" + this.getParent().getUuid()
					+ (component != null ? "&elemID=" + component.getApiId() : "");
		} else return "";
	}

	@Override
    public String getApiIntegrationTool() {
    	return integrationTool;
    }

    @Override
    public String getApiIntegrationURL() {
    	return integrationUrl;
    }

	@Override
	public void setApiIntegrationTool(String integrationTool) {
		this.integrationTool = integrationTool;
	}

	@Override
	public void setApiIntegrationURL(String integrationURL) {
		this.integrationUrl = integrationURL;
	}

	/**
	 * The uuids gathered here are what getApiScenariosURL matches against the project's scenario
	 * ids.
	 */
	public List<String> getApiScenariosIDs(){
		List<String> scenarios = new ArrayList<>();
		// Por cada link del requirement
		for (RequirementStore link: links){
			// Si NO es componente, entonces es un escenario.
			if (!(link.getOwner() instanceof IComponent)){
				scenarios.add(link.getOwner().getUuid());
			}
		}
		return scenarios;
	}

	/**
	 * Delegates to copy, so it never throws CloneNotSupportedException, but it does need a parent.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

    /* The names the requirement loader uses for the members above. */
    public void setFixField(RequirementFixField field, String value) {
        setFieldValue(field, value);
    }

    public double getNumber() {
        return getVersion();
    }

    public LegendItem getCategory() {
        return getLegend();
    }

    public void setCategory(LegendItem category) {
        setLegend(category);
    }

    public List<RequirementStore> getRequirementStores() {
        return getLinks();
    }

    public void setRequirementStores(List<RequirementStore> stores) {
        setLinks(stores);
    }

    public void addRequirementStore(RequirementStore store) {
        addLink(store);
    }

    public List<FieldValue> getFieldValues() {
        return getFields();
    }

    public void setRequirement(Requirement requirement) {
        setParent(requirement);
    }

    /** The comment a version carries, if any; a new version has none. */
    private com.synezo.siteXmlDef.Igu.model.comments.Comment comment;

    public com.synezo.siteXmlDef.Igu.model.comments.Comment getComment() {
        return comment;
    }
}
