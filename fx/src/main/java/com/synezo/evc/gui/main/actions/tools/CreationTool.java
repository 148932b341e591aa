package com.synezo.evc.gui.main.actions.tools;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.CanvasModel;
import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.operations.CreationOperationFactory;
import com.synezo.evc.gef.viewers.scenarios.ScenarioViewer;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.EditorSelectionHelper;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.libraries.BaseWidget;
import com.synezo.evc.operations.widgets.create.WidgetCreateOperation;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.utils.status.ActionStatus;

/**
 * Base class to create widgets in the canvas
 */
public class CreationTool extends AbstractEditorTool implements EditorSelectionHelper {

    /**
     * Creation type
     */
    protected CreationModel.CreationModelType creationType;
    /**
     * Origin of the creation
     */
    protected CreationModel.CreationOrigin origin;

    /**
     * Null unless a subclass sets it; applyLibrary only passes it to the creation model when it is
     * set.
     */
    protected BaseWidget library;

    /**
     * Constructor.
     *
     * @param creationType type of creation
     */
    public CreationTool(CreationModel.CreationModelType creationType) {
        // Tools built without an origin are treated as created from the toolbar.
        this(creationType, CreationModel.CreationOrigin.TOOLBAR);
    }

    /**
     * Constructor.
     *
     * @param creationType type of creation
     * @param origin       origin of the creation
     */
    public CreationTool(CreationModel.CreationModelType creationType, CreationModel.CreationOrigin origin) {
        super(ToolType.CREATION_TOOL);
        this.creationType = creationType;
        this.origin = origin;
    }

    /**
     * Runs the tool.
     *
     * @return status of the run
     * @see AbstractEditorTool#run()
     */
    @Override
    public ActionStatus run() {
        // The adapters and the context are checked before super.run(), and the check is not
        // repeated afterwards.
        CreationModel creationModel = getTargetViewer().getAdapter(CreationModel.class);
        CanvasModel canvasAdapter = getTargetViewer().getAdapter(CanvasModel.class);
        boolean creationPrerequisite = creationModel != null && canvasAdapter != null && canvasAdapter.getCanvas() != null;

        // The base run always happens, even when the prerequisites are missing; the method then
        // still returns OK.
        super.run();

        if (creationPrerequisite) {
            // Type and origin are set before createWidget so the model carries them while the
            // widget is being created.
            creationModel.setType(creationType);
            creationModel.setOrigin(origin);
            CanvasComponentModel widget = createWidget(creationType, canvasAdapter.getCanvas().getContainer());

            if (widget != null) {
                // A closed path that is the only selected item is deselected before the new widget
                // becomes the created object.
                clearPathSelection();
                creationModel.setSourceModel(widget);
                // Runs after the created object is set and before the status becomes MOVE, so
                // overrides can read the created widget.
                placeWidget(creationModel);
                creationModel.setStatus(CreationModel.CreationStatus.MOVE);
            } else {
                // Creation failed or produced nothing, so the model is cleared and the editor goes
                // back to selection mode.
                creationModel.reset();
                setMode(ToolType.SELECTION_TOOL);
            }
            // The library is applied on both branches, including after a reset.
            applyLibrary(creationModel);
        }
        return ActionStatus.OK;
    }

    /**
     * applies the library
     *
     * @param creationModel the creation model
     */
    protected void applyLibrary(CreationModel creationModel) {
        if (library != null) {
            creationModel.setLibrary(library);
        }
    }

    /**
     * Method to be overriden when needed. Clears the placed widget by default
     *
     * @param creationModel the model to place the widget in
     */
    protected void placeWidget(CreationModel creationModel) {
        // By default nothing is placed alongside the created widget.
        creationModel.setTargetModel(null);
    }

    /**
     * Unselects any Path that is done
     */
    protected void clearPathSelection() {
        ElementSelectionModel selectionAdapter = getTargetViewer().getAdapter(ElementSelectionModel.class);

        // Only a single selected PathModel is considered; open paths and multiple selections stay
        // selected.
        if (selectionAdapter != null && selectionAdapter.getSelectedElements().size() == 1 && selectionAdapter.getSelectedElements().get(0) instanceof PathModel) {
            PathModel shape = (PathModel) selectionAdapter.getSelectedElements().get(0);
            if (shape.getSubPaths().stream().allMatch(PathUtils::isClosed)) {
                selectionAdapter.reset();
            }
        }
    }


