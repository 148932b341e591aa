/*
 * Drag tracker that lets an entry from the screens palette or the scenario widgets palette be
 * dragged out of its palette viewer and dropped onto the main editor's diagram as a creation
 * request. While the drag runs, it decides which viewer the pointer is over by testing display
 * coordinates against control bounds. It translates the pointer into that viewer and keeps a
 * CreateUnspecifiedTypeRequest filled with element types, extended data, a zoom-scaled size and a
 * snapped location. The button and snapToHelper fields carry state between GEF callbacks: button
 * is written on press and release and read by setCursor, and snapToHelper is refreshed in
 * handleDragInProgress and read by updateTargetRequest.
 */
package com.synezo.evc.igu.gmf.activityscenarios.tools;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.DeviceFrameUtils;
import com.synezo.evc.igu.gmf.activityscenarios.edit.parts.ScenarioActionEditPart;
import com.synezo.evc.igu.gmf.activityscenarios.edit.parts.ScenarioDecisionEditPart;
import com.synezo.evc.igu.gmf.activityscenarios.edit.parts.ScenarioNoteEditPart;
import com.synezo.evc.igu.gmf.activityscenarios.edit.parts.ScenarioPageEditPart;
import com.synezo.evc.igu.gmf.activityscenarios.part.palette.ScreenPaletteEntry;
import com.synezo.evc.igu.gmf.activityscenarios.part.palette.ScreenPaletteViewer;
import com.synezo.evc.igu.gmf.activityscenarios.part.palette.ScreenToolEditPart;
import com.synezo.evc.igu.gmf.activityscenarios.part.palette.widgets.ScenarioWidgetToolEditPart;
import com.synezo.evc.igu.gmf.activityscenarios.part.palette.widgets.ScenarioWidgetsPaletteViewer;
import com.synezo.evc.igu.gmf.activityscenarios.providers.ActivityScenariosElementTypes;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.EvcPaletteViewer;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.widgets.EPanelWidgets;
import com.synezo.evc.model.widgets.WidgetTool;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.SharedCursors;
import org.eclipse.gef.SnapToHelper;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.tools.DragEditPartsTracker;
import org.eclipse.gef.ui.parts.TreeViewer;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramGraphicalViewer;
import org.eclipse.gmf.runtime.diagram.ui.render.editparts.RenderedDiagramRootEditPart;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateUnspecifiedTypeRequest;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;

/**
 * Tracker overriden to allow dragging from tool palette
 */
public class ActivityScenariosDragEditPartsTracker extends DragEditPartsTracker {

    /**
     * The edit part the drag started from. Whether it is a ScreenToolEditPart or a
     * ScenarioWidgetToolEditPart, and its model, decide the element types, extended data, size and
     * cursor.
     */
    private EditPart source;
    /**
     * Adapted from the current target edit part during the drag. It stays null until some target
     * supplies one, and no snapping happens before then. It is not cleared when the target later
     * becomes null.
     */
    private SnapToHelper snapToHelper;
    /**
     * Button of the current press, or -1 after release. It starts at 0, so setCursor treats the
     * state before any press the same as button 1.
     */
    private int button;

    /**
     * Constructor
     * @param sourceEditPart the source <code>EditPart</code>
     */
    public ActivityScenariosDragEditPartsTracker(EditPart sourceEditPart) {
        super(sourceEditPart);
        source = sourceEditPart;
    }

    @Override
    protected EditPartViewer getCurrentViewer() {
        // Returns the main editor's viewer while the pointer is over it, and otherwise the viewer
        // the drag began in. This lets GEF find target edit parts in the diagram although the drag
        // started in a palette.
        EditPartViewer viewer = isInMainEditor();
        return viewer == null ? getInitialViewer() : viewer;
    }

