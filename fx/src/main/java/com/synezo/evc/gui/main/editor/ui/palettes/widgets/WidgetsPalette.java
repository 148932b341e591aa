/*
 * Builds the widgets palette. The header holds a manage-libraries button, a search toggle that
 * reveals a filter field, and list and grid view-mode toggles. The content is a vertical sash pane
 * with an optional widget previewer above the expand bar of library items, plus an "add library"
 * box shown instead when there are no items. Each library gets one WidgetLibraryExpandItem, cached
 * in itemsByLibraryId under its id and added to the expand bar once its load task succeeds.
 * Library-manager property events drive adding, removing, refreshing, renaming and previewing, and
 * the previewer is created or disposed as a preference changes. populateHeader and populateContent
 * create the controls that onModelChanged and handleChange use, so they run first.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.widgets;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.binders.BaseViewerBinder;
import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.viewers.layout.subViewers.ContentViewer;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.controls.SearchField;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.libraries.ManageWidgetLibrariesAction;
import com.synezo.evc.gui.main.actions.libraries.shared.UpdateAllSharedLibrariesOperation;
import com.synezo.evc.gui.main.dialogs.task.SyncedTask;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.palettes.PaletteFolder;
import com.synezo.evc.gui.main.palettes.DropTarget;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.libraries.WidgetLibrariesManager;
import com.synezo.evc.model.libraries.SystemWidgetLibrariesUtils;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.libraries.ActionWidget;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.expandbar.ExpandItem;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.pcontrols.iconbutton.ptogglebutton.ToggleIconButton;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.psashform.SashPane;
import com.synezo.pcontrols.psashform.SashItem;
import com.synezo.pcontrols.ptoolbar.HorizontalToolbar;
import com.synezo.pcontrols.ptooltip.StyledTooltip;
import com.synezo.pcontrols.theme.ThemeType;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.usernote.UserNoteManager;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.utils.ClipboardFormats;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.AppPaths;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.collections.MapChangeListener;
import javafx.event.EventHandler;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.SplitPane;
import javafx.scene.control.ToggleGroup;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.eclipse.gef.common.adapt.AdapterKey;

/**
 * Widget palette class.
 */
public class WidgetsPalette extends AbstractWidgetsPalette implements PropertyChangeListener, DropTarget {

  /** ID of this palette. */
  public static final String ID = PalettesEnum.WIDGETS.getId();

  /** Style class for CSS styling. */
  public static final String PREVIEWER_STYLE_CLASS = "WidgetsPreviewer";

  /**
   * Present on the preview pane while the previewer has content. While it is there, the height
   * listener keeps the placeholder hidden.
   */
  public static final String PREVIEW_ACTIVE_CLASS = "preview-active";

  /**
   * Key in the preview pane's properties map. A Boolean stored under it switches the loading label
   * on or off, and this is only handled while a previewer exists.
   */
  public static final String LOADING_PROPERTY_KEY = "loading-property";

  /** Default divider position (fixed px value). */
  public static final double DEFAULT_DIVIDER_POSITION = 100;

  /** Header toolbar for this palette. */
  private HorizontalToolbar toolbar;

  // Toolbar buttons

  /** The filter field. */
  private SearchField filterField;

  /** View mode toggle group. */
  private ToggleGroup viewModeGroup;

  /** View mode toggle button (LIST). */
  private ToggleIconButton listModeButton;

  /** View mode toggle button (GRID). */
  private ToggleIconButton gridModeButton;

  // Panes

  /** Main advanced splitPane. */
  private SashPane splitPane;

  /** Pane holding the library content. */
  private SashItem libraryPane;

  /** Pane hosting the widget previewer. */
  private SashItem previewPane;

  /** Added when there's no widget being previewed. */
  private VBox previewPlaceholder;

  /**
   * Shown in place of the scroll pane when no library items are cached. setEmptyState switches
   * between the two.
   */
  private VBox addLibraryBox;

  /** Widget previewer control. */
  private ContentViewer previewer;

  /**
   * Action kept while a library refresh is under way. It is dropped once loading finishes or when
   * no load was started.
   */
  private ManageWidgetLibrariesAction refreshAction;

  /** Indicates if the preview pane is large enough to show the placeholder text. */
  private boolean previewLargeEnough = true;

  /** Indicates that a library is being loaded. */
  private boolean loadingLibrary = false;

