/*
 * Implements a toggle style brush for a GEF editor. run snapshots the styles of the single
 * selected GraphicalLook and switches the brush on or off. While the brush is on, the next
 * selection change executes an ApplyStylesCommand with the captured look and its style list on
 * Application.commandStack, and the brush switches off. Turning the brush on saves the
 * USER_INTERFACE editor's active tool and resets the select tool; turning it off restores the
 * saved tool. The viewer property "brocha" is set to "brocha" while the brush is active and to
 * "normal" otherwise. Enablement follows the viewer selection through the listener registered in
 * the constructor, and disabling always deactivates the brush.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.Commands.ApplyStylesCommand;
import com.synezo.evc.igu.actions.events.BrushEventAction;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.DirectEditManagerBase;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.RichTextCellEditManager;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.SelectionUtils;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.actions.SelectToolAction;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.Rectangle;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.lookAndFeel.RotationStyle;
import com.synezo.evc.model.lookAndFeel.SVGBackgroundStyle;
import com.synezo.evc.model.lookAndFeel.EffectStyle;
import com.synezo.evc.model.lookAndFeel.SpacingStyle;
import com.synezo.evc.model.lookAndFeel.TableStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.metrics.MetricEventType;
import com.synezo.metrics.MetricsReporter;
import com.synezo.metrics.UserAction;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.MetricsSource;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Tool;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public class CopyStyleAction extends Action implements ISelectionChangedListener, MetricsSource
{
    public static final String ID = "com.synezo.evc.igu.actions.CopyStyle";

    /**
     * Localized labels for the action, read once per instance in the locale that is current at
     * construction.
     */
    private final ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

    /**
     * Source of the graphical viewer and of the action registry used to find the select-tool and
     * brush-event actions.
     */
    private AbstractEVCGefEditor editor;
    private EditPartViewer viewer;

    /**
     * Each style field holds a copy of the last style of that kind found by run. A later run
     * overwrites only the kinds the new look has, so kinds it lacks keep their older copies.
     */
    private BackgroundStyle backgroundStyle;
    private SVGBackgroundStyle svgBackgroundStyle;
    private TransparencyStyle transparencyStyle;
    private BorderStyle borderStyle;
    private FontStyle fontStyle;
    private TextStyle textStyle;
    private TableStyle tableStyle;
    private RotationStyle rotationStyle;
    private EffectStyle shadowStyle;
    private SpacingStyle spacingStyle;
    /**
     * The look captured by the last successful run; it is the source look passed to
     * ApplyStylesCommand.
     */
    private GraphicalLook look;

    /**
     * The look's own list as returned by getStyles, not the per-kind copies; this list is what
     * ApplyStylesCommand receives.
     */
    private List<CssStyle> styles;

    /**
     * Brush state read by isChecked and written only through setActive.
     */
    private boolean checked;

    /**
     * The tool that was active in the USER_INTERFACE edit domain when the brush was turned on. It
     * is null until the first activation, and while it is null, turning the brush off leaves the
     * tool alone.
     */
    private Tool previousTool;

    /**
     * Class constructor.
     * 
     * @param _editor
     *            the editor whose viewer selection this action follows.
     */
    public CopyStyleAction(AbstractEVCGefEditor _editor)
    {
        super();
        this.editor = _editor;
        this.viewer = editor.getGraphicalViewer();

        setId(ID);
        setText(bundle.getString("copyStyle"));
        setToolTipText(bundle.getString("copyStyle"));

        ImageDescriptor img = null;
        ImageDescriptor disabledImg = null;

        if (EVCPlugin.getDefault().getPreferenceStore().getBoolean("enableWhiteThemeMode"))
        {
            img = EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "ui" + File.separator + "style_copy.png");
            disabledImg = EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "ui" + File.separator + "style_copy_disabled.png");
            // The white theme uses the two icons the other way round.
            setDisabledImageDescriptor(img);
            setImageDescriptor(disabledImg);
        }
        else
        {
            img = EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "ui" + File.separator + "style_copy.png");
            disabledImg = EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "ui" + File.separator + "style_copy_disabled.png");
            setImageDescriptor(img);
            setDisabledImageDescriptor(disabledImg);
        }

        // Starts inactive and disabled; the selection listener added next enables the action once
        // a suitable single element is selected.
        setActive(false);
        setEnabled(false);
        viewer.addSelectionChangedListener(this);
    }

    /**
     * Unregisters from the viewer and drops it. Afterwards getViewer returns null and run or
     * selectionChanged would fail on the null viewer, so dispose must come last.
     */
    public void dispose()
    {
        viewer.removeSelectionChangedListener(this);
        viewer = null;
    }

    @Override
    public void run()
    {
        // The selection is resolved through EditPartGroupUtils before counting, so the size checks
        // below apply to that result rather than to the raw selected parts.
        List entries = EditPartGroupUtils.resolveSelection(viewer.getSelectedEditParts());
        EditPart part;

        // With zero or several entries nothing is captured, but the toggle below still runs with
        // whatever was captured before.
        if (entries.size() == 1)
        {
            part = (EditPart) entries.get(0);

            // A single element that is not a GraphicalLook ends run without toggling the brush.
            if (!(part.getModel() instanceof GraphicalLook))
            {
                return;
            }
            look = (GraphicalLook) part.getModel();
            styles = look.getStyles();
            CssStyle style;

            // Each style is copied into a fresh object of the first kind whose instanceof test
            // matches, and a style that matches none is skipped.
            for (Iterator iter = styles.iterator(); iter.hasNext();)
            {
                style = (CssStyle) iter.next();
                if (style instanceof BackgroundStyle)
                {
                    backgroundStyle = new BackgroundStyle();
                    backgroundStyle.copyFrom(style);
                }
                else if (style instanceof SVGBackgroundStyle)
                {
                    svgBackgroundStyle = new SVGBackgroundStyle();
                    svgBackgroundStyle.copyFrom(style);
                }
                else if (style instanceof BorderStyle)
                {
                    // The border copy is built on the result of getClone on the look's LookNFeel,
                    // not on the look's own instance.
                    LookNFeel looknFeel = look.getLookNFeel();
                    looknFeel = looknFeel.getClone();
                    borderStyle = new BorderStyle(looknFeel);
                    // TextBox and Rectangle here are the model classes, not SWT ones; their border
                    // copies get the corner radius flag before the values are copied in.
                    if (look instanceof TextBox || look instanceof Rectangle)
                    {
                        borderStyle.setHasCornerRadius(true);
                    }
                    borderStyle.copyFrom(style);
                }
                else if (style instanceof TransparencyStyle)
                {
                    transparencyStyle = new TransparencyStyle();
                    transparencyStyle.copyFrom(style);
                }
                else if (style instanceof FontStyle)
                {
                    fontStyle = new FontStyle();
                    fontStyle.copyFrom(style);
                }
                else if (style instanceof TextStyle)
                {
                    textStyle = new TextStyle();
                    textStyle.copyFrom(style);
                }
                else if (style instanceof TableStyle)
                {
                    tableStyle = new TableStyle();
                    tableStyle.copyFrom(style);
                }
                else if (style instanceof RotationStyle)
                {
                    rotationStyle = new RotationStyle();
                    rotationStyle.copyFrom(style);
                }
                else if (style instanceof EffectStyle)
                {
                    shadowStyle = new EffectStyle();
                    shadowStyle.copyFrom(style);
                }
                else if (style instanceof SpacingStyle)
                {
                    spacingStyle = new SpacingStyle();
                    spacingStyle.copyFrom(style);
                }
            }
        }
        // Toggle: an active brush is switched off and the saved tool is restored; an inactive
        // brush is switched on.
        if (isChecked())
        {
            setActive(false);
            viewer.setProperty("brocha", "normal");
            if (this.previousTool != null)
            {
                EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().setActiveTool(this.previousTool);
            }
        }
        else
        {
            setActive(true);
            viewer.setProperty("brocha", "brocha");
            // The current tool is saved before the select tool is reset, so turning the brush off
            // can put it back.
            this.previousTool = EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().getActiveTool();
            // The registry must hold a SelectToolAction under this id; otherwise the cast fails or
            // resetTool is called on null.
            SelectToolAction selectAction = (SelectToolAction) editor.getActionRegistry().getAction("com.synezo.evc.igu.main.editor.actions.r");
            selectAction.resetTool();
            // One operation metric with no parameters is sent per activation; deactivation sends
            // none.
            saveMetrics(null);
        }
    }

    public EditPartViewer getViewer()
    {
        return viewer;
    }

    @Override
    public void selectionChanged(SelectionChangedEvent event)
    {
        // While a rich text cell editor is the selected target, the action is disabled and nothing
        // is applied; through the setEnabled override, this also switches the brush off.
        DirectEditManagerBase selection = SelectionUtils.getSelectedTarget(viewer);
        if (selection != null && selection instanceof RichTextCellEditManager)
        {
            setEnabled(false);
            return;
        }
        List entries = EditPartGroupUtils.resolveSelection(viewer.getSelectedEditParts());
        // A single GraphicalLook enables the action unless it is a GroupContainer or a Row; for
        // those two, the enabled state is left as it was.
        if (entries.size() == 1 && ((EditPart) entries.get(0)).getModel() instanceof GraphicalLook)
        {
            if (!(((EditPart) entries.get(0)).getModel() instanceof GroupContainer) && !(((EditPart) entries.get(0)).getModel() instanceof Row))
            {
                setEnabled(true);
            }
        }
        else if (entries.size() != 1 || (entries.size() == 1 && !(((EditPart) entries.get(0)).getModel() instanceof GraphicalLook)))
        {
            setChecked(false);
            setEnabled(false);
            viewer.setProperty("brocha", "normal");
        }
        // An active brush stays enabled even when the new target is a GroupContainer or a Row.
        if (isChecked())
        {
            setEnabled(true);
        }
        // Because the branch above deactivates for every other selection, an active brush here
        // means exactly one GraphicalLook is selected. For example, after run on a TextBox,
        // clicking a Rectangle executes ApplyStylesCommand with the TextBox's look, its styles and
        // the viewer, and the brush ends.
        if (isChecked())
        {
            if (entries.size() > 0)
            {
                // The brush is deactivated before the command runs, so one pick applies the styles
                // only once.
                setActive(false);
                viewer.setProperty("brocha", "normal");
                ApplyStylesCommand command = new ApplyStylesCommand(look, styles, viewer);
                Application.commandStack.execute(command);
            }
        }
    }

    /**
     * Reports the checked field rather than the Action's own checked state.
     */
    @Override
    public boolean isChecked()
    {
        return (checked);
    }

    /**
     * Sets both this class's flag and the Action's checked state. Turning the brush on also calls
     * setBrushActive(false) on the brush-event action from the registry.
     */
    public void setActive(boolean checked)
    {
        this.checked = checked;
        super.setChecked(checked);

        if (checked)
        {
            BrushEventAction brushEventAction = (BrushEventAction) editor.getActionRegistry().getAction("com.synezo.evc.igu.actions.events.BrushEvents");
            brushEventAction.setBrushActive(false);
        }

    }

    @Override
    public void setChecked(boolean checked)
    {
        setActive(this.checked);
    }

    @Override
    public String getId()
    {
        return ID;
    }

    /**
     * Override method.
     */
    @Override
    public void setEnabled(boolean value)
    {
        if (!value)
        {
            setActive(value);
        }

        super.setEnabled(value);
    }

    /**
     * Identifies the metric as COPY_STYLE_BRUSH with type JP_OP and no parameter map.
     */
    @Override
    public String getMetricName()
    {
        return UserAction.COPY_STYLE_BRUSH.name();
    }

    @Override
    public HashMap getMetricParams(List<OperationParameter> parameters)
    {
        return (null);
    }

    @Override
    public MetricEventType getMetricType()
    {
        return MetricEventType.JP_OP;
    }

    /**
     * Forwards this action and the given parameters to the shared MetricsReporter; run passes
     * null.
     */
    @Override
    public void saveMetrics(List<OperationParameter> parameters)
    {
        MetricsReporter.getInstance().sendOperationMetric(this, parameters);
    }
}
