package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.EditorState;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.ViewMode;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.WidgetsPalette;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.evc.model.widgets.WidgetToolGroup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.gef.EditPart;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.widgets.Control;

/**
 * The base class of the widget palettes. It has a drawer (palette) with the whole library
 * structured on groups.
 */
public class WidgetPalette extends EvcPaletteViewer implements PropertyChangeListener, ClearDataListener {

    /** Property layer. */
    protected PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);

    /** Localization bundle. */
    protected ResourceBundle bundle;

    /** Palette type. */
    protected PaletteSource type;

    /** The widget library. */
    protected WidgetLibrary widgetLibrary;

    /** Active flag of the palette. */
    private boolean active = false;
    /** True if the active tool is the grab tool. */
    private boolean grabToolActive = false;

    /**
     * Constructor to provide the library.
     *
     * @param project
     *            the evc project
     * @param type
     *            the palette type
     * @param objectGroup
     *            the widget library
     * @param palette
     *            the palette
     */
    public WidgetPalette(final EVCProjectModel project, final PaletteSource type, final WidgetLibrary objectGroup,
            final BasePalette palette) {
        // The grab tool is installed before type and widgetLibrary are assigned, so createGrabTool
        // must not depend on them.
        super(project, palette);
        this.createGrabTool();
        this.type = type;
        this.widgetLibrary = objectGroup;

        this.registerLibraryListener();
        // The bundle follows the locale current at construction time and is not reloaded later.
        this.bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
    }

    /**
     * Registers as a listener on the library.
     */
    private void registerLibraryListener() {
        this.unregisterLibraryListener();
        if (this.widgetLibrary != null) {
            this.widgetLibrary.addPropertyChangeListener(this);
        }
    }

    /**
     * Adds the specified change listener to this palette.
     *
     * @param listener
     *            - property change listener.
     */
    @Override
    public void addPropertyChangeListener(final PropertyChangeListener listener) {
        // Removing first keeps each listener registered at most once, so adding twice does not
        // cause double notifications.
        this.propertySupport.removePropertyChangeListener(listener);
        this.propertySupport.addPropertyChangeListener(listener);
    }

    /**
     * Removes the specified change listener from this palette.
     *
     * @param listener
     *            - property change listener.
     */
    @Override
    public void removePropertyChangeListener(final PropertyChangeListener listener) {
        this.propertySupport.removePropertyChangeListener(listener);
    }

    /**
     * Fires property to all the registered listeners.
     *
     * @param property
     *            the property
     */
    private void fireProperty(final String property) {
        // With null old and new values, PropertyChangeSupport always fires. Listeners get only the
        // property name.
        this.propertySupport.firePropertyChange(property, null, null);
    }

    @Override
    protected ModelPaletteDrawer createDrawer() {
        String description = "";
        // Scenario palettes use their own description key. All other types get the generic text
        // with a trailing space.
        if (this.type == PaletteSource.SCENARIO_WIDGETS) {
            description = this.bundle.getString("widgetsScenariosDescription");
        } else {
            description = this.bundle.getString("widgetsDescription") + " ";
        }
        return new WidgetLibraryDrawer(this.getProjectModel(), this.type, this.bundle.getString("objects"),
                description, this.widgetLibrary);
    }

    /**
     * Gets the palette type.
     *
     * @return the palette type
     */
    public PaletteSource getPaletteType() {
        return this.type;
    }

    /**
     * Gets the style of the different drawer of this palette.
     *
     * @return the drawer style
     */
    public ViewMode getDrawerStyle() {
        // Without a WidgetsPalette model or a search panel, the style falls back to GRID_IMAGE.
        if ((this.getPaletteModel() instanceof WidgetsPalette)
                && (((WidgetsPalette) this.getPaletteModel()).getSearchPanel() != null)) {
            return ((WidgetsPalette) this.getPaletteModel()).getSearchPanel().getViewMode();
        }
        return ViewMode.GRID_IMAGE;
    }

    /**
     * Toggles enabling/disabling of groups expanding.
     * NOTE: Assumes first container of palette has groups as contents.
     *
     * @param enable
     *            true to expand the groups
     */
    public void setGroupsVisible(final boolean enable) {
        // Assumes first container of palette has groups as contents
        if (this.getContents().getChildren().get(0) instanceof PaletteDrawerEditPart) {
            // Only groups in the first drawer are expanded or collapsed. Other children are
            // skipped.
            for (final Object o : ((PaletteDrawerEditPart) this.getContents().getChildren().get(0)).getChildren()) {
                if (o instanceof WidgetToolGroupPaletteEditPart) {
                    ((WidgetToolGroupPaletteEditPart) o).setExpanded(enable);
                }
            }
        }
    }

    /**
     * Sets the focus only if the focus flag allows it.
     */
    @Override
    public void setFocus(final EditPart editpart) {
        // While focusEnabled is false, focus requests are dropped entirely rather than deferred.
        if (EditorState.focusEnabled) {
            super.setFocus(editpart);
        }
    }

    /**
     * Deselects the palette's entries and resets its drawer.
     */
    public void clearData() {
        this.deselectAll();
        this.resetDrawer();
    }

    /**
     * Resets the drawer grab mode and the active flag.
     */
    public final void resetDrawer() {
        // reset grab tool from drawer
        if (this.getDrawer() != null) {
            ((WidgetLibraryDrawer) this.getDrawer()).notifyMoveModeDisabled();
        }
        // Cleared even when there is no drawer to reset.
        this.setActive(false);
    }

    @Override
    protected void handleFocusLost(final FocusEvent event) {
        // reset selection and global palette activation when losing focus
        this.resetDrawer();

        // The drawer and active flag are reset before the base focus handling runs.
        super.handleFocusLost(event);
    }

    /**
     * Gets the active flag.
     *
     * @return the active
     */
    public boolean isActive() {
        return this.active;
    }

    /**
     * Sets the active state.
     *
     * @param chek
     *            the active state
     */
    public void setActive(final boolean chek) {
        this.active = chek;
    }

    /**
     * Sets a boolean flag as to whether the palette grab tool is active.
     *
     * @param grabToolActive
     *            grab tool active
     */
    public void setGrabToolActive(final boolean grabToolActive) {
        this.grabToolActive = grabToolActive;
    }

    /**
     * Returns true if the grab tool is active.
     *
     * @return true - if the grab tool is active
     */
    public boolean isGrabToolActive() {
        return this.grabToolActive;
    }

    /**
     * Creates the GrabDragTool.
     *
     */
    @Override
    protected void createGrabTool() {
        final PaletteSelectionTool2 grabTransferTool = new PaletteSelectionTool2(this);
        // The same instance is both the active and the default tool, so reverting to the default
        // tool returns to it.
        this.getEditDomain().setActiveTool(grabTransferTool);
        this.getEditDomain().setDefaultTool(grabTransferTool);
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("p_widget_group_create")) {
            this.getDrawer().addChildEntry((WidgetToolGroup) evt.getNewValue());
            // The view is updated before listeners are notified, so they observe the changed
            // drawer.
            this.updateView();
            this.fireProperty(evt.getPropertyName());
        } else if (evt.getPropertyName().equals("p_widget_group_delete")) {
            // Other property names are ignored.
            this.getDrawer().removeEntry((WidgetToolGroup) evt.getOldValue());
            this.updateView();
            this.fireProperty(evt.getPropertyName());
        }
    }

    @Override
    protected void handleDispose(final DisposeEvent event) {
        // Unregistered before the base dispose handling, so no library events reach a disposing
        // viewer.
        if (this.widgetLibrary != null) {
            this.widgetLibrary.removePropertyChangeListener(this);
        }

        super.handleDispose(event);
    }

    /**
     * Unregister as a library listener.
     */
    private void unregisterLibraryListener() {
        if (this.type != null) {
            switch (this.type) {
                case MY_UI_WIDGETS:
                    this.widgetLibrary.removePropertyChangeListener(this);
                    break;
                case SHARED_WIDGETS:
                    if (this.widgetLibrary != null) {
                        this.widgetLibrary.removePropertyChangeListener(this);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Gets the widget library.
     *
     * @return the widget library
     */
    public WidgetLibrary getWidgetLibrary() {
        return this.widgetLibrary;
    }

    @Override
    public void setControl(final Control control) {
        super.setControl(control);
        // Scrollbars are hidden only on a FigureCanvas. Other controls are left as they are.
        if (control instanceof FigureCanvas) {
            ((FigureCanvas) control).setHorizontalScrollBarVisibility(FigureCanvas.NEVER);
            ((FigureCanvas) control).setVerticalScrollBarVisibility(FigureCanvas.NEVER);
        }
    }

    /**
     * Refreshes the entries of the drawer.
     */
    public void refreshDrawer2() {
        ((WidgetLibraryDrawer) this.getDrawer()).refreshEntries();
    }

}