  /** Listens to mode adapter type changes. */
  private ChangeListener<ToolType> adapterTypeListener = (value, oldValue, newValue) -> {

    // Clears the preview whenever the requested tool becomes anything other than INSTANTIATE_TOOL,
    // null included.
    if (previewer != null && (newValue == null || newValue != null && !newValue.equals(ToolType.INSTANTIATE_TOOL))) {
      previewer.getContents().clear();
    }
  };

  /** Listens to creation model type changes. */
  private ChangeListener<CreationModel.CreationModelType> creationTypeListener = (value, oldValue, newValue) -> {

    // Clears only on a non-null type other than USER_WIDGET. A null type leaves the preview as it
    // is.
    if (previewer != null && newValue != null && !newValue.equals(CreationModel.CreationModelType.USER_WIDGET)) {
      previewer.getContents().clear();
    }
  };

  /** Tool state model the tool listener is currently attached to. */
  private ToolStateModel listenedToolModel;

  /** Creation model the creation listener is currently attached to. */
  private CreationModel listenedCreationModel;

  private IconButton addLibraryButton;


  /**
   * Its selection shows the filter row. handleChange reapplies the filter text only while it is
   * selected.
   */
  private ToggleIconButton searchToggle;

  public WidgetsPalette() {

    setTitle(Messages.getMessage("WidgetsPalette.name"));
    // Registers for the library events handled in handleChange. onActivate removes the listener
    // again.
    Application.instance.getLibraryManager().addListener(this);

    // Show or hide the previewer when the preference changes
    Preferences2.getProperty(EditorManager.EDITORS.UIEDITOR, Boolean.class, PreferenceKeyType.SHOW_WIGET_PREVIEWER)
            .addListener((value, oldValue, newValue) -> {

      // Turning the preference off removes the previewer. Turning it on creates one only when an
      // editor domain exists, because createPreviewer reads adapters from that domain.
      if (!newValue) {
        removePreviewer();
      } else if (EditorContext.getDomain() != null) {
        createPreviewer();
        // The fixed pixel default becomes a divider fraction of the current height. Example: 100 /
        // 400 gives 0.25.
        this.splitPane.getDividers().get(0).setPosition(DEFAULT_DIVIDER_POSITION
                / this.splitPane.heightProperty().get());
      }
    });
  }

  @Override
  public void populateHeader(final HBox header) {

    // This VBox stacks the toolbar above the initially hidden filter row.
    final VBox pane = ComponentFactory.create(VBox.class);
    header.getChildren().add(pane);

    header.setPrefHeight(30);

    // ToolBar

    this.toolbar = ComponentFactory.create(HorizontalToolbar.class);
    this.toolbar.getStyleClass().add("folder-palette-toolbar");
    this.toolbar.setStyle("-fx-border-width: 0 0 0 0; -fx-background-color: transparent;");
    this.toolbar.setSectionSpacing(3, HPos.LEFT);
    this.toolbar.setSectionSpacing(3, HPos.RIGHT);
    HBox.setHgrow(pane, Priority.ALWAYS);
    pane.getChildren().add(this.toolbar);

    this.addLibraryButton = ComponentFactory.create(IconButton.class);
    this.addLibraryButton.setSize(IconButtonSize.MEDIUM);
    this.addLibraryButton.addImageStyle(ImageResources.MANAGE_WIDGET_LIBRARIES_ICON.name());
    this.addLibraryButton.setOnMouseClicked(new EventHandler<MouseEvent>() {

      @Override
      public void handle(final MouseEvent event) {

        manageLibraries();
      }
    });
    final StyledTooltip tooltip = ComponentFactory.create(StyledTooltip.class);
    tooltip.setText(Messages.getMessage("NewUserWidgetLibraryAction.0"));
    this.addLibraryButton.setTooltip(tooltip);


    final HBox filterBox = ComponentFactory.create(HBox.class);
    filterBox.setPadding(new Insets(2, 7, 0, 7));
    // Filter field
    this.filterField = ComponentFactory.create(SearchField.class);
    HBox.setHgrow(this.filterField, Priority.ALWAYS);
    filterBox.getChildren().add(this.filterField);
    // The filter row starts hidden and unmanaged, so it takes no space until the search toggle is
    // selected.
    NodeThemes.setVisibleManaged(filterBox, false);

    pane.getChildren().add(filterBox);

    // Search toggle button.

    this.searchToggle = ComponentFactory.create(ToggleIconButton.class);
    this.searchToggle.setIconSize(IconButtonSize.MEDIUM);
    this.searchToggle.setDefaultStyle(ImageResources.WIDGETS_SEARCH_ICON.name());

    // Clearing the text on deselect fires the filter listener from populateContent. That passes ""
    // to every library item, which undoes the filter.
    this.searchToggle.selectedProperty().addListener((value, oldValue, newValue) -> {

      NodeThemes.setVisibleManaged(filterBox, newValue.booleanValue());

      if (newValue) {

        header.getStyleClass().add("WidgetShowFilter");
        // Focus moves to the field so the user can type at once.
        this.filterField.requestFocus();
      } else {

        header.getStyleClass().remove("WidgetShowFilter");
        this.filterField.setText("");
      }
    });


    // View mode buttons.
    this.viewModeGroup = new ToggleGroup();

    // Both mode buttons share one toggle group, so at most one is selected. Each button's user
    // data carries its PaletteViewMode.
    this.listModeButton = ComponentFactory.create(ToggleIconButton.class);
    this.listModeButton.setIconSize(IconButtonSize.MEDIUM);
    this.listModeButton.setDefaultStyle(ImageResources.WIDGETS_LIST_ICON.name());
    this.listModeButton.setToggleGroup(this.viewModeGroup);
    this.listModeButton.setUserData(PaletteViewMode.LIST_MODE);

    this.gridModeButton = ComponentFactory.create(ToggleIconButton.class);
    this.gridModeButton.setIconSize(IconButtonSize.MEDIUM);
    this.gridModeButton.setDefaultStyle(ImageResources.WIDGETS_GRID_ICON.name());
    this.gridModeButton.setToggleGroup(this.viewModeGroup);
    this.gridModeButton.setUserData(PaletteViewMode.GRID_MODE);
    // Grid mode is the initial selection.
    this.gridModeButton.setSelected(true);

    // The inherited viewModeToggle becomes the group's selected-toggle property, so it follows the
    // user's choice of mode.
    this.viewModeToggle = this.viewModeGroup.selectedToggleProperty();

    this.toolbar.addAllToSection(Arrays.asList(new Node[] {this.addLibraryButton}), HPos.LEFT);
    this.toolbar.addAllToSection(Arrays.asList(new Node[] {this.searchToggle, this.listModeButton, this.gridModeButton}),
            HPos.RIGHT);
    this.toolbar.setSectionSpacing(3, HPos.RIGHT);
  }

