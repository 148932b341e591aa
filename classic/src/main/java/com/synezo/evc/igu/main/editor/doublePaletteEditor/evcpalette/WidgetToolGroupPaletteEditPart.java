/*
 * Draws one widget tool group inside a palette viewer as a collapsible section. Non-default groups
 * get a header with a title, a delete icon and an expand arrow; the body below holds the content
 * pane where the group's tool figures flow. The expanded flag decides whether getModelChildren
 * returns the filtered tools or nothing. That flag is restored from PaletteExpansionPreferences
 * for system and user groups, forced open for the "Forms and inputs" group on the WEB and
 * MOBILECUSTOM devices, and saved again by setExpanded, which also asks the palette to relayout.
 * propertyChange sends palette events either to a child refresh or to a layout rebuild.
 * refreshVisuals recomputes colours, delete-icon visibility and the body's size constraint. A
 * dashed empty-state message appears only for an expanded, empty custom group while the grab tool
 * is active.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.MoveNavigationPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.ReorderLayoutEditPolicy;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.ViewMode;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteExpansionPreferences;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.WidgetsPalette;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.evc.model.widgets.WidgetToolGroup;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import com.synezo.evc.igu.gef.form.borders.LineSideBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.ParagraphTextLayout;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.SharedCursors;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.swt.graphics.Image;

/**
 * <p>
 * Edit part for the EVC Palette's Widget tool group.
 * </p>
 */
public class WidgetToolGroupPaletteEditPart extends AbstractPaletteEntryEditPart {

    /**
     * SPACING gives the flow layout's gap between figures in a row (20, or 14 for function and
     * constant palettes), the gap between rows (5), the title indent (5) and the body indent (10
     * outside list view). It is also subtracted, together with RIGHT_MARGIN, from the body width.
     */
    private static final int SPACING = 10;
    private static final int RIGHT_MARGIN = 15;
    /** Main figure of this part. */
    private IFigure mainFigure;
    /**
     * getContentPane returns this figure, so GEF adds the child tool figures here, next to the
     * empty-state message.
     */
    private IFigure contentPane;
    private Figure innerTopFigure;
    private Figure bodyFigure;
    /**
     * Starts true and is overwritten from preferences only while a header is built. Default groups
     * therefore stay expanded until setExpanded is called.
     */
    private boolean expanded;
    private Figure emptyMessageFigure;
    /**
     * Cell editor held for package helpers through getOwner and setOwner.
     */
    private GroupNameCellEditor owner;
    private ImageFigure expandArrowFigure;
    private ImageFigure deleteButtonFigure;
    private Label titleLabel;
    private Figure headerFigure;
    /**
     * These static fields are computed once, at class initialization, from the theme current at
     * that moment. currentTheme must be non-null then, because equals is called on it.
     */
    public static final boolean IS_WHITE_THEME = ApplicationWorkbenchWindowAdvisor.currentTheme.equals(ContrastMode.WHITE);
    public static final String IMAGE_PATH = ThemeResources.palettesDir;
    /**
     * Example: the white theme loads palettesDir + "arrow_grey_left.png" and other themes load
     * "arrow_green_left.png". The down arrow uses the same name without "_left".
     */
    public static final Image ARROW_LEFT_IMAGE = ResourceManager.getImage(
            EVCPlugin.getImageDescriptor(IMAGE_PATH + "arrow" + (IS_WHITE_THEME ? "_grey_" : "_green_") + "left.png")
    );
    public static final Image ARROW_DOWN_IMAGE = ResourceManager.getImage(
            EVCPlugin.getImageDescriptor(IMAGE_PATH + "arrow" + (IS_WHITE_THEME ? "_grey" : "_green") + ".png")
    );
    public static final Image DELETE_IMAGE = ResourceManager.getImage(
            EVCPlugin.getImageDescriptor(IMAGE_PATH + "input_deletewidgetlibrary.png")
    );

