/*
 * A colour and gradient combo for the editor. It loads and saves its paint list through
 * preferences and can be bound to a library colour style. While its popup is open it works with
 * the layout viewer's GradientModel, ToolStateModel and SelectionModel. Opening the popup stops
 * gradient editing and suspends shortcuts; closing it can restart editing on the selection. The
 * alpha listener, the paint consumer and moveGradientHandle act only when setPropertyNames has
 * been given names and setUpdating is false. When no viewerLayout is set, every viewer lookup
 * falls back to the editor manager's viewer.
 */
package com.synezo.evc.gui.main.editor.ui.controls;

import com.synezo.evc.model.lookAndFeel.StyleValue;
import java.io.File;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.GradientModel;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.viewers.layout.CoveringScrollCanvas;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.utils.StyleablePart;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.tools.ColorPickerTool;
import com.synezo.evc.gui.main.dialogs.templates.TemplateStylesDialogPane;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.model.libraries.ColorWidget;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient;
import com.synezo.evc.operations.gui.BackgroundGradient;
import com.synezo.pcontrols.pcombo.pcolorcombo.PColorCombo;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.utils.ColorUtils;
import com.synezo.evc.gef.utils.FxStyleUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javafx.beans.value.ChangeListener;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyCode;
import javafx.scene.paint.Color;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Paint;
import javafx.scene.paint.RadialGradient;
import javafx.stage.Popup;

import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.models.SelectionModel;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Just ovveride to hide the gradient popover and notify that a choice was made
 */
public class GradientColorCombo extends PColorCombo
{
    public static final String ID = "PXColorCombo";

    /**
     * When null, each viewer lookup in this class uses
     * Application.instance.getEditorManager().getViewer() instead; clearViewer puts it back to
     * null.
     */
    private LayoutViewer viewerLayout;

    /**
     * The style property names that selected paints are written to. While null, the alpha
     * listener, the paint consumer and moveGradientHandle return at once.
     */
    private String[] propertyNames;

    /**
     * Holds the most recent tool made by the picker handler, so that a later false value can
     * deactivate it.
     */
    private ColorPickerTool tool;

    /**
     * While true, the alpha listener, the paint consumer and moveGradientHandle do nothing, so
     * paints set in that time are not written to the selection.
     */
    private boolean updating = false;

    /**
     * Gates both handle redraws for the selection and the restart of gradient editing when the
     * popup closes.
     */
    private boolean linkedEnabled = false;

    /**
     * When false, loadColors fills only the paint list and leaves the custom colours as they are.
     */
    private boolean restoreCustomColors = true;

    /**
     * Reads the stored list of EVCColor and Gradient objects and converts it with toPaints;
     * saveColors writes it back through getPaintsForStorage.
     */
    protected void loadColors()
    {
        List<Object> paintsObj = Preferences2.get(ArrayList.class, PreferenceKeyType.CUSTOM_COLORS_LIST);

        setPaintList(paintsObj);

        if (restoreCustomColors)
        {
            setCustomColors(Application.instance.getColorStyles().getCustomColors());
        }
    }

    protected void saveColors()
    {
        try
        {
            // Stores the current paints in their model form, so the next loadColors can rebuild
            // them.
            Preferences2.put(PreferenceKeyType.CUSTOM_COLORS_LIST,
                             getPaintsForStorage());

            // Save right away
            Preferences2.save();
        }
        catch (Exception e)
        {
            // A failure in storing or saving is printed and swallowed, and the combo keeps its
            // paints.
            e.printStackTrace();
        }
    }

    /** The library colour style (colour variable) the shown colour comes from; null for a plain colour. */
    private ColorWidget colorStyle;

    /** The paint kinds the combo offers, as bit flags (1 colours, 4 gradients); null offers every kind. */
    private Integer colorMode;

    /** The size in pixels of the colour preview square. */
    private int previewSize;

    /**
     * Binds the combo to a library colour style and shows its colour; null unbinds it and keeps
     * the shown paint.
     */
    public void setColorStyle(ColorWidget colorStyle)
    {
        this.colorStyle = colorStyle;
        // A style whose scheme is not an EVCColor is still bound but leaves the shown paint
        // unchanged.
        if (colorStyle != null && colorStyle.getColorScheme() instanceof EVCColor)
        {
            setPaint(FxStyleUtils.toColor((EVCColor) colorStyle.getColorScheme()));
        }
    }

