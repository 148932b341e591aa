/*
 * Builds a dialog pane that lists widget libraries in two tabs, local and shared, and lets the
 * user tick which ones the current project should use. On layout, addGridPane creates the tabs,
 * loads libraries from the application's library manager into two observable lists, stores one
 * BooleanProperty of selection per library id, and hands each list to its list view. While the
 * dialog is open, the pane listens to the library manager, and handleChange inserts, removes,
 * moves or replaces entries in those lists, which the views show directly. createEmptyData then
 * reports the ticked libraries and whether the create button was pressed.
 */
package com.synezo.evc.gui.main.dialogs.libraries;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.controls.LibraryCell2;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.actions.OpenUrlAction;
import com.synezo.evc.gui.main.actions.libraries.ImportWidgetsAction;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.editor.ui.controls.ActionMenuItem;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.pmenubutton.MenuIconButton;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plist.SelectableList;
import com.synezo.pcontrols.ptabfolder.PTabItem;
import com.synezo.pcontrols.ptabfolder.PTabFolder;
import com.synezo.pcontrols.ptabfolder.PXTabFolderStyle;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TabPane;
import javafx.scene.control.skin.VirtualFlow;
import javafx.scene.input.KeyCombination;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

public class ManageWidgetLibrariesDialog extends OperationDialogPane implements PropertyChangeListener {

    /**
     * Identifier of this pane.
     */
    public static final String ID = "ManageWidgetLibrariesPane";

    /**
     * CSS style class names applied to the nodes built below.
     */
    public static final String CREATE_BUTTON_STYLE = "create-button";
    public static final String DOWNLOAD_BUTTON_STYLE = "download-button";
    public static final String EMPTY_SHARED_LIBRARIES_IMAGE_STYLE = "empty-shared-libraries-image";
    public static final String EMPTY_LIBRARIES_LABEL_STYLE = "empty-libraries-label";
    public static final String LIBRARIES_TAB_FOLDER_STYLE = "libraries-tab-folder";
    public static final String LIBRARIES_LIST_VIEW_STYLE = "libraries-list-view";
    public static final String MENU_TAB_STYLE = "menu-tab";
    public static final String MENU_TAB_GRAPHIC_STYLE = "menu-tab-graphic";

    /** Local widget libraries */
    private ObservableList<WidgetLibrary> libraries = FXCollections.observableArrayList();
    /** Shared widget libraries */
    private ObservableList<WidgetLibrary> sharedLibraries = FXCollections.observableArrayList();
    /** List component with selectable libraries. */
    private SelectableList<WidgetLibrary> localListView;
    /** List component with selectable libraries. */
    private SelectableList<WidgetLibrary> sharedListView;

    private PTabFolder tabFolder;
    private PTabItem localTab;
    private PTabItem sharedTab;
    private VBox emptySharedBox;

    /**
     * Selection state keyed by library id rather than by instance, so an event carrying a
     * different object for the same library still finds its checkbox state; a second library with
     * the same id overwrites the first entry.
     */
    private Map<String, BooleanProperty> selectionProperties = new HashMap<>();
    /**
     * Set only by the create button; createEmptyData passes it on as the CREATE_LIBRARY parameter.
     */
    private boolean createRequested;

    /**
     * Default constructor.
     */
    public ManageWidgetLibrariesDialog() {
        super();
        // Fixed pane size of 450 by 615.
        setSize(450.0, 615.0);
        this.createRequested = false;
    }

    /**
     * Fills both lists and seeds the selection map. Libraries from getLocalLibraries always go to
     * the local list, while the manager's custom libraries are split by their shared flag. A
     * library starts ticked only if it is in the current project's libraries and also enabled, so
     * a project library that is disabled starts unticked.
     */
    private void loadLibraries() {
        this.libraries.addAll(Application.instance.getLibraryManager().getLocalLibraries());
        for(WidgetLibrary lib : this.libraries) {
            boolean selected = Application.instance.getLibraryManager().getProjectLibraries(Application.instance.getEditorManager().getProject()).contains(lib)
                    && lib.isEnabled();

            putSelectionProperty(lib, selected);
        }

        // A non-shared custom library is appended after the plain local ones; configureListView
        // sorts the combined list afterwards.
        for(CustomWidgetLibrary shared : Application.instance.getLibraryManager().getLibraries()) {
            if(shared.isShared()) {
                this.sharedLibraries.add(shared);
            }
            else {
                this.libraries.add(shared);
            }

            boolean selected = Application.instance.getLibraryManager().getProjectLibraries(Application.instance.getEditorManager().getProject()).contains(shared)
                && shared.isEnabled();

            putSelectionProperty(shared, selected);
        }
    }

