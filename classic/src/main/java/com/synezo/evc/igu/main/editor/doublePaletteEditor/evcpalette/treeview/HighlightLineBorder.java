/*
 * A line border whose color and width are read again on every paint: while TreeItem2.isHighlighted
 * reports the node, it uses a theme color at width 1, and otherwise the values given at
 * construction.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.draw2d.LineBorder;
import org.eclipse.swt.graphics.Color;

class HighlightLineBorder extends LineBorder{
	
	final TreeItem2 node;
	
	HighlightLineBorder(TreeItem2 node, Color c, int width) {
		super(c, width);
		this.node = node;
	}
	
	@Override
	public Color getColor(){
		if(TreeItem2.isHighlighted(node)) return ThemeResources.colorHex484D50;
		return super.getColor();
	}
	
	@Override
	public int getWidth(){
		if(TreeItem2.isHighlighted(node))return 1;
		return super.getWidth();
	}

}
