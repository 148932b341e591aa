package com.synezo.evc.model.actions.navigationComponents;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of a navigation tree or menu (a tree node, a menu item). It hangs from a navigation
 * parent (the tree or menu itself, or another entry) and holds its own entries below it. It is a
 * rich text: its name is the text, shown in styled ranges (its looks are text looks).
 *
 * Subclasses copy themselves in copy or copyUnder (each answers with the other), and take the
 * base fields of a copy with copyInto or copyTo.
 */
public abstract class NavigationComponent extends com.synezo.evc.model.actions.RichTextModel {

	protected NavigationParent parent;

	protected List<NavigationComponent> children = new ArrayList<NavigationComponent>();

	/** The text the entry shows. */
	protected String name;

	/** Where the entry stood in its parent when it was last removed. */
	protected int index = -1;

	public NavigationComponent() {
		super();
	}

	/**
	 * An entry hanging from the parent. The parent does not list it yet: its callers (the reader,
	 * the add operations, the copies) add it with the parent's addChild, which appends it again if
	 * it is listed already.
	 */
	public NavigationComponent(NavigationParent parent, NavigationComponent sibling) {
		super();
		this.parent = parent;
	}

	public NavigationParent getParent() {
		return parent;
	}

	public NavigationParent getNavigationParent() {
		return parent;
	}

	public void setParent(NavigationParent parent) {
		this.parent = parent;
	}

	/** The tree or menu the entry belongs to: the first parent that is no entry itself. */
	public NavigationParent getTree() {
		NavigationParent p = parent;
		while (p instanceof NavigationComponent) {
			p = ((NavigationComponent) p).getParent();
		}
		return p;
	}

	public NavigationParent getMenu() {
		return getTree();
	}

	/** The canvas of the tree or menu the entry belongs to (an entry stands in no container itself). */
	@Override
	public com.synezo.evc.model.actions.AbstractCanvas getCanvas() {
		return getTree() instanceof CanvasComponentModel ? ((CanvasComponentModel) getTree()).getCanvas() : null;
	}

	public List<NavigationComponent> getChildren4() {
		return children;
	}

	public List<NavigationComponent> getChildNodes() {
		return children;
	}

	/** Appends the entry below this one. */
	public void addChild(NavigationComponent child) {
		children.add(child);
		child.setParent((NavigationParent) this);
	}

	/** Puts the entry at the index below this one, moving it when it is there already. */
	public void insertChild(NavigationComponent child, int position) {
		children.remove(child);
		children.add(position, child);
		child.setParent((NavigationParent) this);
	}

	public void removeChild(NavigationComponent child) {
		children.remove(child);
	}

	/** Removes the entry from its parent, remembering its place there. */
	@Override
	public void removeFromParent() {
		if (parent != null) {
			index = parent.getChildren4().indexOf(this);
			parent.removeChild(this);
		}
	}

	public NavigationComponent copy(NavigationParent newParent) {
		return copyUnder(newParent);
	}

	public NavigationComponent copyUnder(NavigationParent newParent) {
		return copy(newParent);
	}

	/** Entries hang from a navigation parent, not from a container: the copy hangs from none yet. */
	@Override
	public com.synezo.evc.model.actions.RichTextModel cloneForParent(ComponentContainer parent) {
		return copyUnder(null);
	}

	/** Gives the copy this entry's base element fields. */
	public void copyInto(ModelElement copy) {
		copyTo(copy);
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setItemName(String name) {
		setName(name);
	}

	public List<ActionComponent> getAllDescendants() {
		List<ActionComponent> ret = new ArrayList<ActionComponent>(children);
		for (NavigationComponent child : children) {
			ret.addAll(child.getAllDescendants());
		}
		return ret;
	}

	/** The entries below this one, at any depth. */
	public List<CanvasComponentModel> getNestedSiteComponents(boolean includeCloned) {
		List<CanvasComponentModel> ret = new ArrayList<CanvasComponentModel>(children);
		for (NavigationComponent child : children) {
			ret.addAll(child.getNestedSiteComponents(includeCloned));
		}
		return ret;
	}

	public List<CanvasComponentModel> getSiteComponentsShallow(boolean includeCloned) {
		return new ArrayList<CanvasComponentModel>(children);
	}

	public List<CanvasComponentModel> collectSiteComponents(boolean includeCloned) {
		return getNestedSiteComponents(includeCloned);
	}
}
