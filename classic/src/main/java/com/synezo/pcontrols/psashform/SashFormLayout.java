/*
 * Sizes and places the panes of a SashFormBase along its orientation, keeping one sash between
 * each two visible panes. layout first trims or adds sashes to match the pane count, then takes
 * each pane's share from paneSizes and walks a running position through panes and sashes in turn.
 * SashFormBase.moveSash calls paneSizes too, so a drag is measured against the same sizes the
 * layout set.
 */
package com.synezo.pcontrols.psashform;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Sash;

/**
 * Lays out the panes of a SashFormBase by their weights, with a sash between each two.
 */
class SashFormLayout extends Layout {

	private final SashFormBase owner;

	SashFormLayout(SashFormBase owner) {
		this.owner = owner;
	}

	/**
	 * The sizes of the panes along the orientation: the client area less the sashes, shared by
	 * weight, the last pane taking what rounding leaves.
	 */
	static int[] paneSizes(SashFormBase form, int count) {
		int[] sizes = new int[count];
		if (count == 0) {
			return sizes;
		}
		Rectangle area = form.getClientArea();
		int length = form.orientation == SWT.HORIZONTAL ? area.width : area.height;
		// Room left for the panes once the sashes are taken out; it never goes below 0.
		int room = Math.max(0, length - (count - 1) * form.sashWidth);
		int[] weights = form.getWeights();
		long total = 0;
		for (int weight : weights) {
			total += weight;
		}
		int used = 0;
		for (int i = 0; i < count - 1; i++) {
			// The long product keeps large weights from overflowing. Example: room 100 and weights
			// {1, 2} give the first pane 100 * 1 / 3 = 33, and the last pane takes the remaining
			// 67. A zero total falls back to equal shares.
			sizes[i] = total > 0 ? (int) (room * (long) weights[i] / total) : room / count;
			used += sizes[i];
		}
		sizes[count - 1] = room - used;
		return sizes;
	}

	@Override
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
		List<Control> panes = owner.getPanes();
		boolean horizontal = owner.orientation == SWT.HORIZONTAL;
		int along = Math.max(0, panes.size() - 1) * owner.sashWidth;
		int across = 0;
		for (Control pane : panes) {
			Point size = pane.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
			along += horizontal ? size.x : size.y;
			across = Math.max(across, horizontal ? size.y : size.x);
		}
		Point result = horizontal ? new Point(along, across) : new Point(across, along);
		if (wHint != SWT.DEFAULT) {
			result.x = wHint;
		}
		if (hHint != SWT.DEFAULT) {
			result.y = hHint;
		}
		return result;
	}

	@Override
	protected void layout(Composite composite, boolean flushCache) {
		List<Control> panes = owner.getPanes();
		int sashCount = Math.max(0, panes.size() - 1);
		// Sashes are removed and added only at the end, so each sash's index, given to its drag
		// listener when it is made, still matches its place in the list.
		while (owner.sashes.size() > sashCount) {
			owner.sashes.remove(owner.sashes.size() - 1).dispose();
		}
		while (owner.sashes.size() < sashCount) {
			// A sash runs across the orientation, so a horizontal form gets vertical sashes.
			Sash sash = new Sash(owner, owner.orientation == SWT.HORIZONTAL ? SWT.VERTICAL : SWT.HORIZONTAL);
			sash.setBackground(owner.getBackground());
			sash.addListener(SWT.Selection, new SashDragListener(owner, owner.sashes.size()));
			owner.sashes.add(sash);
		}
		Rectangle area = owner.getClientArea();
		boolean horizontal = owner.orientation == SWT.HORIZONTAL;
		int[] sizes = paneSizes(owner, panes.size());
		int position = horizontal ? area.x : area.y;
		for (int i = 0; i < panes.size(); i++) {
			if (horizontal) {
				panes.get(i).setBounds(position, area.y, sizes[i], area.height);
			} else {
				panes.get(i).setBounds(area.x, position, area.width, sizes[i]);
			}
			position += sizes[i];
			// No sash follows the last pane.
			if (i < sashCount) {
				if (horizontal) {
					owner.sashes.get(i).setBounds(position, area.y, owner.sashWidth, area.height);
				} else {
					owner.sashes.get(i).setBounds(area.x, position, area.width, owner.sashWidth);
				}
				position += owner.sashWidth;
			}
		}
	}
}
