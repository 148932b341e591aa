/*
 * Shows a dialog that edits the category values of an attribute descriptor, and offers a style
 * choice with an image preview only when the attribute's type has more than one style.
 * createDialogArea fills the category table from attribute.tags and builds the style controls.
 * okPressed writes the edited categories back to attribute.tags before the dialog closes. The
 * caller then reads the chosen style through getSelectedStyle or getSelectedStyleId. Labels come
 * from the MainWindow and Operations resource bundles for the current locale.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.gui.RadioGroupComposite;
import com.synezo.evc.gui.TableEditorComposite;
import com.synezo.evc.gui.ImagePreviewPanel;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.businessObjects.AttributeType;
import com.synezo.evc.model.businessObjects.style.Style;
import com.synezo.evc.model.businessObjects.style.StyleUtils;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog that edits the category values of an attribute and, when its type offers
 * several styles, lets the user choose one of them with a preview.
 */
public class AttributeStyleDialog2 extends TitleAreaDialog {

  private RadioGroupComposite  styleChooser;//allows the user to choose between several style options.

  private TableEditorComposite categoryViewer;//allows the user to edit the value categories.

  /**
   * This is the descriptor being edited; its tags list is replaced when OK is pressed.
   */
  ItemDescriptor               attribute;

  List<String>                 categoryValues;

  /**
   * Both bundles are loaded in the constructor, before any dialog area is built from them.
   */
  ResourceBundle               mainBundle;

  ResourceBundle               operationsBundle;

  private Image                titleImage;

  /**
   * Maps each style id to its preview image; it is filled only when the type has more than one
   * style.
   */
  private HashMap<String, Image>          styleImages;              

  public AttributeStyleDialog2(Shell parentShell, ItemDescriptor attribute) {
    super(parentShell);
    this.attribute = attribute;
    mainBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
    operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
  } 

  // Builds the category values editor and, when the attribute type has several styles,
  // the style chooser with its preview.
  protected Control createDialogArea(Composite parent) {
    // The title area sits above a two-column grid. The category and style panels share the first
    // row, and the preview spans both columns.
    Composite composite = (Composite) super.createDialogArea(parent);
    // build the initial layout
    String iconseparator = File.separator;
    String imagePath = "icons" + iconseparator + "Dialogs images" + iconseparator + "proc_prop_wiz.gif";
    titleImage = ResourceManager.getImage(EVCPlugin.getImageDescriptor(imagePath));
    setTitleImage(titleImage);
    setTitle(mainBundle.getString("attribute") + ":" + attribute.name);
    Composite mainComposite = new Composite(composite, SWT.NONE);
    mainComposite.setLayout(new GridLayout(2, false));
    GridData controlData = new GridData(GridData.FILL_BOTH);
    mainComposite.setLayoutData(controlData);
    mainComposite.setBackground(GefResources.BUTTON_FACE);
    Group categoryPanel = new Group(mainComposite, SWT.NONE);
    categoryPanel.setText(operationsBundle.getString("categoryValues"));
    categoryPanel.setLayout(new FillLayout());
    GridData categData = new GridData(SWT.FILL, SWT.FILL, true, true);
    categoryPanel.setLayoutData(categData);
    // On the Mac platform this background is left unset.
    if (!GefResources.isMacPlatform) categoryPanel.setBackground(GefResources.BUTTON_FACE);
    PComposite categoryHolder = new PComposite(categoryPanel, SWT.NONE, (ThemeVariant) null);
    categoryHolder.setLayout(new FillLayout());
    categoryViewer = new TableEditorComposite(categoryHolder);  // another nested composite
    if (!GefResources.isMacPlatform) categoryViewer.setBackground(GefResources.BUTTON_FACE);
    String[] initialData = toArray(attribute.tags);
    categoryViewer.addItems(initialData);
    // build the radio buttons descriptions.
    // for each style of the type set as description, add a styleImages key-> value association
    HashMap<String, String> options = new HashMap<String, String>();
    styleImages = new HashMap<String, Image>();
    AttributeType type = StyleUtils.getTypeFromTranslatedName(attribute.description);
    // styleChooser is created only in this branch, so getSelectedStyleId and getSelectedStyle need
    // a type with more than one style.
    if (type.getStyles().size() > 1) {//this kind of attribute has style options
      for (Style style : type.getStyles()) {
        // Each radio option maps a style id to its label from the key "style.<id>".
        options.put(style.getId(), mainBundle.getString("style." + style.getId()));
        // The image key joins the type name and the style id, so type "Text" with style "bold" is
        // read from "styleImage.Text.bold".
        styleImages.put(style.getId(), loadStyleImage(type.getName() + "." + style.getId()));
      }

      Group stylePanel = new Group(mainComposite, SWT.NONE);
      stylePanel.setText(mainBundle.getString("style"));
      stylePanel.setLayout(new FillLayout());
      GridData styleData = new GridData(SWT.FILL, SWT.FILL, false, true);
      stylePanel.setLayoutData(styleData);
      stylePanel.setBackground(GefResources.BUTTON_FACE);

      styleChooser = new RadioGroupComposite(stylePanel, SWT.NONE, mainBundle.getString("selectStyle"),
          options, true);  // another nested composite

      Group stylePreview = new Group(mainComposite, SWT.NONE);
      stylePreview.setText(mainBundle.getString("styleExample"));
      stylePreview.setLayout(new FillLayout());
      GridData previewData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
      stylePreview.setLayoutData(previewData);
      if (!GefResources.isMacPlatform) stylePreview.setBackground(GefResources.BUTTON_FACE);
      ImagePreviewPanel previewPanel = new ImagePreviewPanel(stylePreview, SWT.NONE, styleImages,
          mainBundle.getString("styleExampleText"));
      styleChooser.setSelectionHandler(previewPanel);
      // The attribute's current style is preselected, after the preview panel has been set as the
      // selection handler.
      styleChooser.setSelectedValue(attribute.style.getId());
    }
    return composite;
  }

