package com.synezo.pcontrols.psashform;

import com.synezo.pcontrols.PComposite;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Sash;

/**
 * A themed composite that lays its children out side by side (SWT.HORIZONTAL) or one above the
 * other (SWT.VERTICAL), split by sashes the user drags. Each pane takes a share of the room
 * given by its weight.
 */
public class SashFormBase extends PComposite {

	/** SWT.HORIZONTAL or SWT.VERTICAL */
	int orientation;
	/** The thickness of a sash in pixels */
	int sashWidth = 3;
	/** The weights of the panes, or null for equal shares */
	int[] weights;
	/** The sashes between the panes, created by the layout as panes come and go */
	final List<Sash> sashes = new ArrayList<Sash>();

	public SashFormBase(PComposite parent, int style) {
		super(parent, style & ~(SWT.HORIZONTAL | SWT.VERTICAL | SWT.SMOOTH));
		orientation = (style & SWT.VERTICAL) != 0 ? SWT.VERTICAL : SWT.HORIZONTAL;
		setLayout(new SashFormLayout(this));
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation == SWT.VERTICAL ? SWT.VERTICAL : SWT.HORIZONTAL;
		for (Sash sash : sashes) {
			sash.dispose();
		}
		sashes.clear();
		layout(true);
	}

	public void setSashWidth(int width) {
		sashWidth = Math.max(0, width);
		layout(true);
	}

	/**
	 * Sets the relative sizes of the panes, in the order they were created.
	 */
	public void setWeights(int[] weights) {
		this.weights = weights.clone();
		layout(true);
	}

	public int[] getWeights() {
		List<Control> panes = getPanes();
		int[] result = new int[panes.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = weights != null && i < weights.length ? weights[i] : 1;
		}
		return result;
	}

	/**
	 * The visible children that are not sashes, in creation order.
	 */
	List<Control> getPanes() {
		List<Control> panes = new ArrayList<Control>();
		for (Control child : getChildren()) {
			if (!(child instanceof Sash) && child.getVisible()) {
				panes.add(child);
			}
		}
		return panes;
	}

	/**
	 * Moves the sash at the given index to a position along the orientation, measured from the
	 * start of the client area: the two panes beside it share their room anew.
	 */
	void moveSash(int index, int position) {
		List<Control> panes = getPanes();
		int[] current = getWeights();
		int[] sizes = SashFormLayout.paneSizes(this, panes.size());
		int start = 0;
		for (int i = 0; i < index; i++) {
			start += sizes[i] + sashWidth;
		}
		int pair = sizes[index] + sizes[index + 1];
		int first = Math.max(0, Math.min(pair, position - start));
		int pairWeight = current[index] + current[index + 1];
		if (pair > 0 && pairWeight > 0) {
			// Weights are scaled up so that a small drag still changes the share.
			int scale = Math.max(1, 1000 / pairWeight);
			for (int i = 0; i < current.length; i++) {
				current[i] *= scale;
			}
			current[index] = pairWeight * scale * first / pair;
			current[index + 1] = pairWeight * scale - current[index];
			weights = current;
			layout(true);
		}
	}
}
