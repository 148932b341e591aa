/*
 * Properties panel for the selected points of one or more paths: it shows their absolute position
 * in two spinners, shows the endpoint type of a single selected point in a group of four toggles,
 * and offers join and split buttons. setSelection stores the selected elements and a map from each
 * path to its selected point indexes, then fills the spinners, toggles and button states from
 * them; refresh must have built the controls first. Spinner edits arrive through propertyListener
 * and become moveNodes commands. The buttons turn the same map into endpoint-type, join or split
 * commands run on the application command stack. The updating flag keeps spinner values written by
 * setSelection from flowing back as moves.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.endpoints;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.svg.JoinPathAction;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesSpinner;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesPane;
import com.synezo.evc.gui.main.gef.commands.RefreshViewerCommand;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.operations.paths.EndpointChange;
import com.synezo.evc.operations.paths.ModifyEndPointType;
import com.synezo.evc.operations.paths.SplitPathOperation;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.pcontrols.iconbutton.ptogglebutton.ToggleIconButton;
import com.synezo.pcontrols.Attachable;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.pspinner.PXSpinner;
import com.synezo.pcontrols.ptooltip.StyledTooltip;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;

/**
 * release undoes what refresh attaches, namely the property listener and the button handlers.
 */
public class PathEndPointCompo extends PropertiesPane implements Attachable {
    /**
     * All elements of the current selection, replaced by setSelection. Its size tells canJoin
     * whether the two points lie on one path or two, and createSplitAction walks it.
     */
    private List<ModelElement> elements = new ArrayList<>();
    /**
     * Selected point indexes per path, counted across all sub-paths as PathUtils.countElements and
     * getElementAt read them. The endpoint-type action and setSelection skip an index that is not
     * below that count.
     */
    private HashMap<PathModel, List<Integer>> selectedIndexes = new HashMap<>();

    private PropertiesSpinner xSpinner;
    private PropertiesSpinner ySpinner;

    private ToggleIconButton straightButton;
    private ToggleIconButton mirroredButton;
    private ToggleIconButton disconnectedButton;
    private ToggleIconButton asymmetricButton;

    private IconButton joinButton;
    private IconButton splitButton;

    /**
     * Kept as a field so release can remove the same instance that refresh added.
     */
    private PropertyChangeListener propertyListener = new PropertyChangeListener() {
        @Override
        public void handleChange(PropertyChangeEvent event) {
            onPropertyChanged(event);
        }
    };

    /**
     * True while setSelection writes the spinners. onPropertyChanged returns at once while it is
     * set, so displayed values are not turned back into move commands.
     */
    private boolean updating;

