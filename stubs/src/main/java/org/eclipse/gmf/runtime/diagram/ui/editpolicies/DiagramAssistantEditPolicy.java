/*
 * Stand-in for the GMF runtime's DiagramAssistantEditPolicy: shows an assistant (such as connection handles)
 * when the mouse rests on the host and hides it a while after the mouse has left host and assistant.
 */
package org.eclipse.gmf.runtime.diagram.ui.editpolicies;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.editpolicies.GraphicalEditPolicy;
import org.eclipse.swt.widgets.Display;

/**
 * Tracks mouse presence on the host figure: a hover shows the assistant, and leaving schedules
 * hideTask after the delay, which hides it only if the mouse stayed away and the policy is still
 * active.
 */
public abstract class DiagramAssistantEditPolicy extends GraphicalEditPolicy implements MouseMotionListener {

	private boolean mouseOver;

	private final Runnable hideTask = new Runnable() {
		public void run() {
			if (!mouseOver && isActive()) {
				hideDiagramAssistant();
			}
		}
	};

	private boolean active;

	@Override
	public void activate() {
		super.activate();
		active = true;
		getHostFigure().addMouseMotionListener(this);
	}

	@Override
	public void deactivate() {
		getHostFigure().removeMouseMotionListener(this);
		hideDiagramAssistant();
		active = false;
		super.deactivate();
	}

	protected boolean isActive() {
		return active;
	}

	protected abstract boolean isDiagramAssistant(Object object);

	protected abstract boolean isDiagramAssistantShowing();

	protected abstract void showDiagramAssistant(Point referencePoint);

	protected abstract void hideDiagramAssistant();

	protected String getDiagramAssistantID() {
		return getClass().getName();
	}

	protected boolean shouldShowDiagramAssistant() {
		return getHost().isActive() && getHost().getViewer() != null && getHost().getViewer().getControl() != null;
	}

	protected boolean shouldAvoidHidingDiagramAssistant() {
		return mouseOver;
	}

	protected int getDisappearanceDelay() {
		return 2000;
	}

	protected void hideDiagramAssistantAfterDelay(int delay) {
		if (isDiagramAssistantShowing()) {
			Display.getCurrent().timerExec(delay, hideTask);
		}
	}

	public void mouseEntered(MouseEvent me) {
		mouseOver = true;
	}

	public void mouseExited(MouseEvent me) {
		mouseOver = false;
		hideDiagramAssistantAfterDelay(getDisappearanceDelay());
	}

	public void mouseHover(MouseEvent me) {
		mouseOver = true;
		if (!isDiagramAssistant(me.getSource()) && shouldShowDiagramAssistant()) {
			showDiagramAssistant(me.getLocation());
		}
	}

	public void mouseMoved(MouseEvent me) {
		mouseOver = true;
	}

	public void mouseDragged(MouseEvent me) {
	}
}
