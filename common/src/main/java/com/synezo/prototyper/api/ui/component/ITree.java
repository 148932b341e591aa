/*
 * A tree whose children are tree nodes, with a line display flag and expand and collapse icons.
 */
package com.synezo.prototyper.api.ui.component;

import java.util.List;

public interface ITree extends ICanvasComponent {

	@Override
	List<ITreeNode> getApiChildren();
	
	Boolean showApiLines();
	
	String getApiExpandIcon();
	
	String getApiCollapseIcon();
}
