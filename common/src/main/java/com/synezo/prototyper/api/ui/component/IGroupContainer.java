/*
 * A canvas component that groups children and also carries layout settings.
 */
package com.synezo.prototyper.api.ui.component;

public interface IGroupContainer extends ICanvasComponent, ILayout {
}
