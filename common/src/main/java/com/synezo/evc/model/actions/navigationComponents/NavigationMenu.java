/*
 * A menu: a container of menu items laid out in one row or column, exposed to the prototyping API
 * as an IMenu. The horizontal flag decides both the API layout type and which axis offsetPosition
 * moves along. Alignment is fixed at top-left, while spacing and padding come from getApiLayout.
 * Copying builds a new menu, copies this menu's own properties, then copies each item under the
 * new menu, which recurses through nested items.
 */
package com.synezo.evc.model.actions.navigationComponents;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.prototyper.api.ui.component.ILayout;
import com.synezo.prototyper.api.ui.component.IMenu;
import com.synezo.prototyper.api.ui.component.IMenuNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import locale.LocaleManager;

public class NavigationMenu extends NavigationContainer implements IMenu {

	/**
	 * Static, non-final id that getId returns for every menu.
	 */
	private static String MENU_ID = "menu";

	/**
	 * True lays the items out horizontally; new menus start horizontal.
	 */
	private boolean horizontal = true;
	/**
	 * Reused by flattenChildren across calls and cleared at the start of each call.
	 */
	private List<NavigationComponent> flatItems = new ArrayList<>();

	public NavigationMenu() {
		this(null);
	}

	public NavigationMenu(ComponentContainer parent) {
		super(parent);
		initLookNFeel();
		setAttached(true);
	}

	/**
	 * Appends without firing a change event, unlike removeChild below.
	 */
	public void addChild(NavigationComponent ic) {
		children.add(ic);
		ic.setParent((NavigationParent) this);
	}

	public void offsetPosition(double xOffset, double yOffset) {
		// Moves only along the layout axis and ignores the other offset. From (10, 20) with
		// offsets (5, 7), a horizontal menu goes to (15, 20) and a vertical one to (10, 27).
		if (horizontal) {
			setPosition(new Point(getPosition().x + xOffset, getPosition().y));
		} else {
			setPosition(new Point(getPosition().x, getPosition().y + yOffset));
		}
	}

	public void removeChild(NavigationComponent ic) {
		children.remove(ic);
		// Listeners get the generic remove-child event with no old or new value.
		notifyChange(ContainerComponent.REMOVE_CHILD_EVENT, null, null);
	}

	public boolean isHorizontal() {
		return horizontal;
	}

	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}

	public List<NavigationComponent> flattenChildren() {
		// Returns the shared flatItems list itself, so a later call clears and refills a list an
		// earlier caller may still hold. Items come in pre-order, each followed by its subtree.
		// The contains check guards only the top level.
		flatItems.clear();
		for (NavigationComponent comp : getChildren4()) {

			if (!flatItems.contains(comp)) {
				flatItems.add(comp);
			}
			if (!comp.getChildren4().isEmpty()) {
				collectDescendants(comp, flatItems);
			}
		}
		return flatItems;
	}

	/**
	 * Depth-first recursion that appends every descendant of item to icList and returns that same
	 * list.
	 */
	private List<NavigationComponent> collectDescendants(NavigationComponent item, List<NavigationComponent> icList) {

		for (NavigationComponent ic : item.getChildren4()) {

			icList.add(ic);
			if (!ic.getChildren4().isEmpty()) {
				collectDescendants(ic, icList);
			}

		}
		return icList;
	}

	public NavigationMenu copy(ComponentContainer copyParent) {
		NavigationMenu newMenu = new NavigationMenu(copyParent);

		copyTo(newMenu);

		newMenu.setHorizontal(isHorizontal());

		// Children are read as NavigationMenuItem, so a child of any other type throws
		// ClassCastException here.
		for (NavigationMenuItem cm : (List<NavigationMenuItem>) (List) getChildren4()) {
			NavigationComponent newItem = cm.copyUnder(newMenu);
			newMenu.addChild(newItem);
		}
		return newMenu;
	}

	public String getId() {
		return MENU_ID;
	}

	public List<NavigationComponent> getItems() {
		return getChildren4();
	}

	/**
	 * Menus build no style here and always return null.
	 */
	public ElementLookAndFeel createStyle(LnFTemplate templatemodel, HashMap<Object, ElementLookAndFeel> styleRepository) {

		return null;
	}

	/**
	 * Looks up the "menu" key in locale.ModelMessages for the current locale; getString throws
	 * MissingResourceException if the key is absent.
	 */
	public String getDisplayName2() {
		Locale locale = LocaleManager.getCurrentLocale();
		ResourceBundle bundle = ResourceBundle.getBundle("locale.ModelMessages", locale);
		return bundle.getString("menu");
	}

	public boolean isContainer() {
		return true;
	}

	@Override
	public String getMessageKey() {
		return "menu";
	}

	public IModelComponent.ModelComponentType getModelComponentType() {
		return IModelComponent.ModelComponentType.MENU;
	}

	public ILnFComponent.LnFComponentType getLnFComponentType() {
		return ILnFComponent.LnFComponentType.MENU;
	}

	@Override
	public String getDefaultName() {
		return "Menu";
	}

	@Override
	public List<IMenuNode> getApiChildren() {
		// Builds a new list on each call, with every direct child cast to IMenuNode; nested
		// entries are reached through each node's getApiNavigationItems.
		List<IMenuNode> apiChildren = new ArrayList<>();

		for (NavigationComponent child : children) {
			apiChildren.add((IMenuNode) child);
		}
		return apiChildren;
	}

	@Override
	public ILayout.ApiLayoutType getApiLayoutType() {
		return horizontal ? ILayout.ApiLayoutType.HORIZONTAL : ILayout.ApiLayoutType.VERTICAL;
	}

	@Override
	public ILayout.ApiAlignmentType getApiVerticalAlignment() {
		return ILayout.ApiAlignmentType.TOP;
	}

	@Override
	public ILayout.ApiAlignmentType getApiHorizontalAlignment() {
		return ILayout.ApiAlignmentType.LEFT;
	}

	@Override
	public int getApiHorizontalSpacing() {
		// Spacing and padding are read from getApiLayout rather than stored on the menu.
		return getApiLayout().getApiHorizontalSpacing();
	}

	@Override
	public int getApiVerticalSpacing() {
		return getApiLayout().getApiVerticalSpacing();
	}

	@Override
	public int getApiLeftPadding() {
		return getApiLayout().getApiLeftPadding();
	}

	@Override
	public int getApiRightPadding() {
		return getApiLayout().getApiRightPadding();
	}

	@Override
	public int getApiTopPadding() {
		return getApiLayout().getApiTopPadding();

	}

	@Override
	public int getApiBottomPadding() {
		return getApiLayout().getApiBottomPadding();
	}

	@Override
	public AbstractItem cloneForParent(ComponentContainer copyParent) {
		// Both copy entry points share copy, so a cloned menu keeps its orientation and its copied
		// items.
		return copy(copyParent);
	}

	@Override
	public ActionComponent copyWithContext(ComponentContainer appComponent) {
		return copy(appComponent);
	}
}
