/*
 * Builds and keeps current an SWT panel that shows the events, cases, condition blocks and actions
 * of the one event-firing look selected in a GEF graphical viewer. The panel is built once the
 * editor's viewer exists, either in the constructor or later through initializeOnViewer.
 * refreshSelection then resolves the viewer selection, registers this composite as a property
 * change listener on the chosen look and hands it to the subclass's showLook. propertyChange then
 * applies each model change by rebuilding only the affected rows, kept in seven lists of widget
 * holders that the find methods search and cleanupDisposedRows prunes. Highlighted actions live in
 * selectedActions, and EVENT_TARGET_SELECTED notifications keep the look and action items in step;
 * package-level static helpers give listener classes access to private state.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.actions.events.LookCloneAction;
import com.synezo.evc.igu.actions.events.ModifyCaseDescriptionAction;
import com.synezo.evc.igu.actions.events.ModifyEventAction;
import com.synezo.evc.igu.actions.events.ModifyEventExecutionTypeAction;
import com.synezo.evc.igu.dialogs.events.actionCompos.DropTargetSmallComposite;
import com.synezo.evc.igu.dialogs.events.actionCompos.KeyPressedSmallComposite;
import com.synezo.evc.igu.dialogs.events.actionCompos.VariableTargetComposite2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.evc.model.businessLogic.FPaginationData;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.events.BlockTypes;
import com.synezo.evc.model.events.DropEventCase;
import com.synezo.evc.model.events.EnableElementActionEvent;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.evc.model.events.ExecEvent;
import com.synezo.evc.model.events.KeyPressedEventCase;
import com.synezo.evc.model.events.NavigationEvent;
import com.synezo.evc.model.events.VariableCase;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.widgets.WidgetEvents;
import com.synezo.pcontrols.MenuToolItem;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdropitem.EventDropButton;
import com.synezo.pcontrols.pdropitem.PriorityDropButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ThemeProvider;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.prototyper.api.ui.event.EventExecutionType;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.EventTypeCategory;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.SharedCursors;
import org.eclipse.gef.commands.CommandStackEventListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IPartListener;

/**
 * Events actions manager for site graphical elements.
 */
public abstract class AbstractEventsComposite extends PComposite implements PropertyChangeListener {

    /**
     * Property name fired on the shown look and on action items. Clearing calls pass null as both
     * old and new value; selectActionControl passes the item as new value to the item and the look
     * as old value to the look, so receivers can tell a selection from a reset.
     */
    public static final String EVENT_TARGET_SELECTED = "eventTargetSelected";

