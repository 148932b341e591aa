/*
 * Edits the style, width and color of one separation line. The three values are kept in fields,
 * and layoutContent pushes them into a border-style tool item, a width field, a color chooser and
 * a six-digit hex text box. The first constructor reads the values from a SeparationLine's
 * FullLookAndFeel, the second from a supplied BorderStyle with a reduced layout, and the third
 * uses fixed defaults. In each case vertical lines use the left side of the border and all other
 * lines the top side. Listeners in the same package reach the private state through the static
 * accessors at the end. getParameters and buildBorderStyle turn the current values back into
 * operation parameters or a BorderStyle.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.BorderStyle2;
import com.synezo.evc.igu.main.BorderStyleToolItem;
import com.synezo.evc.igu.main.ColorChooserItem;
import com.synezo.evc.igu.main.ItemCategory;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.FilterTextField;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractPropertiesCompo;
import com.synezo.evc.model.actions.SeparationLine;
import com.synezo.evc.model.actions.SeparationVerticalLine;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.FullLookAndFeel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gmf.runtime.diagram.ui.actions.internal.l10n.DiagramUIActionsPluginImages;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;

/**
 * Editor for the style, width and color of a separation line.
 */

public class ColorCompo extends AbstractPropertiesCompo {
    /**
     * Current line state; each constructor sets all three before calling layoutContent, which
     * reads them to fill the widgets.
     */
    private int lineStyle;
    private int lineWidth;
    private RGB lineColor;

    private FilterTextField widthField;
    private Text colorText;
    private ColorChooserItem colorChooser;
    private BorderStyleToolItem borderStyleItem;
    private Composite optionsComposite;

    /**
     * Cleared only by the second constructor; when false, layoutContent skips the id, tooltip and
     * options widgets, so optionsComposite is never created.
     */
    private boolean fullLayout = true;
    /**
     * True for SeparationVerticalLine looks; selects the left-side border properties and the "Ver"
     * widget names instead of the top-side properties and "Hor" names.
     */
    private boolean vertical;

    /**
     * The line color in html format is six hexadecimal digits.
     */
    private static final String HEX_COLOR_PATTERN = "[0-9a-f][0-9a-f][0-9a-f][0-9a-f][0-9a-f][0-9a-f]"; //$NON-NLS-1$
    private static final String CLASS_NAME = "com.synezo.evc.igu.main.editor.doublePaletteEditor."
            + "evcpalette.specificCompos.de";

    /**
     * @param parent
     *            The single composite (simple line)
     * @param graphicalLook
     *            The LookAndFeel of the line
     */
    public ColorCompo(Composite parent, int style, GraphicalLook graphicalLook) {
        super(parent, style, graphicalLook);
        // The look must be a SeparationLine whose look and feel is an FullLookAndFeel, or these
        // casts throw ClassCastException.
        FullLookAndFeel color = (FullLookAndFeel) ((SeparationLine) graphicalLook)
                .getStyle();
        BorderStyle style1 = color.getBorderStyle();
        // Vertical lines take the left edge of the border and other lines the top edge; the cast
        // truncates a fractional width, so 2.7 gives 2.
        if (graphicalLook instanceof SeparationVerticalLine) {
            this.lineStyle = style1.getLeftType();
            this.lineWidth = (int) style1.getLeftWidth();
            EVCColor color1 = style1.getLeftColor();
            this.lineColor = new RGB(color1.getRed(), color1.getGreen(), color1
                    .getBlue());
            vertical = true;
        } else {
            this.lineStyle = style1.getTopType();
            this.lineWidth = (int) style1.getTopWidth();
            EVCColor color1 = style1.getTopColor();
            this.lineColor = new RGB(color1.getRed(), color1.getGreen(), color1
                    .getBlue());
            vertical = false;
        }
        layoutContent();
    }

    /**
     * @param parent
     *            The composite of a double line
     * @param graphicalLook
     *            The LookAndFeel of the line
     */
    public ColorCompo(Composite parent, int style, BorderStyle borderStyle,
            DimensionStyle dimensionStyle, GraphicalLook graphicalLook) {
        super(parent, style, graphicalLook);
        // Same side selection as the first constructor, but read from the given BorderStyle
        // instead of from the look's own style.
        if (graphicalLook instanceof SeparationVerticalLine) {
            this.lineStyle = borderStyle.getLeftType();
            this.lineWidth = (int) borderStyle.getLeftWidth();
            EVCColor color1 = borderStyle.getLeftColor();
            this.lineColor = new RGB(color1.getRed(), color1.getGreen(), color1
                    .getBlue());
            vertical = true;
        } else {
            this.lineStyle = borderStyle.getTopType();
            this.lineWidth = (int) borderStyle.getTopWidth();
            EVCColor color1 = borderStyle.getTopColor();
            this.lineColor = new RGB(color1.getRed(), color1.getGreen(), color1
                    .getBlue());
            vertical = false;
        }
        // Must be set before layoutContent so that the reduced layout is built and the widgets are
        // filled directly from the fields.
        fullLayout = false;
        layoutContent();
    }