    /**
     * Checks whether the tool is available.
     *
     * @return true if available
     * @see AbstractEditorTool#isAvailable()
     */
    @Override
    public boolean isAvailable() {
        // A tool without a creation type is never available.
        boolean isAvailable = super.isAvailable() && (creationType != null);
        if (isAvailable) {
            // In a scenario viewer only the scenario creation types are offered.
            if (getTargetViewer() instanceof ScenarioViewer && !CreationModel.CreationModelType.getScenariosCreationTypes().contains(creationType)) {
                isAvailable = false;
            }
        }
        return isAvailable;
    }

    /**
     * Creates the widget.
     *
     * @param creationType creation type
     * @param actionContext action context
     * @return the created widget
     */
    protected CanvasComponentModel createWidget(CreationModel.CreationModelType creationType, ComponentContainer actionContext) {
        WidgetCreateOperation<? extends CanvasComponentModel> operation = CreationOperationFactory.createElement(creationType, actionContext);
        ActionStatus status = Application.instance.getCommandStack().execute(new CompoundCommand(operation));
        CanvasComponentModel widget = null;
        // A failed command leaves the widget null, which run() treats as a failed creation.
        if (status.isOK()) {
            widget = operation.getCreatedElement();
        }
        return widget;
    }

    /**
     * Gets the creation type.
     *
     * @return the creation type
     */
    public CreationModel.CreationModelType getCreationType() {
        return creationType;
    }

    /**
     * Gets the short cut text.
     *
     * @return the shortcut text
     * @see AbstractEditorTool#getShortcutText()
     */
    @Override
    public String getShortcutText() {
        String key;

        // Types without a case here have an empty shortcut.
        switch (this.creationType) {
            case DYNAMIC_PANEL:
                key = ShortcutEnum.NEW_DYNAMIC_PANEL.getShortcut();
                break;
            case ELLIPSE:
                key = ShortcutEnum.NEW_ELLIPSE.getShortcut();
                break;
            case HOTSPOT:
                key = ShortcutEnum.NEW_HOTSPOT.getShortcut();
                break;
            case IMAGE:
                key = ShortcutEnum.NEW_IMAGE.getShortcut();
                break;
            case PATH_LINE:
                key = ShortcutEnum.NEW_LINE.getShortcut();
                break;
            case BUTTON:
                key = ShortcutEnum.NEW_BUTTON.getShortcut();
                break;
            case RECTANGLE:
                key = ShortcutEnum.NEW_RECTANGLE.getShortcut();
                break;
            case RICHTEXT:
                key = ShortcutEnum.NEW_RICHTEXT.getShortcut();
                break;
            case INPUT_TEXT:
                key = ShortcutEnum.NEW_INPUT_TEXT.getShortcut();
                break;
            case SCENARIO_NOTE:
                key = ShortcutEnum.NEW_SCENARIO_NOTE.getShortcut();
                break;
            case SCENARIO_DIAMOND:
                key = ShortcutEnum.NEW_SCENARIO_DIAMOND.getShortcut();
                break;
            case SCENARIO_SQUARE:
                key = ShortcutEnum.NEW_SCENARIO_SQUARE.getShortcut();
                break;
            case SCENARIO_ELLIPSE:
                key = ShortcutEnum.NEW_SCENARIO_ELLIPSE.getShortcut();
                break;
            case SCENARIO_TEXT:
                key = ShortcutEnum.NEW_SCENARIO_TEXT.getShortcut();
                break;
            default:
                key = "";
                break;
        }
        return key;
    }

    /**
     * Gets the tool tip message.
     *
     * @return the tool tip message
     * @see AbstractEditorTool#getTooltip()
     */
    @Override
    public String getTooltip() {
        // The message key is built from the enum name, for example "CreationTool.RECTANGLE".
        return Messages.getMessage("CreationTool." + creationType.name());
    }

    /**
     * Gets the created element.
     *
     * @return the element to create
     * @see EditorSelectionHelper#getCreatedObject()
     */
    @Override
    public Object getCreatedObject() {
        // Each call creates a new widget, using the editor's current action context rather than
        // the canvas context.
        return this.createWidget(this.creationType, EditorContext.getInstance().getCanvasForEdit().getContainer());
    }

}
