/*
 * Defines the scroll-to-element action as a single-step events viewer whose parameters step is a
 * ScrollParametersStepPane. createStep builds that pane only for step index 2 and returns null for
 * any other index. createParametersStep tags the pane with its step, registers it as a section
 * under getStepKey(step), and keeps a reference in parametersPane. The validator accepts exactly
 * one selected item, which must be a CanvasComponentModel and neither a TextCell nor an
 * AbstractCanvas. Each rejected case returns false together with a message.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.scrollTo;

import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionCompositeFactory;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionSettings;
import com.synezo.evc.gui.main.dialogs.events.events.viewer.AbstractEventsViewer;
import com.synezo.evc.gui.main.dialogs.events.events.viewer.EventStepViewer;
import com.synezo.evc.gui.main.dialogs.steps.StepContract;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;

import java.util.List;

public class ScrollToAction extends AbstractEventsViewer {

	private ScrollParametersStepPane parametersPane;

	@Override
	public String getActionName() {
		return Messages.getMessage("scrollToElement");
	}

	@Override
	protected boolean isStepEnabled() {
		// Returning false here turns off the base class's step handling for this action.
		return false;
	}

	@Override
	public String getActionSubtitle() {
		return "com.synezo.evc.igu.dialogs.events.ScrollTo";
	}

	@Override
	public EventActionCompositeFactory.ActionCompositeTypes getCompositeType() {
		return EventActionCompositeFactory.ActionCompositeTypes.SCROLL_TO;
	}

	@Override
	protected int getFinalStepIndex() {
		return 1;
	}

	@Override
	protected String getStepPrefix() {
		return "SCROLL_TO-";
	}

	@Override
	protected StepContract createStep(int step) {
		switch (step) {
			//parameters
			case 2:
				// The reference is kept so the action can reach the pane it created after
				// createStep returns.
				parametersPane = createParametersStep(step);
				return parametersPane;
			default:
				return null;
		}
	}

	private ScrollParametersStepPane createParametersStep(int step) {
		ScrollParametersStepPane parameters = ComponentFactory.create(ScrollParametersStepPane.class);
		parameters.setStep(step);
		// The pane is added to the viewer under the same key the base class derives for this step,
		// then handed back to createStep.
		addSection(getStepKey(step), parameters, 71);
		return parameters;
	}

	@Override
	public int getStepTotal() {
		return 1;
	}

	@Override
	protected EventStepViewer.StepValidator getValidator() {
		return new EventStepViewer.StepValidator() {

			@Override
			public Pair<Boolean, String> validate(EventActionSettings settings, List<ModelElement> items) {
				// An empty selection gets the "no unique target" message. Two or more items get
				// the same message as an item of the wrong type.
				if (items.size() == 0) {
					return new Pair<Boolean, String>(false, Messages.getMessage("EventsDialog.nouniquetargetselected"));
				} else if (items.size() > 1) {
					return new Pair<Boolean, String>(false, Messages.getMessage("EventsDialog.notdialogorcell"));
				} else {
					//only scenario items that are neither dialog targets nor action elements are accepted
					for (ModelElement item : items) {
						// The cast to Object lets the TextCell test compile even when the
						// compiler deems that type incompatible with ModelElement. An item passes
						// only if it is a CanvasComponentModel and neither a TextCell nor an
						// AbstractCanvas.
						if (!(item instanceof CanvasComponentModel) || (Object) item instanceof TextCell || item instanceof AbstractCanvas) {
							return new Pair<Boolean, String>(false, Messages.getMessage("EventsDialog.notdialogorcell"));
						}
					}
				}
				// Reached only when exactly one item passed the type test.
				return new Pair<Boolean, String>(true, "");
			}
		};
	}

	@Override
	protected String getMessageKeyPrefix() {
		return "ScrollToElementPane";
	}

	@Override
	public boolean isSingleStep() {
		return true;
	}
}
