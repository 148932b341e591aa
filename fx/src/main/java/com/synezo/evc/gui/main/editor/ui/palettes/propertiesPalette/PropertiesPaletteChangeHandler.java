/*
 * Turns edits made in the properties palette into undoable operations on the selected model
 * elements and runs them through the application's command stack. handleChange is the single entry
 * point. A "ModifyOperation" event builds operations through OperationFactory2, with parameters
 * from a PaletteRouter. Any other property name is matched against the element type and the
 * property, producing GEF resize or translate policy handlers, path, scenario, rich-text,
 * visibility, tooltip, lock, overflow or style operations. These collect in two shared lists, one
 * run as a normal compound command and one run forced; both are cleared at the start of every
 * event. When a run fails, refreshViews re-fires change events on the JavaFX thread so views and
 * palette show the model's actual state.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette;

import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.TextEditSession;
import com.synezo.evc.gef.models.PartSelectionModel;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.viewers.layout.policies.JPResizePolicy;
import com.synezo.evc.gef.viewers.layout.policies.LayoutTranslatePolicy;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.JPSelectionHandlePart;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.utils.PathUtils;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.StyleInputHelper;
import com.synezo.evc.gui.main.gef.commands.CommandStack;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.path.Subpath;
import com.synezo.evc.model.actions.LayoutElement;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.actions.IdentifiedElement;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Position;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.scenarios.ScenarioNode;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.bounds.PathBoundsOperation;
import com.synezo.evc.operations.gui.StyleOperation;
import com.synezo.evc.operations.gui.ToggleAlwaysOnTop;
import com.synezo.evc.operations.gui.DimensionAutofit;
import com.synezo.evc.operations.gui.HideElement;
import com.synezo.evc.operations.gui.group.GroupPlacementOperation;
import com.synezo.evc.operations.gui.richtext.TextEditOperation;
import com.synezo.evc.operations.gui.richtext.BulletTextOperation;
import com.synezo.evc.operations.gui.widgets.lock.LockSelectionOperation;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.paths.SetPathElementsValue;
import com.synezo.evc.operations.paths.ChangePathElementValue;
import com.synezo.evc.operations.scenarios.ScenarioElementBoundsOperation;
import com.synezo.evc.operations.scenarios.ConnectionStyleOperation;
import com.synezo.evc.operations.widgets.modify.LineMarkerBorderModify;
import com.synezo.evc.operations.widgets.modify.TooltipOperation;
import com.synezo.evc.operations.widgets.modify.ModifyOverflowWidget;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.SimpleObjectProperty;
import javafx.util.Pair;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.models.SelectionModel;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Acts as the listener for palette property changes; setSelectedModels must be called before
 * events arrive, because with a null or empty selection every event is ignored.
 */
public class PropertiesPaletteChangeHandler implements PropertyChangeListener {

    /**
     * The list reference is stored as passed in, so later changes the caller makes to it are seen
     * here; refreshViews copies it before deferring work.
     */
    private List<ModelElement> selectedModels; //models to be updated

    /**
     * Operations for the current event that go into the main compound command; handleChange clears
     * this list at the start of each event, and refreshViews copies it.
     */
    private List<Operation> operations = new ArrayList<Operation>();
    /**
     * Operations run through executeForced instead of the normal execute path; registerOperation
     * fills it when the event's Pair detail value is false, and the text edit session fills it
     * when a style could not be applied live.
     */
    private List<Operation> pendingOperations = new ArrayList<Operation>();
    /**
     * Last status returned by registerOperation, read only by the ModifyOperation path through
     * executeWithMerge; it is overwritten only when registerOperation runs, so it keeps its value
     * between events until then.
     */
    private CommandStack.MergeStatus mergeStatus = CommandStack.MergeStatus.NONE;
    /**
     * Merge key of the previous ModifyOperation event; registerOperation compares each incoming
     * key with it. Example: mergeKey 0 and an event with key 5 gives NONE and mergeKey becomes 5,
     * then a second event with key 5 gives MERGE.
     */
    private Long mergeKey = 0L;
    /**
     * While false, handleChange returns at once, so no operations are built or run for any event.
     */
    private boolean enabled = true;