    // Sees if we are dragging inside the main editor
    private EditPartViewer isInMainEditor() {
        // Uses super.getLocation because the overridden getLocation calls getCurrentViewer, which
        // calls this method. The main viewer is returned only when the pointer lies outside the
        // visible initial control and inside the visible main editor control. The initial viewer
        // is returned when the editor's parent is hidden, and null in every other case.
        Point xy = super.getLocation();
        if (getInitialViewer() != null) {
            final org.eclipse.swt.graphics.Point pt =
                getInitialViewer().getControl().toDisplay(xy.x, xy.y);
            Control control = getInitialViewer().getControl();
            org.eclipse.swt.graphics.Point empty = control.toDisplay(0, 0);
            // Initial control bounds in display coordinates, with the origin from toDisplay(0, 0)
            // and the size from getBounds. For example, a palette at display (10, 200) sized
            // 150x400 contains x from 10 to 159 and y from 200 to 599.
            Rectangle curControl =
                new Rectangle(empty.x, empty.y, control.getBounds().width, control.getBounds().height);
            if (!(control.isVisible() && curControl.contains(pt.x, pt.y))) {
                // The main viewer is looked up only when some editor is active, and that editor is
                // cast to IEVCEditor.
                if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor() != null) {
                    final IEVCEditor activeEditor =
                        (IEVCEditor)PlatformUI.getWorkbench().getActiveWorkbenchWindow().
                            getActivePage().getActiveEditor();
                    EditPartViewer editPartViewer = activeEditor.getMainViewer();
                    if (!editPartViewer.getControl().getParent().isVisible()) {
                        return getInitialViewer();
                    }
                    Control editor = editPartViewer.getControl();
                    empty = editor.toDisplay(0, 0);
                    final org.eclipse.swt.graphics.Point pt2 =
                        getInitialViewer().getControl().toDisplay(xy.x, xy.y);
                    Rectangle visibleArea =
                        new Rectangle(empty.x, empty.y, editor.getBounds().width, editor.getBounds().height);
                    // The pointer is inside the editor's visible area, so the drag is now over the
                    // diagram.
                    if (editor.isVisible()
                        && visibleArea.contains(pt2.x, pt2.y)) {
                        return editPartViewer;
                    }
                }
            }
        }

