/*
 * Manages the application's editors and the container that shows them. Each editor is created on
 * first use by openEditor or createEditor and stored under its EDITORS name. Its split pane is
 * stacked hidden in one StackPane, and only the current editor's pane is made visible and managed.
 * openEditor deactivates the previous editor and starts editing on the new one the first time it
 * becomes current. selectItem routes a selected model element through activateEditorFor, which
 * picks the editor, and then showPaletteFor, which picks the canvas and palette. A translucent
 * overlay over the whole container can be shown with an optional see-through cutout.
 */
package com.synezo.evc.gui.main.editor;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.zoom.ZoomFullSizeAction;
import com.synezo.evc.gui.main.editor.notifications.NotificationManager;
import com.synezo.evc.gui.main.editor.types.ControlPanelEditor;
import com.synezo.evc.gui.main.editor.types.AbstractViewerEditor;
import com.synezo.evc.gui.main.editor.types.table.CommentsEditor;
import com.synezo.evc.gui.main.editor.types.table.RequirementsEditor;
import com.synezo.evc.gui.main.editor.types.viewer.ScenariosEditor;
import com.synezo.evc.gui.main.editor.types.viewer.UserInterfaceEditor;
import com.synezo.evc.gui.main.editor.ui.palettes.datamasters.DataMastersPalette;
import com.synezo.evc.gui.main.editor.ui.palettes.variables.VariablesPalette;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.folders.Folder;
import com.synezo.evc.model.actions.folders.FolderModelType;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.theme.ThemeType;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.model.CommentStore;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.utils.logs.TimeLogController;
import com.sun.javafx.PlatformUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Bounds;
import javafx.scene.image.Image;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.Shape;
import javafx.stage.Stage;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Holds one editor per EDITORS value, keyed by its getName(), with every editor root stacked in
 * the same container. openEditor shows the current editor's root and hides the previous one,
 * so hideEditors, showEditors and hideCurrentEditor only act on the current root.
 */
public class EditorManager implements PropertyChangeListener
{
    /**
     * Set only by initialize and null until then. While it is null, registerEditor only records
     * editors in the map, and initialize adds their panes afterwards.
     */
    protected StackPane container;
    /**
     * Keyed by EDITORS.getName(). createEditor returns early when the key is already present, so
     * it adds at most one editor per type.
     */
    protected HashMap<String, Editor> editors;
    /**
     * Null until the first successful openEditor. The listener added in registerEditorListener
     * watches it to keep lastEditorType up to date.
     */
    protected SimpleObjectProperty<Editor> currentEditor;
    protected SimpleObjectProperty<EVCProjectModel> projectProperty = new SimpleObjectProperty<>();
    /**
     * Skips CONTROL_PANEL, so after going from the UI editor to the control panel this still
     * reports UIEDITOR.
     */
    protected EDITORS lastEditorType;
    /**
     * Created lazily by changeLayoutProperty(), so it stays null until that method is first
     * called.
     */
    protected SimpleBooleanProperty changeLayoutProperty;
    protected SimpleBooleanProperty enabledProperty;
    /**
     * Black box at 0.6 opacity whose preferred size is bound to the container. It starts hidden
     * and is toggled by setOverlayVisible and setOverlayCutout.
     */
    protected HBox overlay;
    /**
     * Set by hideEditors and cleared by showEditors. openEditor reads it so that switching editors
     * while hidden leaves the new pane invisible.
     */
    private boolean hidden = false;

    public static final String ZOOM_PROPERTY_KEY = "zoom_property";

    public EditorManager()
    {
        editors = new HashMap<>();
        currentEditor = new SimpleObjectProperty<>();
        enabledProperty = new SimpleBooleanProperty(true);
        // Registered before anything can set currentEditor, so the very first editor opened
        // already updates lastEditorType.
        registerEditorListener();

        initState();
    }

