package com.synezo.evc.model.businessLogic;

import java.util.Vector;

/**
 * An area function (contains, intersects): its operands are areas, which widget references give
 * through their AREA property.
 */
public interface FArea {

	Vector<AbstractExpressionItem> getParameters();
}
