/*
 * A panel that paints nothing itself and shows only its children.
 */
package com.synezo.evc.igu.gef.site.editParts;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Panel;

public class EmptyPaintPanel extends Panel{
	
	@Override
	protected void paintFigure(Graphics graphics) {}

}