    @Override
    protected void addBodyContent() {
        this.titleLabel
                .setText(Messages.getMessage("ManageWidgetLibrariesPane.title"));
    }

    @Override
    public VBox createBodyBox() {
        VBox box = super.createBodyBox();
        // The pane receives library manager events for as long as the dialog lives; the
        // close-request handler below unregisters it so a closed dialog stops reacting to library
        // changes.
        Application.instance.getLibraryManager().addListener(this);

        dialog.setOnCloseRequest(evt -> {
            Application.instance.getLibraryManager().removeListener(this);
        });

        return box;
    }

    /**
     * Shows exactly one of the shared list view and the empty-state box, depending on whether any
     * shared library is present.
     */
    private void updateEmptyState() {
        boolean empty = this.sharedLibraries.size() == 0;

        NodeThemes.setVisibleManaged(this.sharedListView, !empty);
        NodeThemes.setVisibleManaged(this.emptySharedBox, empty);
    }

    @Override
    public PGridPane addGridPane(VBox body) {
        PGridPane pane = super.addGridPane(body);
        VBox.setMargin(pane, new Insets(1, 1, 1, 1));

        VBox topBox = ComponentFactory.create(VBox.class);
        PGridPane.setMargin(topBox, new Insets(20, 12.5, 10, 20));
        topBox.setSpacing(15);
        PGridPane.setHgrow(topBox, Priority.ALWAYS);

        // createToolbar builds the more-menu, which calls getScene().getWindow(), so this pane
        // must already sit in a scene with a window when addGridPane runs.
        HBox toolbar = createToolbar();
        HBox selectHint = createSelectionHint();
        VBox.setMargin(toolbar, new Insets(0, 0, 8, 0));

        createTabs();

        loadLibraries();
        // The listener is attached after loading, so filling the shared list does not call
        // updateEmptyState before the views it toggles are created.
        listenToSharedChanges();

        createLibraryLists();
        configureListView(this.localListView, this.libraries);
        configureListView(this.sharedListView, this.sharedLibraries);
        // Sets the initial visibility, since the listener only fires on later changes.
        updateEmptyState();

        PGridPane.setMargin(this.tabFolder, new Insets(7, 0, 0, 0));

        this.tabFolder.getTabs().addAll(this.localTab, this.sharedTab);

        topBox.getChildren().addAll(toolbar, selectHint);

        pane.add(topBox);
        pane.add(this.tabFolder);

        return pane;
    }

    /**
     * Builds the overflow menu with two actions. The first closes the dialog after it runs and the
     * second leaves it open (see createActionItem).
     */
    private MenuIconButton createMoreMenuButton() {
        MenuIconButton newMoreMenu = ComponentFactory.create(MenuIconButton.class);
        newMoreMenu.setIconSize(IconButtonSize.MEDIUM);
        newMoreMenu.setImageName(ImageResources.WIDGETS_MORE_MENU_ICON.name());

        newMoreMenu.addMenuItem(createActionItem(new OpenUrlAction("https://www.prototype-tool.example/widgets?utm_source=prototyper&utm_medium=downloadwidgets&utm_campaign=downloadwidgets"), true));

        newMoreMenu.addMenuItem(createActionItem(new ImportWidgetsAction(getScene().getWindow()), false));

        return newMoreMenu;
    }

    /**
     * A single label row with the instruction text shown above the tabs.
     */
    private HBox createSelectionHint() {
        HBox selectionHint = ComponentFactory.create(HBox.class);
        selectionHint.setAlignment(Pos.CENTER_LEFT);
        PLabel label = ComponentFactory.create(PLabel.class);
        label.setText(Messages.getMessage("ManageWidgetLibrariesPane.select"));
        selectionHint.getChildren().addAll(label);
        return selectionHint;
    }

    /**
     * Add listeners for changes on the {@link #sharedLibraries} list
     */
    private void listenToSharedChanges() {
        this.sharedLibraries.addListener(new ListChangeListener<WidgetLibrary>() {
            @Override
            public void onChanged(Change<? extends WidgetLibrary> c) {
                updateEmptyState();
            }
        });
    }