  /**
   * Looks up the image file name under "styleImage.<styleId>" in the main bundle and loads it from
   * the "Dialogs images" icon folder.
   */
  private Image loadStyleImage(String styleId) {
    String styleFileName = mainBundle.getString("styleImage." + styleId);
    String iconseparator = File.separator;
    String imagePath = "icons" + iconseparator + "Dialogs images" + iconseparator + styleFileName;
    return ResourceManager.getImage(EVCPlugin.getImageDescriptor(imagePath));
  }

  /**
   * Copies the list into an array in iteration order; an empty list gives an empty array.
   */
  private String[] toArray(List<String> list) {
    String[] result = new String[list.size()];
    int i = 0;
    for (String s : list) {
      result[i] = s;
      i++;
    }
    return result;
  }

  protected void createButtonsForButtonBar(Composite parent) {
    // OK is the default button, with a label from the Operations bundle.
    createButton(parent, IDialogConstants.OK_ID, operationsBundle.getString("dialogOk"), true);
    createButton(parent, IDialogConstants.CANCEL_ID, operationsBundle.getString("dialogCancel"), false);
    parent.setBackground(GefResources.BUTTON_FACE);
  }

  protected Point getInitialSize() {
    // The initial size is fixed at 546 by 500 pixels, whatever the content.
    return new Point(546, 500);
  }

  public String getSelectedStyleId() {
    return styleChooser.getSelectedValue();
  }

  public List<String> getCategoryChoices() {
    return categoryViewer.getValues();
  }

  public List<String> getCategoryValues() {
    // This holds the edited categories once OK has been pressed, because okPressed replaces
    // attribute.tags.
    return attribute.tags;
  }

  public List<String> getEditedCategories() {
    return categoryViewer.readValues();
  }

  protected void okPressed() {
    // save the category values
    attribute.tags = getEditedCategories();
    super.okPressed();
  }

  /**
   * Compares the selected id, ignoring case, with each style of the attribute's type. It returns
   * the first match, or null if none matches.
   */
  public Style getSelectedStyle() {
    AttributeType attType = StyleUtils.getTypeFromTranslatedName(attribute.description);
    for (Style style : attType.getStyles()) {
      if (styleChooser.getSelectedValue().equalsIgnoreCase(style.getId())) return style;
    }
    return null;
  }

  protected void setShellStyle(int newShellStyle) {
    // Adds resizing and maximizing to whatever shell style is requested.
    super.setShellStyle(newShellStyle | SWT.RESIZE | SWT.MAX);
  }

  protected void configureShell(Shell shell) { // sets the dialog title
    super.configureShell(shell);
    shell.setText(operationsBundle.getString("properties"));
  }

  protected Control createButtonBar(Composite parent) { // sets the background color of the button bar
    Control bar = super.createButtonBar(parent);
    bar.setBackground(GefResources.BUTTON_FACE);
    return bar;
  }


}
