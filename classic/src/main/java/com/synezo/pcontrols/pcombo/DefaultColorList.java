/*
 * Builds the standard twenty-entry colour list: a greyscale run, one entry with no colour, and ten
 * named colours, each labelled through Messages2 when the list is built.
 */
package com.synezo.pcontrols.pcombo;

import java.util.ArrayList;

import com.synezo.evc.Messages2;

import org.eclipse.swt.graphics.RGB;

class DefaultColorList extends ArrayList<ColorItem>
{

  DefaultColorList()
  {
    // Indices 0 to 8 run from black (0,0,0) to white (255,255,255) through seven greys. Their
    // suffix falls as they lighten: grey7 is 67 per channel and grey1 is 243.
    this.add(new ColorItem(new RGB(0, 0, 0), Messages2.getMessage("InventoryColorDescriptor.black")));
    this.add(new ColorItem(new RGB(67, 67, 67), Messages2.getMessage("InventoryColorDescriptor.grey7")));
    this.add(new ColorItem(new RGB(102, 102, 102), Messages2.getMessage("InventoryColorDescriptor.grey6")));
    this.add(new ColorItem(new RGB(153, 153, 153), Messages2.getMessage("InventoryColorDescriptor.grey5")));
    this.add(new ColorItem(new RGB(204, 204, 204), Messages2.getMessage("InventoryColorDescriptor.grey4")));
    this.add(new ColorItem(new RGB(217, 217, 217), Messages2.getMessage("InventoryColorDescriptor.grey3")));
    this.add(new ColorItem(new RGB(239, 239, 239), Messages2.getMessage("InventoryColorDescriptor.grey2")));
    this.add(new ColorItem(new RGB(243, 243, 243), Messages2.getMessage("InventoryColorDescriptor.grey1")));
    this.add(new ColorItem(new RGB(255, 255, 255), Messages2.getMessage("InventoryColorDescriptor.white")));
    // Index 9 holds a null RGB, so anything that turns these entries into colours must handle null
    // at this position.
    this.add(new ColorItem(null, Messages2.getMessage("InventoryColorDescriptor.empty")));
    // Indices 10 to 19 use the same ten label keys, in the same order, as each run of ten in
    // ColorPaletteList.
    this.add(new ColorItem(new RGB(152, 0, 0), Messages2.getMessage("InventoryColorDescriptor.red2")));
    this.add(new ColorItem(new RGB(255, 0, 0), Messages2.getMessage("InventoryColorDescriptor.red")));
    this.add(new ColorItem(new RGB(255, 153, 0), Messages2.getMessage("InventoryColorDescriptor.orange")));
    this.add(new ColorItem(new RGB(255, 255, 0), Messages2.getMessage("InventoryColorDescriptor.yellow")));
    this.add(new ColorItem(new RGB(0, 255, 0), Messages2.getMessage("InventoryColorDescriptor.green")));
    this.add(new ColorItem(new RGB(0, 255, 255), Messages2.getMessage("InventoryColorDescriptor.blue")));
    this.add(new ColorItem(new RGB(74, 134, 232), Messages2.getMessage("InventoryColorDescriptor.blue2")));
    this.add(new ColorItem(new RGB(0, 0, 255), Messages2.getMessage("InventoryColorDescriptor.blue3")));
    this.add(new ColorItem(new RGB(153, 0, 255), Messages2.getMessage("InventoryColorDescriptor.purple")));
    this.add(new ColorItem(new RGB(255, 0, 255), Messages2.getMessage("InventoryColorDescriptor.pink")));
  }
}
