/*
 * A clipping mask that groups child components and carries layout settings.
 */
package com.synezo.prototyper.api.ui.component;

public interface IClippingMask extends IGroupContainer {

}