  /**
   * When the editor viewer's requested tool is the instantiate tool, resets it to the default,
   * then empties the previewer. Does nothing when there is no viewer. The remove, refresh, update
   * and revert branches of handleChange, and manageLibraries, all call it first.
   */
  protected void resetPreviewer() {

    if (Application.instance.getEditorManager().getViewer() != null) {
      final ToolStateModel adapter = Application.instance.getEditorManager().getViewer().getAdapter(ToolStateModel.class);

      if (adapter != null) {
        if (adapter != null && adapter.getRequestedTool().equals(ToolType.INSTANTIATE_TOOL)) {
          adapter.resetToDefault();
        }
      }
      if (getPreviewer() != null) {
        getPreviewer().getContents().clear();
      }
    }
  }

  @Override
  public void populateContent(final StackPane panel) {

    super.populateContent(panel);

    this.splitPane = ComponentFactory.create(SashPane.class);
    this.splitPane.getStyleClass().add("widgets-sash-pane");
    this.splitPane.setOrientation(Orientation.VERTICAL);
    this.splitPane.getStylesheets().add(getStylesheet());
    NodeThemes.setFlag(this.splitPane, Boolean.valueOf(true));

    // The sash pane becomes the inherited scroll pane's content.
    this.scrollPane2.setContent(this.splitPane);

    // Previewer pane
    this.previewPane = ComponentFactory.create(SashItem.class);
    this.previewPane.getStyleClass().add(PREVIEWER_STYLE_CLASS);

    final Region previewImage = ComponentFactory.create(Region.class);
    previewImage.getStyleClass().add(ImageResources.PREVIEW_WIDGET.getResourceName());
    final PLabel previewLabel = ComponentFactory.create(PLabel.class);
    previewLabel.setText(Messages.getMessage("WidgetsPalette.preview"));

    final VBox loadingCompo;
    this.previewPlaceholder = ComponentFactory.create(VBox.class);
    this.previewPlaceholder.setStyle("-fx-alignment: center;");

    this.previewPlaceholder.getChildren().addAll(previewImage, previewLabel);
    this.previewPane.getChildren().add(this.previewPlaceholder);

    loadingCompo = ComponentFactory.create(VBox.class);
    loadingCompo.setStyle("-fx-alignment: center;");
    final PLabel loadingLabel = ComponentFactory.create(PLabel.class);
    loadingLabel.setText(Messages.getMessage("WidgetsPalette.loadingPreview"));
    loadingCompo.getChildren().add(loadingLabel);

    NodeThemes.setVisibleManaged(loadingCompo, false);
    this.previewPane.getChildren().add(loadingCompo);

    this.previewPane.heightProperty().addListener((value, oldValue, newValue) -> {

      // Once any library item exists, the first height change stops this pane from resizing with
      // its parent. The outer check keeps that from being set again.
      if (SplitPane.isResizableWithParent(this.previewPane)) {

        if (!this.itemsByLibraryId.isEmpty()) {
          SplitPane.setResizableWithParent(this.previewPane, false);
        }
      }

      // Below 30 px the placeholder is hidden. Example: 25 px hides it; 120 px with no
      // preview-active class shows it.
      this.previewLargeEnough = newValue.doubleValue() >= 30;

      NodeThemes.setVisibleManaged(this.previewPlaceholder, this.previewLargeEnough && !this.previewPane
              .getStyleClass().contains(PREVIEW_ACTIVE_CLASS));
    });

    this.previewPane.getProperties().addListener(new MapChangeListener<Object, Object>() {

      @Override
      public void onChanged(final MapChangeListener.Change<? extends Object, ? extends Object> change) {

        if (WidgetsPalette.this.previewer != null) {
          if (change.getKey().equals(LOADING_PROPERTY_KEY)) {
            // The stored value is unboxed here, so it has to be a Boolean.
            final boolean loading = (boolean) change.getValueAdded();

            // true hides the placeholder and shows the loading label. false only hides the label;
            // the placeholder comes back through the contents or height listener.
            if (loading) {
              NodeThemes.setVisibleManaged(WidgetsPalette.this.previewPlaceholder, !loading);
            }

            NodeThemes.setVisibleManaged(loadingCompo, loading);
          }
        }
      }
    });

    this.libraryPane = ComponentFactory.create(SashItem.class);

    this.splitPane.addItem(this.libraryPane);
    // The expand bar sits in the library pane. It ends up below the previewer because
    // createPreviewer inserts that pane at index 0.
    this.libraryPane.getChildren().addAll(this.expandBar);

    // The add-library box goes into the content panel itself, beside the scroll pane, so
    // setEmptyState can swap the two.
    buildAddLibraryPane(panel);

    // Each change of the filter text is passed to every cached library item through
    // setLocalizedTitle.
    this.filterField.textProperty().addListener((value, oldValue, newValue) -> {

      for (final WidgetLibraryExpandItem bv : this.itemsByLibraryId.values()) {
        bv.setLocalizedTitle(newValue);
      }
    });
  }

