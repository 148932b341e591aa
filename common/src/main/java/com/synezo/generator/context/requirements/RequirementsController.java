/*
 * Builds the requirements tree as an HTML string. canExecute accepts a run only when the project
 * filter allows requirements, the REQUIREMENTS property is on, and the prototype has at least one
 * requirement. generate writes nothing; the output comes only from generateAsString. That method
 * turns each root requirement's active version into a ModelRequirement, holding escaped default
 * and custom field items, integration data, and comma-joined links to components and scenarios. It
 * then renders them all through the "RequirementsTree" template with a CompressedHtmlOutput
 * strategy.
 */
package com.synezo.generator.context.requirements;

import com.synezo.generator.application.ApplicationContext;
import com.synezo.generator.context.ContextController;
import com.synezo.generator.context.ControllerUtils;
import com.synezo.generator.engine.GeneratorException;
import com.synezo.generator.engine.output.CompressedHtmlOutput;
import com.synezo.generator.engine.output.TemplateOutput;
import com.synezo.generator.utils.PropertyType;
import com.synezo.prototyper.api.requirement.IRequirement;
import com.synezo.prototyper.api.requirement.IRootRequirement;
import com.synezo.prototyper.api.scenario.IScenario;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.safety.Safelist;
import org.stringtemplate.v4.ST;

public class RequirementsController extends ContextController {

	private final static String treeTemplateName = "RequirementsTree";
	private final static String nodesKey = "nodes";
	private static final String templateGroupPath = "com/synezo/generator/context/requirements/Requirements.stg";
	/**
	 * Index i ties each label to the i-th check in addDefaultFields. The labels serve both as the
	 * names matched against the prototype's visible default fields and as the item titles.
	 */
	private static final String[] fieldLabels = new String[] {"Author", "Name", "Type", "Source", "Comments", "Description", "Justification", "Fit criteria", "Test"};

	public RequirementsController(final ApplicationContext context) {
		super(context);
	}

	@Override
	protected String getGroupURL() {
		return templateGroupPath;
	}
	
	@Override
	protected TemplateOutput getOutputStrategy() {
		final Boolean prettify = context.getProperty(Boolean.class, PropertyType.PRETTIFY);
		final Boolean appendJs = context.getProperty(Boolean.class, PropertyType.APPENDJS);
		
		return new CompressedHtmlOutput(prettify, appendJs);
	}

	@Override
	public boolean canExecute() {
		final Boolean requirementsEnabled = context.getProperty(Boolean.class, PropertyType.REQUIREMENTS);
		// The check short-circuits: when the filter excludes requirements, neither the property
		// nor the requirement list is consulted. A null REQUIREMENTS property would throw when
		// unboxed.
		if ((context.getProjectFilter() != null && !context.getProjectFilter().includesRequirements()) ||	
			!requirementsEnabled || 
			prototype.getApiRequirements().size() <= 0) {
			return false;
		}
		
		return true;
	}

	@Override
	public void generate() throws GeneratorException {
		// Produces no file. The tree is obtained only by calling generateAsString.
		return;
	}

	public String generateAsString() throws GeneratorException {

		final Boolean scenariosEnabled = context.getProperty(Boolean.class, PropertyType.SCENARIOS);
		
		List<ModelRequirement> ret = new ArrayList<ModelRequirement>();
		
		// The visible-field flags and the custom field list are computed once and reused for every
		// requirement.
		final Boolean[] visibleDefaultFields = filterVisibleDefaultFields(prototype.getApiVisibleDefaultRequirementFields());
		final List<String> visibleFields = prototype.getApiVisibleCustomRequirementFields();
		
		for (final IRootRequirement rootreq : prototype.getApiRequirements()) {
			final IRequirement activeReq = rootreq.getApiActiveVersion();
			
			final ModelRequirement requirement = new ModelRequirement();
			final List<ModelRequirementItem> items = new ArrayList<ModelRequirementItem>(); 

			// The display name is "code - name" and, unlike the item values, is not escaped.
			requirement.name = activeReq.getApiCode() + " - " + activeReq.getApiName();
			// A root requirement of either model generation (both are AbstractModels) gives its uuid.
			requirement.reqId = ((com.synezo.siteXmlDef.Igu.model.AbstractModel) rootreq).getUuid();

			addDefaultFields(visibleDefaultFields, activeReq, items);

			// Custom items follow the order of the visible custom field list. Both label and value
			// are escaped, and null or empty values are skipped.
			for (String customField: visibleFields){
				String fieldValue = activeReq.getApiCustomFieldValue(customField);
				
				if (fieldValue != null && !fieldValue.isEmpty()) {
					items.add(new ModelRequirementItem(escape(customField), escape(fieldValue)));
				}
			}

			// Without an integration tool, hasIntegration stays false and integratedWith and
			// integrationUrl stay null.
			if (activeReq.getApiIntegrationTool() != null && !activeReq.getApiIntegrationTool().isEmpty() ) {
				requirement.hasIntegration = true;
				requirement.integratedWith = activeReq.getApiIntegrationTool();
				requirement.integrationUrl = activeReq.getApiIntegrationURL();
			}
			
			final List<ICanvasComponent> components = activeReq.getApiComponents();
			final List<IScenario> linkedScenarios = prototype.getApiScenarios();
			
			// Starting from "" lets each entry be appended with a trailing comma, which is trimmed
			// once all links are added.
			requirement.componentId = "";
			requirement.screenId = "";
			requirement.canvasId = "";
					
			for (ICanvasComponent canvasComp : components) {
				if (canvasComp != null) {
					requirement.componentId += canvasComp.getApiId() + ",";
					// The screen id is taken from the component's canvas through
					// ControllerUtils.getID, after casting that canvas to ICanvasComponent.
					requirement.screenId += ControllerUtils.getID((ICanvasComponent) canvasComp.getApiCanvas()) + ",";
					requirement.canvasId += canvasComp.getApiCanvas().getApiName()  + ",";
				}
			}
			if ( scenariosEnabled ){
				// Each linked scenario id is searched for among the prototype's scenarios. On the
				// first match, "sc-" plus the id goes to the screen list, the plain id to the
				// component list and the scenario name to the canvas list. Ids with no matching
				// scenario add nothing.
				for (Iterator<String> it = activeReq.getApiScenariosIDs().iterator(); it.hasNext();){
						String scenarioId = it.next();
						for (Iterator<IScenario> it2= linkedScenarios.iterator(); it2.hasNext();){
								IScenario s = it2.next();
								if (s.getApiId().equals(scenarioId)){
										requirement.screenId += "sc-" + scenarioId + ",";
										requirement.componentId += scenarioId + ",";
										requirement.canvasId += s.getApiName()+ ",";
										break;
								}
						}
				}
			}
			// The three strings always grow together, so a non-empty componentId means all three
			// end in a comma. Example: components a and b give "a,b," which is trimmed to "a,b".
			// With no links, all stay "" and hasComponent stays false.
			if (!requirement.componentId.isEmpty()) {
				requirement.hasComponent = true;
				requirement.componentId = requirement.componentId.substring(0,requirement.componentId.length()-1);
				requirement.screenId = requirement.screenId.substring(0,requirement.screenId.length()-1);
				requirement.canvasId = requirement.canvasId.substring(0,requirement.canvasId.length()-1);
			}
			requirement.items = items;
			
			ret.add(requirement);
		}

		final ST template = templateGroup.getInstanceOf(treeTemplateName);
		
		template.add(nodesKey, ret);
		
		return outputWriter.render(template, outputStrategy);
	}
	
