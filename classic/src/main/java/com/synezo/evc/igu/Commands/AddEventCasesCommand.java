/*
 * Copies a list of event cases into an event, converting each copy to the case type the event
 * needs, and supports undo and redo. execute builds the copies in newCases, strips or remaps parts
 * that do not fit the target event or the canvas, attaches them to the event, and drops any copy
 * left with no blocks. undo and redo then remove and restore exactly those copies. The type of the
 * first source case alone decides which conversion applies to the whole list. Property-change
 * events on the model notify listeners after each step.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.events.DropEventCase;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.evc.model.events.KeyPressedEventCase;
import com.synezo.evc.model.events.MoveElementActionEvent;
import com.synezo.evc.model.events.MoveType;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.GraphicalLookFilter;
import com.synezo.util.datamanage.MapDefinitionMode;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.UpdateLastDateCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This command is responsible for adding copies of the given event cases
 * to an event.
 */

public class AddEventCasesCommand extends UpdateLastDateCommand {
	/**
	 * The edited element. execute, undo and redo cast it to GraphicalLook, so it must be one.
	 */
	private final AbstractModel model6;
	private final List<EventCase> newCases;
	/**
	 * Copied from the caller's list at construction, so later changes to that list do not change
	 * what gets added.
	 */
	private final List<EventCase> sourceCases;
	private final Event event;
	/**
	 * execute sets this to false when every copy was discarded, which makes canUndo report false.
	 */
	private boolean undoable = true;

	public AddEventCasesCommand(AbstractModel model, Event evnt, List<EventCase> newCases) {
		this.model6 = model;
		this.event = evnt;
		this.sourceCases = new ArrayList<EventCase>();
		this.sourceCases.addAll(newCases);
		this.newCases = new ArrayList<EventCase>();
		setTarget(model);
	}

	/**
	 * Executes the command.
	 */
	@Override
	public void execute() {

		EventCase newCase;

		// The source list must not be empty, since get(0) throws on an empty list. For example,
		// pasting plain cases into an ON_KEY_DOWN event wraps each one in a key-pressed case with
		// a fixed key code and three false modifier flags.
		if (event.getType().equals(EventType.ON_KEY_DOWN) && !(sourceCases.get(0) instanceof KeyPressedEventCase)) {

			// One modifier list is shared by every new key-pressed case.
			List<Boolean> modifiers = new ArrayList<Boolean>();
			modifiers.add(Boolean.valueOf(false));
			modifiers.add(Boolean.valueOf(false));
			modifiers.add(Boolean.valueOf(false));

			for (EventCase oldCase : sourceCases) {
				newCase = new KeyPressedEventCase(13, modifiers, false);
				newCase.setDescription(oldCase.getDescription());
				for (EventCaseBlock block : (List<EventCaseBlock>) (List) oldCase.getBlocks())
					newCase.addBlock(block.getClone());
				newCases.add(newCase);
			}
		} else if (event.getType().equals(EventType.ON_DRAG_END) && !(sourceCases.get(0) instanceof DropEventCase)) {

			for (EventCase oldCase : sourceCases) {
				// Converted drop cases start with no drop target.
				newCase = new DropEventCase(null, false);

				//DESCRIPTION
				newCase.setDescription(oldCase.getDescription());
				//BLOCKS
				for (EventCaseBlock block : (List<EventCaseBlock>) (List) oldCase.getBlocks())
					newCase.addBlock(block.getClone());
				//ADD TO LIST
				newCases.add(newCase);
			}

		} else if ((!event.getType().equals(EventType.ON_DRAG_END) && sourceCases.get(0) instanceof DropEventCase) ||
				(!event.getType().equals(EventType.ON_KEY_DOWN) && sourceCases.get(0) instanceof KeyPressedEventCase)) {

		/*
		* If a Drop or KeyPress event case is copied to other types of event it must be created in the Super Class
		* */

			for (EventCase oldCase : sourceCases) {
				// Reached, for example, when a key-pressed case is pasted into an ON_DRAG event.
				// Pasting it into ON_DRAG_END takes the drop branch above instead, because that
				// test runs first.
				newCase = new EventCase(false);

				//DESCRIPTION
				newCase.setDescription(oldCase.getDescription());
				//BLOCKS
				for (EventCaseBlock block : (List<EventCaseBlock>) (List) oldCase.getBlocks())
					newCase.addBlock(block.getClone());
				//ADD TO LIST
				newCases.add(newCase);
			}
		} else {
			EventCase copy;
			for (EventCase og : sourceCases) {
				// Source and target types already agree, so a plain clone keeps the subtype and
				// its settings.
				copy = og.getClone();
				newCases.add(copy);
			}
		}

		// Every graphical look on the canvas of the model's parent group. References to anything
		// outside this list are cleared or pruned below.
		List<GraphicalLook> dataSource = ((GraphicalLook) this.model6).getParentItemGroup().getCanvasObject().getGraphicalLookList(false);
		List<EventCase> toRemove = new ArrayList<EventCase>();

		for (EventCase ec : newCases) {
			if (ec instanceof DropEventCase) {
				// A drop target that is not on this canvas is cleared.
				if ((!dataSource.contains(((DropEventCase) ec).getDropTarget()))) {
					((DropEventCase) ec).setDropTarget(null);
				}
			}
			// Move actions are stripped first, so only the remaining actions reach the pruning
			// step.
			removeMoveActions(ec);
			remapActions(ec.getEventActions(), dataSource);
			// Each business object of the current project is mapped to itself, and the map is
			// rebuilt for every case.
			Map<GraphAware, GraphAware> idMap = new HashMap<GraphAware, GraphAware>();
			for (BusinessObject original : EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getBusiness_objects_manager().getBusinessObjectsList()) {
				idMap.put(original, original);
			}
				for (AbstractExpressionItem expr : ec.getExpressions()) {
					GraphicalLookFilter.pruneMutableValues(expr, dataSource, MapDefinitionMode.ALL, idMap);
				}
			// The case is attached before the empty check, so a case without blocks is added and
			// then removed again right away.
			this.event.addCase(ec);
			if (!ec.hasBlocks() && !toRemove.contains(ec)) {
				ec.remove();
				toRemove.add(ec);
			}
		}
		// Discarded cases leave newCases, so undo and redo only touch cases that stayed on the
		// event.
		newCases.removeAll(toRemove);

		// When nothing is kept, no notifications fire and super.execute is skipped.
		if (newCases.isEmpty()) {
			this.undoable = false;
			return;
		} else{
			this.undoable = true;
		}
		this.model6.firePropertyChange("_name", null, null);
		Utils.getProjectFromGraphicalLook((GraphicalLook) this.model6).firePropertyChange("selected_element", null, this.model6);
		for (EventCase ec : newCases) {
			// Only cases still attached to an event are announced.
			if (ec.getParentEvent() != null)
				this.model6.firePropertyChange("newCase", null, ec);
		}
		super.execute();
	}

