/*
 * Tree item figure for a node tree that keeps its layout in the model. The origin of each new
 * bounds is written into the NodeTreeStyle resolved through the owner's viewer. The preferred size
 * is read back from the width and height that NavigationTreeSizer stored there.
 */
package com.synezo.evc.igu.gef.navigationComponents;

import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.navigationTree.TreeItemFigure;
import com.synezo.evc.model.lookAndFeel.NodeTreeStyle;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Tree item figure of a node tree. Its position is stored in, and its
 * preferred size read from, the look and feel of the node tree.
 * 
 */
class NodeTreeFigure extends TreeItemFigure {

	final NodeTreeEditPart owner;

	NodeTreeFigure(NodeTreeEditPart owner, String label, AttributeFormFigure contents) {
		super(label, contents);
		this.owner = owner;
	}

	@Override
	public void setBounds(Rectangle rect) {
		super.setBounds(rect);
		rect = rect.getCopy();
		NodeTreeStyle navigationNode = (NodeTreeStyle) (Object) GefHelpers.resolveLookNFeelInViewer(
					owner.getNodeTree(), owner.getViewer());
		// Only the origin is stored; the size stays as the sizer computed it.
		navigationNode.getPositioningStyle().setLeft(rect.x);
		navigationNode.getPositioningStyle().setTop(rect.y);
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {

		NodeTreeStyle navigationNode = (NodeTreeStyle) (Object) GefHelpers.resolveLookNFeelInViewer(
					owner.getNodeTree(), owner.getViewer());
		// Both hints are ignored, and the int casts truncate the stored values.
		return new Dimension(
				(int) navigationNode.getDimensionStyle().getWidth(),
				(int) navigationNode.getDimensionStyle().getHeight());
	}
}
