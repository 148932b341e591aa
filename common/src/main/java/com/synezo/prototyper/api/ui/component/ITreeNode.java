/*
 * A node of a tree with its owning tree, parent node, navigation items, open state and open and
 * closed icon files; children come back as a raw list.
 */
package com.synezo.prototyper.api.ui.component;

import java.io.File;
import java.util.List;

public interface ITreeNode extends INavigationNode {
	
	ITree getApiTree();
	
	@Override
	ITreeNode getApiParent();

	@Override
	List getApiChildren();

	@Override
	List<ITreeNode> getApiNavigationItems();
	
	Boolean isApiOpen();

	File getApiOpenIcon();

	File getApiClosedIcon();
	
}
