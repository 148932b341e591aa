package com.synezo.evc.gui.main.actions.scenarios;

import com.synezo.evc.gef.viewers.utils.PathUtils;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.evc.model.scenarios.ScenarioDevice;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.OperationExecutionType;
import com.synezo.evc.operations.bounds.BoundsOperation;
import com.synezo.evc.operations.gui.canvas.modify.ModifyCanvasOperation;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Operation postprocess that resizes the scenario devices showing a modified canvas, keeping their area, and
 * recalculates the paths of their connections.
 */
public class ChangeDeviceScenarioPostProcess implements Operation {

    public static final String ID = "CHANGE_DEVICE_SCENARIO_POSTPROCESS";

    /**
     * Map of original sizes for the devices
     */
    private HashMap<ScenarioDevice, Size> originalBounds;
    /**
     * Map of new sizes for the devices
     */
    private HashMap<ScenarioDevice, Size> newBounds;

    /**
     * Offset in the editor viewer
     */
    private Pair<Size, Size> viewOffset;

    /**
     * Map of new connection paths
     */
    private HashMap<Connection, List<Point>> newConnectionPaths;

    /**
     * Map of old connections paths
     */
    private HashMap<Connection, List<Point>> oldConnectionPaths;

    /**
     * Constructor
     *
     * @param viewOffset of the editor viewport
     */
    public ChangeDeviceScenarioPostProcess(Pair<Size, Size> viewOffset) {

        originalBounds = new HashMap<>();
        newBounds = new HashMap<>();
        newConnectionPaths = new HashMap<>();
        oldConnectionPaths = new HashMap<>();

        this.viewOffset = viewOffset;
    }