  /**
   * Does the same as the filter listener on demand. handleChange calls it after items are added or
   * rebuilt, so they also get the current filter.
   */
  private void applyFilter(final String newValue) {

    for (final WidgetLibraryExpandItem bv : this.itemsByLibraryId.values()) {
      bv.setLocalizedTitle(newValue);
    }
  }

  /**
   * Resetting the field to null lets a later createPreviewer build a new viewer.
   */
  private void removePreviewer() {

    if (this.previewer != null) {
      this.splitPane.removeItem(this.previewPane);
      EditorContext.disposeViewer(this.previewer);
      this.previewer = null;
    }
  }

  /**
   * Does nothing when a previewer already exists. Needs a non-null EditorContext domain, which it
   * reads below.
   */
  private void createPreviewer() {

    if (this.previewer == null) {

      this.splitPane.addItemAt(this.previewPane, 0);
      // The re-added pane takes the split pane's current theme.
      NodeThemes.setTheme(this.previewPane, NodeThemes.getTheme(this.splitPane));

      long ms = System.currentTimeMillis();

      // Dispose of, or unregister, a previewer still registered on the domain.
      final Object p = EditorContext.getDomain().getAdapter(AdapterKey.get(ContentViewer.class,
              BaseViewerBinder.getWidgetViewerRole()));

      // A viewer already registered under the widget-viewer role is disposed if active, or else
      // only unset as an adapter, before a new one takes that role.
      if (p != null) {
        if (((ContentViewer) p).isActive()) {
          EditorContext.disposeViewer((ContentViewer) p);
        }
        else {
          EditorContext.getDomain().unsetAdapter(p);
        }
      }

      // The callback puts the new viewer's root node into the preview pane, after the placeholder
      // and the loading label.
      this.previewer =
              (ContentViewer) EditorContext.createViewer(ContentViewer.class, BaseViewerBinder.getWidgetViewerRole(),
                      parent -> WidgetsPalette.this.previewPane.getChildren().add(parent), new Object[0]);

      this.previewer.getContents().addListener(new ListChangeListener<Object>() {

        @Override
        public void onChanged(final ListChangeListener.Change<? extends Object> c) {

          // Empty contents show the placeholder (when the pane is tall enough) and drop the active
          // class. Non-empty contents add the class once and hide the placeholder.
          final boolean empty = c.getList().isEmpty();
          NodeThemes.setVisibleManaged(WidgetsPalette.this.previewPlaceholder, empty && WidgetsPalette.this.previewLargeEnough);

          if (!empty && !WidgetsPalette.this.previewPane.getStyleClass().contains(PREVIEW_ACTIVE_CLASS)) {
            WidgetsPalette.this.previewPane.getStyleClass().add(PREVIEW_ACTIVE_CLASS);
          }
          else if (empty) {
            WidgetsPalette.this.previewPane.getStyleClass().remove(PREVIEW_ACTIVE_CLASS);
          }
        }
      });
      // Presses are consumed in the filter phase, so they never reach the previewed content's own
      // handlers.
      this.previewer.getViewerControl().addEventFilter(MouseEvent.MOUSE_PRESSED, event -> event.consume());

      // A drag from the preview starts a full drag on the palette widget that matches the
      // previewed model and stores that widget's unique id under WIDGET_ID. Nothing happens when
      // the preview is empty or no widget matches.
      this.previewer.getViewerControl().setOnDragDetected(event -> {

        if (WidgetsPalette.this.previewer.getContents().isEmpty()) {
          return;
        }

        final PaletteWidget w = findWidget(WidgetsPalette.this.previewer.getPreviewedModel());

        if (w != null) {
          ((Node) w).startFullDrag();
          ((Node) w).getProperties().put(ClipboardFormats.WIDGET_ID, w.getUniqueId());
        }

        event.consume();
      });

      // Elapsed creation time in milliseconds, printed to standard output.
      ms = System.currentTimeMillis() - ms;

      System.out.println("WIDGET PREVIEWER CREATION: " + ms);
    }
  }

