package com.synezo.evc.gui.main.actions.tools;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.operations.CreationOperationFactory;
import com.synezo.evc.gef.utils.LayoutPartUtils;
import com.synezo.evc.gef.viewers.layout.CoveringScrollCanvas;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.util.ComponentNameUtils;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.Position;
import com.synezo.evc.model.Size;
import com.synezo.evc.operations.widgets.ChangeWidgetParent;
import com.synezo.evc.operations.widgets.create.WidgetCreateOperation;
import com.synezo.utils.status.ActionStatus;

import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.Point;

/**
 * Tool  to create image widgets from the palette
 */
public class ImageCreationTool extends CreationTool {

    /**
     * Constructor.
     */
    public ImageCreationTool() {
        super(CreationModel.CreationModelType.IMAGE);
    }

    /**
     * Constructor
     *
     * @param creationModelType the creation model type
     */
    public ImageCreationTool(CreationModel.CreationModelType creationModelType) {
        super(creationModelType);
    }

    /**
     * Runs the tool.
     *
     * @return status of the run
     * @see AbstractEditorTool#run()
     */
    @Override
    public ActionStatus run() {
        // The base run leaves the model in MOVE with the created widget. The widget is already
        // added here, so the model is reset and the tool returns to selection.
        ActionStatus status = super.run();
        CreationModel creationModel = getTargetViewer().getAdapter(CreationModel.class);
        if (creationModel != null) {
            creationModel.reset();
        }
        this.setMode(ToolType.SELECTION_TOOL);
        return status;
    }

    /**
     * Creates the widget and places it in the center of the canvas
     *
     * @param creationType  creation type
     * @param actionContext the action context
     * @return the created widget
     * @see com.synezo.evc.gui.main.actions.tools.CreationTool#createWidget(com.synezo.evc.gef.models.CreationModel.CreationModelType, com.synezo.evc.model.actions.ActionContext)
     */
    @Override
    protected CanvasComponentModel createWidget(CreationModel.CreationModelType creationType, ComponentContainer actionContext) {
        //Run the operation
        WidgetCreateOperation<? extends CanvasComponentModel> operation = CreationOperationFactory.createElement(creationType, actionContext);
        IStatus status = Application.instance.getCommandStack().execute(new CompoundCommand(operation));
        CanvasComponentModel widget = null;

        // Placement and adding happen only when the creation command succeeds; otherwise null is
        // returned and nothing is added.
        if (status.isOK()) {
            widget = operation.getCreatedElement();
            //Place it in the center
            if (getTargetViewer().getCanvas().getParent() instanceof Pane) {
                CoveringScrollCanvas canvas = (CoveringScrollCanvas) (Object) getTargetViewer().getCanvas();
                Region image = (Region) LayoutPartUtils.getScreenPart(getTargetViewer().getRootPart()).getVisual();
                // The canvas center is in canvas coordinates; for an 800x600 canvas it is (400,
                // 300), then converted through the scene into the root visual's coordinates.
                Point point = new Point(canvas.getWidth() / 2, canvas.getHeight() / 2);
                point = NodeUtils.localToScene(canvas, point);
                point = NodeUtils.sceneToLocal(image, point);

                ImageFile action = getAction(widget);

                // The widget is renamed only when its image resource is an ImageFile.
                if (action instanceof ImageFile) {
                    ImageFile actionModel = action;
                    String name = ComponentNameUtils.uniqueName(widget.getProject(), actionModel.getName(), widget.getModelComponentType());
                    widget.setName(name);
                }
                // computeSize also sets the widget size. Subtracting half of it centers the
                // widget: point (400, 300) with size 200x100 gives position (300, 250).
                Size size = computeSize(widget);
                widget.setPosition(new Position(point.x - size.width / 2.0, point.y - size.height / 2.0));
            }
            //Add the widget to the active view
            ChangeWidgetParent addWidgetOperation = new ChangeWidgetParent(actionContext, (ActionComponent) widget);
            CompoundCommand compoundCommand = new CompoundCommand(addWidgetOperation);

            // The add is recorded on the command stack, unlike the creation command above, which
            // is only executed.
            Application.instance.getCommandStack().execute(compoundCommand);
        }
        return widget;
    }

    /**
     * Extracts the action from the widget.
     *
     * @param widget the widget
     * @return extracted ImageResource
     */
    protected ImageFile getAction(CanvasComponentModel widget) {
        // The widget must be an ImageComponent; any other type throws ClassCastException.
        return ((ImageComponent) widget).getImageFile();
    }

    /**
     * Computes a good size for the new widget.
     *
     * @param widget recently added widget
     * @return Computed size
     */
    protected Size computeSize(CanvasComponentModel widget) {

        ImageFile iw = getAction(widget);
        int imgwidth = iw.getWidth();
        int imgheight = iw.getHeight();

        // compute scale to be half of its real size
        if (iw instanceof ImageFile) {
            // ImageFile images are shown at half size using integer division, so a width of 301
            // becomes 150.
            imgwidth /= 2;
            imgheight /= 2;
        }

        // set the size
        Size size = new Size(imgwidth, imgheight);
        // The size is written to the widget here, not only returned.
        widget.setSize(size);

        return size;
    }
}
