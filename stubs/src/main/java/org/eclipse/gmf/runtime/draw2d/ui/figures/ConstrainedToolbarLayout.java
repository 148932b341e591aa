/*
 * Stand-in for the GMF runtime's ConstrainedToolbarLayout: a Draw2d toolbar layout that can leave invisible
 * children out and stretch children along its major axis.
 */
package org.eclipse.gmf.runtime.draw2d.ui.figures;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Rectangle;

public class ConstrainedToolbarLayout extends ToolbarLayout {

	private boolean ignoreInvisibleChildren;

	private boolean stretchMajorAxis;

	public ConstrainedToolbarLayout() {
		super();
	}

	public ConstrainedToolbarLayout(boolean isHorizontal) {
		super(isHorizontal);
	}

	public void setIgnoreInvisibleChildren(boolean ignoreInvisibleChildren) {
		this.ignoreInvisibleChildren = ignoreInvisibleChildren;
	}

	public void setStretchMajorAxis(boolean stretchMajorAxis) {
		this.stretchMajorAxis = stretchMajorAxis;
	}

	@Override
	public void layout(IFigure parent) {
		List<IFigure> hidden = new ArrayList<IFigure>();
		if (ignoreInvisibleChildren) {
			for (Object child : parent.getChildren()) {
				if (!((IFigure) child).isVisible()) {
					hidden.add((IFigure) child);
				}
			}
		}
		// Invisible children are still sized and placed by super.layout here and only shrunk to
		// zero afterwards, whereas GMF's layout leaves them out when this flag is set.
		super.layout(parent);
		for (IFigure child : hidden) {
			child.setBounds(new Rectangle(child.getBounds().x, child.getBounds().y, 0, 0));
		}
		if (stretchMajorAxis && !parent.getChildren().isEmpty()) {
			Rectangle area = parent.getClientArea();
			IFigure last = (IFigure) parent.getChildren().get(parent.getChildren().size() - 1);
			Rectangle bounds = last.getBounds().getCopy();
			if (isHorizontal()) {
				bounds.width = Math.max(bounds.width, area.right() - bounds.x);
			} else {
				bounds.height = Math.max(bounds.height, area.bottom() - bounds.y);
			}
			last.setBounds(bounds);
		}
	}
}
