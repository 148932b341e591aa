package com.synezo.evc.igu.dialogs;

import com.synezo.util.datamanage.BeanComparer;

import java.util.Collections;
import java.util.Vector;

import org.eclipse.swt.graphics.Image;

/**
 * A named category of tree node items, with an optional image.
 * Its items are returned sorted by their text.
 */
public class ValueCategory {
  private String name;//the name of the category
  private Vector items;//its children
  private Image image;//the category image

  public ValueCategory(String title) {
    name = title;
    items = new Vector();
  }

  /**
   * Sorts the stored vector in place by each item's text, so the caller gets the live, reordered
   * list rather than a copy.
   */
  public Vector getItems() {
    BeanComparer comparer = new BeanComparer();
    comparer.setBeanName(TreeNodeItem.class.getName());
    comparer.setFieldName("text");
    Collections.sort(items, comparer);
    return items;
  }

  /**
   * The given vector is kept as is; getItems later sorts it in place.
   */
  public void setItems(Vector items) {
    this.items = items;
  }

  public void addItem(TreeNodeItem item) {
    items.add(item);
  }

  public void removeItem(TreeNodeItem item) {
    items.remove(item);
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Image getImage() {
    return image;
  }

  public void setImage(Image image) {
    this.image = image;
  }
}
