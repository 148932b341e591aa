/*
 * Builds the HTML for the requirements tree from the prototype's requirements. generateAsString
 * turns each requirement's active version into a ModelRequirement that holds its visible default
 * and custom fields, its external integration and a link to a component or scenario. It then
 * renders the whole list through the RequirementsTree template of the group file. The HTML output
 * strategy reads its prettify and compress flags from the application properties. generate does
 * nothing, so output comes only from generateAsString.
 */
package com.synezo.generator.context.requirements;

import com.synezo.generator.application.ApplicationContext;
import com.synezo.generator.context.ContextController;
import com.synezo.generator.context.ControllerUtils;
import com.synezo.generator.engine.GeneratorException;
import com.synezo.generator.engine.output.HtmlStrategy;
import com.synezo.generator.engine.output.OutputStrategy;
import com.synezo.prototyper.api.requirement.IRequirement;
import com.synezo.prototyper.api.requirement.IRootRequirement;
import com.synezo.prototyper.api.scenario.IScenario;
import com.synezo.prototyper.api.ui.component.IComponent;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.stringtemplate.v4.ST;

/**
 * This class implements the Controller that generates the context for the
 * Requirements Tree.
 * 
 *
 */
public class RequirementsController extends ContextController {
    
    /**
     * Name of the template to render, and the attribute under which it receives the requirement
     * list, both looked up in the group file below.
     */
    private static final String TEMPLATE_REQUIREMENTS = "RequirementsTree";
    private static final String REQUIREMENTS = "nodes";
    private static final String GROUP_URL = "com/synezo/generator/context/requirements/"
			+ "Requirements.stg";
    
    /**
     * Labels of the default fields, in the order addDefaultFields reads them; each label's index
     * is also its index in the visibility flags, and a label is shown only when the visible
     * default field list contains exactly this string.
     */
    private static final String[] DFIELDS = {"Author", "Name", "Type", "Source", 
    		"Comments", "Description", "Justification", "Fit criteria", "Test"};
    
    
    /**
	 * Creates a new instance.
	 * 
	 * @param applicationContext	Context of the application.
	 */
    public RequirementsController(ApplicationContext applicationContext) {
		super(applicationContext);
	}
    
    @Override
	protected String getGroupURL() {
		return GROUP_URL;
	}
	
	@Override
	protected OutputStrategy getOutputStrategy() {
		// A missing or non-Boolean property value falls back to prettify on and compression off.
		boolean prettify, compress;
		Object property = applicationContext.getProperties()
				.get(ApplicationContext.PropertyType.PRETTIFY);
		if (property instanceof Boolean) {
			prettify = ((Boolean) property).booleanValue();
		} else {
			prettify = true;
		}
		property = applicationContext.getProperties()
				.get(ApplicationContext.PropertyType.COMPRESSHTML);
		if (property instanceof Boolean) {
			compress = ((Boolean) property).booleanValue();
		} else {
			compress = false;
		}
		return new HtmlStrategy(prettify, compress);
	}
	
	// ==============================================
	// Controller Implemented Methods
	// ==============================================

	@Override
	public void generate() throws GeneratorException {
		// There's by default no behaviour
	}
	
