/*
 * Provides a one-shot "events brush" that copies the event actions of one look onto another look
 * on the same canvas. When the action runs with exactly one look that has event actions selected,
 * cloneLook builds a detached copy of that look together with its events, and the brush is toggled
 * on or off. While the brush is on, selectionChanged treats the next selection as the target: it
 * turns the brush off and, if the target fires events and shares the source's canvas, executes a
 * CopyEventsCommand from the clone to that target. The brush state is kept in brushActive, which
 * also drives the checked state, the "brocha" viewer property and the restoring of the previous
 * tool. The viewer listener added by the editor constructor stays registered until detach is
 * called.
 */
package com.synezo.evc.igu.actions.events;

import com.synezo.evc.igu.Commands.CopyEventsCommand;
import com.synezo.evc.igu.actions.CopyStyleAction;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.DirectEditManagerBase;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.RichTextCellEditManager;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.SelectionUtils;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.actions.SelectToolAction;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.metrics.MetricEventType;
import com.synezo.metrics.MetricsReporter;
import com.synezo.metrics.UserAction;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.MetricsSource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Tool;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Brush that copies the events of a look to another look.
 * It works on different situations:
 * - When running with a single look with events selected, this clones that look with its events and activates
 * the brush.
 * - When selecting a look on the same canvas while the brush is active, the cloned events are copied to the
 * selected look.
 * <br/>Funcionalitat copiar events
 */
public class BrushEventAction extends LookCloneAction implements ISelectionChangedListener, MetricsSource {

    public static final String BRUSH_EVENTS_ID = "com.synezo.evc.igu.actions.events.BrushEvents";
    /**
     * Localized strings from the MainWindow bundle for the current locale; the constructor reads
     * the tooltip key "brushEvent" from it, so a missing key fails construction.
     */
    private final ResourceBundle messages = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
    /**
     * Set only by the editor constructor, and cleared by detach, after which setEnabled skips the
     * viewer property update.
     */
    private EditPartViewer editPartViewer;
    /**
     * The real on/off state of the brush; isChecked returns it instead of the inherited checked
     * flag.
     */
    private boolean brushActive;
    /**
     * The tool that was active when the brush was switched on, so that switching the brush off can
     * put it back.
     */
    private Tool previousTool;

