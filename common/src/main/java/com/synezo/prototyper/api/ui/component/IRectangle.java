/*
 * A rectangle shape, with the points and rich text of IShape.
 */
package com.synezo.prototyper.api.ui.component;

public interface IRectangle extends IShape {

}