    @Override
    public void refresh() {
        // setSelection uses the spinners, toggles and buttons created below, so refresh has to run
        // before it.
        addListener(propertyListener);

        VBox mainBox = ControlFactory.createNode(VBox.class);
        mainBox.setAlignment(Pos.TOP_LEFT);
        mainBox.setSpacing(10.0);
        this.getChildren().add(mainBox);

        PGridPane xyBox = ControlFactory.createNode(PGridPane.class);
        xyBox.setHgap(5.0);
        xyBox.setVgap(5.0);
        mainBox.getChildren().add(xyBox);

        HBox xContainer = ControlFactory.createNode(HBox.class);
        xContainer.setSpacing(5.0);
        xContainer.setAlignment(Pos.BOTTOM_LEFT);
        xyBox.add(xContainer, 0, 0);

        VBox xBox = ControlFactory.createNode(VBox.class);
        xBox.setSpacing(3.0);
        xBox.setAlignment(Pos.BOTTOM_LEFT);
        xContainer.getChildren().add(xBox);

        PLabel lx = ControlFactory.createNode(PLabel.class);
        lx.setText(Messages.getMessage("PositionCompo.X"));
        lx.setPrefHeight(15.0);
        lx.setMinHeight(15.0);
        lx.setMaxHeight(15.0);
        VBox.setMargin(lx, new Insets(0.0, 0.0, 0.0, 3.0));
        // onPropertyChanged tells the two axes apart by the property names these spinners are
        // bound to.
        xSpinner = ComponentFactory.createBound(PropertiesSpinner.class, this, StyleProperty.P_POSITION_LEFT.getPropertyName());
        xSpinner.setMaximum(10000000.0d);
        xSpinner.setMinimum(-10000000.0d);
        xSpinner.setOrientation(PXSpinner.SpinnerOrientation.VERTICAL);
        xSpinner.setPrefWidth(98.0);
        xSpinner.setMinWidth(98.0);
        xBox.getChildren().addAll(lx, xSpinner);

        HBox yContainer = ControlFactory.createNode(HBox.class);
        yContainer.setSpacing(5.0);
        yContainer.setAlignment(Pos.BOTTOM_LEFT);
        xyBox.add(yContainer, 1, 0);

        VBox yBox = ControlFactory.createNode(VBox.class);
        yBox.setSpacing(3.0);
        yContainer.getChildren().add(yBox);

        PLabel ly = ControlFactory.createNode(PLabel.class);
        ly.setText(Messages.getMessage("PositionCompo.Y"));
        ly.setPrefHeight(15.0);
        ly.setMinHeight(15.0);
        ly.setMaxHeight(15.0);
        VBox.setMargin(ly, new Insets(0.0, 0.0, 0.0, 3.0));
        ySpinner = ComponentFactory.createBound(PropertiesSpinner.class, this, StyleProperty.P_POSITION_TOP.getPropertyName());
        ySpinner.setMaximum(10000000.0d);
        ySpinner.setMinimum(-10000000.0d);
        ySpinner.setOrientation(PXSpinner.SpinnerOrientation.VERTICAL);
        ySpinner.setPrefWidth(98.0);
        ySpinner.setMinWidth(98.0);
        yBox.getChildren().addAll(ly, ySpinner);

        HBox titleBox = ControlFactory.createNode(HBox.class);
        titleBox.setAlignment(Pos.CENTER_LEFT);
        titleBox.setPrefWidth(205.0);
        mainBox.getChildren().add(titleBox);

        PLabel title = ControlFactory.createNode(PLabel.class);
        title.setText(Messages.getMessage("PathEndPointCompo.title"));
        title.setPrefWidth(90.0);
        titleBox.getChildren().add(title);

        HBox buttonsBox = ControlFactory.createNode(HBox.class);
        buttonsBox.setSpacing(32.0);
        buttonsBox.setAlignment(Pos.CENTER_LEFT);
        mainBox.getChildren().add(buttonsBox);

        HBox propertiesBox = ControlFactory.createNode(HBox.class);
        propertiesBox.setSpacing(5.0);
        propertiesBox.setAlignment(Pos.CENTER_LEFT);
        buttonsBox.getChildren().add(propertiesBox);

        // One toggle group keeps at most one endpoint type selected, matching the single type
        // setSelection displays.
        ToggleGroup propGroup = ControlFactory.createNode(ToggleGroup.class);

        straightButton = ControlFactory.createNode(ToggleIconButton.class);
        straightButton.setDefaultStyle(ImageResources.PATH_ENDPOINT_STRAIGHT.name());
        // Each toggle applies its type to the selected points across all selected paths.
        straightButton.setOnAction((e) -> {
            createEndpointTypeAction(JPPathElement.EndpointType.STRAIGHT).accept(this.elements);
        });
        StyledTooltip straightTooltip = ControlFactory.createNode(StyledTooltip.class);
        straightTooltip.setText(Messages.getMessage("PathEndPointCompo.tooltipStraight"));
        straightButton.setTooltip(straightTooltip);
        straightButton.setToggleGroup(propGroup);

        mirroredButton = ControlFactory.createNode(ToggleIconButton.class);
        mirroredButton.setDefaultStyle(ImageResources.PATH_ENDPOINT_MIRRORED.name());
        mirroredButton.setOnAction((e) -> {
            createEndpointTypeAction(JPPathElement.EndpointType.MIRRORED).accept(this.elements);
        });
        StyledTooltip mirroredTooltip = ControlFactory.createNode(StyledTooltip.class);
        mirroredTooltip.setText(Messages.getMessage("PathEndPointCompo.tooltipMirrored"));
        mirroredButton.setTooltip(mirroredTooltip);
        mirroredButton.setToggleGroup(propGroup);

        disconnectedButton = ControlFactory.createNode(ToggleIconButton.class);
        disconnectedButton.setDefaultStyle(ImageResources.PATH_ENDPOINT_DISCONNECTED.name());
        disconnectedButton.setOnAction((e) -> {
            createEndpointTypeAction(JPPathElement.EndpointType.DISCONNECTED).accept(this.elements);
        });
        StyledTooltip disconnectedTooltip = ControlFactory.createNode(StyledTooltip.class);
        disconnectedTooltip.setText(Messages.getMessage("PathEndPointCompo.tooltipDisconnected"));
        disconnectedButton.setTooltip(disconnectedTooltip);
        disconnectedButton.setToggleGroup(propGroup);

        asymmetricButton = ControlFactory.createNode(ToggleIconButton.class);
        asymmetricButton.setDefaultStyle(ImageResources.PATH_ENDPOINT_ASYMETRIC.name());
        asymmetricButton.setOnAction((e) -> {
            createEndpointTypeAction(JPPathElement.EndpointType.ASYMMETRIC).accept(this.elements);
        });
        StyledTooltip asymetricTooltip = ControlFactory.createNode(StyledTooltip.class);
        asymetricTooltip.setText(Messages.getMessage("PathEndPointCompo.tooltipAsymetric"));
        asymmetricButton.setTooltip(asymetricTooltip);
        asymmetricButton.setToggleGroup(propGroup);

        propertiesBox.getChildren().addAll(straightButton, mirroredButton, disconnectedButton, asymmetricButton);


        HBox actionsBox = ControlFactory.createNode(HBox.class);
        actionsBox.setSpacing(5.0);
        actionsBox.setAlignment(Pos.CENTER_LEFT);
        buttonsBox.getChildren().add(actionsBox);

        joinButton = ControlFactory.createNode(IconButton.class);
        joinButton.addImageStyle(ImageResources.PATH_ENDPOINT_JOIN.name());
        // The button stays disabled unless canJoin allows it, and the action itself does nothing
        // unless exactly two points are selected.
        joinButton.setOnAction((e) -> {
            createJoinAction().accept(this.elements);
        });
        StyledTooltip joinTooltip = ControlFactory.createNode(StyledTooltip.class);
        joinTooltip.setText(Messages.getMessage("PathEndPointCompo.tooltipJoin"));
        joinButton.setTooltip(joinTooltip);
        // Both action buttons start disabled; setSelection enables them according to canJoin and
        // canSplit.
        joinButton.setDisable(true);

        splitButton = ControlFactory.createNode(IconButton.class);
        splitButton.addImageStyle(ImageResources.PATH_ENDPOINT_SPLIT.name());
        splitButton.setOnAction((e) -> {
            createSplitAction().accept(this.elements);
        });
        StyledTooltip splitTooltip = ControlFactory.createNode(StyledTooltip.class);
        splitTooltip.setText(Messages.getMessage("PathEndPointCompo.tooltipSplit"));
        splitButton.setTooltip(splitTooltip);
        splitButton.setDisable(true);

        actionsBox.getChildren().addAll(joinButton, splitButton);
    }

