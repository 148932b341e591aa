package com.synezo.evc.igu.Commands;

import com.synezo.evc.model.IModelComponent.ModelComponentType;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.widgets.WidgetEvents;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The Class CopyEventsCommand copies the events of one evc widget onto
 * another, replacing the events the target had.
 */
public class CopyEventsCommand extends BaseCommand {

	/** The source look from which we take the events. */
	private GraphicalLook sourceLook;
	
	/** The target look to which we assign the events. */
	private GraphicalLook targetLook;
	
	/** The previous cases of the target widget before pasting the events. */
	private List<EventCase> previousCases = new ArrayList<EventCase>();
	
	/** The new cases of the target widget after pasting the events. */
	private List<EventCase> newCases = new ArrayList<EventCase>();

	/**
	 * Instantiates a new copy events command.
	 *
	 * @param sourceLook the object from which we will get the events
	 * @param targetLook the object to which we will assign the events
	 */
	public CopyEventsCommand(GraphicalLook sourceLook, GraphicalLook targetLook) {
		this.sourceLook = sourceLook;
		this.targetLook = targetLook;

		setTarget(targetLook);
	}

	/**
	 * Executes this command saving the cases so that this command can be
	 * undone.
	 *
	 * @see BaseCommand#execute()
	 */
	@Override
	public void execute() {
		// The target's cases are saved before its events are removed, so undo can restore them.
		for (Event event : targetLook.getEventFirer().getEvents()) {
			previousCases.addAll(event.getCases());
		}

		// Delete target's old events
		targetLook.getEventFirer().removeEvents();

		// Clone events from source and asign to target
		sourceLook.getEventFirer().cloneEvents(targetLook.getEventFirer());

		// Clears all events unavailable to the target look.
		for (Event event : sourceLook.getEventFirer().getEvents()) {
			if (!isEventTypeSupported(event.getType(), targetLook)) {
				targetLook.getEventFirer().removeEvents(event.getType());
			}
		}
		
		// Set new target for coherent events and actions
		HashMap<GraphicalLook, GraphicalLook> map = new HashMap<GraphicalLook, GraphicalLook>();
		map.put(sourceLook, targetLook);
		EventsUtils.changeEventsTarget(map);

		// Captured after filtering and retargeting, so redo restores exactly the state execute
		// left.
		for (Event event : targetLook.getEventFirer().getEvents()) {
			newCases.addAll(event.getCases());
		}

		addForwardChange(new PropertyChangeRecord(targetLook,
				"_name"));
		addForwardChange(new PropertyChangeRecord(targetLook,
				"repaintAllEvents", null, targetLook));

		super.execute();
	}

	/**
	 * Undoes this command restoring the cases.
	 *
	 * @see BaseCommand#undo()
	 */
	@Override
	public void undo() {
		// Delete all current events
		targetLook.getEventFirer().removeEvents();

		// Add old events
		for (int i = previousCases.size() - 1; i >= 0; i--) {
			previousCases.get(i).restore();
		}

		this.setTarget(targetLook);

		addReverseChange(new PropertyChangeRecord(targetLook,
				"_name"));
		addReverseChange(new PropertyChangeRecord(targetLook,
				"repaintAllEvents", null, targetLook));

		super.undo();
	}

	/**
	 * Redoes this command restoring the cases.
	 *
	 * @see BaseCommand#redo()
	 */
	@Override
	public void redo() {
		// Like undo, but with the cases captured at the end of execute.
		targetLook.getEventFirer().removeEvents();

		for (int i = newCases.size() - 1; i >= 0; i--) {
			newCases.get(i).restore();
		}

		this.setTarget(targetLook);

		super.execute();
	}
	
	/**
	 * Indicates whether the look supports this event.
	 * @param eventType The event type.
	 * @param look The look that want to check.
	 * @return
	 * 		True - If supports
	 * 		False - Otherwise
	 */
	private boolean isEventTypeSupported(EventType eventType, GraphicalLook look) {
		ModelComponentType type = look.getModelComponentType();

		// A main item group is checked with its canvas object's component type instead of its own.
		if (look instanceof ItemGroup && ((ItemGroup) look).isCanvas()) {
			ItemGroup ig = ((ItemGroup) look);
			type = ig.getCanvasObject().getModelComponentType();
		}

		// Any device other than WEB counts as mobile, which changes the set of supported events.
		final boolean isMobile = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getDevice().isMobile();
		return WidgetEvents.getInstance().hasEvent(eventType, type, isMobile);
	}

	/**
	 * @see com.synezo.util.siteorg.sitexmldef.commands.BaseCommand#getModels()
	 */
	@Override
	public List<AbstractModel> getModels() {
		List<AbstractModel> models = new ArrayList<AbstractModel>();
		// A null target yields an empty list.
		if (targetLook != null) {
			models.add(targetLook);
		}
		return models;
	}

	/**
	 * @see com.synezo.util.siteorg.sitexmldef.commands.BaseCommand#getSelectionModelsUndo()
	 */
	@Override
	public List<AbstractModel> getSelectionModelsUndo() {
		return getModels();
	}
}
