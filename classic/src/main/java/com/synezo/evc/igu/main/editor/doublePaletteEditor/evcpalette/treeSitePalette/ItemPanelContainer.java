package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * Holds CollapsiblePanels in a fixed GridLayout; setLayout is a no-op.
 */
public class ItemPanelContainer extends Composite{

	/**
	 * Constructor for the class.
	 * @param parent Parent Composite of this class.
	 * @param style Style bits.
	 */
	public ItemPanelContainer(Composite parent, int style) {
		super(parent, style);
		GridLayout layout=new GridLayout();
		layout.marginWidth = 4;
		layout.marginHeight = 0;
		layout.verticalSpacing = 1;
		// super.setLayout is required because this class's setLayout ignores its argument.
		super.setLayout(layout);
		setBackground(GefResources.BUTTON_FACE);
	}

	/**
	 * Overridden in order to prevent anyone from setting the Layout of this
	 * widget.
	 * @param layout SWT Layout to set. As a default, this widget uses a GridLayout.
	 */
	public void setLayout(Layout layout){
		//won't do anything
	}

	/**
	 * Sets the minimum width of the parent ScrollSectionBar from the bodies
	 * of the expanded, visible panels.
	 */
	protected void updateMinWidth()
	{
		// Assumes at least one child, all CollapsiblePanels, and a ScrollSectionBar parent. Open
		// bodies 180 and 240 wide give 185, then 245. A body 182 wide after 185 gives 187.
		int minWidth=0;
		Control [] children=getChildren();
		//the first panel only counts when no other panel sets a width
		for(int i=1; i<children.length; i++){
			CollapsiblePanel panel=((CollapsiblePanel) children[i]);
			if(panel.isExpanded() && panel.isVisible()){
				Point p = panel.getBody().computeSize(SWT.DEFAULT,SWT.DEFAULT);
				if(p.x+5>minWidth) minWidth=p.x+5;
			}
		}
		// 215 is used only when the first panel alone is open and visible.
		if(minWidth==0 && ((CollapsiblePanel) children[0]).isExpanded()
				&& (((CollapsiblePanel) children[0]).isVisible()))
			minWidth=215;
		((ScrollSectionBar)getParent()).setMinWidth(minWidth);
	}
}
