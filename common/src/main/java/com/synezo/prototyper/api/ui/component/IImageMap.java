/*
 * An image map with only the information common to canvas components.
 */
package com.synezo.prototyper.api.ui.component;

public interface IImageMap extends ICanvasComponent {

}
