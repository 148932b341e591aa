/*
 * A menu that carries layout settings and whose children are menu nodes.
 */
package com.synezo.prototyper.api.ui.component;

import java.util.List;

public interface IMenu extends  ICanvasComponent, ILayout  {
	
	@Override
	List<IMenuNode> getApiChildren();
	
}