	/**
	 * Each of the nine values is escaped first, then added only if its flag is set and the escaped
	 * text is non-empty. Items therefore appear in the fixed fieldLabels order.
	 */
	private void addDefaultFields(Boolean[] visibleDefaultFields, IRequirement activeReq, List<ModelRequirementItem> items){
		final String author = escape(activeReq.getApiAuthor());
		if (visibleDefaultFields[0] && (author != null && !author.isEmpty())) {
			items.add(new ModelRequirementItem(fieldLabels[0], author));
		}
		
		final String name = escape(activeReq.getApiName());
		if (visibleDefaultFields[1] && (name != null && !name.isEmpty())) {
					items.add(new ModelRequirementItem(fieldLabels[1], name));
		}
		
		final String type = escape(activeReq.getApiType());
		if (visibleDefaultFields[2] && (type != null && !type.isEmpty())) {
			items.add(new ModelRequirementItem(fieldLabels[2], type));
		}
		
		final String source = escape(activeReq.getApiSource());
		if (visibleDefaultFields[3] && (source != null && !source.isEmpty())) {
				items.add(new ModelRequirementItem(fieldLabels[3], source));
		}
		
		final String comments = escape(activeReq.getApiComments());
		if (visibleDefaultFields[4] && (comments != null && !comments.isEmpty())) {
			items.add(new ModelRequirementItem(fieldLabels[4], comments));
		}
		
		final String description = escape(activeReq.getApiDescription());
		if (visibleDefaultFields[5] && (description != null && !description.isEmpty())) {
			items.add(new ModelRequirementItem(fieldLabels[5], description));
		}
		
		final String justification = escape(activeReq.getApiJustification());
		if (visibleDefaultFields[6] && (justification != null && !justification.isEmpty())) {
			items.add(new ModelRequirementItem(fieldLabels[6], justification));
		}
		
		final String fitCriteria = escape(activeReq.getApiFitCriteria());
		if (visibleDefaultFields[7] && (fitCriteria != null && !fitCriteria.isEmpty())) {
			items.add(new ModelRequirementItem(fieldLabels[7], fitCriteria));
		}
		
		final String test = escape(activeReq.getApiTest());
		if (visibleDefaultFields[8] && (test != null && !test.isEmpty())) {
			items.add(new ModelRequirementItem(fieldLabels[8], test));
		}
	}
	
	/**
	 * A flag is true when its label appears verbatim in the list, compared case-sensitively.
	 * Example: ["Name", "Test"] sets only indices 1 and 8.
	 */
	private Boolean[] filterVisibleDefaultFields(List<String> visibleFields){
		Boolean[] ret = new Boolean[9];
		
		for (int i=0; i<9; i++){
			if (containsString(visibleFields,fieldLabels[i])){
				ret[i] = true;
			}
			else{
				ret[i] = false;
			}
		}
		
		return ret;
	}
	
	private boolean containsString(List<String> strings, String value){
		for (Iterator<String> i = strings.iterator(); i.hasNext();){
			// Calling equals on the label, not on the list element, means null entries in the list
			// never throw.
			if (value.equals(i.next())){
				return true;
			}
		}
		return false;
	}
	
	private String escape(String text) {
		// Cleans the text with Jsoup's relaxed safelist. Adding "#" as an allowed href protocol
		// keeps in-page anchor links such as href="#x" on a elements.
		return Jsoup.clean(text, Safelist.relaxed().addProtocols("a", "href", "#"));
	}
}