    /**
     * Construct a WidgetToolGroupPaletteEditPart for the given group.
     *
     * @param parent the parent part for this part
     * @param entry  the entry for which to create a part
     */
    public WidgetToolGroupPaletteEditPart(EditPart parent, PaletteEntry entry) {
        super(parent, entry);
        expanded = true;
    }

    @Override
    public void activate() {
        // Listens to the viewport's vertical range model so that scroll-range changes reach
        // propertyChange as the property "maximum". The cast requires the viewer's control to be a
        // FigureCanvas.
        FigureCanvas canvas = (FigureCanvas) getViewer().getControl();
        canvas.getViewport().getVerticalRangeModel().addPropertyChangeListener(this);
        super.activate();
    }

    @Override
    public void deactivate() {
        // Removes the same listener that activate added, so an inactive part no longer receives
        // range events.
        FigureCanvas canvas = (FigureCanvas) getViewer().getControl();
        canvas.getViewport().getVerticalRangeModel().removePropertyChangeListener(this);
        super.deactivate();
    }

    @Override
    public IFigure createFigure() {
        // The main figure is a single grid column with no spacing or margins: the header row, when
        // there is one, then the body.
        mainFigure = new GroupNamePanel(this);
        GridLayout mainLayout = new GridLayout(1, false);
        mainLayout.horizontalSpacing = 0;
        mainLayout.verticalSpacing = 0;
        mainLayout.marginWidth = 0;
        mainLayout.marginHeight = 0;
        mainFigure.setLayoutManager(mainLayout);

        /* The default group has no header */
        if (!getWidgetToolGroup().isDefault()) {
            headerFigure = createHeaderFigure();
            mainFigure.add(headerFigure);
            GridData headerData = new GridData(GridData.FILL, GridData.BEGINNING, true, false);
            // The header row height is fixed at 31 pixels, while the header fills the width.
            headerData.heightHint = 31;
            mainFigure.setConstraint(headerFigure, headerData);

            // The dark and high-contrast dark variants get fixed header colours, and every other
            // variant uses the default background.
            if (getTheme2().getVariant().equals(ThemeVariant.DARK)) {
                headerFigure.setBackgroundColor(ThemeResources.colorHex484A4F);
            } else if (getTheme2().getVariant().equals(ThemeVariant.HC_DARK)) {
                headerFigure.setBackgroundColor(ThemeResources.colorHex242424);
            } else {
                headerFigure.setBackgroundColor(ThemeResources.defaultBackgroundColor);
            }
            headerFigure.setOpaque(true);
        }

        // The body stacks innerTopFigure above the content pane. Nothing is added to
        // innerTopFigure, so its vertical margin acts only as a gap: 5 here, and 0 or 5 after a
        // view change.
        bodyFigure = new Figure();
        GridLayout bodyLayout = new GridLayout(1, false);
        bodyLayout.marginWidth = 0;
        bodyLayout.marginHeight = 3;
        bodyLayout.verticalSpacing = 0;
        bodyFigure.setLayoutManager(bodyLayout);

        innerTopFigure = new Figure();
        GridLayout innerTopFigureLayout = new GridLayout(1, false);
        innerTopFigureLayout.marginWidth = 0;
        innerTopFigureLayout.marginHeight = 5;
        innerTopFigureLayout.verticalSpacing = 0;
        innerTopFigure.setLayoutManager(innerTopFigureLayout);
        bodyFigure.add(innerTopFigure);

        contentPane = new Figure();
        // Must run after contentPane has been created, because updateFlowLayout sets that pane's
        // layout manager.
        updateFlowLayout();
        bodyFigure.add(contentPane);
        mainFigure.add(bodyFigure);
        mainFigure.setConstraint(bodyFigure, new GridData(GridData.FILL, GridData.FILL, true, true));
        bodyFigure.setConstraint(contentPane, new GridData(GridData.FILL, GridData.FILL, true, true));

        // The message is always added here. refreshChildren then shows it at index 0 or removes
        // it, depending on the group's state.
        emptyMessageFigure = createEmptyMessageFigure();
        contentPane.add(emptyMessageFigure);
        contentPane.setConstraint(emptyMessageFigure, new GridData(GridData.FILL, GridData.FILL, true, true));

        if (getTheme2().getVariant().equals(ThemeVariant.DARK)) {
            mainFigure.setBackgroundColor(ThemeResources.colorHex484A4F);
        } else if (getTheme2().getVariant().equals(ThemeVariant.HC_DARK)) {
            mainFigure.setBackgroundColor(ThemeResources.colorHex242424);
        } else {
            mainFigure.setBackgroundColor(ThemeResources.defaultBackgroundColor);
        }
        return mainFigure;
    }