    private void registerEditorListener()
    {
        currentEditor.addListener((observable, oldValue, newValue) -> {
            if(newValue!=null && newValue.getEditorType()!= EDITORS.CONTROL_PANEL)
                lastEditorType=newValue.getEditorType();
        });
    }

    /**
     * The initial value is the stored "default layout modified" flag. When that flag is null, it
     * falls back to whether a layout document can be loaded. For example, a null flag and a
     * document that loads give true.
     */
    public SimpleBooleanProperty changeLayoutProperty(){

        if(changeLayoutProperty==null){
            Boolean layoutValue = EditorLayoutStore.isDefaultLayoutModified();
            changeLayoutProperty=new SimpleBooleanProperty((layoutValue!=null?layoutValue:EditorLayoutStore.loadLayoutDocument()!=null));

        }
        return changeLayoutProperty;
    }

    public EDITORS getLastEditorType() {
        return lastEditorType;
    }

    public void setLastEditorType(EDITORS lastEditorType) {
        this.lastEditorType = lastEditorType;
    }

    /**
     * Must be called once with the editors' host container. Editors registered before this call
     * have their panes added here, hidden. The overlay is added after them, so it is stacked above
     * every pane present at that time.
     */
    public void initialize(StackPane container)
    {
        this.container = container;
        //apply theme when it changes
        Preferences2.getProperty(ThemeType.class, PreferenceKeyType.THEME).addListener((observable, oldValue, newValue) ->{
            NodeThemes.setTheme(this.container, newValue );
        });

        for(Editor editor: editors.values())
        {
            // A StackPane paints later children on top, so the panes keep the order in which the
            // editors were registered.
            this.container.getChildren().add(editor.getSplitPane());
            NodeThemes.setVisibleManaged(editor.getSplitPane(), false);
        }

        // Once the container is placed in a scene, its window is handed to EditorContext. On
        // Windows the window is also cast to Stage so the application icons can be set on it.
        container.sceneProperty().addListener((observable, oldValue, Value) -> {
            if (Value != null)
            {
                EditorContext.setWindow(Value.getWindow());
                if (PlatformUtil.isWindows())
                {
                    ((Stage)Value.getWindow()).getIcons().addAll(new Image("/resources/logos/splash-no-text-16@2x.png"),new Image("/resources/logos/splash-no-text-24@2x.png"),new Image("/resources/logos/splash-no-text-32@2x.png"));
                }

            }
        });

        // Notifications are attached to this same container, so they share its stacking with the
        // editor panes.
        Application.instance.setNotificationManager(new NotificationManager(this.container));

        overlay = ComponentFactory.create(HBox.class);
        overlay.setBackground(new Background(new BackgroundFill(Color.BLACK, null, null)));
        overlay.setOpacity(0.6);
        // Binding to the container's size keeps the overlay covering the whole editor area when
        // the window is resized.
        overlay.prefWidthProperty().bind(this.container.widthProperty());
        overlay.prefHeightProperty().bind(this.container.heightProperty());
        NodeThemes.setVisibleManaged(overlay, false);
        this.container.getChildren().add(overlay);
    }

    public Pane getContainer()
    {
        return container;
    }

    /**
     * Clearing the clip makes the overlay cover the full container. setOverlayCutout calls this
     * first and then puts a new clip back when a cutout is wanted.
     */
    public void setOverlayVisible(boolean value)
    {
        NodeThemes.setVisibleManaged(overlay, value);
        overlay.setClip(null);
    }