  /**
   * Requires the editor manager to have a viewer, since its ToolStateModel and CreationModel
   * adapters are used below without null checks.
   */
  @Override
  public void onModelChanged(final EVCProjectModel model) {

    super.onModelChanged(model);

    if (this.previewer == null && Preferences2.getProperty(EditorManager.EDITORS.UIEDITOR, Boolean.class,
            PreferenceKeyType.SHOW_WIGET_PREVIEWER).getValue()) {
      createPreviewer();
    }

    // Called on every model change; the constructor has already added the same listener.
    Application.instance.getLibraryManager().addListener(this);

    // Clear the previewer when the tool mode or the creation type changes
    final ToolStateModel adapter = Application.instance.getEditorManager().getViewer().getAdapter(ToolStateModel.class);
    final CreationModel adapter2 = Application.instance.getEditorManager().getViewer().getAdapter(CreationModel.class);

    // Listeners come off the previously watched models before they are attached to the current
    // viewer's models, so only the current pair is watched.
    if (this.listenedToolModel != null) {
      this.listenedToolModel.requestedToolProperty().removeListener(this.adapterTypeListener);
    }
    if (this.listenedCreationModel != null) {
      this.listenedCreationModel.typeProperty().removeListener(this.creationTypeListener);
    }
    adapter.requestedToolProperty().addListener(this.adapterTypeListener);
    adapter2.typeProperty().addListener(this.creationTypeListener);
    this.listenedToolModel = adapter;
    this.listenedCreationModel = adapter2;

    if (Preferences2.getProperty(EditorManager.EDITORS.UIEDITOR, Boolean.class, PreferenceKeyType.SHOW_WIGET_PREVIEWER)
            .getValue()) {
      // Example: at a height of 400 the divider goes to 100 / 400 = 0.25.
      this.splitPane.getDividers().get(0).setPosition(DEFAULT_DIVIDER_POSITION
              / this.splitPane.heightProperty().get());

      // Position the divider again once the pane has its first real height
      this.splitPane.heightProperty().addListener(new ChangeListener<Number>() {

        @Override
        public void changed(final ObservableValue<? extends Number> value, final Number oldValue,
                final Number newValue) {

          WidgetsPalette.this.splitPane.getDividers().get(0)
                  .setPosition(DEFAULT_DIVIDER_POSITION / newValue.doubleValue());
          // The listener removes itself after the first height change. Later resizes keep the
          // divider wherever the user left it; example: a first height of 500 sets 0.2.
          WidgetsPalette.this.splitPane.heightProperty().removeListener(this);
        }
      });
    }

    this.splitPane.requestLayout();
  }

