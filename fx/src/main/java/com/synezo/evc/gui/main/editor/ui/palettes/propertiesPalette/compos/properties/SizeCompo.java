/*
 * Builds and drives a properties-palette pane that edits the width and height of the selected
 * canvas widgets, their aspect-ratio chain, and the lock-aspect options shown for all-image
 * selections. refresh creates the controls and binds each one to a style property name.
 * onStyleChanged reads a DimensionStyle and the selection, then sets the field values, units, step
 * sizes, editability and the placement of the chain button. getStyles reads the controls back into
 * a new DimensionStyle. These calls share state through fields such as widthAllowed,
 * heightAllowed, allSameKind, resizeProperties and listening, so onStyleChanged must run before
 * getStyles has resize properties to write back.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties;

import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.CssStyleEditor;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PaletteSizeText;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.ResizableActionElement;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.DataList;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.StyledComponent;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle.LockAspectType;
import com.synezo.evc.model.lookAndFeel.DimensionStyle.ResizeProperties;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.iconbutton.ptogglebutton.ToggleIconButton;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.pradiobutton.RadioButtonControl;
import com.synezo.pcontrols.ptext.size.PXSizeText.SizeUnit;
import com.synezo.pcontrols.ptooltip.StyledTooltip;
import com.synezo.prototyper.api.ui.component.ICell;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.BlendModes;
import com.synezo.utils.logs.AppLoggers;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.Observable;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.SplitPane;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

/**
 * Editor of Size widget properties.
 */
public class SizeCompo extends PropertiesPane implements CssStyleEditor<DimensionStyle>
{

    /**
     * Taken from the style in each onStyleChanged and copied unchanged into the style built by
     * getStyles; it stays null until onStyleChanged has run.
     */
    private ResizeProperties resizeProperties;
    // ASPECT RATIO STUFF
    private TypedCheckBox lockAspectCheckBox;
    private PaletteSizeText widthField;
    private PaletteSizeText heightField;
    /**
     * Recomputed for every selection in onStyleChanged; when false the width unit is forced to
     * pixels, and the bound callback and getStyles then treat width as pixel-editable.
     */
    private boolean widthAllowed = true;
    private boolean heightAllowed = true;
    /**
     * True when onStyleChanged gets an empty selection or one whose first element is null; only
     * then do the listeners from addListeners act.
     */
    private boolean noSelection = false;
    private VBox lockAspectBox;
    private HBox lockTypeBox;
    private HBox fieldsRow;
    private RadioButtonControl lockHorizontalRadio;
    private RadioButtonControl lockVerticalRadio;
    private ToggleIconButton chainButton;
    private SplitPane chainSplitPane;
    /**
     * Decides whether the lock-aspect options are shown, whether the bound callbacks use the
     * keep-ratio property names, and whether getStyles writes a lock type.
     */
    private boolean allSameKind;
    /**
     * getStyles clears this while it writes values back into the fields, so the bound callbacks do
     * not forward those writes as edits.
     */
    private boolean listening = true;
    /**
     * Stacked above the width box, so it only receives clicks while the width field is not
     * editable, when setWidthEditable makes it mouse-opaque.
     */
    private VBox widthOverlay;
    private VBox heightOverlay;
    private VBox heightBox;
    private VBox widthBox;
    /**
     * Stored by setImageMode and only read back by isImageMode within this class.
     */
    private boolean imageMode;
    /**
     * Like rotationSupported, only stored and returned through its accessors within this class.
     */
    private boolean paddingSupported = true;
    private boolean rotationSupported = true;

