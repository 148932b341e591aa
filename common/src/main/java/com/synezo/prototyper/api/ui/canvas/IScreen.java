/*
 * A canvas that also exposes its template and separate screen width and height.
 */
package com.synezo.prototyper.api.ui.canvas;

public interface IScreen extends ICanvas {

	ITemplate getApiTemplate();

	double getApiScreenWidth();

	double getApiScreenHeight();
}