  @Override
  public void setCurrentPanel(final PaletteFolder panel) {

    super.setCurrentPanel(panel);
    // The split pane's preferred height follows the panel's preferred height from now on.
    this.splitPane.prefHeightProperty().bind(panel.prefHeightProperty());
  }

  @Override
  protected List<WidgetLibrary> loadLibraries() {

    final WidgetLibrariesManager manager =
            EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getWidgetLibrariesManager();

    List<WidgetLibrary> libraries = new ArrayList<WidgetLibrary>();
    // With an expired or invalid license, only the BASIC system library is offered, and only if
    // the manager has it. Otherwise every library the manager lists for the current project is
    // returned.
    if (Application.instance.getProtectionSupport().isLicenseExpiredOrInvalid()) {
      final WidgetLibrary builtinLibrary =
              Application.instance.getLibraryManager().getLibrary(SystemWidgetLibrariesUtils.BASIC.getId());

      if (builtinLibrary != null) {
        libraries.add(builtinLibrary);
      }
    } else {
      libraries = Application.instance.getLibraryManager().getLibraries(manager);
    }

    // An empty result shows the add-library box. A log entry is written when the manager also
    // holds no system libraries.
    if (libraries.size() <= 0) {
      setEmptyState(true);

      if (Application.instance.getLibraryManager().getSystemLibraries().size() <= 0) {
        AppLoggers.prototyperLogger.info("SYSTEM LIBRARIES COULD NOT BE LOADED");
      }
    } else {
      setEmptyState(false);
    }
    return libraries;
  }

  /**
   * Returns the cached item when one exists for the library id. Otherwise it creates the item and
   * caches it at once, so later calls for the same id return that same item. It then registers
   * this palette for the id and runs a task that gives the item its library.
   */
  protected WidgetLibraryExpandItem createLibraryCompo(final WidgetLibrary baseLibrary) {

    if (this.itemsByLibraryId.get(baseLibrary.getId()) != null) {

      return this.itemsByLibraryId.get(baseLibrary.getId());
    }

    AppLoggers.prototyperLogger.info("Create library compo for:_" + baseLibrary.getName());

    final WidgetLibraryExpandItem libraryCompo =
            ComponentFactory.create(WidgetLibraryExpandItem.class);

    this.itemsByLibraryId.put(baseLibrary.getId(), libraryCompo);

    Application.instance.getLibraryManager().registerPalette(baseLibrary.getId(), this);

    // Declare task
    final SyncedTask<Void> task = new SyncedTask<Void>(true) {

      @Override
      public Void call() {

          libraryCompo.setWidgetLibrary(baseLibrary);
        return null;
      }
    };
    // Only the success handler sets this back to false. The refresh branch of handleChange reads
    // it to decide whether to clear refreshAction itself.
    this.loadingLibrary = true;
    task.setOnSucceeded(event -> {
      // The item joins the expand bar only once its library has been set.
      WidgetsPalette.this.expandBar.addItems(new ExpandItem[] {libraryCompo});
      WidgetsPalette.this.loadingLibrary = false;
      clearRefreshAction();
    });

    // Launch task
    task.run();
    return libraryCompo;
  }

  /**
   * Stops without a current editor or viewer. Otherwise it reloads the library list, lets
   * removeStaleLibraries handle items absent from it, and calls createLibraryCompo for each listed
   * library; custom libraries are included only when enabled. Libraries that already have an item
   * keep it, because createLibraryCompo returns the cached one.
   */
  private void refreshLibraries2() {

    if (Application.instance.getEditorManager().getCurrentEditor() == null) {
      return;
    }
    if (Application.instance.getEditorManager().getViewer() == null) {
      return;
    }

    final List<WidgetLibrary> libraries = loadLibraries();
    removeStaleLibraries(libraries);

    for (final WidgetLibrary lib : libraries) {
      if (lib.getType().equals(WidgetLibrary.WidgetLibraryType.CUSTOM)) {
        if (((CustomWidgetLibrary) lib).isEnabled()) {
          createLibraryCompo(lib);
        }
      }
      else {
        createLibraryCompo(lib);
      }
    }
  }


