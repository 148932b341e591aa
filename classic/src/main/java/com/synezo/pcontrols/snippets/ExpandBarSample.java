/*
 * Shows the library's ExpandBar holding one item whose body contains a placeholder text panel. It
 * is built once for the light theme and once for the dark theme, side by side in a two-column
 * shell without margins. main sets up the display and shell and runs the event loop until the
 * shell is closed.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.expandbar.ExpandBar;
import com.synezo.pcontrols.expandbar.ExpandBarItem;
import com.synezo.pcontrols.ptext.StyledTextPanel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ExpandBarSample {

  public ExpandBarSample(final Shell shell) {
    buildPanel(shell, ThemeVariant.LIGHT);
    buildPanel(shell, ThemeVariant.DARK);
  }

  /**
   * The panel grid has 50-pixel margins and 10 pixels between rows. The expand bar fills the width
   * from the top and requests 300 by 400.
   */
  private void buildPanel(final Shell shell, final ThemeVariant theme) {
    PComposite panel = new PComposite(shell, theme);
    panel.setLayout(new GridLayout(1, true));
    ((GridLayout) panel.getLayout()).marginWidth = 50;
    ((GridLayout) panel.getLayout()).marginHeight = 50;
    ((GridLayout) panel.getLayout()).verticalSpacing = 10;
    panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

    ExpandBar eb = new ExpandBar(panel);
    GridData d = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
    d.widthHint = 300;
    d.heightHint = 400;
    eb.setLayoutData(d);
    eb.setBackground(ThemeResources.colorExpandBarBackground);

    // Creating the item on the bar is what attaches it, and its title is the text shown for the
    // item.
    ExpandBarItem item1 = new ExpandBarItem(eb);
    item1.setTitle("Position and size");
    addPlaceholderText(item1);

  }

  /**
   * The text panel is parented to the item's content composite rather than to the bar, so it sits
   * inside the item's body. It is 80 pixels tall, and because it grabs horizontal space, SWT
   * applies its minimumWidth of 50.
   */
  private void addPlaceholderText(final ExpandBarItem item1) {
    StyledTextPanel sProductionName = new StyledTextPanel(item1.getContent(), SWT.BORDER);
    sProductionName.setText("");
    sProductionName.setHintText("Placeholder...");
    GridData d = new GridData(SWT.FILL, SWT.FILL, true, false);
    d.heightHint = 80;
    d.minimumWidth = 50;
    sProductionName.setLayoutData(d);

  }

  /**
   * Same shell setup as the other samples: two equal columns, no margins or spacing, 1100 by 900.
   */
  public static void main(final String[] args) {
    Display display = new Display();
    Shell shell = new Shell();
    shell.setLayout(new GridLayout(2, true));
    ((GridLayout) shell.getLayout()).horizontalSpacing = 0;
    ((GridLayout) shell.getLayout()).marginWidth = 0;
    ((GridLayout) shell.getLayout()).marginHeight = 0;
    shell.setSize(1100, 900);

    new ExpandBarSample(shell);

    shell.open();
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch())
        display.sleep();
    }
    display.dispose();
  }

}
