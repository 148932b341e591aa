/*
 * A component placed on a canvas that refers back to its source master.
 */
package com.synezo.prototyper.api.ui.component;

import com.synezo.prototyper.api.ui.canvas.IMaster;

public interface IMasterInstance extends ICanvasComponent
{
	IMaster getApiSource();
}
