/*
 * Declares what a text control with items must offer: reading its text whole, as chars or by
 * range, finding each item's offset and length, replacing a range, reading the selection index,
 * and adding or removing plain or ListItem entries.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.control;

import com.synezo.pcontrols.pcombo.ListItem;

public interface AttributeInfo
{
  public String getItemText(int something);
  public int getItemCount();
  public String getText();
  public int getItemOffset(int index);
  public int getItemLength(int index);
  public String getTextInRange(int start, int end);
  public char[] getTextChars();
  public void replaceTextRange(int startIndex, int length, String getElement);
  public void removeComboItem(ListItem fpsl);
  public int getSelectionIndex();
  public void addItem(String link);
  public void addComboItem(ListItem fpsl);
}
