/*
 * A navigation tree: a container of nested nodes with optional expand and collapse icons, a
 * show-lines flag and a fixed indent of 15. Copying duplicates the icons and copies each root node
 * under the new tree, which copies that node's subtree. Listings of all nodes run in pre-order,
 * each node followed by its subtree. A "_refresh_properties" notification on the tree is passed on
 * to every node as "_parent". The icons also count among the tree's files and make it dirty.
 */
package com.synezo.evc.model.actions.navigationComponents;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.prototyper.api.ui.component.ITree;
import com.synezo.prototyper.api.ui.component.ITreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import locale.LocaleManager;

public class NavigationTree extends NavigationContainer implements ITree, NavigationParent {

	private static final int INDENT_WIDTH = 15;

	private static String TREE_ID = "navigationTree";

	private ImageFile expandIcon;
	private ImageFile collapseIcon;
	private boolean showLines = true;

	public NavigationTree() {
		this(null);
	}

	public NavigationTree(ComponentContainer parent) {
		super(parent);
		initLookNFeel();
	}

	public NavigationTree copy(ComponentContainer copyParent) {
		NavigationTree newTree = new NavigationTree(copyParent);
		copyTo(newTree);

		newTree.setShowLines(isShowLines());
		if (getCollapseIcon() != null) {
			// Each icon is duplicated for the copy, and a null icon stays null.
			newTree.setCollapseIcon(getCollapseIcon().duplicate());
		}

		if (getExpandIcon() != null) {
			newTree.setExpandIcon(getExpandIcon().duplicate());
		}
		// Children are read as NavigationTreeNode, so a child of another type throws
		// ClassCastException.
		for (NavigationTreeNode cm : (List<NavigationTreeNode>) (List) getChildren4()) {
			NavigationComponent newItem = cm.copyUnder(newTree);
			newTree.addChild(newItem);
		}
		return newTree;
	}

	public ImageFile getExpandIcon() {
		return expandIcon;
	}

	public void setExpandIcon(ImageFile expandIcon) {
		this.expandIcon = expandIcon;
	}

	public ImageFile getCollapseIcon() {
		return collapseIcon;
	}

	public void setCollapseIcon(ImageFile collapseIcon) {
		this.collapseIcon = collapseIcon;
	}

	public boolean isShowLines() {
		return showLines;
	}

	public void setShowLines(boolean showLines) {
		this.showLines = showLines;
	}

	public String getId() {
		return TREE_ID;
	}

	public ElementLookAndFeel createStyle(LnFTemplate templatemodel, HashMap<Object, ElementLookAndFeel> styleRepository) {
		// Swaps in a fresh copy of the template's style for this component type and carries the
		// old dimension and positioning styles over, so a theme change keeps size and position.
		// The replaced style is returned.
		ElementLookAndFeel oldStyle = getStyle();

		ElementLookAndFeel newStyle = templatemodel.getComponent(getLnFComponentType()).copy();
		// setStyle must come first, because the next lines write through getStyle into the new
		// style. The old style must be non-null, since its dimension style is read.
		setStyle(newStyle);

		getStyle().setDimensionStyle(oldStyle.getDimensionStyle().copy());
		getStyle().setPositioningStyle(oldStyle.getPositioningStyle().copy());

		return oldStyle;
	}

	@Override
	public void setStyle(ElementLookAndFeel style) {
		super.setStyle(style);
	}

	@Override
	public String getDisplayName2() {
		Locale locale = LocaleManager.getCurrentLocale();
		ResourceBundle bundle = ResourceBundle.getBundle("locale.ModelMessages", locale);
		return bundle.getString("navigationTree");
	}

	public List<NavigationComponent> getRootItems() {
		return getChildren4();
	}

	@Override
	public List<StoredFile<?>> getFiles(boolean includeClone) {
		// The superclass already gathers the files of every node; the two icons are appended after
		// them.
		List<StoredFile<?>> files = super.getFiles(includeClone);
		if (getCollapseIcon() != null)
			files.add(getCollapseIcon());
		if (getExpandIcon() != null)
			files.add(getExpandIcon());
		return files;
	}

	@Override
	public boolean isDirty() {
		// A tree with either icon set counts as dirty.
		if (super.isDirty() || getCollapseIcon() != null || getExpandIcon() != null)
			return true;
		return false;
	}

	public List<ActionComponent> getAllNodes() {
		// For roots A (with children B and C) and D, the list is A, B, C, D. The raw cast lets the
		// ActionComponent list collect NavigationComponent items.
		List<ActionComponent> icList = new ArrayList<>();

		for (NavigationComponent comp : getChildren4()) {

			icList.add(comp);
			if (!comp.getChildren4().isEmpty()) {
				collectDescendants(comp, (List) icList);
			}
		}
		return icList;
	}

	private List<NavigationComponent> collectDescendants(NavigationComponent item, List<NavigationComponent> icList) {

		for (NavigationComponent ic : item.getChildren4()) {

			icList.add(ic);
			if (!ic.getChildren4().isEmpty()) {
				collectDescendants(ic, icList);
			}

		}
		return icList;
	}

	@Override
	public boolean isContainer() {
		return true;
	}

	@Override
	public String getMessageKey() {
		return "navigationTree";
	}

	/**
	 * Replaces the container's order with pre-order, so descendants follow their own parent
	 * instead of coming after all siblings.
	 */
	@Override
	public List<ActionComponent> getAllDescendants() {
		return getAllNodes();
	}

	/**
	 * Propagates property refreshes of the tree to all of its nodes.
	 */
	@Override
	public void notifyChange(String evt, Object nc, Object value) {
		super.notifyChange(evt, nc, value);
		// evt must be non-null, because equals is called on it. Every node, at any depth, gets
		// "_parent" with the same source and value.
		if (evt.equals("_refresh_properties")) {
			for (ActionComponent ic : getAllNodes()) {
				ic.notifyChange("_parent", nc, value);
			}
		}
	}

	public IModelComponent.ModelComponentType getModelComponentType() {
		return IModelComponent.ModelComponentType.TREE;
	}

	public ILnFComponent.LnFComponentType getLnFComponentType() {
		return ILnFComponent.LnFComponentType.TREE;
	}

	@Override
	public String getDefaultName() {
		return "Tree";
	}

	public int getIndentWidth() {
		return INDENT_WIDTH;
	}

	public String getApiCollapseIcon() {
		// Both icon getters give the file path, or null when that icon is not set.
		return collapseIcon != null ? collapseIcon.getFilePath() : null;
	}

	public String getApiExpandIcon() {
		return expandIcon != null ? expandIcon.getFilePath() : null;
	}

	public Boolean showApiLines() {
		return showLines;
	}

	@Override
	public List<ITreeNode> getApiChildren() {

		List<ITreeNode> apiChildren = new ArrayList<>();

		// Only direct children, each cast to ITreeNode, collected into a new list on each call.
		for (NavigationComponent child : children) {
			apiChildren.add((ITreeNode) child);
		}
		return apiChildren;
	}

	@Override
	public AbstractItem cloneForParent(ComponentContainer copyParent) {
		return copy(copyParent);
	}

	@Override
	public ActionComponent copyWithContext(ComponentContainer appComponent) {
		return copy(appComponent);
	}
}