    /**
     * Creates a ColorCompo with the given style and layout content (default
     * line chosen)
     */
    public ColorCompo(Composite parent, int style, boolean vertical) {
        // Defaults are style 1, width 3 and white; in the full layout updateLook does nothing when
        // the look is null, so only the hex text shows the default color, as FFFFFF.
        super(parent, style, null);
        this.lineStyle = 1;
        this.lineWidth = 3;
        this.lineColor = new RGB(255, 255, 255);
        this.vertical = vertical;
        layoutContent();
    }

    @Override
    protected void layoutContent() {
        // Outer grid of two columns: in the full layout the id and tooltip fields fill its first
        // rows, then the line row and the options row each span both columns.
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = 5;
        if (GefResources.isCarbon)
            layout.verticalSpacing = 0;
        this.setLayout(layout);
        if (fullLayout) {
            addIdField();
            addTooltipField();
        }
        Composite comp = new Composite(this, SWT.NONE);
        GridData grDat = new GridData(SWT.FILL, GridData.CENTER, true, false);
        grDat.horizontalSpan = 2;
        comp.setLayoutData(grDat);
        // Inner row of four columns, in order: style tool bar, width field, color tool bar and hex
        // text.
        layout = new GridLayout(4, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.horizontalSpacing = 15;
        comp.setLayout(layout);

        final ToolBar mainTools = new ToolBar(comp, SWT.FLAT);
        mainTools.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false,
                true));
        borderStyleItem = new BorderStyleToolItem(mainTools, SWT.DROP_DOWN,
                BorderStyle2.LINE_BORDER);
        // The "name" data values tell the vertical and horizontal variants of each widget apart.
        if (vertical)
            borderStyleItem
                    .setData("name",
                            "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.LineCompo.borderItemVer");
        else
            borderStyleItem
                    .setData("name",
                            "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.LineCompo.borderItemHor");
        // Style selections go to a LineValueListener, which can reach this compo's private state
        // through the static accessors below.
        borderStyleItem.addListener(SWT.Selection,
                new LineValueListener(this));

