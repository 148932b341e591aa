/*
 * On mouse release, asks the carousel to select this item when the release point lies inside the
 * item's current bounds. Presses and double clicks are ignored.
 */
package com.synezo.pcontrols.carrousel;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class ItemClickListener implements MouseListener {

  final CarouselItem item;

  ItemClickListener(CarouselItem item) {
    this.item = item;
  }

  @Override
  public void mouseUp(MouseEvent e) {
    if (item.bounds.contains(e.x, e.y)) {
      item.getCarousel().selectItem(item);
    }
  }

  @Override
  public void mouseDown(MouseEvent e) {
  }

  @Override
  public void mouseDoubleClick(MouseEvent e) {
  }
}
