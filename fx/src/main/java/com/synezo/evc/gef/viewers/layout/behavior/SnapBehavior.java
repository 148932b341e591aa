package com.synezo.evc.gef.viewers.layout.behavior;

import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;

/**
 * Root adapter of the scenario viewer for snapping, bound with SnapFeedbackBehavior.
 */
public class SnapBehavior extends AbstractBehavior {
}
