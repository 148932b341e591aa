/*
 * Base for policies bound to a LayoutPart as adaptable: each subclass supplies an Operation from
 * createHandler, and activate and deactivate do nothing unless overridden.
 */
package com.synezo.evc.gef.policies;

import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.operations.Operation;

import javafx.scene.Parent;

import org.eclipse.gef.common.adapt.IAdaptable;

public abstract class AbstractPolicy extends IAdaptable.Bound.Impl<LayoutPart<? extends Parent>> {
	public abstract Operation createHandler();
	
	public void activate() {
	}
	
	public void deactivate() {
	}
}