    @Override
    public void execute(OperationExecutionType type, List<EvcBaseOperation> operations) {

        // Only EXECUTE recomputes sizes and paths. UNDO and any other type replay the values
        // stored during the last EXECUTE.
        if (type.equals(OperationExecutionType.EXECUTE)) {
            // Reset previous results
            newBounds.clear();
            // The connection path maps are not cleared here, so they keep entries from earlier
            // executions.
            originalBounds.clear();

            // Devices of every scenario, grouped by the canvas they show
            HashMap<AbstractCanvas, List<ScenarioDevice>> devices = new HashMap<>();

            // Fill device list
            for (Scenario scenario : Application.instance.getEditorManager().getProject().getScenarios()) {
                for (CanvasComponentModel element : scenario.<CanvasComponentModel>getComponents()) {
                    if (element instanceof ScenarioDevice) {
                        ScenarioDevice device = (ScenarioDevice) element;

                        // A canvas can be shown by several devices across all scenarios, so every
                        // device of that canvas ends up in its list.
                        if (!devices.containsKey(device.getCanvas())) {
                            List<ScenarioDevice> deviceList = new ArrayList<>();
                            deviceList.add(device);
                            devices.put(device.getCanvas(), deviceList);
                        } else {
                            devices.get(device.getCanvas()).add(device);
                        }
                    }
                }
            }

            // List of involved devices
            List<ScenarioDevice> involved = new ArrayList<>();

            // Iterate operations
            for (EvcBaseOperation operation : operations) {

                // If the operation indicates bounds changes, or is a canvas change
                if (operation instanceof BoundsOperation || operation instanceof ModifyCanvasOperation) {

                    // Get the device list of the canvas (a widget's bounds have none)
                    List<ScenarioDevice> canvasDevices =
                            devices.getOrDefault(operation.getTarget(), Collections.emptyList());


                    // A canvas touched by more than one operation adds its devices more than once.
                    // The connection flags below are ORed, so the duplicates do not change the
                    // result.
                    involved.addAll(canvasDevices);

                    // Iterate devices for calculations
                    for (ScenarioDevice canvasDevice : canvasDevices) {

                        // A device already resized by an earlier operation of this batch is kept
                        if (originalBounds.containsKey(canvasDevice)) {
                            continue;
                        }

                        // Get original size and keep a copy of it
                        Size oldBounds = canvasDevice.getSize();
                        // oldBounds is modified in place by the add below. The copy keeps the
                        // untouched size for undo.
                        Size oldScreen = oldBounds.copy();

                        // Get the size of the canvas and its offsets
                        Size currentBounds = canvasDevice.getDeviceSize();
                        Pair<Size, Size> currentOffset = canvasDevice.getInsets2(null);

                        // Remove the offsets from both sizes
                        currentBounds.add(new Size(-(currentOffset.first.width + currentOffset.second.width),
                                -(currentOffset.first.height + currentOffset.second.height)));

                        // The device's inner area uses the viewer offset given at construction,
                        // while the canvas uses the device's own offsets.
                        oldBounds.add(new Size(-(viewOffset.first.width + viewOffset.second.width),
                                -(viewOffset.first.height + viewOffset.second.height)));

                        // Get scale factor
                        double factor = Math.sqrt((oldBounds.width * oldBounds.height)
                                / (currentBounds.width * currentBounds.height));

                        // Get new size with the offsets added back
                        Size newSize = new Size(factor * currentBounds.width
                                + (currentOffset.first.width + currentOffset.second.width),
                                factor * currentBounds.height
                                        + (currentOffset.first.height + currentOffset.second.height));

                        // Assign them to the model
                        canvasDevice.setSize(newSize);

                        // Add to new bounds map
                        newBounds.put(canvasDevice, newSize);
                        // The stored original is the copy taken before the offset was subtracted,
                        // so undo restores the full device size.
                        originalBounds.put(canvasDevice, oldScreen);

                    }
                }
            }

            // Fix the connections ends
            HashMap<Connection, Pair<Boolean, Boolean>> involvedDevices = new HashMap<>();

            // Iterate involved devices
            for (ScenarioDevice involvedDevice : involved) {

                // Iterate every connection
                for (Connection connection : involvedDevice.getAllConnections()) {
                    // Only FREE_STRAIGHT connections are recalculated. Connections with other path
                    // types keep their points.
                    if (connection.getPathType().equals(Connection.PATH_TYPE.FREE_STRAIGHT)) {

                        // Get from map, or default value
                        Pair<Boolean, Boolean> connectionDevices =
                                involvedDevices.getOrDefault(connection, new Pair<>(false, false));

                        // Set new value
                        connectionDevices.first =
                                connectionDevices.first || connection.getSource().equals(involvedDevice);
                        // first marks the source end and second the target end as lying on a
                        // resized device. A connection between two resized devices gets both flags
                        // over separate iterations.
                        connectionDevices.second =
                                connectionDevices.second || connection.getTarget().equals(involvedDevice);

                        // Save to map
                        involvedDevices.put(connection, connectionDevices);
                    }
                }
            }

            // Iterate connection moved dots
            for (Map.Entry<Connection, Pair<Boolean, Boolean>> entry : involvedDevices.entrySet()) {
                // The current path is saved before setBendPoints replaces it, so undo can restore it.
                oldConnectionPaths.put(entry.getKey(), entry.getKey().getBendPoints());
                List<Point> points =
                        PathUtils.recalculatePath(entry.getKey(), entry.getValue().first, entry.getValue().second);
                // The first and last points of the recalculated path are dropped, and only the
                // inner points are stored. A result with fewer than two points is kept unchanged.
                if (points.size() >= 2) {
                    points.remove(0);
                    points.remove(points.size() - 1);
                }
                entry.getKey().setBendPoints(points);

                // Refresh the properties palette
                entry.getKey().firePropertyChange("_refresh_properties_palette", null, null);

                newConnectionPaths.put(entry.getKey(), new ArrayList<>(points));
            }
        } else {
            // Undo restores both sizes and paths. Any other type reapplies the stored new
            // sizes and paths.
            if (type.equals(OperationExecutionType.UNDO)) {
                // Undo, set original bounds
                for (Map.Entry<ScenarioDevice, Size> entry : originalBounds.entrySet()) {
                    entry.getKey().setSize(entry.getValue());
                }

                for (Map.Entry<Connection, List<Point>> entry : oldConnectionPaths.entrySet()) {
                    entry.getKey().setBendPoints(entry.getValue());

                    // Refresh the properties palette
                    entry.getKey().firePropertyChange("_refresh_properties_palette", null, null);
                }
            } else {
                for (Map.Entry<ScenarioDevice, Size> entry : newBounds.entrySet()) {
                    entry.getKey().setSize(entry.getValue());
                }

                for (Map.Entry<Connection, List<Point>> entry : newConnectionPaths.entrySet()) {
                    entry.getKey().setBendPoints(new ArrayList<>(entry.getValue()));

                    // Refresh the properties palette
                    entry.getKey().firePropertyChange("_refresh_properties_palette", null, null);
                }
            }
        }

        // Notify nodes
        for (ScenarioDevice element : newBounds.keySet()) {
            // This fires after every execution type, for each device resized by the last EXECUTE.
            element.firePropertyChange("canas_device_modified", null, null);
        }
    }

    @Override
    public String getName() {

        return ID;
    }
}