    /**
     * The local tab holds only its list view. The shared tab holds a container with both the list
     * view and an empty-state box (image plus label), and updateEmptyState decides which of the
     * two is visible and laid out.
     */
    protected void createLibraryLists() {
        this.localListView = ComponentFactory.create(SelectableList.class);
        this.localListView.getStyleClass().add(LIBRARIES_LIST_VIEW_STYLE);

        this.localTab.setContent(this.localListView);

        this.sharedListView = ComponentFactory.create(SelectableList.class);
        this.sharedListView.getStyleClass().add(LIBRARIES_LIST_VIEW_STYLE);

        VBox sharedListContainer = ComponentFactory.create(VBox.class);
        sharedListContainer.setAlignment(Pos.CENTER);

        this.emptySharedBox = ComponentFactory.create(VBox.class);
        this.emptySharedBox.setAlignment(Pos.CENTER);
        this.emptySharedBox.setSpacing(10);

        PLabel emptyLabel = ComponentFactory.create(PLabel.class);
        emptyLabel.setText(Messages.getMessage("ManageWidgetLibrariesPane.emptySharedLib"));
        emptyLabel.setTextAlignment(TextAlignment.CENTER);
        emptyLabel.getStyleClass().add(EMPTY_LIBRARIES_LABEL_STYLE);

        Pane emptyImage = ComponentFactory.create(Pane.class);
        emptyImage.getStyleClass().add(EMPTY_SHARED_LIBRARIES_IMAGE_STYLE);
        emptyImage.getStyleClass().add(ImageResources.WIDGETS_EMPTY_LIB_IMAGE.getResourceName());
        this.emptySharedBox.getChildren().addAll(emptyImage, emptyLabel);


        sharedListContainer.getChildren().addAll(this.sharedListView, this.emptySharedBox);

        this.sharedTab.setContent(sharedListContainer);
    }

    /**
     * Builds the tab folder with an underline style, no close buttons on tabs and no tab menu, and
     * lets it grow in both directions inside the grid. The tabs themselves are added to the folder
     * in addGridPane.
     */
    protected void createTabs() {
        this.tabFolder = ComponentFactory.create(PTabFolder.class);
        this.tabFolder.getStyleClass().add(LIBRARIES_TAB_FOLDER_STYLE);
        this.tabFolder.applyStyle(PXTabFolderStyle.UNDERLINE);
        this.tabFolder.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
        this.tabFolder.setMenuVisible(false);

        PGridPane.setHgrow(this.tabFolder, Priority.ALWAYS);
        PGridPane.setVgrow(this.tabFolder, Priority.ALWAYS);

        this.localTab = ComponentFactory.create(PTabItem.class);
        this.localTab.getStyleClass().add("local");

        this.sharedTab = ComponentFactory.create(PTabItem.class);
        this.sharedTab.getStyleClass().add("shared");

        this.localTab.setText(Messages.getMessage("ManageWidgetLibrariesPane.localTab"));
        this.sharedTab.setText(Messages.getMessage("ManageWidgetLibrariesPane.sharedTab"));
    }

    protected HBox createToolbar() {
        HBox toolbar = ComponentFactory.create(HBox.class);
        toolbar.setAlignment(Pos.CENTER_LEFT);
        toolbar.setSpacing(5);

        PButton createBtn = ComponentFactory.create(PButton.class);
        createBtn.getStyleClass().add(CREATE_BUTTON_STYLE);
        createBtn.setText(Messages.getMessage("ManageWidgetLibrariesPane.create"));
        createBtn.setButtonStyle(ButtonStyleClass.HIGH);
        createBtn.setIcon(ImageResources.WIDGETS_CREATE_LIB_ICON.name());
        createBtn.setContentDisplay(ContentDisplay.LEFT);
        // Marks the create request and closes with result 0; the flag reaches callers through
        // createEmptyData.
        createBtn.setOnAction(e -> {this.createRequested = true; dialog.setResultAndClose(0, false);});

        MenuIconButton moreBtn = createMoreMenuButton();

        toolbar.getChildren().addAll(createBtn, moreBtn);
        return toolbar;
    }

