/*
 * Shows or hides an item, or makes a panel active, through the editor model's visibility map keyed
 * by the item's UUID. execute saves the prior state and applies the new one, and for a tab it also
 * hides the sibling tabs. undo writes the saved state back. refreshView then fires property
 * changes on the item and on its owning group or navigation component so the editors redraw.
 */
package com.synezo.evc.igu.Commands.events;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.events.HideElementActionEvent;
import com.synezo.evc.model.events.SetActivePanelActionEvent;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.Iterator;

import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;

/**
 * Comando para las acciones de mostrar u ocultar un item
 * o de activar un panel.
 */
public class PanelVisibilityCommand extends EventCommand {
	
	private IItem item;
	
	/**
	 * Visibility before execute; a null from the model is stored as false.
	 */
	private Boolean previousState;
	
	/**
	 * When false, refreshView does nothing.
	 */
	private boolean changed;
	
	private boolean applied;
	
	private boolean isPanel;
	
	/**
	 * Crea comando visibilidad.
	 * 
	 * @param eventAction la acción a procesar
	 * @param condition la condición
	 * @param runner el ejecutor de acciones
	 */
	public PanelVisibilityCommand(EventAction eventAction, 
			AbstractExpressionItem condition, EventCaseRunner runner) {
		super(runner);
		this.eventAction = eventAction;
		this.applied = false;
		// Panel activation always shows the item. Otherwise the action must be a
		// HideElementActionEvent, or the cast throws.
		this.isPanel = (eventAction instanceof SetActivePanelActionEvent);
		if (this.isPanel) {
			this.item = 
				(IItem)((SetActivePanelActionEvent)eventAction).getItem();
		} else {
			this.item = 
				(IItem)((HideElementActionEvent)eventAction).getItem();
		}
	}
	
	/**
	 * Ejecuta un comando.
	 */
	@Override
	public void execute() {
		this.changed = true;
		this.previousState = 
			EditorManager.getEditorModel().getElementVisible(
					((AbstractModel)this.item).getUuid());
		if (this.previousState == null) {
			this.previousState = false;
		} 
		this.applyVisibility();
	}
	
        /**
         * Aplica visibilidad.
         */
	public void applyVisibility() {
		// Needs previousState to be set, so for a tab execute must run first.
		if (this.item instanceof Tab) {
			this.updateOtherTabs(false);
		}
		if (this.isPanel) {
			EditorManager.getEditorModel().setElementVisible(
				((AbstractModel)this.item).getUuid(), Boolean.valueOf(true));
		} else {
			// Shows the item unless the action is a hide action.
			EditorManager.getEditorModel().setElementVisible(
				((AbstractModel)this.item).getUuid(), 
					Boolean.valueOf(!(this.eventAction instanceof HideElementActionEvent)));
		}
		// Set after updateOtherTabs, so a tab change is always refreshed after applying.
		this.changed = true;
		this.applied = true;
	}
	
	private void updateOtherTabs(boolean visible) {
		// Siblings change only when the tab's old state differs from the argument. A tab that was
		// visible, applied with false, hides every other tab of its box. From undo the argument is
		// previousState itself, so only changed is cleared.
		if (this.previousState.booleanValue() != visible) {
			for (Iterator i = ((Tab)this.item).getTabbedBox().getTabs().iterator(); i.hasNext(); ) {
				Tab tab = (Tab) i.next();
				if (tab != this.item) {
					EditorManager.getEditorModel().setElementVisible(tab.getUuid(), 
						Boolean.valueOf(!visible));				
				}
			}
		} else {
			this.changed = false;
		}
	}
	
        /**
         * Undo.
         */
	@Override
	public void undo() {
		if (!this.applied) {
			this.changed = false;
		}
		EditorManager.getEditorModel().setElementVisible(
			((AbstractModel)this.item).getUuid(), this.previousState);
		if (this.item instanceof Tab) {
			this.updateOtherTabs(this.previousState.booleanValue());
		}
	}
	
        /**
         * Refresh.
         */
	@Override
	public void refreshView() {
		if (!this.changed) {
			return;
		}
		AbstractItemGroup group = null;
		if (this.item instanceof IItem) {
			group = GefHelpers.findOwningGroup(item);
		} else {
			 group = item.getParentItemGroup();
		}
		
		// An item in an item group also redraws a layout: the group's own when it is a canvas,
		// otherwise its item's.
		if (group instanceof ItemGroup) {
			((AbstractModel)this.item).firePropertyChange("simulateEvent", 
				this.item, EventActionType.HIDE_ELEMENT);
			if (((ItemGroup)group).isCanvas()) {
				((ItemGroup)group).firePropertyChange("_layout", this.item, null);
			} else {
				((ItemGroup)group).getItem().firePropertyChange("_layout", 
					this.item, null);
			}
		} else {
			((AbstractModel)this.item).firePropertyChange("simulateEvent", 
				this.item, EventActionType.HIDE_ELEMENT);
		}
		// Panels also get an activation event carrying the item.
		if (this.isPanel) {
			this.item.firePropertyChange("_activatePanel", null, this.item);
		}
		if (this.item instanceof NavigationItem) {
			((NavigationItem)this.item).getParentNavigationComponent()
				.firePropertyChange("_layout", this.item, null);
		}
	}
	
        /**
         * Devuelve look.
         * 
         * @return look
         */
	@Override
	public GraphicalLook getLook() {
		GraphicalLook look = (GraphicalLook) item;
		// A tab reports its tabbed box as the look.
		if (item instanceof Tab) {
			look = ((Tab)item).getTabbedBox();
		}
		return look;
	}

}
