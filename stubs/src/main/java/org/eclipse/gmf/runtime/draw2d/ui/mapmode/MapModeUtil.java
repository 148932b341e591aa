/*
 * Stand-in for the GMF runtime's MapModeUtil: the map mode of a figure; this program's diagrams are kept in
 * pixels, so logical and device units are the same.
 */
package org.eclipse.gmf.runtime.draw2d.ui.mapmode;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Translatable;

public class MapModeUtil {

	public static final IMapMode IDENTITY = new IMapMode() {
		public int LPtoDP(int logicalUnit) {
			return logicalUnit;
		}

		public int DPtoLP(int deviceUnit) {
			return deviceUnit;
		}

		public Translatable LPtoDP(Translatable t) {
			return t;
		}

		public Translatable DPtoLP(Translatable t) {
			return t;
		}
	};

	public static IMapMode getMapMode(IFigure figure) {
		return IDENTITY;
	}

	public static IMapMode getMapMode() {
		return IDENTITY;
	}
}