	/**
	 * Prunes the actions against dataSource with an empty id map. It then prunes the expressions
	 * of each action that survived, using the identity map of the project's business objects.
	 */
	private List<EventAction> remapActions(List<EventAction> originalActions, List<GraphicalLook> dataSource){
		List<EventAction> result = new ArrayList<EventAction>();

		result = GraphicalLookFilter.pruneEventActions(
				originalActions, dataSource, MapDefinitionMode.ALL, new HashMap<GraphAware, GraphAware>());

		Map<GraphAware, GraphAware> idMap = new HashMap<GraphAware, GraphAware>();
		for (BusinessObject original : EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getBusiness_objects_manager().getBusinessObjectsList()) {
			idMap.put(original, original);
		}

		for (EventAction action : result) {
			for (AbstractExpressionItem expr : action.getExpressions()) {
				GraphicalLookFilter.pruneMutableValues(expr, dataSource, MapDefinitionMode.ALL, idMap);
			}
		}

		return result;

	}

	/**
	 * Removes move actions that depend on a drag. Cursor-following moves (WITH_CURSOR and its X
	 * and Y axis variants) stay only in ON_DRAG events, and TO_DRAG_START moves stay only in
	 * ON_DRAG and ON_DRAG_END. Example: in an ON_DRAG_END event a WITH_CURSOR move is removed,
	 * while a TO_DRAG_START move is kept.
	 */
	private void removeMoveActions(EventCase eventCase){
		List<EventAction> toRemove = new ArrayList<EventAction>();
		for(EventAction action: eventCase.getEventActions()){

			if( !(this.event.getType().equals(EventType.ON_DRAG)) && action instanceof MoveElementActionEvent &&
					((((MoveElementActionEvent)action).getMoveType().equals(MoveType.WITH_CURSOR)) ||
							(((MoveElementActionEvent)action).getMoveType().equals(MoveType.WITH_CURSOR_AXIS_X)) ||
							(((MoveElementActionEvent)action).getMoveType().equals(MoveType.WITH_CURSOR_AXIS_Y)))){
				toRemove.add(action);
			}
			if (!(this.event.getType().equals(EventType.ON_DRAG)) &&
					!(this.event.getType().equals(EventType.ON_DRAG_END)) &&
					action instanceof MoveElementActionEvent && ((MoveElementActionEvent)action).getMoveType().equals(MoveType.TO_DRAG_START)) {
				toRemove.add(action);
			}

		}
		// Removal waits until the loop ends, so the action list is not changed while it is being
		// iterated.
		for(EventAction remove : toRemove){
			remove.remove();
		}
	}

	@Override
	public void undo() {
		// Asks listeners to focus the event tab before the cases are removed.
		if (this.model6 != null)
			Utils.getProjectFromGraphicalLook((GraphicalLook) this.model6).firePropertyChange("focus_event_tab", null, this.model6);

		for (EventCase ec : newCases)
			ec.remove();

		this.model6.firePropertyChange("_name", null, null);
		Utils.getProjectFromGraphicalLook((GraphicalLook) this.model6).firePropertyChange("selected_element", null, this.model6);
		for (EventCase ec : newCases)
			this.model6.firePropertyChange("removeCase", ec, this.event);
		super.undo();
	}

	@Override
	public void redo() {
		if (this.model6 != null)
			Utils.getProjectFromGraphicalLook((GraphicalLook) this.model6).firePropertyChange("focus_event_tab", null, this.model6);

		List<EventCase> temp = new ArrayList<EventCase>();
		temp.addAll(newCases);
		// Cases are restored in the reverse of their order in newCases.
		Collections.reverse(temp);
		for (EventCase ec : temp)
			ec.restore();

		this.model6.firePropertyChange("_name", null, null);
		Utils.getProjectFromGraphicalLook((GraphicalLook) this.model6).firePropertyChange("selected_element", null, this.model6);
		for (EventCase ec : temp)
			this.model6.firePropertyChange("newCase", null, ec);

		temp.clear();
		// The parent's execute step runs again, as it does at the end of execute.
		super.execute();
	}

	/**
	 * Returns true if the command can be undone.
	 *
	 * @see com.synezo.util.siteorg.sitexmldef.commands.UpdateLastDateCommand#canUndo()
	 */
	@Override
	public boolean canUndo() {
		return this.undoable;
	}
}
