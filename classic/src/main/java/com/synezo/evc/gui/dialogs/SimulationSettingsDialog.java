/*
 * Builds a title-area dialog that shows a project's simulation settings, lets the user edit them
 * and, on OK, packs the edited values into a new SimulationSettings object read back through
 * getResult. createDialogArea creates the widgets, registers listeners and then calls
 * loadSettings, which copies the project's stored settings into them. updateLayoutForDevice shows,
 * hides and refills controls according to the device combo's text. okPressed validates the size
 * for Android and custom devices and converts any chosen app icon into a PNG before letting the
 * dialog finish. Static package-level accessors give listener classes in the same package access
 * to private buttons.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.swtwidgets.ToolBarPanel;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.actions.EVCAppIcon;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.settings.generation.SimulationSettings;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.NumericText;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.synezo.prototyper.api.ui.device.DeviceOrientation;
import com.synezo.prototyper.api.ui.simulation.SimulationiOSVersion;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

public class SimulationSettingsDialog extends PTitleAreaDialog
{
  private EVCProjectModel projectModel;
  private FontStyleComposite deviceCombo;
  private PButton fitScreenButton;
  private PButton customScaleButton;
  private DimensionSelector dimensionEditor;
  private FontStyleComposite orientationCombo;
  private FontStyleComposite iosVersionCombo;
  private PButton rotateButton;
  private PButton pinchButton;
  private PButton rotateGestureButton;
  private PButton includeCommentsButton;
  private PButton highlightButton;
  private PButton scenariosButton;
  private PButton requirementsButton;
  private PComposite resolutionGroup;
  /**
   * The resolution group's layout data is kept in a field so updateLayoutForDevice can toggle its
   * exclude flag together with the group's visibility.
   */
  private GridData resolutionLayout;
  private PLabel orientationLabel;
  private PLabel iosVersionLabel;
  private PComposite topBarSubPanel;
  private PComposite dialogArea;
  private SimulationSettings resultSettings;
  private PButton topBarOptionsButton;
  private PLabel appIconLabel;
  private ToolBarPanel appIconChooser;
  /**
   * PNG copy of the chosen app icon, written by saveAppIconAsPng during okPressed.
   */
  private File appIconFile;
  private PComposite topBarPanel;
  private NumericText scaleText;
  private PComposite separatorTop;
  private PComposite separatorBottom;
  private PComposite optionsPanel;

  public SimulationSettingsDialog(Shell parentShell, EVCProjectModel projectModel)
  {
    super(parentShell, 64);
    this.projectModel = projectModel;
  }

  @Override
  public PComposite createDialogArea(PComposite parent)
  {
    // The cast assumes the area returned by the superclass is laid out with a GridLayout; only its
    // margins are changed here.
    dialogArea = super.createDialogArea(parent);

    GridLayout dialogLayout = (GridLayout)dialogArea.getLayout();

    dialogLayout.marginLeft = 15;
    dialogLayout.marginRight = 15;
    dialogLayout.marginTop = 20;

    // Two-column grid: most rows pair a label with a control, while the checkboxes, separators and
    // panels below span both columns.
    PComposite mainComposite = new PComposite(this.dialogArea, SWT.NONE);
    mainComposite.setLayoutData(new GridData(4, 4, true, true));
    GridLayout mainLayout = new GridLayout();
    mainLayout.numColumns = 2;
    mainLayout.marginWidth = 0;
    mainLayout.verticalSpacing = 7;
    mainLayout.horizontalSpacing = 75;
    mainComposite.setLayout(mainLayout);

    PLabel deviceLabel = new PLabel(mainComposite, SWT.NONE);
    deviceLabel.setText(Messages2.getMessage("SimulationSettingsDialog.selectdevice"));
    this.deviceCombo = new FontStyleComposite(mainComposite, 2056);
    // These item strings are matched literally by deviceName, selectedDevice and
    // updateLayoutForDevice, so renaming one here means renaming it in all of them.
    this.deviceCombo.addItem("iPhone 6");
    this.deviceCombo.addItem("iPhone 6 Plus");
    this.deviceCombo.addItem("iPhone 5S");
    this.deviceCombo.addItem("iPhone 4S");
    this.deviceCombo.addItem("iPad");
    this.deviceCombo.addItem("Android Phone");
    this.deviceCombo.addItem("Android Tablet");
    this.deviceCombo.addItem("Google Glass");
    this.deviceCombo.addItem("Custom");
    this.deviceCombo.addItem("Web");
    GridData deviceComboLayout = new GridData(4, 1, true, false);
    deviceComboLayout.widthHint = 220;
    this.deviceCombo.setLayoutData(deviceComboLayout);

    PLabel scaleLabel = new PLabel(mainComposite, SWT.NONE);
    scaleLabel.setText(Messages2.getMessage("SimulationSettingsDialog.selectScale"));
    GridData scaleLabelData = new GridData(1, 1, true, false);
    scaleLabel.setLayoutData(scaleLabelData);

    PComposite scaleComposite = new PComposite(mainComposite, SWT.NONE);
    GridData scalegridData = new GridData(1, 1, true, false);
    scaleComposite.setLayoutData(scalegridData);
    GridLayout scaleGridLayout = new GridLayout();
    scaleGridLayout.numColumns = 1;
    scaleGridLayout.marginWidth = 0;
    scaleGridLayout.marginHeight = 0;

    scaleComposite.setLayout(scaleGridLayout);

    // SWT groups radio buttons by parent, and fitScreenButton and customScaleButton sit in
    // different composites, so SWT does not make them mutually exclusive by itself; loadSettings
    // sets them as opposites.
    this.fitScreenButton = new PButton(scaleComposite, SWT.RADIO);
    this.fitScreenButton.setText("Fit to screen size");
    GridData fitScreenGridData = new GridData(1, 1, true, false);
    this.fitScreenButton.setLayoutData(fitScreenGridData);
    this.fitScreenButton.addSelectionListener(new ResetSelectionListener3(this));

    PComposite scaleRadioComposite = new PComposite(scaleComposite, SWT.NONE);
    GridData scalePadioGridData = new GridData(1, 1, true, false);
    scaleRadioComposite.setLayoutData(scalePadioGridData);
    GridLayout scaleRadioGridLayout = new GridLayout();
    scaleRadioGridLayout.numColumns = 2;
    scaleRadioGridLayout.marginWidth = 0;
    scaleRadioGridLayout.marginHeight = 0;
    scaleRadioComposite.setLayout(scaleRadioGridLayout);

    this.customScaleButton = new PButton(scaleRadioComposite, SWT.RADIO);
    this.customScaleButton.setText("Custom");
    this.customScaleButton.addSelectionListener(new SelectionClearListener(this));

    // The three-character limit keeps the typed scale to at most three characters.
    this.scaleText = new NumericText(scaleRadioComposite, 0, "%");
    this.scaleText.setTextLimit(3);

    this.includeCommentsButton = new PButton(mainComposite, SWT.CHECK);
    this.includeCommentsButton.setText(Messages2.getMessage("SimulationSettingsDialog.includeComments"));
    this.includeCommentsButton.setLayoutData(new GridData());
    ((GridData)this.includeCommentsButton.getLayoutData()).horizontalSpan = 2;
    // This checkbox starts from the plugin preference store rather than from the project's
    // SimulationSettings, and okPressed does not copy it into the result.
    this.includeCommentsButton.setSelection(EVCPlugin.getDefault().getPreferenceStore().getBoolean("includeCommentsSimulate"));
    this.includeCommentsButton.addSelectionListener(new IncludeCommentsListener(this));

    this.highlightButton = new PButton(mainComposite, SWT.CHECK);
    this.highlightButton.setText(Messages2.getMessage("SimulationSettingsDialog.highlight"));
    this.highlightButton.setLayoutData(new GridData());
    ((GridData)this.highlightButton.getLayoutData()).horizontalSpan = 2;

    this.scenariosButton = new PButton(mainComposite, SWT.CHECK);
    this.scenariosButton.setText(Messages2.getMessage("SimulationSettingsDialog.scenarios"));
    this.scenariosButton.setLayoutData(new GridData());
    ((GridData)this.scenariosButton.getLayoutData()).horizontalSpan = 2;

    this.requirementsButton = new PButton(mainComposite, SWT.CHECK);
    this.requirementsButton.setText(Messages2.getMessage("SimulationSettingsDialog.requirements"));
    this.requirementsButton.setLayoutData(new GridData());
    ((GridData)this.requirementsButton.getLayoutData()).horizontalSpan = 2;

    // One-pixel-high bar in a theme colour, used as a horizontal separator; updateLayoutForDevice
    // hides it for Web.
    this.separatorTop = new PComposite(mainComposite, SWT.NONE);
    this.separatorTop.setBackground(ThemeResources.colorHexC7CED2);
    GridData separatorTopData = new GridData(4, 4, true, false);
    separatorTopData.grabExcessHorizontalSpace = true;
    separatorTopData.horizontalSpan = 2;
    separatorTopData.heightHint = 1;
    separatorTopData.verticalIndent = 8;
    this.separatorTop.setLayoutData(separatorTopData);

    this.resolutionGroup = new PComposite(mainComposite, SWT.NONE);
    GridLayout gl_resolution = new GridLayout();
    gl_resolution.marginHeight = 0;
    gl_resolution.marginWidth = 0;
    this.resolutionGroup.setLayout(gl_resolution);

    PLabel resolutionLabel = new PLabel(this.resolutionGroup, SWT.NONE);
    resolutionLabel.setText(Messages2.getMessage("SimulationSettingsDialog.resolution_group"));

    this.resolutionLayout = new GridData(4, 1, true, false);
    this.resolutionLayout.horizontalSpan = 2;
    this.resolutionLayout.verticalIndent = 5;
    this.resolutionGroup.setLayoutData(this.resolutionLayout);
    // The resolution group starts hidden and excluded from layout; updateLayoutForDevice reveals
    // it only for Custom, Android and Google Glass. Setting exclude as well as visibility keeps a
    // hidden control from still taking grid space.
    this.resolutionLayout.exclude = true;
    this.resolutionGroup.setVisible(false);

    this.dimensionEditor = new DimensionSelector(this.resolutionGroup, 0);
    GridData dEditorData = new GridData(4, 1, true, false);
    this.dimensionEditor.setLayoutData(dEditorData);

    this.orientationLabel = new PLabel(mainComposite, SWT.NONE);
    this.orientationLabel.setText(Messages2.getMessage("SimulationSettingsDialog.deviceorientation"));
    GridData orientationLabelData = new GridData();
    orientationLabelData.verticalIndent = 5;
    this.orientationLabel.setLayoutData(orientationLabelData);

    this.orientationCombo = new FontStyleComposite(mainComposite, 8);
    this.orientationCombo.addItem(Messages2.getMessage("SimulationSettingsDialog.portrait"));
    this.orientationCombo.addItem(Messages2.getMessage("SimulationSettingsDialog.landscape"));
    GridData orientationComboLayout = new GridData(4, 1, true, false);
    orientationComboLayout.verticalIndent = 5;
    this.orientationCombo.setLayoutData(orientationComboLayout);

    this.iosVersionLabel = new PLabel(mainComposite, SWT.NONE);
    this.iosVersionLabel.setText(Messages2.getMessage("SimulationSettingsDialog.iosversion"));
    this.iosVersionLabel.setLayoutData(new GridData());

    this.iosVersionCombo = new FontStyleComposite(mainComposite, 8);
    // The entries use message keys .0, .1 and .2, which okPressed maps to SIX, SEVEN and EIGHT;
    // updateLayoutForDevice rebuilds this list per device.
    this.iosVersionCombo.addItem(Messages2.getMessage("SimulationSettingsDialog.0"));
    this.iosVersionCombo.addItem(Messages2.getMessage("SimulationSettingsDialog.1"));
    this.iosVersionCombo.addItem(Messages2.getMessage("SimulationSettingsDialog.2"));
    this.iosVersionCombo.setLayoutData(new GridData(4, 1, true, false));

    // Defaults to the third entry, the one okPressed records as EIGHT.
    this.iosVersionCombo.selectIndex(2);

    this.separatorBottom = new PComposite(mainComposite, SWT.NONE);
    this.separatorBottom.setBackground(ThemeResources.colorHexC7CED2);
    GridData separatorBottomData = new GridData(4, 4, true, false);
    separatorBottomData.grabExcessHorizontalSpace = true;
    separatorBottomData.horizontalSpan = 2;
    separatorBottomData.heightHint = 1;

    separatorBottomData.verticalIndent = 2;
    this.separatorBottom.setLayoutData(separatorBottomData);

    // Three-column panel holding the top-bar options, a vertical separator and the app icon
    // chooser; the whole panel is hidden for Web.
    this.optionsPanel = new PComposite(mainComposite, SWT.NONE);
    GridData optionsPanelData = new GridData(4, 4, true, false);
    optionsPanelData.horizontalSpan = 2;
    optionsPanelData.verticalIndent = 8;
    this.optionsPanel.setLayoutData(optionsPanelData);

    GridLayout optionsPanelLayout = new GridLayout(3, false);
    optionsPanelLayout.marginHeight = 0;
    optionsPanelLayout.marginWidth = 0;
    this.optionsPanel.setLayout(optionsPanelLayout);

    this.topBarPanel = new PComposite(this.optionsPanel, SWT.NONE);
    this.topBarPanel.setLayout(new GridLayout());
    GridData topBarPanelData = new GridData(4, 1, false, false);
    this.topBarPanel.setLayoutData(topBarPanelData);

    this.topBarOptionsButton = new PButton(this.topBarPanel, SWT.CHECK);
    this.topBarOptionsButton.setText(Messages2.getMessage("SimulationSettingsDialog.topbaroptions"));
    GridData topBarButtonData = new GridData();
    this.topBarOptionsButton.setLayoutData(topBarButtonData);

    // Sub-options indented under the top-bar checkbox; loadSettings disables them when that
    // checkbox is off, and updateLayoutForDevice unchecks and disables them for Web.
    this.topBarSubPanel = new PComposite(this.topBarPanel, SWT.NONE);
    this.topBarSubPanel.setLayout(new GridLayout());
    GridData topBarSubPanelData = new GridData(4, 1, true, false);
    topBarSubPanelData.horizontalSpan = 2;
    topBarSubPanelData.horizontalIndent = 10;
    this.topBarSubPanel.setLayoutData(topBarSubPanelData);

    this.rotateButton = new PButton(this.topBarSubPanel, SWT.CHECK);
    this.rotateButton.setText(Messages2.getMessage("SimulationSettingsDialog.rotatebutton"));

    this.pinchButton = new PButton(this.topBarSubPanel, SWT.CHECK);
    this.pinchButton.setText(Messages2.getMessage("SimulationSettingsDialog.pinchbutton"));

    this.rotateGestureButton = new PButton(this.topBarSubPanel, SWT.CHECK);
    this.rotateGestureButton.setText(Messages2.getMessage("SimulationSettingsDialog.rotategesture"));

    // Vertical one-pixel separator that grabs vertical space so it runs the full height of the
    // options panel.
    PComposite separatorComp = new PComposite(this.optionsPanel, SWT.NONE);
    separatorComp.setBackground(ThemeResources.colorHexC7CED2);
    GridData separatorData = new GridData(4, 4, false, true);
    separatorData.grabExcessVerticalSpace = true;
    separatorData.widthHint = 1;
    separatorComp.setLayoutData(separatorData);

    PComposite appIconComposite = new PComposite(this.optionsPanel, SWT.NONE);
    appIconComposite.setLayout(new GridLayout(2, false));
    GridData appIconCompositeData = new GridData();
    appIconCompositeData.horizontalIndent = 5;
    appIconComposite.setLayoutData(appIconCompositeData);

    this.appIconLabel = new PLabel(appIconComposite, SWT.NONE);
    this.appIconLabel.setText(Messages2.getMessage("SimulationSettingsDialog.selectAppIcon"));
    GridData appIconLabelData = new GridData();
    appIconLabelData.horizontalSpan = 2;
    this.appIconLabel.setLayoutData(appIconLabelData);

    // File chooser limited to common image extensions; its path is converted into a PNG in
    // okPressed.
    this.appIconChooser = new ToolBarPanel(appIconComposite, "*.gif; *.jpg; *.jpeg; *.png; *.tif; *.tiff; *.bmp");
    this.appIconChooser.setLayoutData(new GridData(4, 1, true, false));

    this.deviceCombo.addSelectionListener3(new ClearSelectionListener(this));
    this.topBarOptionsButton.addMouseListener(new CheckboxMouseListener(this));
    // Must run after every widget above exists, since loadSettings and the layout update it
    // triggers read and write nearly all of them.
    loadSettings();

    return this.dialogArea;
  }

  // When afterLaunching is true the dialog is not re-laid out
  protected void updateLayoutForDevice(boolean afterLaunching)
  {
    // Web hides orientation, iOS version, both separators and the options panel, and also unchecks
    // and disables all top-bar options so none of them reach okPressed checked.
    if (this.deviceCombo.getSelectedText().equals("Web"))
    {
      this.orientationLabel.setVisible(false);
      this.orientationCombo.setVisible(false);
      this.iosVersionLabel.setVisible(false);
      this.iosVersionCombo.setVisible(false);
      this.separatorTop.setVisible(false);
      this.separatorBottom.setVisible(false);
      this.optionsPanel.setVisible(false);

      ((GridData)this.orientationLabel.getLayoutData()).exclude = true;
      ((GridData)this.orientationCombo.getLayoutData()).exclude = true;
      ((GridData)this.iosVersionLabel.getLayoutData()).exclude = true;
      ((GridData)this.iosVersionCombo.getLayoutData()).exclude = true;
      ((GridData)this.optionsPanel.getLayoutData()).exclude = true;
      ((GridData)this.separatorTop.getLayoutData()).exclude = true;
      ((GridData)this.separatorBottom.getLayoutData()).exclude = true;

      this.rotateButton.setSelection(false);
      this.rotateButton.setEnabled(false);
      this.pinchButton.setSelection(false);
      this.pinchButton.setEnabled(false);
      this.rotateGestureButton.setSelection(false);
      this.rotateGestureButton.setEnabled(false);
      this.topBarOptionsButton.setSelection(false);
    }
    else
    {
      this.orientationLabel.setVisible(true);
      this.orientationCombo.setVisible(true);
      this.iosVersionLabel.setVisible(true);
      this.iosVersionCombo.setVisible(true);
      this.optionsPanel.setVisible(true);
      this.separatorTop.setVisible(true);
      this.separatorBottom.setVisible(true);

      ((GridData)this.orientationLabel.getLayoutData()).exclude = false;
      ((GridData)this.orientationCombo.getLayoutData()).exclude = false;
      ((GridData)this.iosVersionLabel.getLayoutData()).exclude = false;
      ((GridData)this.iosVersionCombo.getLayoutData()).exclude = false;
      ((GridData)this.optionsPanel.getLayoutData()).exclude = false;
      ((GridData)this.separatorTop.getLayoutData()).exclude = false;
      ((GridData)this.separatorBottom.getLayoutData()).exclude = false;

      // For non-Web devices the iOS list is rebuilt, discarding the previous selection: iPhone 6
      // and 6 Plus get only the .2 entry, iPhone 4S gets .0 and .1 with .1 selected, and every
      // other device gets all three with .2 selected.
      String deviceName = this.deviceCombo.getSelectedText();
      if ((deviceName.equals("iPhone 6 Plus")) || (deviceName.equals("iPhone 6")))
      {
        this.iosVersionCombo.removeAll();
        this.iosVersionCombo.addItem(Messages2.getMessage("SimulationSettingsDialog.2"));
        this.iosVersionCombo.selectIndex(0);
      }
      else if (deviceName.equals("iPhone 4S"))
      {
        this.iosVersionCombo.removeAll();
        this.iosVersionCombo.addItem(Messages2.getMessage("SimulationSettingsDialog.0"));
        this.iosVersionCombo.addItem(Messages2.getMessage("SimulationSettingsDialog.1"));
        this.iosVersionCombo.selectIndex(1);
      }
      else
      {
        this.iosVersionCombo.removeAll();
        this.iosVersionCombo.addItem(Messages2.getMessage("SimulationSettingsDialog.0"));
        this.iosVersionCombo.addItem(Messages2.getMessage("SimulationSettingsDialog.1"));
        this.iosVersionCombo.addItem(Messages2.getMessage("SimulationSettingsDialog.2"));
        this.iosVersionCombo.selectIndex(2);
      }
    }
    // This runs after the branch above, so for Custom, Android and Google Glass it re-hides the
    // orientation and iOS controls just made visible and shows the resolution group instead.
    if ((this.deviceCombo.getSelectedText().equals("Custom")) || (this.deviceCombo.getSelectedText().equals("Android Phone")) || (this.deviceCombo.getSelectedText().equals("Android Tablet")) || (this.deviceCombo.getSelectedText().equals("Google Glass")))
    {
      this.resolutionLayout.exclude = false;
      this.resolutionGroup.setVisible(true);
      this.orientationLabel.setVisible(false);
      this.orientationCombo.setVisible(false);
      this.iosVersionLabel.setVisible(false);
      this.iosVersionCombo.setVisible(false);
      ((GridData)this.orientationLabel.getLayoutData()).exclude = true;
      ((GridData)this.orientationCombo.getLayoutData()).exclude = true;
      ((GridData)this.iosVersionLabel.getLayoutData()).exclude = true;
      ((GridData)this.iosVersionCombo.getLayoutData()).exclude = true;
    }
    else
    {
      this.resolutionLayout.exclude = true;
      this.resolutionGroup.setVisible(false);
    }
    // Each device with a resolution group gets a preset size, for example 360 by 640 for Android
    // Phone and 1366 by 768 for Custom; other devices leave the dimension editor as it was.
    if (this.deviceCombo.getSelectedText().equals("Android Phone"))
    {
      EVCDimension fixedDim = new EVCDimension(360, 640);
      this.dimensionEditor.setDimension(fixedDim);
    }
    else if (this.deviceCombo.getSelectedText().equals("Android Tablet"))
    {
      EVCDimension fixedDim = new EVCDimension(1280, 800);
      this.dimensionEditor.setDimension(fixedDim);
    }
    else if (this.deviceCombo.getSelectedText().equals("Custom"))
    {
      EVCDimension fixedDim = new EVCDimension(1366, 768);
      this.dimensionEditor.setDimension(fixedDim);
    }
    else if (this.deviceCombo.getSelectedText().equals("Google Glass"))
    {
      EVCDimension fixedDim = new EVCDimension(640, 360);
      this.dimensionEditor.setDimension(fixedDim);
    }
    // loadSettings passes true while the dialog is still being built, which skips this step. When
    // false, the dialog area, its parent and the options panel are laid out again and the shell is
    // packed, so the window resizes to the controls now shown.
    if (!afterLaunching)
    {
      this.dialogArea.layout(true);
      this.dialogArea.getParent().layout(true);
      this.optionsPanel.layout(true);
      getShell().pack(true);
    }
  }

  private void loadSettings()
  {
    // Order matters: the device must be selected before updateLayoutForDevice, which reads it and
    // rebuilds the iOS list, and the iOS version can only be selected after that rebuild.
    SimulationSettings settings = this.projectModel.getSimulationSettings();

    // deviceName returns an empty string for a device it does not know, and that string matches
    // none of the combo entries.
    this.deviceCombo.selectItem(deviceName(settings));
    this.scaleText.setValue(scaleOf(settings));

    updateLayoutForDevice(true);

    // Any orientation other than PORTRAIT is shown as landscape.
    if (settings.getApiSimulationOrientation().equals(DeviceOrientation.PORTRAIT)) {
      this.orientationCombo.selectItem(Messages2.getMessage("SimulationSettingsDialog.portrait"));
    } else {
      this.orientationCombo.selectItem(Messages2.getMessage("SimulationSettingsDialog.landscape"));
    }
    // The iOS version is restored only for iOS devices, and a version other than EIGHT or SEVEN
    // selects the .0 entry. For iPhone 6 or 6 Plus only the .2 entry exists after the rebuild
    // above.
    if (SimulationDevice.isIOSDevice(settings.getApiSimulationDevice())) {
      if (settings.getApiSimulationiOSVersion().equals(SimulationiOSVersion.EIGHT))
        this.iosVersionCombo.selectItem(Messages2.getMessage("SimulationSettingsDialog.2"));
      else if (settings.getApiSimulationiOSVersion().equals(SimulationiOSVersion.SEVEN)) {
        this.iosVersionCombo.selectItem(Messages2.getMessage("SimulationSettingsDialog.1"));
      }
      else {
        this.iosVersionCombo.selectItem(Messages2.getMessage("SimulationSettingsDialog.0"));
      }
    }

    // The two scale radios are set as opposites, and the percentage field is editable only when
    // custom scale is chosen.
    this.fitScreenButton.setSelection(settings.getFitScreen());
    this.customScaleButton.setSelection(settings.getFitScreen() ? false : true);
    this.scaleText.setEnabled(!settings.getFitScreen());

    this.highlightButton.setSelection(settings.getHighlight());
    this.scenariosButton.setSelection(settings.getIncludeScenarios());
    this.requirementsButton.setSelection(settings.getIncludeRequirements());
    this.rotateButton.setSelection(settings.getRotate());
    this.pinchButton.setSelection(settings.hasApiGestureTool());
    this.rotateGestureButton.setSelection(settings.getZoom());
    this.topBarOptionsButton.setSelection(settings.hasApiTopPanel());
    // With the top bar off, its sub-options keep their loaded selection but are disabled.
    if (!this.topBarOptionsButton.getSelection())
    {
      this.rotateButton.setEnabled(false);
      this.pinchButton.setEnabled(false);
      this.rotateGestureButton.setEnabled(false);
    }
    // The stored width and height replace the preset size that updateLayoutForDevice just set, so
    // a saved custom resolution survives reopening the dialog; both values are cast to int.
    this.dimensionEditor.setDimension(new EVCDimension((int) settings.getWidth(), (int) settings.getHeight()));

    if (settings.getAppIcon() != null)
    {
      // An existing icon is shown by its file's absolute path. Without one, the chooser gets an
      // empty path, which okPressed treats as no icon to convert.
      this.appIconChooser.setImagePath(settings.getAppIcon().getFile().getAbsolutePath());
    }
    else
    {
      this.appIconChooser.setImagePath("");
    }
  }

  /**
   * Inverse of selectedDevice: turns the stored device constant into the combo text, so for
   * example IPHONE5 becomes iPhone 5S.
   */
  private String deviceName(SimulationSettings settings)
  {
    if (settings.getApiSimulationDevice().equals(SimulationDevice.WEB))
      return "Web";
    if (settings.getApiSimulationDevice().equals(SimulationDevice.IPAD))
      return "iPad";
    if (settings.getApiSimulationDevice().equals(SimulationDevice.IPHONE4))
      return "iPhone 4S";
    if (settings.getApiSimulationDevice().equals(SimulationDevice.IPHONE5))
      return "iPhone 5S";
    if (settings.getApiSimulationDevice().equals(SimulationDevice.IPHONE6))
      return "iPhone 6";
    if (settings.getApiSimulationDevice().equals(SimulationDevice.IPHONE6PLUS))
      return "iPhone 6 Plus";
    if (settings.getApiSimulationDevice().equals(SimulationDevice.ANDROID_PHONE))
      return "Android Phone";
    if (settings.getApiSimulationDevice().equals(SimulationDevice.ANDROID_TABLET))
      return "Android Tablet";
    if (settings.getApiSimulationDevice().equals(SimulationDevice.GOOGLE_GLASS))
      return "Google Glass";
    if (settings.getApiSimulationDevice().equals(SimulationDevice.MOBILECUSTOM)) {
      return "Custom";
    }
    return "";
  }

  private Integer scaleOf(SimulationSettings settings)
  {
    return settings.getScale();
  }

  @Override
  public void createTitleArea(PComposite parent)
  {
    super.createTitleArea(parent);

    setTitle(Messages2.getMessage("SetSimulationSettingsAction.title"));
  }

  @Override
  protected void okPressed()
  {
    // A new object is filled on every OK attempt, and nothing is read back from the project's
    // stored settings here, so only what the widgets hold reaches the result.
    this.resultSettings = new SimulationSettings();

    this.resultSettings.setSimulationDevice(selectedDevice());
    this.resultSettings.setScale(currentScale());

    // Android and Custom devices need a valid width and height. If either is invalid, the bad
    // fields are highlighted and the method returns before super.okPressed, so the OK is not
    // completed.
    if (((SimulationDevice.isAndroidDevice(selectedDevice())) || (selectedDevice() == SimulationDevice.MOBILECUSTOM)) && (
      (!this.dimensionEditor.isWidthValid()) || (!this.dimensionEditor.isHeightValid())))
    {
      this.dimensionEditor.setBorderHighlight(!this.dimensionEditor.isWidthValid(), !this.dimensionEditor.isHeightValid());
      return;
    }

    // Size is recorded for every device, not only for those that show the resolution group.
    this.resultSettings.setHeight(this.dimensionEditor.getHeight2());
    this.resultSettings.setWidth(this.dimensionEditor.getWidth2());

    // Hidden combos still hold a selection, so orientation and iOS version are recorded even for
    // Web and Android devices.
    if (this.orientationCombo.getSelectedText().equals(Messages2.getMessage("SimulationSettingsDialog.portrait")))
    {
      this.resultSettings.setSimulationOrientation(DeviceOrientation.PORTRAIT);
    }
    else
    {
      this.resultSettings.setSimulationOrientation(DeviceOrientation.LANDSCAPE);
    }
    // Message key .0 maps to SIX, .1 to SEVEN, and any other text, including .2, to EIGHT.
    if (this.iosVersionCombo.getSelectedText().equals(Messages2.getMessage("SimulationSettingsDialog.0")))
    {
      this.resultSettings.setSimulationiOSVersion(SimulationiOSVersion.SIX);
    }
    else if (this.iosVersionCombo.getSelectedText().equals(Messages2.getMessage("SimulationSettingsDialog.1")))
    {
      this.resultSettings.setSimulationiOSVersion(SimulationiOSVersion.SEVEN);
    }
    else this.resultSettings.setSimulationiOSVersion(SimulationiOSVersion.EIGHT);

    this.resultSettings.setFitScreen(this.fitScreenButton.getSelection());

    this.resultSettings.setHighlight(this.highlightButton.getSelection());
    this.resultSettings.setIncludeScenarios(this.scenariosButton.getSelection());
    this.resultSettings.setIncludeRequirements(this.requirementsButton.getSelection());
    this.resultSettings.setGestureTool(this.pinchButton.getSelection());
    this.resultSettings.setRotate(this.rotateButton.getSelection());
    this.resultSettings.setZoom(this.rotateGestureButton.getSelection());
    this.resultSettings.setTopPanel(this.topBarOptionsButton.getSelection());
    // Web never keeps a top panel, even if the checkbox was left checked.
    if (this.resultSettings.getApiSimulationDevice().equals(SimulationDevice.WEB))
    {
      this.resultSettings.setTopPanel(false);
    }

    // The icon is handled only when a path is set; with an empty path, the result keeps whatever
    // app icon a new SimulationSettings starts with.
    if ((this.appIconChooser.getImagePath() != null) && (!this.appIconChooser.getImagePath().equals("")))
    {
      try
      {
        // Any failure while reading or converting the image is shown as an error, and the method
        // ends before super.okPressed, so the OK is not completed.
        this.appIconFile = saveAppIconAsPng(this.appIconChooser.getImagePath());
      }
      catch (Exception ex)
      {
        MessageDialog2.showError(getShell(), "Error", ex.getMessage());
        return;
      }

      if (this.appIconFile != null)
      {
        EVCAppIcon icon = new EVCAppIcon(this.appIconFile);
        this.resultSettings.setAppIcon(icon);
      }
      else
      {
        this.resultSettings.setAppIcon(null);
      }
    }

    super.okPressed();
  }

  @Override
  public void close()
  {
    // The chooser is null if the dialog closes before createDialogArea ran, and the isDisposed
    // check avoids disposing it twice.
    if ((this.appIconChooser != null) && (!this.appIconChooser.isDisposed()))
    {
      this.appIconChooser.dispose();
    }
    super.close();
  }

  private File saveAppIconAsPng(String file)
    throws Exception
  {
    // Writes a PNG copy of the image into the application data directory, keeping the base name,
    // so logo.jpg becomes logo.png there.
    File f = new File(file);

    // ImageIO.read returns null when no reader recognises the file, and ImageIO.write then throws;
    // okPressed catches that and shows it as an error.
    BufferedImage buffImage = ImageIO.read(f);

    // The base name is cut at the last dot, so a file name without a dot makes substring throw,
    // which okPressed also reports as an error.
    File newFile = new File(GefUtilities.getAppDataDirectory() + File.separator + f.getName().substring(0, f.getName().lastIndexOf(".")) + ".png");

    // A false result means no PNG writer was found; it is turned into an IOException with no
    // message.
    if (!ImageIO.write(buffImage, "png", newFile)) {
      throw new IOException();
    }

    return newFile;
  }

  private SimulationDevice selectedDevice()
  {
    // Maps combo text back to a device constant; text that matches no entry falls back to WEB.
    if (this.deviceCombo.getSelectedText().equals("Web"))
      return SimulationDevice.WEB;
    if (this.deviceCombo.getSelectedText().equals("Android Phone"))
      return SimulationDevice.ANDROID_PHONE;
    if (this.deviceCombo.getSelectedText().equals("Android Tablet"))
      return SimulationDevice.ANDROID_TABLET;
    if (this.deviceCombo.getSelectedText().equals("Google Glass"))
      return SimulationDevice.GOOGLE_GLASS;
    if (this.deviceCombo.getSelectedText().equals("Custom"))
      return SimulationDevice.MOBILECUSTOM;
    if (this.deviceCombo.getSelectedText().equals("iPad"))
      return SimulationDevice.IPAD;
    if (this.deviceCombo.getSelectedText().equals("iPhone 4S"))
      return SimulationDevice.IPHONE4;
    if (this.deviceCombo.getSelectedText().equals("iPhone 5S"))
      return SimulationDevice.IPHONE5;
    if (this.deviceCombo.getSelectedText().equals("iPhone 6"))
      return SimulationDevice.IPHONE6;
    if (this.deviceCombo.getSelectedText().equals("iPhone 6 Plus")) {
      return SimulationDevice.IPHONE6PLUS;
    }
    return SimulationDevice.WEB;
  }

  private Integer currentScale()
  {
    // The scale is read from the text field even when fit-to-screen is selected, and okPressed
    // records both the scale and the fit flag.
    return this.scaleText.getValue();
  }

  /**
   * Null until okPressed has run at least once.
   */
  public SimulationSettings getResult()
  {
    return this.resultSettings;
  }

  /**
   * These static accessors take the dialog as a parameter, so listener classes in this package,
   * which receive the dialog in their constructors, can reach its private widgets.
   */
  static PButton getCustomScaleButton(SimulationSettingsDialog dialog)
  {
    return dialog.customScaleButton;
  }

  static NumericText getScaleText(SimulationSettingsDialog dialog)
  {
    return dialog.scaleText;
  }

  static PButton getFitScreenButton(SimulationSettingsDialog dialog)
  {
    return dialog.fitScreenButton;
  }

  static PButton getIncludeCommentsButton(SimulationSettingsDialog dialog)
  {
    return dialog.includeCommentsButton;
  }

  static PButton getRotateButton(SimulationSettingsDialog dialog)
  {
    return dialog.rotateButton;
  }

  static PButton getTopBarOptionsButton(SimulationSettingsDialog dialog)
  {
    return dialog.topBarOptionsButton;
  }

  static PButton getPinchButton(SimulationSettingsDialog dialog)
  {
    return dialog.pinchButton;
  }

  static PButton getRotateGestureButton(SimulationSettingsDialog dialog)
  {
    return dialog.rotateGestureButton;
  }
}