    /**
     * Reports whether palette events are currently turned into operations.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Turns event handling on or off without changing the selection or the operation lists.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Builds operations for one palette event and executes them. ModifyOperation events are
     * executed and returned inside their own branch. Every other event falls through to the shared
     * tail, which runs the collected operations and then the pending ones.
     */
    @Override
    public void handleChange(PropertyChangeEvent event) {
        // Checked in this order so that a disabled handler or a missing selection never touches
        // the operation lists or the command stack.
        if (!isEnabled()) return;
        if (selectedModels == null) return;
        if (selectedModels.isEmpty()) return;

        // Both lists are reset here rather than after execution, because refreshViews may still
        // need their content from the previous run (it takes copies for that reason).
        operations.clear();
        pendingOperations.clear();

        // Operations in this branch come from a factory keyed by the event name, not from the
        // style editor.
        if (event.getPropertyName().equals("ModifyOperation")) {

            // The first element's class is the reference. Elements whose runtime class name
            // differs from it are skipped, so a mixed selection only changes the elements of the
            // first element's type.
            ModelElement firstElem = selectedModels.get(0);
            for (ModelElement selectedModel : selectedModels) {
                if (!selectedModel.getClass().getName().equals(firstElem.getClass().getName())) {
                    //we have several components selected and one of them is of a different type
                    //we will not modify properties for now
                    continue;
                }
                Operation op;
                ModelElement obj;
                // An ItemGroup that wraps a Cell or an AbstractCanvas is edited through its inner
                // item. Any other ItemGroup is edited as itself.
                if (selectedModel instanceof ItemGroup && (((ItemGroup) selectedModel).getItem() instanceof Cell || ((ItemGroup) selectedModel).getItem() instanceof AbstractCanvas)) {
                    obj = ((ItemGroup) selectedModel).getItem();
                } else {
                    obj = selectedModel;
                }

                try {

                    // The factory may return null when it has no operation for this element; that
                    // element is then skipped.
                    op = OperationFactory2.createOperation(event.getPropertyName(), obj);
                    if (op == null) continue;

                    // A PaletteRouter source supplies the element-specific parameters. OMIT_DIALOG
                    // is forced to true before they are merged into the operation's settings.
                    if (event.getSource() instanceof PaletteRouter) {
                        OperationParameters r = ((PaletteRouter) event.getSource()).resolveOperation(obj);
                        r.put(ParameterKeyType.OMIT_DIALOG.name(), true);
                        ((EvcBaseOperation) op).mergeSettings(r);
                    }

                    // The operation is registered only when createResult on its current settings
                    // returns an empty result. Otherwise it is dropped without being executed.
                    if (((EvcBaseOperation) op).createResult(((EvcBaseOperation) op).getSettings()).isEmpty()) {
                        mergeStatus = registerOperation(event, op);
                    }

                } catch (Exception e) {
                    // A failure is printed and the loop moves on to the next element, so one
                    // failing element does not stop the rest of the selection.
                    e.printStackTrace();
                }
            }

            // The key is stored only after all registerOperation calls above, so those calls
            // compared against the key of the previous event.
            if (event.getDetails() instanceof Pair) {
                mergeKey = ((Long) ((Pair) event.getDetails()).getKey()).longValue();
            }

            // Pending operations run forced first, before the regular ones, even when the list is
            // empty.
            CompoundCommand pendingCommand = new CompoundCommand(new ArrayList<>(this.pendingOperations));
            ActionStatus pendingStatus = Application.instance.getCommandStack().executeForced(pendingCommand);

            // A failed forced run triggers a refresh only if there actually were pending
            // operations, since an empty compound command gives nothing to roll back in the views.
            if (!pendingStatus.isOK() && !pendingOperations.isEmpty()) {
                refreshViews();
            }

            // With no regular operations, the palette of the first selected element is asked to
            // reload its values. The return also skips the shared execution at the end of the
            // method.
            if (operations.isEmpty()) {
                if (selectedModels.size() > 0) {
                    ModelElement p = selectedModels.get(0);
                    p.firePropertyChange("_refresh_properties_palette", null, null);
                }
                return;
            }

            // Unlike the shared tail, this path executes with the merge status from
            // registerOperation, so consecutive events with the same key can be merged on the
            // stack.
            CompoundCommand command = new CompoundCommand(new ArrayList<>(this.operations));
            ActionStatus status = Application.instance.getCommandStack().executeWithMerge(command, mergeStatus);

            if (!status.isOK()) {
                refreshViews();
            }
            // Returning here keeps the shared tail below from executing the same lists a second
            // time.
            return;

        } else {

            boolean modifyRadius = false;
            // Works on a snapshot of the selection taken at event time.
            List<ModelElement> objects = new ArrayList<>(selectedModels);
            // Stays null unless a border radius was edited in a CssStyleEditor; it is passed to
            // every generic StyleOperation as MAX_BORDER.
            Double maxRadius = null;

            if (event.getSource() instanceof CssStyleEditor) {
                if (event.getPropertyName().equals(StyleProperty.P_BORDER_ALL_RADIUS.getPropertyName())
                        || event.getPropertyName().equals(StyleProperty.P_BORDER_TOPLEFT_RADIUS.getPropertyName())
                        || event.getPropertyName().equals(StyleProperty.P_BORDER_TOPRIGHT_RADIUS.getPropertyName())
                        || event.getPropertyName().equals(StyleProperty.P_BORDER_BOTTOMRIGHT_RADIUS.getPropertyName())
                        || event.getPropertyName().equals(StyleProperty.P_BORDER_BOTTOMLEFT_RADIUS.getPropertyName())) {

                    // Starts at the largest double so the first element's limit always replaces
                    // it. If every element lacks a border style, it stays Double.MAX_VALUE.
                    maxRadius = Double.MAX_VALUE;

                    for (int i = 0; i < objects.size(); i++) {
                        ModelElement selectedModel = objects.get(i);
                        // Assumes every selected element is an AbstractStyledComponent when a
                        // radius is edited.
                        Size s = ((AbstractStyledComponent) selectedModel).getSizeWithBorder();
                        BorderStyle style = ((AbstractStyledComponent) selectedModel).getStyle().getBorderStyle();
                        if (style == null) {
                            continue;
                        }

                        // Limit is half the shorter side minus the thicker border across that
                        // side. Example: 200x100 with top 4 and bottom 6 gives (100 - 6) / 2 = 47;
                        // the smallest limit over the selection wins.
                        double maxRadius2;
                        if (s.width > s.height) {
                            maxRadius2 = (s.height - Math.max(style.getTopWidth(), style.getBottomWidth())) / 2.0;
                        } else {
                            maxRadius2 = (s.width - Math.max(style.getLeftWidth(), style.getRightWidth())) / 2.0;
                        }
                        maxRadius = Math.min(maxRadius, maxRadius2);
                    }
                }
            }

            //create operation list
            for (int i = 0; i < objects.size(); i++) {
                ModelElement selectedModel = objects.get(i);

                // Layout elements edited in a CssStyleEditor get size and position through the GEF
                // resize and translate policies. The change then goes through the same handlers as
                // a mouse drag.
                if (selectedModel instanceof LayoutElement && event.getSource() instanceof CssStyleEditor) {

                    // Policies take deltas in scene units, so model offsets are multiplied by this
                    // zoom before they are passed in.
                    double zoom = (Double) ((SimpleObjectProperty) (Application.instance.getEditorManager().getCurrentEditor().getObservables().get("zoom_property"))).get();

                    // Without a content part in the viewer, the element falls through to the
                    // generic checks below.
                    IContentPart contentPart = Application.instance.getEditorManager().getViewer().getContentPartMap().get(selectedModel);
                    List<CssStyle> styles = ((CssStyleEditor) event.getSource()).getStyles();

                    if (contentPart != null) {

                        if (event.getPropertyName().equals(StyleProperty.P_DIMENSION_HEIGHT_ALL.getPropertyName()) || event.getPropertyName().equals(StyleProperty.P_DIMENSION_WIDTH_ALL.getPropertyName())
                                || event.getPropertyName().equals(StyleProperty.P_DIMENSION_HEIGHT_KEEP_RATIO.getPropertyName()) || event.getPropertyName().equals(StyleProperty.P_DIMENSION_WIDTH_KEEP_RATIO.getPropertyName())) {

                            // The current model size is the base from which the resize offset is
                            // measured.
                            Size size;
                            // A ClippingMask is measured by the site component at its end point,
                            // not by its own size.
                            if (selectedModel instanceof ClippingMask) {
                                size = ((ClippingMask) selectedModel).getEndPoint().getSiteComponent().getSize();
                            } else {
                                size = ((AbstractStyledComponent) selectedModel).getSize();
                            }

                            // Uses the first DimensionStyle in the editor's list, or a fresh one
                            // when there is none.
                            DimensionStyle r = (DimensionStyle) styles.stream().filter(t -> t instanceof DimensionStyle).findFirst().orElse(new DimensionStyle());
                            // For keep-ratio edits, the other axis is pinned to its current value
                            // so the offset only carries the edited axis. Example: size 100x50 and
                            // a new height of 80 give offset (0, 30).
                            if (event.getPropertyName().equals(StyleProperty.P_DIMENSION_HEIGHT_KEEP_RATIO.getPropertyName())) {
                                r.setWidth(size.width);

                            } else if (event.getPropertyName().equals(StyleProperty.P_DIMENSION_WIDTH_KEEP_RATIO.getPropertyName())) {
                                r.setHeight(size.height);
                            }
                            Point offset = new Point(r.getWidth() - size.width, r.getHeight() - size.height);

                            // Keep-ratio edits resize proportionally from the south-east handle,
                            // so the policy derives the second axis itself.
                            boolean keepRatio = event.getPropertyName().equals(StyleProperty.P_DIMENSION_HEIGHT_KEEP_RATIO.getPropertyName()) || event.getPropertyName().equals(StyleProperty.P_DIMENSION_WIDTH_KEEP_RATIO.getPropertyName());

                            // b2 is this part's bounds and b1 is the union of all selected parts,
                            // both converted into the root visual's local coordinates.
                            Rectangle b2 = NodeUtils.sceneToLocal(contentPart.getRoot().getVisual(), GeometryUtils.getUnionBounds(Arrays.asList(contentPart))).getBounds();
                            Rectangle b1 = NodeUtils.sceneToLocal(contentPart.getRoot().getVisual(), GeometryUtils.getUnionBounds(new ArrayList<>(contentPart.getRoot().getViewer().getAdapter(SelectionModel.class).getSelectionUnmodifiable()))).getBounds();

                            // A height edit drags the south handle and a width edit drags the east
                            // handle.
                            JPSelectionHandlePart.HandleDirections handleDirections = event.getPropertyName().equals(StyleProperty.P_DIMENSION_HEIGHT_ALL.getPropertyName())
                                    || event.getPropertyName().equals(StyleProperty.P_DIMENSION_HEIGHT_KEEP_RATIO.getPropertyName()) ? JPSelectionHandlePart.HandleDirections.SOUTH : JPSelectionHandlePart.HandleDirections.EAST;
                            JPResizePolicy pol = contentPart.getAdapter(AdapterKey.get(JPResizePolicy.class, JPResizePolicy.POLICY_ID));
                            pol.setHandleDirection(keepRatio ? JPSelectionHandlePart.HandleDirections.SOUTHEAST : handleDirections);
                            pol.setDimensionBounds(b2);
                            pol.setGroupBounds(b1);
                            pol.deactivate();
                            // Snapping is turned off so the typed value is applied exactly, and
                            // feedback is hidden because no interactive drag is shown.
                            pol.setSnapEnabled(false);
                            // Example: at zoom 2, an offset of (0, 30) becomes a scene delta of
                            // (0, 60).
                            pol.setDeltaFromScene(offset.getScaled(zoom), false);
                            pol.setProportional(keepRatio);
                            pol.setShowFeedback(false);

                            // The policy's handler becomes the operation; continue skips every
                            // generic branch for this element.
                            Operation action = pol.createHandler();
                            operations.add(action);
                            continue;

                        } else if (event.getPropertyName().equals(StyleProperty.P_POSITION_LEFT.getPropertyName()) || event.getPropertyName().equals(StyleProperty.P_POSITION_TOP.getPropertyName())) {

                            // Only the edited axis moves. Example: position (10, 20) with a LEFT
                            // value of 50 gives offset (40, 0), and the top value is ignored.
                            com.synezo.evc.model.Point pos = ((AbstractStyledComponent) selectedModel).getPosition();
                            PositioningStyle r = (PositioningStyle) styles.stream().filter(t -> t instanceof PositioningStyle).findFirst().orElse(new PositioningStyle());
                            Point offset = new Point(r.getLeft() - pos.x, r.getTop() - pos.y);
                            offset.x = event.getPropertyName().equals(StyleProperty.P_POSITION_LEFT.getPropertyName()) ? offset.x : 0;
                            offset.y = event.getPropertyName().equals(StyleProperty.P_POSITION_TOP.getPropertyName()) ? offset.y : 0;

                            LayoutTranslatePolicy pol = contentPart.getAdapter(AdapterKey.get(LayoutTranslatePolicy.class, LayoutTranslatePolicy.TRANSLATE_ROLE));
                            pol.deactivate();
                            pol.setSnapEnabled(false);
                            // The offset is applied as a drag in scene units, then the resulting
                            // handler becomes this element's operation.
                            pol.drag(offset.getScaled(zoom));

                            operations.add(pol.createHandler());
                            continue;
                        }

                    }
                    //other properties go on to the checks below
                }

                // A radius on a path shape changes only the selected points when this path has a
                // point selection, and every point otherwise.
                if (selectedModel instanceof PathModel && event.getPropertyName().equals(StyleProperty.P_BORDER_ALL_RADIUS.getPropertyName())) {

                    //path shape and edit multiple points
                    PathModel pathShape = (PathModel) selectedModel;
                    // Falls back to a BorderStyle built with a null argument when the editor
                    // supplies none.
                    BorderStyle borderStyle = (BorderStyle) ((CssStyleEditor) event.getSource()).getStyles().stream().filter(t -> t instanceof BorderStyle).findFirst().orElse(new BorderStyle(null));

                    IViewer viewer = Application.instance.getEditorManager().getViewer();

                    if (viewer != null && viewer.getAdapter(PartSelectionModel.class) != null) {
                        PartSelectionModel adapter = viewer.getAdapter(PartSelectionModel.class);
                        // Checks that at least one selected handle belongs to this very path
                        // before using the point indices.
                        if (adapter.getSelection().keySet().stream().map(handle -> handle.getPathModel()).anyMatch(t -> t.equals(pathShape))) {

                            // Indices are stored per content part; a null or empty list falls
                            // through to the whole-shape operation.
                            List<Integer> indexes = adapter.getSelectionIndices().get(viewer.getContentPartMap().get(selectedModel));
                            if (indexes != null && !indexes.isEmpty()) {
                                for (Integer j : indexes) {
                                    operations.add(new ChangePathElementValue(pathShape, j, borderStyle.getRadius()));
                                }
                                // Skips the whole-shape operation once per-point changes have been
                                // added.
                                continue;
                            }
                        }
                    }
                    // whole shape
                    operations.add(new SetPathElementsValue(pathShape, borderStyle.getRadius()));

                } else if (selectedModel instanceof ScenarioNode && (event.getPropertyName().equals(StyleProperty.P_DIMENSION_HEIGHT_ALL.getPropertyName()) || event.getPropertyName().equals(StyleProperty.P_DIMENSION_WIDTH_ALL.getPropertyName())
                        || event.getPropertyName().equals(StyleProperty.P_DIMENSION_WIDTH_KEEP_RATIO.getPropertyName()) || event.getPropertyName().equals(StyleProperty.P_DIMENSION_HEIGHT_KEEP_RATIO.getPropertyName()))) {

                    // Scenario nodes are resized through a bounds operation that keeps their
                    // current position.
                    DimensionStyle r = (DimensionStyle) ((CssStyleEditor) event.getSource()).getStyles().stream().filter(t -> t instanceof DimensionStyle).findFirst().orElse(new DimensionStyle());
                    operations.add(new ScenarioElementBoundsOperation((ScenarioNode) selectedModel, r.getSize(), ((ScenarioNode) selectedModel).getPosition()));

                } else if (selectedModel instanceof PathModel && (event.getPropertyName().equals(StyleProperty.P_DIMENSION_HEIGHT_ALL.getPropertyName()) || event.getPropertyName().equals(StyleProperty.P_DIMENSION_WIDTH_ALL.getPropertyName())
                        || event.getPropertyName().equals(StyleProperty.P_DIMENSION_WIDTH_KEEP_RATIO.getPropertyName())
                        || event.getPropertyName().equals(StyleProperty.P_DIMENSION_HEIGHT_KEEP_RATIO.getPropertyName()))) {

                    // Both styles are copied so neither the editor's style nor the element's own
                    // style is changed before the operation runs.
                    DimensionStyle r = ((DimensionStyle) ((CssStyleEditor) event.getSource()).getStyles().stream().filter(t -> t instanceof DimensionStyle).findFirst().orElse(new DimensionStyle())).copy();
                    DimensionStyle dim = ((DimensionStyle) ((AbstractStyledComponent) selectedModel).getStyles().stream().filter(t -> t instanceof DimensionStyle).findFirst().orElse(new DimensionStyle())).copy();

                    if (event.getPropertyName().equals(StyleProperty.P_DIMENSION_WIDTH_ALL.getPropertyName())) {
                        dim.setWidth(r.getWidth());

                    } else if (event.getPropertyName().equals(StyleProperty.P_DIMENSION_HEIGHT_ALL.getPropertyName())) {
                        dim.setHeight(r.getHeight());

                    } else if (event.getPropertyName().equals(StyleProperty.P_DIMENSION_WIDTH_KEEP_RATIO.getPropertyName())) {
                        // The height follows the ratio of the current shape. Example: a 200x100
                        // path with a new width of 300 gets height 300 * 100 / 200 = 150.
                        r.setHeight(dim.getHeight());
                        dim.setHeight(r.getWidth() * dim.getHeight() / dim.getWidth());
                        dim.setWidth(r.getWidth());

                    } else if (event.getPropertyName().equals(StyleProperty.P_DIMENSION_HEIGHT_KEEP_RATIO.getPropertyName())) {
                        // Mirror of the width case. Example: a 200x100 path with a new height of
                        // 50 gets width 50 * 200 / 100 = 100.
                        r.setWidth(dim.getWidth());
                        dim.setWidth(r.getHeight() * dim.getWidth() / dim.getHeight());
                        dim.setHeight(r.getHeight());
                    }

                    // transform coords
                    List<Subpath> coords = PathUtils.resizePaths(dim.getSize(), ((PathModel) selectedModel).getSize(), ((PathModel) selectedModel).getSubPaths());

                    // Resizing a path rewrites its subpath coordinates instead of setting a
                    // dimension style.
                    PathBoundsOperation e = new PathBoundsOperation((PathModel) selectedModel, null, coords);
                    operations.add(e);

                } else if (selectedModel instanceof RichTextModel && event.getSource() instanceof StyleInputHelper &&
                        !(event.getPropertyName().equals(StyleProperty.P_TEXT_HORIZONTAL_ALIGN.getPropertyName()) || event.getPropertyName().equals(StyleProperty.P_TEXT_VERTICAL_ALIGN.getPropertyName())
                                || event.getPropertyName().equals(StyleProperty.P_TEXT_LINE_HEIGHT.getPropertyName()) || event.getPropertyName().equals(StyleProperty.P_DIMENSION_AUTOFIT.getPropertyName()))) {

                    // Alignment, line height and autofit edits skip this rich-text branch and
                    // reach the later branches. A bullet toggle expects a Boolean new value.
                    if (event.getPropertyName().equals(StyleProperty.P_TEXT_BULLETS.getPropertyName())) {

                        BulletTextOperation bulletOperation = new BulletTextOperation((RichTextModel) selectedModel, (Boolean) event.getNewValue());

                        operations.add(bulletOperation);

                    } else {
                        // While the element's content is being edited, the style is applied to the
                        // live edit session instead of the stored text ranges.
                        if (TextEditSession.getInstance().isEditingContent(selectedModel)) {

                            TextStyle ts = null;
                            FontStyle style = null;
                            // The last TextStyle and the last FontStyle in the editor's list are
                            // the ones kept.
                            for (CssStyle css : (List<CssStyle>) ((CssStyleEditor) event.getSource()).getStyles()) {
                                if (css instanceof TextStyle) {
                                    ts = (TextStyle) css;
                                }
                                if (css instanceof FontStyle) {
                                    style = (FontStyle) css;
                                }
                            }

                            // styleKey stays empty unless the linked-style property is the one
                            // being changed.
                            String styleKey = "";
                            if (event.getPropertyName().equals(StyleProperty.P_TEXT_LINKED_STYLE.getPropertyName())) {
                                styleKey = (String) event.getNewValue();
                            }

                            StyleProperty property = StyleProperty.getPropertyFromName(event.getPropertyName());
                            if (property != null) {
                                // A style the session applied goes into the regular list;
                                // otherwise the editor's operation is deferred to the forced
                                // pending run. Nothing is added once editing has ended.
                                boolean result = TextEditSession.getInstance().applyStyle(property, style, ts, styleKey);
                                if (TextEditSession.getInstance().isEditing()) {
                                    Operation operation = GefContext.getInstance().getTextEditor().createOperation(property);

                                    if (result) {
                                        operations.add(operation);
                                    } else {
                                        pendingOperations.add(operation);
                                    }
                                }
                            }

                        } else {

                            //transform text styles into range operation for each range
                            List<CssStyle> styles = ((CssStyleEditor) event.getSource()).getStyles();

                            // With ranges present, each range gets font and text operations and
                            // the element gets its own inherited operations as well; without
                            // ranges, only the element-level ones are built.
                            if (((RichTextModel) selectedModel).getRanges().size() != 0) {
                                List<Operation> fontOperations = createTextFontOperations(event, selectedModel, styles);

                                operations.addAll(fontOperations);

                                List<Operation> textOperations = createInheritedTextOperations(event, selectedModel, styles);

                                operations.addAll(textOperations);
                            } else {
                                List<Operation> textOperations = createInheritedTextOperations(event, selectedModel, styles);

                                operations.addAll(textOperations);
                            }
                        }
                    }

                } else if (selectedModel instanceof ScenarioNode && event.getPropertyName().equals(StyleProperty.P_DIMENSION_ALL.getPropertyName())) {
                    // Adds one bounds operation for each DimensionStyle in the editor's list, each
                    // keeping the node's current position.
                    List<CssStyle> styles = ((CssStyleEditor) event.getSource()).getStyles();

                    //apply dimension styles to the scenario item
                    for (CssStyle style : styles) {
                        if (style instanceof DimensionStyle) {
                            DimensionStyle r = (DimensionStyle) style;
                            operations.add(new ScenarioElementBoundsOperation((ScenarioNode) selectedModel, r.getSize(), ((ScenarioNode) selectedModel).getPosition()));
                        }
                    }

                } else if (event.getPropertyName().equals(ParameterKeyType.HIDE.name())) {

                    // The new value is passed through unchanged as the HIDE parameter of the
                    // operation.
                    EvcBaseOperation hide = new HideElement(selectedModel);
                    OperationParameters par = new OperationParameters();
                    par.put(ParameterKeyType.HIDE.name(), event.getNewValue());
                    hide.mergeSettings(par);

                    operations.add(hide);

                } else if (event.getPropertyName().equals("tooltip_property")) {

                    // The reassignment only affects this loop iteration; the tooltip then targets
                    // the delegate of the action wrapper.
                    if (selectedModel instanceof ActionWrapper) {
                        //tooltip apply to action widget
                        selectedModel = ((ActionWrapper) selectedModel).getDelegate();
                    }

                    EvcBaseOperation operation = new TooltipOperation(selectedModel);
                    OperationParameters par = new OperationParameters();
                    par.put(ParameterKeyType.VALUE.name(), event.getNewValue());
                    operation.mergeSettings(par);

                    operations.add(operation);

                } else if (event.getPropertyName().equals("UserID_property")) {

                    if (selectedModel instanceof IdentifiedElement
                            || selectedModel instanceof ItemGroup && ((ItemGroup) selectedModel).getItem() != null
                            && ((ItemGroup) selectedModel).getItem() instanceof Cell) {

                    }

                } else if (event.getPropertyName().equals(ParameterKeyType.ALWAYS_ON_TOP.name())) {

                    // The new value is passed through as the ALWAYS_ON_TOP parameter.
                    EvcBaseOperation alwaysOnTop = new ToggleAlwaysOnTop(selectedModel);
                    OperationParameters par = new OperationParameters();
                    par.put(ParameterKeyType.ALWAYS_ON_TOP.name(), event.getNewValue());
                    alwaysOnTop.mergeSettings(par);

                    operations.add(alwaysOnTop);

                } else if (event.getPropertyName().equals("tab_custom_id_property")) {

                    if (selectedModel instanceof TabPanel) {

                    }

                } else if (event.getPropertyName().equals("row_id_property")) {

                    if (selectedModel instanceof RowCell && !modifyRadius) {
                        RowCell c = (RowCell) selectedModel;
                        if (((String) event.getNewValue()).equals(c.getRow().getId())) {

                        }
                    }

                } else if (event.getPropertyName().equals(StyleProperty.P_DIMENSION_AUTOFIT.getPropertyName())) {

                    // The new value is passed through as the autofit parameter, so the same branch
                    // both turns autofit on and off.
                    EvcBaseOperation autofit = new DimensionAutofit(selectedModel);
                    OperationParameters par = new OperationParameters();
                    par.put(StyleProperty.P_DIMENSION_AUTOFIT.getPropertyName(), event.getNewValue());
                    autofit.mergeSettings(par);

                    operations.add(autofit);

                } else if (event.getPropertyName().equals("enable_position_x") || event.getPropertyName().equals("enable_position_y")) {

                    // Either enable flag removes the element's POSITION lock as a whole, not only
                    // the lock on one axis.
                    if (selectedModel instanceof CanvasComponentModel) {
                        //remove position lock operation
                        EvcBaseOperation lockOperation = new LockSelectionOperation(selectedModel);
                        OperationParameters lockPar = new OperationParameters();
                        lockPar.put(ParameterKeyType.TYPE.name(), LockType.POSITION);
                        lockPar.put(ParameterKeyType.LOCK.name(), false);
                        lockOperation.mergeSettings(lockPar);

                        operations.add(lockOperation);
                    }

                } else if (event.getPropertyName().equals("enable_width")) {
                    //clear horizontal locks
                    operations.addAll(createHorizontalLockOperations(selectedModel));
                    continue;

                } else if (event.getPropertyName().equals("enable_height")) {
                    //clear vertical locks
                    operations.addAll(createVerticalLockOperations(selectedModel));
                    continue;

                } else if (event.getSource() instanceof CssStyleEditor && ((CssStyleEditor) event.getSource()).getStyles() != null) {

                    // One StyleOperation is built for each style in the editor's list. Each is
                    // limited to the named property, or to an empty property list when the name is
                    // unknown.
                    List<CssStyle> styleClone = ((CssStyleEditor) event.getSource()).getStyles();

                    for (CssStyle style : styleClone) {
                        List<StyleProperty> properties = new ArrayList<>();
                        StyleProperty property = StyleProperty.getPropertyFromName(event.getPropertyName());
                        if (property != null) {
                            properties.add(property);
                        }

                        StyleOperation styleOperation = createStyleOperation(selectedModel, style, properties);

                        //add max radius param to operation
                        styleOperation.getSettings().put(ParameterKeyType.MAX_BORDER.name(), maxRadius);

                        // registerOperation routes each style operation to the regular or the
                        // pending list according to the event's Pair detail.
                        mergeStatus = registerOperation(event, styleOperation);
                    }

                } else if (selectedModel instanceof ActionWrapper && event.getPropertyName().equals(ParameterKeyType.V_OVERFLOW.name())) {

                    // This branch is reached only when the source is not a CssStyleEditor with a
                    // style list, because the generic style branch above catches those events
                    // first.
                    EvcBaseOperation operation = new ModifyOverflowWidget(selectedModel);
                    OperationParameters par = new OperationParameters();
                    par.put(ParameterKeyType.V_OVERFLOW.name(), event.getNewValue());
                    operation.mergeSettings(par);

                    operations.add(operation);
                }

            }
        }

        // Runs even when no operation was built, so an event with no match executes an empty
        // compound command.
        CompoundCommand command = new CompoundCommand(new ArrayList<>(this.operations));

        // A group placement inside the command stops it from merging with other commands on the
        // stack.
        if (operations.stream().anyMatch(GroupPlacementOperation.class::isInstance)) {
            command.setMergeable(false);
        }

        ActionStatus status = Application.instance.getCommandStack().execute(command);

        // Pending operations run forced after the regular command, the reverse of the order in the
        // ModifyOperation branch.
        CompoundCommand pendingCommand = new CompoundCommand(new ArrayList<>(this.pendingOperations));
        ActionStatus pendingStatus = Application.instance.getCommandStack().executeForced(pendingCommand);

        // Refreshes when the regular run failed, or when a forced run of a non-empty pending list
        // failed.
        if (!status.isOK() || (!pendingStatus.isOK() && !pendingOperations.isEmpty())) {
            refreshViews();
        }
    }