    private Consumer<List<ModelElement>> createEndpointTypeAction(JPPathElement.EndpointType endpointType) {
        // The list passed in is not read; the work is driven by selectedIndexes.
        return (type) -> {
            List commands = new ArrayList<>();

            for (Map.Entry<PathModel, List<Integer>> elements : this.selectedIndexes.entrySet()) {
                PathModel path = elements.getKey();

                int numElements = PathUtils.countElements(path.getSubPaths());
                List operations = new ArrayList<>();

                for (int idx : elements.getValue()) {
                    // Indexes at or beyond the element count are skipped, and so are points that
                    // already have the requested type, so choosing a point's current type produces
                    // no change for it.
                    if ((idx < numElements) && (PathUtils.getElementAt(path.getSubPaths(), idx).getEndpointType() != endpointType)) {
                        operations.add(new EndpointChange(path, idx, endpointType));
                    }
                }
                // A path whose points all match contributes no ModifyEndPointType. The per-path
                // commands go into one CompoundCommand, so the whole change is executed as a
                // single command on the stack.
                if (!operations.isEmpty()) {
                    commands.add(new ModifyEndPointType(path, operations));
                }
            }
            Application.instance.getCommandStack().execute(new CompoundCommand(commands));
        };
    }

    private Consumer<List<ModelElement>> createJoinAction() {
        return (type) -> {
            // Flattens the selection into (path, index) pairs in map iteration order, so two
            // points on one path become two pairs with the same path.
            List<Pair<PathModel, Integer>> points = new ArrayList<>();

            for (Map.Entry<PathModel, List<Integer>> elements : this.selectedIndexes.entrySet()) {
                for (int idx : elements.getValue()) {
                    points.add(new Pair<>(elements.getKey(), idx));
                }
            }

            // Join runs only for exactly two points; any other count does nothing.
            if (points.size() == 2) {
                // sharedPaths returns the selected paths in reverse of their order in the children
                // list reached from the first path's getActionType(). With both points on one path
                // it returns that path alone.
                List<ModelElement> shared = sharedPaths(points.stream()
                    .map(Pair::getFirst)
                    .collect(Collectors.toList()));

                Pair<PathModel, Integer> firstPath = points.get(0);
                Pair<PathModel, Integer> lastPath = points.get(1);

                // The pair whose path comes first in that reversed order becomes firstPath.
                // Example: with A before B among the children, shared is [B, A]; pairs (A, 0) and
                // (B, 5) are swapped so JoinPathAction gets (B, 5) then (A, 0). On a single path
                // the pair order is kept.
                if (!shared.get(0).equals(firstPath.first)) {
                    firstPath = points.get(1);
                    lastPath = points.get(0);
                }

                new JoinPathAction(firstPath, lastPath).executeNow();
            }
        };
    }

