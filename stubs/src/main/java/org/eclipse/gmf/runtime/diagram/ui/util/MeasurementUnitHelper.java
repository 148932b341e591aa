/*
 * Stand-in for the GMF runtime's MeasurementUnitHelper: the map mode of a measurement unit (pixels map one to one).
 */
package org.eclipse.gmf.runtime.diagram.ui.util;

import org.eclipse.draw2d.geometry.Translatable;

import org.eclipse.gmf.runtime.draw2d.ui.mapmode.IMapMode;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.MapModeUtil;
import org.eclipse.gmf.runtime.notation.MeasurementUnit;

public class MeasurementUnitHelper {

	/** Hundredths of a millimetre per pixel at 96 dpi. */
	private static final double HIMETRIC_PER_PIXEL = 2540.0 / 96;

	private static final IMapMode HIMETRIC = new IMapMode() {
		public int LPtoDP(int logicalUnit) {
			return (int) Math.round(logicalUnit / HIMETRIC_PER_PIXEL);
		}

		public int DPtoLP(int deviceUnit) {
			return (int) Math.round(deviceUnit * HIMETRIC_PER_PIXEL);
		}

		public Translatable LPtoDP(Translatable t) {
			t.performScale(1 / HIMETRIC_PER_PIXEL);
			return t;
		}

		public Translatable DPtoLP(Translatable t) {
			t.performScale(HIMETRIC_PER_PIXEL);
			return t;
		}
	};

	public static IMapMode getMapMode(MeasurementUnit unit) {
		return unit == MeasurementUnit.HIMETRIC_LITERAL ? HIMETRIC : MapModeUtil.IDENTITY;
	}
}
