/*
 * Builds the left side of a palette toolbar: a push item for creating a template and two items
 * that represent the list and grid view modes. populateLeftToolbar loads the Operations resource
 * bundle and picks icon descriptors according to whether the current theme is the white contrast
 * mode. It then wires each item to a listener that is given this toolbar. updateImages later gives
 * the normal icon only to the item that matches the current palette's entry style, so
 * setCurrentPalette must be called before it. The package-private getters expose the items, icons
 * and current palette to those listeners.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.commands.CreationOperationCommand;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.TemplateDesigner.operations.NewTemplateOperation;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.ViewMode;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class PaletteToolbar extends PaletteToolbarBase{
  private static final String PACKAGE_NAME = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette";
  private ResourceBundle resourceBundle;

  private ToolItem listToolItem;
  private ToolItem gridToolItem;
  private TemplatesPalette currentPalette;

  private ImageDescriptor listIcon;
  private ImageDescriptor listIconDisabled;

  private ImageDescriptor gridIcon;
  private ImageDescriptor gridIconDisabled;

  public PaletteToolbar(PComposite composite, EVCProjectModel projectModel) {
    super(composite, projectModel);
  }

  @Override
  protected void populateLeftToolbar(ToolBar toolBar) {
    ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
    // The Operations bundle for the current locale supplies the tooltip text below, and getString
    // throws MissingResourceException if the key newTemplate is absent from it.
    resourceBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

    ToolItem newModelScreenItem = new ToolItem(toolBar,SWT.PUSH);
    // Stores a package-qualified identifier under the widget data key name, so other code can find
    // this item by that key.
    newModelScreenItem.setData("name", PACKAGE_NAME+".ButtonNewTemplateItem");
    newModelScreenItem.addSelectionListener(new OwnerSelectionListener(this));
    newModelScreenItem.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir+"more_icon_normal.png")));
    newModelScreenItem.setDisabledImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir+"more_icon_disabled.png")));
    newModelScreenItem.setToolTipText(resourceBundle.getString("newTemplate"));

    // The theme is read once, when the toolbar is populated, so the descriptors below stay the
    // same if the theme changes afterwards.
    boolean isWhiteTheme = ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.WHITE;

    // Example: in the white theme this resolves to palettesDir + "list_icon_normal_white.png", and
    // otherwise to "list_icon_normal.png". The disabled icons use one file for both themes.
    this.listIcon = EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "list_icon" + (isWhiteTheme ? "_normal_white" : "_normal") + ".png");
    this.listIconDisabled = EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "list_icon_disabled.png");
    this.gridIcon = EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "grid_icon" + (isWhiteTheme ? "_normal_white" : "_normal") + ".png");
    this.gridIconDisabled = EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "grid_icon_disabled.png");

    // Until updateImages runs, the list item shows its normal icon and the grid item shows its
    // disabled one, which matches a palette starting in list mode.
    this.listToolItem = new ToolItem(toolBar, SWT.NONE);
    this.listToolItem.setImage(ResourceManager.getImage(listIcon));
    this.gridToolItem = new ToolItem(toolBar, SWT.NONE);
    this.gridToolItem.setImage(ResourceManager.getImage(gridIconDisabled));

    this.listToolItem.addSelectionListener(new ListTextToggleListener(this));
    this.gridToolItem.addSelectionListener(new GridImageSelectionListener2(this));
  }

  void openNewTemplateDialog() {

    NewTemplateOperation nto = new NewTemplateOperation(projectModel);

    CreationOperationCommand cmd = new CreationOperationCommand(nto);
    // The creation runs through the application-wide command stack as a CreationOperationCommand
    // rather than by executing the operation directly.
    Application.commandStack.execute(cmd);
  }

  /**
   * Adds no items to the right toolbar.
   */
  @Override
  protected void populateRightToolbar(ToolBar toolBar) {
  }

  public void setCurrentPalette(TemplatesPalette currentPalette){
    this.currentPalette = currentPalette;
  }

  /**
   * Needs populateLeftToolbar to have created the items and setCurrentPalette to have been called,
   * or it throws a NullPointerException. Example: the style GRID_IMAGE gives the list item its
   * disabled icon and the grid item its normal one, and a style that is neither value makes both
   * items show their disabled icons.
   */
  public void updateImages(){
    listToolItem.setImage(ResourceManager.getImage(currentPalette.getEntryStyle() == ViewMode.LIST_TEXT ? listIcon : listIconDisabled ));
    gridToolItem.setImage(ResourceManager.getImage(currentPalette.getEntryStyle() == ViewMode.GRID_IMAGE ? gridIcon : gridIconDisabled));
  }

  TemplatesPalette getCurrentPalette() {
    return currentPalette;
  }

  ToolItem getListToolItem() {
    return listToolItem;
  }

  ImageDescriptor getListIcon() {
    return listIcon;
  }

  ToolItem getGridToolItem() {
    return gridToolItem;
  }

  ImageDescriptor getGridIconDisabled() {
    return gridIconDisabled;
  }

  ImageDescriptor getListIconDisabled() {
    return listIconDisabled;
  }

  ImageDescriptor getGridIcon() {
    return gridIcon;
  }
}
