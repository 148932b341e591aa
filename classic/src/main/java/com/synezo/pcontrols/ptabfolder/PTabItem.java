package com.synezo.pcontrols.ptabfolder;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.custom.CTabItem;

/**
 * A tab of a {@link PTabFolder}. The tab joins its folder when it is created; its control is the
 * page shown while the tab is selected.
 */
public class PTabItem extends CTabItem {

  public PTabItem(final PTabFolder parent, final int style) {
    super(parent, style);
  }

  /** Left empty so SWT allows subclassing CTabItem. */
  @Override
  protected void checkSubclass() {
  }

  /** Same as setControl: the page shown while this tab is selected. */
  public void setContent(final Control content) {
    setControl(content);
  }

  /** Same as setToolTipText. */
  public void setToolTip(final String toolTip) {
    setToolTipText(toolTip);
  }
}