    /**
     * Each selected PathModel gets one SplitPathOperation carrying all of its selected indexes. Elements
     * with no entry in selectedIndexes are skipped.
     */
    private Consumer<List<ModelElement>> createSplitAction() {
        return (type) -> {
            List commands = new ArrayList<>();

            for (ModelElement element : type) {
                if (element instanceof PathModel) {
                    boolean selected = this.selectedIndexes.containsKey(element);
                    if (selected) {
                        commands.add(new SplitPathOperation((PathModel) element, this.selectedIndexes.get(element)));
                    }
                }
            }
            // The split operations are wrapped in a RefreshViewerCommand before being executed on
            // the command stack.
            Application.instance.getCommandStack().execute(new RefreshViewerCommand(commands));
        };
    }

    private void onPropertyChanged(PropertyChangeEvent evt) {
        // Spinner values written by setSelection are ignored here.
        if (updating) {
            return;
        }

        // True for more than one selected index in total, whether on one path or several.
        boolean differentPathsSelected = countIndexes(selectedIndexes) > 1;

        // True when the x spinner changed; any other property name is treated as the y axis.
        boolean p1 = evt.getPropertyName().equals(StyleProperty.P_POSITION_LEFT.getPropertyName());

        List commands = new ArrayList<>();
        for (Map.Entry<PathModel, List<Integer>> elements : this.selectedIndexes.entrySet()) {
            // Both flags start true, so a lone selected point is moved on both axes to the spinner
            // values.
            Pair<Boolean, Boolean> movingConnected = new Pair<>(true, true);

            // with several points selected only the edited axis is applied
            if (differentPathsSelected) {
                // setSelection shows 0.0 on an axis where the selected points differ, so the
                // untouched spinner may hold 0.0 rather than a real coordinate. Editing x clears
                // the second flag, and anything else clears the first.
                if (p1) {
                    movingConnected.second = false;
                } else {
                    movingConnected.first = false;
                }
            }

            commands.add(com.synezo.evc.gef.viewers.utils.PathUtils.moveNodes(elements.getKey(), elements.getValue(), null,
                new Point(this.xSpinner.getValue(), this.ySpinner.getValue()),
                movingConnected));
        }

        // Nothing is executed for an empty selection; otherwise all moves run as one
        // CompoundCommand.
        if (!commands.isEmpty()) {
            Application.instance.getCommandStack().execute(new CompoundCommand(commands));
        }
    }

