package com.synezo.evc.gef.viewers.layout.behavior;

import com.synezo.evc.gef.viewers.layout.LayoutRoot;

import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;

/**
 * Hides the feedback layer of the host root while feedback is suspended.
 */
public class FeedbackSuspendBehavior extends AbstractBehavior {

	public void setSuspended(boolean suspended) {
		if (getHost() instanceof LayoutRoot && ((LayoutRoot) getHost()).getFeedbackLayer() != null) {
			((LayoutRoot) getHost()).getFeedbackLayer().setVisible(!suspended);
		}
	}
}