  @Override
  public void handleChange(final PropertyChangeEvent event) {

    // Every event is ignored while there is no editor viewer.
    if (Application.instance.getEditorManager().getViewer() == null) {
      return;
    }

    if (event.getName().equals("add_widget_library")) {

      // The new library arrives as the event's new value. It is added without resetting the
      // preview, and the filter is reapplied while search is active.
      final WidgetLibrary wl = (WidgetLibrary) event.getNewValue();
      addLibrary(wl, false);
      updateEmptyState();

      if (this.searchToggle != null) {
        if (this.searchToggle.isSelected()) {
          if (this.filterField != null) {
            applyFilter(this.filterField.getText());
          }
        }
      }
    }
    else if (event.getName().equals("remove_widget_library") || event.getName()
            .equals("p_widget_library_delete")) {

      resetPreviewer();

      // For remove and delete, the library is carried as the old value.
      final WidgetLibrary wl = (WidgetLibrary) event.getOldValue();
      removeLibrary(wl.getId());
      updateEmptyState();
    }
    else if (event.getName().equals("refresh_widget_library")) {

      resetPreviewer();
      this.refreshAction = (ManageWidgetLibrariesAction) event.getNewValue();
      refreshLibraries2();
      // When the refresh started no load, the action is dropped here. Otherwise the load task's
      // success handler drops it.
      if (!this.loadingLibrary) {
        if (this.refreshAction != null) {
          clearRefreshAction();
        }
      }

      if (this.searchToggle != null) {
        if (this.searchToggle.isSelected()) {
          if (this.filterField != null) {
            applyFilter(this.filterField.getText());
          }
        }
      }
    }
    else if (event.getName().equals("update_widget_library")) {

      resetPreviewer();
      recreateLibrary((WidgetLibrary) event.getNewValue());

      if (this.searchToggle != null) {
        if (this.searchToggle.isSelected()) {
          if (this.filterField != null) {
            applyFilter(this.filterField.getText());
          }
        }
      }
    }
    else if (event.getName().equals("revert_widget_library")) {

      resetPreviewer();
    }
    else if (event.getName().equals("p_widget_library_replace")) {
      // A replace only moves the cached item from the old id to the new one. The item is not
      // rebuilt.
      final WidgetLibrary wl1 = (WidgetLibrary) event.getOldValue();
      final WidgetLibrary wl2 = (WidgetLibrary) event.getNewValue();

      renameLibrary(wl1.getId(), wl2.getId());
    }
    else if (event.getName().equals("refresh_previewer")) {
      if (getPreviewer() != null) {
        // An ActionWidget value replaces the preview contents with that one widget. Any other
        // value, null included, just empties the preview.
        if (event.getNewValue() instanceof ActionWidget) {
          getPreviewer().getContents().clear();
          getPreviewer().getContents().setAll(new Object[] {event.getNewValue()});
        }
        else {
          getPreviewer().getContents().clear();
        }
      }
    }
  }

  /**
   * Does nothing when the old id is absent. An item already cached under the new id is
   * overwritten.
   */
  private void renameLibrary(final String oldId, final String newId) {

    if (this.itemsByLibraryId.containsKey(oldId)) {
      this.itemsByLibraryId.put(newId, this.itemsByLibraryId.get(oldId));
      this.itemsByLibraryId.remove(oldId);
    }
  }

  protected void updateEmptyState() {

    // Empty here means no cached items, regardless of what loadLibraries returned.
    final boolean empty = this.itemsByLibraryId.isEmpty();
    setEmptyState(empty);
  }

  /**
   * Swaps the scroll pane with the add-library box. The content area is centred when empty and
   * top-left aligned otherwise.
   */
  protected void setEmptyState(final boolean empty) {

    NodeThemes.setVisibleManaged(this.scrollPane2, !empty);
    NodeThemes.setVisibleManaged(this.addLibraryBox, empty);

    if (empty) {
      this.contentArea.setAlignment(Pos.CENTER);
    }
    else {
      this.contentArea.setAlignment(Pos.TOP_LEFT);
    }
  }