    public ColorWidget getColorStyle()
    {
        return colorStyle;
    }

    /** The name of the bound colour style, or null. */
    public String getColorStyleName()
    {
        return colorStyle == null ? null : colorStyle.getName();
    }

    /** Binds the combo to a colour variable: a library colour style. */
    public void setColorVariable(ColorWidget variable)
    {
        setColorStyle(variable);
    }

    /** The id of the bound colour variable, or null. */
    public String getColorVariable()
    {
        return colorStyle == null ? null : colorStyle.getId();
    }

    /** Binds the combo to the colour style a reference (a style name) names in the open project. */
    public void setReference(String reference)
    {
        // Goes through setColorStyle, so the paint changes only when the found style holds an
        // EVCColor.
        setColorStyle(Application.instance.getColorStyles().findByName(reference));
    }

    /** The reference (name) of the bound colour style, or null. */
    public String getReference()
    {
        return getColorStyleName();
    }

    public void setColorMode(Integer colorMode)
    {
        this.colorMode = colorMode;
    }

    public Integer getColorMode()
    {
        return colorMode;
    }

    public void setPreviewSize(int previewSize)
    {
        this.previewSize = previewSize;
    }

    public int getPreviewSize()
    {
        return previewSize;
    }

    public void setViewerLayout(LayoutViewer viewerLayout)
    {
        this.viewerLayout = viewerLayout;
    }

    public Consumer getPickerHandler()
    {
        // A true value builds a new picker tool on this combo and viewerLayout and runs it at
        // once, replacing the stored tool. A false value deactivates the stored tool, if any. A
        // null value is ignored.
        return value ->
        {
            if (value != null)
            {
                if (value.equals(true))
                {
                    tool = new ColorPickerTool(this, viewerLayout);
                    tool.executeNow();
                }
                else
                {
                    if (tool != null)
                    {
                        tool.deactivate();
                    }
                }
            }
        };
    }

    /**
     * Walks up the parent chain and returns true as soon as any ancestor is a
     * TemplateStylesDialogPane; it returns false at the root.
     */
    private boolean isInsideTemplateDialog(Parent parent)
    {
        if(parent == null)
        {
            return false;
        }
        if(parent instanceof TemplateStylesDialogPane)
        {
            return true;
        }

        return isInsideTemplateDialog(parent.getParent());
    }

    @Override protected void onPopupShowing()
    {
        super.onPopupShowing();

        // Inside a template dialog the viewer is not touched and shortcuts are not suspended.
        // onPopupHidden makes the same check, so the suspend and the resume always stay paired.
        if(this.isInsideTemplateDialog(this.getParent()))
        {
            return;
        }

        IViewer viewer = viewerLayout != null ? viewerLayout : Application.instance
                .getEditorManager().getViewer();

        if (viewer != null)
        {
            GradientModel gradientAdapter;
            // Any exception from looking up or stopping the gradient model is ignored, so the tool
            // reset and the shortcut suspension still run.
            try
            {
                gradientAdapter = viewer.getAdapter(GradientModel.class);

                if (gradientAdapter != null)
                {
                    gradientAdapter.stop();
                }
            }
            catch (Exception e)
            {
                /* Do nothing */
            }
            ToolStateModel modeAdapter = viewer.getAdapter(ToolStateModel.class);

            // Leaves gradient tool mode, so the canvas does not stay in gradient editing while the
            // popup is open.
            if (modeAdapter.getRequestedTool().equals(ToolType.GRADIENT_TOOL))
            {
                modeAdapter.resetToDefault();
            }
        }

        // Resumed in onPopupHidden.
        Application.instance.getShortcutHandler().setSuspended(true);
    }

