/*
 * An ImageCategoryGroupVisual whose createControl builds each stateful control as a
 * RadioButtonVisual.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

public class NodeVisual extends ImageCategoryGroupVisual {
  @Override
  protected StatefulImageVisual createControl() {
    return new RadioButtonVisual();
  }
}