    public void setSelection(List<ModelElement> elements, HashMap<PathModel, List<Integer>> selectedIndexes) {
        // The element list and the map entries are copied into this pane's own collections, but
        // each index list is still the caller's own object.
        this.elements.clear();
        this.elements.addAll(elements);

        this.selectedIndexes.clear();
        this.selectedIndexes.putAll(selectedIndexes);

        // Zero or several selected points: the spinners show a coordinate only where all points
        // agree, and the endpoint toggles are left as they were.
        if (countIndexes(this.selectedIndexes) != 1) {
            updating = true;

            // first holds the first coordinate found, and second stays true while every later
            // point matches it.
            Pair<Double, Boolean> xPair = new Pair<>(null, true);
            Pair<Double, Boolean> yPair = new Pair<>(null, true);

            for (PathModel path : this.selectedIndexes.keySet()) {
                for (int idx : this.selectedIndexes.get(path)) {
                    int numElements = PathUtils.countElements(path.getSubPaths());

                    if (idx < numElements) {
                        JPPathElement element = PathUtils.getElementAt(path.getSubPaths(), idx);
                        Bounds bounds = PathUtils.getSubpathBounds(path.getSubPaths());

                        // shape position plus the point's offset inside the path bounds
                        double elementX = path.getPosition().x + (element.getPoint().x - bounds.x);
                        // Example: a path position of y 50, bounds y 10 and point y 40 give
                        // elementY 80.
                        double elementY = path.getPosition().y + (element.getPoint().y - bounds.y);
                        // Only xPair.first is tested because both firsts are always set together.
                        if (xPair.first == null) {
                            xPair.first = elementX;
                            yPair.first = elementY;
                        } else {
                            if (xPair.second && (xPair.first.doubleValue() != elementX)) {
                                xPair.second = false;
                            }
                            if (yPair.second && (yPair.first.doubleValue() != elementY)) {
                                yPair.second = false;
                            }
                        }
                    }
                }
                // The early exit is checked only after a whole path is done, once neither axis can
                // still be shared.
                if (!xPair.second && !yPair.second) {
                    break;
                }
            }

            // A shared value is shown, while differing values or no valid point show 0.0. Example:
            // points (115, 80) and (115, 90) give x 115 and y 0.0.
            xSpinner.setValueIfNotNull(xPair.second && (xPair.first != null) ? xPair.first : 0.0);
            ySpinner.setValueIfNotNull(yPair.second && (yPair.first != null) ? yPair.first : 0.0);

            updating = false;
        } else {
            int idx = firstIndex(selectedIndexes);
            // The path is taken in the same map order as firstIndex, so it owns that index.
            PathModel path = this.selectedIndexes.keySet().iterator().next();
            if (idx < PathUtils.countElements(path.getSubPaths())) {
                JPPathElement element = PathUtils.getElementAt(path.getSubPaths(), idx);
                JPPathElement.EndpointType type = element.getEndpointType();

                // Selects the toggle for the point's current type; within the group this deselects
                // the others.
                switch (type) {
                    case STRAIGHT:
                        straightButton.setSelected(true);
                        break;
                    case MIRRORED:
                        mirroredButton.setSelected(true);
                        break;
                    case DISCONNECTED:
                        disconnectedButton.setSelected(true);
                        break;
                    case ASYMMETRIC:
                        asymmetricButton.setSelected(true);
                        break;
                }

                // updating is raised only around the spinner writes; the toggles above are set
                // without it.
                updating = true;

                Bounds bounds = PathUtils.getSubpathBounds(path.getSubPaths());

                xSpinner.setValueIfNotNull(path.getPosition().x + (element.getPoint().x - bounds.x));
                ySpinner.setValueIfNotNull(path.getPosition().y + (element.getPoint().y - bounds.y));
                updating = false;
            }
        }
        // Button states are recomputed for every selection, including the empty one, where both
        // end up disabled.
        joinButton.setDisable(!canJoin());
        splitButton.setDisable(!canSplit());
    }