    private boolean isListTextPalette() {
        // The cast assumes the viewer is a WidgetPalette; any other viewer causes a
        // ClassCastException.
        ViewMode viewMode = ((WidgetPalette) this.getViewer()).getDrawerStyle();
        return viewMode == ViewMode.LIST_TEXT;
    }

    private void updateFlowLayout() {
        FlowLayout bodyContainerLayout = new FlowLayout();
        // A new FlowLayout is built on each call. Example: the gap within a row is 10 * 2 = 20, or
        // 20 - 6 = 14 in a FunctionsPaletteViewer or ConstantsPalette, and the gap between rows is
        // 10 / 2 = 5.
        bodyContainerLayout.setMinorSpacing(SPACING * 2);

        if (((WidgetPalette) this.getViewer()) instanceof FunctionsPaletteViewer ||
                ((WidgetPalette) this.getViewer()) instanceof ConstantsPalette) {
            bodyContainerLayout.setMinorSpacing((SPACING * 2) - 6);
        }

        bodyContainerLayout.setMajorSpacing(SPACING / 2);
        contentPane.setLayoutManager(bodyContainerLayout);
    }

    private Figure createEmptyMessageFigure() {
        Figure emptyMessageFigure = new NarrowedFigure(this);
        GridLayout emptyMessageLayout = new GridLayout(1, false);
        emptyMessageLayout.marginHeight = 10;
        emptyMessageLayout.marginWidth = 10;
        emptyMessageLayout.verticalSpacing = 0;
        emptyMessageLayout.horizontalSpacing = 0;
        emptyMessageFigure.setLayoutManager(emptyMessageLayout);
        // A one-pixel grey dashed border on all sides frames the message, with 10-pixel margins
        // inside it.
        emptyMessageFigure.setBorder(new LineSideBorder(LineSideBorder.ALL, 1, ThemeResources.colorHex848484, Graphics.LINE_DASH));

        FlowPage page = new FlowPage();
        page.setHorizontalAligment(PositionConstants.CENTER);
        page.setForegroundColor(ThemeResources.colorHex848484);
        emptyMessageFigure.add(page);
        emptyMessageFigure.setConstraint(page, new GridData(GridData.CENTER, GridData.FILL, true, true));

        TextFlow textFlow = new TextFlow();
        textFlow.setText(Messages2.getMessage("WidgetsPalette.3"));
        // The paragraph layout wraps the message text to the width available inside the framed
        // figure.
        textFlow.setLayoutManager(new ParagraphTextLayout(textFlow, ParagraphTextLayout.WORD_WRAP_SOFT));

        page.add(textFlow);

        return emptyMessageFigure;

    }