    @Override protected void onPopupHidden()
    {
        super.onPopupHidden();

        if(this.isInsideTemplateDialog(this.getParent()))
        {
            return;
        }

        // Only a linear or radial gradient can restart gradient editing; a plain colour leaves it
        // stopped.
        if (selectedPaint.get() instanceof LinearGradient || selectedPaint.get() instanceof RadialGradient)
        {
            IViewer viewer = viewerLayout != null ? viewerLayout : Application.instance.getEditorManager().getViewer();
            if (viewer != null)
            {
                GradientModel adapter = viewer.getAdapter(GradientModel.class);
                if (adapter != null && linkedEnabled)
                {
                    // First selected element that has a gradient
                    LayoutPart first = (LayoutPart) viewer.getAdapter(SelectionModel.class)
                            .getSelectionUnmodifiable().stream()
                            .filter(p -> p.getContent() instanceof AbstractStyledComponent)
                            .filter(p -> ((AbstractStyledComponent)p.getContent()).getStyle().getFill().getBackgroundGradient() !=
                                    null).findFirst().orElse(null);

                    if (first != null)
                    {
                        adapter.start(first);
                    }
                }
            }
        }

        Application.instance.getShortcutHandler().setSuspended(false);
    }

    public ChangeListener<? super Number> getAlphaListener()
    {
        // Acts only while the popup is open and the selected paint is a gradient. It then passes
        // the new value, truncated to an int, to the gradient model. A plain colour's alpha is not
        // handled here.
        return (ChangeListener<Number>)(observable, oldValue, newValue) -> {
            if (propertyNames == null || updating)
            {
                return;
            }

            if (isPopupOpen())
            {
                IViewer viewer = viewerLayout != null ?
                        viewerLayout :
                        Application.instance.getEditorManager().getViewer();

                if (viewer != null)
                {
                    GradientModel adapter = viewer
                            .getAdapter(GradientModel.class);

                    if (adapter != null && (selectedPaint
                            .get() instanceof RadialGradient ||
                            selectedPaint.get() instanceof LinearGradient))
                    {
                        adapter
                                .setAlpha(newValue.intValue());
                    }
                }
            }
        };
    }

    /**
     * For a gradient paint with linking enabled, redraws the handles of the first selected part,
     * which must be an LayoutPart. A plain color paint hides the handles instead.
     */
    public void applyGradientToSelection()
    {
        IViewer viewer = viewerLayout != null ? viewerLayout : Application.instance
                .getEditorManager().getViewer();

        if (viewer != null)
        {
            GradientModel gradientAdapter;
            gradientAdapter = viewer.getAdapter(GradientModel.class);

            if (gradientAdapter != null)
            {
                if (selectedPaint
                        .get() instanceof RadialGradient ||
                        selectedPaint.get() instanceof LinearGradient)
                {
                    SelectionModel selectionAdapter = viewer
                            .getAdapter(SelectionModel.class);

                    // With linking off or an empty selection nothing happens, and the gradient
                    // model is not stopped either.
                    if (linkedEnabled && !selectionAdapter
                            .getSelectionUnmodifiable().isEmpty())
                    {
                        viewer.getAdapter(GradientModel.class)
                                .updateHandles((LayoutPart)selectionAdapter
                                                .getSelectionUnmodifiable()
                                                .get(0),
                                        selectedPaint.get());
                    }
                }
                else
                {
                    gradientAdapter.stop();
                }
            }
        }
    }