    /**
     * x and y are screen coordinates. They are turned into container-local ones by subtracting the
     * container's screen origin. Example: container at screen (100, 50) and a cutout at (300, 200)
     * of size 80x40 give a hole at (200, 150) of size 80x40.
     */
    public void setOverlayCutout(boolean value, double x, double y, double width, double height)
    {
        setOverlayVisible(value);
        if(value) {

            Bounds bounds = container.localToScreen(container.getLayoutBounds());

            Rectangle rectangle = new Rectangle();
            rectangle.setX(x-bounds.getMinX());
            rectangle.setY(y-bounds.getMinY());
            rectangle.setWidth(width);
            rectangle.setHeight(height);
            // The clip is a container-sized rectangle minus the hole. The overlay is then drawn
            // everywhere except the cutout, so the area under the hole stays undimmed.
            overlay.setClip(Shape.subtract(new Rectangle(overlay.getLayoutX(), overlay.getLayoutY(), bounds.getWidth(), bounds.getHeight()), rectangle));
        }
    }

    /**
     * Only the current editor's pane is hidden, since openEditor keeps every other pane hidden
     * anyway. The current editor stays set and active.
     */
    public void hideEditors()
    {
        if (currentEditor.get() != null)
        {
            NodeThemes.setVisibleManaged(currentEditor.get().getSplitPane(), false);
        }
        Application.instance.getMainPanel().getContent().setVisible(false);
        Application.instance.getSidePanel().hide();
        hidden = true;
    }

    /**
     * Creates the editor on demand, swaps the visible pane and activates the editor. Opening the
     * editor that is already current does nothing.
     */
    public void openEditor(EDITORS editorName)
    {
        if (editors.get(editorName.getName()) == null)
        {
            createEditor(editorName);
        }

        Editor newEditor = editors.get(editorName.getName());
        Editor oldEditor = currentEditor.get();
        // newEditor is null when createEditor registered nothing for this type. In that case the
        // current editor is left as it is.
        if ((newEditor != null) && (newEditor != oldEditor))
        {
            //Deactivate previous editor
            if (oldEditor != null)
            {
                oldEditor.deactivate();
                NodeThemes.setVisibleManaged(oldEditor.getSplitPane(), false);
            }

            //Show editor only when not hidden
            if (!hidden)
            {
                NodeThemes.setVisibleManaged(newEditor.getSplitPane(), true);
            }

            currentEditor.set(newEditor);

            //Activate the current editor
            boolean refresh = !newEditor.isEditing();
            // onActivate and beginEdit run only when the editor is not yet editing, while activate
            // runs on every switch. An editor revisited after its first opening is therefore only
            // re-activated.
            if(!newEditor.isEditing()) {

                newEditor.onActivate();
                newEditor.beginEdit();
            }
            newEditor.activate();

            //if fullsize when change editor we fullsize with the new editor
            if(refresh && (editorName.equals(EDITORS.UIEDITOR) && EditorContext.getRootViewer()!=null ||
            editorName.equals(EDITORS.SCENARIOS))){
                // Deferred to a later FX event, so the zoom runs after openEditor has finished the
                // switch and set the current editor.
                Platform.runLater(()->{
                    new ZoomFullSizeAction().executeNow();
                   // The guide layer is shown only for the UI editor whose root viewer is active
                   // and has a focused part.
                   if(editorName.equals(EDITORS.UIEDITOR) && EditorContext.getRootViewer().getFocusedPartModel().getFocusedPart()!=null && EditorContext.getRootViewer().isActive())
                        EditorContext.getRootViewer().getOverlay().getGuideLayer().setVisible(true);
                });

            }
        }
    }

    /**
     * Returns a new list, so callers can iterate over it while editors are being added to the map.
     */
    public List<Editor> getEditors()
    {
        return new ArrayList<>(editors.values());
    }

    public Editor getEditor(EDITORS editorName)
    {
        return editors.get(editorName.getName());
    }

    public Editor getCurrentEditor()
    {
        return currentEditor.get();
    }

    public SimpleObjectProperty<Editor> currentEditorProperty()
    {
        return currentEditor;
    }

    public EVCProjectModel getProject()
    {
        return projectProperty.get();
    }

    public void setProject(EVCProjectModel project)
    {
        projectProperty.set(project);
    }

    public SimpleObjectProperty<EVCProjectModel> projectProperty()
    {
        return projectProperty;
    }

