/*
 * Stand-in for the GMF runtime's IMapMode: converts between a diagram's logical units and device pixels.
 */
package org.eclipse.gmf.runtime.draw2d.ui.mapmode;

import org.eclipse.draw2d.geometry.Translatable;

public interface IMapMode {

	int LPtoDP(int logicalUnit);

	int DPtoLP(int deviceUnit);

	Translatable LPtoDP(Translatable t);

	Translatable DPtoLP(Translatable t);
}
