/*
 * A menu entry that can hold nested entries and carries an optional icon, a sort order and a
 * nesting level. copyUnder rebuilds an entry and its whole subtree under a new parent. For the
 * API, the entry reports its name as its value, its icon's file, and its menu as both its menu and
 * its layout; entries directly under the menu report no API parent.
 */
package com.synezo.evc.model.actions.navigationComponents;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.prototyper.api.ui.component.ILayout;
import com.synezo.prototyper.api.ui.component.IMenu;
import com.synezo.prototyper.api.ui.component.IMenuNode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import locale.LocaleManager;

public class NavigationMenuItem extends NavigationComponent implements IMenuNode, NavigationParent {

	private int sortOrder;
	private int nestingLevel;
	protected ImageFile icon;

	public NavigationMenuItem() {
		super();
	}

	public NavigationMenuItem(NavigationParent parent, NavigationComponent sibling) {
		super(parent, sibling);
	}   

	public NavigationMenuItem(NavigationParent parent) {
		this(parent, null);       
	}
	
	public IModelComponent.ModelComponentType getModelComponentType() {
		return IModelComponent.ModelComponentType.MENUITEM;
	}

	public ILnFComponent.LnFComponentType getLnFComponentType() {
		return ILnFComponent.LnFComponentType.MENUITEM;
	}

	public String getName() {
		return super.getName();
	}

	public String getDisplayName2() {
		Locale locale = LocaleManager.getCurrentLocale();
		ResourceBundle bundle = ResourceBundle.getBundle("locale.ModelMessages", locale);

		return bundle.getString("menuItem");
	}

	@Override
	public NavigationComponent copyUnder(NavigationParent copyParent) {
		// The copy takes properties via copyTo, then a duplicated icon, the name, recursively
		// copied children, and last the sort order and nesting level.
		NavigationMenuItem newItem = new NavigationMenuItem(copyParent);
		copyTo(newItem);

		if (getIcon() != null) {
			// A null icon leaves the copy without one, instead of calling duplicate.
			newItem.setIcon(getIcon().duplicate());
		}

		newItem.setItemName(getName());

		for (NavigationMenuItem child : (List<NavigationMenuItem>) (List<?>) getChildren4()) {

			NavigationComponent copy = child.copyUnder(newItem);

			newItem.addChild(copy);
		}

		newItem.setSortOrder(getSortOrder());
		newItem.setNestingLevel(getNestingLevel());

		return newItem;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public int getNestingLevel() {
		return nestingLevel;
	}

	public void setNestingLevel(int nestingLevel) {
		this.nestingLevel = nestingLevel;
	}

	public ImageFile getIcon() {
		return icon;
	}

	public void setIcon(ImageFile icon) {
		this.icon = icon;
	}

	public List<StoredFile<?>> getFiles(boolean includeClone) {
		List<StoredFile<?>> files = super.getFiles(includeClone);
		// Adds the icon to the list the superclass returned.
		if (getIcon() != null)
			files.add(getIcon());
		return files;
	}

	public boolean isDirty() {
		// Any item with an icon counts as dirty, whatever the superclass reports.
		if (super.isDirty() || getIcon() != null)
			return true;
		return false;
	}

	@Override
	public String getDefaultName() {
		return "Menu_item";
	}

	@Override
	public void removeFromParent() {
		// The position must be read before removal, since indexOf returns -1 once the item has
		// left its parent's list.
		index = getParent().getChildren4().indexOf(this);
		getParent().removeChild(this);
	}

	@Override
	public String getApiValue() {
		return getName();
	}

	public File getApiIcon() {
		return icon != null ? icon.getFile() : null;
	}

	public IMenu getApiMenu() {
		return (IMenu) getMenu();
	}

	@Override
	public IMenuNode getApiParent() {
		NavigationParent parent = getParent();
		// Entries directly under the menu get null; deeper ones get their parent item.
		return parent instanceof IMenu ? null : (IMenuNode) parent;
	}
   
	@Override
	public ILayout getApiLayout() {
		// Layout questions go to the owning menu, so entries share its spacing and padding.
		return getApiMenu();
	}

	/** The entries right below this one. */
	@Override
	public List<IMenuNode> getApiNavigationItems() {
		List<IMenuNode> apiItems = new ArrayList<>();
		for (NavigationComponent child : children) {
			apiItems.add((IMenuNode) child);
		}
		return apiItems;
	}
}
