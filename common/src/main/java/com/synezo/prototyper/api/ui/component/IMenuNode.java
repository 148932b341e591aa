package com.synezo.prototyper.api.ui.component;

import java.io.File;
import java.util.List;

/**
 * Its parent is narrowed to another menu node. The menu that defines it comes through getApiMenu
 * instead.
 */
public interface IMenuNode extends INavigationNode {
	
	/**
	 * @return the (source) menu in which this menu node is defined.
	 */
	IMenu getApiMenu();
	
	@Override
	IMenuNode getApiParent();

	@Override
	List<IMenuNode> getApiNavigationItems();

	File getApiIcon();
}
