package com.synezo.evc.igu.swtwidgets;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeResources;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Layout;

/**
 * A group with a sidebar of items and a content panel. Selecting an item in
 * the sidebar expands it and collapses the previously selected one.
 */
public class SelectableItemComposite extends PComposite {
  PComposite sidebar;

  PComposite contentPanel;

  /**
   * Replaced by a new array on every insert or remove, never resized in place. getItems hands out
   * a copy.
   */
  CollapsibleComposite[] items = new CollapsibleComposite[0];

  /**
   * -1 means no selection. Otherwise it is a valid index into items.
   */
  int selectedIndex = -1;

  /**
   * Both colors start as the same theme color, so normal and selected items look alike.
   */
  private Color colorNormal = ThemeResources.colorHex21C0C0;

  private Color colorSelected = ThemeResources.colorHex21C0C0;

  List<SectionCallback> listeners = new ArrayList<SectionCallback>();

  public SelectableItemComposite(PComposite parent, int style) {
    super(parent, style);
    initialize(style);
  }

  /**
   * A listener already in the list, by equals, is not added twice.
   */
  public void addChangeListener(SectionCallback listener) {
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public void removeChangeListener(SectionCallback listener) {
    if (listeners.contains(listener)) {
      listeners.remove(listener);
    }
  }

  protected void initialize(int style) {
    GridLayout layout = new GridLayout(2, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    layout.horizontalSpacing = 18;
    layout.verticalSpacing = 0;
    // super.setLayout is called directly because this class's setLayout override ignores every
    // layout.
    super.setLayout(layout);

    createSidebar();
    createContentArea();
    layout();
  }

  @Override
  public void dispose() {
    listeners.clear();
    for (int i = 0; i < items.length; i++) {
      if (items[i] != null) {
        items[i].dispose();
      }
    }
    super.dispose();
  }

  /**
   * Creates the sidebar containing the items, whose selection is used to switch
   * between different parts of the contents.
   */
  protected void createSidebar() {
    sidebar = new PComposite(this, SWT.NONE);
    sidebar.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true));
    // Must run after the sidebar has its GridData, because setSidebarWidth writes widthHint into
    // it.
    setSidebarWidth(153);
    sidebar.setBackground(ThemeResources.colorHexBackground);
    GridLayout layout = new GridLayout();
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    layout.verticalSpacing = 0;
    sidebar.setLayout(layout);
  }

  /**
   * Creates the content area panel holding the displayed contents.
   */
  protected void createContentArea() {
    contentPanel = new PComposite(this, SWT.NONE);
    contentPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    GridLayout layout = new GridLayout();
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    contentPanel.setLayout(layout);
  }

  /**
   * @return the sidebar containing the items, whose selection is used to switch
   *         between different parts of the contents.
   */
  public PComposite getSidebar() {
    return sidebar;
  }

  /**
   * @return the content area panel which will contain the displayed contents.
   */
  public PComposite getContentPanel() {
    return contentPanel;
  }

  /**
   * Adds an item to the specified index.
   */
  void insertItem(CollapsibleComposite item, int index) {
    // index may equal the item count, which appends. Anything outside 0 to count raises
    // ERROR_INVALID_RANGE.
    if (index < 0 || index > getItemCount()) {
      SWT.error(SWT.ERROR_INVALID_RANGE);
    }
    item.owner = this;
    CollapsibleComposite[] newItems = new CollapsibleComposite[items.length + 1];
    System.arraycopy(items, 0, newItems, 0, index);
    newItems[index] = item;
    // Example: items [A, B] with X at index 1 gives [A, X, B]. One element is copied before X and
    // one after it.
    System.arraycopy(items, index, newItems, index + 1, items.length - index);
    items = newItems;

    // A selection at the insert index also shifts, because that item moved to index + 1.
    if (selectedIndex >= index) {
      // shift selection after added item.
      selectedIndex++;
    }
    layout();
  }

