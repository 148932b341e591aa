/*
 * Chooses a drop policy for a dragged item from its uuid. It tries the project's sources in a
 * fixed order and returns at the first match: a screen, as a link drop when links are allowed;
 * then a business-logic variable, a styled library widget, a comment note and a requirement. A
 * uuid found in two sources gets the policy of the earlier one. Null comes back when nothing
 * matches.
 */
package com.synezo.evc.gef.policies;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.viewers.layout.policies.drop.BusinessLogicDropPolicy;
import com.synezo.evc.gef.viewers.layout.policies.drop.DropPolicies;
import com.synezo.evc.gef.viewers.layout.policies.drop.LinkDropPolicy;
import com.synezo.evc.gef.viewers.layout.policies.drop.NoteDropPolicy;
import com.synezo.evc.gef.viewers.layout.policies.drop.RequirementDropPolicy;
import com.synezo.evc.gef.viewers.scenarios.ScenarioViewer;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.libraries.BaseWidget;
import com.synezo.evc.model.libraries.StyledWidget;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement;
import com.synezo.siteXmlDef.Igu.model.comments.RootComment;

import javafx.beans.Observable;
import javafx.beans.property.SimpleBooleanProperty;

public class DropPolicyFactory {

	public static ModelPolicy createDropPolicy(String pUUid){
		ModelPolicy dropPolicy = null;
		ScreenAction canvasPN = GefContext.getProjectModel().getScreenByUuid(pUUid);
		Observable itemValue = GefContext.getInstance().observeProperty("allow_links");
		// When the allow_links property is missing or is not a SimpleBooleanProperty, links count
		// as allowed.
		boolean allowLinks = (itemValue instanceof SimpleBooleanProperty) ? ((SimpleBooleanProperty) itemValue).get() : true;
			LinkDropPolicy linkDropPolicy = null;
			// A screen uuid with links disallowed does not return here; it falls through to the
			// later lookups.
			if(canvasPN != null && allowLinks){
				linkDropPolicy = new LinkDropPolicy(canvasPN);
			}
			if(linkDropPolicy != null){
				// The link drop runs in layout mode unless the active viewer is a ScenarioViewer.
				boolean layoutOrScenario = !(GefContext.getInstance().getActiveViewer() instanceof ScenarioViewer);
				linkDropPolicy.setLayoutMode(layoutOrScenario);
				dropPolicy = linkDropPolicy;
				return dropPolicy;
			}
		
		
		ModelVariable refArchitecture = GefContext.getProjectModel().getVariableTree().getItemByUuid(pUUid);
		if(refArchitecture!=null){
			return new BusinessLogicDropPolicy(refArchitecture);
		}
		
		
		BaseWidget customElement = GefContext.getInstance().getLibrary(pUUid);
		// A null library element fails the test.
		if(customElement instanceof StyledWidget){
			dropPolicy = new DropPolicies(customElement);
			return dropPolicy;
		}
		
		// Notes are found by a linear scan over all comments, and the first uuid match wins.
		for (RootComment note: GefContext.getProjectModel().getComments_manager().getComments()){
			if (note.getUuid().contentEquals(pUUid)){
				return new NoteDropPolicy(note);
			}
		}
		
		// Requirements are scanned from the values of the requirements map and matched by equals
		// on the uuid.
		for (Requirement classModel: GefContext.getProjectModel().getRequirementsManager().getRequirements2().values()){
			if (classModel.getUuid().equals(pUUid)){
				return new RequirementDropPolicy(classModel);
			}
		}
		
		// This is null here, because each assignment above is followed by a return.
		return dropPolicy;
	}
}
