/*
 * Shows a one-pixel snap guide line for one slot of a RotationSnapFeedbackPolicy, after a 200 ms
 * delay on the SWT display. Per index, the policy's arrays feedbackLines, feedbackFigures and
 * snapValues are shared between tasks. Even indices draw vertical lines at an x position and odd
 * indices draw horizontal lines at a y position. Creating a task cancels the previous task for its
 * index, so only the latest request for a slot draws.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Shows a guide line of the owning policy after a short delay, replacing any
 * pending one at the same index.
 */
public class PendingGuideTask implements Runnable {
	Integer position;
	Color color;
	int index;
	boolean cancelled;
	final RotationSnapFeedbackPolicy policy;

	public PendingGuideTask(RotationSnapFeedbackPolicy policy, Integer position, Color color, int index) {
		this.policy = policy;
		cancelled = false;
		this.position = position;
		this.color = color;
		this.index = index;
		// Cancelling the older task hides its line, so a line at a stale position does not stay on
		// screen.
		if (policy.feedbackLines[index] != null)
			policy.feedbackLines[index].cancel();
		policy.feedbackLines[index] = this;
		// timerExec runs run() once on the UI thread, 200 ms later; a cancelled task still fires
		// but returns at once.
		Display.getDefault().timerExec(200, this);
	}

	public void cancel() {
		cancelled = true;
		if (policy.feedbackFigures[index] != null) {
			policy.feedbackFigures[index].setVisible(false);
			policy.feedbackFigures[index].setBounds(new Rectangle());
			policy.snapValues[index] = null;
		}
	}
	
	public void run() {
		if (cancelled)
			return;
		// A null position clears the remembered snap value and leaves the figure as it is.
		if (position == null) {
			policy.snapValues[index] = position;
			return;
		}
		int pos = position;
		PrecisionPoint pt = new PrecisionPoint(pos, pos);
		IFigure contents = ((GraphicalEditPart)policy.getHost())
			.getContentPane();
		contents.translateToParent(pt);
		contents.translateToAbsolute(pt);
		// When the position matches the one last shown, the existing line is only stretched across
		// the whole feedback layer instead of being rebuilt.
		if (policy.snapValues[index] != null && policy.snapValues[index].equals(position)) {
			IFigure fig = policy.feedbackFigures[index];
			Rectangle lineBounds = fig.getBounds().getCopy();
			Rectangle bounds = RotationSnapFeedbackPolicy.feedbackLayerOf(policy).getBounds();
			if (index % 2 == 1) {
				lineBounds.x = bounds.x;
				lineBounds.width = bounds.width;
			} else {
				lineBounds.y = bounds.y;
				lineBounds.height = bounds.height;
			}
			fig.setBounds(lineBounds);
			fig.setVisible(true);
		} else {
			policy.snapValues[index] = position;
			if (!cancelled) {
				IFigure fig = policy.feedbackFigures[index];
				// The line figure is created on first use and kept in the policy for reuse.
				if (policy.feedbackFigures[index] == null) {
					fig = new BackgroundFigure(color);
					policy.feedbackFigures[index] = fig;
					RotationSnapFeedbackPolicy.addFeedbackFigure(policy, fig);
				}
				fig.setVisible(true);
				fig.translateToRelative(pt);
				// Example: index 0 with x at 120 gives the layer's bounds with x set to 120 and
				// width set to 1, which is a vertical line.
				int pos2 = index % 2 == 0
					? (int)Math.round(pt.preciseX)
					: (int)Math.round(pt.preciseY);
				Rectangle lineBounds = RotationSnapFeedbackPolicy.feedbackLayerOf(policy)
					.getBounds().getCopy();
				if (index % 2 == 1) {
					lineBounds.height = 1;
					lineBounds.y = pos2;
				} else {
					lineBounds.x = pos2;
					lineBounds.width = 1;
				}
				fig.setBounds(lineBounds);
			}
		}
	}
}