	public String generateAsString() throws GeneratorException {
	
		// Returns an empty string, not an empty tree, when requirements are excluded from the
		// simulation or there are none.
		if (!prototype.getApiSimulationSettings().hasApiIncludeRequirements()
				|| prototype.getApiRequirements().size() <= 0) {
			return "";
		}
		/*
		 * Build a context model for each requirement
		 */
		final List<ModelRequirement> reqs = new ArrayList<ModelRequirement>();
		// Computed once and shared by every requirement, since field visibility is a
		// prototype-wide setting.
		final Boolean[] dFields = filterVisibleDefaultFields(
			prototype.getApiVisibleDefaultRequirementFields());
		final List<String> cFields = prototype.getApiVisibleCustomRequirementFields();
		for (final Iterator<IRootRequirement> it = prototype.getApiRequirements().iterator(); it.hasNext();) {
			final IRootRequirement root = it.next();
			// The active version supplies the shown data, while the id comes from the root, which
			// must be a RequirementModel.
			final IRequirement req = root.getApiActiveVersion();
			final ModelRequirement context = new ModelRequirement();
			final List<ModelRequirementItem> items = new ArrayList<ModelRequirementItem>();
			// For example, code R1 and name Login give the title "R1 - Login".
			context.name = req.getApiCode() + " - " + req.getApiName();
			context.reqID = ((RequirementModel) root).getUuid();
			String content;
			// add the default fields
			this.addDefaultFields(dFields, req, items);
			// add the custom fields
			for (final String cField : cFields) {
				content = req.getApiCustomFieldValue(cField);
				// Custom fields follow the default ones, in the visible-field order; a field with
				// no value or an empty value is left out.
				if (content != null && !content.isEmpty()) {
					items.add(new ModelRequirementItem(cField, content));
				}
			}
			// add the external perspective
			if (req.getApiIntegrationTool() != null 
					&& !req.getApiIntegrationTool().isEmpty()) {
				// Integration is flagged only when the tool name is non-empty; the URL is copied
				// as is and may be null.
				context.hasIntegration = true;
				context.integratedWith = req.getApiIntegrationTool();
				context.integrationURL = req.getApiIntegrationURL();
			}
			
			// add the internal simulation
			final IComponent icomp = req.getApiComponent();
			// A linked component takes precedence; the scenario lookup runs only when there is
			// none and scenarios are included in the simulation.
			if (icomp != null) {
				context.hasComponent = true;
				context.componentID = icomp.getApiId();
				context.screenID = ControllerUtils.getID((IComponent) icomp.getApiCanvas());
			} else if (prototype.getApiSimulationSettings().hasApiIncludeScenarios()) {
				// check if it has a scenario
				final String uuid = req.getApiComponentUuid();
				if (uuid != null && !uuid.isEmpty()) {
					final Collection<IScenario> scs = prototype
							.getApiScenarios();
					for (final Iterator<IScenario> itcs = scs.iterator(); itcs
							.hasNext();) {
						final IScenario sc = itcs.next();
						// The first scenario whose id equals the stored uuid wins; with no match,
						// hasComponent stays false and the ids stay null.
						if (sc.getApiId().equals(uuid)) {
							context.hasComponent = true;
							context.componentID = uuid;
							// A scenario's screen id is its uuid with an "sc-" prefix, whereas a
							// component's is computed from its canvas.
							context.screenID = "sc-" + uuid;
							break;
						}
					}
				}
			}
			context.items = items;
			reqs.add(context);

		}
		
		final ST stReport = group.getInstanceOf(TEMPLATE_REQUIREMENTS);
		stReport.add(REQUIREMENTS, reqs);
		// Renders the filled template to a string with the output engine and strategy fields.
		return this.outputEngine.writeString(stReport, this.strategy);
	}
	
	
	// ==============================================
	// Methods
	// ==============================================
	
	private void addDefaultFields(final Boolean[] includeI,
			final IRequirement req, final List<ModelRequirementItem> items) {
		// add the default fields
		String content;
		// Each field is added only when its flag is set and its value is non-empty, so items keep
		// DFIELDS order with skipped fields omitted; includeI must hold at least nine flags.
		content = req.getApiAuthor();
		if (includeI[0] && content != null && !content.isEmpty()) {
			items.add(new ModelRequirementItem(DFIELDS[0], content));
		}
		content = req.getApiName();
		if (includeI[1] && content != null && !content.isEmpty()) {
			items.add(new ModelRequirementItem(DFIELDS[1], content));
		}
		content = req.getApiType();
		if (includeI[2] && content != null && !content.isEmpty()) {
			items.add(new ModelRequirementItem(DFIELDS[2], content));
		}
		content = req.getApiSource();
		if (includeI[3] && content != null && !content.isEmpty()) {
			items.add(new ModelRequirementItem(DFIELDS[3], content));
		}
		content = req.getApiComments();
		if (includeI[4] && content != null && !content.isEmpty()) {
			items.add(new ModelRequirementItem(DFIELDS[4], content));
		}
		content = req.getApiDescription();
		if (includeI[5] && content != null && !content.isEmpty()) {
			items.add(new ModelRequirementItem(DFIELDS[5], content));
		}
		content = req.getApiJustification();
		if (includeI[6] && content != null && !content.isEmpty()) {
			items.add(new ModelRequirementItem(DFIELDS[6], content));
		}
		content = req.getApiFitCriteria();
		if (includeI[7] && content != null && !content.isEmpty()) {
			items.add(new ModelRequirementItem(DFIELDS[7], content));
		}
		content = req.getApiTest();
		if (includeI[8] && content != null && !content.isEmpty()) {
			items.add(new ModelRequirementItem(DFIELDS[8], content));
		}
	}
	
	/**
	 * Maps the visible field names to one flag per DFIELDS entry; for example, ["Name", "Test"]
	 * gives true at indexes 1 and 8 and false elsewhere, and names not in DFIELDS are ignored.
	 */
	private Boolean[] filterVisibleDefaultFields(final List<String> fields) {
		final Boolean[] ms = new Boolean[DFIELDS.length];
		for (int i = 0; i < ms.length; i++) {
			if (this.containsString(fields, DFIELDS[i])) {
				ms[i] = true;
			} else {
				ms[i] = false;
			}
		}
		return ms;
	}
	
	/**
	 * Exact, case-sensitive match; calling equals on the searched name tolerates null entries in
	 * the list, and an empty list yields false.
	 */
	private boolean containsString(final List<String> fields, final String field) {
		for (final String f : fields) {
			if (field.equals(f)) {
				return true;
			}
		}
		return false;
	}
}
