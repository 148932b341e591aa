package com.synezo.evc.gef.viewers.layout.behavior;

import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;

/**
 * Root adapter of the layout viewer for the insertion line feedback.
 */
public class InsertionLineBehavior extends AbstractBehavior {
}