    public BrushEventAction(AbstractEVCGefEditor editor) {
        super(editor);
        editPartViewer = editor.getGraphicalViewer();
        setId(BRUSH_EVENTS_ID);
        setToolTipText(messages.getString("brushEvent"));
        if (EVCPlugin.getDefault().getPreferenceStore().getBoolean("enableWhiteThemeMode")) {
            setDisabledImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID, ThemeResources.toolbarDir +
                    File.separator + "ui" + File.separator + "event_copy.png"));
            setImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID, ThemeResources.toolbarDir +
                    File.separator + "ui" + File.separator + "event_copy_disabled.png"));
        } else {
            setImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID, ThemeResources.toolbarDir +
                    File.separator + "ui" + File.separator + "event_copy.png"));
            setDisabledImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID, ThemeResources.toolbarDir +
                    File.separator + "ui" + File.separator + "event_copy_disabled.png"));
        }
        // Starts off and disabled; selectionChanged enables the action once a suitable look is
        // selected.
        setBrushActive(false);
        setEnabled(false);
        // From here on, every selection change in the viewer reaches selectionChanged until detach
        // removes the listener.
        editPartViewer.addSelectionChangedListener(this);
    }

    /**
     * Builds the action around a given source look without an editor, so no listener is registered
     * and editPartViewer stays null.
     */
    public BrushEventAction(GraphicalLook lookSource) {
        super(lookSource);
    }

    /**
     * Remove listeners.
     */
    public void detach() {
        // Guarding on null makes a second detach call harmless.
        if (editPartViewer != null) {
            editPartViewer.removeSelectionChangedListener(this);
            editPartViewer = null;
        }
    }

    @Override
    public void run() {

        List<EditPart> partList = EditPartGroupUtils.resolveSelection(editPartViewer.getSelectedEditParts());

        // The clone is refreshed only for a single selection; with zero or several parts the
        // toggle below runs with whatever clone already exists.
        if (partList.size() == 1) {
            EditPart part = partList.get(0);
            // A non-look selection, or a look without event actions, switches the brush off and
            // returns before the toggle.
            if (!(resolveModel(part) instanceof GraphicalLook) || !((GraphicalLook) resolveModel(part)).hasEventActions()) {
                setBrushActive(false);
                editPartViewer.setProperty("brocha", "normal");
                return;
            }
            look = (GraphicalLook) resolveModel(part);
            cloneLook();
        }

        // Toggles: an active brush is switched off and the saved tool is restored if one was
        // recorded; otherwise the brush is switched on, the current tool is saved and the select
        // tool is reset.
        if (isChecked()) {
            setBrushActive(false);
            editPartViewer.setProperty("brocha", "normal");
            if (previousTool != null) {
                EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().setActiveTool(previousTool);
            }

        } else {
            setBrushActive(true);
            editPartViewer.setProperty("brocha", "event");
            previousTool = EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().getActiveTool();
            ((SelectToolAction) this.editor.getActionRegistry().getAction("com.synezo.evc.igu.main.editor.actions.r")).resetTool();
        }
    }

    @Override
    protected void cloneLook() {
        // Chooses how to copy: an item group with a cell is copied through its cell, a tab through
        // a duplicate of its whole tabbed box whose active tab is used, and anything else through
        // getClone.
        if (look instanceof ItemGroup && ((ItemGroup) look).getCell() != null) {
            clone = ((ItemGroup) look).getCell().getClone(null).getItemGroup();
        } else if (look instanceof Tab) {
            TabbedBox tabbedBox = ((Tab) look).getTabbedBox().duplicate(null);
            // The duplicated tabbed box gets its id freed.
            tabbedBox.freeId();
            clone = tabbedBox.getActiveTab();
        } else {
            clone = look.getClone();
        }

        // If no copy could be made, no events are cloned and the previous clone field is
        // overwritten with null, so a later copy is skipped.
        if (clone == null) {
            return;
        }

        //Clone look events.
        List<GraphicalLook> oldModelGroup = new ArrayList<GraphicalLook>();
        // cloneEvents takes two parallel lists, pairing each old look with the new look at the
        // same index; here each list holds one element.
        List<GraphicalLook> newModelGroup = new ArrayList<GraphicalLook>();
        oldModelGroup.add(look);
        newModelGroup.add(clone);
        EventsUtils.cloneEvents(oldModelGroup, newModelGroup);
        // The id is freed only after the events have been cloned onto the copy.
        clone.freeId();
    }

    @Override
    public void selectionChanged(SelectionChangedEvent event) {

        // A rich text cell being edited disables the action, and through the setEnabled override
        // also switches the brush off and resets the viewer property.
        DirectEditManagerBase directEditManager = SelectionUtils.getSelectedTarget(editPartViewer);

        if (directEditManager != null) {
            //If the selection is a text box in edition, we disable the brush
            if (directEditManager instanceof RichTextCellEditManager) {
                this.setEnabled(false);
                return;
            }
        }

        //Resolve the selection
        List<EditPart> partList = EditPartGroupUtils.resolveSelection(editPartViewer.getSelectedEditParts());

        // Only a single look that is not a group container can be a source or a target; an empty
        // selection and other models are handled in the later branches.
        if (partList.size() == 1 && resolveModel(partList.get(0)) instanceof GraphicalLook && !(resolveModel(partList.get(0)) instanceof GroupContainer)) {
            previewLook = (GraphicalLook) resolveModel(partList.get(0));
            AbstractCanvas previewLookCanvas = null;
            AbstractCanvas lookCanvas = null;

            // Both the selected look and the source look are mapped to their canvas, since a
            // canvas is its own canvas, so that a copy is only made within one canvas.
            if (previewLook != null) {
                if (previewLook instanceof AbstractCanvas) {
                    previewLookCanvas = (AbstractCanvas) previewLook;
                } else {
                    previewLookCanvas = previewLook.getCanvasObject();
                }
            }

            if (look != null) {
                if (look instanceof AbstractCanvas) {
                    lookCanvas = (AbstractCanvas) look;
                } else {
                    lookCanvas = look.getCanvasObject();
                }
            }

            //If we selected a canvas, we resolve his item group
            if (previewLook instanceof AbstractCanvas) {
                // A selected canvas is replaced by its item group, so that the checks below read
                // the events of the item group.
                previewLook = ((AbstractCanvas) previewLook).getItemGroup();
            }

            if (partList.size() == 1 && previewLook != null && previewLook.hasEventActions()) {
                this.setEnabled(true);
            } else if (partList.size() != 1 || previewLook != null && !previewLook.hasEventActions() && !this.isChecked()) {
                this.setEnabled(false);
            }

            // An active brush keeps the action enabled even when the target has no events, so it
            // can still be clicked off.
            if (isChecked()) {
                this.setEnabled(true);
            }

            // The brush is one-shot: any selection while it is active switches it off and the
            // viewer property is reset before the copy is attempted.
            if (isChecked() && partList.size() > 0) {
                editPartViewer.setProperty("brocha", "normal");
                setBrushActive(false);
                // Copies only when the target fires events, both looks share a canvas and a clone
                // exists; for example, selecting a look on another canvas copies nothing.
                if (previewLook.isEventFirer() && previewLookCanvas != null && previewLookCanvas.equals(lookCanvas) && clone != null) {
                    this.setEnabled(true);
                    CopyEventsCommand command = new CopyEventsCommand(clone, previewLook);
                    Application.commandStack.execute(command);
                } else {
                    // Calls the superclass setter directly, which skips the override's brush reset
                    // that has already been done above.
                    super.setEnabled(false);
                }
            }
        } else if (partList.size() == 0) {//We deselect
            this.setEnabled(false);
            return;
        } else {//If we select an AbstractModel that is not a graphicalLook
            // Any other selection clears the target. setChecked keeps the current brush state, and
            // the following setEnabled(false) switches the brush off.
            previewLook = null;
            this.setChecked(false);
            this.setEnabled(false);
        }
    }

    private Object resolveModel(EditPart editPart) {
        // A tabbed box stands for its active tab; any other model is returned unchanged.
        if (editPart.getModel() instanceof TabbedBox) {
            return ((TabbedBox) editPart.getModel()).getActiveTab();
        } else {
            //look as abstractModel
            return editPart.getModel() instanceof AbstractModel ? (AbstractModel) editPart.getModel() : editPart.getModel();
        }
    }

    @Override
    public boolean isChecked() {
        return this.brushActive;
    }

    public void setBrushActive(boolean active) {
        this.brushActive = active;
        // Keeps the inherited checked flag in step with brushActive, which is what isChecked
        // reports.
        super.setChecked(active);
        if (active) {
            //desactivar el copiar estilos si estaba activo
            ((CopyStyleAction) editor.getActionRegistry().getAction("com.synezo.evc.igu.actions.CopyStyle")).setActive(false);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // Ignores the argument and re-applies the current brush state, so the checked state
        // changes only through setBrushActive.
        setBrushActive(this.brushActive);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling always switches the brush off and resets the viewer property; enabling leaves
        // the brush state as it is.
        if (!enabled) {
            setBrushActive(enabled);
            if (editPartViewer != null) {
                editPartViewer.setProperty("brocha", "normal");
            }
        }
        super.setEnabled(enabled);
    }

    @Override
    public String getMetricName() {
        // Reports under the COPY_EVENTS_BRUSH user action name with the JP_OP event type and no
        // extra parameters.
        return UserAction.COPY_EVENTS_BRUSH.name();
    }

    @Override
    public HashMap getMetricParams(List<OperationParameter> parameterList) {
        return null;
    }

    @Override
    public MetricEventType getMetricType() {
        return MetricEventType.JP_OP;
    }

    @Override
    public void saveMetrics(List<OperationParameter> parameterList) {
        // envia la métrica
        MetricsReporter.getInstance().sendOperationMetric(this, parameterList);
    }
}