    private Figure createHeaderFigure() {
        Figure headerFigure = new Figure();
        // Four columns, in the order they are added: title, delete icon, expand arrow and a
        // 3-pixel spacer.
        GridLayout headerFigureLayout = new GridLayout(4, false);
        headerFigureLayout.marginHeight = 5;
        headerFigureLayout.marginWidth = 6;
        headerFigureLayout.verticalSpacing = 0;
        headerFigure.setLayoutManager(headerFigureLayout);
        headerFigure.setBorder(new GroupHeaderBorder(this, ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBorderColor(), 1, 1));

        titleLabel = new Label(getWidgetToolGroup().getName());

        // System groups use the plain name as the preference key and user groups use "user_" plus
        // the name, so a user group named Buttons is stored as user_Buttons. Groups with any other
        // key keep their current expanded value.
        if (getWidgetToolGroup().getKey().equals(WidgetLibrary.SYSTEM_KEY)) {
            expanded = PaletteExpansionPreferences.isWidgetGroupExpanded(getWidgetToolGroup().getName());
        } else if (getWidgetToolGroup().getKey().equals(WidgetLibrary.USER_KEY)) {
            expanded = PaletteExpansionPreferences.isWidgetGroupExpanded("user_" + getWidgetToolGroup().getName());
        }

        // Applied after the preference lookup, so on the WEB or MOBILECUSTOM device the group
        // named exactly "Forms and inputs" always opens expanded. The call chain needs a current
        // project with simulation settings.
        SimulationDevice prototypeDevice = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getSimulationSettings().getApiSimulationDevice();
        if ((prototypeDevice.equals(SimulationDevice.WEB) || prototypeDevice.equals(SimulationDevice.MOBILECUSTOM))
                && getWidgetToolGroup().getName().equals("Forms and inputs")) {
            expanded = true;
        }

        headerFigure.add(titleLabel);
        GridData adjustedDragToolTip = new GridData(GridData.BEGINNING, GridData.CENTER, true, true);
        adjustedDragToolTip.horizontalIndent = SPACING / 2;
        headerFigure.setConstraint(titleLabel, adjustedDragToolTip);
        titleLabel.setTextAlignment(PositionConstants.LEFT);
        titleLabel.setFont(ThemeResources.openSansRegular8Alt);
        // The rename listener is attached to the whole header rather than only to the title label.
        headerFigure.addMouseListener(new RenameMouseListener(this));


        deleteButtonFigure = new DeleteImageFigure(this, DELETE_IMAGE);
        deleteButtonFigure.setCursor(SharedCursors.HAND);
        deleteButtonFigure.setToolTip(new Label(Messages2.getMessage("WidgetToolGroupEditPart.1")));
        deleteButtonFigure.addMouseListener(new RemoveGroupMouseListener(this));
        // Starts hidden; refreshVisuals shows and enables it only for an editable custom library
        // while the grab tool is active.
        deleteButtonFigure.setVisible(false);
        headerFigure.add(deleteButtonFigure);
        GridData buttonGridData = new GridData(GridData.END, GridData.CENTER, false, true);
        headerFigure.setConstraint(deleteButtonFigure, buttonGridData);


        // The arrow points down when the group is expanded and left when it is collapsed;
        // setExpanded swaps the image by the same rule.
        expandArrowFigure = new ExpandCollapseFigure(this, ARROW_LEFT_IMAGE);
        expandArrowFigure.setToolTip(new Label(Messages2.getMessage("WidgetToolGroupEditPart.2")));
        if (expanded) {
            expandArrowFigure.setImage(ARROW_DOWN_IMAGE);
        } else {
            expandArrowFigure.setImage(ARROW_LEFT_IMAGE);
        }
        expandArrowFigure.setCursor(SharedCursors.HAND);
        headerFigure.add(expandArrowFigure);
        headerFigure.setConstraint(expandArrowFigure, new GridData(GridData.END, GridData.CENTER, false, true));
        expandArrowFigure.addMouseListener(new ToggleMouseListener(this));

        Figure separator = new Figure();
        headerFigure.add(separator);
        GridData separatorData = new GridData(GridData.CENTER, GridData.CENTER, false, false);
        separatorData.widthHint = 3;
        headerFigure.setConstraint(separator, separatorData);

        return headerFigure;
    }

    /**
     * Returns this figure's {@link WidgetToolGroup}.
     *
     * @return the Widget Tool Group
     */
    public WidgetToolGroup getWidgetToolGroup() {
        // The model must be a WidgetGroupEntry; its group field is read directly.
        return ((WidgetGroupEntry) getModel()).group;
    }

