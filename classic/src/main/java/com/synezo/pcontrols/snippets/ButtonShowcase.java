/*
 * Builds a demo window that shows the library's PButton in push, toggle, radio and check styles,
 * including three toggle image types, next to a drop item and two plain SWT buttons for
 * comparison. The constructor builds the same panel twice, once per theme variant, and the shell's
 * two-column grid places them side by side. Buttons that carry an image load it from the theme
 * image folder and pass it through trackImage, which ties its disposal to the button. main creates
 * the display and shell, builds the showcase, and runs the event loop until the shell is closed.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pbutton.ToggleImageType;
import com.synezo.pcontrols.pdropitem.DropItemWithMenu;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

public class ButtonShowcase {

  /**
   * The call order sets the layout: the light panel takes the shell's first grid cell and the dark
   * panel the second.
   */
  public ButtonShowcase(final Shell shell) {
    buildPanel(shell, ThemeVariant.LIGHT);
    buildPanel(shell, ThemeVariant.DARK);

  }

  /**
   * Each panel is a one-column grid with 50-pixel margins and 5 pixels between rows, and it grabs
   * spare space both ways so the two panels split the shell evenly. Widgets stack top to bottom in
   * the order they are added below.
   */
  private void buildPanel(final Shell shell, final ThemeVariant theme) {
    PComposite panel = new PComposite(shell, theme);
    panel.setLayout(new GridLayout(1, true));
    ((GridLayout) panel.getLayout()).marginWidth = 50;
    ((GridLayout) panel.getLayout()).marginHeight = 50;
    ((GridLayout) panel.getLayout()).verticalSpacing = 5;
    panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

    addLongTextButton(panel);
    addShortOkButton(panel);
    addCancelButton(panel);
    addOkButton(panel);
    addImageButton(panel);
    addImageButtonWithListener(panel);
    // The three radio buttons go into a nested one-column panel, so they share their own parent
    // and sit as one block in the outer column.
    PComposite btnPanel = new PComposite(panel, SWT.NONE);
    btnPanel.setLayout(new GridLayout(1, false));
    btnPanel.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_CENTER));

    addRadioButton(btnPanel);
    addRadioImageButton(btnPanel);
    addColoredRadioButton(btnPanel);
    // From here on, widgets go back to the outer panel and appear below the nested radio block.
    addDisabledButton(panel);
    addCheckLongTextButton(panel);
    addDisabledCheckButton(panel);
    addRoundedCheckButton(panel);
    addDisabledRoundedCheckButton(panel);
    addCleanCheckButton(panel);
    addDisabledCleanCheckButton(panel);
    addOnOffCheckButton(panel);
    addDropItem(panel);

    // The plain SWT buttons at the end are sized 100 by 50, giving native widgets to compare with
    // the themed ones.
    GridData dataBtnSWT = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
    dataBtnSWT.widthHint = 100;
    dataBtnSWT.heightHint = 50;

    Button btnTestSWT = new Button(panel, SWT.FLAT);
    btnTestSWT.setLayoutData(dataBtnSWT);
    btnTestSWT.setText("Button SWT");

    // SWT layout data must not be shared between controls, so this button gets its own GridData
    // that copies the 100 by 50 hints.
    Button btnTestSWT2 = new Button(panel, SWT.TOGGLE);
    GridData dataBtnSWT2 = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
    dataBtnSWT2.widthHint = dataBtnSWT.widthHint;
    dataBtnSWT2.heightHint = dataBtnSWT.heightHint;
    btnTestSWT2.setLayoutData(dataBtnSWT2);
    btnTestSWT2.setText("Button SWT");
  }

  /**
   * Left-aligned, bordered push button in the theme's button colour. It has a fixed height of 30
   * and its preferred width.
   */
  private void addOkButton(final PComposite parent) {
    PButton okButton = new PButton(parent, SWT.LEFT | SWT.BORDER);
    okButton.setText("OK");
    okButton.setBackground(ThemeResources.colorButtonBackground);

    GridData data = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
    data.heightHint = 30;
    okButton.setLayoutData(data);
  }

  /**
   * No size hints are set, so the single column sizes this button to its long text.
   */
  private void addLongTextButton(final PComposite parent) {
    PButton okButton = new PButton(parent, SWT.NONE);
    okButton.setText("Test large text large text large text");
    GridData data = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
    okButton.setLayoutData(data);
  }

  private void addShortOkButton(final PComposite parent) {
    PButton okButton = new PButton(parent, SWT.TOGGLE);
    okButton.setText("OK");
    okButton.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));
  }

  private void addCancelButton(final PComposite parent) {
    PButton cancelButton = new PButton(parent, 65536);
    cancelButton.setText("Cancel");
    cancelButton.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));
  }

  /**
   * Centered button with text and image, pinned to 200 pixels wide. An SWT Image holds an OS
   * resource, so trackImage frees it when the button is disposed.
   */
  private void addImageButton(final PComposite parent) {
    PButton imageButton = new PButton(parent, SWT.CENTER);
    imageButton.setText("Testing ABC...");
    GridData data = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
    data.widthHint = 200;
    imageButton.setLayoutData(data);
    ImageData imageData = new ImageData(ThemeResources.imagePath + "close2.png");
    imageButton.setImage(trackImage(imageButton, new Image(Display.getCurrent(), imageData)));

  }

  /**
   * Registers a dispose listener on owner that disposes image, then returns the same image so
   * creation can be wrapped inline. Each image should be tracked by a single owner: an image
   * shared by several widgets would be disposed as soon as the first of them goes, while the
   * others still use it.
   */
  private static Image trackImage(final Widget owner, final Image image) {
    owner.addDisposeListener(new DisposeListener() {
      @Override
      public void widgetDisposed(DisposeEvent e) {
        image.dispose();
      }
    });
    return image;
  }

  /**
   * Same as the image button but 200 by 200, and a selection opens a PFileDialog through
   * OpenFileDialogListener.
   */
  private void addImageButtonWithListener(final PComposite parent) {
    PButton imageButton = new PButton(parent, SWT.CENTER);
    imageButton.setText("Testing ABC...");
    GridData data = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
    data.widthHint = 200;
    data.heightHint = 200;
    imageButton.setLayoutData(data);
    ImageData imageData = new ImageData(ThemeResources.imagePath + "close2.png");
    imageButton.setImage(trackImage(imageButton, new Image(Display.getCurrent(), imageData)));

    imageButton.addSelectionListener(new OpenFileDialogListener(this));
  }

  /**
   * Radio button with a fixed height of 30 and its preferred width.
   */
  private void addRadioButton(final PComposite parent) {
    PButton radioButton = new PButton(parent, SWT.RADIO);
    radioButton.setText("Testing radio...");
    GridData data = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
    data.heightHint = 30;
    radioButton.setLayoutData(data);
  }

  /**
   * Radio button with an image, 300 pixels wide.
   */
  private void addRadioImageButton(final PComposite parent) {
    PButton radioButton = new PButton(parent, SWT.RADIO);
    radioButton.setText("Testing radio...");
    GridData data = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
    data.widthHint = 300;
    radioButton.setLayoutData(data);
    ImageData imageData = new ImageData(ThemeResources.imagePath + "close2.png");
    radioButton.setImage(trackImage(radioButton, new Image(Display.getCurrent(), imageData)));
  }

  /**
   * Like the radio image button, plus the theme's button background colour.
   */
  private void addColoredRadioButton(final PComposite parent) {
    PButton radioButton = new PButton(parent, SWT.RADIO);
    radioButton.setText("Testing radio...");
    GridData data = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
    data.widthHint = 300;
    radioButton.setLayoutData(data);
    radioButton.setBackground(ThemeResources.colorButtonBackground);
    ImageData imageData = new ImageData(ThemeResources.imagePath + "close2.png");
    radioButton.setImage(trackImage(radioButton, new Image(Display.getCurrent(), imageData)));
  }

  /**
   * Radio button shown in its disabled state at preferred size.
   */
  private void addDisabledButton(final PComposite parent) {
    PButton radioButton = new PButton(parent, SWT.RADIO);
    radioButton.setText("Testing disabled...");
    GridData data = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
    radioButton.setLayoutData(data);
    radioButton.setEnabled(false);
  }

  /**
   * This is the only showcase button that grabs horizontal space, so its cell widens with the
   * panel.
   */
  private void addCheckLongTextButton(final PComposite parent) {
    PButton checkButton = new PButton(parent, SWT.CHECK);
    checkButton.setText("Testing check large text large text...");
    GridData data = new GridData(GridData.BEGINNING, GridData.CENTER, true, false);
    checkButton.setLayoutData(data);
  }

  private void addDisabledCheckButton(final PComposite parent) {
    PButton checkButton = new PButton(parent, SWT.CHECK);
    checkButton.setText("Testing check...");
    GridData data = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
    data.widthHint = 300;
    checkButton.setLayoutData(data);
    checkButton.setEnabled(false);
  }

  /**
   * The three-argument constructor selects the CHECK_ROUNDED toggle image. The next method shows
   * the same button disabled.
   */
  private void addRoundedCheckButton(final PComposite parent) {
    PButton checkButton = new PButton(parent, SWT.CHECK, ToggleImageType.CHECK_ROUNDED);
    checkButton.setText("Testing check...");
    GridData data = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
    data.widthHint = 300;
    checkButton.setLayoutData(data);
  }

  private void addDisabledRoundedCheckButton(final PComposite parent) {
    PButton checkButton = new PButton(parent, SWT.CHECK, ToggleImageType.CHECK_ROUNDED);
    checkButton.setText("Testing check...");
    GridData data = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
    data.widthHint = 300;
    checkButton.setLayoutData(data);
    checkButton.setEnabled(false);
  }

  /**
   * CHECK_CLEAN toggle image at preferred size. The next method shows the same button disabled.
   */
  private void addCleanCheckButton(final PComposite parent) {
    PButton checkButton = new PButton(parent, SWT.CHECK, ToggleImageType.CHECK_CLEAN);
    checkButton.setText("Testing check...");
    checkButton.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));
  }

  private void addDisabledCleanCheckButton(final PComposite parent) {
    PButton checkButton = new PButton(parent, SWT.CHECK, ToggleImageType.CHECK_CLEAN);
    checkButton.setText("Testing check...");
    checkButton.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));
    checkButton.setEnabled(false);
  }

  /**
   * CHECK_ONOFF toggle image at preferred size.
   */
  private void addOnOffCheckButton(final PComposite parent) {
    PButton checkButton = new PButton(parent, SWT.CHECK, ToggleImageType.CHECK_ONOFF);
    checkButton.setText("Testing check...");
    checkButton.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));
  }

  /**
   * The drop item fills the panel's width and uses the theme background colour.
   */
  private void addDropItem(final PComposite parent) {
    DropItemWithMenu dropItem = new DropItemWithMenu(parent, SWT.CENTER);
    dropItem.setText("Simulation");
    dropItem.setBackground(ThemeResources.backgroundColor);
    GridData data = new GridData(GridData.FILL, GridData.BEGINNING, true, false);
    dropItem.setLayoutData(data);
  }

  /**
   * The shell uses two equal columns with no margins or spacing, so the two themed panels meet
   * edge to edge and fill the 1100 by 900 window.
   */
  public static void main(String[] args) {
    Display display = new Display();
    Shell shell = new Shell();
    shell.setLayout(new GridLayout(2, true));
    ((GridLayout) shell.getLayout()).horizontalSpacing = 0;
    ((GridLayout) shell.getLayout()).marginWidth = 0;
    ((GridLayout) shell.getLayout()).marginHeight = 0;
    shell.setSize(1100, 900);

    new ButtonShowcase(shell);

    shell.open();
    // readAndDispatch returns false when no event is pending, and sleep then waits for the next
    // one. The loop ends once the shell is disposed, and only then is the display released.
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch())
        display.sleep();
    }
    display.dispose();
  }
}
