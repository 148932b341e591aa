/*
 * Edits a list of colour categories, each an OperationParameter whose value is a Pair of a name
 * and an RGB. createDialogArea builds one row per parameter inside a scrollable composite, each
 * with a colour picker, a name text and a delete button, and adds their widgets to colorPickers
 * and nameTexts in row order. An Add button follows the rows. okPressed validates the cleaned
 * names and then copies names and colours from rows that are not disposed into categoryNames and
 * colors. collectParameters writes those lists back into parameters by index, so it only works
 * after okPressed has succeeded.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pcombo.ColorCombo;
import com.synezo.pcontrols.pcombo.PaletteConfig;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.pcontrols.scroll.ScrollableComposite2;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.xml.XMLUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class ParameterColorDialog
    extends PTitleAreaDialog
{
  private List<OperationParameter> parameters;
  /**
   * Prefix for the "name" data key on each row's widgets, for example prefix + ".text1".
   */
  private String namePrefix = "com.synezo.evc.igu.dialogs.LegendDialog";

  /**
   * Both bundles are static, so they are resolved once, with the locale that is current when the
   * class is first initialised.
   */
  private static final ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
  private static final ResourceBundle errorBundle = ResourceBundle.
      getBundle("locale.ErrorMessages", SXDLocale.getCurrent());

  /**
   * Created once and shared by the delete buttons of every row in every instance of the dialog.
   */
  private static final Image deleteImage = EVCPlugin.getImageDescriptor("presources" + File.separator + "dialogs" + File.separator + "delete.png").createImage();

  /**
   * Suffix used for default category names and widget keys; within one dialog it only ever
   * increases.
   */
  private int newCategoryCounter = 1;
  protected ArrayList<String> categoryNames;
  protected ArrayList<PText> nameTexts;
  protected ArrayList<ColorCombo> colorPickers;
  protected ArrayList<RGB> colors;
  protected PComposite rowsComposite;
  protected PComposite toolbarComposite;
  protected PComposite buttonComposite;
  private ScrollableComposite2 scrollPane;
  /**
   * The picker most recently built by addParameterRow, exposed through getLastColorPicker.
   */
  private ColorCombo lastColorPicker;
  /**
   * May be null, in which case createButtonsForButtonArea adds no lock button.
   */
  private ScenarioProjectModel lockModel;

  //*****************************
  //* Constructore                 *
  //*****************************

  public ParameterColorDialog(Shell parentShell, List<OperationParameter> parameters, ScenarioProjectModel lockModel)
  {
    super(parentShell, 0x440);
    this.lockModel = lockModel;
    this.parameters = parameters;
  }

  //*****************************
  //* Methods                      *
  //*****************************

  public List<OperationParameter> collectParameters()
  {
    // Needs categoryNames and colors from a successful okPressed, otherwise this throws
    // NullPointerException. Entry i of each list goes into parameters.get(i), and the value is
    // replaced by the bare RGB.
    for (int i = 0; i < categoryNames.size(); i++)
    {
      String name = categoryNames.get(i);
      OperationParameter p = parameters.get(i);
      p.setName(name);
      p.setValue(colors.get(i));
    }

    // Removes from the end backwards so the remaining indexes stay valid. For example, 5
    // parameters and 3 names removes index 4 and then index 3.
    for (int i = parameters.size() - 1; i >= categoryNames.size(); i--)
    {
      parameters.remove(i);
    }

    return parameters;
  }

  public PComposite createDialogArea(PComposite parent)
  {
    PComposite container = super.createDialogArea(parent);

    // Assumes the container from the superclass uses a GridLayout; any other layout throws
    // ClassCastException here.
    GridLayout layout = (GridLayout) container.getLayout();
    layout.marginLeft = 10;
    layout.marginTop = 20;

    // Used only as the initial capacity of the row lists; rows added later just grow them.
    int size = parameters.size();
    nameTexts = new ArrayList<PText>(size);
    colorPickers = new ArrayList<ColorCombo>(size);

    scrollPane = new ScrollableComposite2(container);
    rowsComposite = new PComposite(scrollPane.getContent(), 0);

    GridLayout rowsLayout = new GridLayout();
    rowsLayout.verticalSpacing = 0;
    rowsLayout.marginLeft = 0;
    rowsLayout.marginHeight = 5;
    rowsComposite.setLayout(rowsLayout);

    GridData sgd = new GridData(SWT.FILL, SWT.FILL, true, true);
    scrollPane.setLayoutData(sgd);

    scrollPane.setContentWithLayout(rowsComposite,
                                    new GridData(SWT.FILL, SWT.FILL, true, true));

    for (OperationParameter p : parameters)
    {
      addParameterRow(p);
    }

    // Built after the parameter rows, so the button comes after them in rowsComposite.
    addAddButton();

    // Packing happens once, after every row exists, so the scroll content is sized to all of them.
    scrollPane.pack();

    return container;
  }

  protected void addParameterRow(OperationParameter parameter)
  {
    // Unchecked cast: the value must be a Pair of a String name and an RGB, otherwise this fails
    // here or at the first getFirst or getSecond call.
    Pair<String, RGB> p = (Pair<String, RGB>) parameter.getValue();

    //Create composite all elements for this parameter will be contained
    PComposite composite = new PComposite(rowsComposite, SWT.NONE);
    // Three columns: the colour picker, the name text and the delete toolbar.
    composite.setLayout(new GridLayout(3, false));
    composite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

    //Create color box
    lastColorPicker = new ColorCombo(composite, 0, new ColorChangeListener3(this, parameter), PaletteConfig.
                                     DEFAULT_NO_EYEDROP);
    lastColorPicker.setColor(p.getSecond());

    GridData cgd = new GridData();
    cgd.widthHint = 57;
    lastColorPicker.setLayoutData(cgd);
    colorPickers.add(lastColorPicker);

    //Create text element to modify the name of the category
    PText control = new PText(composite, SWT.NONE);
    // The key uses the counter before this row's default name bumps it.
    control.setData("name", this.namePrefix + ".text" + newCategoryCounter);
    if (p.getFirst().equals(""))
    {
      // Repeats passes in list order until no parameter is named "lgNewCategory"+counter; each
      // match bumps the counter once.
      boolean used = true;
      while (used)
      {
        used = false;
        for (OperationParameter po : parameters)
        {
          if (po.getName().equals(this.operationsBundle.getString("lgNewCategory") + newCategoryCounter))
          {
            newCategoryCounter++;
            used = true;
          }
        }
      }
      // Worked example with counter 1 and existing names lgNewCategory1 and lgNewCategory2 in that
      // order. Pass one matches both and moves the counter to 3, and pass two finds nothing, so
      // the text becomes lgNewCategory3.
      control.setText(this.operationsBundle.getString("lgNewCategory") + newCategoryCounter);
      // Bumped again because this name is not written into parameters until collectParameters, so
      // the next empty row would otherwise pick the same name.
      newCategoryCounter++;
    }
    else
    {
      // A non-empty name is shown as given; duplicates are only caught in okPressed.
      control.setText( p.getFirst());
    }
    control.setEditable(true);
    control.setEnabled(true);
    control.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    nameTexts.add(control);

    //Create delete button toolbar
    ToolBar t = new ToolBar(composite, SWT.FLAT | SWT.HORIZONTAL);

    ToolItem deleteItem = new ToolItem(t, SWT.PUSH);
    // Because of the increment above, a default-named row gets a delete key one higher than its
    // text key, for example text1 and delete2.
    deleteItem.setData("name", this.namePrefix + ".delete" + newCategoryCounter);
    deleteItem.setImage(deleteImage);

    // The listener is handed this row's composite and the parameter it edits.
    deleteItem.addListener(SWT.Selection, new ClearParameterListener(this, this, rowsComposite, composite, parameter));
  }

  protected void addAddButton()
  {
    buttonComposite = new PComposite(rowsComposite, SWT.NONE);
    buttonComposite.setLayout(new GridLayout());
    buttonComposite.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, false));

    PButton button = new PButton(buttonComposite, 0x08);
    button.setText(operationsBundle.getString("lgAdd"));
    // The listener gets the live parameters list, the same object that collectParameters later
    // rewrites and returns.
    button.addSelectionListener(new AddParameterListener(this, this, rowsComposite, parameters));
    {
      GridData gd = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
      button.setLayoutData(gd);
    }
  }

  protected Point getInitialLocation(Point initialSize)
  {
    Rectangle bounds = getShell().getMonitor().getBounds();
    // Centres on the monitor by halving the free space. A 355-wide dialog on a 1920-wide monitor
    // gives x = 1565 >> 1 = 782 from the monitor's left edge.
    return new Point(bounds.x + ( (bounds.width - initialSize.x) >> 1),
                     bounds.y + ( (bounds.height - initialSize.y) >> 1));
  }

  protected Point getInitialSize()
  {
    // Fixed size; getInitialLocation centres it on the monitor.
    return new Point(355, 350);
  }

  public void createTitleArea(PComposite parent)
  {
    super.createTitleArea(parent);
    setTitle(operationsBundle.getString("lgDialogTitle"));
  }

  protected void okPressed()
  {
    String errorMessage = null;

    //Collect the names to validate
    nameTexts.trimToSize();
    colorPickers.trimToSize();
    // The count includes disposed rows; both loops skip them, so categoryNames can end up shorter
    // than size.
    int size = nameTexts.size();

    categoryNames = new ArrayList<String>(size);
    // Stops at the first error. With names A, B, A, the check at i=0 against j=2 fails, leaving
    // categoryNames holding only A.
    for (int i = 0; i < size && errorMessage == null; i++)
    {
      if (!nameTexts.get(i).isDisposed())
      {
        String name = nameTexts.get(i).getText();
        // Names are cleaned of unsupported XML characters and trimmed before any comparison, so "
        // A" and "A" count as duplicates.
        name = XMLUtils.removeUnsupportedChars(name).trim();
        categoryNames.add(name);

        // VALIDATE
        if (name.equals(""))
        {
          errorMessage = this.errorBundle.getString("lgError");
        }
        // Each pair of live rows is compared once, and an empty name in a later row is also
        // flagged here.
        for (int j = i + 1; j < size && errorMessage == null; j++)
        {
          if (!nameTexts.get(j).isDisposed())
          {
            String cat2 = XMLUtils.removeUnsupportedChars(nameTexts.get(j).getText()).trim();
            if (name.equals(cat2) || cat2.equals(""))
            {
              errorMessage = this.errorBundle.getString("lgError");
            }
          }
        }
      }
    }

    // On failure the dialog stays open showing the message, categoryNames is partly filled, and
    // colors keeps its earlier value.
    if (errorMessage == null)
    {
      //Collect colors
      colors = new ArrayList<RGB>(size);
      // Colours are taken in row order, skipping disposed pickers, so their indexes match
      // categoryNames only while a row's text and picker are disposed together.
      for (ColorCombo cc : colorPickers)
      {
        if (!cc.isDisposed())
        {
          // A new RGB is built from the picker's components rather than keeping the picker's
          // colour object.
          colors.add(new RGB(cc.getColor().getRed(),
                             cc.getColor().getGreen(),
                             cc.getColor().getBlue()));
        }
      }

      // The superclass OK handling runs only after validation passes and both lists are built.
      super.okPressed();
    }
    else
    {
      setErrorMessage(errorMessage);
    }

  }

  /**
   * Extra controls appear only when lockModel is present and its teamwork manager is enabled.
   */
  public void createButtonsForButtonArea(PComposite parent)
  {
    super.createButtonsForButtonArea(parent);
    if (this.lockModel != null)
    {
      if (this.lockModel.getTeamworkManager().isEnabled())
      {
        String lockText = operationsBundle.getString("dialogLock");
        String unLockText = operationsBundle.getString("dialogUnlock");

        ( (GridLayout) parent.getLayout()).numColumns = ( (GridLayout) parent.getLayout()).numColumns + 2;
        ( (GridLayout) parent.getLayout()).makeColumnsEqualWidth = false;
        parent.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

        // Empty filler composite that grabs the spare horizontal width; it is moved before the
        // existing buttons.
        PComposite contenedorVacio = new PComposite(parent, SWT.NONE);
        if (parent.getChildren().length > 0)
        {
          contenedorVacio.moveAbove(parent.getChildren()[0]);
        }
        contenedorVacio.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

        GridLayout contLayout = new GridLayout(1, false);
        contLayout.marginHeight = 0;
        contLayout.marginWidth = 0;
        contLayout.verticalSpacing = 0;
        contenedorVacio.setLayout(contLayout);

        // This is moved above the filler, so the order becomes lock container, filler, then the
        // standard buttons.
        PComposite container = new PComposite(parent, SWT.NONE);
        if (parent.getChildren().length > 0)
        {
          container.moveAbove(parent.getChildren()[0]);
        }

        GridLayout popoLayout = new GridLayout(1, false);
        popoLayout.marginHeight = 0;
        popoLayout.marginWidth = 0;
        popoLayout.marginLeft = 20;
        popoLayout.verticalSpacing = 0;
        container.setLayout(popoLayout);

        GridData separatorGd = new GridData(SWT.BEGINNING, GridData.CENTER, false, true);
        // The parent's layout data was replaced above, so this copies the heightHint of that new
        // GridData.
        separatorGd.heightHint = ( (GridData) parent.getLayoutData()).heightHint;
        container.setLayoutData(separatorGd);

        PButton lockButton = new PButton(container, 1);
        lockButton.setFont(ThemeResources.openSansRegular9);
        // Shows the unlock text while the teamwork manager has any entries, and the lock text
        // otherwise.
        lockButton.setText(!this.lockModel.getTeamworkManager().getEntries().isEmpty() ? unLockText : lockText);
        lockButton.setAlignment(SWT.CENTER);
        GridData gdLock = new GridData(SWT.BEGINNING, GridData.CENTER, true, true);
        Point prefSize = lockButton.computeSize( -1, -1, true);
        // At least 90 by 23, growing if the button's preferred size is larger.
        gdLock.widthHint = Math.max(90, prefSize.x);
        gdLock.heightHint = Math.max(23, prefSize.y);
        lockButton.setLayoutData(gdLock);
        lockButton.addSelectionListener(new ButtonPanel(this, lockButton, container));
      }
    }
  }

  // Accessors used by the dialog's listeners
  static ColorCombo getLastColorPicker(ParameterColorDialog dialog)
  {
    return dialog.lastColorPicker;
  }

  static ScrollableComposite2 getScrollPane(ParameterColorDialog dialog)
  {
    return dialog.scrollPane;
  }

  static ScenarioProjectModel getLockModel(ParameterColorDialog dialog)
  {
    return dialog.lockModel;
  }

  static ResourceBundle getOperationsBundle()
  {
    return operationsBundle;
  }

}
