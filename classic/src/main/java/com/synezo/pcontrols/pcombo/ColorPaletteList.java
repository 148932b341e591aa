/*
 * Builds a palette of sixty ColorItem entries, each an RGB value paired with a label looked up
 * through Messages2. The entries form six consecutive runs of ten, and every run repeats the same
 * ten label keys in the same order. A label therefore never picks out a single entry; only the
 * list position does. The constructor fills the list in insertion order, and the class adds no
 * state of its own. Callers read entries with the ordinary ArrayList methods, and every new
 * instance comes out in the same order.
 */
package com.synezo.pcontrols.pcombo;

import java.util.ArrayList;

import com.synezo.evc.Messages2;

import org.eclipse.swt.graphics.RGB;

/**
 * The entry at run r and column c sits at index r * 10 + c, both counted from zero. For example,
 * the orange-labelled entry of the third run is at 2 * 10 + 2 = 22.
 */
class ColorPaletteList extends ArrayList<ColorItem>
{

  /**
   * Labels are resolved when the list is built, not when an entry is shown, so each label holds
   * whatever Messages2 returned at construction.
   */
  ColorPaletteList()
  {
    // First run, indices 0 to 9. The keys go red2, red, orange, yellow, green, blue, blue2, blue3,
    // purple, pink, the same order as the ten coloured entries of DefaultColorList. Column c here
    // therefore shares its label with that list's entry at index 10 + c.
    this.add(new ColorItem(new RGB(109, 253, 48), Messages2.getMessage("InventoryColorDescriptor.red2")));
    this.add(new ColorItem(new RGB(109, 253, 111), Messages2.getMessage("InventoryColorDescriptor.red")));
    this.add(new ColorItem(new RGB(109, 253, 156), Messages2.getMessage("InventoryColorDescriptor.orange")));
    this.add(new ColorItem(new RGB(110, 254, 205), Messages2.getMessage("InventoryColorDescriptor.yellow")));
    this.add(new ColorItem(new RGB(110, 255, 254), Messages2.getMessage("InventoryColorDescriptor.green")));
    this.add(new ColorItem(new RGB(255, 253, 56), Messages2.getMessage("InventoryColorDescriptor.blue")));
    this.add(new ColorItem(new RGB(255, 253, 75), Messages2.getMessage("InventoryColorDescriptor.blue2")));
    this.add(new ColorItem(new RGB(255, 253, 113), Messages2.getMessage("InventoryColorDescriptor.blue3")));
    this.add(new ColorItem(new RGB(255, 254, 159), Messages2.getMessage("InventoryColorDescriptor.purple")));
    this.add(new ColorItem(new RGB(255, 254, 206), Messages2.getMessage("InventoryColorDescriptor.pink")));
    // Second run, indices 10 to 19, repeating the first run's label keys column by column.
    this.add(new ColorItem(new RGB(106, 202, 37), Messages2.getMessage("InventoryColorDescriptor.red2")));
    this.add(new ColorItem(new RGB(106, 202, 107), Messages2.getMessage("InventoryColorDescriptor.red")));
    this.add(new ColorItem(new RGB(106, 203, 154), Messages2.getMessage("InventoryColorDescriptor.orange")));
    this.add(new ColorItem(new RGB(106, 204, 203), Messages2.getMessage("InventoryColorDescriptor.yellow")));
    this.add(new ColorItem(new RGB(107, 205, 253), Messages2.getMessage("InventoryColorDescriptor.green")));
    this.add(new ColorItem(new RGB(253, 202, 46), Messages2.getMessage("InventoryColorDescriptor.blue")));
    this.add(new ColorItem(new RGB(253, 202, 69), Messages2.getMessage("InventoryColorDescriptor.blue2")));
    this.add(new ColorItem(new RGB(254, 203, 110), Messages2.getMessage("InventoryColorDescriptor.blue3")));
    this.add(new ColorItem(new RGB(254, 203, 156), Messages2.getMessage("InventoryColorDescriptor.purple")));
    this.add(new ColorItem(new RGB(254, 204, 205), Messages2.getMessage("InventoryColorDescriptor.pink")));
    // Third run, indices 20 to 29.
    this.add(new ColorItem(new RGB(103, 151, 26), Messages2.getMessage("InventoryColorDescriptor.red2")));
    this.add(new ColorItem(new RGB(103, 152, 104), Messages2.getMessage("InventoryColorDescriptor.red")));
    this.add(new ColorItem(new RGB(104, 153, 153), Messages2.getMessage("InventoryColorDescriptor.orange")));
    this.add(new ColorItem(new RGB(104, 154, 202), Messages2.getMessage("InventoryColorDescriptor.yellow")));
    this.add(new ColorItem(new RGB(105, 156, 252), Messages2.getMessage("InventoryColorDescriptor.green")));
    this.add(new ColorItem(new RGB(253, 153, 39), Messages2.getMessage("InventoryColorDescriptor.blue")));
    this.add(new ColorItem(new RGB(253, 153, 65), Messages2.getMessage("InventoryColorDescriptor.blue2")));
    this.add(new ColorItem(new RGB(253, 153, 107), Messages2.getMessage("InventoryColorDescriptor.blue3")));
    this.add(new ColorItem(new RGB(253, 153, 154), Messages2.getMessage("InventoryColorDescriptor.purple")));
    this.add(new ColorItem(new RGB(253, 155, 203), Messages2.getMessage("InventoryColorDescriptor.pink")));
    // Fourth run, indices 30 to 39.
    this.add(new ColorItem(new RGB(102, 101, 16), Messages2.getMessage("InventoryColorDescriptor.red2")));
    this.add(new ColorItem(new RGB(70, 93, 67), Messages2.getMessage("InventoryColorDescriptor.red")));
    this.add(new ColorItem(new RGB(102, 103, 152), Messages2.getMessage("InventoryColorDescriptor.orange")));
    this.add(new ColorItem(new RGB(102, 105, 201), Messages2.getMessage("InventoryColorDescriptor.yellow")));
    this.add(new ColorItem(new RGB(103, 108, 251), Messages2.getMessage("InventoryColorDescriptor.green")));
    this.add(new ColorItem(new RGB(253, 103, 33), Messages2.getMessage("InventoryColorDescriptor.blue")));
    this.add(new ColorItem(new RGB(252, 102, 61), Messages2.getMessage("InventoryColorDescriptor.blue2")));
    this.add(new ColorItem(new RGB(253, 103, 106), Messages2.getMessage("InventoryColorDescriptor.blue3")));
    this.add(new ColorItem(new RGB(253, 105, 154), Messages2.getMessage("InventoryColorDescriptor.purple")));
    this.add(new ColorItem(new RGB(253, 106, 203), Messages2.getMessage("InventoryColorDescriptor.pink")));
    // Fifth run, indices 40 to 49.
    this.add(new ColorItem(new RGB(101, 51, 8), Messages2.getMessage("InventoryColorDescriptor.red2")));
    this.add(new ColorItem(new RGB(101, 53, 101), Messages2.getMessage("InventoryColorDescriptor.red")));
    this.add(new ColorItem(new RGB(102, 56, 151), Messages2.getMessage("InventoryColorDescriptor.orange")));
    this.add(new ColorItem(new RGB(102, 59, 201), Messages2.getMessage("InventoryColorDescriptor.yellow")));
    this.add(new ColorItem(new RGB(102, 63, 251), Messages2.getMessage("InventoryColorDescriptor.green")));
    this.add(new ColorItem(new RGB(252, 54, 29), Messages2.getMessage("InventoryColorDescriptor.blue")));
    this.add(new ColorItem(new RGB(252, 54, 59), Messages2.getMessage("InventoryColorDescriptor.blue2")));
    this.add(new ColorItem(new RGB(252, 55, 104), Messages2.getMessage("InventoryColorDescriptor.blue3")));
    this.add(new ColorItem(new RGB(252, 58, 153), Messages2.getMessage("InventoryColorDescriptor.purple")));
    this.add(new ColorItem(new RGB(252, 61, 202), Messages2.getMessage("InventoryColorDescriptor.pink")));
    // Sixth and last run, indices 50 to 59. Adding or removing a single add call moves the size
    // away from sixty and breaks the ten-per-run grouping, and with it the r * 10 + c arithmetic.
    this.add(new ColorItem(new RGB(101, 2, 5), Messages2.getMessage("InventoryColorDescriptor.red2")));
    this.add(new ColorItem(new RGB(101, 10, 101), Messages2.getMessage("InventoryColorDescriptor.red")));
    this.add(new ColorItem(new RGB(101, 18, 150), Messages2.getMessage("InventoryColorDescriptor.orange")));
    this.add(new ColorItem(new RGB(101, 27, 200), Messages2.getMessage("InventoryColorDescriptor.yellow")));
    this.add(new ColorItem(new RGB(102, 36, 251), Messages2.getMessage("InventoryColorDescriptor.green")));
    this.add(new ColorItem(new RGB(252, 13, 27), Messages2.getMessage("InventoryColorDescriptor.blue")));
    this.add(new ColorItem(new RGB(252, 15, 59), Messages2.getMessage("InventoryColorDescriptor.blue2")));
    this.add(new ColorItem(new RGB(252, 18, 104), Messages2.getMessage("InventoryColorDescriptor.blue3")));
    this.add(new ColorItem(new RGB(253, 25, 153), Messages2.getMessage("InventoryColorDescriptor.purple")));
    this.add(new ColorItem(new RGB(252, 32, 202), Messages2.getMessage("InventoryColorDescriptor.pink")));
  }
}