    /**
     * Copies are taken now because the lambda runs later on the JavaFX thread, and the next event
     * clears the shared lists.
     */
    private void refreshViews() {

        List<Operation> opsCopy = new ArrayList<>(operations);
        List<Operation> opsCopy2 = new ArrayList<>(pendingOperations);
        List<ModelElement> models = new ArrayList<>(selectedModels);

        Platform.runLater(() -> {

            for (Operation o : opsCopy) {
                refreshOperation(o);
            }

            for (Operation o : opsCopy2) {
                refreshOperation(o);
            }

            // Finally makes the palette of the first element reload, so its controls show the
            // values the model actually holds.
            if (models.size() > 0) {
                ModelElement p = models.get(0);
                p.firePropertyChange("_refresh_properties_palette", null, null);
            }
        });
    }

    /**
     * Fires a change event on the operation's target so views reload that part of the model. Only
     * StyleOperation, TextEditOperation, ConnectionStyleOperation and LineMarkerBorderModify cause
     * an event; other operations are ignored.
     */
    private void refreshOperation(Operation operation) {
        if (operation instanceof StyleOperation) {
            // The property name fired comes from the style stored in the operation's STYLE
            // setting.
            CssStyle style = (CssStyle) ((EvcBaseOperation) operation).getSettings().get(ParameterKeyType.STYLE.name());
            ((EvcBaseOperation) operation).getTarget().firePropertyChange(style.getPropertyName2(), null, null);

        } else if (operation instanceof TextEditOperation) {
            ((EvcBaseOperation) operation).getTarget().firePropertyChange("update_text_ranges", null, null);

        } else if (operation instanceof ConnectionStyleOperation) {
            ((EvcBaseOperation) operation).getTarget().firePropertyChange("_refresh_properties_palette", null, null);

        } else if (operation instanceof LineMarkerBorderModify) {
            ((EvcBaseOperation) operation).getTarget().firePropertyChange("_refresh_properties", null, null);
        }
    }