    @Override
    public List getModelChildren() {
        // A collapsed group, or a viewer that is not a WidgetPalette, reports no children, so GEF
        // removes the tool parts. Otherwise the group's tools are filtered by the drawer's current
        // filter text.
        List list = Collections.EMPTY_LIST;

        if (expanded && getViewer() instanceof WidgetPalette) {
            list = getWidgetToolGroup().findTools(((WidgetPalette) getViewer()).getDrawer().getFilterText());
        }

        return list;
    }

    /**
     * Reacts to the property changes of the palette and its model.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The superclass sees every event first. After that, only the first matching property name
        // below is handled, and the method returns.
        super.propertyChange(evt);
        if (evt.getPropertyName().equals("p_refresh_layout")) {
            this.refresh();
            return;
        }

        // Creating, deleting or filtering widgets rebuilds the child parts and then relayouts the
        // palette model when it is a WidgetsPalette.
        if (evt.getPropertyName().equals("p_widget_create")) {
            this.refreshChildren();
            updateEmptyState();
            return;
        }

        if(evt.getPropertyName().equals("p_widget_delete")){
            this.refreshChildren();
            updateEmptyState();
            return;
        }

        // if we're potentially changing the layout, update
        if (evt.getPropertyName().equals("p_view_changed") ||
                evt.getPropertyName().equals("p_disable_move_mode")) {
            // Only a view change rebuilds the layouts; p_disable_move_mode is only forwarded to
            // the children.
            if (evt.getPropertyName().equals("p_view_changed")) {
                updateFlowLayout();

                // A fresh GridLayout replaces the old one. Its margin is 0 in list-text view and 5
                // otherwise, and revalidate applies the change.
                GridLayout innerTopFigureLayout = new GridLayout(1, false);
                innerTopFigureLayout.marginWidth = 0;
                innerTopFigureLayout.marginHeight = isListTextPalette() ? 0 : 5;
                innerTopFigureLayout.verticalSpacing = 0;
                innerTopFigure.setLayoutManager(innerTopFigureLayout);

                innerTopFigure.revalidate();
            }
            // The cast assumes every child part is an AbstractModelEditPart, so each one receives
            // the same event.
            for (AbstractModelEditPart childEditPart : (List<AbstractModelEditPart>) this.getChildren()) {
                childEditPart.propertyChange(evt);
            }
            this.refreshVisuals();
            return;
        }

        if (evt.getPropertyName().equals("p_filter_text_changed")) {
            this.refreshChildren();
            updateEmptyState();
            return;
        }

        // The "maximum" event comes from the range model registered in activate. It reruns
        // refreshVisuals, which reads the width of the viewer control's parent again.
        if (evt.getPropertyName().equals("maximum")) {
            this.refreshVisuals();
        }
    }

    /**
     * {@inheritDoc}
     */
    protected void refreshChildren() {
        // The empty message does not exist until createFigure has run, so before that only the
        // superclass refresh happens.
        if (emptyMessageFigure != null) {
            // A collapsed group counts as having children, so it never shows the message. Example:
            // an expanded custom group with zero matching tools while the grab tool is active
            // shows the message at index 0, ahead of any tool figures.
            boolean hasChildren = getModelChildren().size() > 0 || !expanded;
            if (!hasChildren && getWidgetToolGroup().getLibrary().isCustom() && ((WidgetPalette) getViewer()).isGrabToolActive()) {
                emptyMessageFigure.setVisible(true);
                contentPane.add(emptyMessageFigure, 0);
            } else {
                emptyMessageFigure.setVisible(false);
                // The layout constraint is dropped first. The figure is then detached only if it
                // has a parent, because draw2d's Figure.remove throws IllegalArgumentException for
                // a figure that is not its child.
                contentPane.getLayoutManager().remove(emptyMessageFigure);
                if (emptyMessageFigure.getParent() != null) {
                    contentPane.remove(emptyMessageFigure);
                }
            }
        }
        // GEF's refresh then matches the child parts to getModelChildren, using the expanded state
        // set above.
        super.refreshChildren();
    }