    public Consumer<Paint> getPaintConsumer()
    {
        // First does what applyGradientToSelection does: it redraws handles for a gradient or
        // stops the gradient model for a plain paint. It then writes selectedPaint to every
        // selected StyleablePart, once for each property name.
        return newValue ->
        {
            if (propertyNames == null || updating)
            {
                return;
            }

            IViewer viewer = viewerLayout != null ? viewerLayout : Application.instance
                    .getEditorManager().getViewer();

            if (viewer != null)
            {
                GradientModel gradientAdapter;
                gradientAdapter = viewer.getAdapter(GradientModel.class);

                if (gradientAdapter != null)
                {
                    if (selectedPaint
                            .get() instanceof RadialGradient ||
                                    selectedPaint.get() instanceof LinearGradient)
                    {
                        SelectionModel selectionAdapter = viewer
                                .getAdapter(SelectionModel.class);

                        if (linkedEnabled && !selectionAdapter
                                .getSelectionUnmodifiable().isEmpty())
                        {
                            viewer.getAdapter(GradientModel.class).updateHandles(
                                    (LayoutPart)
                                            selectionAdapter
                                                    .getSelectionUnmodifiable()
                                                    .get(0),
                                    selectedPaint.get());
                        }
                    }
                    else
                    {
                        gradientAdapter.stop();
                    }
                }

                SelectionModel model = viewer
                        .getAdapter(SelectionModel.class);

                // Parts that are not StyleablePart are skipped, and so are names that
                // getPropertyFromName does not resolve.
                for (IContentPart p : model.getSelectionUnmodifiable())
                {
                    if (p instanceof StyleablePart)
                    {
                        for (String s : propertyNames)
                        {
                            StyleProperty property =
                                    StyleProperty
                                            .getPropertyFromName(s);

                            if (property != null)
                            {
                                boolean isHandled = false;

                                // While gradient editing is active, a gradient for the background
                                // property goes to the gradient model instead of the part.
                                // Example: with one name resolving to P_BACKGROUND_PAINT and
                                // another to a different property, the first goes through
                                // applyGradient and the second through applyPaint.
                                if (property.equals(StyleProperty
                                        .P_BACKGROUND_PAINT)
                                        && (selectedPaint
                                        .get() instanceof LinearGradient ||
                                                selectedPaint.get() instanceof RadialGradient)
                                                && viewer != null
                                        && gradientAdapter != null
                                        && gradientAdapter.isActive())
                                {
                                    // applyingGradient is true only for the length of the
                                    // applyGradient call.
                                    applyingGradient = true;
                                    gradientAdapter.applyGradient(
                                            ColorUtils.toGradient(selectedPaint.get()));
                                    applyingGradient = false;
                                    isHandled = true;
                                }

                                // A null selected paint writes nothing to the part.
                                if (!isHandled && selectedPaint.get() !=
                                        null)
                                {
                                    ((StyleablePart) p)
                                            .applyPaint(property,
                                                    selectedPaint.get(),
                                                    getApplyMode());
                                }
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Returns true when the key moved a gradient handle and false when it was not used. Moving
     * needs names set, no update in progress, an open popup, active gradient editing and a
     * gradient paint.
     */
    public boolean moveGradientHandle(KeyCode code, boolean ctrlDown)
    {
        if (propertyNames == null || updating)
        {
            return false;
        }

        if (isPopupOpen())
        {
            IViewer viewer = viewerLayout != null ?
                    viewerLayout :
                    Application.instance.getEditorManager().getViewer();

            if (viewer != null)
            {
                GradientModel adapter = viewer
                        .getAdapter(GradientModel.class);

                if (adapter != null && adapter.isActive() && (
                        selectedPaint.get() instanceof RadialGradient ||
                                selectedPaint.get() instanceof LinearGradient))
                {
                    Point delta = new Point(0, 0);
                    // Arrow keys give a one-pixel step and other keys give (0, 0). Example: LEFT
                    // gives (-1, 0), and with Ctrl held it is scaled to (-5, 0).
                    delta.x = code.equals(KeyCode.LEFT) ? -1 :
                            (code.equals(KeyCode.RIGHT) ? 1 : 0);
                    delta.y = code.equals(KeyCode.UP) ? -1 :
                            (code.equals(KeyCode.DOWN) ? 1 : 0);

                    if (ctrlDown)
                    {
                        delta = delta.getScaled(5);
                    }

                    adapter.moveHandle(delta);
                    SelectionModel selectionAdapter = viewer
                            .getAdapter(SelectionModel.class);

                    // The stops are sorted after the move, before the gradient is recorded.
                    Gradient gradient = adapter.getGradient();
                    gradient.sortStops();

                    // The moved gradient is recorded as a BackgroundGradient operation on the
                    // first selected part's content and run through EditorContext's operations as
                    // a one-element list.
                    BackgroundGradient op = new BackgroundGradient((ModelElement)((IContentPart)selectionAdapter
                            .getSelectionUnmodifiable().get(0)).getContent(),
                            gradient);
                    List op2 = new ArrayList();
                    op2.add(op);
                    EditorContext.getOperations().execute(op2);

                    return true;
                }
            }
        }

        return false;
    }

    public void setPropertyNames(String... names)
    {
        propertyNames = names;
    }

    public void setPaintList(List<Object> paints)
    {
        super.setPaints(toPaints(paints));
    }

    public void setCustomColors(
            List<com.synezo.util.Pair<Object, Pair<String, String>>> paints)
    {
        // Each entry's first element is converted with toPaints on a one-element list, and its
        // pair of strings is copied into a JavaFX Pair.
        List<javafx.util.Pair<Paint, javafx.util.Pair<String, String>>> newlist = new ArrayList();

        for (Pair<Object, Pair<String, String>> p : paints)
        {
            javafx.util.Pair<Paint, javafx.util.Pair<String, String>>
                    pair =
                    new javafx.util.Pair(toPaints(Arrays.asList(p.first))
                            .get(0), new javafx.util.Pair(p
                            .getSecond().getFirst(),
                            p.getSecond().getSecond()));
            newlist.add(pair);
        }

        super.setCustomPaints(newlist);
    }

    /**
     * An EVCColor becomes a Color, and a Gradient becomes a JavaFX gradient sized to the combo's
     * current width and height. Any other object adds null, so the result keeps the input's size
     * and order.
     */
    private List<Paint> toPaints(List<Object> paints)
    {
        List<Paint> result = new ArrayList();

        for (Object o : paints)
        {
            Paint item = null;

            if (o instanceof EVCColor)
            {
                item = FxStyleUtils.toColor((EVCColor) o);
            }
            else if (o instanceof Gradient)
            {
                item = ColorUtils.toFxGradient((Gradient) o, true, getWidth(), getHeight());
            }

            result.add(item);
        }
        return result;
    }

    /**
     * Does the reverse of toPaints: a Color becomes an EVCColor and a linear or radial gradient
     * becomes a Gradient. Other paints are dropped, so the result can be shorter than getPaints(),
     * and a null paint list gives an empty list.
     */
    private List<Object> getPaintsForStorage()
    {
        List<Paint> paints = getPaints();
        List<Object> result = new ArrayList();

        if (paints != null)
        {
            for (Paint p : paints)
            {
                if (p instanceof Color)
                {
                    EVCColor color =
                            FxStyleUtils.toEVCColor((Color)p);
                    result.add(color);
                }
                else if (p instanceof LinearGradient || p instanceof RadialGradient)
                {
                    Gradient gradient = ColorUtils.toGradient(p);

                    result.add(gradient);
                }
            }

            return result;
        }

        return result;
    }

    public void setColor(Color color)
    {
        setPaint(color);
    }

    /** Shows a resolved colour variable's value when it is a colour; any other value leaves the paint as it is. */
    public void setColor(Object value)
    {
        if (value instanceof Color)
        {
            setPaint((Color) value);
        }
    }

    public static GradientColorCombo create(int customColorsSize)
    {
        // Created through ComponentFactory rather than with new, like the other controls here.
        GradientColorCombo colorCombo = ComponentFactory.create(GradientColorCombo.class);
        colorCombo.setCustomColorsSize(customColorsSize);
        return colorCombo;
    }

    public void setUpdating(boolean updating)
    {
        this.updating = updating;
    }

    protected void createPopup()
    {
        // The replacement popup hides only when neither the target check below nor
        // isAutoHideAllowed refuses and Popup's own check agrees.
        popup = new Popup()
        {
            @Override
            protected boolean isAutoHideValid(Event event)
            {
                // Only Node targets are checked here. A click on
                // a gradient handle node, or on the combo itself, never closes the popup.
                if (event.getTarget() != null && event
                        .getTarget() instanceof Node
                        && (((Node)event.getTarget()).getProperties()
                        .get("gradient_handler_node") != null ||
                        isComboNode((Node)event.getTarget())))
                {
                    return false;
                }

                if (isAutoHideAllowed(event) &&
                        super.isAutoHideValid(event))
                {
                    return true;
                }

                return false;
            }
        };
    }

    public void setLibrary(WidgetLibrary library)
    {
        // The linked uuid is set or cleared together with the tooltip. The tooltip names the
        // library and the last path element of its storage root dir.
        super.setLinkedUuid(library != null ?
                                  library.getUuid() :
                                  null);
        if (library != null)
        {
            linkTooltip.setText("Linked with " + library.getName() +
                              ": " + new File(library.getStorage().getRootDir()).getName());
            Tooltip.install(this, this.linkTooltip);
        }
        else
        {
            Tooltip.uninstall(this, this.linkTooltip);
        }
    }

    public void setLinkedEnabled(boolean linked)
    {
        this.linkedEnabled = linked;
    }

    public void setRestoreCustomColors(boolean b)
    {
        this.restoreCustomColors = b;
    }

    /**
     * In gradient editing or color picking mode, a press anywhere inside a CoveringScrollCanvas keeps the
     * popup open, so handles can be dragged or colors picked on the canvas.
     */
    @Override
    protected boolean isAutoHideAllowed(Event event)
    {
        IViewer viewer = viewerLayout == null ?
                Application.instance.getEditorManager().getViewer() :
                viewerLayout;

        // True only when a viewer and its ToolStateModel exist and the requested tool is
        // GRADIENT_TOOL.
        boolean juicySeason = viewer != null && viewer
                .getAdapter(ToolStateModel.class) != null &&
                viewer.getAdapter(ToolStateModel.class).getRequestedTool()
                        .equals(ToolType.GRADIENT_TOOL);

        // The same test for EYEDROP_TOOL.
        boolean lensSeason = viewer != null && viewer
                .getAdapter(ToolStateModel.class) != null &&
                viewer.getAdapter(ToolStateModel.class).getRequestedTool()
                        .equals(ToolType.EYEDROP_TOOL);

        boolean hasTarget = event.getTarget() != null && event
                .getTarget() instanceof Node;

        if ((juicySeason || lensSeason)
                && hasTarget)
        {
            Node node = (Node)event.getTarget();
            boolean insideCanvas = false;

            // Climbs from the target to the scene root, stopping at the first CoveringScrollCanvas ancestor.
            while (node != null && !insideCanvas)
            {
                if (node instanceof CoveringScrollCanvas)
                {
                    insideCanvas = true;
                }

                node = node.getParent();
            }

            if (insideCanvas)
            {
                return false;
            }
        }

        // A gradient handle node keeps the popup open whatever tool is active.
        if (hasTarget && ((Node)event.getTarget()).getProperties()
                .get("gradient_handler_node") != null)
        {
            return false;
        }

        // All other events are decided by the superclass.
        return super.isAutoHideAllowed(event);
    }

    public void clearViewer()
    {
        this.viewerLayout = null;
    }

    /** Whether the popup offers transparent colours. */
    private boolean transparencyEnabled = true;

    /** Whether gradients may be chosen (not for scenario nodes). */
    private boolean gradientsEnabled = true;

    /** Whether the library colour styles may be chosen. */
    private boolean colorStylesEnabled = true;

    /** Set while the combo stands for several values that differ. */
    private boolean mixed;

    public void setTransparencyEnabled(boolean enabled)
    {
        this.transparencyEnabled = enabled;
    }

    public boolean isTransparencyEnabled()
    {
        return transparencyEnabled;
    }

    public void setGradientsEnabled(boolean enabled)
    {
        this.gradientsEnabled = enabled;
    }

    public boolean isGradientsEnabled()
    {
        return gradientsEnabled;
    }

    public void setColorStylesEnabled(boolean enabled)
    {
        this.colorStylesEnabled = enabled;
    }

    public boolean isColorStylesEnabled()
    {
        return colorStylesEnabled;
    }

    public boolean isMixed()
    {
        return mixed;
    }

    public void setMixed(boolean mixed)
    {
        this.mixed = mixed;
    }

    /** The number of custom colours the popup shows. */
    public void setCount(int count)
    {
        setCustomColorsSize(count);
    }

    /** Shows the paint with the given opacity (0.0 to 1.0); a gradient is shown as it is. */
    public void setPaintWithOpacity(Paint paint, float opacity)
    {
        if (paint instanceof Color)
        {
            Color color = (Color) paint;
            // The opacity is clamped to 0 to 1, so 1.5 gives an opaque colour and -0.2 a fully
            // transparent one.
            setPaint(new Color(color.getRed(), color.getGreen(), color.getBlue(), Math.max(0, Math.min(1, opacity))));
        } else
        {
            setPaint(paint);
        }
    }

    /** Gives the shown colour the alpha value (0 to 255). */
    public void setAlpha(byte alpha)
    {
        // Masking with 0xFF reads the byte as unsigned. For example, (byte) -128 becomes 128, and
        // 128 / 255 gives an opacity of about 0.502.
        setPaintWithOpacity(getPaint(), (alpha & 0xFF) / 255f);
    }

    /** Shows no fill (a transparent paint). */
    public void selectNoFill()
    {
        setPaint(Color.TRANSPARENT);
    }

    /** Clears the shown paint; with clearMixed, the mixed mark as well. */
    public void resetSelection(boolean clearMixed)
    {
        // Passes null to setPaint; with clearMixed false the mixed mark is kept.
        setPaint(null);
        if (clearMixed)
        {
            mixed = false;
        }
    }

    /** The selected paint when it is a gradient, otherwise null. */
    public Paint getGradient()
    {
        Paint paint = getPaint();
        return paint instanceof LinearGradient || paint instanceof RadialGradient ? paint : null;
    }

    /** Shows the gradient; null leaves the shown paint as it is. */
    public void setGradient(Paint gradient)
    {
        if (gradient != null)
        {
            setPaint(gradient);
        }
    }

    /** A paint held back from the combo until it is applied or flushed, or null. */
    private Paint pendingPaint;

    public boolean hasPendingPaint()
    {
        return pendingPaint != null;
    }

    /** Drops the pending paint. */
    public void clearPending()
    {
        pendingPaint = null;
    }

    /** Shows the pending paint and drops it. */
    public void applyPendingPaint()
    {
        // setPaint is called before pendingPaint is cleared, so the paint is shown once and then
        // dropped.
        if (pendingPaint != null)
        {
            setPaint(pendingPaint);
            pendingPaint = null;
        }
    }

    /** Applies the pending paint, as the popup's own commit does. */
    public void flushPending()
    {
        applyPendingPaint();
    }

    /** Gives the pending colour the opacity (0 to 100); a pending gradient is kept as it is. */
    public void updatePendingOpacity(int opacity)
    {
        if (pendingPaint instanceof Color)
        {
            Color color = (Color) pendingPaint;
            // The opacity is clamped to 0 to 100 and then divided by 100. For example, 40 gives
            // 0.4 and 250 gives 1.0.
            pendingPaint = new Color(color.getRed(), color.getGreen(), color.getBlue(), Math.max(0, Math.min(100, opacity)) / 100.0);
        }
    }

    /** The library resource (colour style) the shown paint comes from, or null. */
    public Object getSelectedResource()
    {
        return colorStyle;
    }

    /** Records the colour style of that id as the shown paint's resource, without changing the paint. */
    public void setResourceId(Object resourceId)
    {
        // The id is looked up among the project's colour styles. A value that is not a String,
        // null included, removes the binding.
        colorStyle = resourceId instanceof String ? Application.instance.getColorStyles().lookup((String) resourceId) : null;
    }

    /**
     * Bit values read by applyOptions. Example: options 6 turns transparency and gradients on and
     * colour styles off, and bit 1 is not read.
     */
    public static final int OPTION_TRANSPARENCY = 2;
    public static final int OPTION_GRADIENTS = 4;
    public static final int OPTION_COLOR_STYLES = 8;

    /** Records the colour style the style value names as the shown paint's resource. */
    public void setColorValue(StyleValue value)
    {
        setResourceId(value == null ? null : value.getResourceId());
    }

    /** The same for one colour of a list (the odd or even rows' background). */
    public void setColorList(StyleValue value)
    {
        setColorValue(value);
    }

    /** Enables transparency, gradients and colour styles by the OPTION_ bits set in options. */
    public void applyOptions(int options)
    {
        setTransparencyEnabled((options & OPTION_TRANSPARENCY) != 0);
        setGradientsEnabled((options & OPTION_GRADIENTS) != 0);
        setColorStylesEnabled((options & OPTION_COLOR_STYLES) != 0);
    }

    /** The reference (name) of the bound colour style, or null. */
    public String getColorReference()
    {
        return getReference();
    }

    /** Shows a colour property's value as the paint, leaving the bound colour style as it is. */
    public void setColorReference(EVCColor color)
    {
        if (color != null)
        {
            setPaint(FxStyleUtils.toColor(color));
        }
    }
}