    /**
     * Clears whatever blocks width editing. Nothing is returned for non-CanvasComponentModel models or
     * when resizing is limited to north-south or disabled. An autofit element only has autofit turned
     * off. Other elements lose a horizontal aspect lock and any lock type that includes
     * horizontal.
     */
    private Collection<? extends Operation> createHorizontalLockOperations(ModelElement selectedModel) {
        List<Operation> operations = new ArrayList<>();

        // Elements that can only be resized north-south or not at all get no operations.
        boolean valid = selectedModel instanceof CanvasComponentModel
                && !((AbstractStyledComponent) selectedModel).getStyle().getDimensionStyle().getResizeProperties().equals(DimensionStyle.ResizeProperties.NORTH_SOUTH)
                && !((AbstractStyledComponent) selectedModel).getStyle().getDimensionStyle().getResizeProperties().equals(DimensionStyle.ResizeProperties.NONE);

        if (!valid) return operations;

        // Autofit takes priority, so an autofit element has no lock changes in the same call.
        if (((AbstractStyledComponent) selectedModel).getStyle().getDimensionStyle().isAutofit()) {
            EvcBaseOperation autofit = new DimensionAutofit(selectedModel);
            OperationParameters par = new OperationParameters();
            par.put(StyleProperty.P_DIMENSION_AUTOFIT.getPropertyName(), false);
            autofit.mergeSettings(par);

            operations.add(autofit);

        } else {

            if (((AbstractStyledComponent) selectedModel).getStyle().getDimensionStyle().getLockAspect().equals(DimensionStyle.LockAspectType.HORIZONTAL_LOCK)) {
                StyleOperation styleOperation = new StyleOperation(selectedModel);
                // The copy keeps the element's current dimension style unchanged until the
                // operation is executed.
                DimensionStyle t = ((AbstractStyledComponent) selectedModel).getStyle().getDimensionStyle().copy();
                t.setLockAspect(DimensionStyle.LockAspectType.NONE);
                OperationParameters p = new OperationParameters();
                List<StyleProperty> styleProperties = new ArrayList<>();
                styleProperties.add(StyleProperty.P_DIMENSION_LOCK_ASPECT_TYPE);
                p.put(ParameterKeyType.STYLE_PROPERTY.name(), styleProperties);
                p.put(ParameterKeyType.STYLE.name(), t);
                styleOperation.mergeSettings(p);

                operations.add(styleOperation);
            }

            boolean containsHorizontal = false;
            // The lock types that include horizontal resizing are ALL, BOTHSIZES, HORIZONTAL and
            // POSITIONHORIZONTAL.
            LockType ll = ((CanvasComponentModel) selectedModel).getLockedType();
            if (ll == LockType.ALL || ll == LockType.BOTHSIZES || ll == LockType.HORIZONTAL || ll == LockType.POSITIONHORIZONTAL) {
                containsHorizontal = true;
            }

            if (containsHorizontal) {
                //remove horizontal lock operation
                EvcBaseOperation lockOperation = new LockSelectionOperation(selectedModel);
                OperationParameters lockPar = new OperationParameters();
                // Asks the lock operation to release the HORIZONTAL type, whichever of the four
                // combined types is set.
                lockPar.put(ParameterKeyType.TYPE.name(), LockType.HORIZONTAL);
                lockPar.put(ParameterKeyType.LOCK.name(), false);
                lockOperation.mergeSettings(lockPar);

                operations.add(lockOperation);
            }
        }

        return operations;
    }

