/*
 * Builds the toolbar of the custom component palette: a push item that creates a new custom
 * component in the current project, and a list and a grid item that show which view mode the
 * palette viewer uses. populateLeftToolbar creates the items and loads the icon descriptors, so it
 * must run before updateToolIcons. setViewState must also have supplied the viewer, because
 * updateToolIcons reads its entry style to pick each icon. The selection listeners receive this
 * toolbar and reach its private state and actions only through the package-private static
 * accessors at the end. The right side of the toolbar gets no items.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.commands.CreationOperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.ViewMode;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.customComponents.NewCustomComponentOperation;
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

/**
 * The tool bar of the component palette.
 */
public class CustomComponentToolbar extends PaletteToolbarBase {

    /**
     * Package name of this palette.
     */
    private static final String PALETTE_PACKAGE = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette";

    private ResourceBundle resourceBundle;

    /**
     * Created in populateLeftToolbar and null until then; its image shows whether the viewer is in
     * list mode.
     */
    private ToolItem listToolItem;

    /**
     * Created in populateLeftToolbar and null until then; its image shows whether the viewer is in
     * grid mode.
     */
    private ToolItem gridToolItem;

    /**
     * Viewer whose entry style updateToolIcons reads; it stays null until setViewState is called.
     */
    private ComponentPaletteViewer viewState;

    /**
     * Icon shown on the list item while list mode is active; its file depends on the theme found
     * when the toolbar was populated.
     */
    private ImageDescriptor listIcon;

    /**
     * Icon shown on the list item while list mode is not active; it is the same in both themes.
     */
    private ImageDescriptor listIconDisabled;

    private ImageDescriptor gridIcon;

    private ImageDescriptor gridIconDisabled;

    /**
     * Instantiates a new toolbar in the defined container of the given project model.
     *
     * @param cover PComposite in which the toolbar will be contained.
     * @param project the current project shown by the toolbar.
     */
    public CustomComponentToolbar(PComposite cover, EVCProjectModel project) {
        super(cover, project);

    }

    /**
     * Runs the creation of a new custom component in the current project.
     */
    private void createNewComponent() {
        // The operation is not run directly but wrapped in a command and executed on the shared
        // application command stack, so creation follows that stack's handling of commands.
        NewCustomComponentOperation operation = new NewCustomComponentOperation(projectModel);
        CreationOperationCommand command = new CreationOperationCommand(operation);
        Application.commandStack.execute(command);
    }

    /**
     * Creates the buttons in the left side of the toolbar.
     *
     * @param toolbar the tool bar in which to add the items.
     */
    @Override
    protected void populateLeftToolbar(ToolBar toolbar) {
        // Supplies the locale-specific tooltip text of the new component item.
        ResourceBundle operationBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
        ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());

        final ToolItem newComponentItem = new ToolItem(toolbar, SWT.PUSH);
        // Stores a package-qualified name under the "name" data key, so the item can be identified
        // by name rather than by its position in the toolbar.
        newComponentItem.setData("name", PALETTE_PACKAGE + ".ButtonNewCustomComponentItem");
        newComponentItem.addSelectionListener(new GroupSelectionListener(this));
        newComponentItem.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "more_icon_normal.png")));
        newComponentItem.setDisabledImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "more_icon_disabled.png")));
        newComponentItem.setToolTipText(operationBundle.getString("newComponent"));

        // True only for ContrastMode.WHITE, which selects the "_normal_white" files, so in that
        // theme the list icon is "list_icon_normal_white.png" and otherwise
        // "list_icon_normal.png".
        final boolean lightTheme = (ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.WHITE);

        listIcon = EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "list_icon" + (lightTheme ? "_normal_white" : "_normal") + ".png");
        listIconDisabled =
                EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "list_icon_disabled.png");
        gridIcon =
                EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "grid_icon" + (lightTheme ? "_normal_white" : "_normal") + ".png");
        gridIconDisabled =
                EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "grid_icon_disabled.png");

        // The mode items are never disabled; instead, the "disabled" descriptors are set as their
        // normal image to mark the mode that is not active.
        listToolItem = new ToolItem(toolbar, SWT.NONE);
        listToolItem.setImage(ResourceManager.a(listIcon));

        gridToolItem = new ToolItem(toolbar, SWT.NONE);
        // The starting images (list active, grid inactive) match what updateToolIcons shows for
        // ViewMode.LIST_TEXT.
        gridToolItem.setImage(ResourceManager.a(gridIconDisabled));

        // Each listener gets this toolbar so it can reach the view state, the items and the icons
        // through the static accessors below.
        listToolItem.addSelectionListener(new ListTextSelectionListener(this));
        gridToolItem.addSelectionListener(new GridImageSelectionListener(this));

    }

    /**
     * Creates the buttons in the right side of the toolbar.
     *
     * @param toolbar the tool bar in which to add the items.
     */
    @Override
    protected void populateRightToolbar(ToolBar toolbar) {
    }

    public void setViewState(ComponentPaletteViewer viewState) {
        this.viewState = viewState;
    }

    /**
     * Each item gets its active icon only when the entry style equals its own mode; for any other
     * style, both items show their inactive icons.
     */
    public void updateToolIcons() {
        listToolItem.setImage(ResourceManager.a(viewState.getEntryStyle() == ViewMode.LIST_TEXT ? listIcon : listIconDisabled));
        gridToolItem.setImage(ResourceManager.a(viewState.getEntryStyle() == ViewMode.GRID_IMAGE ? gridIcon : gridIconDisabled));
    }

    // Static accessors used by the toolbar's selection listeners.

    static void runNewComponent(CustomComponentToolbar toolbar) {
        // Lets the selection listeners start the private creation of a new component.
        toolbar.createNewComponent();
    }

    static ComponentPaletteViewer getViewState(CustomComponentToolbar toolbar) {
        return toolbar.viewState;
    }

    static ToolItem getListToolItem(CustomComponentToolbar toolbar) {
        return toolbar.listToolItem;
    }

    static ImageDescriptor getListIcon(CustomComponentToolbar toolbar) {
        return toolbar.listIcon;
    }

    static ToolItem getGridToolItem(CustomComponentToolbar toolbar) {
        return toolbar.gridToolItem;
    }

    static ImageDescriptor getGridIconDisabled(CustomComponentToolbar toolbar) {
        return toolbar.gridIconDisabled;
    }

    static ImageDescriptor getListIconDisabled(CustomComponentToolbar toolbar) {
        return toolbar.listIconDisabled;
    }

    static ImageDescriptor getGridIcon(CustomComponentToolbar toolbar) {
        return toolbar.gridIcon;
    }

}