    /**
     * A current editor must exist, because its pane is used without a null check. Clearing hidden
     * first lets later openEditor calls show their panes again.
     */
    public void showEditors()
    {
        hidden = false;
        NodeThemes.setVisibleManaged(currentEditor.get().getSplitPane(), true);
        Application.instance.getMainPanel().getContent().setVisible(true);
        Application.instance.getSidePanel().show();
    }

    /**
     * Does nothing if an editor of this type is already registered. The control panel is
     * registered by createControlPanel, not by this switch.
     */
    public void createEditor(EDITORS editorName)
    {
        Editor editor;

        if(editors.get(editorName.getName()) != null)
        {
            return;
        }

        switch (editorName)
        {
            case UIEDITOR:
                editor = new UserInterfaceEditor();
                break;
            case SCENARIOS:
                editor = new ScenariosEditor();
                break;
            case COMMENTS:
                editor = new CommentsEditor();
                break;
            case REQUIREMENTS:
                editor = new RequirementsEditor();
                break;
            default:
                editor = null;
        }

        // The new editor is refreshed with the stored CHANGE_LAYOUT preference before it is
        // registered, so its pane is prepared before it enters the container.
        editor.refresh(Preferences2.get(Boolean.class, PreferenceKeyType.CHANGE_LAYOUT));
        registerEditor(editorName.getName(), editor);
    }

    public void createControlPanel()
    {
        // The start time is taken so the control panel's construction and registration time can be
        // logged.
        long ti = System.currentTimeMillis();
        registerEditor(EDITORS.CONTROL_PANEL.getName(), new ControlPanelEditor());
        TimeLogController.getInstance().logElapsed("--EDITOR CONTROL PANEL", ti);
    }

    /**
     * A current editor must exist. Unlike hideEditors, this leaves hidden unchanged, so the next
     * openEditor still shows its editor.
     */
    public void hideCurrentEditor()
    {
        NodeThemes.setVisibleManaged(currentEditor.get().getSplitPane(), false);
    }

    /**
     * put replaces any editor already stored under the same name. The pane is inserted at the
     * global palette's index minus one, clamped to 0. For example, with the palette at index 5 the
     * pane goes to index 4, which pushes the previous child at 4 and the palette up one place.
     */
    private void registerEditor(String editorName, Editor editor)
    {
        editors.put(editorName, editor);

        if (container != null)
        {   //Put editor before GlobalPalette editor

            if(container.getChildren().contains(Application.instance.getGlobalPalette().getNode())){
                // Inserting below the palette's index keeps the palette painted above the new
                // editor pane in the StackPane.
                container.getChildren().add(Math.max(container.getChildren().indexOf(Application.instance.getGlobalPalette().getNode())-1,0), editor.getSplitPane());
            }else {
                container.getChildren().add(editor.getSplitPane());
            }

            NodeThemes.setVisibleManaged(editor.getSplitPane(), false);
        }

    }

    public void refreshEditors()
    {
        // Iterates over a copy from getEditors, so each registered editor is refreshed with
        // refresh(false).
        for (Editor editor : getEditors())
        {
            editor.refresh(false);
            // the palettes the layout restore made anew are handed the project, as after a workspace reset
            if (editor.isEditing()) {
                editor.notifyPaletteSelection();
            }
        }
    }

    /**
     * Maps an editor type to its localized name. Null and CONTROL_PANEL give an empty string.
     */
    public static String getEditorDisplayName(EDITORS ed)
    {
        if (ed == null)
        {
            return "";
        }

        switch (ed)
        {
            case UIEDITOR:
                return Messages.getMessage("UIEditor.name");
            case SCENARIOS:
                return Messages.getMessage("ScenariosEditor.name");
            case COMMENTS:
                return Messages.getMessage("CommentsEditor.name");
            case REQUIREMENTS:
                return Messages.getMessage("RequirementsEditor.name");
            default:
                return "";
        }
    }

