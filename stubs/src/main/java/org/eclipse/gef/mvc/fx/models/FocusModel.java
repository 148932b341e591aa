/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.models.FocusModel, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.models;

import org.eclipse.gef.common.adapt.IAdaptable;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * The focus model of a viewer; it holds no focused part, as the editor keeps its focus in its own
 * models.
 */
public class FocusModel extends IAdaptable.Bound.Impl<IViewer> {
}