    /**
     * Mirror of createHorizontalLockOperations for height: it skips elements limited to east-west
     * or not resizable, turns off autofit, or clears a vertical aspect lock and the vertical lock.
     */
    private Collection<? extends Operation> createVerticalLockOperations(ModelElement selectedModel) {
        List<Operation> operations = new ArrayList<>();

        boolean valid = selectedModel instanceof CanvasComponentModel
                && !((AbstractStyledComponent) selectedModel).getStyle().getDimensionStyle().getResizeProperties().equals(DimensionStyle.ResizeProperties.EAST_WEST)
                && !((AbstractStyledComponent) selectedModel).getStyle().getDimensionStyle().getResizeProperties().equals(DimensionStyle.ResizeProperties.NONE);

        if (!valid) return operations;

        if (((AbstractStyledComponent) selectedModel).getStyle().getDimensionStyle().isAutofit()) {
            EvcBaseOperation autofit = new DimensionAutofit(selectedModel);
            OperationParameters par = new OperationParameters();
            par.put(StyleProperty.P_DIMENSION_AUTOFIT.getPropertyName(), false);
            autofit.mergeSettings(par);

            operations.add(autofit);
        } else {

            // Only a VERTICAL_LOCK aspect is cleared here; a horizontal aspect lock stays in
            // place.
            if (((AbstractStyledComponent) selectedModel).getStyle().getDimensionStyle().getLockAspect().equals(DimensionStyle.LockAspectType.VERTICAL_LOCK)) {
                StyleOperation styleOperation = new StyleOperation(selectedModel);
                DimensionStyle t = ((AbstractStyledComponent) selectedModel).getStyle().getDimensionStyle().copy();
                t.setLockAspect(DimensionStyle.LockAspectType.NONE);
                OperationParameters p = new OperationParameters();
                List<StyleProperty> styleProperties = new ArrayList<>();
                styleProperties.add(StyleProperty.P_DIMENSION_LOCK_ASPECT_TYPE);
                p.put(ParameterKeyType.STYLE_PROPERTY.name(), styleProperties);
                p.put(ParameterKeyType.STYLE.name(), t);
                styleOperation.mergeSettings(p);

                operations.add(styleOperation);
            }

            boolean containsVertical = false;
            LockType ll = ((CanvasComponentModel) selectedModel).getLockedType();
            // The lock types that include vertical resizing are ALL, BOTHSIZES, VERTICAL and
            // POSITIONVERTICAL.
            if (ll == LockType.ALL || ll == LockType.BOTHSIZES || ll == LockType.VERTICAL || ll == LockType.POSITIONVERTICAL) {
                containsVertical = true;
            }

            if (containsVertical) {
                //remove vertical lock operation
                EvcBaseOperation lockOperation = new LockSelectionOperation(selectedModel);
                OperationParameters lockPar = new OperationParameters();
                lockPar.put(ParameterKeyType.TYPE.name(), LockType.VERTICAL);
                lockPar.put(ParameterKeyType.LOCK.name(), false);
                lockOperation.mergeSettings(lockPar);

                operations.add(lockOperation);
            }
        }

        return operations;
    }