    @Override
    protected void refreshVisuals() {
        super.refreshVisuals();

        // The title label is null for the default group, which has no header.
        if (titleLabel != null) {
            titleLabel.setText(getWidgetToolGroup().getName());
            if (getTheme2().getVariant().equals(ThemeVariant.WHITE)) {
                titleLabel.setForegroundColor(ThemeResources.colorHex313334);
            } else {
                titleLabel.setForegroundColor(ThemeResources.colorHex21C0C0);
            }

            // Only groups from a CUSTOM-type library get the name as a tooltip.
            if (getWidgetToolGroup() instanceof WidgetToolGroup &&
                    getWidgetToolGroup().getLibrary().getType().equals(WidgetLibrary.WidgetLibraryType.CUSTOM)) {
                titleLabel.setToolTip(new Label(getWidgetToolGroup().getName() + " "));
            }
        }

        /* Show the delete button if we're on a custom library and it's editable */
        if (getWidgetToolGroup().getLibrary().isCustom() && ((WidgetPalette) getViewer()).isGrabToolActive() &&
                ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().canBeEdited(
                        (WidgetLibrary) (UserWidgetLibrary) getWidgetToolGroup().getLibrary())) {

            // The delete icon exists only when a header was built.
            if (deleteButtonFigure != null) {
                deleteButtonFigure.setVisible(true);
                deleteButtonFigure.setEnabled(true);
                deleteButtonFigure.setCursor(SharedCursors.HAND);
            }

            // In edit mode the body is EEEEEE in the white theme and 44585C otherwise, while the
            // header is always 44585C.
            mainFigure.setBackgroundColor(IS_WHITE_THEME ? ThemeResources.colorHexEEEEEE : ThemeResources.colorHex44585C);
            if (headerFigure != null) {
                headerFigure.setBackgroundColor(ThemeResources.colorHex44585C);
            }

        } else {
            if (deleteButtonFigure != null) {
                deleteButtonFigure.setVisible(false);
                deleteButtonFigure.setEnabled(false);
                deleteButtonFigure.setCursor(SharedCursors.ARROW);
            }

            // Outside edit mode the colours go back to the theme variant's defaults: fixed colours
            // for DARK and HC_DARK, and the default background otherwise.
            if (getTheme2().getVariant().equals(ThemeVariant.DARK)) {
                mainFigure.setBackgroundColor(ThemeResources.colorHex484A4F);
                if (headerFigure != null) {
                    headerFigure.setBackgroundColor(ThemeResources.colorHex484A4F);
                }
            } else if (getTheme2().getVariant().equals(ThemeVariant.WHITE)) {
                mainFigure.setBackgroundColor(ThemeResources.defaultBackgroundColor);
                if (headerFigure != null) {
                    headerFigure.setBackgroundColor(ThemeResources.defaultBackgroundColor);
                }
            } else if (getTheme2().getVariant().equals(ThemeVariant.HC_DARK)) {
                mainFigure.setBackgroundColor(ThemeResources.colorHex242424);
                if (headerFigure != null) {
                    headerFigure.setBackgroundColor(ThemeResources.colorHex242424);
                }
            } else {
                mainFigure.setBackgroundColor(ThemeResources.defaultBackgroundColor);
                if (headerFigure != null) {
                    headerFigure.setBackgroundColor(ThemeResources.defaultBackgroundColor);
                }
            }
        }

        // Scenario-widget palettes skip this width and height constraint.
        if (!(getViewer() instanceof WidgetPalette) ||
                (((WidgetPalette) getViewer()).getPaletteType() != PaletteSource.SCENARIO_WIDGETS)) {

            GridData listDetailGridData = new GridData(GridData.BEGINNING, GridData.FILL, false, false);
            // Example: a parent 300 pixels wide gives a width hint of 300 - 10 - 15 = 275. The
            // indent is 5 in list-text view and 10 otherwise.
            listDetailGridData.widthHint = getViewer().getControl().getParent().getBounds().width - SPACING - RIGHT_MARGIN;
            listDetailGridData.horizontalIndent = isListTextPalette() ? 5 : WidgetToolGroupPaletteEditPart.SPACING;

            // Because && binds tighter than ||, the body height drops to 0 in two cases: when the
            // group is collapsed, or when it is a default group with no tools and the grab tool is
            // inactive. contentPane.getParent() is the body figure.
            if ((!expanded || (getWidgetToolGroup().isDefault() && getWidgetToolGroup().getTools().size() <= 0) &&
                    !((WidgetPalette) this.getViewer()).isGrabToolActive())) {
                listDetailGridData.heightHint = 0;
            }
            mainFigure.setConstraint(contentPane.getParent(), listDetailGridData);
        }
    }