    /**
     * Orders libraries by name ignoring case, e.g. "alpha" before "Beta" before "gamma". It is
     * used both for the initial sort and for the binary search in handleChange.
     */
    private Comparator<WidgetLibrary> libraryNameComparator() {
        return new Comparator<WidgetLibrary>() {
            @Override
            public int compare(WidgetLibrary w1, WidgetLibrary w2) {
                return w1.getName().compareToIgnoreCase(w2.getName());
            }
        };
    }

    /**
     * This template method is used to create and configure the list with
     * available widget libraries
     *
     * @param listView list where libraries will be set
     * @param listItems items on list
     */
    protected void configureListView(SelectableList<WidgetLibrary> listView,
                                     ObservableList<WidgetLibrary> listItems) {
        // The list view's preferred size follows the whole pane's size, so it fills the tab as the
        // dialog resizes.
        listView.prefWidthProperty().bind(widthProperty());
        listView.prefHeightProperty().bind(heightProperty());

        // Each cell is given a reference to this dialog, which exposes the selection properties
        // through getSelectionProperty.
        listView.setCellFactory(dial -> {
            LibraryCell2 cell = ComponentFactory.create(LibraryCell2.class);
            cell.setDialog(this);
            return cell;
        });

        // Sorts the backing list in place and then shows that same list, so later edits to
        // libraries or sharedLibraries appear in the view without a refresh.
        listItems.sort(libraryNameComparator());
        listView.setItems(listItems);
    }

    /**
     * Creates a fresh property each time, replacing any earlier entry for the same id, so a cell
     * bound to an old property no longer reflects the map.
     */
    private void putSelectionProperty(WidgetLibrary library, boolean selected) {
        BooleanProperty selectProperty = new SimpleBooleanProperty();
        selectProperty.set(selected);

        this.selectionProperties.put(library.getId(), selectProperty);
    }

    /**
     * Newly created or added libraries are placed at the top of their list rather than at their
     * sorted position.
     */
    private void insertLibrary(WidgetLibrary library, int pos, boolean selected) {
        putSelectionProperty(library, selected);
        getListFor(library).add(pos, library);
    }

    /**
     * Only a custom library flagged as shared goes to the shared list; every other library,
     * including plain WidgetLibrary instances, belongs to the local list.
     */
    protected ObservableList<WidgetLibrary> getListFor(WidgetLibrary library) {
        ObservableList<WidgetLibrary> list;

        if (library instanceof CustomWidgetLibrary && ((CustomWidgetLibrary) library).isShared()) {
            list = this.sharedLibraries;
        }
        else {
            list = this.libraries;
        }

        return list;
    }

    /**
     * Removing by equality and then by id from both lists drops the entry even when the event
     * carries a different instance or the library has since changed between shared and local.
     */
    private void removeLibrary(WidgetLibrary library) {
        //First: try to remove by equality
        this.libraries.remove(library);
        //Second: try to remove by id
        this.libraries.removeIf(elem -> elem.getId().equals(library.getId()));
        //Do the same with shared library list
        this.sharedLibraries.remove(library);
        this.sharedLibraries.removeIf(elem -> elem.getId().equals(library.getId()));
    }