    /**
     * Creates a new root VBox and new control instances on each call and stores them in the
     * fields, so earlier controls lose their field references. It must run before onStyleChanged,
     * getStyles or addListeners, which use these fields directly.
     */
    @Override
    public void refresh()
    {
        VBox root = ComponentFactory.create(VBox.class);
        root.setSpacing(0);
        root.setAlignment(Pos.TOP_LEFT);
        getChildren().add(root);

        // SIZE (VERTICAL)
        fieldsRow = ComponentFactory.create(HBox.class);
        fieldsRow.setSpacing(5);
        fieldsRow.setAlignment(Pos.TOP_LEFT);
        root.getChildren().add(fieldsRow);

        // The overlay is added after the box, so it sits on top of it in the stack.
        StackPane widthStack = ComponentFactory.create(StackPane.class);
        fieldsRow.getChildren().add(widthStack);

        widthBox = ComponentFactory.create(VBox.class);
        widthBox.setSpacing(5);
        widthBox.setAlignment(Pos.TOP_LEFT);
        widthStack.getChildren().add(widthBox);

        widthOverlay = ComponentFactory.create(VBox.class);
        widthOverlay.setMouseTransparent(true);
        // A primary double-click on a locked width field fires enable_width with old value null
        // and new value true.
        widthOverlay.setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2)
                firePropertyChange("enable_width", null, true);
        });
        widthStack.getChildren().add(widthOverlay);

        PLabel widthLabel = ComponentFactory.create(PLabel.class);
        widthLabel.setText(Messages.getMessage("SizeCompo.width"));
        VBox.setMargin(widthLabel, new Insets(0, 0, 0, 3));
        widthBox.getChildren().add(widthLabel);

        HBox widthContentBox = ComponentFactory.create(HBox.class);
        widthContentBox.setAlignment(Pos.CENTER_LEFT);
        widthContentBox.setSpacing(2);

        // The callback gets the bound property name p with the old and new values and passes them
        // on through m.a. It passes them either under p or, in keep-ratio cases, under the width
        // keep-ratio name.
        widthField = ComponentFactory.createBound(PaletteSizeText.class, this, StyleProperty.P_DIMENSION_WIDTH_ALL.getPropertyName(), (m, p, ov, v, nv) -> {
            // False only while getStyles is writing into the fields.
            if (listening)
            {
                // True when the field is in pixels, or when width is not allowed at all, since
                // onStyleChanged then forces pixels. A percentage edit never uses the keep-ratio
                // property.
                boolean editorsCanChangeWidth = (widthAllowed && widthField.c().equals(SizeUnit.PIXELS)) || !widthAllowed;

                // The keep-ratio property is used when the chain is on, or when every selected
                // widget is an ImageComponent and lock aspect is checked.
                if ((chainButton.isSelected() || (allSameKind && lockAspectCheckBox.isSelected())) && editorsCanChangeWidth)
                    m.a(StyleProperty.P_DIMENSION_WIDTH_KEEP_RATIO.getPropertyName(), ov, v, nv);
                else
                    m.a(p, ov, v, nv);
            }
        });
        // Both fields use the same fixed 88-pixel preferred and minimum width.
        widthField.setPrefWidth(88);
        widthField.setMinWidth(88);
        widthField.c((double) 0);

        widthContentBox.getChildren().add(widthField);
        widthBox.getChildren().add(widthContentBox);

        StackPane heightStack = ComponentFactory.create(StackPane.class);
        fieldsRow.getChildren().add(heightStack);
        heightBox = ComponentFactory.create(VBox.class);
        heightBox.setSpacing(5);
        heightBox.setAlignment(Pos.TOP_LEFT);
        heightStack.getChildren().add(heightBox);

        heightOverlay = ComponentFactory.create(VBox.class);
        heightOverlay.setMouseTransparent(true);
        // Mirrors the width overlay: it fires enable_height on a primary double-click while height
        // is not editable.
        heightOverlay.setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2)
                firePropertyChange("enable_height", null, true);
        });

        heightStack.getChildren().add(heightOverlay);
        PLabel heightLabel = ComponentFactory.create(PLabel.class);
        heightLabel.setText(Messages.getMessage("SizeCompo.height"));
        VBox.setMargin(heightLabel, new Insets(0, 0, 0, 3));
        heightBox.getChildren().add(heightLabel);

        HBox heightContentBox = ComponentFactory.create(HBox.class);
        heightContentBox.setAlignment(Pos.CENTER_LEFT);
        heightContentBox.setSpacing(0);
        heightField = ComponentFactory.createBound(PaletteSizeText.class, this, StyleProperty.P_DIMENSION_HEIGHT_ALL.getPropertyName(), (m, p, ov, v, nv) -> {
            if (listening)
            {
                // Same test as for width: the field is in pixels, or height is not allowed at all,
                // in which case pixels are forced.
                boolean editorsCanChangeHeight = (heightAllowed && heightField.c().equals(SizeUnit.PIXELS)) || !heightAllowed;
                // When the chain is on, or for an all-image selection with lock aspect checked,
                // the edit goes to the height keep-ratio property instead of the plain height
                // property.
                if ((chainButton.isSelected() || (allSameKind && lockAspectCheckBox.isSelected())) && editorsCanChangeHeight)
                    m.a(StyleProperty.P_DIMENSION_HEIGHT_KEEP_RATIO.getPropertyName(), ov, v, nv);
                else
                    m.a(p, ov, v, nv);

            }
        });
        heightField.setPrefWidth(88);
        heightField.setMinWidth(88);
        heightField.c((double) 0);
        heightContentBox.getChildren().add(heightField);
        heightBox.getChildren().add(heightContentBox);
        // Bound to the lock-aspect-ratio property; onStyleChanged sets its selection from
        // style2.o().
        chainButton = ComponentFactory.createBound(ToggleIconButton.class, this, StyleProperty.P_DIMENSION_LOCK_ASPECT_RATIO.getPropertyName());
        chainButton.a(ImageResources.CHAIN_ICON.name());
        StyledTooltip chainButtonTooltip = ComponentFactory.create(StyledTooltip.class);
        chainButtonTooltip.setText(Messages.getMessage("SizeCompo.chainbutton.tooltip"));
        chainButton.setTooltip(chainButtonTooltip);

        // onStyleChanged wraps the chain button in this split pane for relative styles. Because
        // the button is disabled in that case, the pane's tooltip carries the disabled text.
        chainSplitPane = ComponentFactory.create(SplitPane.class);

        StyledTooltip disabledChainTooltip = ComponentFactory.create(StyledTooltip.class);
        disabledChainTooltip.setText(Messages.getMessage("SizeCompo.chainbutton.disabledTooltip"));
        chainSplitPane.setTooltip(disabledChainTooltip);

        // The split pane and the bare button get the same top margin, so the chain control sits at
        // the same height whichever of the two is in the row.
        Insets chainSpacing = new Insets(18, 0, 0, 0);
        HBox.setMargin(chainSplitPane, chainSpacing);
        HBox.setMargin(chainButton, chainSpacing);

        // Starts as a bare button; onStyleChanged may later swap it into the split pane.
        fieldsRow.getChildren().add(chainButton);

        lockAspectBox = ComponentFactory.create(VBox.class);
        lockAspectBox.setSpacing(0);
        VBox.setMargin(lockAspectBox, new Insets(6, 0, 0, 0));
        root.getChildren().add(lockAspectBox);

        // The check box and both radio buttons are bound to the same lock-aspect-type property
        // name.
        lockAspectCheckBox = ComponentFactory.createBound(TypedCheckBox.class, this, StyleProperty.P_DIMENSION_LOCK_ASPECT_TYPE.getPropertyName());
        lockAspectCheckBox.setText(Messages.getMessage("SizeCompo.lockAspect"));
        lockAspectBox.getChildren().add(lockAspectCheckBox);

        lockTypeBox = ComponentFactory.create(HBox.class);
        lockTypeBox.setSpacing(10);
        lockAspectBox.getChildren().add(lockTypeBox);
        // A shared toggle group makes the two radios exclusive, so selecting one clears the other.
        final ToggleGroup toggleGroup = new ToggleGroup();
        lockHorizontalRadio = ComponentFactory.createBound(RadioButtonControl.class, this, StyleProperty.P_DIMENSION_LOCK_ASPECT_TYPE.getPropertyName());
        lockHorizontalRadio.setText(Messages.getMessage("SizeCompo.lockHorizontal"));
        lockHorizontalRadio.setToggleGroup(toggleGroup);
        lockTypeBox.getChildren().add(lockHorizontalRadio);

        lockVerticalRadio = ComponentFactory.createBound(RadioButtonControl.class, this, StyleProperty.P_DIMENSION_LOCK_ASPECT_TYPE.getPropertyName());
        lockVerticalRadio.setText(Messages.getMessage("SizeCompo.lockVertical"));
        lockVerticalRadio.setToggleGroup(toggleGroup);
        lockTypeBox.getChildren().add(lockVerticalRadio);

        // Vertical lock is the default choice until a style says otherwise.
        lockVerticalRadio.setSelected(true);

        NodeThemes.a(lockTypeBox, false);
    }

    /**
     * Merges the bounds of a multiple selection into the given style: the largest width and height are used,
     * and a dimension is marked when the widgets don't share the same value for it.
     *
     * @param widgetList the widget list where get the values from
     * @param dimStyle   the style where the computed values are saved
     * @return the style with the values computed.
     */
    private DimensionStyle mergeBounds(List<CanvasComponentModel> widgetList, DimensionStyle dimStyle)
    {
        // A null style is returned unchanged as null.
        if (dimStyle == null)
            return null;

        boolean isWidthEqual = true;
        boolean isHeightEqual = true;
        // -1 means not yet seeded: the first widget that is not skipped sets both values, and
        // later widgets are compared against the running maximum. If every widget is skipped, -1
        // is written for both dimensions.
        Size widgetSize = new Size(-1, -1);
        for (CanvasComponentModel w : widgetList)
        {
            // Null entries and widgets whose w.t().b() is null are skipped.
            if (w != null && w.t().b() != null) //If the widget is null it will be skipped.
            {
                Size currentSize = GeometryUtils.a(w.r(), w);

                if (widgetSize.width == -1)
                    widgetSize.width = currentSize.width;
                if (widgetSize.height == -1)
                    widgetSize.height = currentSize.height;

                // Differences up to 1e-7 count as equal, so rounding noise does not mark the
                // selection as mixed. Example widths 100, 100.00000001 and 120: the second stays
                // equal, the third differs by 20, and the result is width 120, marked unequal.
                if (Math.abs(currentSize.width - widgetSize.width) > Math.pow(10, -7))
                    isWidthEqual = false;
                if (Math.abs(currentSize.height - widgetSize.height) > Math.pow(10, -7))
                    isHeightEqual = false;

                //We set the maximum height and width in all the selection
                widgetSize.width = Math.max(currentSize.width, widgetSize.width);
                widgetSize.height = Math.max(currentSize.height, widgetSize.height);
            }
        }
        dimStyle.b(widgetSize.width);
        dimStyle.a().b(!isWidthEqual);
        dimStyle.a(widgetSize.height);
        dimStyle.b().b(!isHeightEqual);
        return dimStyle;
    }

    /**
     * Each dimension starts editable and the rule steps can only switch it off: resize properties,
     * lock-aspect type, the first widget's LockType, style2.k(), and resizable action elements.
     * The results then set editability, units, values, step sizes and chain placement, in that
     * order. Only the first widget, wd, drives the per-widget lock, the clipping-mask size and the
     * step sizes.
     */
    @Override
    public void onStyleChanged(DimensionStyle style, List<ModelElement> selection)
    {
        // A raw-type cast views the selection as canvas models; the first element is the reference
        // widget.
        List<CanvasComponentModel> list = (List<CanvasComponentModel>) (List) selection;
        CanvasComponentModel wd = list.isEmpty() ? null : list.get(0);
        noSelection = wd == null;
        // From here on, every read and write in this method uses style2.
        DimensionStyle style2 = style.l();

        // When multi selection, interpret the bounds for the merged widget
        if (list.size() > 1)
            style2 = mergeBounds(list, style2);

        resizeProperties = style2.i();
        // True when the type is PIXELS; later, true maps to SizeUnit.PIXELS and false to
        // PERCENTAGE.
        boolean widthIsPercent = style2.f() == DimensionStyle.DimensionType.PIXELS;
        boolean heightIsPercent = style2.getHeightType() == DimensionStyle.DimensionType.PIXELS;

        // Stays true only if every selected widget is an ImageComponent; an empty list leaves it
        // true.
        allSameKind = true;

        // Starts true and is only ever cleared, here and after the loop.
        boolean isChainable = true;
        heightAllowed = true;
        widthAllowed = true;
        // Each widget can only clear the flags, so a single mismatching widget decides for the
        // whole selection; an empty list leaves every flag true.
        for (CanvasComponentModel widget : list)
        {
            if (!(widget instanceof ImageComponent))
            {
                allSameKind = false;
            }

            // Data grids, cells, images and anything that is not a CanvasComponentModel (null
            // included, since instanceof fails on null) make the selection unchainable.
            if ((Object) widget instanceof DataGridComponent || !((widget) instanceof CanvasComponentModel) || (Object) widget instanceof ICell || widget instanceof ImageComponent)
                isChainable = false;

            // For each dimension, every widget must pass the matching DimensionStyle check and the
            // perspective must report export support.
            widthAllowed = widthAllowed && DimensionStyle.a(widget) && Application.instance.getPerspective().hasExport();
            heightAllowed = heightAllowed && DimensionStyle.b(widget) && Application.instance.getPerspective().hasExport();

            // If a widget is inside a ClippingMask, width and height are not allowed
            for (ModelElement element : (List<ModelElement>) (List) BlendModes.c(widget))
            {
                // One ClippingMask among the elements from BlendModes.c(widget) clears both flags;
                // break only stops scanning that widget.
                if (element instanceof ClippingMask)
                {
                    heightAllowed = false;
                    widthAllowed = false;
                    break;
                }
            }
        }

        //Hide the lock aspect options if one of the widgets is not an ImageComponent
        NodeThemes.a(lockAspectBox, allSameKind);

        // See DimensionStyle.LockAspectType
        LockAspectType lockType = style2.getLockAspect();

        // The check box is selected for any lock type other than NONE.
        lockAspectCheckBox.selectedProperty().set(lockType != LockAspectType.NONE);

        if (allSameKind)
        {

            // allSameKind is already true here, so only the check box state decides.
            NodeThemes.a(lockTypeBox, allSameKind && lockAspectCheckBox.isSelected());

            // Only the two lock kinds select a radio; any other type leaves the previous radio
            // selection in place.
            if (lockType == LockAspectType.HORIZONTAL_LOCK)
                lockHorizontalRadio.setSelected(true);
            if (lockType == LockAspectType.VERTICAL_LOCK)
                lockVerticalRadio.setSelected(true);
        }

        boolean allowEditWidth = true;
        boolean allowEditHeight = true;

        // Width needs horizontal resizing and height needs vertical resizing; for example,
        // EAST_WEST keeps width editable and blocks height.
        if (style2.i().equals(ResizeProperties.NORTH_SOUTH) ||
                style2.i().equals(ResizeProperties.NONE))
            allowEditWidth = false;
        if (style2.i().equals(ResizeProperties.EAST_WEST) ||
                style2.i().equals(ResizeProperties.NONE))
            allowEditHeight = false;

        // A horizontal lock blocks width edits and a vertical lock blocks height edits, since the
        // other dimension drives the ratio.
        if (lockType == LockAspectType.HORIZONTAL_LOCK)
        {
            allowEditWidth = false;
        }

        if (lockType == LockAspectType.VERTICAL_LOCK)
        {
            allowEditHeight = false;
        }

        // The instanceof test also fails on null. Only the first widget's LockType counts: ALL and
        // BOTHSIZES block both dimensions, HORIZONTAL and POSITIONHORIZONTAL block width, and
        // VERTICAL and POSITIONVERTICAL block height.
        if (wd != null && wd instanceof CanvasComponentModel)
        {
            if (!wd.D().equals(LockType.NONE))
            {
                LockType ltype = wd.D();
                if (allowEditWidth && (ltype == LockType.ALL || ltype == LockType.BOTHSIZES || ltype == LockType.HORIZONTAL || ltype == LockType.POSITIONHORIZONTAL))
                    allowEditWidth = false;
                if (allowEditHeight && (ltype == LockType.ALL || ltype == LockType.BOTHSIZES || ltype == LockType.VERTICAL || ltype == LockType.POSITIONVERTICAL))
                    allowEditHeight = false;
            }
        }

        if (style2.k())
        {
            allowEditHeight = false;
            allowEditWidth = false;
        }
        // Any resizable action element in the selection whose b() is false blocks both dimensions.
        List<ResizableActionElement> actionElements = list.stream().filter(ResizableActionElement.class::isInstance).map(ResizableActionElement.class::cast).collect(Collectors.toList());

        if (actionElements.stream().anyMatch(a->!a.b()))
        {
            allowEditHeight = false;
            allowEditWidth = false;
        }

        // Editability only disables the fields and switches the overlays; allowWidth and
        // allowHeight below also feed the field state.
        setWidthEditable(allowEditWidth);
        setHeightEditable(allowEditHeight);

        // Adds the allowed flags to the edit checks; the lock-type tests repeat the ones already
        // applied to allowEditWidth and allowEditHeight.
        boolean allowWidth = widthAllowed && allowEditWidth && lockType != LockAspectType.HORIZONTAL_LOCK;

        boolean allowHeight = heightAllowed  && allowEditHeight && lockType != LockAspectType.VERTICAL_LOCK;

        //Controling exceptions
        if ((Object) wd instanceof StyledComponent && ((StyledComponent) (Object) wd).t().b().k())
        {
            if(wd instanceof RichTextModel)
            {
                allowWidth = false;
            }
            allowHeight = false;
        }

        widthField.b(!allowWidth);
        // A dimension that is not allowed is forced to pixels, which matches the "||
        // !widthAllowed" test in the bound callbacks and in getStyles.
        if (!widthAllowed)
            widthIsPercent = true;
        widthField.a(widthAllowed);
        heightField.b(!allowHeight);
        if (!heightAllowed)
            heightIsPercent = true;
        heightField.a(heightAllowed);


        ////////////////////////////////////////////////
        // compute units
        SizeUnit widthUnit;
        SizeUnit heightUnit;

        widthUnit = widthIsPercent ? SizeUnit.PIXELS : SizeUnit.PERCENTAGE;
        heightUnit = heightIsPercent ? SizeUnit.PIXELS : SizeUnit.PERCENTAGE;

        widthField.a(widthUnit);
        heightField.a(heightUnit);

        // A single ClippingMask takes its size from the mask's site component. A single other
        // widget runs style2.j() through GeometryUtils.a with that widget, or uses style2.j()
        // directly when the one entry is null. A multiple selection keeps the merged bounds.
        if (list.size() == 1 && wd instanceof ClippingMask)
        {
            // FOR A CLIPPINGMASK THE SIZE IS TAKEN FROM THE MASK
            style2.a(((ClippingMask) wd).b().getSiteComponent().r().a());
        } else
        {
            if (list.size() == 1)
                style2.a(wd == null ? style2.j() : GeometryUtils.a(style2.j(), wd));
        }

        // Only logs diagnostics; the NaN values are still passed to the fields below.
        if (Double.isNaN(style2.h()) || Double.isNaN(style2.e()))
        {
            AppLoggers.a.info(wd.getClass().getName() + " has NaN bounds, Synezo is going to crash");
            AppLoggers.a.info("width: " + style2.h());
            AppLoggers.a.info("height: " + style2.e());
            AppLoggers.a.info("%w: " + style2.f().name() + " %h: " + style2.getHeightType().name());
            AppLoggers.a.info("number of selected weidgets: " + list.size());
        }

        widthField.a(style2.h());
        heightField.a(style2.e());

        ////////////////////////////////////////////////
        // compute increments
        int widthIncrement = 1;
        // Default step of 1 and page step of 10 for both fields.
        int widthPageIncrement = 10;
        int heightIncrement = 1;
        int heightPageIncrement = 10;

        // Resizable action elements step by 2 in both dimensions; a data grid or list below can
        // override this.
        if (wd instanceof ResizableActionElement)
        {
            widthIncrement = 2;
            heightIncrement = 2;
        }

        // In pixel mode a data grid steps by its own g() and h() values, with a page step ten
        // times that; for example, a step of 20 gives a page step of 200. In percent mode the step
        // is 1 and the page step 10.
        if ((Object) wd instanceof DataGridComponent)
        {
            widthIncrement = widthIsPercent ? ((DataGridComponent) (Object) wd).g() : 1;
            widthPageIncrement = widthIncrement * 10;
            heightIncrement = heightIsPercent ? ((DataGridComponent) (Object) wd).h() : 1;
            heightPageIncrement = heightIncrement * 10;
        } else if ((Object) wd instanceof DataList)
        {
            // A data list in pixel mode steps height by k()+1; for example, k() of 24 gives a step
            // of 25 and a page step of 250. Its width keeps the earlier step.
            heightIncrement = heightIsPercent ? ((DataList) (Object) wd).k() + 1 : 1;
            heightPageIncrement = heightIncrement * 10;
        }

        widthField.a(widthIncrement);
        widthField.b(widthPageIncrement);

        heightField.a(heightIncrement);
        heightField.b(heightPageIncrement);

        ////////////////////////////////////////////////
        // final updates
        widthField.c(style2.a().a());
        heightField.c(style2.b().a());
        // When style2.a().a() is true the field gets a fresh property holding the current width;
        // otherwise it gets null.
        if(style2.a().a()) {
            widthField.a(new SimpleDoubleProperty(style2.h()));
        }else{
            widthField.a((DoubleProperty)null);
        }

        if(style2.b().a()) {
            heightField.a(new SimpleDoubleProperty(style2.e()));
        }else{
            heightField.a((DoubleProperty)null);
        }

        // isEditable and isEditableTwo copy allowEditWidth and allowEditHeight.
        boolean isEditable = true;
        boolean isEditableTwo = true;

        if(!allowEditWidth) { isEditable = false;}
        if(!allowEditHeight) { isEditableTwo = false;}
        // Chaining stays possible only for resize values other than NONE, EAST_WEST and
        // NORTH_SOUTH.
        if (style2.i().equals(ResizeProperties.NONE) ||
                style2.i().equals(ResizeProperties.EAST_WEST) ||
                style2.i().equals(ResizeProperties.NORTH_SOUTH))
            isChainable = false;

        if ((Object) wd instanceof DataGridComponent)
            isChainable = false;


        // The chain is disabled if either dimension is blocked or the style is relative.
        chainButton.setDisable(!isEditable || !isEditableTwo || style2.isRelative());
        chainButton.setSelected(style2.o());


        // removeAll first ensures the row holds only one of the two controls. The contains check
        // stops the button from being added twice to the split pane items. Either way the chain
        // control ends up last in the row.
        if(isChainable && style2.isRelative()){
            fieldsRow.getChildren().removeAll(chainSplitPane, chainButton);
            if(!chainSplitPane.getItems().contains(chainButton))
                chainSplitPane.getItems().add(chainButton);
            fieldsRow.getChildren().add(chainSplitPane);
        }else{
            fieldsRow.getChildren().removeAll(chainSplitPane, chainButton);
            chainSplitPane.getItems().remove(chainButton);
            fieldsRow.getChildren().add(chainButton);
        }
        NodeThemes.a(chainButton, isChainable);
    }


    /**
     * The overlay is mouse-transparent only while the field is editable, so double-clicks on a
     * disabled field reach the overlay instead.
     */
    protected void setHeightEditable(boolean value)
    {
        heightField.setDisable(!value);
        heightField.b(!value);
        heightOverlay.setMouseTransparent(value);
    }

    protected void setWidthEditable(boolean value)
    {
        widthField.setDisable(!value);
        widthField.b(!value);
        widthOverlay.setMouseTransparent(value);
    }

    /**
     * Sets whether the height can be given in units other than pixels.
     *
     * Only if there is only one possible put it as true, otherwise use pixels
     *
     * @param b whether the height is allowed
     */
    public void setHeightAllowed(boolean b)
    {
        // The next onStyleChanged recomputes this flag, so the value set here only holds until
        // then.
        heightAllowed = b;
    }

    /**
     * Sets whether the width can be given in units other than pixels.
     *
     * Only if there is only one possible put it as true, otherwise use pixels
     *
     * @param b whether the width is allowed
     */
    public void setWidthAllowed(boolean b)
    {
        // As with setHeightAllowed, the next onStyleChanged overwrites this.
        widthAllowed = b;
    }

    /**
     * @param widthProperty   set the value of width property
     */
    // not setWidth: that name overrode the pane's own (Region.setWidth), so each layout pass wrote
    // the palette's width into the field and sent it on as an edit of the selection
    public void setWidthValue(double widthProperty)
    {
        widthField.a(widthProperty);
    }

    /**
     * @param heightProperty   the HeightProperty to set
     */
    public void setHeightValue(double heightProperty)
    {
        heightField.a(heightProperty);
    }

    /**
     * A null value leaves the style's width unset; applyHeight does the same for height.
     */
    private void applyWidth(DimensionStyle style, Double widthValue)
    {
        if (widthValue != null)
            style.b(widthValue);
    }

    private void applyHeight(DimensionStyle style, Double heightValue)
    {
        if (heightValue != null)
            style.a(heightValue);
    }

    /**
     * Writes only one dimension or both, depending on which branch matches: height alone, width
     * alone, or both. The unit types come from the same pixel tests as the bound callbacks.
     * Lock-aspect type is only written for all-image selections.
     */
    @Override
    public List<CssStyle> getStyles()
    {
        DimensionStyle style = new DimensionStyle();

        // Same test as the bound callbacks: pixel mode, or a dimension that is not allowed and so
        // forced to pixels.
        boolean editorsCanChangeWidth = (widthAllowed && widthField.c().equals(SizeUnit.PIXELS)) || !widthAllowed;
        boolean editorsCanChangeHeight = (heightAllowed && heightField.c().equals(SizeUnit.PIXELS)) || !heightAllowed;

        boolean keepRatio = chainButton.isSelected();
        style.d(keepRatio);
        // Turned off around the writes back into the fields so the bound callbacks ignore them,
        // and turned back on afterwards.
        listening = false;

        // The height-only branch needs the chain on and a mixed, not all-image, selection. Image
        // selections reach the width-only branch through lock aspect with the vertical radio.
        if (heightField.n() && !heightField.isValueValid() && keepRatio && editorsCanChangeHeight && !allSameKind)
        {
            applyHeight(style, heightField.a());
            heightField.b(heightField.a());
        } else if (widthField.n() && !widthField.isValueValid() && editorsCanChangeWidth && (keepRatio || (allSameKind && lockAspectCheckBox.isSelected() && lockVerticalRadio.isSelected())))
        {
            applyWidth(style, widthField.a());
            widthField.b(widthField.a());
        } else
        {
            applyWidth(style, widthField.a());
            applyHeight(style, heightField.a());
            widthField.a(widthField.a());
            heightField.a(heightField.a());
        }

        listening = true;

        style.a().b(widthField.isValueValid());
        style.b().b(heightField.isValueValid());

        // Pixels when the matching field can change under the test above; percentage otherwise.
        style.b(editorsCanChangeWidth ? DimensionStyle.DimensionType.PIXELS : DimensionStyle.DimensionType.PERCENTAGE);
        style.a(editorsCanChangeHeight ? DimensionStyle.DimensionType.PIXELS : DimensionStyle.DimensionType.PERCENTAGE);
        // Copies the resize properties kept from the last onStyleChanged.
        style.a(resizeProperties);

        if (allSameKind)
        {

            // With lock aspect checked but neither radio selected, no lock type is written.
            if (lockAspectCheckBox.isSelected())
            {
                if (lockVerticalRadio.isSelected())
                    style.a(LockAspectType.VERTICAL_LOCK);
                else if (lockHorizontalRadio.isSelected())
                    style.a(LockAspectType.HORIZONTAL_LOCK);
            } else
            {
                style.a(LockAspectType.NONE);
            }
        }

        // Always a one-element list holding the new style.
        return Arrays.asList(style);
    }

    @Override
    public Class<DimensionStyle> getStyleType()
    {
        return DimensionStyle.class;
    }

    /**
     * onStyleChanged makes the same call with allSameKind, so it overrides this on the next style
     * change.
     */
    public void setLockOptionsVisible(boolean visibility)
    {
        NodeThemes.a(lockAspectBox, visibility);
    }

    public void setWidthFieldVisible(boolean visibility)
    {
        widthField.a(visibility);
    }


    public void setHeightFieldVisible(boolean visibility)
    {
        heightField.a(visibility);
    }

    public void setWidthBoxVisible(boolean visibility)
    {
        NodeThemes.a(widthBox,visibility);
    }

    public void setHeightBoxVisible(boolean visibility)
    {
        NodeThemes.a(heightBox,visibility);
    }

    /**
     * Needs the controls created by refresh. With no selection, a checked lock makes one dimension
     * editable: horizontal lock enables height only and vertical lock enables width only. An
     * unchecked lock enables both.
     */
    public void addListeners()
    {
        // With no selection, the lock aspect options enable or disable the corresponding fields

        lockAspectCheckBox.selectedProperty().addListener((Observable ob) -> {
            if (noSelection)
            {
                NodeThemes.a(lockTypeBox, lockAspectCheckBox.isSelected());
                if (lockAspectCheckBox.isSelected())
                {
                    setHeightEditable(lockHorizontalRadio.isSelected());
                    setWidthEditable(!lockHorizontalRadio.isSelected());
                } else
                {
                    setHeightEditable(true);
                    setWidthEditable(true);
                }
            }
        });
        // The radios share a toggle group, so a change on the horizontal radio also covers a
        // switch to vertical.
        lockHorizontalRadio.selectedProperty().addListener((Observable ob) -> {
            if (noSelection)
            {
                setHeightEditable(lockHorizontalRadio.isSelected());
                setWidthEditable(!lockHorizontalRadio.isSelected());
            }
        });
    }

    public void refreshFields()
    {
        widthField.g();
        heightField.g();
    }

    private static final String ID = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.SizeCompo";

    /** Image styles offer the lock aspect options; other styles hide them. */
    public void setImageMode(boolean imageMode)
    {
        this.imageMode = imageMode;
        setLockOptionsVisible(imageMode);
    }

    public boolean isImageMode()
    {
        return imageMode;
    }

    public void setPaddingSupported(boolean paddingSupported)
    {
        this.paddingSupported = paddingSupported;
    }

    public boolean isPaddingSupported()
    {
        return paddingSupported;
    }

    public void setRotationSupported(boolean rotationSupported)
    {
        this.rotationSupported = rotationSupported;
    }

    public boolean isRotationSupported()
    {
        return rotationSupported;
    }
}
