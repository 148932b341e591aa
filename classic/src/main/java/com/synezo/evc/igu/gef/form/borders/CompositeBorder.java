/*
 * CompoundBorder whose inner and outer borders can be replaced after construction. Its preferred
 * size nests the inner border inside the outer one. getOuterLineStyle reports the line style of an
 * AbstractSideBorder outer border, or -1 when the outer border is of another type or absent.
 */
package com.synezo.evc.igu.gef.form.borders;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.CompoundBorder;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;

public class CompositeBorder extends CompoundBorder {
	
	public void setInner(Border inner){
		this.inner = inner;
	}
	
	public void setOuter(Border outer){
		this.outer = outer;
	}
	
	public Dimension getPreferredSize(IFigure figure) {
		Dimension preferredSize = new Dimension(0, 0);
		
		// With both borders, the inner preferred size grows by the outer insets and is then
		// widened to at least the outer preferred size. Example: an inner size of 10x10 with outer
		// insets of 2 on every side gives 14x14. With one border, that border's size is used; with
		// none, the result is 0x0.
		if(outer != null && inner != null ){			
			preferredSize = new Dimension(inner.getPreferredSize(figure));
			Insets outerInsets = outer.getInsets(figure);
			preferredSize.expand(outerInsets.getWidth(), outerInsets.getHeight());						
			preferredSize.union(outer.getPreferredSize(figure));
		}else{
			if(outer != null){
				preferredSize = new Dimension(outer.getPreferredSize(figure));
			}else if (inner != null){
				preferredSize = new Dimension(inner.getPreferredSize(figure));
			}
		}
		
		return preferredSize;
	}
	
	public int getOuterLineStyle(){
		if(outer != null 
			&& outer instanceof AbstractSideBorder)
			return ((AbstractSideBorder)outer).getLineStyle();
		return -1;
	}
}