  /**
   * Removes an item from the group.
   */
  void removeItem(CollapsibleComposite delItem) {
    int index = indexOf(delItem);
    if (index == -1) {
      return;
    }

    CollapsibleComposite[] newItems = new CollapsibleComposite[items.length - 1];
    System.arraycopy(items, 0, newItems, 0, index);
    System.arraycopy(items, index + 1, newItems, index, items.length - index
        - 1);
    items = newItems;

    // Removing the selected item selects the previous one, or the new first item. For example,
    // removing index 2 selects 1, and removing index 0 selects the new item 0. Resetting to -1
    // first stops setSelectedIndex from collapsing an index that now points at a different item.
    // If no items remain, the selection stays -1.
    if (selectedIndex == index) {
      selectedIndex = -1;
      setSelectedIndex(Math.max(0, index - 1));
    } else if (selectedIndex > index) {
      selectedIndex--;
    }
  }

  /**
   * @return the item at the specified index.
   */
  public CollapsibleComposite getItem(int index) {
    if (index < 0 || index >= items.length) {
      SWT.error(SWT.ERROR_INVALID_RANGE);
    }
    return items[index];
  }

  /**
   * @return the number of items in the group.
   */
  public int getItemCount() {
    return items.length;
  }

  /**
   * @return a copy of the items in the group.
   */
  public CollapsibleComposite[] getItems() {
    CollapsibleComposite[] copy = new CollapsibleComposite[items.length];
    System.arraycopy(items, 0, copy, 0, items.length);
    return copy;
  }

  /**
   * @return the selected item, or <code>null</code> if there is no selected
   *         item.
   */
  public CollapsibleComposite getSelectedItem() {
    if (selectedIndex == -1) {
      return null;
    }
    return items[selectedIndex];
  }

  /**
   * @return the index of the item which is selected, or -1 if there is no
   *         selected item.
   */
  public int getSelectedIndex() {
    return selectedIndex;
  }

  /**
   * @return the index of the specified item, or -1 if the item was not found.
   */
  public int indexOf(CollapsibleComposite item) {
    checkWidget();
    // null raises ERROR_NULL_ARGUMENT. Items are matched by identity, not equals.
    if (item == null) {
      SWT.error(SWT.ERROR_NULL_ARGUMENT);
    }
    for (int i = 0; i < items.length; i++) {
      if (items[i] == item) {
        return i;
      }
    }
    return -1;
  }

  /*
   * (non-Javadoc)
   *
   * @see org.eclipse.swt.widgets.Composite#setLayout(org.eclipse.swt.widgets.Layout)
   */
  @Override
  public void setLayout(Layout layout) {
    // The layout set in initialize is fixed. Layouts passed in by callers are ignored.
    checkWidget();
    return;
  }

  /**
   * Marks the item as selected and displays its contents.
   */
  public void setSelectedItem(CollapsibleComposite item) {
    if (item == null) {
      SWT.error(SWT.ERROR_NULL_ARGUMENT);
    }
    int index = indexOf(item);
    // Items without a contentPane cannot be selected. The selection is left unchanged.
    if (items[index].contentPane != null) {
      setSelectedIndex(index);
    }
  }

  /**
   * Marks the item at the specified index as selected and displays its
   * contents.
   */
  public void setSelectedIndex(int index) {
    // An out-of-range index is ignored silently instead of raising an error.
    if (index < 0 || index >= items.length) {
      return;
    }

    CollapsibleComposite item = items[index];
    int oldIndex = selectedIndex;
    // Updated before collapsing, expanding and notifying, so listeners already see the new index.
    // Reselecting the current index collapses and then re-expands the same item.
    selectedIndex = index;

    if (oldIndex != -1) {
      // collapse the currently selected pane
      items[oldIndex].setExpanded(false);
    }

    // make the new pane visible
    item.setExpanded(true);

    contentPanel.layout();
    sidebar.layout();

    // notify the listeners of the new selection
    for (SectionCallback listener : listeners) {
      listener.handleSection(item);
    }

    // update the background colors of all the items in the sidebar after
    // selection changes
    for (int i = 0; i < items.length; i++) {
      // Every item is redrawn so each repaints with its normal or selected color.
      items[i].getComposite().redraw();
    }
  }

  /**
   * Sets the width of the sidebar in pixels.
   */
  public void setSidebarWidth(int width) {
    ((GridData) sidebar.getLayoutData()).widthHint = width;
    // Relayout is needed for the new width hint to take effect.
    layout();
  }

  /**
   * @return The color for sidebar items when it's not in selected state.
   */
  public Color getNormalColor() {
    return colorNormal;
  }

  /**
   * @return The color for the selected item in sidebar.
   */
  public Color getSelectedColor() {
    return colorSelected;
  }

}