  protected void buildAddLibraryPane(final Pane panel) {

    this.addLibraryBox = ComponentFactory.create(VBox.class);
    this.addLibraryBox.setFillWidth(false);
    this.addLibraryBox.setAlignment(Pos.CENTER);

    final VBox actualCompo = ComponentFactory.create(VBox.class);
    actualCompo.setFillWidth(false);
    actualCompo.getStyleClass().add("events-palette-add-event-pane");

    final Region addEventIcon = ComponentFactory.create(Region.class);
    addEventIcon.getStyleClass().add("events-palette-add-event");
    final PLabel addEventLabel = ComponentFactory.create(PLabel.class);
    addEventLabel.setText(Messages.getMessage("WidgetsPalette.addLibrary"));

    actualCompo.setAlignment(Pos.CENTER);
    actualCompo.getChildren().addAll(addEventIcon, addEventLabel);

    this.addLibraryBox.getChildren().add(actualCompo);
    panel.getChildren().add(this.addLibraryBox);

    // Clicking the box opens library management, the same as the header button.
    actualCompo.setOnMouseClicked((event) -> {

      manageLibraries();
    });
    actualCompo.setOnMouseEntered(new EventHandler<MouseEvent>() {

      @Override
      public void handle(final MouseEvent event) {

        // On hover, the light theme gets a ColorAdjust with saturation 1 and contrast 1, and other
        // themes get brightness 0.9. Leaving the box removes the effect.
        if (NodeThemes.getTheme(actualCompo) == ThemeType.LIGHT) {
          actualCompo.setEffect(new ColorAdjust(0, 1d, 0, 1));
        }
        else {
          final ColorAdjust a = new ColorAdjust();
          a.setBrightness(0.9);
          actualCompo.setEffect(a);
        }
      }
    });
    actualCompo.setOnMouseExited(new EventHandler<MouseEvent>() {

      @Override
      public void handle(final MouseEvent event) {

        actualCompo.setEffect(null);
      }
    });
  }

  private void clearRefreshAction() {

    // Only drops the reference; the action itself is left untouched.
    if (this.refreshAction != null) {
      this.refreshAction = null;
    }
  }

  public ContentViewer getPreviewer() {

    return this.previewer;
  }

  @Override
  public void onActivate() {

    // Activation tears down the palette's current state. It disposes the previewer, disposes and
    // then drops every library item, and stops listening to the library manager.
    if (this.previewer != null) {
      this.splitPane.removeItem(this.previewPane);
      EditorContext.disposeViewer(this.previewer);
      this.previewer = null;
    }

    // Each cached item is disposed before the cache is emptied, and the expand bar is cleared as
    // well. A later createLibraryCompo therefore builds new items.
    for (final String id : this.itemsByLibraryId.keySet()) {
      final WidgetLibraryExpandItem item = this.itemsByLibraryId.get(id);
      item.dispose();
    }

    Application.instance.getLibraryManager().unregisterPalette(this);
    Application.instance.getLibraryManager().removeListener(this);
    this.itemsByLibraryId.clear();
    this.expandBar.getChildren().clear();
  }

  @Override
  public void onMouse(final Point2D location) {}

  @Override
  public void onDeactivate() {}

  /**
   * The palette accepts no drops itself. getSubTargets supplies the drop targets instead.
   */
  @Override
  public void onDrop(final List<ModelElement> sitemapItems, final Point2D location) {}

  @Override
  public List<DropTarget> getSubTargets() {

    // Only library items in editing mode contribute their library view. The list is empty when
    // none are editing.
    final List<DropTarget> targets = new ArrayList<>();

    for (final WidgetLibraryExpandItem libraryCompo : this.itemsByLibraryId.values()) {
      if (libraryCompo.isEditing()) {
        targets.add(libraryCompo.libraryView);
      }
    }

    return targets;
  }

  @Override
  protected String getStylesheet() {

    return AppPaths.getCssUrl("palette/widget-palette-common.css");
  }

  @Override
  public PalettesEnum getPaletteType() {

    return PalettesEnum.WIDGETS;
  }

  /**
   * Resets the preview first. Shared libraries are updated beforehand, with onPreExecute before
   * executeNow, only when the perspective has advanced settings and the user-note connection is
   * up. Then a new ManageWidgetLibrariesAction runs and is kept as refreshAction.
   */
  private void manageLibraries() {

    resetPreviewer();

    if (Application.instance.getPerspective().hasAdvancedSettings()
            && UserNoteManager.getInstance().getConnectionStatusController().isConnected()) {
      final UpdateAllSharedLibrariesOperation operation = new UpdateAllSharedLibrariesOperation();
      operation.onPreExecute();
      operation.executeNow();
    }

    this.refreshAction = new ManageWidgetLibrariesAction();
    this.refreshAction.executeNow();
  }
}