    /**
     * Places an operation by the event's detail. A Pair of key and flag whose flag is true puts it
     * in the regular list, giving MERGE when the key equals mergeKey. A false flag puts it in the
     * pending list with NONE, and any other detail puts it in the regular list with NONE.
     */
    private CommandStack.MergeStatus registerOperation(PropertyChangeEvent event, Operation operation) {
        CommandStack.MergeStatus status = CommandStack.MergeStatus.NONE;

        if (event.getDetails() instanceof Pair) {
            Pair<Long, Boolean> pair = (Pair<Long, Boolean>) event.getDetails();
            if (pair.getValue()) {
                operations.add(operation);

                if (pair.getKey().longValue() == this.mergeKey.longValue()) {
                    status = CommandStack.MergeStatus.MERGE;
                }

            } else {
                pendingOperations.add(operation);
            }
        } else {
            operations.add(operation);
        }

        return status;
    }

    /**
     * Builds operations for every text range: each range always gets a font style operation, plus
     * a text style operation for color, decoration, letter spacing, transform or a proportional
     * line height. An unknown property name gives an empty list.
     */
    private List<Operation> createTextFontOperations(PropertyChangeEvent event, ModelElement selectedModel, List<CssStyle> styles) {
        List<Operation> operations = new ArrayList<>();

        StyleProperty property = StyleProperty.getPropertyFromName(event.getPropertyName());
        if (property == null) return operations;

        RichTextModel parent = (RichTextModel) selectedModel;
        TextStyle ts = null;
        FontStyle style = null;
        // For font properties the list must hold a FontStyle, and for text properties a TextStyle;
        // the last one of each kind found wins.
        for (CssStyle css : styles) {
            if (css instanceof TextStyle) {
                ts = (TextStyle) css;
            }
            if (css instanceof FontStyle) {
                style = (FontStyle) css;
            }
        }

        List<TextRange> ranges = parent.getRanges();
        for (TextRange r : ranges) {

            ElementLookAndFeel runStyle = r.getStyle();
            // Copies keep each range's own style unchanged until its operation runs.
            FontStyle fs = runStyle.getFontStyle().copy();
            TextStyle ts2 = runStyle.getTextStyle().copy();

            if (property.equals(StyleProperty.P_FONT_FAMILY) || property.equals(StyleProperty.P_FONT_STYLE) || property.equals(StyleProperty.P_FONT_FAMILY_ALL)) {
                fs.setFontFace(style.getFontFace());
            }
            if (property.equals(StyleProperty.P_FONT_SIZE)) {
                fs.setFontSize(style.getFontSize());
            }

            List<StyleProperty> props = new ArrayList<>();
            props.add(property);
            StyleOperation op = createStyleOperation(r, fs, props);
            operations.add(op);

            if (property.equals(StyleProperty.P_TEXT_COLOR)) {
                ts2.getColor().copyFrom(ts.getColor(), ts);
                StyleOperation op4 = createStyleOperation(r, ts2, props);
                operations.add(op4);

            } else if (property.equals(StyleProperty.P_TEXT_DECORATION)) {
                ts2.setDecoration(ts.getDecoration());
                StyleOperation op4 = createStyleOperation(r, ts2, props);
                operations.add(op4);

            } else if (property.equals(StyleProperty.P_TEXT_LETTER_SPACING)) {
                ts2.setLetterSpacing(ts.getLetterSpacing());
                StyleOperation op4 = createStyleOperation(r, ts2, props);
                operations.add(op4);

            } else if (property.equals(StyleProperty.P_TEXT_TRANSFORM)) {
                ts2.setTextTransform(ts.getTextTransform());
                StyleOperation op4 = createStyleOperation(r, ts2, props);
                operations.add(op4);

            } else if (property.equals(StyleProperty.P_FONT_SIZE) && ts2.isLineHeightProportional()) {
                // The new line height is computed from the range's old font size, its current line
                // height and the new font size, and is sent as a line-height change.
                ts2.setLineHeight(ThreadUtils.scaleLineHeight(runStyle.getFontStyle().getFontSize(), ts2.getLineHeight(), fs.getFontSize()));

                List<StyleProperty> props2 = new ArrayList<>();
                props2.add(StyleProperty.P_TEXT_LINE_HEIGHT);
                StyleOperation op4 = createStyleOperation(r, ts2, props2);
                operations.add(op4);
            }
        }

        return operations;
    }