        // width text
        widthField = new FilterTextField(comp, SWT.BORDER, 9999, true, this,
                "Operation");
        if (vertical)
            widthField
                    .setData("name",
                            "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.LineCompo.textTopVer");
        else
            widthField
                    .setData("name",
                            "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.LineCompo.textTopHor");
        widthField.setTextLimit(3);
        widthField.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false,
                true));

        // creating the color chooser item
        final ToolBar colorsTools = new ToolBar(comp, SWT.FLAT
                | SWT.VERTICAL);
        GridData gridData = new GridData(SWT.BEGINNING, SWT.FILL, false, true);
        gridData.heightHint = 20;
        // The color tool bar's height hint is 20 on Mac platforms and 22 elsewhere.
        if (!GefResources.isMacPlatform)
            gridData.heightHint = 22;
        colorsTools.setLayoutData(gridData);
        final ImageData image = DiagramUIActionsPluginImages.DESC_LINE_COLOR.getImageData();
        final ImageData disabled = DiagramUIActionsPluginImages.DESC_LINE_COLOR_DISABLED.getImageData();
        // One listener instance serves the color chooser both as its constructor callback and as
        // its SWT.Selection listener.
        LineValueListener colorSelectionListener = new LineValueListener(
                this);
        colorChooser = new ColorChooserItem(colorsTools, SWT.DROP_DOWN, 0x00,
                image, disabled, colorSelectionListener, ItemCategory.DEFAULT);
        if (vertical)
            colorChooser
                    .setData("name",
                            "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.LineCompo.colorItemVer");
        else
            colorChooser
                    .setData("name",
                            "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.LineCompo.colorItemHor");
        colorChooser.addListener(SWT.Selection, colorSelectionListener);

        // color text
        colorText = new Text(comp, SWT.BORDER | SWT.CENTER);
        colorText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false,
                false));
        ((GridData) colorText.getLayoutData()).horizontalIndent = -layout.horizontalSpacing + 1;
        // Shows the current color as six uppercase hex digits, which matches the text limit of 6;
        // edits are handled by the HexColor focus and key listeners.
        colorText.setText(toHex(lineColor));
        colorText.setTextLimit(6);
        colorText.addFocusListener(new HexColorFocusListener(this));
        colorText.addKeyListener(new HexColorKeyListener(this));

        if (fullLayout) {
            // getToolBarParent and getTooltipParent return this composite, which holds the hidden
            // and locked items added next.
            optionsComposite = new Composite(this, SWT.NONE);
            GridData gridData1 = new GridData(SWT.FILL, GridData.CENTER, false,
                    false);
            gridData1.horizontalSpan = 2;
            optionsComposite.setLayoutData(gridData1);

            RowLayout layout1 = new RowLayout();
            layout1.marginLeft = 0;
            layout1.marginWidth = 0;
            layout1.marginHeight = 0;
            optionsComposite.setLayout(layout1);

            addHiddenToolItem();
            addLockedToolItem();

            // In the full layout the widgets are filled from the look through updateLook rather
            // than from the fields.
            updateLook(graphicalLook);
        } else {
            // The reduced layout has no look to read, so the widgets are filled straight from the
            // fields set by the constructor.
            borderStyleItem.selectStyle(lineStyle);
            widthField.setSelection(lineWidth);
            colorText.setText(toHex(lineColor));
            colorChooser.setColor(lineColor);
        }
    }

    /**
     * Generates a RGB from html format hexadecimal color.
     * 
     * @param hexColor
     * @return RGB color
     */
    private RGB parseHex(String hexColor) {
        // Reads three two-digit hex pairs, in either case: "FF8000" gives 255, 128, 0. A string
        // shorter than six characters throws StringIndexOutOfBoundsException, and non-hex digits
        // throw NumberFormatException.
        int red = Integer.parseInt(hexColor.substring(0, 2), 16);
        int green = Integer.parseInt(hexColor.substring(2, 4), 16);
        int blue = Integer.parseInt(hexColor.substring(4, 6), 16);
        return new RGB(red, green, blue);
    }

    /**
     * Generates a String with the color in html format (6 hexadecimal digits).
     * 
     * @param color
     *            Color to be converted to html hex
     * @return String with an html hexadecimal representation
     */
    private String toHex(RGB color) {
        // Integer.toHexString drops leading zeros, so each component is padded to two digits:
        // RGB(255, 8, 0) gives "ff", "08" and "00", then "FF0800".
        String red = Integer.toHexString(color.red);
        String green = Integer.toHexString(color.green);
        String blue = Integer.toHexString(color.blue);
        if (red.length() < 2)
            red = '0' + red;
        if (green.length() < 2)
            green = '0' + green;
        if (blue.length() < 2)
            blue = '0' + blue;
        return (red + green + blue).toUpperCase();
    }

    @Override
    public List<OperationParameter> getParameters() {
        // Four parameters in fixed order: the look, the width, the style and the color.
        List<OperationParameter> parameters = new ArrayList<OperationParameter>(
                4);

        // add the reference
        OperationParameter param = new OperationParameter();
        param.setValue(getLook());
        parameters.add(param);

        // add the new width
        param = new OperationParameter();
        // A zero or negative width is reset to 1 in the field itself before being read, so the
        // field then shows 1 as well.
        if (widthField.getSelectedValue() <= 0)
            widthField.setSelection(1);
        // The width is read from the widget, while the style and color come from the fields kept
        // by the listeners and setters.
        param.setValue(new Integer(widthField.getSelectedValue()));
        parameters.add(param);
        // add the type
        param = new OperationParameter();
        param.setValue(new Integer(lineStyle));
        parameters.add(param);
        // add the line color
        param = new OperationParameter();
        param.setValue(new EVCColor(lineColor.red, lineColor.green,
                lineColor.blue));
        param.setName("");
        parameters.add(param);
        return parameters;
    }

    /**
     * Method to change the look to be displayed. It doesn't fire a
     * propertyChange.
     * 
     * @param look
     *            The new LookAndFeel to be displayed.
     */
    @Override
    public void updateLook(GraphicalLook look) {
        // A null look leaves the fields, the widgets and the superclass state unchanged.
        if (look != null) {
            // Same casts as the first constructor: the look must be a SeparationLine whose style
            // is a FullLookAndFeel, or a ClassCastException is thrown.
            FullLookAndFeel color = (FullLookAndFeel) ((SeparationLine) look)
                    .getStyle();
            BorderStyle style1 = color.getBorderStyle();
            if (look instanceof SeparationVerticalLine) {
                this.lineStyle = style1.getLeftType();
                this.lineWidth = (int) style1.getLeftWidth();
                EVCColor color1 = style1.getLeftColor();
                this.lineColor = new RGB(color1.getRed(), color1.getGreen(),
                        color1.getBlue());
            } else {
                this.lineStyle = style1.getTopType();
                this.lineWidth = (int) style1.getTopWidth();
                EVCColor color1 = style1.getTopColor();
                this.lineColor = new RGB(color1.getRed(), color1.getGreen(),
                        color1.getBlue());
            }
            // The widgets are refreshed from the freshly read fields before the superclass update
            // runs.
            borderStyleItem.selectStyle(lineStyle);
            widthField.setSelection(lineWidth);
            colorText.setText(toHex(lineColor));
            colorChooser.setColor(lineColor);

            super.updateLook(look);
        }
    }

    /**
     * The public setters keep each field and its widget in step, unlike the static
     * setLineStyleValue and setLineColorValue, which change only the field.
     */
    public void setLineStyle(int lineStyle) {
        this.lineStyle = lineStyle;
        borderStyleItem.selectStyle(lineStyle);
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        widthField.setSelection(lineWidth);
    }

    public void setLineColor(RGB lineColor) {
        this.lineColor = lineColor;
        colorText.setText(toHex(lineColor));
        colorChooser.setColor(lineColor);
    }

    public void applyResize(int dimension, boolean resizeNS) {
        DimensionStyle resize = new DimensionStyle();
        if (resizeNS) {
            resize.setResizeDimension(DimensionStyle.ResizeProperties.NORTH_SOUTH);
            resize.setHeight(dimension);
        } else {
            resize.setResizeDimension(DimensionStyle.ResizeProperties.EAST_WEST);
            resize.setWidth(dimension);
        }
    }

    /**
     * Returns a BorderStyle with the linestyle, linewidth and linecolor of this
     * LineCompo.
     */
    public BorderStyle buildBorderStyle() {
        // Built from getClone of the current look's look and feel; a null graphicalLook here
        // throws NullPointerException.
        BorderStyle border = new BorderStyle(graphicalLook.getLookNFeel().getClone());
        if (graphicalLook instanceof SeparationVerticalLine) {
            // vertical
            border.setLeftStyle(lineStyle);
            // The width is parsed from the field text. Empty text keeps the stored line width and
            // non-numeric text throws NumberFormatException.
            border.setLeftWidth(parseWidth());
            border.getLeftColorProperty().setValue(new EVCColor(lineColor.red, lineColor.green,
                    lineColor.blue));
        } else { // horizontal
            // Horizontal lines write only the top side of the border.
            border.setTopStyle(lineStyle);
            border.setTopWidth(parseWidth());
            border.setTopColor(new EVCColor(lineColor.red, lineColor.green,
                    lineColor.blue));
        }
        return border;
    }

    private int parseWidth() {
        // Takes the trimmed field text, so " 12 " gives 12, and blank text falls back to the
        // stored lineWidth.
        String text = widthField.getText().trim();
        return text.length() == 0 ? lineWidth : Integer.parseInt(text);
    }

    /**
     * Disposes the composite and its children
     */
    @Override
    public void dispose() {
        // The color chooser is disposed explicitly before the superclass disposes the composite.
        colorChooser.dispose();
        super.dispose();
    }

    @Override
    protected Composite getToolBarParent() {
        // Null in the reduced layout, where optionsComposite is never created.
        return optionsComposite;
    }

    @Override
    protected Composite getTooltipParent() {
        return optionsComposite;
    }

    /**
     * Static package-level accessors let the listener classes in this package read and write
     * private state; the value setters update only the field and leave the widgets as they are.
     */
    static BorderStyleToolItem getBorderStyleItem(ColorCompo compo) {
        return compo.borderStyleItem;
    }

    static int getLineStyle(ColorCompo compo) {
        return compo.lineStyle;
    }

    static void setLineStyleValue(ColorCompo compo, int lineStyle) {
        compo.lineStyle = lineStyle;
    }

    static boolean isFullLayout(ColorCompo compo) {
        return compo.fullLayout;
    }

    static ColorChooserItem getColorChooser(ColorCompo compo) {
        return compo.colorChooser;
    }

    static RGB getLineColor(ColorCompo compo) {
        return compo.lineColor;
    }

    static Text getColorText(ColorCompo compo) {
        return compo.colorText;
    }

    static String toHex(ColorCompo compo, RGB color) {
        return compo.toHex(color);
    }

    static RGB parseHex(ColorCompo compo, String hexColor) {
        return compo.parseHex(hexColor);
    }

    static void setLineColorValue(ColorCompo compo, RGB lineColor) {
        compo.lineColor = lineColor;
    }

}
