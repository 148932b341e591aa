package com.synezo.pcontrols.ptabfolder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Listener;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * The SWT tab folder of the classic controls: SWT's {@link CTabFolder} draws the tabs and routes
 * the mouse, keys and accessibility; this class adds the button type (CLOSE puts a close button on
 * every tab, the MINI types use low tabs), a tool bar and a trailing composite in the tab row, and
 * action listeners that hear close, minimize, maximize, restore and show-list requests.
 */
public class PTabFolder extends CTabFolder {

  /** tab height of the MINI types, in pixels */
  private static final int MINI_TAB_HEIGHT = 18;

  /** gap before a drawn tab's image and text, in pixels */
  private static final int TAB_PADDING = 4;

  public PTabFolder(final Composite parent, final int style, final ButtonType type) {
    super(parent, type == ButtonType.CLOSE ? style | SWT.CLOSE : style);
    if (type == ButtonType.MINI || type == ButtonType.MINI_INVERSE) {
      setTabHeight(MINI_TAB_HEIGHT);
    }
  }

  @Override
  public PTabItem[] getItems() {
    final CTabItem[] items = super.getItems();
    final PTabItem[] tabs = new PTabItem[items.length];
    System.arraycopy(items, 0, tabs, 0, items.length);
    return tabs;
  }

  @Override
  public PTabItem getItem(final int index) {
    return (PTabItem) super.getItem(index);
  }

  @Override
  public PTabItem getSelection() {
    return (PTabItem) super.getSelection();
  }

  /**
   * A tab joins its folder when it is created; adding it shows it when no tab is selected yet.
   */
  public void addItem(final PTabItem item) {
    if (getSelectionIndex() < 0) {
      setSelection(item);
    }
  }

  public void removeItem(final PTabItem item) {
    item.dispose();
  }

  public void select(final int index) {
    setSelection(index);
  }

  public void selectIndex(final int index) {
    setSelection(index);
  }

  public void selectItem(final PTabItem item) {
    setSelection(item);
  }

  /**
   * Draws the row of tabs into the GC (the picture of the tab row a tab drag shows), in the given
   * order, from x: each tab as wide as its tab in the folder, its image and text on the folder's
   * colours, the selected tab on the selection colours.
   */
  public void drawTabs(final GC gc, final PTabItem[] items, final int x) {
    final int height = getTabHeight();
    int left = x;
    for (final PTabItem item : items) {
      if (item == null || item.isDisposed()) {
        continue;
      }
      final boolean selected = item == getSelection();
      final int width = item.getBounds().width;
      gc.setBackground(selected ? getSelectionBackground() : getBackground());
      gc.fillRectangle(left, 0, width, height);
      int textLeft = left + TAB_PADDING;
      final Image image = item.getImage();
      if (image != null) {
        gc.drawImage(image, textLeft, (height - image.getBounds().height) / 2);
        textLeft += image.getBounds().width + TAB_PADDING;
      }
      gc.setFont(item.getFont() != null ? item.getFont() : getFont());
      gc.setForeground(selected ? getSelectionForeground() : getForeground());
      gc.drawText(item.getText(), textLeft, (height - gc.getFontMetrics().getHeight()) / 2, true);
      left += width;
    }
  }

  /**
   * Draws the drag picture again: the picture cleared to the folder's background, then the tabs in
   * their order as the drag has left them, moved by the drag's offset.
   */
  public void drawDragImage(final GC gc, final PTabItem[] items, final int offset) {
    gc.setBackground(getBackground());
    gc.fillRectangle(gc.getClipping());
    drawTabs(gc, items, offset);
  }

  /**
   * Paints the item's tab again, after what it shows has changed.
   */
  public void refreshTab(final PTabItem item) {
    if (item != null && !item.isDisposed()) {
      final Rectangle bounds = item.getBounds();
      redraw(bounds.x, bounds.y, bounds.width, bounds.height, false);
    }
  }

  public void addTabSelectionListener(final SelectionListener listener) {
    addSelectionListener(listener);
  }

  /** The colour of the tab texts. */
  public Color getTabForeground() {
    return getForeground();
  }

  /** The tool bar stands at the right end of the tab row. */
  public void setToolbar(final Composite toolbar) {
    setTopRight(toolbar, SWT.RIGHT);
  }

  /** The composite fills the tab row after the last tab. */
  public void addTrailingComposite(final Composite trailing) {
    setTopRight(trailing, SWT.FILL);
  }

  public void addActionListener(final TabFolderActionListener listener) {
    addCTabFolder2Listener(new CTabFolder2Listener() {
      @Override
      public void close(final CTabFolderEvent event) {
        final TabFolderEvent2 tabEvent = new TabFolderEvent2(PTabFolder.this, event.item);
        listener.close(tabEvent);
        event.doit = tabEvent.doit;
      }

      @Override
      public void minimize(final CTabFolderEvent event) {
        listener.minimize(new TabFolderEvent2(PTabFolder.this, event.item));
      }

      @Override
      public void maximize(final CTabFolderEvent event) {
        listener.maximize(new TabFolderEvent2(PTabFolder.this, event.item));
      }

      @Override
      public void restore(final CTabFolderEvent event) {
        listener.restore(new TabFolderEvent2(PTabFolder.this, event.item));
      }

      @Override
      public void showList(final CTabFolderEvent event) {
        listener.showList(new TabFolderEvent2(PTabFolder.this, event.item));
      }
    });
  }

  /**
   * The text without its mnemonic marker: a single '&' is dropped, "&&" stands for one '&'.
   */
  String stripMnemonic(final String text) {
    final StringBuilder result = new StringBuilder(text.length());
    for (int index = 0; index < text.length(); index++) {
      final char c = text.charAt(index);
      if (c == '&' && index + 1 < text.length()) {
        index++;
        result.append(text.charAt(index));
      } else if (c != '&') {
        result.append(c);
      }
    }
    return result.toString();
  }

  /**
   * The lower-case character after the text's mnemonic '&' ("&&" is a plain '&'), or '\0'.
   */
  char findMnemonic(final String text) {
    for (int index = 0; index + 1 < text.length(); index++) {
      if (text.charAt(index) == '&') {
        if (text.charAt(index + 1) != '&') {
          return Character.toLowerCase(text.charAt(index + 1));
        }
        index++;
      }
    }
    return '\0';
  }

  /*
   * The router's handlers: each hands the event to the folder's own handling of its type, which
   * CTabFolder registers on the folder.
   */
  void onKeyDown(final Event event) {
    notifyListeners(SWT.KeyDown, event);
  }

  void onMouse(final Event event) {
    notifyListeners(event.type, event);
  }

  void onMouseDoubleClick(final Event event) {
    notifyListeners(SWT.MouseDoubleClick, event);
  }

  void onPaint(final Event event) {
    notifyListeners(SWT.Paint, event);
  }

  void onResize() {
    notifyListeners(SWT.Resize, new Event());
  }

  void onDispose(final Event event) {
    notifyListeners(SWT.Dispose, event);
  }

  void onFocus(final Event event) {
    notifyListeners(event.type, event);
  }

  void onTraverse(final Event event) {
    notifyListeners(SWT.Traverse, event);
  }
}