    /**
     * Sets the expanded state of this group and refreshes the palette.
     *
     * @param expanded the negation of the new state: <code>true</code> collapses the group
     */
    public void setExpanded(boolean expanded) {

        // The stored state is the inverse of the argument. Example: setExpanded(true) stores
        // false, shows the left arrow and, through getModelChildren, leaves no children.
        this.expanded = !expanded;
        if (this.expanded) {
            expandArrowFigure.setImage(ARROW_DOWN_IMAGE);
        } else {
            expandArrowFigure.setImage(ARROW_LEFT_IMAGE);
        }

        // If any child part is in move mode, the palette is given setActive(false) before the
        // children are refreshed.
        if (getViewer() instanceof WidgetPalette) {
            for (Object child : this.getChildren()) {
                if (child instanceof UserWidgetEditPart && ((UserWidgetEditPart) child).isMoveMode()) {
                    ((WidgetPalette) getViewer()).setActive(false);
                }
            }
        }
        this.refreshChildren();

        // The state is saved under the same keys that createHeaderFigure reads, so it is restored
        // the next time a header is built.
        if (getWidgetToolGroup().getKey().equals(WidgetLibrary.SYSTEM_KEY)) {
            PaletteExpansionPreferences.setWidgetGroupExpanded(getWidgetToolGroup().getName(), this.expanded);
        } else if (getWidgetToolGroup().getKey().equals(WidgetLibrary.USER_KEY)) {
            PaletteExpansionPreferences.setWidgetGroupExpanded("user_" + getWidgetToolGroup().getName(), this.expanded);
        }

        // The palette model, when present, is asked to refresh its layout; otherwise the viewer
        // redraws its drawer. Both paths end with a relayout and updateView.
        if (((WidgetPalette) getStoredViewer()).getPaletteModel() != null) {
            ((WidgetPalette) getStoredViewer()).getPaletteModel().refresh("layout");
        } else {
            ((WidgetPalette) getStoredViewer()).refreshDrawer2();
        }
        updateEmptyState();
        ((WidgetPalette) getStoredViewer()).updateView();
    }

    private void updateEmptyState() {
        // Only a WidgetsPalette model is relaid out; any other model, or none, is left unchanged.
        if (((WidgetPalette) getStoredViewer()).getPaletteModel() instanceof WidgetsPalette)
            ((WidgetsPalette) ((WidgetPalette) getStoredViewer()).getPaletteModel()).relayout();
    }

    @Override
    public IFigure getContentPane() {
        return contentPane;
    }

    @Override
    protected void createEditPolicies() {
        // These policies give the group reordering and move-navigation handling, and
        // NoDirectEditPolicy takes the direct-edit role.
        installEditPolicy(
                EditPolicy.COMPONENT_ROLE,
                new ReorderLayoutEditPolicy()
        );

        installEditPolicy(
                EditPolicy.LAYOUT_ROLE,
                new MoveNavigationPolicy());

        installEditPolicy(
                EditPolicy.DIRECT_EDIT_ROLE,
                new NoDirectEditPolicy(this)
        );
    }

    GroupNameCellEditor getOwner() {
        return owner;
    }

    Label getTitleLabel() {
        return titleLabel;
    }

    void setOwner(GroupNameCellEditor owner) {
        this.owner = owner;
    }

    /**
     * Returns the stored state itself, not the inverted value that setExpanded takes as its
     * argument.
     */
    boolean isExpanded() {
        return this.expanded;
    }
}
