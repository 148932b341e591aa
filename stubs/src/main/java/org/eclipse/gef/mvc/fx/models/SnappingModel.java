/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.models.SnappingModel, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.models;

import org.eclipse.gef.common.adapt.IAdaptable;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * The snapping model of a viewer; it holds no snapping locations.
 */
public class SnappingModel extends IAdaptable.Bound.Impl<IViewer> {
}
