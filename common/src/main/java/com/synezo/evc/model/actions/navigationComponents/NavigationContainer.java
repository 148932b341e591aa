/*
 * Base for menus and trees that hold an ordered list of NavigationComponent children and answer
 * the collector queries by walking them. Each query lists the direct children first, then appends
 * what each child reports for itself. getFiles instead walks the whole subtree breadth-first with
 * a queue. Adding or inserting a child points that child's parent back at this container. Dirty
 * checks, update and identifier unregistering run on this item first, then on each direct child.
 */
package com.synezo.evc.model.actions.navigationComponents;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ChildCollector;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

public abstract class NavigationContainer extends AbstractItem implements ChildCollector, NavigationParent {

	/**
	 * New containers start attached, with events enabled.
	 */
	public NavigationContainer(ComponentContainer parent) {
		super(parent);
		setAttached(true);
		setEventsEnabled(true);
	}

	public final static String NEW_ITEM = "newItem";
	public static final String REMOVE_ITEM = "removeItem";

	/**
	 * The live list that getChildren4 returns, so callers who modify it change this container's
	 * children.
	 */
	protected List<NavigationComponent> children = new ArrayList<>();

	@Override
	public List<NavigationComponent> getChildren4() {
		return children;
	}

	@Override
	public List<ActionComponent> getAllDescendants() {
		// All direct children come first, then each child's descendants in turn: for children
		// A(A1) and B(B1) the result is A, B, A1, B1.
		List<ActionComponent> allChildren = new ArrayList<>();
		allChildren.addAll(getChildren4());
		for (NavigationComponent cm : getChildren4()) {
			allChildren.addAll(cm.getAllDescendants());
		}
		return allChildren;
	}

	@Override
	public List<CanvasComponentModel> getDefaultSiteComponents() {
		return getSiteComponentsDeep(true);
	}

	@Override
	public List<CanvasComponentModel> getSiteComponentsDeep(boolean includeCloned) {
		List<CanvasComponentModel> allComps = new ArrayList<CanvasComponentModel>();
		allComps.addAll(getChildren4());
		for (NavigationComponent item : getChildren4()) {
			allComps.addAll(item.getNestedSiteComponents(includeCloned));
		}
		return allComps;
	}

	@Override
	public List<CanvasComponentModel> getVisibleSiteComponents(boolean includeClones) {
		return getSiteComponentsDeep(includeClones);
	}

	@Override
	public List<CanvasComponentModel> getSiteComponentsShallow(boolean includeCloned) {
		List<CanvasComponentModel> allComps = new ArrayList<CanvasComponentModel>();
		allComps.addAll(getChildren4());
		for (NavigationComponent item : getChildren4()) {
			allComps.addAll(item.getSiteComponentsShallow(includeCloned));
		}
		return allComps;
	}

	@Override
	public List<CanvasComponentModel> collectSiteComponents(boolean includeCloned) {
		List<CanvasComponentModel> allComps = new ArrayList<CanvasComponentModel>();
		allComps.addAll(getChildren4());
		for (NavigationComponent cm : getChildren4()) {
			allComps.addAll(cm.collectSiteComponents(includeCloned));
		}
		return allComps;
	}

	/**
	 * Adopts the given list object as is, without touching the children's parent links.
	 */
	public void setChildren(List<NavigationComponent> cloneChildren) {
		children = cloneChildren;
	}

	public void addChild(NavigationComponent ic) {
		children.add(ic);
		ic.setParent((NavigationParent) this);
	}

	@Override
	public void insertChild(NavigationComponent ic, int index) {
		// Removing first keeps a child from appearing twice, and the index then applies to the
		// shortened list: moving A in [A, B, C] to index 2 gives [B, C, A]. An index past the list
		// size makes add throw IndexOutOfBoundsException.
		if (children.contains(ic)) {
			children.remove(ic);
		}
		children.add(index, ic);
		ic.setParent((NavigationParent) this);
	}

	public void removeChild(NavigationComponent ic) {
		children.remove(ic);
	}

	@Override
	public List<StoredFile<?>> getFiles(boolean includeClone) {
		List<StoredFile<?>> files = super.getFiles(includeClone);
		// pop takes from the front and each node's children go to the back, so files are gathered
		// level by level, appended to the list the superclass returned.
		Deque<NavigationComponent> toCheck = new LinkedList<>(getChildren4());
		while (!toCheck.isEmpty()) {
			NavigationComponent c = toCheck.pop();
			files.addAll(c.getFiles(includeClone));
			toCheck.addAll(c.getChildren4());
		}
		return files;
	}

	@Override
	public boolean isDirty() {
		if (super.isDirty())
			return true;
		for (NavigationComponent item : getChildren4()) {
			if (item.isDirty()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void update() {
		super.update();
		for (NavigationComponent c : getChildren4())
			c.update();
	}

	@Override
	public void unregisterIdentifier() {
		super.unregisterIdentifier();
		for (NavigationComponent c : getChildren4())
			c.unregisterIdentifier();
	}
}