    /** {@inheritDoc} */
    @Override
    public void handleChange(PropertyChangeEvent evt) {
        // Create and add events both insert the new library unticked at the top of its list.
        if(evt.getPropertyName().equals("p_widget_library_create")
                || evt.getPropertyName().equals("add_widget_library")) {

            insertLibrary((WidgetLibrary)evt.getNewValue(), 0, false);

        } else if(evt.getPropertyName().equals("remove_widget_library")) {

            removeLibrary((WidgetLibrary)evt.getOldValue());

        } else if(evt.getPropertyName().equals("p_widget_library_modify")) {

            WidgetLibrary library = (WidgetLibrary)evt.getNewValue();
            // The target list is chosen from the library's current shared flag, so a library whose
            // flag changed is compared against the list it should now be in.
            ObservableList<WidgetLibrary> list = getListFor(library);

            // A library that is no longer shared moves into the local list at its sorted position
            if(library instanceof CustomWidgetLibrary && !((CustomWidgetLibrary) library).isShared()
                    && !list.contains(library)) {
                sharedLibraries.remove(library);

                // For a name that falls inside the list, binarySearch returns minus the insertion
                // point minus one; for example, for names ["alpha","delta"] and "carol" it returns
                // -2, which becomes index 1. This relies on the local list being in name order.
                int index = Collections.binarySearch(list, library, libraryNameComparator());

                if (index < 0) {
                    index = -index - 1;
                }

                if (index < 0 || index >= list.size()) {
                    index = 0;
                }

                list.add(index, library);
            }
            else {
                // Otherwise the library replaces the entry with the same id at the same position,
                // or lands at the top when no entry matches.
                int index = 0;

                // A library that became shared is first dropped from the local list by id, so it
                // does not appear in both tabs.
                if (list == this.sharedLibraries) {
                    this.libraries.removeIf(elem -> elem.getId().equals(library.getId()));
                }

                // The loop breaks right after removing, so the list is not modified while
                // iteration continues.
                for(WidgetLibrary item : list) {
                    if(item.getId().equals(library.getId())) {
                        index = list.indexOf(item);
                        list.remove(item);
                        break;
                    }
                }

                list.add(index, library);
            }

        } else if(evt.getPropertyName().equals("p_widget_library_replace")) {
            // A replace event brings the shared tab to the front, where the replacement is shown
            // and highlighted.
            this.tabFolder.getSelectionModel().select(this.sharedTab);
            WidgetLibrary source = (WidgetLibrary)evt.getNewValue();
            WidgetLibrary target = (WidgetLibrary)evt.getOldValue();

            // The replacement keeps the target's tick state, or starts unticked if the target had
            // no entry.
            Boolean selected = this.selectionProperties.get(target.getId()) != null
                    ? this.selectionProperties.get(target.getId()).getValue() : false;

            // Both libraries are removed by equality and by id before the source is inserted at
            // the top, so neither leaves a stale row behind.
            removeLibrary(target);
            removeLibrary(source);
            insertLibrary(source, 0, selected);

            // Scrolls the shared list's virtual flow to the top, where the source was just
            // inserted, so its cell becomes visible.
            VirtualFlow flow = (VirtualFlow)this.sharedListView.lookup(".virtual-flow");
            flow.scrollToTop(0);

            // Deferred to a later pulse so that the cells have been laid out with the new item;
            // the animation plays on each visible cell whose item has the source's id.
            Platform.runLater(() -> {
                for (int i = 0; i < flow.getCellCount(); i++) {
                    LibraryCell2 cell = (LibraryCell2)flow.getVisibleCell(i);

                    if (cell != null && cell.getItem() != null && (cell.getItem()).getId().equals(source.getId())) {
                        cell.getWidget().playFeedbackAnimation();
                    }
                }
            });
        }
    }

    @Override
    public OperationParameters createEmptyData() {
        // Adds the ticked libraries and the create flag to the base parameters.
        OperationParameters params = super.createEmptyData();
        params.setParameter(ParameterKeyType.LIBRARIES.name(), getSelectedLibraries());
        params.setParameter(ParameterKeyType.CREATE_LIBRARY.name(), this.createRequested);
        return params;
    }

    /**
     * Returns the library manager's instance for every ticked id it still knows, skipping ids it
     * no longer resolves. The order follows the HashMap's iteration order, not the display order.
     */
    public List<WidgetLibrary> getSelectedLibraries() {
        List<WidgetLibrary> selected = new ArrayList<>();
        for(String libId : this.selectionProperties.keySet()) {
            if(this.selectionProperties.get(libId).get() && Application.instance.getLibraryManager().getLibrary(libId) != null) {
                selected.add(Application.instance.getLibraryManager().getLibrary(libId));
            }
        }

        return selected;
    }

    /**
     * Returns the property which holds if the selected state of the specified library.
     *
     * @param libId
     *            the library id.
     * @return the property which holds if the selected state of the specified library.
     */
    public BooleanProperty getSelectionProperty(String libId) {
        return this.selectionProperties.get(libId);
    }

    /**
     * Wraps an action in a menu item that runs it normally. When closeDialog is true, the dialog
     * is then closed through closeWithConfirm with result 1.
     */
    private ActionMenuItem createActionItem(Action action, final boolean closeDialog) {
        return new ActionMenuItem(action.getMenuLabel(),
                action.getHelpText(), false,
                action != null ? action.getKeyCombination() : KeyCombination.NO_MATCH,
                action) {

            @Override
            protected void runAction() {
                super.runAction();
                if (closeDialog) {
                    ManageWidgetLibrariesDialog.this.closeWithConfirm(Integer.valueOf(1));
                }
            }
        };
    }
}
