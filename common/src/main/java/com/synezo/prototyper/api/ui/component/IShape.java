/*
 * A rich-text component that also has an ordered list of points.
 */
package com.synezo.prototyper.api.ui.component;

import java.util.List;

public interface IShape extends IRichText {

	List<IPoint> getApiPoints();

}