    /**
     * The inverse of getEditorDisplayName for the four named editors, compared in the current
     * locale's messages. It never returns CONTROL_PANEL, and name must not be null because equals
     * is called on it.
     */
    public static EDITORS fromDisplayName(String name)
    {
        if (name.equals(Messages.getMessage("UIEditor.name")))
        {
            return EDITORS.UIEDITOR;
        }
        else if (name.equals(Messages.getMessage("ScenariosEditor.name")))
        {
            return EDITORS.SCENARIOS;
        }
        else if (name.equals(Messages.getMessage("CommentsEditor.name")))
        {
            return EDITORS.COMMENTS;
        }
        else if (name.equals(Messages.getMessage("RequirementsEditor.name")))
        {
            return EDITORS.REQUIREMENTS;
        }

        return null; // No editor with that name

    }

    private void initState()
    {

    }

    /**
     * Null when there is no current editor or the current editor is not a viewer editor.
     */
    public IViewer getViewer()
    {
        if(getCurrentEditor() instanceof AbstractViewerEditor)
            return  ((AbstractViewerEditor)getCurrentEditor()).getViewer();
        return null;
    }

    public void selectItem(ModelElement item){
        // The editor is switched first, so currentEditor and getViewer already point at the target
        // editor when the palette and canvas are chosen.
        activateEditorFor(item);
        showPaletteFor(item);
    }

    /**
     * Canvases become the active canvas, or the scenario viewer's canvas if they are scenarios.
     * Folders open the palette for their model type. Any other element has its canvas shown in the
     * current viewer and is selected there. Exceptions are printed and not passed on to the
     * caller.
     */
    private void showPaletteFor(ModelElement item){
        try
        {   AbstractCanvas canvas = null;
            if (item instanceof AbstractCanvas)
            {
                canvas = (AbstractCanvas) item;
                // a scenario shows in the scenarios editor's viewer, which activateEditorFor opened
                if (item instanceof Scenario) {
                    EditorContext.setViewerCanvas(getViewer(), canvas);
                } else {
                    EditorContext.setActiveCanvas((AbstractCanvas) item);
                }
            }
            else if (item instanceof Folder)
            {
                if (((Folder) item).getModelType().equals(FolderModelType.SCENARIO))
                {
                    currentEditor.get().getPalettes().showPalette(PalettesEnum.SCENARIOS, currentEditor.get());
                }
                else if (((Folder) item).getModelType().equals(FolderModelType.MASTER))
                {
                    currentEditor.get().getPalettes().showPalette(PalettesEnum.MASTERS, currentEditor.get());
                }
                else if (((Folder) item).getModelType().equals(FolderModelType.TEMPLATE))
                {
                    currentEditor.get().getPalettes().showPalette(PalettesEnum.TEMPLATES, currentEditor.get());
                }
                else if (((Folder) item).getModelType().equals(FolderModelType.SCREEN))
                {
                    currentEditor.get().getPalettes().showPalette(PalettesEnum.SCREENS, currentEditor.get());
                }
                else if (((Folder) item).getModelType().equals(FolderModelType.VARIABLE))
                {
                    currentEditor.get().getPalettes().showPalette(PalettesEnum.VARIABLES, currentEditor.get());
                    ((VariablesPalette)currentEditor.get().getPalettes().getItemFor(PalettesEnum.VARIABLES)).selectItems(Arrays.asList(item), true);
                }
            }
            else if (!(item instanceof ModelElement))
            {
                if (item instanceof BusinessObject || item instanceof Variable || item instanceof ObjectAttribute)
                {
                    if (item instanceof Variable)
                    {
                        currentEditor.get().getPalettes().showPalette(PalettesEnum.VARIABLES, currentEditor.get());
                        ((VariablesPalette)currentEditor.get().getPalettes().getItemFor(PalettesEnum.VARIABLES)).selectItems(Arrays.asList(item), true);
                    }
                    else if (item instanceof BusinessObject || item instanceof ObjectAttribute)
                    {
                        currentEditor.get().getPalettes().showPalette(PalettesEnum.DATA_MASTERS, currentEditor.get());
                        ((DataMastersPalette)currentEditor.get().getPalettes().getItemFor(PalettesEnum.DATA_MASTERS)).onUpgradePlansChanged(Arrays.asList(item));

                    }
                }

            }
            else
            {
                // This branch calls getViewer without a null check, so the current editor must be
                // a viewer editor here. activateEditorFor has just opened one for ordinary
                // elements.
                canvas = item.getCanvas();
                EditorContext.setViewerCanvas(getViewer(), canvas);
                getViewer().getAdapter(ElementSelectionModel.class).setSelected(item);
                // A "p_reveal_item" change event is fired with null values, for listeners on the
                // element that react to a reveal request.
                item.firePropertyChange("p_reveal_item", null, null);
            }

            // Folders and data items leave canvas null and return here, because they have already
            // chosen their palette.
            if (canvas == null)
                return;

            // CustomComponent is tested first, so a canvas that matches more than one of these
            // types always opens the masters palette.
            if (canvas instanceof CustomComponent)
                currentEditor.get().getPalettes().showPalette(PalettesEnum.MASTERS, currentEditor.get());
            else if (canvas instanceof TemplateAction)
                currentEditor.get().getPalettes().showPalette(PalettesEnum.TEMPLATES, currentEditor.get());
            else if (canvas instanceof ScreenAction)
                currentEditor.get().getPalettes().showPalette(PalettesEnum.SCREENS, currentEditor.get());
            else if (canvas instanceof Scenario)
                currentEditor.get().getPalettes().showPalette(PalettesEnum.SCENARIOS, currentEditor.get());
        }
        catch(Exception e){e.printStackTrace();}
    }

