/*
 * The top component of a canvas tree, which also carries layout settings.
 */
package com.synezo.prototyper.api.ui.component;

public interface IRootComponent extends ICanvasComponent, ILayout{

}