    /**
     * Same rules as createTextFontOperations, applied once to the element's own style instead of
     * to each text range.
     */
    private List<Operation> createInheritedTextOperations(PropertyChangeEvent event, ModelElement selectedModel, List<CssStyle> styles) {
        List<Operation> operations = new ArrayList<>();

        StyleProperty property = StyleProperty.getPropertyFromName(event.getPropertyName());
        if (property == null) return operations;

        TextStyle ts = null;
        FontStyle style = null;
        ElementLookAndFeel styleSource = ((AbstractStyledComponent) selectedModel).getStyle();
        FontStyle fs = styleSource.getFontStyle().copy();
        TextStyle ts2 = styleSource.getTextStyle().copy();

        if (fs == null || ts2 == null) return Collections.emptyList();

        for (CssStyle css : styles) {
            if (css instanceof TextStyle) {
                ts = (TextStyle) css;
            }
            if (css instanceof FontStyle) {
                style = (FontStyle) css;
            }
        }

        if (property.equals(StyleProperty.P_FONT_FAMILY) || property.equals(StyleProperty.P_FONT_STYLE) || property.equals(StyleProperty.P_FONT_FAMILY_ALL)) {
            fs.setFontFace(style.getFontFace());
        }
        if (property.equals(StyleProperty.P_FONT_SIZE)) {
            fs.setFontSize(style.getFontSize());
        }

        List<StyleProperty> props = new ArrayList<>();
        if (property != null) {
            props.add(property);
        }
        StyleOperation op = createStyleOperation(selectedModel, fs, props);
        operations.add(op);

        if (property.equals(StyleProperty.P_TEXT_COLOR)) {
            ts2.getColor().copyFrom(ts.getColor(), ts);
            StyleOperation op4 = createStyleOperation(selectedModel, ts2, props);
            operations.add(op4);
        } else if (property.equals(StyleProperty.P_TEXT_DECORATION)) {
            ts2.setDecoration(ts.getDecoration());
            StyleOperation op4 = createStyleOperation(selectedModel, ts2, props);
            operations.add(op4);
        } else if (property.equals(StyleProperty.P_TEXT_LETTER_SPACING)) {
            ts2.setLetterSpacing(ts.getLetterSpacing());
            StyleOperation op4 = createStyleOperation(selectedModel, ts2, props);
            operations.add(op4);
        } else if (property.equals(StyleProperty.P_TEXT_TRANSFORM)) {
            ts2.setTextTransform(ts.getTextTransform());
            StyleOperation op4 = createStyleOperation(selectedModel, ts2, props);
            operations.add(op4);
        } else if (property.equals(StyleProperty.P_FONT_SIZE) && ts2.isLineHeightProportional()) {
            // The old font size is read from the element's style, not from the copy that already
            // holds the new size.
            ts2.setLineHeight(ThreadUtils.scaleLineHeight(styleSource.getFontStyle().getFontSize(), ts2.getLineHeight(), fs.getFontSize()));

            List<StyleProperty> props2 = new ArrayList<>();
            props2.add(StyleProperty.P_TEXT_LINE_HEIGHT);
            StyleOperation op4 = createStyleOperation(selectedModel, ts2, props2);
            operations.add(op4);
        }

        return operations;
    }

