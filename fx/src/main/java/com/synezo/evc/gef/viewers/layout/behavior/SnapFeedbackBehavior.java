package com.synezo.evc.gef.viewers.layout.behavior;

import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;

/**
 * Root adapter of the scenario viewer for the snapping feedback, bound with SnapBehavior.
 */
public class SnapFeedbackBehavior extends AbstractBehavior {
}