    // shared images for all event panels
    protected final Image addEventImage =
            ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "events"
                    + File.separator + "add_event_normal"
                    + (ApplicationWorkbenchWindowAdvisor.currentTheme.equals(ContrastMode.WHITE)
                        ? "_white"
                        : "") + ".png"));

    /**
     * Built like addEventImage: the "_white" suffix is inserted before ".png" only when the
     * current theme equals ContrastMode.WHITE, giving "add_event_over_white.png" rather than
     * "add_event_over.png". Field initializers run once per instance, so a theme change after
     * construction does not swap the image.
     */
    protected final Image addEventOverImage =
            ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "events"
                    + File.separator + "add_event_over"
                    + (ApplicationWorkbenchWindowAdvisor.currentTheme.equals(ContrastMode.WHITE)
                        ? "_white"
                        : "") + ".png"));

    /**
     * Used by updateArrowImages for expanded event groups and by createCaseHeader for case rows
     * when the panel is not expanded.
     */
    protected final Image arrowLeftImage =
            ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir
                    + "arrow_lightgrey_left.png"));

    /**
     * Used by updateArrowImages for collapsed event groups and by createCaseHeader for case rows
     * while expanded is true.
     */
    protected final Image arrowRightImage =
            ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir
                    + "arrow_lightgrey.png"));

    /**
     * Image of the first tool item, whose tooltip comes from the "createEvent" key of the main
     * window bundle.
     */
    protected final Image moreIconImage =
            ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir
                    + "more_icon_normal.png"));

    /**
     * Prefix of the "name" data set on each tool item; createToolbar appends a suffix such as
     * ".openDialogButton" or ".copyAllButton".
     */
    private static final String COMPOSITE_NAME =
            "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.EventsComposite";

    /**
     * Bundles are resolved with the locale current at construction; mainWindowBundle supplies the
     * "createEvent" and "selectEvent" tooltips used below.
     */
    protected ResourceBundle mainWindowBundle = ResourceBundle.getBundle(
            "locale.MainWindow", SXDLocale.getCurrent());

    protected ResourceBundle operationsBundle = ResourceBundle.getBundle(
            "locale.Operations", SXDLocale.getCurrent());

    protected ResourceBundle parametersBundle = ResourceBundle.getBundle("locale.Parameters",
            SXDLocale.getCurrent());

    /**
     * Source of the graphical viewer, of the workbench page that hosts the part listener and of
     * the action registry read by refreshBrushEvents.
     */
    protected AbstractEVCGefEditor editor;

    /**
     * Captured once in the constructor from the project manager's current project; its simulation
     * device decides the non-web flag passed to WidgetEvents and EventTypeCategory.
     */
    protected EVCProjectModel projectModel;

    /**
     * Assigned only when the viewer was missing at construction, which is why dispose checks it
     * for null before removing it.
     */
    private IPartListener partListener;

    /**
     * Kept so dispose can remove the same listener instance that addViewerListeners registered on
     * the viewer.
     */
    private ISelectionChangedListener selectionListener;

    /**
     * Registered on the application-wide command stack, so dispose must remove it or the stack
     * would keep calling into this composite.
     */
    private CommandStackEventListener commandStackListener;

    /**
     * Null until the panel is built; dispose and initializeOnViewer depend on that.
     */
    protected GraphicalViewer graphicalViewer;

    /**
     * The look whose events are shown; while set and registered, its property changes reach
     * propertyChange. clearSelectionState, refreshSelection and dispose remove this listener
     * before the reference changes.
     */
    protected AbstractModel selectedLook;

    /**
     * Only read through getPreviousLook by package classes.
     */
    protected AbstractModel previousLook;

    protected Tab selectedTab;

    /**
     * Guards initLayout so the panel is built once, whether the constructor or initializeOnViewer
     * gets there first.
     */
    protected Boolean initialized = false;

    /**
     * The four toolbar items stay null until a subclass calls createToolbar, hence the null check
     * on copyButton before buttons are touched.
     */
    private ToolItem selectButton;

    private ToolItem pasteButton;

    private ToolItem copyButton;

    private ToolItem deleteAllButton;

    /**
     * Starts true; updateArrowImages hides event group panels while it is true, and
     * refreshEventsOf applies its opposite to each page body.
     */
    protected boolean expanded = true;

    /**
     * Chooses between the labelled action layout and the compact icon tile in addActionControl; it
     * also decides which control is recoloured when an action is highlighted or reset.
     */
    protected boolean detailed = false;

    /**
     * Set while a clone of the selected case or event is edited (the edit and refresh items of
     * the row menus).
     */
    protected boolean editingMode = false;

    /**
     * Clone action held for the shown look; while non-null it alone enables the paste button in
     * updateButtonStates.
     */
    private LookCloneAction eventDragListener;

    /**
     * Holders of each action control; handleActionClick finds a holder by comparing the click
     * sender with its control.
     */
    protected final List<ActionWidgets> actionControls = new ArrayList<>();

    /**
     * Holders for case block controls; cleared by clearControls and pruned by cleanupDisposedRows.
     */
    protected final List<CaseBlockWidgets> caseControls = new ArrayList<>();

    /**
     * One group per shown event; findEventGroup decides from it whether an event already has
     * widgets or must be built through insertEventSorted.
     */
    protected final List<WidgetGroup> eventControls = new ArrayList<>();

    /**
     * One holder per shown case row; the case row lookups behind addCaseToEvent, moveCaseRows and
     * updateCaseDescription read it.
     */
    protected final List<EventCaseWidgets> caseRows = new ArrayList<>();

    /**
     * Condition rows keyed by their case; block changes dispose and rebuild them through
     * addCaseContent.
     */
    protected final List<EventCaseHolder> conditionRows = new ArrayList<>();

    /**
     * One holder per shown block; updateActionArrows and clearDraggedState drive the caseHandler
     * buttons of each entry.
     */
    protected final List<EventCaseBlockWidgets> blockRows = new ArrayList<>();

    /**
     * Rows moved to the bottom of their group after each case insertion so they stay after the
     * case rows.
     */
    protected final List<PaletteCompositeHolder> positionRows = new ArrayList<>();

    /**
     * Its items list is scanned by the has...Selected methods to decide what the paste button and
     * paste helpers allow.
     */
    protected TeamworkContext teamworkContext = new TeamworkContext(this);

    /**
     * Actions currently highlighted, without duplicates; element 0 is treated as the primary
     * selection by updateActionArrows and deleteSelectedAction.
     */
    protected final List<EventAction> selectedActions = new ArrayList<>();

    /**
     * Created by createToolbar; holds the left tool bar and the options tool bar.
     */
    protected PComposite toolbarComposite;

    protected ToolBar optionsToolBar;

    private MenuToolItem optionsMenu;

    /**
     * Placeholder shown in place of the content when nothing or several items are selected; built
     * by createEmptyPanel.
     */
    protected PComposite emptyPanel;

    /**
     * Containers left for subclasses to create and fill in createContents.
     */
    protected PComposite contentPanel;

    protected PComposite scrollPanel;

    /**
     * Row whose description editor is open: set by editCaseDescription and bindCaseWidgets,
     * cleared by closeEditor, read through getCaseWidgets.
     */
    private EventCaseWidgets draggedCaseRow = null;

    /**
     * The block row whose condition and actions are being edited; null while none is.
     */
    EventCaseBlockWidgets blockWidgets;

    /**
     * Constructor
     * 
     * @param parent Parent composite
     * @param style Style
     * @param editor Editor that owns the graphical viewer
     */
    public AbstractEventsComposite(PComposite parent, int style, AbstractEVCGefEditor editor) {
        // The parent must already exist; building is deferred below when the editor has no viewer
        // yet.
        super(parent, style);

        this.editor = editor;

        // Read once, so a later change of current project does not reach this panel.
        projectModel =
                EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
        // With a viewer present the panel is built immediately and marked initialized so
        // initializeOnViewer does nothing later.
        if (editor.getGraphicalViewer() != null) {
            graphicalViewer = editor.getGraphicalViewer();
            initLayout();
            initialized = true;
        } else {
            // Without a viewer nothing is built yet; the part listener is kept in a field so
            // dispose can unregister it, and initializeOnViewer performs the same build once the
            // viewer exists.
            editor.getSite().getPage().addPartListener(
                    partListener = new PalettePartListener(this));
        }

    }

    /**
     * Builds GUI.
     */
    private void initLayout() {

        // Only the first call builds; both entry points also set initialized right after calling
        // this.
        if (!initialized) {
            // One column with zero margins and spacing, so the subclass content and the empty
            // panel stack edge to edge and exclude flags give the space to whichever is shown.
            GridLayout gridLayout = new GridLayout(1, false);
            gridLayout.marginHeight = 0;
            gridLayout.marginWidth = 0;
            gridLayout.horizontalSpacing = 0;
            gridLayout.verticalSpacing = 0;
            setLayout(gridLayout);
            setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

            // Content is created before the empty panel, so in the single-column grid the
            // placeholder comes after the subclass content.
            createContents();

            createEmptyPanel();

            // Viewer and command stack listeners are added after all widgets exist, so their
            // callbacks find a built panel.
            addViewerListeners();

            // The parent is laid out again because this composite gained children after the
            // parent's last layout.
            getParent().layout();
        }

    }

    /**
     * Return the structure for events tab.
     */
    public abstract Orientation getLayoutOrientation();

    /**
     * Builds the main content of the panel.
     */
    protected abstract void createContents();

    /**
     * Create placeholder when no element is selected.
     */
    private void createEmptyPanel() {
        // empty message panel
        emptyPanel = new PComposite(this);
        // Fills both directions so the centred message box sits in the middle of the whole panel
        // area.
        emptyPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // The 10 and 15 pixel margins keep the message box off the panel edges.
        GridLayout emptyLayout = new GridLayout();
        emptyLayout.marginWidth = 10;
        emptyLayout.marginHeight = 15;
        emptyPanel.setLayout(emptyLayout);

        // setEmptyPanelVisible relies on this structure: child 0 of emptyPanel is this box and
        // child 0 of the box is the message label.
        PComposite emptyMessageBackground = new PComposite(emptyPanel);
        emptyMessageBackground.setBackground(ContrastBase.forContrast(
                ApplicationWorkbenchWindowAdvisor.currentTheme).getAltBackgroundColor());
        emptyMessageBackground.setLayout(new GridLayout());
        GridData gridData = new GridData(SWT.CENTER, SWT.CENTER, true, true);
        // Fixed height of 44 and minimum width of 190 keep the box from collapsing around short
        // text.
        gridData.minimumHeight = 44;
        gridData.heightHint = 44;
        gridData.minimumWidth = 190;
        emptyMessageBackground.setLayoutData(gridData);

        // SWT.WRAP lets the longer multi-selection message break onto a second line inside the 190
        // pixel minimum width.
        PLabel emptyMessageLabel = new PLabel(emptyMessageBackground, SWT.WRAP);
        emptyMessageLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
        emptyMessageLabel.setAlignment(SWT.CENTER);
        emptyMessageLabel.setBackground(ContrastBase.forContrast(
                ApplicationWorkbenchWindowAdvisor.currentTheme).getAltBackgroundColor());
        // Default text; setEmptyPanelVisible swaps it for the multi-selection message when needed.
        emptyMessageLabel.setText("No item selected");
    }

    /**
     * Create new event tool bar
     * 
     * @param parent Parent composite
     */
    protected void createToolbar(PComposite parent) {

        // The toolbar row belongs to the given parent, not necessarily to this composite; callers
        // choose where it sits.
        toolbarComposite = new PComposite(parent, SWT.NONE);

        // Two columns: the main tool bar grabs the free width and the options tool bar sits at the
        // right end.
        GridLayout toolbarLayout = new GridLayout(2, false);
        toolbarLayout.marginHeight = 0;
        toolbarLayout.marginWidth = 5;
        toolbarLayout.marginBottom = 1;
        toolbarLayout.verticalSpacing = 0;
        toolbarLayout.horizontalSpacing = 0;
        toolbarComposite.setLayout(toolbarLayout);
        // Grabs only horizontally; the 27 pixel height hint set next fixes the row height.
        toolbarComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        ((GridData) toolbarComposite.getLayoutData()).heightHint = 27;
        toolbarComposite.setBackground(ContrastBase.forContrast(
                ApplicationWorkbenchWindowAdvisor.currentTheme).getColor());

        // Holds the four action items in order: select, copy, paste, delete all.
        ToolBar toolBar = new ToolBar(toolbarComposite, SWT.FLAT | SWT.HORIZONTAL);
        toolBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        toolBar.setBackground(ContrastBase.forContrast(
                ApplicationWorkbenchWindowAdvisor.currentTheme).getColor());

        // Every item gets a "name" data value built from COMPOSITE_NAME, which gives each item a
        // distinct identifier.
        selectButton = new ToolItem(toolBar, SWT.PUSH);
        selectButton.setData("name",
                COMPOSITE_NAME + ".openDialogButton");
        selectButton.setImage(moreIconImage);
        selectButton.setToolTipText(mainWindowBundle.getString("createEvent"));

        // FigureStyleUtil.setToolItemImages receives the events directory and a base name; the
        // image variants it sets are decided there.
        copyButton = new ToolItem(toolBar, SWT.PUSH);
        copyButton.setData("name",
                COMPOSITE_NAME + ".copyAllButton");
        FigureStyleUtil.setToolItemImages(copyButton, ThemeResources.palettesDir
                + "events" + File.separator, "copy_icon");
        copyButton.setToolTipText(Messages2.getMessage("EventsComposite.20"));

        // Paste starts with whatever state SWT gives a new item; updateButtonStates and
        // clearSelectionState set it afterwards.
        pasteButton = new ToolItem(toolBar, SWT.PUSH);
        pasteButton.setData("name",
                COMPOSITE_NAME + ".pasteCaseButton");
        FigureStyleUtil.setToolItemImages(pasteButton, ThemeResources.palettesDir
                + "events" + File.separator, "paste_icon");
        pasteButton.setToolTipText(Messages2.getMessage("EventsComposite.18"));

        // Delete all gets an explicit disabled image because it is disabled whenever the look has
        // no event actions.
        deleteAllButton = new ToolItem(toolBar, SWT.PUSH);
        deleteAllButton.setData("name",
                COMPOSITE_NAME + ".deleteAllCasesButton");
        deleteAllButton.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "events"
                + File.separator + "delete_events.png")));
        deleteAllButton.setDisabledImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir
                + "events" + File.separator + "delete_events_disabled.png")));
        deleteAllButton.setToolTipText(Messages2.getMessage("EventsComposite.22"));

        // Right-aligned and not grabbing, so it keeps its natural width while the main tool bar
        // takes the rest.
        optionsToolBar = new ToolBar(toolbarComposite, SWT.FLAT | SWT.HORIZONTAL);
        optionsToolBar.setLayoutData(new GridData(GridData.END, SWT.FILL, false, false));
        optionsToolBar.setBackground(ContrastBase.forContrast(
                ApplicationWorkbenchWindowAdvisor.currentTheme).getColor());

        // The options menu item built on the options tool bar; updateButtonStates enables it only
        // when the look has event actions.
        optionsMenu = new EventsMenuBuilder(this, optionsToolBar);
        FigureStyleUtil.setToolItemImages(optionsMenu, ThemeResources.palettesDir
                + "events" + File.separator, "options_icon_events");

        // Listeners are attached last because they are added to the item fields assigned above.
        addToolItemListeners();

    }

    /**
     * Add tool items listeners
     */
    private void addToolItemListeners() {
        // create event button click
        selectButton.addSelectionListener(new AddEventSelectionListener(
                this));

        // copy all events button click
        copyButton.addSelectionListener(new DialogButtonListener(
                this));

        // paste event button click
        pasteButton.addSelectionListener(new SelectedLeftToRightListener(
                this));

        // delete all cases button click
        deleteAllButton.addSelectionListener(new SelectedRightToLeftListener(
                this));
    }

    /**
     * Refreshes arrow images.
     */
    private void updateArrowImages() {
        // For each group with an arrow label: expanded shows the left arrow and hides the group
        // panel, collapsed shows the right arrow and the panel; groups without a label are
        // skipped.
        for (WidgetGroup holder : eventControls) {
            if (holder.label != null) {
                if (expanded) {
                    holder.label.setImage(arrowLeftImage);
                } else {
                    holder.label.setImage(arrowRightImage);
                }
                ((GridData) holder.panel.getLayoutData()).exclude = expanded;
                // Both exclude and visibility change: exclude removes the panel from the grid's
                // size computation, setVisible stops it painting.
                holder.panel.setVisible(!expanded);
            }
        }
    }

    /**
     * Dispose the composite
     */
    @Override
    public void dispose() {
        // Listeners are removed before super.dispose so the page, the look, the viewer and the
        // global command stack hold no callbacks into disposed widgets.
        if (editor != null && partListener != null) {
            editor.getSite().getPage().removePartListener(partListener);
        }
        if (selectedLook != null) {
            selectedLook.removePropertyChangeListener(this);
        }
        // The selection listener is removed only when a viewer was ever assigned; a panel that
        // never got built has none.
        if (graphicalViewer != null) {
            graphicalViewer.removeSelectionChangedListener(selectionListener);
        }
        if (commandStackListener != null) {
            Application.getCommandStack().removeCommandStackEventListener(commandStackListener);
        }

        // Child widgets are disposed by the superclass after the listeners are gone.
        super.dispose();
    }

    /**
     * Register selection and command actions listeners.
     */
    private void addViewerListeners() {
        // The assignment inside the argument keeps the registered instance for dispose.
        graphicalViewer.addSelectionChangedListener(selectionListener = new PaletteSelectionListener2(
                this));
        // The command stack comes from a static accessor, so the same stack is shared with the
        // rest of the application.
        Application.getCommandStack().addCommandStackEventListener(commandStackListener = new CommandStackListener2(
                this));
    }

    /**
     * Refresh all events.
     */
    public abstract void refreshEvents();

    /**
     * Called with the parent's current width after action rebuilds so the subclass can resize rows
     * to it.
     */
    public abstract void applyWidthHint(int size);

    /**
     * Updates tool items states and GUI rows with the new selected look. If no look selected, show
     * an empty panel.
     */
    public void refreshSelection() {
        // remove previous selection
        clearSelectionState();

        // perform actions only for visible composites
        if (isVisible()) {
            // Only reached when visible; a hidden composite has its controls cleared but keeps
            // selectedLook and rebuilds nothing.
            if (selectedLook != null) {
                selectedLook.removePropertyChangeListener(this);
            }
            // Cleared before the new selection is read, so a selection with no event firer leaves
            // no look shown.
            selectedLook = null;

            // get new selected look
            final List<EditPart> selectedList =
                    filterEventFirers(EditPartGroupUtils.resolveSelection(graphicalViewer.getSelectedEditParts()));

            // if there's only one look selected
            if (selectedList.size() == 1) {
                // Exactly one event firer: its model is mapped by modelOf, registered on and
                // shown.
                if (selectedList.get(0).getModel() instanceof AbstractModel
                        && ((AbstractModel) selectedList.get(0).getModel()).isEventFirer()) {
                    // modelOf substitutes the active tab for a TabbedBox and the item group for an
                    // AbstractCanvas, so events shown belong to those models.
                    selectedLook = modelOf(selectedList.get(0));
                    // Registration must follow the reassignment so later property changes come
                    // from the new look only.
                    selectedLook.addPropertyChangeListener(this);

                    // show new look and hide empty panel
                    setRedraw(false);
                    // Redraw is off while the placeholder is hidden and the look rebuilt, so the
                    // switch paints once.
                    setEmptyPanelVisible(false, false);
                    // The model returned by modelOf is cast to GraphicalLook here, so each mapped
                    // model must be one.
                    showLook((GraphicalLook) selectedLook);
                    setRedraw(true);
                }
                // if there's no selection show empty panel
            } else if (selectedList.size() == 0) {
                // Zero event firers, which includes a selection made only of parts that fire no
                // events, shows "No item selected".
                setEmptyPanelVisible(true, false);

                // if there's multi-selection
            } else {
                // Two or more event firers show the single-selection message instead of any look.
                if (selectedList.size() > 1) {
                    setEmptyPanelVisible(true, true);
                }
                // Only this branch lays the composite out itself; the single-selection path relies
                // on showLook.
                layout();
            }
        }
    }

    /**
     * Get model for an edit part
     * 
     * @param editPart Edit part
     * @return Abstract model
     */
    private AbstractModel modelOf(EditPart editPart) {
        // Returns the edit part's model except for the two container types mapped below.
        AbstractModel model = null;
        if (editPart.getModel() instanceof TabbedBox) {
            model = ((TabbedBox) editPart.getModel()).getActiveTab();
        } else if (editPart.getModel() instanceof AbstractCanvas) {
            model = ((AbstractCanvas) editPart.getModel()).getItemGroup();
        } else {
            model = (AbstractModel) editPart.getModel();
        }
        return model;
    }

    /**
     * Removes the graphical selected look if exists and restart tool buttons and rows.
     */
    public void clearSelectionState() {
        // remove selected actions feedback
        if (!selectedActions.isEmpty()) {
            // Each highlighted action's item is told its target is no longer selected before the
            // list is cleared; the look gets one notification after all of them.
            for (EventAction action : selectedActions) {
                notifyActionChanged(action);
            }
            if (selectedLook != null) {
                selectedLook.firePropertyChange(EVENT_TARGET_SELECTED, null, null);
            }
        }
        // Cleared even when it was already empty, so callers can rely on an empty selection
        // afterwards.
        clearSelectedActions();
        if (selectedLook != null) {
            selectedLook.removePropertyChangeListener(this);
        }

        // update buttons
        if (copyButton != null) {
            // copyButton stands for all toolbar items: all are created together in createToolbar,
            // so its null check covers the four others.
            copyButton.setEnabled(false);
            deleteAllButton.setEnabled(false);
            pasteButton.setEnabled(false);
            selectButton.setEnabled(false);
            optionsMenu.setEnabled(false);
        }

        // Controls are disposed last, after notifications and button updates, so those steps still
        // see the old state.
        clearControls();
    }

    /**
     * Remove GUI controls for events, cases, blocks and actions
     */
    @SuppressWarnings("unused")
    protected void clearControls() {
        // Each holder disposes its own widgets; the lists are cleared only after all loops, since
        // removing entries during these loops would throw ConcurrentModificationException.
        for (CaseBlockWidgets control : caseControls) {
            control.dispose();
            control = null;
        }
        for (ActionWidgets control : actionControls) {
            control.dispose();
            control = null;
        }
        for (WidgetGroup control : eventControls) {
            control.disposeAll();
            control = null;
        }
        for (EventCaseWidgets control : caseRows) {
            control.dispose();
            control = null;
        }
        for (EventCaseHolder control : conditionRows) {
            control.disposeAll();
            control = null;
        }
        for (EventCaseBlockWidgets control : blockRows) {
            control.dispose();
            control = null;
        }
        for (PaletteCompositeHolder control : positionRows) {
            control.disposeComposite();
            control = null;
        }
        // After this every find method returns null until the subclass builds new rows.
        caseControls.clear();
        actionControls.clear();
        caseRows.clear();
        conditionRows.clear();
        blockRows.clear();
        eventControls.clear();
        positionRows.clear();
    }

    /**
     * Show/hide empty panel and update its body text.
     * 
     * @param visible Visibility state
     * @param multipleSelection <code>true</code> to show 'multiple selection not allowed'
     */
    protected void setEmptyPanelVisible(boolean visible, boolean multipleSelection) {
        // Exclude mirrors visibility so the content gets the whole area when the placeholder is
        // hidden.
        emptyPanel.setVisible(visible);
        ((GridData) emptyPanel.getLayoutData()).exclude = !visible;
        // Depends on createEmptyPanel's layout: first child of the placeholder is the box and its
        // first child is the label.
        if (multipleSelection) {
            ((PLabel) ((PComposite) emptyPanel.getChildren()[0]).getChildren()[0]).setText("Only available for single selections");
        } else {
            ((PLabel) ((PComposite) emptyPanel.getChildren()[0]).getChildren()[0]).setText("No item selected");
        }
        ((PComposite) emptyPanel.getChildren()[0]).layout();
    }

    /**
     * Load look events on GUI and update tool items.
     * 
     * @param look New selected look
     */
    public abstract void showLook(GraphicalLook look);

    /**
     * Enable tool items with actions that are meant to be used when there are modifications in
     * look's events.
     * 
     * @param look Modified look
     */
    protected void updateButtonStates(GraphicalLook look) {
        // Copy, delete all and the options menu follow whether the look has any event actions.
        boolean hasEventActions = look.hasEventActions();

        copyButton.setEnabled(hasEventActions);
        deleteAllButton.setEnabled(hasEventActions);
        // Paste is enabled when the teamwork context holds an event, an action or a case, or a
        // clone action is held; for example an empty context with no clone action disables it.
        pasteButton.setEnabled(hasEventSelected() || hasActionSelected()
                || hasCaseSelected() || eventDragListener != null);
        // Creating an event is always allowed once a look is shown.
        selectButton.setEnabled(true);
        optionsMenu.setEnabled(hasEventActions);
    }

    /**
     * Adds free space and link GUI to open the dialog internally.
     */
    protected abstract void addAddEventLink(PComposite parent, GraphicalLook look, EventType type);

    /**
     * Adds each look event that has cases to the composite.
     * 
     * @param look Look that contains the events
     */
    protected void addEvents(GraphicalLook look) {
        // Events without cases are skipped, so an event whose cases were all removed gets no group
        // here.
        for (Event event : (List<Event>) (List) look.getEventFirer().getEvents()) {
            if (event.hasCases()) {
                addEvent(event);
            }
        }
    }

    /**
     * Checks whether a look can have an event of the given type
     * 
     * @param type Event type
     * @param look Look that will hold the event
     * @return <code>true</code> if it can be added
     */
    private boolean hasEvent(EventType type, GraphicalLook look) {
        // Starts from the look's own component type.
        IModelComponent.ModelComponentType modelComponentType =
                look.getModelComponentType();
        // A canvas item group is judged by its canvas object's component type, so the events
        // offered follow the canvas rather than the group.
        if (look instanceof ItemGroup && ((ItemGroup) look).isCanvas()) {
            modelComponentType =
                    ((ItemGroup) look).getCanvasObject().getModelComponentType();
        }
        // The third argument is true for every simulation device other than WEB.
        return WidgetEvents.getInstance().hasEvent(type,
                modelComponentType,
                projectModel.getSimulationSettings().getApiSimulationDevice() != SimulationDevice.WEB);
    }

    /**
     * Adds the given event to list of event GUIs.
     * 
     * @param event Event to add
     */
    protected abstract void addEvent(Event event);

    /**
     * Adds the given case to the given event GUI
     * 
     * @param eventCase Event case
     * @param parent Parent composite
     */
    protected abstract void addCase(EventCase eventCase, PComposite parent);

    /**
     * Build a case header panel.
     * 
     * @param eventCase Event case
     * @param casesComposite Event case parent
     * @param caseWidgets Case GUI container
     * @return Arrow label
     */
    protected Label createCaseHeader(EventCase eventCase, PComposite casesComposite,
            final EventCaseWidgets caseWidgets) {

        // One column holding the label composite and, for SiteEventsPalette, the arrow label under
        // it; the right margin of 7 keeps the content off the edge.
        final PComposite headerComposite = new PComposite(casesComposite, SWT.NONE);
        GridLayout headerLayout = new GridLayout(1, false);
        headerLayout.marginHeight = 0;
        headerLayout.marginWidth = 0;
        headerLayout.marginRight = 7;
        headerComposite.setLayout(headerLayout);
        headerComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        ((GridData) headerComposite.getLayoutData()).minimumHeight = 18;

        // Two columns: addComposite first, then any key, drop or variable composite spanning both
        // columns below it.
        final PComposite headerLabelComposite = new PComposite(headerComposite,
                SWT.NONE);
        GridLayout labelLayout = new GridLayout(2, false);
        labelLayout.marginHeight = 0;
        labelLayout.marginWidth = 0;
        // Left margin of 15 on Mac and 25 elsewhere leaves room for the case number drawn by
        // EventCaseNumberPainter.
        labelLayout.marginLeft = GefUtilities.macPlatform ? 15 : 25;
        labelLayout.verticalSpacing = 0;
        labelLayout.horizontalSpacing = 0;
        headerLabelComposite.setLayout(labelLayout);
        headerLabelComposite.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL,
                false, true));

        // Kept so openDescriptionEditor and the key, drop and variable composites can add
        // themselves to this container.
        caseWidgets.headerLabelComposite = headerLabelComposite;

        // Holds the description label and the priority drop button side by side.
        PComposite addComposite = new PComposite(headerLabelComposite, SWT.NONE);
        GridLayout addition = new GridLayout(2, false);
        addComposite.setLayout(addition);
        addComposite.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true));
        addition.marginHeight = 0;
        addition.marginWidth = 0;
        addition.marginLeft = 0;
        addition.verticalSpacing = 0;
        addition.horizontalSpacing = 0;

        caseWidgets.addComposite = addComposite;

        // header
        Label descriptionLabel = new Label(addComposite, SWT.NONE);
        // updateCaseDescription later rewrites this label as child 0 of addComposite, so it must
        // stay the first child.
        descriptionLabel.setText(eventCase.getDescription());
        descriptionLabel.setBackground(getTheme().getBackgroundColor());
        descriptionLabel.setForeground(getTheme().getForegroundColor());
        descriptionLabel.setFont(getTheme().getDefaultFont());
        descriptionLabel.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER,
                false, false));
        // The case number is painted, not laid out, so the painter receives the widgets it
        // measures against.
        headerLabelComposite.addPaintListener(new EventCaseNumberPainter(this, eventCase,
                caseWidgets, casesComposite, headerComposite, descriptionLabel));

        // Indent by the width of the case number
        if (GefUtilities.macPlatform) {
            // Mac indent is the pixel width of the 1-based case number; a case at position 9 shows
            // "10", so the indent is the width of two digits.
            int indent =
                    FigureUtilities.getTextExtents(
                            String.valueOf(eventCase.getPositionIntoEvent() + 1),
                            descriptionLabel.getFont()).width;
            ((GridData) descriptionLabel.getParent().getLayoutData()).horizontalIndent =
                    indent;
            // The header is laid out again and addComposite's width hint becomes the description's
            // text width plus 25 pixels.
            addComposite.getParent().layout(true, true);
            ((GridData) addComposite.getLayoutData()).widthHint =
                    FigureUtilities.getTextExtents(eventCase.getDescription(),
                            descriptionLabel.getFont()).width + 25;
        }

        // priority buttons
        PriorityDropButton dropButton =
                new PriorityDropButton(addComposite, 1);
        // The drop button is fixed at 16 by 16 pixels.
        GridData gridData = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
        gridData.widthHint = 16;
        gridData.heightHint = 16;
        dropButton.setLayoutData(gridData);

        // Clicks on the description go to CaseMouseListener with the case and its row.
        descriptionLabel.addMouseListener(new CaseMouseListener(
                this, eventCase, caseWidgets));

        // Stays null, and is returned as null, for every subclass other than SiteEventsPalette.
        Label arrowLabel = null;
        // expand arrow button
        if (this instanceof SiteEventsPalette) {
            // The arrow shows the right arrow while expanded and the left one otherwise.
            arrowLabel = new Label(headerComposite, SWT.NONE);
            arrowLabel.setBackground(ContrastBase.forContrast(
                    ApplicationWorkbenchWindowAdvisor.currentTheme).getColor());
            arrowLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING,
                    false, false));
            ((GridData) arrowLabel.getLayoutData()).verticalIndent = 4;
            if (expanded) {
                arrowLabel.setImage(arrowRightImage);
            } else {
                arrowLabel.setImage(arrowLeftImage);
            }
        }

        // footerComposite and titlePanel both point at headerComposite; updateCaseDescription
        // reads child 0 of footerComposite, which is the label composite.
        caseWidgets.addComposite = addComposite;
        caseWidgets.footerComposite = headerComposite;
        caseWidgets.titlePanel = headerComposite;
        // Register tree case arrows handler
        EventTreeController caseHandler =
                new EventTreeController(this, dropButton, eventCase);
        // The tree controller handles the drop button and is stored as rowHandler, whose move up
        // and down buttons updateBlockArrows sets.
        dropButton.addSelectionListener(caseHandler);
        caseWidgets.rowHandler = caseHandler;

        // expression controls
        EventTypeCategory eventCategory = EventTypeCategory.getEventTypeCategory(eventCase.getParentEvent().getType(),
                projectModel.getSimulationSettings().getApiSimulationDevice() != SimulationDevice.WEB);
        // At most one extra control is added: key capture for keyboard key-pressed cases, a drop
        // target for drag-end drop cases, a variable target for variable-change variable cases;
        // any other case gets none.
        if (eventCategory == EventTypeCategory.KEYBOARD && eventCase instanceof KeyPressedEventCase) {
            addKeyPressedComposite(caseWidgets.headerLabelComposite, eventCase,
                    caseWidgets);
        } else if (eventCase.getParentEvent().getType().equals(
                EventType.ON_DRAG_END)
                && (eventCase instanceof DropEventCase)) {
            addDropTargetComposite(caseWidgets.headerLabelComposite, eventCase,
                    caseWidgets);
        } else if (eventCase.getParentEvent().getType().equals(
                EventType.ON_VARIABLE_CHANGE)
                && (eventCase instanceof VariableCase)) {
            addVariableTargetComposite(caseWidgets.headerLabelComposite, eventCase,
                    caseWidgets);
        }

        // The arrow is returned so the subclass can attach its own toggle behaviour.
        return arrowLabel;

    }

    /**
     * Change active composite and show the other one.
     * 
     * @param caseWidgets Case GUI container
     * @param eventCase Event case
     * @param editing {@code true} to show edit mode composite; {@code false} to show normal mode
     */
    protected void setCaseEditing(EventCaseWidgets caseWidgets, EventCase eventCase,
            boolean editing) {

        ((GridData) caseWidgets.addComposite.getLayoutData()).exclude = editing;
        ((GridData) caseWidgets.titleComposite.getLayoutData()).exclude = !editing;

        // Swaps the description row and the editor row; titleComposite must already exist, so
        // openDescriptionEditor has to run before either call.
        caseWidgets.addComposite.setVisible(!editing);
        caseWidgets.titleComposite.setVisible(editing);
    }

    /**
     * Close case description editor.
     * 
     * @param caseWidgets Case GUI container
     * @param eventCase Event case
     * @param titleComposite Text area container
     */
    private void closeEditor(EventCaseWidgets caseWidgets, EventCase eventCase,
            PComposite titleComposite) {

        // Restores the description row before the editor container is disposed.
        setCaseEditing(caseWidgets, eventCase, false);
        // Clearing the open-editor row lets getCaseWidgets report that no editor is open.
        draggedCaseRow = null;
        titleComposite.dispose();
    }

    /**
     * Commit case description change and refresh events.
     * 
     * @param caseWidgets Case GUI container
     * @param eventCase Event case
     * @param titleComposite Text area container
     * @param text Edition text area
     */
    private void commitDescription(EventCaseWidgets caseWidgets,
            EventCase eventCase, PComposite titleComposite, PText text) {

        // The action is built against the shown look and the text at the moment of commit.
        ModifyCaseDescriptionAction action =
                new ModifyCaseDescriptionAction(selectedLook, eventCase, text.getText());
        action.run();
        // The editor closes only after the action has run, so the text widget is still alive when
        // read.
        closeEditor(caseWidgets, eventCase, titleComposite);

        // refresh event height
        refreshEvents();
    }

    /**
     * Open edition text area for event case
     * 
     * @param eventCase Event case
     * @param caseWidgets Case GUI container
     */
    private void openDescriptionEditor(final EventCase eventCase,
            final EventCaseWidgets caseWidgets) {

        // Create title group
        final PComposite titleComposite = new PComposite(caseWidgets.headerLabelComposite);
        // Grabs horizontally inside the header label composite so the text can widen.
        titleComposite.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, true, false));
        titleComposite.setLayout(new GridLayout(3, false));
        ((GridLayout) titleComposite.getLayout()).marginHeight = 0;
        ((GridLayout) titleComposite.getLayout()).marginWidth = 0;
        ((GridLayout) titleComposite.getLayout()).marginLeft = 5;
        ((GridLayout) titleComposite.getLayout()).horizontalSpacing = 2;
        ((GridData) titleComposite.getLayoutData()).exclude = true;
        // Excluded until setCaseEditing shows it, and moved to first position so it appears where
        // the description was while the key, drop or variable composite stays the last child.
        titleComposite.moveAbove(null);

        // Recorded on the row so setCaseEditing and disposeCaseRow can reach it.
        caseWidgets.titleComposite = titleComposite;

        // Create text
        final PText text =
                new PText(titleComposite, SWT.NONE, false,
                        ThemeVariant.LIGHT);
        // Minimum height 16 matches the 16 pixel accept and cancel icons beside it.
        text.setFont(ThemeResources.openSansRegular7);
        text.setMinimumHeight(16);
        GridData gd = new GridData(SWT.FILL, GridData.CENTER, true, false);
        text.setLayoutData(gd);
        gd.heightHint = 16;
        // Width hint is the larger of the description width and 90, plus 10: a 60 pixel
        // description gives 100, a 150 pixel one gives 160.
        gd.widthHint =
                Math.max(FigureUtilities.getTextExtents(eventCase.getDescription(),
                        text.getFont()).width, 90) + 10;
        // The editor starts with the current description and takes focus so typing goes straight
        // into it.
        text.setText(eventCase.getDescription());
        text.setFocus();

        // Create OK label
        final Label accept = new Label(titleComposite, SWT.NONE);
        // Accept and cancel are plain labels with hand cursors; their behaviour comes only from
        // the mouse listeners added below.
        accept.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "events"
                + File.separator + "accept_icon_normal.png")));
        accept.setLayoutData(new GridData());
        accept.setBackground(getTheme().getBackgroundColor());
        ((GridData) accept.getLayoutData()).heightHint = 16;
        ((GridData) accept.getLayoutData()).widthHint = 16;
        accept.setCursor(Cursors.HAND);

        // Create cancel label
        final Label delete = new Label(titleComposite, SWT.NONE);
        // Cancel closes through EventCaseMouseUpListener, which is given no text widget.
        delete.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "events"
                + File.separator + "delete_icon_normal.png")));
        delete.setBackground(getTheme().getBackgroundColor());
        delete.setLayoutData(new GridData());
        ((GridData) delete.getLayoutData()).heightHint = 16;
        ((GridData) delete.getLayoutData()).widthHint = 16;
        delete.setCursor(Cursors.HAND);

        // The key, cancel and accept listeners receive the row, case and container; the static
        // applyCaseEditor and resetCaseEditor give package classes access to commitDescription and
        // closeEditor.
        text.addKeyListener(new EventCaseKeyListener(
                this, caseWidgets, eventCase, titleComposite, text));

        delete.addMouseListener(new EventCaseMouseUpListener(
                this, caseWidgets, eventCase, titleComposite));

        accept.addMouseListener(new EventCaseTextMouseUpListener(this, caseWidgets,
                eventCase, titleComposite, text));
    }

    /**
     * Add a Keyboard event case composite.
     * 
     * @param headerLabelComposite Header text area container
     * @param eventCase Event case
     * @param caseWidgets Case GUI container
     */
    private void addKeyPressedComposite(PComposite headerLabelComposite,
            final EventCase eventCase, final EventCaseWidgets caseWidgets) {

        // The second argument is the header label composite's grandparent, the cases composite
        // passed to createCaseHeader.
        KeyPressedSmallComposite control =
                new KeyPressedSmallComposite(headerLabelComposite,
                        headerLabelComposite.getParent().getParent(), selectedLook,
                        eventCase);
        // Starts with the case's stored full character.
        control.setValue(((KeyPressedEventCase) eventCase).getFullCharacter());
        GridData compositeData = new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false);
        compositeData.horizontalIndent = 6;
        compositeData.heightHint = 18;
        // Spans both columns so it sits on its own row below the description, with the same indent
        // and height as the drop and variable composites.
        compositeData.horizontalSpan = 2;
        control.setLayoutData(compositeData);
    }

    /**
     * Add a drop target composite.
     * 
     * @param headerLabelComposite Header text area container
     * @param eventCase Event case
     * @param caseWidgets Case GUI container
     */
    private void addDropTargetComposite(PComposite headerLabelComposite,
            final EventCase eventCase, final EventCaseWidgets caseWidgets) {
        // Built the same way as the key composite, with the case's drop target as its initial
        // look.
        DropTargetSmallComposite control =
                new DropTargetSmallComposite(headerLabelComposite,
                        headerLabelComposite.getParent().getParent(), selectedLook,
                        eventCase);
        control.setLook(((DropEventCase) eventCase).getDropTarget());
        GridData compositeData = new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false);
        compositeData.horizontalIndent = 6;
        compositeData.heightHint = 18;
        compositeData.horizontalSpan = 2;
        control.setLayoutData(compositeData);
    }

    /**
     * Add a Variable target composite.
     * 
     * @param headerLabelComposite Header text area container
     * @param eventCase Event case
     * @param caseWidgets Case GUI container
     */
    private void addVariableTargetComposite(PComposite headerLabelComposite,
            final EventCase eventCase, final EventCaseWidgets caseWidgets) {
        // Built the same way as the key composite; the case's variable is cast to Variable before
        // being set.
        VariableTargetComposite2 control =
                new VariableTargetComposite2(headerLabelComposite,
                        headerLabelComposite.getParent().getParent(), selectedLook,
                        eventCase);
        control.setVariable((Variable) ((VariableCase) eventCase).getVariable());
        GridData compositeData = new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false);
        compositeData.horizontalIndent = 6;
        compositeData.heightHint = 18;
        compositeData.horizontalSpan = 2;
        control.setLayoutData(compositeData);
    }

    /**
     * Add case content GUI.
     * 
     * @param parent Event case parent
     * @param eventCase Event case content
     */
    protected abstract void addCaseContent(PComposite parent, EventCase eventCase);

    /**
     * Adds the given event case block to the given parent.
     * 
     * @param block Event case block
     * @param parent Container composite
     */
    protected abstract void addBlock(EventCaseBlock block, PComposite parent);

    /**
     * Add block header GUI.
     * 
     * @param parent Parent composite
     * @param block Event case block
     * @param blockWidgets Event case block GUI controls container
     */
    protected abstract void addBlockHeader(PComposite parent, EventCaseBlock block,
            EventCaseBlockWidgets blockWidgets);

    /**
     * Adds controls to display the block condition.
     * 
     * @param condition Condition
     * @param headerComposite Parent composite
     * @param eventCaseBlock Event case block
     * @param blockWidgets Event case block GUI controls container
     */
    protected void addConditionItem(AbstractExpressionItem condition,
            PComposite headerComposite, EventCaseBlock eventCaseBlock,
            EventCaseBlockWidgets blockWidgets) {
        // The conditional header is added before the expression item, so it comes first in the
        // header composite.
        addConditionalBlockHeader(headerComposite, eventCaseBlock, blockWidgets);
        addExpressionItem(condition, headerComposite, blockWidgets);
    }

    /**
     * Add block header GUI.
     * 
     * @param headerComposite Parent composite
     * @param eventCaseBlock Event case block
     * @param blockWidgets Event case block GUI controls container
     */
    protected abstract void addConditionalBlockHeader(PComposite headerComposite,
            EventCaseBlock eventCaseBlock, EventCaseBlockWidgets blockWidgets);

    /**
     * Adds an image/text area pair for the given expression item to the given parent.
     * 
     * @param condition Condition
     * @param headerComposite Parent composite
     * @param blockWidgets Event case block GUI controls container
     * @return Pair container composite
     */
    protected abstract PComposite addExpressionItem(AbstractExpressionItem condition,
            PComposite headerComposite, EventCaseBlockWidgets blockWidgets);

    /**
     * Add block content with add condition drop zone and case actions.
     * 
     * @param eventCaseBlock Event case block
     * @param bodyComposite Parent composite
     * @param blockWidgets Event case block GUI controls container
     */
    protected void addBlockContent(EventCaseBlock eventCaseBlock,
            PComposite bodyComposite, EventCaseBlockWidgets blockWidgets) {

        // The add-condition row is created before the actions area, fixing their order in the
        // body.
        addAddConditionRow(bodyComposite, eventCaseBlock, blockWidgets);

        // create an actions drop zone
        PComposite actionsComposite =
                createActionDropArea(bodyComposite, eventCaseBlock, blockWidgets);

        // A block without actions keeps its drop area but excludes and hides it.
        if (eventCaseBlock.getEventActions().size() == 0) {
            ((GridData) actionsComposite.getLayoutData()).exclude = true;
            actionsComposite.setVisible(false);
        }
    }

    /**
     * Add "<em>Add condition here</em>" GUI
     * 
     * @param bodyComposite Parent composite
     * @param eventCaseBlock Event case block
     * @param blockWidgets Event case block GUI controls container
     */
    protected abstract void addAddConditionRow(PComposite bodyComposite,
            EventCaseBlock eventCaseBlock, EventCaseBlockWidgets blockWidgets);

    /**
     * Create the block actions drop area.
     * 
     * @param bodyComposite Parent composite
     * @param eventCaseBlock Event case block
     * @param blockWidgets Event case block GUI controls container
     * @return Actions drop area
     */
    protected abstract PComposite createActionDropArea(PComposite bodyComposite,
            EventCaseBlock eventCaseBlock, EventCaseBlockWidgets blockWidgets);

    /**
     * Adds a new action to the given cases panel with optional serial/parallel combo box.
     * 
     * @param actionsComposite Action parent
     * @param action Action to add
     * @param actionDropAdapter Actions drop zone
     * @return Action GUI width
     */
    protected int addActionControl(PComposite actionsComposite,
            EventAction action, ActionDropTarget actionDropAdapter) {

        // create composite
        final PComposite parent = new PComposite(actionsComposite, SWT.NONE);
        // One container per action holds the drag composite and, in compact mode, the text label;
        // its tooltip comes from the "selectEvent" key.
        GridLayout parentLayout = new GridLayout();
        parentLayout.marginWidth = 0;
        parentLayout.marginHeight = 0;
        parent.setLayout(parentLayout);
        parent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        parent.setToolTipText(mainWindowBundle.getString("selectEvent"));

        // Create drag composite
        final PComposite dragComposite = new PComposite(parent, SWT.NONE);
        // The drag composite is disabled, so mouse listeners below are attached to the parent
        // container instead.
        GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        dragComposite.setLayout(layout);
        dragComposite.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false,
                false));
        dragComposite.setEnabled(false);

        // Only move drops are offered and ActionTransfer is the sole transfer type.
        DragSource dragSource = new DragSource(parent, DND.DROP_MOVE);

        // Set the transfer types
        dragSource.setTransfer(new Transfer[] {ActionTransfer.getInstance()});

        Label actionLabel = null;
        // Detailed layout: a text row per action, optionally preceded by an execution-type column,
        // and returns early.
        if (detailed) {
            // The first action of a SiteEventsPalette block gets an empty 21 pixel high column
            // cell where later actions get an execution-type button.
            if (action.getPositionIntoBlock() == 0
                    && this instanceof SiteEventsPalette) {

                ((GridLayout) actionsComposite.getLayout()).numColumns = 2;
                ((GridData) parent.getLayoutData()).verticalAlignment = GridData.CENTER;
                // A second column is added to the actions grid for this cell.
                final PComposite typeComp = new PComposite(actionsComposite);
                typeComp.setLayout(new GridLayout(1, false));
                ((GridLayout) typeComp.getLayout()).marginHeight = 0;
                ((GridLayout) typeComp.getLayout()).marginWidth = 0;
                ((GridLayout) typeComp.getLayout()).horizontalSpacing = 0;
                ((GridLayout) actionsComposite.getLayout()).marginTop = 2;
                typeComp.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
                ((GridData) typeComp.getLayoutData()).heightHint = 21;

            } else if (action.getPositionIntoBlock() > 0) {

                ((GridLayout) actionsComposite.getLayout()).numColumns = 2;
                ((GridData) parent.getLayoutData()).verticalAlignment = GridData.CENTER;
                // Later actions get a two-column cell: the execution-type button and, when timed,
                // the delay label.
                final PComposite typeComp = new PComposite(actionsComposite);
                typeComp.setLayout(new GridLayout(2, false));
                ((GridLayout) typeComp.getLayout()).marginHeight = 0;
                ((GridLayout) typeComp.getLayout()).marginWidth = 0;
                ((GridLayout) typeComp.getLayout()).horizontalSpacing = 0;
                ((GridLayout) actionsComposite.getLayout()).marginTop = 2;
                typeComp.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));

                // The button offers serial, parallel and timed; only the timed action receives the
                // button itself as an extra argument.
                EventDropButton button =
                        new EventDropButton(typeComp, action.getExecutionType(),
                                SWT.NONE, false, false);
                button.setLayoutData(new GridData(GridData.CENTER, SWT.BEGINNING,
                        false, false));
                ((GridData) button.getLayoutData()).verticalIndent = 0;
                button.addAction(new ModifyEventExecutionTypeAction(
                        action, EventExecutionType.SERIAL));

                button.addAction(new ModifyEventExecutionTypeAction(
                        action, EventExecutionType.PARALLEL));

                button.addAction(new ModifyEventExecutionTypeAction(
                        action, EventExecutionType.TIMED, button));

                // A timed action shows its delay in brackets, for example a delay of 500 shows
                // "[500]", and clicking it goes to ActionMouseDownListener.
                if (action.getExecutionType().equals(EventExecutionType.TIMED)) {

                    final PLabel delayLabel = new PLabel(typeComp);
                    delayLabel.setFont(ThemeResources.openSansRegular7);
                    delayLabel.setLayoutData(new GridData(GridData.CENTER, GridData.END,
                            false, false));
                    ((GridData) delayLabel.getLayoutData()).heightHint = 17;
                    delayLabel.setText("[" + action.getDelay() + "]");
                    delayLabel.setCursor(SharedCursors.HAND);
                    delayLabel.setForeground(ThemeResources.colorHex909696);

                    // The hover listener receives the label and the actions composite it belongs
                    // to.
                    delayLabel.addMouseTrackListener(
                            new HoverColorTrackListener(this, delayLabel,
                                    actionsComposite));

                    delayLabel.addMouseListener(new ActionMouseDownListener(
                            this, action, button));
                }

                // The type cell is moved to the first child position of the actions composite.
                typeComp.moveAbove(null);
            }

            // Create action label
            actionLabel = new Label(dragComposite, SWT.NONE);
            // The first action gets a 3 pixel vertical indent.
            GridData labelData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
            if (action.getPositionIntoBlock() == 0) {
                labelData.verticalIndent = 3;
            }
            actionLabel.setBackground(getTheme().getBackgroundColor());
            actionLabel.setForeground(getTheme().getForegroundColor());
            actionLabel.setLayoutData(labelData);
            // Detailed mode shows the full description text rather than the short name of
            // setActionText.
            actionLabel.setText(EventActionDescriptions.describeAction(action));

            // The listener receives the parent, which is the control this branch registers, so
            // handleActionClick can match it.
            parent.addMouseListener(createNodeMouseListener(parent, action));

            // The block row may not exist yet while the block is being built; then no
            // ItemMouseListener is added.
            EventCaseBlockWidgets blockWidgets = findBlockRow(action.getParentCaseBlock());
            if (blockWidgets != null) {
                parent.addMouseListener(new ItemMouseListener(
                        this, blockWidgets.caseHandler));
            }

            // add to list of active controls
            actionControls.add(new ActionWidgets(this, parent, action));

            // add drag listener
            dragSource.addDragListener(new ActionDragListener(
                    action, parent, selectedLook, actionDropAdapter, this));

            // Returns the drag composite's width hint, which nothing in this branch sets, so it is
            // still SWT.DEFAULT.
            return ((GridData) dragComposite.getLayoutData()).widthHint;
        }

        // The white theme changes tile colours, icon size and whether a hover paint listener is
        // added.
        boolean white =
                ApplicationWorkbenchWindowAdvisor.currentTheme.equals(ContrastMode.WHITE);

        // Compact mode: actions after the first get a type cell with the execution-type button,
        // and the actions grid gets 7 pixels between columns.
        if (action.getPositionIntoBlock() > 0) {

            ((GridLayout) actionsComposite.getLayout()).numColumns = 2;
            ((GridLayout) actionsComposite.getLayout()).horizontalSpacing = 7;

            // Single-column cell so the delay label sits under the button.
            final PComposite typeComp = new PComposite(actionsComposite);
            typeComp.setLayout(new GridLayout());
            ((GridLayout) typeComp.getLayout()).marginHeight = 0;
            ((GridLayout) typeComp.getLayout()).marginWidth = 0;
            ((GridLayout) typeComp.getLayout()).verticalSpacing = 0;
            typeComp.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));

            // Offers the same three execution types as the detailed layout, with the button passed
            // to the timed one.
            EventDropButton button =
                    new EventDropButton(typeComp, action.getExecutionType(),
                            SWT.NONE, false, false);
            button.setLayoutData(new GridData(GridData.CENTER, SWT.BEGINNING, false,
                    false));
            ((GridData) button.getLayoutData()).verticalIndent = 6;
            button.addAction(new ModifyEventExecutionTypeAction(action,
                    EventExecutionType.SERIAL));

            button.addAction(new ModifyEventExecutionTypeAction(action,
                    EventExecutionType.PARALLEL));

            button.addAction(new ModifyEventExecutionTypeAction(action,
                    EventExecutionType.TIMED, button));

            // Compact mode shows the bare delay, for example "500" without brackets.
            if (action.getExecutionType().equals(EventExecutionType.TIMED)) {
                final PLabel delayLabel = new PLabel(typeComp);
                delayLabel.setFont(ThemeResources.openSansRegular7);
                delayLabel.setLayoutData(new GridData(GridData.CENTER, SWT.BEGINNING, false,
                        false));
                // The delay is converted to text by concatenation with an empty string.
                delayLabel.setText(action.getDelay() + "");
                delayLabel.setCursor(SharedCursors.HAND);
                delayLabel.setForeground(ThemeResources.colorHex909696);
                delayLabel.addMouseTrackListener(
                        new EventHoverTrackListener(this, delayLabel,
                                actionsComposite));
                delayLabel.addMouseListener(new EventActionMouseDownListener(
                        this, action, button));
            }

            // The type cell becomes the first child of the actions composite.
            typeComp.moveAbove(null);

        }

        ((GridData) parent.getLayoutData()).widthHint = 41;
        ((GridData) parent.getLayoutData()).heightHint = 57;
        // Each compact tile is 41 by 57 pixels with the theme colour as its background.
        parent.setBackground(ContrastBase.forContrast(
                ApplicationWorkbenchWindowAdvisor.currentTheme).getColor());
        // The paint listener is only added outside the white theme.
        if (!white) {
            parent.addPaintListener(new MaximizeHoverListener(this));
        }

        // Create icon composite
        final PComposite iconComposite = new PComposite(dragComposite, SWT.NONE);
        // One pixel margins around the icon; the composite is 39 by 39, or 37 by 37 on the white
        // theme.
        GridLayout iconLayout = new GridLayout();
        iconLayout.marginHeight = 1;
        iconLayout.marginWidth = 1;
        iconComposite.setLayout(iconLayout);
        iconComposite.setLayoutData(new GridData());
        ((GridData) iconComposite.getLayoutData()).heightHint = 39 - (white ? 2 : 0);
        ((GridData) iconComposite.getLayoutData()).widthHint = 39 - (white ? 2 : 0);
        // Tile colour: A2A2A2 on the white theme, the default colour otherwise;
        // resetControlBackgrounds restores the same values.
        iconComposite.setBackground(white
            ? ThemeResources.colorHexA2A2A2
            : ThemeResources.defaultColor);

        // The icon label itself always uses the default colour.
        Label iconLabel = new Label(iconComposite, SWT.NONE);
        iconLabel.setBackground(ThemeResources.defaultColor);

        // Create action label
        final PComposite labelParent = new PComposite(parent, SWT.NONE);
        // Text row under the icon, with the same tooltip key as the tile.
        GridLayout plabelParentLayout = new GridLayout();
        plabelParentLayout.marginWidth = 0;
        plabelParentLayout.marginHeight = 0;
        labelParent.setLayout(plabelParentLayout);
        labelParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        labelParent.setToolTipText(mainWindowBundle.getString("selectEvent"));

        // Short name in the 7 point font, centred under the icon.
        actionLabel = new Label(labelParent, SWT.NONE);
        actionLabel.setFont(ThemeResources.openSansRegular7);
        actionLabel.setLayoutData(new GridData(GridData.CENTER, SWT.BEGINNING, true, false));
        actionLabel.setBackground(getTheme().getBackgroundColor());
        actionLabel.setForeground(getTheme().getForegroundColor());

        // add to list of active controls
        actionControls.add(new ActionWidgets(this, iconComposite, action));

        // Set label text and help text
        setActionText(action, actionLabel);
        // Image and short text both come from the action's type; the full description becomes the
        // tooltip.
        setActionImage(action, iconLabel);
        // The full description is computed once and used for both tooltips.
        String description = EventActionDescriptions.describeAction(action);
        actionLabel.setToolTipText(description);
        parent.setToolTipText(description);

        // The listener receives iconComposite, which compact mode registers as the action's
        // control, so handleActionClick matches it.
        parent.addMouseListener(createNodeMouseListener(iconComposite, action));

        // Added only when the block row already exists.
        EventCaseBlockWidgets blockWidgets = findBlockRow(action.getParentCaseBlock());
        if (blockWidgets != null) {
            parent.addMouseListener(new ItemMouseListener(this, blockWidgets.caseHandler));
        }

        // add drag listener
        dragSource.addDragListener(new ActionDragListener(action,
                (PComposite) ((PComposite) parent.getChildren()[0]).getChildren()[0], selectedLook,
                actionDropAdapter, this));

        // Compact tiles report a fixed width of 81 pixels.
        return 81;
    }

    /**
     * Create and return the mouse listener for action nodes.
     * 
     * @param node Action node control
     * @param action Action node model
     * @return mouseListener Adapter for node mouse listening
     */
    private MouseListener createNodeMouseListener(Control node,
            EventAction action) {
        // Wraps this composite, the node control and the action for click handling.
        return new EventNodeMouseListener(this, node, action);
    }

    /**
     * Set the function text of the label an action.
     * 
     * @param action Action node
     * @param label Action label
     */
    private void setActionText(EventAction action, Label label) {

        // Types not listed leave the label's text as it is.
        switch (action.getType()) {

            case NAVIGATE_LINK:
                label.setText(Messages2.getMessage("EventsComposite.linkTo"));
                break;
            case NAVIGATE_PREVIOUS_SCREEN:
                label.setText(Messages2.getMessage("EventsComposite.linkPrevious"));
                break;
            case NAVIGATE_URL:
                label.setText(Messages2.getMessage("EventsComposite.linkUrl"));
                break;
            case EXEC_ACTION:
                // An FBOData value gives the action text; any other value, including null, gives
                // the pagination text.
                if (((ExecEvent) action).getValue() instanceof FBOData) {
                    label.setText(Messages2.getMessage("EventsComposite.execAction"));
                } else {
                    label.setText(Messages2.getMessage("EventsComposite.execPaginationAction"));
                }
                break;
            case SHOW_ELEMENT:
                label.setText(Messages2.getMessage("EventsComposite.showElement"));
                break;
            case HIDE_ELEMENT:
                label.setText(Messages2.getMessage("EventsComposite.hideElement"));
                break;
            case SET_ACTIVE_PANEL:
                label.setText(Messages2.getMessage("EventsComposite.setActivePanel"));
                break;

            case STYLE_ELEMENT:
                label.setText(Messages2.getMessage("EventsComposite.styleElement"));
                break;
            case ENABLE_ELEMENT:
                // One type covers both states; the flag picks enable or disable text.
                if (((EnableElementActionEvent) action).isEnable()) {
                    label.setText(Messages2.getMessage("EventsComposite.enableElement"));
                } else {
                    label.setText(Messages2.getMessage("EventsComposite.disableElement"));
                }
                break;
            case FOCUS_ELEMENT:
                label.setText(Messages2.getMessage("EventsComposite.focusElement"));
                break;
            case SCROLL_TO_ELEMENT:
                label.setText(Messages2.getMessage("EventsComposite.scrollToElement"));
                break;
            case VALUE_ELEMENT:
                label.setText(Messages2.getMessage("EventsComposite.valueElement"));
                break;
            case DELAY_TIME:
                label.setText(Messages2.getMessage("EventsComposite.delayAction"));
                break;
            case SELECT_ELEMENT:
                label.setText(Messages2.getMessage("EventsComposite.selectElement"));
                break;
            case MOVE_ELEMENT:
                label.setText(Messages2.getMessage("EventsComposite.moveElement"));
                break;
            case RESIZE_ELEMENT:
                label.setText(Messages2.getMessage("EventsComposite.resizeElement"));
                break;
            case INSERT_INTO_ELEMENT:
                label.setText(Messages2.getMessage("EventsComposite.insertIntoElement"));
                break;
            case ROTATE_ELEMENT:
                label.setText(Messages2.getMessage("EventsComposite.rotateElement"));
                break;

        }

    }

    /**
     * Set the image of the label an action.
     * 
     * @param action Action
     * @param label Action label
     */
    private void setActionImage(EventAction action, Label label) {

        // Types not listed leave the label without an image.
        switch (action.getType()) {

            // All three navigation types share the link image.
            case NAVIGATE_LINK:
            case NAVIGATE_PREVIOUS_SCREEN:
            case NAVIGATE_URL:
                label.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "events"
                        + File.separator + "actions"
                        + File.separator + "linkto.png")));
                break;
            case EXEC_ACTION:
                // Only a non-null FPaginationData value gives the pagination image; a null value,
                // or an action that is not an ExecEvent, gets the data action image.
                if (action instanceof ExecEvent
                        && ((ExecEvent) action).getValue() != null) {
                    if (((ExecEvent) action).getValue() instanceof FPaginationData) {
                        label.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "events"
                                + File.separator + "actions"
                                + File.separator + "paginate.png")));
                    } else {
                        label.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "events"
                                + File.separator + "actions"
                                + File.separator + "datamasteraction.png")));
                    }
                } else {
                    label.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir
                            + "events" + File.separator + "actions" + File.separator + "datamasteraction.png")));
                }
                break;
            case SHOW_ELEMENT:
                label.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "events"
                        + File.separator + "actions"
                        + File.separator + "show.png")));
                break;
            case HIDE_ELEMENT:
                label.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "events"
                        + File.separator + "actions"
                        + File.separator + "hide.png")));
                break;
            case SET_ACTIVE_PANEL:
                label.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "events"
                        + File.separator + "actions"
                        + File.separator + "setactivepanel.png")));
                break;

            case STYLE_ELEMENT:
                label.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "events"
                        + File.separator + "actions"
                        + File.separator + "changestyle.png")));
                break;
            case ENABLE_ELEMENT:
                label.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "events"
                        + File.separator + "actions"
                        + File.separator + "enabledisable.png")));
                break;
            case FOCUS_ELEMENT:
                label.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "events"
                        + File.separator
                        + "actions" + File.separator + "setfocus.png")));
                break;
            case SCROLL_TO_ELEMENT:
                label.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "events"
                        + File.separator
                        + "actions" + File.separator + "scrollto.png")));
                break;
            case VALUE_ELEMENT:
                label.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "events"
                        + File.separator
                        + "actions" + File.separator + "setvalue.png")));
                break;
            case DELAY_TIME:
                label.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "events"
                        + File.separator
                        + "actions" + File.separator + "pause.png")));
                break;
            case SELECT_ELEMENT:
                label.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "events"
                        + File.separator + "actions"
                        + File.separator + "selectvalue.png")));
                break;
            case MOVE_ELEMENT:
                label.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "events"
                        + File.separator + "actions"
                        + File.separator + "move.png")));
                break;
            case RESIZE_ELEMENT:
                label.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "events"
                        + File.separator + "actions"
                        + File.separator + "resize.png")));
                break;
            case INSERT_INTO_ELEMENT:
                label.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "events"
                        + File.separator + "actions"
                        + File.separator + "insertinto.png")));
                break;
            case ROTATE_ELEMENT:
                label.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "events"
                        + File.separator + "actions"
                        + File.separator + "rotate.png")));
                break;

        }
    }

    /**
     * Reset all actions background to gray.
     */
    protected void resetControlBackgrounds() {
        // Resets every registered action, not only selected ones; selectedActions is left
        // untouched, so callers clear it themselves.
        boolean white = ApplicationWorkbenchWindowAdvisor.currentTheme.equals(ContrastMode.WHITE);
        for (ActionWidgets widgetsHolder : actionControls) {
            final Control control = widgetsHolder.control;
            // Disposed controls are skipped rather than removed from the list.
            if (!control.isDisposed()) {
                widgetsHolder.setActive(false);
                control.setBackground(white ? ThemeResources.colorHexA2A2A2 : ThemeResources.defaultColor);
                // Detailed mode also resets the label, child 0 of the drag composite at child 0,
                // to the theme colour.
                if (detailed) {
                    ((PComposite) ((PComposite) control).getChildren()[0]).getChildren()[0].setBackground(ContrastBase.forContrast(
                            ApplicationWorkbenchWindowAdvisor.currentTheme).getColor());
                }
            }
        }
    }

    /**
     * Clears actions selected state.
     */
    protected void clearSelectedActions() {
        // Only the list is cleared; highlighting and notifications are left to callers.
        selectedActions.clear();
    }

    /**
     * Reset action background to gray.
     * 
     * @param control Action GUI
     * @param action Action
     */
    private void resetActionBackground(Control control, EventAction action) {
        // Removes the action from the selection, restores its colours and notifies its item, in
        // that order.
        boolean white = ApplicationWorkbenchWindowAdvisor.currentTheme.equals(ContrastMode.WHITE);
        removeFromSelection(action);
        control.setBackground(white ? ThemeResources.colorHexA2A2A2 : ThemeResources.defaultColor);
        if (detailed) {
            ((PComposite) ((PComposite) control).getChildren()[0]).getChildren()[0].setBackground(ContrastBase.forContrast(
                    ApplicationWorkbenchWindowAdvisor.currentTheme).getColor());
        }

        // The item notification comes after the background reset and list update.
        notifyActionChanged(action);
    }

    /**
     * The widgets held for the action, or null when it has none.
     */
    protected ActionWidgets findActionWidgets(EventAction action) {
        // Returns the first holder whose action equals the given one, compared with equals.
        for (ActionWidgets widgetsHolder : actionControls) {
            if (widgetsHolder.action.equals(action)) {
                return widgetsHolder;
            }
        }
        // Null when no holder matches, for example after the action's block was rebuilt.
        return null;
    }

    /**
     * Selects or deselects the action's widgets; a deselected action gets its gray background back.
     */
    protected void setActionActive(ActionWidgets widgetsHolder, boolean active) {
        // The holder's active flag changes first; a deselected action also gets its colours and
        // selection entry reset, unless its control is disposed.
        widgetsHolder.setActive(active);
        if (!active && !widgetsHolder.control.isDisposed()) {
            resetActionBackground(widgetsHolder.control, widgetsHolder.action);
        }
    }

    /**
     * Manage actions click.
     * 
     * @param sender Click source
     * @param action Action
     * @param mouseClicks Click number
     * @param filterBlockInsideCase Affect just nodes in same block
     */
    protected void handleActionClick(Control sender,
            EventAction action, int mouseClicks, boolean filterBlockInsideCase) {

        // The sender must be a registered control (the parent in detailed mode, the icon composite
        // in compact mode); the loop takes the first holder whose control equals it.
        ActionWidgets actualActionWidgets = null;
        Control actualActionNode = sender;
        for (ActionWidgets widgetsHolder : actionControls) {
            if (widgetsHolder.control.equals(actualActionNode)) {
                actualActionWidgets = widgetsHolder;
                break;
            }
        }

        // select action
        if (!actualActionWidgets.isActive()) {
            // An inactive action becomes active, the others are deselected according to the
            // filter, then it is highlighted and added to the selection.
            actualActionWidgets.setActive(true);

            // deselect the others actions if they are not in the same event
            deselectOthers(actualActionWidgets, filterBlockInsideCase);

            selectActionControl(sender, action);
            // deselect action
        } else {
            // An active action is deselected only on a single click; a second click of a double
            // click leaves it selected and only refreshes the block buttons.
            if (mouseClicks == 1) {
                actualActionWidgets.setActive(false);

                // remove selection colors and selected actions list
                if (!filterBlockInsideCase) {
                    // Without the block filter every action's colours are reset, not just this
                    // one's.
                    resetControlBackgrounds();
                }

                // The clicked action is removed from the selection and notified, then actions in
                // other blocks are deselected.
                resetActionBackground(actualActionNode, action);

                // deselect the other actions if they are not in the same block
                deselectOthers(actualActionWidgets, true);
            }
        }

        // Block buttons are refreshed after every click, whatever branch ran.
        updateActionArrows(actualActionWidgets);
    }

    /**
     * Deselect the other active actions
     * 
     * @param actualActionWidgets Selected action
     * @param filterBlockInsideCase Affect just nodes in same block
     */
    protected void deselectOthers(ActionWidgets actualActionWidgets,
            boolean filterBlockInsideCase) {
        // Without the filter every other action is deactivated; with it, only actions in a
        // different block, so siblings in the same block keep their state. The look gets one
        // notification per deactivated action.
        for (ActionWidgets widgetsHolder : actionControls) {
            // Actions are compared with equals, so the clicked action's own holder is skipped.
            if (!widgetsHolder.action.equals(actualActionWidgets.action)
                    && !filterBlockInsideCase) {
                widgetsHolder.setActive(false);
                resetActionBackground(widgetsHolder.control, widgetsHolder.action);
                if (selectedLook != null) {
                    selectedLook.firePropertyChange(EVENT_TARGET_SELECTED, null, null);
                }
            } else if (!widgetsHolder.action.getParentCaseBlock().equals(actualActionWidgets.action.getParentCaseBlock())
                    && filterBlockInsideCase) {
                // Reached only with the filter on, for actions whose block differs from the
                // clicked action's block.
                widgetsHolder.setActive(false);
                resetActionBackground(widgetsHolder.control, widgetsHolder.action);
                if (selectedLook != null) {
                    selectedLook.firePropertyChange(EVENT_TARGET_SELECTED, null, null);
                }
            }
        }
    }

    /**
     * Update case block's tabs arrows.
     * 
     * @param actualActionWidgets Selected action
     */
    private void updateActionArrows(ActionWidgets actualActionWidgets) {

        // For each block row: its buttons are enabled when it is the clicked action's block and
        // that action is active or anything is selected; otherwise edit, delete and move are
        // disabled while the actions flag keeps its value.
        for (EventCaseBlockWidgets blockWidget : blockRows) {
            if (actualActionWidgets.action.getParentCaseBlock().equals(blockWidget.caseBlock)
                    && (actualActionWidgets.isActive() || selectedActions.size() != 0)) {
                blockWidget.caseHandler.setEditEnabled(true);
                blockWidget.caseHandler.setDeleteEnabled(true);
                blockWidget.caseHandler.setMoveLeftEnabled(true);
                blockWidget.caseHandler.setMoveRightEnabled(true);
                blockWidget.caseHandler.setActionsEnabled(true);
            } else {
                blockWidget.caseHandler.setEditEnabled(false);
                blockWidget.caseHandler.setDeleteEnabled(false);
                blockWidget.caseHandler.setMoveLeftEnabled(false);
                blockWidget.caseHandler.setMoveRightEnabled(false);
            }

            // More than one selected action disables edit and both moves on every block.
            if (selectedActions.size() > 1) {
                blockWidget.caseHandler.setEditEnabled(false);
                blockWidget.caseHandler.setMoveLeftEnabled(false);
                blockWidget.caseHandler.setMoveRightEnabled(false);
            }

            // A block holding a single action cannot reorder it.
            if (actualActionWidgets.action.getParentCaseBlock().getEventActions().size() == 1) {
                blockWidget.caseHandler.setMoveLeftEnabled(false);
                blockWidget.caseHandler.setMoveRightEnabled(false);
            }

            // last movable position; a trailing navigation action stays last
            int lastPosition = actualActionWidgets.action.getParentCaseBlock().getEventActions().size() - 1;
            // A block ending in a navigation action keeps it last: with four actions of which the
            // last navigates, lastPosition is 2, so the action at position 2 cannot move right.
            if (getNavigationEvent(actualActionWidgets.action.getParentCaseBlock()) != null) {
                lastPosition--;
            }

            // Extra limits when the clicked action is active and is the primary selection.
            if (actualActionWidgets.action.getParentCaseBlock().equals(blockWidget.caseBlock)) {
                if (actualActionWidgets.isActive()) {
                    if (!selectedActions.isEmpty()
                            && selectedActions.get(0).equals(actualActionWidgets.action)) {
                        if (actualActionWidgets.action instanceof NavigationEvent) {
                            blockWidget.caseHandler.setMoveLeftEnabled(false);
                            blockWidget.caseHandler.setMoveRightEnabled(false);
                        } else {
                            // A navigation action never moves; any other at position 0 cannot move
                            // left and one at lastPosition cannot move right.
                            if (actualActionWidgets.action.getPositionIntoBlock() == 0) {
                                blockWidget.caseHandler.setMoveLeftEnabled(false);
                            }

                            if (actualActionWidgets.action.getPositionIntoBlock() == lastPosition) {
                                blockWidget.caseHandler.setMoveRightEnabled(false);
                            }
                        }
                    }
                }
            }

            // Applied for any block holding the primary selection, whether or not it was clicked:
            // position 0 blocks left moves and the last index (size minus one, not lastPosition)
            // blocks right moves.
            if (!selectedActions.isEmpty()
                    && selectedActions.get(0).getParentCaseBlock().equals(blockWidget.caseBlock)) {
                if (selectedActions.get(0).getPositionIntoBlock() == 0) {
                    blockWidget.caseHandler.setMoveLeftEnabled(false);
                } else if (selectedActions.get(0).getPositionIntoBlock() == selectedActions.get(0).getParentCaseBlock().getEventActions().size() - 1) {
                    blockWidget.caseHandler.setMoveRightEnabled(false);
                }
            }
        }
    }

    /**
     * Load navigation event control of an event case block
     * 
     * @param caseBlock Event case block
     * @return Navigation event
     */
    private NavigationEvent getNavigationEvent(EventCaseBlock caseBlock) {
        // Returns the last action of the block when it is a NavigationEvent, null for an empty
        // block or any other last action.
        NavigationEvent navEvent = null;
        if (caseBlock.getEventActions().size() > 0
                && caseBlock.getEventActions().get(caseBlock.getEventActions().size() - 1) instanceof NavigationEvent) {
            navEvent =
                    (NavigationEvent) caseBlock.getEventActions().get(
                            caseBlock.getEventActions().size() - 1);
        }

        return navEvent;
    }

    /**
     * Select action control and notify to look.
     * 
     * @param sender Click source
     * @param action Action
     */
    private void selectActionControl(Control sender, EventAction action) {
        // highlight the selected node
        if (detailed) {
            ((PComposite) ((PComposite) sender).getChildren()[0]).getChildren()[0].setBackground(ThemeResources.colorHex21C0C0);
        } else {
            // Compact mode colours the registered control; detailed mode colours the label inside
            // the drag composite instead.
            sender.setBackground(ThemeResources.colorHex21C0C0);
        }

        // add selected action to the list
        addToSelection(action);

        // notify to item that an event target has been selected
        if (action.getItem() != null) {
            // The item gets itself as the new value, which separates a selection from the
            // null-valued resets.
            action.getItem().firePropertyChange(EVENT_TARGET_SELECTED, null, action.getItem());
        }
        if (selectedLook != null) {
            // The look gets itself as the old value and null as the new value.
            selectedLook.firePropertyChange(EVENT_TARGET_SELECTED, selectedLook, null);
        }
    }

    /**
     * Deletes selected action and notify to look
     */
    private void deleteSelectedAction() {
        // Only the primary selection is deleted; other selected actions stay in the list.
        if (!selectedActions.isEmpty()) {
            // Its item and the look are notified before the delete runs, so feedback goes while
            // the action still has its parents.
            EventAction action = selectedActions.get(0);
            notifyActionChanged(action);
            // notify to item that the action is removed
            if (selectedLook != null) {
                selectedLook.firePropertyChange(EVENT_TARGET_SELECTED, null, null);
            }

            // remove the selected action from the event
            ModifyEventAction removeAction =
                    new ModifyEventAction(action.getEvent().getModel().getItem(),
                            action.getEvent(), action.getParentCaseBlock().getParentCase(),
                            action.getParentCaseBlock(), action);
            // The action is given the item, event, case, block and action, all read from the
            // action's current parents.
            removeAction.run();
        }

    }

    /**
     * Remove given event action to selected action list
     * 
     * @param action Selected action
     */
    private void removeFromSelection(EventAction action) {
        // Removing an absent action does nothing.
        if (selectedActions.contains(action)) {
            selectedActions.remove(action);
        }
    }

    /**
     * Add given event action to selected action list
     * 
     * @param action Selected action
     */
    private void addToSelection(EventAction action) {
        // Null actions and duplicates are ignored, so each action appears at most once.
        if (action != null && !selectedActions.contains(action)) {
            selectedActions.add(action);
        }
    }

    /**
     * Notify an action has changed
     * 
     * @param action Action
     */
    private void notifyActionChanged(EventAction action) {
        // Actions without an item send no notification.
        if (action != null && action.getItem() != null) {
            // notify to item that the selected action has changed
            action.getItem().firePropertyChange(EVENT_TARGET_SELECTED, null, null);
        }
    }

    /**
     * Method called to notify evc that the propertyChanged had been fired.
     * 
     * @param evt The propertyChange data.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Tracks whether redraw is off, so the catch turns it back on before rethrowing; unknown
        // property names fall through with no effect.
        boolean redrawOff = false;
        // Any exception in a branch is logged with describeEvent and rethrown wrapped in a
        // RuntimeException.
        try {
            // Key and target changes only refresh the case header.
            if (evt.getPropertyName().equals("keyModified")
                    || evt.getPropertyName().equals("targetModified")) {
                setRedraw(false);
                redrawOff = true;
                updateCaseDescription((EventCase) evt.getNewValue());
                setRedraw(true);
            } else if (evt.getPropertyName().equals("descriptionModified")) {
                setRedraw(false);
                redrawOff = true;
                updateCaseDescription((EventCase) evt.getNewValue());
                refreshEvents();
                setRedraw(true);
            } else if (evt.getPropertyName().equals("newAction")) {
                setRedraw(false);
                redrawOff = true;
                refreshModifiedAction("newAction", null, (EventAction) evt.getNewValue());
                // The event is found through the new action's block, case and event links.
                updateEventCount(((EventAction) evt.getNewValue()).getParentCaseBlock().getParentCase().getParentEvent());
                scrollTo(getActionOffset((EventAction) evt.getNewValue()));
                setRedraw(true);
            } else if (evt.getPropertyName().equals("modifyAction")) {
                setRedraw(false);
                redrawOff = true;
                refreshModifiedAction("modifyAction",
                        (EventAction) evt.getOldValue(),
                        (EventAction) evt.getNewValue());
                scrollTo(getActionOffset((EventAction) evt.getNewValue()));
                setRedraw(true);
            } else if (evt.getPropertyName().equals("removeAction")) {
                setRedraw(false);
                redrawOff = true;
                refreshActionBlock("removeAction",
                        (EventAction) evt.getOldValue(),
                        (EventCaseBlock) evt.getNewValue());
                updateEventCount(((EventCaseBlock) evt.getNewValue()).getParentCase().getParentEvent());
                scrollTo(getBlockOffset((EventCaseBlock) evt.getNewValue()));
                setRedraw(true);
            } else if (evt.getPropertyName().equals("swapAction")) {
                setRedraw(false);
                redrawOff = true;
                swapActions(evt.getOldValue(), evt.getNewValue());
                setRedraw(true);
            } else if (evt.getPropertyName().equals("newBlock")) {
                setRedraw(false);
                redrawOff = true;
                addBlockControl(null, (EventCaseBlock) evt.getNewValue());
                updateEventCount(((EventCaseBlock) evt.getNewValue()).getParentCase().getParentEvent());
                scrollTo(getBlockOffset((EventCaseBlock) evt.getNewValue()));
                setRedraw(true);
            } else if (evt.getPropertyName().equals("removeBlock")) {
                setRedraw(false);
                redrawOff = true;
                updateBlockCase((EventCaseBlock) evt.getOldValue(), (EventCase) evt.getNewValue());
                updateEventCount(((EventCase) evt.getNewValue()).getParentEvent());
                scrollTo(getCaseOffset((EventCase) evt.getNewValue()));
                setRedraw(true);
            } else if (evt.getPropertyName().equals("newCondition")) {
                setRedraw(false);
                redrawOff = true;
                moveExpressionItem(null, (AbstractExpressionItem) evt.getNewValue());
                scrollTo(getBlockOffset(((AbstractExpressionItem) evt.getNewValue()).getCaseBlock()));
                setRedraw(true);
            } else if (evt.getPropertyName().equals("modifyCondition")) {
                setRedraw(false);
                redrawOff = true;
                moveExpressionItem((AbstractExpressionItem) evt.getOldValue(),
                        (AbstractExpressionItem) evt.getNewValue());
                scrollTo(getBlockOffset(((AbstractExpressionItem) evt.getNewValue()).getCaseBlock()));
                setRedraw(true);
            } else if (evt.getPropertyName().equals("removeCondition")) {
                setRedraw(false);
                redrawOff = true;
                rebuildConditionBlock((AbstractExpressionItem) evt.getOldValue(),
                        (EventCaseBlock) evt.getNewValue());
                setRedraw(true);
            } else if (evt.getPropertyName().equals("newCase")) {
                setRedraw(false);
                redrawOff = true;
                // Values of any other type add no case, but redraw and the brush refresh below
                // still run.
                if (evt.getNewValue() instanceof EventCase) {
                    addCaseToEvent(null, (EventCase) evt.getNewValue());
                    updateEventCount(((EventCase) evt.getNewValue()).getParentEvent());
                    scrollTo(getCaseOffset((EventCase) evt.getNewValue()));
                } else if (evt.getNewValue() instanceof List<?>) {
                    for (EventCase eventCase : (List<EventCase>) evt.getNewValue()) {
                        addCaseToEvent(null, eventCase);
                        updateEventCount(eventCase.getParentEvent());
                    }
                    // For a list the view scrolls to the last case added; an empty list would fail
                    // on get(-1) and reach the catch.
                    scrollTo(getCaseOffset(((List<EventCase>) evt.getNewValue()).get(((List<EventCase>) evt.getNewValue()).size() - 1)));
                }
                // Redraw is turned back on and the flag reset before refreshBrushEvents, so a
                // failure there does not call setRedraw(true) again.
                setRedraw(true);
                redrawOff = false;
                refreshBrushEvents(evt);
            } else if (evt.getPropertyName().equals("splitCase")) {
                setRedraw(false);
                redrawOff = true;
                refreshCaseRows(evt.getOldValue(), evt.getNewValue());
                if (evt.getOldValue() instanceof EventCaseBlock) {
                    updateEventCount(((EventCaseBlock) evt.getOldValue()).getParentCase().getParentEvent());
                    scrollTo(getBlockOffset((EventCaseBlock) evt.getOldValue()));
                } else if (evt.getNewValue() instanceof EventCaseBlock) {
                    updateEventCount(((EventCaseBlock) evt.getNewValue()).getParentCase().getParentEvent());
                    scrollTo(getBlockOffset((EventCaseBlock) evt.getNewValue()));
                }
                setRedraw(true);
            } else if (evt.getPropertyName().equals("removeCase")) {
                setRedraw(false);
                redrawOff = true;
                // The count is taken from the case's restore parent, the event it belonged to
                // before removal.
                if (evt.getOldValue() instanceof EventCase) {
                    restoreCase((EventCase) evt.getOldValue(),
                            (Event) evt.getNewValue());
                    updateEventCount(((EventCase) evt.getOldValue()).getRestoreParentEvent());
                } else if (evt.getOldValue() instanceof List<?>) {
                    for (EventCase eventCase : (List<EventCase>) evt.getOldValue()) {
                        restoreCase(eventCase, (Event) evt.getNewValue());
                    }
                    // For a list only the last case's restore parent is counted.
                    updateEventCount(((List<EventCase>) evt.getOldValue()).get(((List<EventCase>) evt.getOldValue()).size() - 1).getRestoreParentEvent());
                }
                // The view returns to the start after a removal.
                scrollTo(0);
                // When the event has no cases left the whole selection is rebuilt instead of
                // patched.
                if (!((Event) evt.getNewValue()).hasCases()) {
                    refreshSelection();
                }
                setRedraw(true);
                redrawOff = false;
                refreshBrushEvents(evt);
            } else if (evt.getPropertyName().equals("removeAllCases")) {
                setRedraw(false);
                redrawOff = true;
                refreshEventCases((Event) evt.getNewValue(), "removeAllCases");
                updateEventCount((Event) evt.getNewValue());
                scrollTo(0);
                setRedraw(true);
                redrawOff = false;
                refreshBrushEvents(evt);
            } else if (evt.getPropertyName().equals("restoreAllCases")) {
                setRedraw(false);
                redrawOff = true;
                refreshEventCases((Event) evt.getNewValue(), "restoreAllCases");
                updateEventCount((Event) evt.getNewValue());
                scrollTo(getEventOffset((Event) evt.getNewValue()));
                setRedraw(true);
            } else if (evt.getPropertyName().equals("removeAllEvents")) {
                setRedraw(false);
                redrawOff = true;
                clearCaseRowsState();
                showLook(((Event) evt.getNewValue()).getModel().getItem());
                setRedraw(true);
                redrawOff = false;
                refreshBrushEvents(evt);
            } else if (evt.getPropertyName().equals("restoreAllEvents")) {
                setRedraw(false);
                redrawOff = true;
                clearCaseRowsState();
                showLook(((Event) evt.getNewValue()).getModel().getItem());
                setRedraw(true);
            } else if (evt.getPropertyName().equals("moveCaseForward")
                    || evt.getPropertyName().equals("moveCaseBackwards")) {
                // Case reorders rebuild the whole look; the first row height is kept as the scroll
                // position to return to.
                setRedraw(false);
                redrawOff = true;
                // Read before the rebuild, since showLook replaces the rows it measures.
                int actualDegree = getFirstCaseRowHeight();
                clearCaseRowsState();
                showLook(((EventCase) evt.getNewValue()).getParentEvent().getModel().getItem());
                int degreeWhenFinish = getLastCaseRowHeight();
                int actionOffset = getCaseOffset((EventCase) evt.getNewValue());
                // If width minus (last row height minus case offset) is negative, the view scrolls
                // to the case, else it returns to the previous position; with width 300, last row
                // height 800 and offset 400, 300 - 400 < 0 scrolls to 400.
                if (getSize().x - (degreeWhenFinish - actionOffset) < 0) {
                    scrollTo(actionOffset);
                } else {
                    scrollTo(actualDegree);
                }
                setRedraw(true);
            } else if (evt.getPropertyName().equals("repaintAllEvents")) {
                // Only a repaint request for the shown look rebuilds; other looks and non-look
                // values are ignored.
                if (evt.getNewValue() != null && evt.getNewValue() instanceof GraphicalLook) {
                    if (evt.getNewValue().equals(selectedLook)) {
                        setRedraw(false);
                        redrawOff = true;
                        refreshSelection();
                        setRedraw(true);
                    }
                }
            } else if (evt.getPropertyName().equals("p_action_executionType")) {
                // An execution-type change rebuilds the block but, by its change type, does not
                // reselect the action.
                setRedraw(false);
                redrawOff = true;
                refreshModifiedAction("p_action_executionType", null, (EventAction) evt.getNewValue());
                setRedraw(true);
            } else if (evt.getPropertyName().equals("p_case_executionType")) {
                // A case execution-type change repositions that case's row through moveCaseRows.
                setRedraw(false);
                redrawOff = true;
                moveCaseRows((EventCase) evt.getNewValue());
                setRedraw(true);
            }
        } catch (Exception ex) {
            // The event is described for the log before anything else, so it is recorded even if
            // restoring redraw fails.
            GefUtilities.prototyperLogger.error(describeEvent(evt));
            if (redrawOff) {
                setRedraw(true);
            }
            // Wrapping turns checked exceptions from the branches into a RuntimeException.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Build String representation of the passed propert change event.
     * 
     * @param evt Property change event
     * @return String containing event information
     */
    private String describeEvent(PropertyChangeEvent evt) {
        // Builds "propertyName: X, newValue: Y, oldValue: Z", printing null for each missing part;
        // for example a newAction event with no old value gives "propertyName: newAction,
        // newValue: <action>, oldValue: null".
        String description = "";

        // A null event yields only "evt==null".
        if (evt == null) {
            description += "evt==null";
        } else {
            if (evt.getPropertyName() != null) {
                description = description.concat("propertyName: " + evt.getPropertyName()
                        + ", ");
            } else {
                description = description.concat("propertyName: null, ");
            }
            if (evt.getNewValue() != null) {
                description = description.concat("newValue: " + evt.getNewValue()
                        + ", ");
            } else {
                description = description.concat("newValue: null, ");
            }
            if (evt.getOldValue() != null) {
                description = description.concat("oldValue: " + evt.getOldValue());
            } else {
                description = description.concat("oldValue: null");
            }
        }

        // Values are printed through their toString.
        return description;
    }

    /**
     * Update case tabs arrows for all cases.
     */
    protected void updateBlockArrows() {

        // A copy is iterated because disposed rows are removed from caseRows inside the loop.
        List<EventCaseWidgets> collectionCopy =
                new ArrayList<EventCaseWidgets>();
        collectionCopy.addAll(caseRows);
        for (EventCaseWidgets eventCaseWidgets : collectionCopy) {
            // Rows with any disposed widget are dropped and left out of the button update.
            if (eventCaseWidgets.isAnyDisposed()) {
                caseRows.remove(eventCaseWidgets);
            } else if (eventCaseWidgets.eventCase.getParentEvent() != null
                    && eventCaseWidgets.eventCase.getParentEvent().getCases().size() > 1) {

                // With more than one case the first moves only down, the last only up, the rest
                // both; for three cases, position 0 is down only, 2 is up only, 1 is both.
                if (eventCaseWidgets.eventCase.getPositionIntoEvent() == 0) {
                    eventCaseWidgets.rowHandler.setMoveUpEnabled(false);
                    eventCaseWidgets.rowHandler.setMoveDownEnabled(true);
                } else if (eventCaseWidgets.eventCase.getPositionIntoEvent() == eventCaseWidgets.eventCase.getParentEvent().getCases().size() - 1) {
                    eventCaseWidgets.rowHandler.setMoveUpEnabled(true);
                    eventCaseWidgets.rowHandler.setMoveDownEnabled(false);
                } else {
                    eventCaseWidgets.rowHandler.setMoveUpEnabled(true);
                    eventCaseWidgets.rowHandler.setMoveDownEnabled(true);
                }

            } else {
                // A lone case, or one without a parent event, cannot move either way.
                eventCaseWidgets.rowHandler.setMoveUpEnabled(false);
                eventCaseWidgets.rowHandler.setMoveDownEnabled(false);
            }
        }
    }

    /**
     * Adds a case row to GUI when it hasn't case widgets.
     * 
     * @param source Source widget
     * @param eventCase Event case
     */
    protected void addCaseToEvent(Object source, EventCase eventCase) {
        // Selection and highlighting are reset before any row changes.
        clearDraggedState();
        // An event without a group has no widgets yet, so the whole event is built through
        // insertEventSorted.
        WidgetGroup group = findEventGroup(eventCase.getParentEvent());
        // group is not in event tree
        if (group != null) {
            // check if it has more than one case
            if (eventCase.getParentEvent().getCases().size() == 1) {
                // clean group
                for (Control control : group.panel.getChildren()) {
                    // The first case of an event replaces everything in the group panel, after
                    // which the registry is pruned of rows that were in it.
                    control.dispose();
                }
                // Pruning and arrow updates run before addCase so the new row starts from a clean
                // registry.
                cleanupDisposedRows();
                updateBlockArrows();

                // have a case content image
                addCase(eventCase, group.panel);
            } else {
                // check if case was added already
                if (findCaseRow(eventCase) == null) {
                    // A case that already has a row is left as it is, so a repeated notification
                    // adds nothing.
                    EventCaseWidgets eventCaseWidgets;
                    // addCase appends the row at the end of the panel; it is then moved to the
                    // case's position.
                    addCase(eventCase, group.panel);
                    eventCaseWidgets = findCaseRow(eventCase);
                    int positionIntoEvent = eventCase.getPositionIntoEvent();
                    final Composite control = eventCaseWidgets.actionComposite;
                    // Position 0 goes to the top; otherwise the row goes below the previous case's
                    // row, which is rebuilt and moved back above it.
                    if (positionIntoEvent == 0) {
                        control.moveAbove(null);
                    } else {
                        EventCase prevCase =
                                eventCase.getParentEvent().getCases().get(
                                        positionIntoEvent - 1);
                        EventCaseWidgets prevCaseWidgets = findCaseRow(prevCase);
                        if (prevCaseWidgets != null
                                && prevCaseWidgets.actionComposite != null) {
                            // When the previous case has no row the new row stays at the end.
                            control.moveBelow(prevCaseWidgets.actionComposite);

                            // show non-empty arrow on prev case
                            removeCaseControls(prevCase, null);
                            addCase(prevCase, group.panel);
                            eventCaseWidgets = findCaseRow(prevCase);
                            eventCaseWidgets.actionComposite.moveAbove(control);
                        }
                    }
                }
            }

            // Position rows are moved to the bottom after any insertion so they stay after the
            // case rows.
            for (PaletteCompositeHolder paletteCompositeHolder : positionRows) {
                paletteCompositeHolder.composite.moveBelow(null);
            }
            cleanupDisposedRows();
            updateBlockArrows();
            // Runs after pruning and arrow updates so sizes are computed from the final rows.
            refreshEvents();

        } else {
            // event should be created
            insertEventSorted(eventCase.getParentEvent());
        }

    }

    /**
     * Restore a deleted case
     * 
     * @param eventCase Deleted case
     * @param restoreParentEvent Event the case belonged to
     */
    private void restoreCase(EventCase eventCase, Event restoreParentEvent) {
        // Handles a removed case: resets selection, then disposes its row, or builds the event
        // when the case had none.
        clearDraggedState();
        EventCaseWidgets caseWidget = findCaseRow(eventCase);
        // No row means the event is not shown, so it is inserted instead of patched.
        if (caseWidget == null) {
            insertEventSorted(restoreParentEvent);
        } else {
            Composite footer = null;
            // The case's group is found through its restore parent, since the case has left its
            // event.
            WidgetGroup group = findEventGroup(eventCase.getRestoreParentEvent());
            // When the event has no cases left its footer panel is disposed too.
            if (!group.event.hasCases()) {
                footer = group.footerPanel;
            }
            // If the case was not first, the previous case's row is rebuilt and moved above the
            // removed row before that row is disposed.
            if (eventCase.getRestoreCasePosition() > 0) {
                EventCase prevCase =
                        eventCase.getRestoreParentEvent().getCases().get(
                                eventCase.getRestoreCasePosition() - 1);
                EventCaseWidgets prevCaseWidget = findCaseRow(prevCase);
                if (prevCaseWidget != null
                        && prevCaseWidget.actionComposite != null) {
                    removeCaseControls(prevCase, null);
                    addCase(prevCase, group.panel);
                    prevCaseWidget = findCaseRow(prevCase);
                    prevCaseWidget.actionComposite.moveAbove(caseWidget.actionComposite);
                }
            }

            // The row goes before the footer, after any previous-case rebuild.
            disposeCaseRow(caseWidget);
            if (footer != null) {
                footer.dispose();
            }
        }

        // Buttons are updated from the item of the event the case left.
        updateButtonStates(eventCase.getRestoreParentEvent().getModel().getItem());
        // Holders are removed after disposal; removeCaseControls also drops the event group when
        // that event has no cases.
        removeCaseControls(eventCase, restoreParentEvent);
        cleanupDisposedRows();
        refreshEvents();
    }

    /**
     * Dispose a case row
     * 
     * @param caseWidgets Case row to dispose
     */
    private void disposeCaseRow(EventCaseWidgets caseWidgets) {
        // Every part except actionComposite is null-checked; a registered row always has an
        // actionComposite.
        if (caseWidgets.rowHandler != null) {
            caseWidgets.rowHandler.dispose();
        }
        if (caseWidgets.addComposite != null) {
            caseWidgets.addComposite.dispose();
        }
        if (caseWidgets.footerComposite != null) {
            caseWidgets.footerComposite.dispose();
        }
        if (caseWidgets.titleComposite != null) {
            caseWidgets.titleComposite.dispose();
        }
        // Disposed last, as the container of the row.
        caseWidgets.actionComposite.dispose();
    }

    /**
     * Method called when have to update the visual cases elements
     * 
     * @param oldValue This value have the old index
     * @param newValue This value have the new index
     */
    private void refreshCaseRows(Object oldValue, Object newValue) {
        // Rebuilds every case row of the event after a case split.
        clearDraggedState();
        // The group is found from the new value, a case or a block; any other value leaves it
        // null.
        WidgetGroup group = null;
        if (newValue instanceof EventCase) {
            group =
                    findEventGroup(((EventCase) newValue).getParentEvent());
        } else if (newValue instanceof EventCaseBlock) {
            group =
                    findEventGroup(((EventCaseBlock) newValue).getParentCase().getParentEvent());
        }

        // All rows of the event are removed first, then the split source's rows as well.
        for (EventCase eventCase : (List<EventCase>) (List) group.event.getCases()) {
            removeCaseControls(eventCase, null);
        }

        // Covers a new value that is a case not yet listed among the event's cases.
        if (newValue instanceof EventCase) {
            removeCaseControls((EventCase) newValue, null);
        }
        // With a block as new value the old value is taken to be the source case.
        if (newValue instanceof EventCaseBlock) {
            removeCaseControls((EventCase) oldValue, null);
        }

        // Rows are re-added in the event's case order, so their order in the panel follows the
        // model.
        for (EventCase eventCase : (List<EventCase>) (List) group.event.getCases()) {
            addCase(eventCase, group.panel);
        }

        cleanupDisposedRows();
        updateBlockArrows();

        // Position rows go back to the bottom after the re-add.
        for (PaletteCompositeHolder paletteCompositeHolder : positionRows) {
            paletteCompositeHolder.composite.moveBelow(null);
        }

        refreshEvents();
    }

    /**
     * Method called when have to update the visual block elements
     * 
     * @param event Graphical look source
     * @param block Added event case block
     */
    private void addBlockControl(Object event, EventCaseBlock block) {
        // Selection and highlighting are reset before the block changes.
        clearDraggedState();
        EventCaseBlockWidgets blockWidgets = findBlockRow(block);
        // A block without a row is new: the case's condition row is disposed, the block added to
        // the case body and moved into place.
        if (blockWidgets == null) {
            EventCaseHolder holder =
                    findConditionRow(block.getParentCase());
            // The condition row is rebuilt at the end only if the new block has a condition.
            if (holder != null) {
                holder.composite.dispose();
            }
            EventCaseWidgets caseWidget = findCaseRow(block.getParentCase());
            // The case row must exist; addBlock appends to its body composite.
            addBlock(block, caseWidget.bodyComposite);

            // move block control to its new position inside case
            blockWidgets = findBlockRow(block);
            // The block's index in the model picks the target child; on Windows the row goes above
            // that child, elsewhere below it.
            int blockIndex = blockWidgets.caseBlock.getParentCase().getBlockPosition(blockWidgets.caseBlock);
            if (GefUtilities.windows) {
                caseWidget.bodyComposite.getChildren()[caseWidget.bodyComposite.getChildren().length - 1].moveAbove(caseWidget.bodyComposite.getChildren()[blockIndex]);
            } else {
                caseWidget.bodyComposite.getChildren()[caseWidget.bodyComposite.getChildren().length - 1].moveBelow(caseWidget.bodyComposite.getChildren()[blockIndex]);
            }

            // update block names
            EventCaseBlockWidgets widgets;
            // Every block of the case is relabelled for its type (IF, ELSEIF, ELSE) from the
            // message bundle; other types keep their text.
            for (EventCaseBlock caseBlock : (List<EventCaseBlock>) (List) block.getParentCase().getBlocks()) {
                widgets = findBlockRow(caseBlock);
                if (widgets != null && widgets.conditionText != null
                        && !widgets.conditionText.isDisposed()) {
                    // Rows without condition text, or with disposed text, are skipped.
                    if (caseBlock.getBlockType().equals(BlockTypes.IF)) {
                        widgets.conditionText.setText(Messages2.getMessage("EventsComposite.133"));
                    } else if (caseBlock.getBlockType().equals(
                            BlockTypes.ELSEIF)) {
                        widgets.conditionText.setText(Messages2.getMessage("EventsComposite.134"));
                    } else if (caseBlock.getBlockType().equals(
                            BlockTypes.ELSE)) {
                        widgets.conditionText.setText(Messages2.getMessage("EventsComposite.135"));
                    }
                    styleAsLink(widgets.conditionText);
                }
            }

            // A condition row is only rebuilt for a block with a condition.
            if (block.hasCondition()) {
                addCaseContent(caseWidget.bodyComposite, block.getParentCase());
            }
        } else {
            // remove all previous block header controls
            PComposite headerComposite = blockWidgets.headerComposite;
            // An existing block row keeps its header composite and has its contents rebuilt inside
            // it.
            disposeChildren(headerComposite);
            addBlock(block, headerComposite);
        }
        cleanupDisposedRows();
        refreshEvents();
    }

    /**
     * Method called when have to delete/restore a event case block
     * 
     * @param eventBlock Deleted or restored block
     * @param eventCase Case that holds the block
     */
    private void updateBlockCase(EventCaseBlock eventBlock, EventCase eventCase) {
        // Handles a removed block: builds the event if the block had no row, disposes the case row
        // if the event has no cases, otherwise removes the block and relabels the rest.
        clearDraggedState();
        EventCaseBlockWidgets blockWidgets = findBlockRow(eventBlock);
        if (blockWidgets == null) {
            insertEventSorted(eventCase.getParentEvent());
        } else if (eventCase.getParentEvent().getCases().size() == 0) {
            // findCaseRow must return a row here; the dispose is called on it directly.
            findCaseRow(eventCase).dispose();
        } else {

            ((Composite) blockWidgets.headerComposite).dispose();
            // The header goes first, then the block's holders and action holders.
            removeBlockControls(eventBlock, eventCase);

            // update block names
            EventCaseBlockWidgets widgets;
            // Like addBlockControl's relabelling, except an UNCONDITIONAL block's text is cleared.
            for (EventCaseBlock caseBlock : (List<EventCaseBlock>) (List) eventCase.getBlocks()) {
                widgets = findBlockRow(caseBlock);
                if (widgets != null && widgets.conditionText != null
                        && !widgets.conditionText.isDisposed()) {
                    if (caseBlock.getBlockType().equals(BlockTypes.IF)) {
                        widgets.conditionText.setText(Messages2.getMessage("EventsComposite.133"));
                    } else if (caseBlock.getBlockType().equals(
                            BlockTypes.ELSEIF)) {
                        widgets.conditionText.setText(Messages2.getMessage("EventsComposite.134"));
                    } else if (caseBlock.getBlockType().equals(
                            BlockTypes.ELSE)) {
                        widgets.conditionText.setText(Messages2.getMessage("EventsComposite.135"));
                    } else if (caseBlock.getBlockType().equals(
                            BlockTypes.UNCONDITIONAL)) {
                        widgets.conditionText.setText("");
                    }
                    styleAsLink(widgets.conditionText);
                }
            }

            // The case's condition row is always disposed; it is rebuilt only when the last
            // remaining block has a condition.
            EventCaseHolder holder =
                    findConditionRow(eventCase);
            if (holder != null) {
                holder.disposeAll();
            }
            // The case must still have at least one block, since the last one is read by index.
            EventCaseBlock lastBlock =
                    (EventCaseBlock) eventCase.getBlocks().get(eventCase.getBlocks().size() - 1);
            // The case row may be missing; then no condition row is rebuilt.
            if (lastBlock.hasCondition()) {

                EventCaseWidgets caseWidget = findCaseRow(eventCase);
                if (caseWidget != null) {
                    addCaseContent(caseWidget.bodyComposite, eventCase);
                }
            }
        }
        cleanupDisposedRows();
        refreshEvents();

    }

    /**
     * Style a StyledText as a link.
     * 
     * @param text StyledText that will be styled
     */
    private void styleAsLink(StyledText text) {
        // A single style range covers the whole text, coloured and underlined; empty text gets a
        // zero-length range.
        StyleRange styleRange = new StyleRange();
        styleRange.foreground = ThemeResources.colorHex21C0C0;
        styleRange.start = 0;
        styleRange.length = text.getText().length();
        styleRange.underline = true;
        text.setStyleRange(styleRange);
        // No caret, not editable and no capture, with a hand cursor, so the text is clicked rather
        // than edited.
        text.setCaret(null);
        text.setEditable(false);
        text.setCapture(false);
        text.setCursor(Cursors.HAND);
    }

    /**
     * Dispose the view of the action and remove from the list and recreate with no selection
     * 
     * @param property Type of change
     * @param action Deleted or restored action
     * @param block Case block that actions belongs to
     */
    protected void refreshActionBlock(String property,
            EventAction action, EventCaseBlock block) {
        // Resets selection, drops the block's action holders, then rebuilds the actions area; a
        // missing block row means the event is built instead.
        clearDraggedState();
        // Holders go before the widgets are rebuilt, so handleActionClick cannot match stale
        // controls.
        removeActionControlsOf(action, block);
        // Looked up after the holders are removed; block rows are kept by removeActionControlsOf.
        EventCaseBlockWidgets blockWidgets = findBlockRow(block);
        if (blockWidgets == null) {
            // event should be created
            insertEventSorted(block.getParentCase().getParentEvent());
        } else {
            // The new content is built into the parent of the old actions area, so it lands in the
            // same body.
            PComposite actionsComposite =
                    (PComposite) blockWidgets.actionsArea.getParent();
            blockWidgets.actionsArea.dispose();
            blockWidgets.caseHandler.dispose();
            blockWidgets.footerComposite.dispose();
            // addBlockContent creates a new add-condition row and actions area in that body.
            addBlockContent(block, actionsComposite, blockWidgets);
            // The block's actions button follows whether any actions remain.
            if (block.getEventActions().size() == 0) {
                blockWidgets.caseHandler.setActionsEnabled(false);
            } else {
                blockWidgets.caseHandler.setActionsEnabled(true);
            }
        }

        // The new rows are sized to the parent's current width.
        applyWidthHint(getParent().getBounds().width);
        refreshEvents();

        cleanupDisposedRows();

        // When the action still has a holder, every other action is deselected without the block
        // filter.
        if (action != null) {
            // The holder is found by equals in the rebuilt registry.
            ActionWidgets widgets = findActionControl(action);
            if (widgets != null) {
                // change action selected state
                deselectOthers(widgets, false);
            }
        }
        refreshEvents();

    }

    /**
     * Notify that two actions on the same block have changed place
     * 
     * @param oldValue This value have an action or block depending on the type of change
     * @param newValue This value have an action or block depending on the type of change
     */
    private void swapActions(Object oldValue, Object newValue) {
        // One of the values is the previous EventType and the other the action; the action's event
        // is reached through live links, falling back to restore links when a link is null.
        EventType prevEventType = null;
        EventType eventType = null;
        EventAction action = null;
        Event restoreParentEvent = null;
        // Only this ordering, EventType as old value, sets action, so only it leads to
        // reselection.
        if (oldValue instanceof EventType) {
            prevEventType = (EventType) oldValue;
            EventCaseBlock block;
            // Each level prefers the live parent and falls back to the restore parent.
            if (((EventAction) newValue).getParentCaseBlock() != null) {
                block = ((EventAction) newValue).getParentCaseBlock();
            } else {
                block = ((EventAction) newValue).getRestoreParentCaseBlock();
            }

            EventCase eventCase;
            if (block.getParentCase() != null) {
                eventCase = block.getParentCase();
            } else {
                eventCase = block.getRestoreParentCase();
            }

            if (eventCase.getParentEvent() != null) {
                restoreParentEvent = eventCase.getParentEvent();
            } else {
                restoreParentEvent = eventCase.getRestoreParentEvent();
            }
            eventType = restoreParentEvent.getType();
            // The action kept here is reselected after any rebuild.
            action = (EventAction) newValue;
        } else if (newValue instanceof EventType) {
            prevEventType = (EventType) newValue;
            EventCaseBlock block;
            if (((EventAction) oldValue).getParentCaseBlock() != null) {
                block = ((EventAction) oldValue).getParentCaseBlock();
            } else {
                block = ((EventAction) oldValue).getRestoreParentCaseBlock();
            }

            EventCase eventCase;
            if (block.getParentCase() != null) {
                eventCase = block.getParentCase();
            } else {
                eventCase = block.getRestoreParentCase();
            }

            if (eventCase.getParentEvent() != null) {
                restoreParentEvent = eventCase.getParentEvent();
            } else {
                restoreParentEvent = eventCase.getRestoreParentEvent();
            }
            eventType = restoreParentEvent.getType();
        }

        // refresh the whole look when the event type changed
        if (prevEventType != null && !prevEventType.equals(eventType)) {
            // When the event type differs from the previous one the whole look is rebuilt.
            clearCaseRowsState();
            showLook(restoreParentEvent.getModel().getItem());
        }

        // Rows are resized and laid out again after the swap.
        applyWidthHint(getParent().getBounds().width);
        refreshEvents();

        // The action's holder is found by identity, not equals, and selected with one click.
        if (action != null) {
            for (ActionWidgets actionWidget : actionControls) {
                // The first matching holder wins.
                if (actionWidget.action == newValue) {

                    // do selection
                    if (detailed) {
                        // Both calls are the same; compact mode only casts the control.
                        handleActionClick(actionWidget.control, action, 1, false);
                    } else {
                        handleActionClick((Composite) actionWidget.control, action, 1, false);
                    }
                    break;

                }
            }
            // Scrolls to the event both when an action was reselected and when not.
            scrollTo(getEventOffset(restoreParentEvent));
            return;
        }
        scrollTo(getEventOffset(restoreParentEvent));
    }

    /**
     * Method called when have to delete the visual Case elements
     * 
     * @param eventCase Event case whose controls are removed
     * @param newValueEvent Event that held the case
     */
    private void removeCaseControls(EventCase eventCase, Event newValueEvent) {
        // Search for event controls

        List<WidgetGroup> collectionCopy =
                new ArrayList<WidgetGroup>();
        // Copies of each list are iterated because entries are removed inside the loops.
        collectionCopy.addAll(eventControls);

        // Groups matching the case's current or restore parent event are checked.
        for (WidgetGroup group : collectionCopy) {
            // Groups are compared with equals against both parents.
            if ((group.event.equals(eventCase.getParentEvent()))
                    || group.event.equals(eventCase.getRestoreParentEvent())) {
                // An event left with no cases loses its group entirely; otherwise the group is
                // only dropped from the list when one of its widgets is disposed, without
                // disposing the rest.
                if (eventCase.getRestoreParentEvent() != null
                        && eventCase.getRestoreParentEvent().getCases().size() == 0) {
                    eventControls.remove(group);
                    group.disposeAll();
                    group = null;
                } else {
                    // Such a group is removed without further disposal.
                    if (group.hasDisposedWidget()) {
                        eventControls.remove(group);
                        group = null;
                    }
                }
            }
        }

        // Search for case rows

        List<EventCaseWidgets> collectionCopy2 =
                new ArrayList<EventCaseWidgets>();
        // Case rows, then condition rows, matched with equals, are removed and disposed.
        collectionCopy2.addAll(caseRows);
        for (EventCaseWidgets caseWidget : collectionCopy2) {
            // Every matching row is removed, so duplicates for one case are all cleared.
            if (caseWidget.eventCase.equals(eventCase)) {
                caseRows.remove(caseWidget);
                caseWidget.dispose();
                caseWidget = null;
            }
        }

        // find and dispose condition row

        List<EventCaseHolder> collectionCopy3 =
                new ArrayList<EventCaseHolder>();
        // Condition rows of the case are disposed completely.
        collectionCopy3.addAll(conditionRows);
        for (EventCaseHolder holder : collectionCopy3) {
            if (holder.eventCase.equals(eventCase)) {
                conditionRows.remove(holder);
                holder.disposeAll();
                holder = null;
            }
        }

        // Position rows are pruned only when disposed or null, whatever case they belong to.
        List<PaletteCompositeHolder> collectionCopy4 =
                new ArrayList<PaletteCompositeHolder>();
        collectionCopy4.addAll(positionRows);
        for (PaletteCompositeHolder compositeHolder : collectionCopy4) {
            // Disposed or null holders are removed and their composite disposed.
            if (compositeHolder.isDisposedOrNull()) {
                positionRows.remove(compositeHolder);
                compositeHolder.disposeComposite();
                compositeHolder = null;
            }
        }

        // Each of the case's blocks then loses its block and action holders.
        for (EventCaseBlock block : (List<EventCaseBlock>) (List) eventCase.getBlocks()) {
            removeBlockControls(block, eventCase);
        }

    }

    /**
     * Remove case block widgets from case container
     * 
     * @param block Event case block
     * @param eventCase Event case
     */
    private void removeBlockControls(EventCaseBlock block,
            EventCase eventCase) {

        // remove all disposed block row widgets

        List<EventCaseBlockWidgets> collectionCopy =
                new ArrayList<EventCaseBlockWidgets>();
        // Block rows for the block are removed and disposed; null blocks are skipped.
        collectionCopy.addAll(blockRows);
        for (EventCaseBlockWidgets blockWidgets : collectionCopy) {
            // Null blocks are skipped so equals is called only on a real block.
            if (blockWidgets.caseBlock != null
                    && blockWidgets.caseBlock.equals(block)) {
                blockRows.remove(blockWidgets);
                blockWidgets.dispose();
                blockWidgets = null;
            }
        }

        // The first argument is unused by removeActionControlsOf; all the block's actions are
        // dropped.
        removeActionControlsOf(null, block);
        cleanupDisposedRows();
    }

    /**
     * Remove a block child actions container
     * 
     * @param value Source value
     * @param caseBlock Event block
     */
    protected void removeActionControlsOf(Object value, EventCaseBlock caseBlock) {

        // remove all disposed rows

        List<ActionWidgets> collectionCopy =
                new ArrayList<ActionWidgets>();
        // An action belongs to the block through its live parent block or, once removed, through
        // its restore parent block; either match drops the holder.
        collectionCopy.addAll(actionControls);
        for (ActionWidgets actionWidget : collectionCopy) {

            // The live link is checked first; the restore link only when that does not match.
            if (actionWidget.action.getParentCaseBlock() != null
                    && actionWidget.action.getParentCaseBlock().equals(
                            caseBlock)) {
                actionControls.get(actionControls.indexOf(actionWidget)).dispose();
                actionControls.remove(actionWidget);
                actionWidget.dispose();
                actionWidget = null;
            } else if (actionWidget.action.getRestoreParentCaseBlock() != null
                    && actionWidget.action.getRestoreParentCaseBlock().equals(
                            caseBlock)) {
                actionControls.get(actionControls.indexOf(actionWidget)).dispose();
                actionControls.remove(actionWidget);
                actionWidget.dispose();
                actionWidget = null;
            }
        }
    }

    /**
     * Remove all disposed rows.
     */
    protected void cleanupDisposedRows() {
        // remove all disposed rows

        List<ActionWidgets> actionWidgetsCopy =
                new ArrayList<>();
        // Each list is copied and every holder with a disposed widget has the rest of its widgets
        // disposed and is removed; indexOf finds the first equal entry.
        actionWidgetsCopy.addAll(actionControls);
        for (ActionWidgets widgets : actionWidgetsCopy) {
            // Action holders with any disposed widget are dropped.
            if (widgets.isDisposed()) {
                // get(indexOf(x)) returns the first equal entry, which is disposed before removal.
                actionControls.get(actionControls.indexOf(widgets)).dispose();
                actionControls.remove(widgets);
            }
        }

        List<CaseBlockWidgets> caseBlock =
                new ArrayList<>();
        caseBlock.addAll(caseControls);
        for (CaseBlockWidgets blockWidgets : caseBlock) {
            if (blockWidgets.isControlDisposed()) {
                caseControls.get(caseControls.indexOf(blockWidgets)).dispose();
                caseControls.remove(blockWidgets);
            }
        }

        List<WidgetGroup> collectionCopy =
                new ArrayList<WidgetGroup>();

        // Event groups with any disposed widget have the rest disposed too.
        collectionCopy.addAll(eventControls);
        for (WidgetGroup group : collectionCopy) {
            if (group.hasDisposedWidget()) {
                eventControls.get(eventControls.indexOf(group)).disposeAll();
                eventControls.remove(group);
            }
        }

        // Case rows, block rows, condition rows and position rows follow the same pattern.
        List<EventCaseWidgets> collectionCopy2 =
                new ArrayList<EventCaseWidgets>();
        collectionCopy2.addAll(caseRows);
        for (EventCaseWidgets caseWidget : collectionCopy2) {
            if (caseWidget.isAnyDisposed()) {
                caseRows.get(caseRows.indexOf(caseWidget)).dispose();
                caseRows.remove(caseWidget);
            }
        }

        List<EventCaseBlockWidgets> collectionCopy3 =
                new ArrayList<EventCaseBlockWidgets>();
        collectionCopy3.addAll(blockRows);
        for (EventCaseBlockWidgets blockWidget : collectionCopy3) {
            if (blockWidget.isAnyDisposed()) {
                blockRows.get(blockRows.indexOf(blockWidget)).dispose();
                blockRows.remove(blockWidget);
            }
        }

        List<EventCaseHolder> collectionCopy4 =
                new ArrayList<EventCaseHolder>();
        collectionCopy4.addAll(conditionRows);
        for (EventCaseHolder holder : collectionCopy4) {
            if (holder.isDisposedOrNull()) {
                conditionRows.get(conditionRows.indexOf(holder)).disposeAll();
                conditionRows.remove(holder);
            }
        }

        // Position holders that are disposed or null have their composite disposed and are
        // dropped.
        List<PaletteCompositeHolder> collectionCopy5 =
                new ArrayList<PaletteCompositeHolder>();
        collectionCopy5.addAll(positionRows);
        for (PaletteCompositeHolder holder : collectionCopy5) {
            if (holder.isDisposedOrNull()) {
                positionRows.get(positionRows.indexOf(holder)).disposeComposite();
                positionRows.remove(holder);
            }
        }

    }

    /**
     * Refresh an action block and update tool items states.
     * 
     * @param changeType Type of change
     * @param oldValue Old value
     * @param newValue New value
     */
    private void refreshModifiedAction(String changeType,
            EventAction oldValue, EventAction newValue) {
        // The old action is passed as the action to deselect others around; the block is the new
        // action's current block.
        refreshActionBlock(changeType, oldValue,
                newValue.getParentCaseBlock());

        // Width and layout are applied again after the rebuild.
        applyWidthHint(getParent().getBounds().width);
        refreshEvents();

        // Except for execution-type changes, the new action is reselected by identity; its rebuilt
        // holder starts inactive, so one click selects it.
        if (!changeType.equals("p_action_executionType")) {
            for (ActionWidgets widgets : actionControls) {
                // Identity comparison ties the selection to the exact new action instance.
                if (widgets.action == newValue) {
                    // change action selected state
                    if (detailed) {
                        handleActionClick(widgets.control, newValue, 1, false);
                    } else {
                        handleActionClick((Composite) widgets.control, newValue, 1, false);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Rebuild the block header after its condition was removed.
     * 
     * @param value Removed condition
     * @param block Event case block
     */
    protected void rebuildConditionBlock(AbstractExpressionItem value,
            EventCaseBlock block) {
        // Resets selection, then rebuilds the block header without the removed condition; a
        // missing block row means the event is built instead.
        clearDraggedState();
        EventCaseBlockWidgets blockWidgets = findBlockRow(block);
        // A block with no row means the event is not shown yet.
        if (blockWidgets == null) {
            // event should be created
            insertEventSorted(block.getParentCase().getParentEvent());
        } else {
            // The header composite is kept and refilled.
            PComposite headerComposite = blockWidgets.headerComposite;
            // Title and body are disposed first; clearBlockWidgets then disposes the remaining
            // parts and nulls all five fields, and disposing an already disposed SWT widget does
            // nothing.
            blockWidgets.titleComposite.dispose();
            blockWidgets.bodyComposite.dispose();
            // The nulled fields let addBlockHeader set fresh parts on the same holder.
            clearBlockWidgets(blockWidgets);
            // The case's condition row is disposed and not rebuilt here.
            EventCaseHolder caseHolder =
                    findConditionRow(block.getParentCase());
            if (caseHolder != null) {
                caseHolder.composite.dispose();
            }
            // The new header is appended at the end of the header composite.
            addBlockHeader(headerComposite, block, blockWidgets);
            // The newly added last child is moved to the first position and the header laid out
            // again.
            Control[] children = headerComposite.getChildren();
            Control control = children[children.length - 1];
            // Moving above null puts it first among its siblings.
            control.moveAbove(null);
            headerComposite.layout(true, true);
        }

        cleanupDisposedRows();
        refreshEvents();
    }

    /**
     * Create again the block condition GUI
     * 
     * @param oldValue This value have the old index
     * @param newValue This value have the new index.
     */
    protected abstract void moveExpressionItem(AbstractExpressionItem oldValue,
            AbstractExpressionItem newValue);

    /**
     * Disposes all the widgets of the case block.
     * 
     * @param eventCaseBlock Event case block
     */
    protected void disposeBlockWidgets(EventCaseBlockWidgets eventCaseBlock) {
        // titleComposite is disposed without a null check, so it must be set; the other parts may
        // be null.
        eventCaseBlock.titleComposite.dispose();
        // Each nullable part is disposed only when present; fields keep their references.
        if (eventCaseBlock.conditionText != null) {
            eventCaseBlock.conditionText.dispose();
        }
        if (eventCaseBlock.bodyComposite != null) {
            eventCaseBlock.bodyComposite.dispose();
        }
        if (eventCaseBlock.actionsView != null) {
            eventCaseBlock.actionsView.dispose();
        }
    }

    /**
     * Refresh the header of the given case.
     * 
     * @param eventCase Event case
     */
    private void updateCaseDescription(EventCase eventCase) {
        // Resets selection, then updates the header text and the extra key, drop or variable
        // control of the case row.
        clearDraggedState();
        // No row means the event is not shown, so it is inserted instead.
        EventCaseWidgets widgets = findCaseRow(eventCase);
        if (widgets == null) {
            // event should be created
            insertEventSorted(eventCase.getParentEvent());
        } else {
            // Relies on createCaseHeader: child 0 of addComposite is the description label.
            Composite addComposite = widgets.addComposite;
            ((Label) addComposite.getChildren()[0]).setText(eventCase.getDescription());
            // Child 0 of footerComposite is the header label composite built by createCaseHeader.
            Composite expressionComposite =
                    (Composite) widgets.footerComposite.getChildren()[0];
            // The extra control is its last child, which openDescriptionEditor keeps true by
            // moving the editor to first place.
            int index = expressionComposite.getChildren().length - 1;
            // The cast follows the case's class, matching the control createCaseHeader added for
            // it.
            if (eventCase instanceof KeyPressedEventCase) {
                ((KeyPressedSmallComposite) expressionComposite.getChildren()[index]).setValue(((KeyPressedEventCase) eventCase).getFullCharacter());
            } else if (eventCase instanceof DropEventCase) {
                ((DropTargetSmallComposite) expressionComposite.getChildren()[index]).setLook(((DropEventCase) eventCase).getDropTarget());
            } else if (eventCase instanceof VariableCase) {
                ((VariableTargetComposite2) expressionComposite.getChildren()[index]).setVariable((Variable) ((VariableCase) eventCase).getVariable());
            }
        }

        cleanupDisposedRows();
        layout();
    }

    /**
     * Method called when have to update the content of the event
     * 
     * @param event Event whose cases changed
     * @param property Type of change
     */
    protected void refreshEventCases(Event event, String property) {
        // Resets selection, then tears down or restores the event's group; a missing group means
        // the event is built instead.
        clearDraggedState();
        WidgetGroup group = findEventGroup(event);
        // No group means the event is not shown yet.
        if (group == null) {
            // event should be created
            insertEventSorted(event);
        } else {
            {
                // The footer panel is disposed in both branches.
                Composite footerComposite = group.footerPanel;
                // The removed cases no longer belong to the event, so their rows are found through
                // restore parents.
                if (property.equals("removeAllCases")) {

                    // remove deleted case instances
                    List<EventCaseWidgets> caseWidgetsList =
                            new ArrayList<EventCaseWidgets>();
                    // Rows are collected first, since removeCaseControls changes caseRows.
                    for (EventCaseWidgets holder : caseRows) {
                        if (holder.eventCase.getRestoreParentEvent() != null
                                && holder.eventCase.getRestoreParentEvent().equals(
                                        group.event)) {
                            caseWidgetsList.add(holder);
                        }
                    }

                    // Each collected case's holders are removed with the event passed along.
                    for (EventCaseWidgets caseWidgets : caseWidgetsList) {
                        removeCaseControls(caseWidgets.eventCase, event);
                    }

                    // Footer then group are disposed once all case holders are gone.
                    footerComposite.dispose();
                    group.disposeAll();
                } else if (property.equals("restoreAllCases")) {
                    // remove add control and add the cases
                    footerComposite.dispose();
                    // Pruning before addEvent clears holders whose widgets went with the footer.
                    cleanupDisposedRows();

                    // addEvent builds the event's rows again from the model.
                    addEvent(event);
                }
            }
        }

        // Disposed holders are pruned and arrows refreshed after either branch.
        cleanupDisposedRows();
        updateBlockArrows();
        refreshEvents();
    }

    /**
     * Method called when have to update all cases elements
     * 
     * @param eventCase Event case
     */
    protected void moveCaseRows(EventCase eventCase) {
        // Resets selection, then repositions the changed case and rebuilds the row before it.
        clearDraggedState();
        WidgetGroup group = findEventGroup(eventCase.getParentEvent());
        // No group means the event is not shown, so it is inserted instead.
        if (group == null) {
            // event should be created
            insertEventSorted(eventCase.getParentEvent());
        } else {
            // Holds the case before the changed one, whose row is rebuilt too.
            EventCase caseToUpdate = null;
            Composite prevCaseWidgets = null;
            // Index of the changed case inside its event.
            int newIndex = eventCase.getPositionIntoEvent();
            // From index 2 on, the row two positions earlier is the anchor and is not rebuilt;
            // findCaseRow must find it.
            if (newIndex > 1) {
                caseToUpdate =
                        eventCase.getParentEvent().getCases().get(
                                newIndex - 2);
                prevCaseWidgets = findCaseRow(caseToUpdate).actionComposite;
            }
            // From index 1 on, the case just before is rebuilt as well; for index 3 the anchor is
            // case 1 and cases 2 and 3 are rebuilt.
            if (newIndex > 0) {
                caseToUpdate =
                        eventCase.getParentEvent().getCases().get(
                                newIndex - 1);
                removeCaseControls(caseToUpdate, null);
            }
            // The changed case's holders are removed and its row rebuilt at the end of the panel.
            removeCaseControls(eventCase, null);
            addCase(eventCase, group.panel);
            EventCaseWidgets eventCaseWidgets = findCaseRow(eventCase);
            Composite control = eventCaseWidgets.actionComposite;
            // Without an anchor the row goes to the top; otherwise it goes below the anchor.
            if (prevCaseWidgets == null) {
                control.moveAbove(null);
            } else {
                control.moveBelow(prevCaseWidgets);
            }
            // The previous case is placed after, at the same spot, so it ends above the changed
            // case: index 1 gives cases 0 then 1 at the top.
            if (caseToUpdate != null) {
                addCase(caseToUpdate, group.panel);
                eventCaseWidgets = findCaseRow(caseToUpdate);
                control = eventCaseWidgets.actionComposite;
                if (prevCaseWidgets == null) {
                    control.moveAbove(null);
                } else {
                    control.moveBelow(prevCaseWidgets);
                }
            }
            // Pruning, arrows and layout follow the moves.
            cleanupDisposedRows();
            updateBlockArrows();
            refreshEvents();
        }
    }

    /**
     * Restores selection state in tool buttons and rows.
     */
    protected void clearCaseRowsState() {
        // remove previous selection
        if (!selectedActions.isEmpty()) {
            // Like clearSelectionState but disables only copy and delete all and keeps the
            // controls, since callers rebuild with showLook right after.
            for (EventAction action : selectedActions) {
                notifyActionChanged(action);
            }
            if (selectedLook != null) {
                selectedLook.firePropertyChange(EVENT_TARGET_SELECTED, null, null);
            }
        }
        // Selection is emptied after the notifications are sent.
        clearSelectedActions();

        // update buttons
        if (copyButton != null) {
            // Paste, select and options keep their state; showLook is expected to set them again.
            copyButton.setEnabled(false);
            deleteAllButton.setEnabled(false);
        }
    }

    /**
     * This method insert a new event in the treeComposite of the site.
     * 
     * @param event Event to insert
     */
    protected abstract void insertEventSorted(Event event);

    /**
     * Returns the index of the composite child under the master parent.
     * 
     * @param headerComposite Child composite
     * @return child index
     */
    private int indexOfControl(Composite headerComposite) {
        // Returns the control's index among its parent's children, or -1 when it is not found.
        int i = 0;
        for (Control control : headerComposite.getParent().getChildren()) {
            if (control.equals(headerComposite)) {
                return i;
            }
            i++;
        }
        // Only reached when no child equals the control.
        return -1;
    }

    /**
     * Disposes all case block widgets.
     * 
     * @param blockWidgets Event case block GUI controls container
     */
    protected void clearBlockWidgets(EventCaseBlockWidgets blockWidgets) {
        // Each part is disposed and its field nulled, so later null checks see the part as gone.
        if (blockWidgets.bodyComposite != null) {
            blockWidgets.bodyComposite.dispose();
            blockWidgets.bodyComposite = null;
        }
        if (blockWidgets.titleComposite != null) {
            blockWidgets.titleComposite.dispose();
            blockWidgets.titleComposite = null;
        }
        if (blockWidgets.conditionText != null) {
            blockWidgets.conditionText.dispose();
            blockWidgets.conditionText = null;
        }
        if (blockWidgets.actionsView != null) {
            blockWidgets.actionsView.dispose();
            blockWidgets.actionsView = null;
        }
        if (blockWidgets.blockHandler != null) {
            blockWidgets.blockHandler.dispose();
            blockWidgets.blockHandler = null;
        }

    }

    /**
     * Disposes block parts composites and their handler.
     * 
     * @param blockWidgets Event case block GUI controls container
     */
    private void disposeBlockParts(EventCaseBlockWidgets blockWidgets) {
        // Disposes the actions area, the footer and the case handler, nulling each field.
        if (blockWidgets.actionsArea != null) {
            blockWidgets.actionsArea.dispose();
            blockWidgets.actionsArea = null;
        }
        if (blockWidgets.footerComposite != null) {
            blockWidgets.footerComposite.dispose();
            blockWidgets.footerComposite = null;
        }
        if (blockWidgets.caseHandler != null) {
            blockWidgets.caseHandler.dispose();
            blockWidgets.caseHandler = null;
        }
    }

    /**
     * Sets widgets to normal state.
     */
    protected void clearDraggedState() {
        // Every action of every shown event's cases is notified, whether or not it was selected.
        for (WidgetGroup group : eventControls) {
            // set action to default state
            for (EventCase eventCase : (List<EventCase>) (List) group.event.getCases()) {
                for (EventCaseBlock block : (List<EventCaseBlock>) (List) eventCase.getBlocks()) {
                    for (EventAction action : (Vector<EventAction>) (Vector) block.getEventActions()) {
                        notifyActionChanged(action);
                    }
                }
            }
        }

        // The look gets a single reset notification.
        if (selectedLook != null) {
            selectedLook.firePropertyChange(EVENT_TARGET_SELECTED, null, null);
        }

        // Edit, delete and move are disabled on every block; the actions flag keeps its value.
        for (EventCaseBlockWidgets blockWidget : blockRows) {
            blockWidget.caseHandler.setEditEnabled(false);
            blockWidget.caseHandler.setDeleteEnabled(false);
            blockWidget.caseHandler.setMoveLeftEnabled(false);
            blockWidget.caseHandler.setMoveRightEnabled(false);
        }
        // Backgrounds are reset before the selection list is emptied.
        resetControlBackgrounds();
        // After this no action is selected or highlighted.
        selectedActions.clear();
    }

    /**
     * Returns the block composite matching with the parameter.
     * 
     * @param caseBlock Event case block
     * @return Block's group container
     */
    protected EventCaseBlockWidgets findBlockRow(EventCaseBlock caseBlock) {
        // Linear search with equals; the first match is returned, null when none.
        for (EventCaseBlockWidgets blockWidgets : blockRows) {
            if (blockWidgets.caseBlock.equals(caseBlock)) {
                return blockWidgets;
            }
        }

        return null;
    }

    /**
     * Returns the case composite matching with the parameter.
     * 
     * @param eventCase Event case
     * @return Case's group container
     */
    protected EventCaseWidgets findCaseRow(EventCase eventCase) {
        // Linear search with equals on the case; the first row wins.
        for (EventCaseWidgets eventCaseWidgets : caseRows) {
            if (eventCaseWidgets.eventCase.equals(eventCase)) {
                return eventCaseWidgets;
            }
        }

        return null;
    }

    /**
     * Return the group widget created for an event.
     * 
     * @param eventItem Event
     * @return Event group widget
     */
    protected WidgetGroup findEventGroup(Event eventItem) {
        // Linear search with equals on the event; null means the event has no widgets.
        for (WidgetGroup holder : eventControls) {
            if (holder.event.equals(eventItem)) {
                return holder;
            }
        }
        return null;
    }

    /**
     * Return the condition row created for a case.
     * 
     * @param eventCase Event case
     * @return Condition row holder
     */
    protected EventCaseHolder findConditionRow(EventCase eventCase) {
        // Linear search with equals on the case; null when the case has no condition row.
        for (EventCaseHolder conditionRow : conditionRows) {
            if (conditionRow.eventCase.equals(eventCase)) {
                return conditionRow;
            }
        }
        return null;
    }

    /**
     * Return widget holder for given action.
     * 
     * @param action Event action
     * @return Action widget holder
     */
    protected ActionWidgets findActionControl(EventAction action) {
        // Same search as findActionWidgets: first holder whose action equals the given one.
        for (ActionWidgets actionWidget : actionControls) {
            if (actionWidget.action.equals(action)) {
                return actionWidget;
            }
        }
        return null;
    }

    /**
     * Removes composite child
     * 
     * @param parent Parent composite
     */
    private void disposeChildren(Composite parent) {
        // Disposes the children only; the parent stays for reuse.
        for (Control control : parent.getChildren()) {
            control.dispose();
        }
    }

    /**
     * Highlights an action's control and adds the action to the selection.
     */
    static void selectEventAction(AbstractEventsComposite composite, Control sender, EventAction action) {
        // Package access to the private highlight step; it also adds the action to selectedActions
        // and notifies the item and the look.
        composite.selectActionControl(sender, action);
    }

    /**
     * Commits the case description typed in the editor and closes the editor.
     */
    static void applyCaseEditor(AbstractEventsComposite composite, EventCaseWidgets caseWidgets,
            EventCase eventCase, PComposite titleComposite, PText text) {
        // Runs the description action, closes the editor and calls refreshEvents.
        composite.commitDescription(caseWidgets, eventCase, titleComposite, text);
    }

    /**
     * Closes the case description editor without changing the description.
     */
    static void resetCaseEditor(AbstractEventsComposite composite, EventCaseWidgets caseWidgets,
            EventCase eventCase, PComposite titleComposite) {
        // The description stays unchanged; only the editor is closed and disposed.
        composite.closeEditor(caseWidgets, eventCase, titleComposite);
    }

    /**
     * Opens the description editor of a case row in place of its description and records the row
     * as the one being edited.
     */
    static void editCaseDescription(AbstractEventsComposite composite, EventCase eventCase,
            EventCaseWidgets caseWidgets) {
        // Order matters: the editor must exist before setCaseEditing reads its layout data, and
        // the layout after records the row so the editor gets a size.
        composite.openDescriptionEditor(eventCase, caseWidgets);
        composite.setCaseEditing(caseWidgets, eventCase, true);
        // Recorded so getCaseWidgets can return this row while its editor is open.
        composite.draggedCaseRow = caseWidgets;
        caseWidgets.headerLabelComposite.layout(true, true);
    }

    /**
     * The row of the given case, added to its event's group first when the case has none yet.
     */
    EventCaseWidgets createCaseWidgets(EventCase eventCase) {
        // A row missing for the case is built through addCaseToEvent, which also resets selection
        // and highlighting.
        if (findCaseRow(eventCase) == null) {
            addCaseToEvent(null, eventCase);
        }
        // Still null when the case's event had no group, since addCaseToEvent then only builds the
        // event.
        return findCaseRow(eventCase);
    }

    /**
     * Opens the description editor of the case in its row.
     */
    static void bindCase(AbstractEventsComposite composite, EventCase eventCase,
            EventCaseWidgets caseWidgets) {
        // Builds the editor only; the caller still has to show it with attachCase.
        composite.openDescriptionEditor(eventCase, caseWidgets);
    }

    /**
     * Shows the row's description editor in place of its description, or the description again.
     */
    void attachCase(EventCaseWidgets caseWidgets, EventCase eventCase, boolean editing) {
        // The case argument is passed on to setCaseEditing.
        setCaseEditing(caseWidgets, eventCase, editing);
    }

    /**
     * Records the row as the one whose description editor is open and lays it out.
     */
    static void bindCaseWidgets(AbstractEventsComposite composite, EventCaseWidgets caseWidgets) {
        // Records the row and lays out its header, without creating or showing the editor.
        composite.draggedCaseRow = caseWidgets;
        caseWidgets.headerLabelComposite.layout(true, true);
    }

    /**
     * The case row whose description editor is open, cleared when the editor closes.
     */
    static EventCaseWidgets getCaseWidgets(AbstractEventsComposite composite) {
        // Null when no description editor is open.
        return composite.draggedCaseRow;
    }

    /**
     * Builds the panel on its editor's viewer, as the constructor does when the viewer already
     * exists; nothing happens before the viewer exists or once the panel is built.
     */
    static void initializeOnViewer(AbstractEventsComposite composite) {
        // Same steps as the constructor's immediate build; repeated calls do nothing once
        // initialized is true.
        if (!composite.initialized && composite.editor.getGraphicalViewer() != null) {
            composite.graphicalViewer = composite.editor.getGraphicalViewer();
            composite.initLayout();
            composite.initialized = true;
        }
    }

    /**
     * The event-firing parts of a selection, resolved as refreshSelection resolves the viewer's
     * selection.
     */
    static List resolveSelection(AbstractEventsComposite composite, List<EditPart> parts) {
        // The result keeps the order of the resolved parts and contains only GraphicalLook models
        // that fire events.
        return composite.filterEventFirers(EditPartGroupUtils.resolveSelection(parts));
    }

    /**
     * Whether the look's component can have events of the given type.
     */
    static boolean isEventTypeAvailable(AbstractEventsComposite composite, EventType type, GraphicalLook look) {
        // Package access to hasEvent, including its canvas and simulation device rules.
        return composite.hasEvent(type, look);
    }

    /**
     * Whether the teamwork context holds cases or events whose cases can be pasted.
     */
    static boolean canPasteCases(AbstractEventsComposite composite) {
        // Cases can be pasted when the context holds cases or whole events.
        return composite.hasCaseSelected() || composite.hasEventSelected();
    }

    /**
     * Whether the teamwork context holds event actions to paste into a block.
     */
    static boolean isPasteAvailable(AbstractEventsComposite composite) {
        // Only actions in the teamwork context make a block paste available.
        return composite.hasActionSelected();
    }

    /**
     * The clone action of the shown look that a paste can run (null when none is held).
     */
    static LookCloneAction getLookCloneAction(AbstractEventsComposite composite) {
        // Also read by updateButtonStates: a non-null value enables paste.
        return composite.eventDragListener;
    }

    /**
     * Setting this changes paste availability only at the next updateButtonStates.
     */
    static void setLookCloneAction(AbstractEventsComposite composite, LookCloneAction action) {
        composite.eventDragListener = action;
    }

    /**
     * Exposes previousLook to package classes.
     */
    static AbstractModel getPreviousLook(AbstractEventsComposite composite) {
        return composite.previousLook;
    }

    /**
     * Package classes set the clone editing flag through this.
     */
    static void setEditingMode(AbstractEventsComposite composite, boolean editing) {
        composite.editingMode = editing;
    }

    /**
     * Shows or hides the page body of every event row for the expanded state the expand toggle is
     * about to set (the opposite of the current one).
     */
    static void refreshEventsOf(AbstractEventsComposite composite) {
        // The expanded field itself is not changed here; only the page bodies get its opposite.
        for (WidgetGroup group : composite.eventControls) {
            if (group.pageBody != null) {
                group.pageBody.setExpanded(!composite.expanded);
            }
        }
    }

    /**
     * Returns <code>true</code> if the teamwork context has an event selected.
     * 
     * @return <code>true</code> if the copy_over context has an event selected
     */
    private boolean hasEventSelected() {
        // True on the first Event found; an empty context gives false.
        for (Object object : teamworkContext.items) {
            if (object instanceof Event) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns <code>true</code> if the teamwork context has a case selected.
     * 
     * @return <code>true</code> if the copy_over context has a case selected
     */
    private boolean hasCaseSelected() {
        // True on the first EventCase found; an empty context gives false.
        for (Object object : teamworkContext.items) {
            if (object instanceof EventCase) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns <code>true</code> if the teamwork context has a condition selected.
     * 
     * @return <code>true</code> if the copy_over context has a condition selected
     */
    private boolean hasConditionSelected() {
        // True on the first AbstractExpressionItem found; an empty context gives false.
        for (Object object : teamworkContext.items) {
            if (object instanceof AbstractExpressionItem) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns <code>true</code> if the teamwork context has event actions selected.
     * 
     * @return <code>true</code> if the copy_over context has any event action selected
     */
    private boolean hasActionSelected() {
        // True on the first EventAction found; an empty context gives false.
        for (Object object : teamworkContext.items) {
            if (object instanceof EventAction) {
                return true;
            }
        }
        return false;
    }

    /**
     * Enable or disable the paste event button.
     * 
     * @param enablePaste Enable state
     */
    private void setPasteEnabled(boolean enablePaste) {
        // The paste button must have been created by createToolbar.
        pasteButton.setEnabled(enablePaste);
    }

    /**
     * Null when no look is shown.
     */
    public GraphicalLook getLook() {
        // selectedLook is stored as AbstractModel and cast back.
        return (GraphicalLook) selectedLook;
    }

    /**
     * Returns a raw List of edit parts.
     */
    private List filterEventFirers(List<EditPart> selectedList) {
        // Keeps selection order; models that are not a GraphicalLook are dropped.
        List<EditPart> result = new ArrayList<EditPart>();

        // Each part is checked once, so duplicates in the input stay duplicated.
        for (EditPart activeEditPart : selectedList) {
            if (activeEditPart.getModel() instanceof GraphicalLook) {
                if (((GraphicalLook) activeEditPart.getModel()).isEventFirer()) {
                    result.add(activeEditPart);
                }
            }
        }
        return result;
    }

    /**
     * Refresh Brush Events
     * 
     * @param evt Change event
     */
    public void refreshBrushEvents(PropertyChangeEvent evt) {
        // Looks up the brush events action by its id; the given event is not used.
        ISelectionChangedListener action =
                (ISelectionChangedListener) editor.getActionRegistry().getAction(
                        "com.synezo.evc.igu.actions.events.BrushEvents");
        // When registered as a selection listener, it is asked to reevaluate with a null event.
        if (action != null) {
            action.selectionChanged(null);
        }
    }

    /**
     * The project captured at construction.
     */
    public EVCProjectModel getProjectModel() {
        return projectModel;
    }

    /**
     * Offsets passed to scrollTo; the move case branch of propertyChange compares them with
     * getSize().x, the composite's width.
     */
    protected abstract int getEventOffset(Event event);

    /**
     * Offset of a case row, used after case additions, removals and moves.
     */
    protected abstract int getCaseOffset(EventCase eventCase);

    /**
     * Offset of a block row, used after block, action and condition changes.
     */
    protected abstract int getBlockOffset(EventCaseBlock block);

    /**
     * Offset of an action, used after actions are added or modified.
     */
    protected abstract int getActionOffset(EventAction action);

    /**
     * Scrolls the content to the given offset; propertyChange passes 0 to return to the start.
     */
    protected abstract void scrollTo(int x);

    /**
     * Read before a case move rebuild and used as the position to return to.
     */
    protected abstract int getFirstCaseRowHeight();

    /**
     * Called after each change that adds or removes actions, blocks or cases of the event.
     */
    protected abstract void updateEventCount(Event event);

    /**
     * Read after the case move rebuild to decide where to scroll.
     */
    protected abstract int getLastCaseRowHeight();

    /** The case being edited as a clone (EditCloneSelectionListener). */
    final CaseEditState editState = new CaseEditState();

    /** Replaces the selected event actions (none when null): a new look selection drops them. */
    static void setSelectedWidgets(AbstractEventsComposite c, List<EventAction> actions) {
        // The list is cleared and refilled; highlighting and notifications are not touched.
        c.selectedActions.clear();
        if (actions != null) {
            c.selectedActions.addAll(actions);
        }
    }

    /**
     * Whether the block row being edited has a condition.
     */
    static boolean isExpressionSelected(AbstractEventsComposite c) {
        // False when no block row is being edited or its block has no condition.
        return c.blockWidgets != null && c.blockWidgets.caseBlock.getCondition() != null;
    }

    /**
     * Shows (true) or hides the panel that says no item is selected.
     */
    static void setEmptyState(AbstractEventsComposite c, boolean empty) {
        // The empty panel always shows "No item selected" through this helper, never the
        // multi-selection text.
        c.setEmptyPanelVisible(empty, false);
    }
}