    /**
     * Packs the style, the properties it touches and a path-editing flag into a new
     * StyleOperation. The flag is true only for a PathModel while the current viewer's requested
     * tool is the path edit tool.
     */
    private StyleOperation createStyleOperation(ModelElement siteElement, CssStyle style, List<StyleProperty> properties) {
        StyleOperation styleOperation = new StyleOperation(siteElement);
        OperationParameters p = new OperationParameters();
        p.put(ParameterKeyType.STYLE_PROPERTY.name(), properties);
        p.put(ParameterKeyType.STYLE.name(), style);
        p.put(ParameterKeyType.PATH_EDITING.name(), siteElement instanceof PathModel &&
                (EditorContext.getInstance().getCurrentViewer().getAdapter(ToolStateModel.class).getRequestedTool().equals(ToolType.PATH_EDIT_TOOL) ||
                        EditorContext.getInstance().getCurrentViewer().getAdapter(ToolStateModel.class).getRequestedTool().equals(ToolType.PATH_EDIT_TOOL)));
        styleOperation.mergeSettings(p);
        return styleOperation;
    }

    /**
     * Stores the caller's list itself; handleChange reads whatever it holds when each event
     * arrives.
     */
    public void setSelectedModels(List<ModelElement> selected) {
        this.selectedModels = selected;
    }

    /**
     * Returns the same list instance that was stored, not a copy.
     */
    public List<ModelElement> getSelectedModels() {
        return selectedModels;
    }
}
