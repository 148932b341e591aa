/*
 * A CompoundBorder whose inner and outer borders can be replaced after construction. Its preferred
 * size nests the inner border inside the outer border's insets.
 */
package com.synezo.evc.igu.gef.form.borders;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.CompoundBorder;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;

public class LayeredBorder extends CompoundBorder {

	public void setInner(Border inner) {
		this.inner = inner;
	}
	
	public void setOuter(Border outer) {
		this.outer = outer;
	}
	
	@Override
	public Dimension getPreferredSize(IFigure contentFigure) {
		// For example, inner 40x20 plus outer insets of 2 on every side gives 44x24. The union
		// with an outer preferred size of 50x10 then yields 50x24. With neither border set the
		// result stays 0x0.
		Dimension d = new Dimension(0,0);
		if (outer != null && inner != null) {
			d = new Dimension(inner.getPreferredSize(contentFigure));
			Insets outerInsets = outer.getInsets(contentFigure);
			d.expand(outerInsets.getWidth(), outerInsets.getHeight());
			d.union(outer.getPreferredSize(contentFigure));
		}
		else if (outer != null) {
			d = new Dimension(outer.getPreferredSize(contentFigure));
		}
		else if (inner != null) {
			d = new Dimension(inner.getPreferredSize(contentFigure));
		}
		return d;
	}
	
	public int getCornerType() {
		// Returns -1 when no outer border is set or when the outer border is not a
		// SideStyledBorder.
		if (outer != null && outer instanceof SideStyledBorder)
			return ((SideStyledBorder)outer).getCornerType();
		else
			return -1;
	}
}