        return null;
    }

    /**
     * True only when the drag began in a ScenarioWidgetsPaletteViewer and the pointer is still
     * inside that palette's visible control. It uses the same display-coordinate bounds test as
     * isInMainEditor.
     */
    private boolean isInWidgetsPalette() {
        Point xy = super.getLocation();
        if (getInitialViewer() != null
            && getInitialViewer() instanceof ScenarioWidgetsPaletteViewer) {
            Control toolbox = ((ScenarioWidgetsPaletteViewer)getInitialViewer()).getControl();
            org.eclipse.swt.graphics.Point empty = toolbox.toDisplay(0, 0);
            final org.eclipse.swt.graphics.Point pt =
                getInitialViewer().getControl().toDisplay(xy.x, xy.y);
            Rectangle visibleArea =
                new Rectangle(empty.x, empty.y, toolbox.getBounds().width, toolbox.getBounds().height);
            if (toolbox.isVisible()
                && visibleArea.contains(pt.x, pt.y)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The same test as isInWidgetsPalette, for drags that began in a ScreenPaletteViewer.
     */
    private boolean isInScreensPalette() {
        Point xy = super.getLocation();
        if (getInitialViewer() != null
            && getInitialViewer() instanceof ScreenPaletteViewer) {
            Control toolbox = ((ScreenPaletteViewer)getInitialViewer()).getControl();
            org.eclipse.swt.graphics.Point empty = toolbox.toDisplay(0, 0);
            final org.eclipse.swt.graphics.Point pt =
                getInitialViewer().getControl().toDisplay(xy.x, xy.y);
            Rectangle visibleArea =
                new Rectangle(empty.x, empty.y, toolbox.getBounds().width, toolbox.getBounds().height);
            if (toolbox.isVisible()
                && visibleArea.contains(pt.x, pt.y)) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected Request createTargetRequest() {
        // A screen tool yields the page type, and a widget tool maps its panel to the action,
        // page, decision or note type. Any other source or panel leaves the list empty. For
        // example, a widget tool whose panel is DECISION gives a list holding only
        // ScenarioDecision_1003.
        List elementIds = new ArrayList();
        if (source instanceof ScreenToolEditPart) {
            elementIds.add(ActivityScenariosElementTypes.ScenarioPage_1001);
        }
        if (source instanceof ScenarioWidgetToolEditPart) {
            WidgetTool wt = (WidgetTool) source.getModel();
            if (wt.getPanel().equals(EPanelWidgets.EXECUTION_UNIT)) {
                elementIds.add(ActivityScenariosElementTypes.ScenarioAction_1002);
            }
            if (wt.getPanel().equals(EPanelWidgets.SCREEN)) {
                elementIds.add(ActivityScenariosElementTypes.ScenarioPage_1001);
            }
            if (wt.getPanel().equals(EPanelWidgets.DECISION)) {
                elementIds.add(ActivityScenariosElementTypes.ScenarioDecision_1003);
            }
            if (wt.getPanel().equals(EPanelWidgets.NOTE)) {
                elementIds.add(ActivityScenariosElementTypes.ScenarioNote_4000);
            }
        }

        // The hint is built from the plugin ID and handed to GMF together with the element types.
        PreferencesHint hint = new PreferencesHint(EVCPlugin.ID);
        return new CreateUnspecifiedTypeRequest(elementIds, hint);
    }

    /**
     * Returns the viewer in which the drag started.
     *
     * @return EditPartViewer the <code>EditPartViewer</code>
     */
    protected EditPartViewer getInitialViewer() {
        // Calls the superclass version, bypassing this class's getCurrentViewer override so that
        // isInMainEditor is never consulted.
        return super.getCurrentViewer();
    }

    @Override
    protected List createOperationSet() {
        // From an EvcPaletteViewer, the operation set is a new list of the palette's selected
        // parts. From a tree viewer it is empty, and any other viewer gets GEF's default set.
        if (getInitialViewer() instanceof EvcPaletteViewer) {
            return new ArrayList(((EvcPaletteViewer)getInitialViewer()).getSelectedEditParts());
        } else if (getInitialViewer() instanceof TreeViewer) {
            return new ArrayList();
        } else {
            return super.createOperationSet();
        }
    }

    @Override
    protected void updateTargetRequest() {
        // The cast holds because createTargetRequest returns a CreateUnspecifiedTypeRequest. A
        // fresh extended-data map replaces the previous one on every update.
        CreateRequest request = (CreateRequest)this.getTargetRequest();
        Map map = new HashMap();

        if (source instanceof ScreenToolEditPart) {
            // For a screen tool, the palette entry's model is passed under the pageAction key.
            map.put("pageAction", ((ScreenPaletteEntry)source.getModel()).getModel());
        }

        request.setExtendedData(map);

        // The size is scaled by the zoom, and the location is expressed in the current viewer's
        // control coordinates.
        request.setSize(calculateSize(source));
        request.setLocation(getTranslatedLocation());

        Rectangle newBounds =
            new Rectangle(request.getLocation().x, request.getLocation().y, request.getSize().width,
                request.getSize().height);
        // Snapping is skipped while Alt is held or when no helper is known. The helper adjusts the
        // point passed as its last argument, which starts at the request location, and that
        // adjusted point becomes the new location.
        if (snapToHelper != null && !getCurrentInput().isAltKeyDown()) {
            PrecisionRectangle baseRect = new PrecisionRectangle(newBounds);
            PrecisionRectangle result = baseRect.getPreciseCopy();
            PrecisionPoint delta = new PrecisionPoint(request.getLocation());

            snapToHelper.snapPoint(request, PositionConstants.HORIZONTAL | PositionConstants.VERTICAL,
                new PrecisionRectangle[] {baseRect, result,}, delta);

            request.setLocation(delta);

        }
    }

    /**
     * The zoom is read from the viewer's root, which is taken to be a RenderedDiagramRootEditPart,
     * only for a DiagramGraphicalViewer; otherwise it stays 1. Each base size is multiplied by the
     * zoom and truncated to int. Screens use a device-derived size. Actions use the Verdana 8
     * width of "action" plus 10, by 55. Decisions use the width of "decision", by 55. Notes are
     * 100x62, and other widget panels are 45x60. For example, a note at zoom 1.5 gives 150x93, and
     * any other source gives 0x0.
     */
    private Dimension calculateSize(final EditPart source) {
        Dimension result = new Dimension();
        double curZoom = 1;
        if (getCurrentViewer() != null
            && getCurrentViewer() instanceof DiagramGraphicalViewer) {
            EditPartViewer viewer = getCurrentViewer();
            RenderedDiagramRootEditPart root =
                (RenderedDiagramRootEditPart)viewer.getRootEditPart();
            curZoom = root.getZoomManager().getZoom();
        }

        if (source instanceof ScreenToolEditPart) {
            AbstractCanvas page = (AbstractCanvas)((ScreenPaletteEntry)source.getModel()).getModel();

            Dimension size = getDeviceDefaultSize(page);
            result.width = (int)((double)size.width * curZoom);
            result.height = (int)((double)size.height * curZoom);
        }
        if (source instanceof ScenarioWidgetToolEditPart) {
            WidgetTool wt = (WidgetTool) source.getModel();
            if (wt.getPanel() == EPanelWidgets.EXECUTION_UNIT) {
                String name = "action";
                Dimension extents = FigureUtilities.getTextExtents(name, GefResources.VERDANA_8_REGULAR);
                result.width = (int)((extents.width + 10) * curZoom);
                result.height = (int)((double)55 * curZoom);
            } else if (wt.getPanel() == EPanelWidgets.DECISION) {
                String name = "decision";
                Dimension extents = FigureUtilities.getTextExtents(name, GefResources.VERDANA_8_REGULAR);
                result.width = (int)(extents.width * curZoom);
                result.height = (int)((double)55 * curZoom);
            } else if (wt.getPanel() == EPanelWidgets.NOTE) {
                result.width = (int)((double)100 * curZoom);
                result.height = (int)((double)62 * curZoom);
            } else {
                result.width = (int)((double)45 * curZoom);
                result.height = (int)((double)60 * curZoom);
            }
        }
        return result;
    }
    
    /**
     * Android devices and the mobile custom device take their screen size from the canvas size
     * rather than from fixed device bounds.
     */
    private boolean isCustom(final SimulationDevice device) {
        if (SimulationDevice.isAndroidDevice(device) || device == SimulationDevice.MOBILECUSTOM) {
            return true;
        }
        return false;
    }

    /**
     * Width divided by height of the screen for the project's simulation device and the screen's
     * orientation. iOS devices use device bounds, Android and custom devices use bounds padded
     * around the canvas size, and others use the screen's own size. The result is 0 when either
     * side is not positive. For example, 320x480 gives about 0.667.
     */
    private float getDeviceWidthRatio(final AbstractCanvas screen) {
        SimulationDevice simDevice = screen.getProject().getSimulationSettings().getApiSimulationDevice();
        AbstractCanvas.Orientation orientation = screen.getOrientation2();
        Dimension dimensionsByDevice = new Dimension(); // Screen's size by device

        if (SimulationDevice.isIOSDevice(simDevice)) {
            Rectangle iosScreenDimensions =
                DeviceFrameUtils.getDeviceBounds(DeviceFrameUtils.toDeviceData(simDevice), orientation);
            dimensionsByDevice.width = iosScreenDimensions.width;
            dimensionsByDevice.height = iosScreenDimensions.height;
        } else if (isCustom(simDevice)) {
            // If Custom device or an Android device
            // Screen size is computed from the canvas's size
            EVCDimension projectCanvasDimension = new EVCDimension(screen.getCanvasSize());
            Rectangle iosScreenDimensions =
                DeviceFrameUtils.getPaddedBounds(DeviceFrameUtils.toDeviceData(simDevice), projectCanvasDimension.width,
                    projectCanvasDimension.height, orientation);
            dimensionsByDevice.width = iosScreenDimensions.width;
            dimensionsByDevice.height = iosScreenDimensions.height;
        } else {
            dimensionsByDevice.width = (int) screen.getSize().width;
            dimensionsByDevice.height = (int) screen.getSize().height;
        }


        if (dimensionsByDevice.width > 0 && dimensionsByDevice.height > 0) {
            return (float)dimensionsByDevice.width / (float)dimensionsByDevice.height;
        } else {
            return 0.0f;
        }
    }
 

    /**
     * Fits the screen into a 300-pixel box that keeps its aspect ratio, then adds 20 for a title
     * bar, and a null page gives 60x80. For example, ratio 0.5 gives 150x320, and ratio 2 gives
     * 300x170. A ratio of 0 falls into the vertical branch and gives 300x320.
     */
    private Dimension getDeviceDefaultSize(final AbstractCanvas page) {
        Dimension ret = new Dimension();

        if (page == null) {
            ret.width = 60;
            ret.height = 80;
        } else {
            final int MAX_DIM = 300;
            final int TITLE_HEIGHT = 20;
            float ratio = getDeviceWidthRatio(page);
            if (ratio <= 1) { // Vertical
                ret.height = MAX_DIM + TITLE_HEIGHT;
                if (ratio > 0) {
                    ret.width = (int) (MAX_DIM * ratio);
                } else {
                    ret.width = MAX_DIM;
                }
            } else {
                ret.width = MAX_DIM;
                ret.height = TITLE_HEIGHT + (int) (MAX_DIM / ratio);
            }

        }
        return ret;
    }

    @Override
    protected void setCursor(Cursor c) {
        // The cursor GEF proposes is ignored. The no-entry cursor is shown when the pointer is
        // over neither palette nor the main editor. Otherwise the new-item cursor is shown while
        // button is 0 or 1, and with button -1 after release the cursor is left as it was.
        if (getInitialViewer() != null && !isInWidgetsPalette() && !isInScreensPalette()
            && isInMainEditor() == null) {
            getInitialViewer().setCursor(SharedCursors.NO);
        } else if (getInitialViewer() != null
            && (button == 1 || button == 0)) {
            if (source instanceof ScenarioWidgetToolEditPart) {
                if (((WidgetTool)source.getModel()).getPanel().
                    equals(EPanelWidgets.SCREEN)) {
                    getInitialViewer().setCursor(GefResources.NEW_FORM_ITEM_CURSOR);
                } else if (((WidgetTool)source.getModel()).getPanel().
                    equals(EPanelWidgets.EXECUTION_UNIT)) {
                    getInitialViewer().setCursor(GefResources.NEW_FORM_ITEM_CURSOR);
                } else if (((WidgetTool)source.getModel()).getPanel().
                    equals(EPanelWidgets.DECISION)) {
                    getInitialViewer().setCursor(GefResources.NEW_FORM_ITEM_CURSOR);
                } else {
                    getInitialViewer().setCursor(GefResources.NEW_FORM_ITEM_CURSOR);
                }
            } else {
                getInitialViewer().setCursor(GefResources.NEW_FORM_ITEM_CURSOR);
            }
        }
    }

    /**
     * Translates the mouse location from the initial viewer into the current viewer.
     *
     * @return the location
     */
    protected Point getTranslatedLocation() {
        // When the drag stays in its initial viewer, the raw location is returned. Otherwise
        // Display.map converts the point from the initial viewer's control (here called to) into
        // the current viewer's control (here called from). Hit testing and the request location
        // are then in that viewer's space.
        if (getInitialViewer() == getCurrentViewer()) {
            return super.getLocation();
        }

        Point xy = super.getLocation();
        Control from = getCurrentViewer().getControl();
        Control to = getInitialViewer().getControl();

        org.eclipse.swt.graphics.Point pt =
            new org.eclipse.swt.graphics.Point(xy.x, xy.y);
        pt = from.getDisplay().map(to, from, pt);
        return new Point(pt.x, pt.y);
    }

    @Override
    protected Point getLocation() {
        // Routes GEF's own location reads through the translation, so inherited code sees
        // coordinates of the viewer under the pointer.
        return getTranslatedLocation();
    }

    protected String getCommandName() {
        return "NAV-REQ-MOVE";
    }

    protected Command getCommand() {
        // Only the target edit part is asked for a command, using the creation request. The parts
        // in the operation set are not consulted, and with no target there is no command.
        if (getTargetEditPart() == null) {
            return null;
        } else {
            return getTargetEditPart().getCommand(getTargetRequest());
        }
    }

    protected boolean updateTargetUnderMouse() {
        // Hit-tests the current viewer at the translated location, skipping the exclusion set,
        // then lets the hit part redirect to its target edit part for this request. The method
        // returns whether the target changed, and returns false without searching while the target
        // is locked.
        if (!isTargetLocked()) {
            Collection exclude = getExclusionSet();
            EditPartViewer viewer = getCurrentViewer();
            EditPart newTarget =
                viewer.findObjectAtExcluding(getTranslatedLocation(), exclude, getTargetingConditional());
            
            if (newTarget != null) {
                newTarget = newTarget.getTargetEditPart(getTargetRequest());
            }
            boolean changed = getTargetEditPart() != newTarget;
            setTargetEditPart(newTarget);
            if (newTarget instanceof ScenarioPageEditPart) {

            }
            if (newTarget instanceof ScenarioActionEditPart) {

            }
            if (newTarget instanceof ScenarioDecisionEditPart) {

            }
            if (newTarget instanceof ScenarioNoteEditPart) {

            }
            return changed;
        }
        return false;
    }

    @Override
    protected boolean handleButtonDown(int button) {
        // Remembered so setCursor can tell whether a button is held.
        this.button = button;
        return super.handleButtonDown(button);
    }

    @Override
    protected boolean handleButtonUp(int button) {
        // -1 means no button is pressed, so setCursor stops changing the cursor.
        this.button = -1;
        return super.handleButtonUp(button);
    }

    @Override
    protected boolean handleDragInProgress() {
        super.handleDragInProgress();
        // Runs after super, which updates the target. The target is then asked for a SnapToHelper,
        // and with no target the previous helper is kept. The method returns true whatever super
        // returned.
        if (getTargetEditPart() != null) {
            snapToHelper =
                    getTargetEditPart().getAdapter(SnapToHelper.class);
        }
        return true;
    }

    @Override
    protected void executeCurrentCommand() {
        super.executeCurrentCommand();
        // After the command runs, the edit domain switches back to its default tool, so the next
        // mouse action is handled by that tool.
        if (getCurrentViewer() != null) {
            getCurrentViewer().getEditDomain().setActiveTool(getCurrentViewer().getEditDomain().getDefaultTool());
        }
    }

    @Override
    protected void executeCommand(Command command) {
        super.executeCommand(command);
    }
}