    /**
     * Scenarios, folders of type SCENARIO and elements on a Scenario canvas go to the scenarios
     * editor. Comments go to the comments editor and requirements to the requirements editor.
     * Other canvases and folders, data masters, variables and attributes go to the UI editor. Any
     * other item leaves the editor unchanged. A current editor must exist.
     */
    public void activateEditorFor(ModelElement item) {
        // Each branch calls openEditor only when the current editor is of a different type. A
        // current editor must exist, because its type is read directly, and any exception is
        // printed rather than thrown.
        try {
            if (item instanceof Scenario) {//If selected scenario the scenario editor is opened
                if (!this.currentEditor.get().getEditorType().equals(EDITORS.SCENARIOS)) {
                    openEditor(EDITORS.SCENARIOS);
                }
            } else if (!(item instanceof AbstractCanvas)) {
                if (item instanceof Folder) {

                    if (((Folder) item).getModelType().equals(FolderModelType.SCENARIO)) {
                        if (!this.currentEditor.get().getEditorType().equals(EDITORS.SCENARIOS)) {
                            openEditor(EDITORS.SCENARIOS);
                        }
                    } else {
                        if (!this.currentEditor.get().getEditorType().equals(EDITORS.UIEDITOR)) {
                            openEditor(EDITORS.UIEDITOR);
                        }
                    }
                } else {
                    // Casting to Object lets instanceof compile even if CommentStore is not
                    // statically related to ModelElement.
                    if (item instanceof ModelElement && !((Object) item instanceof CommentStore || item instanceof Comment || item instanceof RequirementsManagerModel || item instanceof Requirement)) {

                        // An element whose canvas is null, or is anything but a Scenario, goes to
                        // the UI editor.
                        AbstractCanvas canvas = item.getCanvas();
                        if (canvas instanceof Scenario) {//If selected elements is not scenario icon or other items and is scenario the scenario editor is opened

                            if (!this.currentEditor.get().getEditorType().equals(EDITORS.SCENARIOS)) {
                                openEditor(EDITORS.SCENARIOS);
                            }
                        } else if (!(canvas instanceof Scenario)) {
                            if (!this.currentEditor.get().getEditorType().equals(EDITORS.UIEDITOR)) {
                                openEditor(EDITORS.UIEDITOR);
                            }


                        }

                    } else if (item instanceof BusinessObject || item instanceof Variable || item instanceof ObjectAttribute) {
                        if (!this.currentEditor.get().getEditorType().equals(EDITORS.UIEDITOR)) {
                            openEditor(EDITORS.UIEDITOR);
                        }
                    } else if ((Object) item instanceof CommentStore || item instanceof Comment) {
                        if (!this.currentEditor.get().getEditorType().equals(EDITORS.COMMENTS)) {
                            openEditor(EDITORS.COMMENTS);
                        }
                    } else if (item instanceof RequirementsManagerModel || item instanceof Requirement) {
                        if (!this.currentEditor.get().getEditorType().equals(EDITORS.REQUIREMENTS)) {
                            openEditor(EDITORS.REQUIREMENTS);
                        }
                    }
                }

            } else {
                AbstractCanvas canvas = (AbstractCanvas) item;
                if (!this.currentEditor.get().getEditorType().equals(EDITORS.UIEDITOR)) {
                    openEditor(EDITORS.UIEDITOR);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the control panel, refreshes the main panel and clears the command stack, so undo
     * cannot reach the state before the reopen. endEdit is then called on each enabled editor.
     */
    public void reopenEditors() {
        //load controls panel
        Application.instance.getEditorManager().openEditor(EDITORS.CONTROL_PANEL);
        Application.instance.getMainPanel().refresh();
        Application.instance.getCommandStack().clearAll();
        //end edit of enabled editors
        Application.instance.getEditorManager().getEditors().stream().filter(Editor::isEnabled).forEach(Editor::endEdit);
    }

    public boolean isEnabled()
    {
        // Starts as true in the constructor.
        return enabledProperty.get();
    }

    public void setEnabled(boolean enabled)
    {
        enabledProperty.set(enabled);
    }


    @Override
    public void handleChange(PropertyChangeEvent event) {

    }


    /**
     * Each constant's string is the key under which its editor is stored in the editors map.
     */
    public enum EDITORS
    {
        UIEDITOR("uiEditor"),
        SCENARIOS("scenariosEditor"),
        COMMENTS("commentsEditor"),
        REQUIREMENTS("requirementsEditor"),
        CONTROL_PANEL("controlPanel");

        private final String editorName;

        private EDITORS(String editorName)
        {
            this.editorName = editorName;
        }

        public String getName()
        {
            return editorName;
        }

        /**
         * Matches the exact, case-sensitive key string and returns null when no constant has that
         * key.
         */
        public static EDITORS getEditorFromName(String name)
        {
            for (EDITORS ed : EDITORS.values())
            {
                if (ed.getName().equals(name))
                {
                    return ed;
                }
            }

            return null; // No editor with that name
        }
    }


    /**
     * Whether the editors pass model changes on to their palettes; off while a project's editors
     * and palettes load.
     */
    public boolean isNotifyChanges()
    {
        return notifyChanges;
    }

    public void setNotifyChanges(boolean notifyChanges)
    {
        this.notifyChanges = notifyChanges;
    }

    /**
     * Starts as true, so changes are passed on until something turns this off.
     */
    private boolean notifyChanges = true;

    // Members used by the teamwork actions.

    private boolean listenersSuspended;

    /** Stops the editors from reacting to model changes while a teamwork revert replaces the project files. */
    public void suspendListeners()
    {
        // suspendListeners and resumeListeners only set this flag and do not count calls. One
        // resumeListeners therefore clears it no matter how many suspends came before.
        listenersSuspended = true;
    }

    public void resumeListeners()
    {
        listenersSuspended = false;
    }
}