    private boolean canJoin() {
        // Two points on one element: every entry must hold exactly two indexes, its path must be
        // unlocked, and both points must be endpoints.
        if ((countIndexes(this.selectedIndexes) == 2) && (this.elements.size() == 1)) {
            for (Map.Entry<PathModel, List<Integer>> indexes : this.selectedIndexes.entrySet()) {
                if (indexes.getKey().isLocked()) {
                    return false;
                }

                if (indexes.getValue().size() != 2) {
                    return false;
                }

                for (int idx : indexes.getValue()) {
                    if (!PathUtils.isEndpoint(indexes.getKey().getSubPaths(), idx)) {
                        return false;
                    }
                }
            }

            return true;
        } else if ((countIndexes(this.selectedIndexes) == 2) && (this.elements.size() == 2)) {
            for (Map.Entry<PathModel, List<Integer>> indexes : this.selectedIndexes.entrySet()) {
                if (indexes.getKey().isLocked()) {
                    return false;
                }

                if (indexes.getValue().size() != 1) {
                    return false;
                }

                int idx = indexes.getValue().get(0);
                if (!PathUtils.isEndpoint(indexes.getKey().getSubPaths(), idx)) {
                    return false;
                }
            }

            return true;
        } else {
            // Any other count of points or elements cannot be joined.
            return false;
        }
    }

    private boolean canSplit() {
        if (countIndexes(this.selectedIndexes) >= 1) {
            boolean canSplit = false;
            for (Map.Entry<PathModel, List<Integer>> indexes : this.selectedIndexes.entrySet()) {
                // A single locked path disables split for the whole selection, even after a
                // splittable point was found on another path.
                if (indexes.getKey().isLocked()) {
                    return false;
                }

                for (int idx : indexes.getValue()) {
                    // Split needs at least one selected point for which isEndpoint is false, so
                    // selecting only endpoints leaves it disabled.
                    if (!PathUtils.isEndpoint(indexes.getKey().getSubPaths(), idx)) {
                        canSplit = true;
                    }
                }
            }
            return canSplit;
        } else {
            return false;
        }
    }

    public void release() {
        // The listener is removed first so no further property events create commands. The index
        // map is cleared, while the element list is kept.
        removeListener(propertyListener);

        straightButton.setOnAction(null);
        mirroredButton.setOnAction(null);
        disconnectedButton.setOnAction(null);
        asymmetricButton.setOnAction(null);

        joinButton.setOnAction(null);
        splitButton.setOnAction(null);

        selectedIndexes.clear();
    }

    /**
     * Total number of selected indexes over all paths; an empty map, or paths with empty lists,
     * count as zero.
     */
    private int countIndexes(HashMap<PathModel, List<Integer>> selection) {
        int count = 0;
        for (List<Integer> idxs : selection.values()) {
            count += idxs.size();
        }
        return count;
    }

    private int firstIndex(HashMap<PathModel, List<Integer>> selection) {
        // Returns the first index of the first list in the map's iteration order, so the map must
        // be non-empty and that list must not be empty. setSelection calls it only when the total
        // count is one.
        return (Integer) selectedIndexes.values().toArray(new List[1])[0].get(0);
    }

    private List<ModelElement> sharedPaths(List<ModelElement> selectedElements) {
        List<ModelElement> sharedElements = new ArrayList<>();
        // A set gives quick membership tests while walking the children.
        Set<ModelElement> elements = new HashSet<>(selectedElements);
        // The first element must be a CanvasComponentModel. The children reached through its
        // getActionType() fix the order of the result, and selected elements missing from that
        // list are dropped. A path given twice in the input appears once, as long as it occurs
        // once among the children.
        for (CanvasComponentModel me : (List<CanvasComponentModel>) ((CanvasComponentModel) selectedElements.get(0)).getActionType().getChildren()) {
            if (elements.contains(me)) {
                sharedElements.add((ModelElement) me);
            }
        }
        // The element that comes last among the children ends up first, which createJoinAction
        // uses to order the two join points.
        Collections.reverse(sharedElements);
        return sharedElements;
    }
}
