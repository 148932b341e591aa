/*
 * Tree subclass that works out where its owner PTree draws each item's expand/collapse toggle, so
 * a point can be tested against that box. An item's depth comes from a value stored on it, or else
 * from counting its parent items.
 */
package com.synezo.pcontrols.ptree;

import com.synezo.pcontrols.PlatformUtils;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class PTree2 extends Tree {
	private PTree owner;

	public PTree2(Composite parent, int style, PTree owner) {
		super(parent, style);
		this.owner = owner;
	}

	/**
	 * SWT rejects subclasses of its widgets unless checkSubclass is overridden; the empty body
	 * allows this class.
	 */
	@Override
	protected void checkSubclass() {
		// do nothing
	}

	// returns true if the point is over the expand/collapse area of an item
	// with children
	protected boolean isMouseOverExpandCollapseBounds(Point pt) {
		TreeItem item = super.getItem(pt);
		if (item != null && item.getItemCount() > 0) {
			if (getExpandBounds(item).contains(pt)) {
				return true;
			}
		}

		return false;
	}

	protected Rectangle getExpandBounds(TreeItem item) {
		Rectangle expandBounds = new Rectangle(0, 0, 0, 0);

		// Example: first column 30, depth 1, second column 20, other columns 100 gives x = 30 + 20
		// + 20 + 100 - 23 = 147 and a box 22 pixels wide; off Windows it starts 5 pixels further
		// right.
		int rectOffset = getItemDepth(item) * 20;
		expandBounds.x = owner.getFirstColumn().getWidth() + rectOffset + owner.getSecondColumn().getWidth()
				+ owner.getColumnsWidth() - 7 - 16;
		expandBounds.y = item.getBounds().y;
		expandBounds.width = 22;
		expandBounds.height = item.getBounds().height;
		if (PlatformUtils.isNotWindows()) {
			expandBounds.x += 5;
		}
		return expandBounds;
	}
	
	private int getItemDepth(TreeItem item){
		// A depth stored under this key wins; otherwise depth is the parent's plus one, and a
		// top-level item counts as 1.
		if(item.getData("key_data_item_depth")!=null){
			return (int)item.getData("key_data_item_depth");
		} else if (item.getParentItem()!=null) {
			return getItemDepth(item.getParentItem())+1;
		} else {
			return 1;
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		owner = null;
	}
}
