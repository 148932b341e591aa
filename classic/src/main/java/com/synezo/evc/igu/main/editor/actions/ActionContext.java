/*
 * Keeps a single shared context for an editor action that works through a list of items. It holds
 * optional names, names added during the run, a state taken from the MODE_ constants, and a target
 * container. The counter goes up through increment and returns to zero whenever the item list or
 * the container changes. releaseIds undoes the ids of the graphical items.
 */
package com.synezo.evc.igu.main.editor.actions;

import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.ArrayList;
import java.util.List;

public class ActionContext {
	public final static int MODE_NONE = 0;
	public final static int MODE_ACTIVE = 1;
	public final static int MODE_DONE = 2;

	private static ActionContext instance = new ActionContext();

	List<IItem> items = new ArrayList();
	List<String> names;
	List<String> pendingNames;
	/**
	 * Holds one of MODE_NONE, MODE_ACTIVE or MODE_DONE; isDone is true only for MODE_DONE (2).
	 */
	int state = 0;
	/**
	 * Counts increment calls since the last reset. reset runs from the constructor, from
	 * setItemsAndNames and from a real container change.
	 */
	int counter;

	private IItemContainer container = null;

	private ActionContext() {
		this.items = new ArrayList();
		this.state = 0;
		reset();
	}

	public static ActionContext getInstance() {
		return instance;
	}

	public List<IItem> getItems() {
		return this.items;
	}

	public List<String> getNames() {
		return this.names;
	}

	public void reset() {
		this.counter = 0;
	}

	public int getCounter() {
		return this.counter;
	}

	public void increment() {
		this.counter += 1;
	}

	public void setItems(List<IItem> p_items) {
		setItemsAndNames(p_items, null);
	}

	public void setItemsAndNames(List<IItem> p_items, List<String> p_names) {
		this.items = p_items;
		this.names = p_names;
		// Each new item list starts with an empty pending-name list.
		this.pendingNames = new ArrayList();
		reset();
	}

	public IItemContainer getContainer() {
		return this.container;
	}

	public void setContainer(IItemContainer p_container) {
		// A null container, or the container already held, is ignored, so the counter resets only
		// on an actual change.
		if ((p_container == null) || (((Object) p_container).equals(this.container)))
			return;
		this.container = p_container;
		reset();
	}

	public int getState() {
		return this.state;
	}

	public void setState(int p_state) {
		this.state = p_state;
	}

	public boolean isDone() {
		if (this.state == 2)
			return true;
		return false;
	}

	public void addPendingName(String name) {
		this.pendingNames.add(name);
	}

	public List<String> getPendingNames() {
		return this.pendingNames;
	}

	public void releaseIds() {
		// Only GraphicalLook items are touched: each has its id freed and its user id set to null.
		for (IItem item : this.items)
			if ((item instanceof GraphicalLook)) {
				((GraphicalLook) item).freeId();
				((GraphicalLook) item).setUserId(null);
			}
	}
}
