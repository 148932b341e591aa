/*
 * Builds the JavaFX editing controls for each text-related style property in the event style
 * dialog, and links each control to the model's TextStyle or FontStyle. createControl picks one
 * builder per StyleProperty; each builder adds its widgets to the given StylePropertyBox and
 * registers a StyleListener on that box. In that listener, onStylesRemoved copies values from the
 * first matching style in the list into the widgets, and onStylesApplied writes the widget state
 * back into that style. Each listener captures its own widgets, so the box and its listener stay
 * paired for the life of the control.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.style.factories;

import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.dialogs.events.events.actions.style.StyleListener;
import com.synezo.evc.gui.main.dialogs.events.events.actions.style.StylePropertyBox;
import com.synezo.evc.gui.main.editor.ui.controls.FontComboController;
import com.synezo.evc.gui.main.editor.ui.controls.FontListItem2;
import com.synezo.evc.gui.main.editor.ui.controls.GradientColorCombo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.StyleInputHelper;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.Style;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.pcontrols.iconbutton.ptogglebutton.ToggleIconButton;
import com.synezo.pcontrols.pcombo.font.FontItem;
import com.synezo.pcontrols.pcombo.font.FontFamilyCombo;
import com.synezo.pcontrols.pcombo.pcombo.CustomPComboBox;
import com.synezo.pcontrols.pcombo.pcombo.ImageComboBox;
import com.synezo.pcontrols.ptext.pspinner.PXSpinner;
import com.synezo.prototyper.api.ui.StyleProperty;
import com.synezo.pcontrols.ControlUtils;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

// Color(color)
// Font(family, style, size)
// Decoration(noDecoration, underline, throughline)
// TextTransform(none, uppercase, lowercase, capitalize)
// Alignment(horizontal, vertical)
public class TextEventStyleCompo extends StyleControlFactory {

    /**
     * Prefix for the "name" entries stored in the toggle buttons' properties maps, so each button
     * gets a distinct identifier such as ID + ".letterCaseUpper".
     */
    private static final String ID = "com.synezo.evc.igu.dialogs.events.styleCompos.TextEventDialogCompo";

    /**
     * Maps each supported property to a localized label key under
     * "StyleParametersStepComposite.text."; the switch covers the same nine properties that
     * createControl builds controls for.
     */
    @Override
    public String getLabel(StyleProperty property) {
        switch (property) {
            case COLOR:
                return Messages.getMessage("StyleParametersStepComposite.text.color");
            case FONT_FAMILY:
                return Messages.getMessage("StyleParametersStepComposite.text.familyandstyle");
            case FONT_SIZE:
                return Messages.getMessage("StyleParametersStepComposite.text.size");
            case LETTER_SPACING:
                return Messages.getMessage("StyleParametersStepComposite.text.letterSpacing");
            case LINE_HEIGHT:
                return Messages.getMessage("StyleParametersStepComposite.text.lheight");
            case TEXT_ALIGN:
                return Messages.getMessage("StyleParametersStepComposite.text.halign");
            case TEXT_DECORATION:
                return Messages.getMessage("StyleParametersStepComposite.text.decoration");
            case TEXT_TRANSFORM:
                return Messages.getMessage("StyleParametersStepComposite.text.textTransform");
            case VERTICAL_ALIGN:
                return Messages.getMessage("StyleParametersStepComposite.text.valign");
            default:
                // Any other property gets an empty label rather than null, so callers can show the
                // result without a null check.
                return "";
        }
    }

    /**
     * Builds the control for one property and hands it back; each builder also adds the control to
     * the box and replaces the box's style listener as a side effect.
     */
    @Override
    public Node createControl(StyleProperty property, StylePropertyBox box, LayoutViewer layoutContext) {
        Node result = null;
        switch (property) {
            case COLOR:
                result = createColorControl(box, layoutContext);
                break;
            case FONT_FAMILY:
                result = createFontControls(box);
                break;
            case FONT_SIZE:
                result = createSizeControl(box);
                break;
            case LETTER_SPACING:
                result = createLetterSpacingControl(box);
                break;
            case LINE_HEIGHT:
                result = createLineHeightControl(box);
                break;
            case TEXT_ALIGN:
                result = createHorizontalAlignControls(box);
                break;
            case TEXT_DECORATION:
                result = createDecorationControls(box);
                break;
            case TEXT_TRANSFORM:
                result = createTextTransformControls(box);
                break;
            case VERTICAL_ALIGN:
                result = createVerticalAlignControls(box);
                break;
        }

        // Stays null for any property outside the nine handled cases, and in that case the box
        // gets no child and no listener.
        return result;
    }

    /**
     * Builds a family combo and a face/style combo side by side, with a FontComboController that
     * keeps the two in step.
     */
    private Node createFontControls(StylePropertyBox box) {
        HBox container = ComponentFactory.create(HBox.class);
        container.setSpacing(10);
        // The container goes into the box before it is filled; the combos added later still appear
        // because they are added to the same HBox instance.
        box.getChildren().add(container);
        // Create the combos for the font family and the font style
        FontFamilyCombo fontFamily = ComponentFactory.create(FontFamilyCombo.class);
        fontFamily.setPrefWidth(140);

        ImageComboBox fontStyle = ComponentFactory.create(ImageComboBox.class);
        fontStyle.setPrefWidth(90);
        // Shows up to 14 faces in the dropdown before it scrolls.
        fontStyle.setVisibleRowCount(14);

        container.getChildren().addAll(fontFamily, fontStyle);

        // One controller per control instance; the three listeners and the style listener below
        // all share it, so it holds the current family and face selection.
        final FontComboController fontControlsHandler = new FontComboController();
        fontControlsHandler.initialize(fontFamily, fontStyle);
        // Load the available fonts
        fontControlsHandler.refreshFamilies();

        // Initialize the listeners
        fontFamily.familyProperty().addListener((observable, oldValue, selected) -> {
            // Passes both the previous and the new family so the controller can repopulate the
            // face combo for the new family.
            fontControlsHandler.onFamilySelected(oldValue, selected);
        });

        fontStyle.valueProperty().addListener((observable, oldValue, selected) -> {
            // The face combo is an ImageComboBox of untyped values, so the values are cast to
            // FontListItem2; the controller fills that combo, so its items are expected to be of
            // that type.
            fontControlsHandler.onFontSelected((FontListItem2) oldValue, (FontListItem2) selected);
        });

        fontFamily.filterTypeProperty().addListener((observable, oldValue, selected) -> {
            // A change in the family combo's filter type is also forwarded, letting the controller
            // reload the family list under the new filter.
            fontControlsHandler.onFilterChanged(oldValue, selected);
        });

        box.setStyleListener(new StyleListener() {
            @Override
            public void onStylesRemoved(List<CssStyle> styles) {
                // Only the first FontStyle in the list is used; if there is none, the combos are
                // left unchanged.
                FontStyle fontStyle = findFontStyle(styles);
                if (fontStyle != null) {
                    String family = fontStyle.getFont().getFamily();
                    String face = fontStyle.getFont().getStyleName();

                    // The family is selected before the face, and the face is then looked up by
                    // the same family name together with its style name.
                    fontControlsHandler.selectFamily(family);
                    fontControlsHandler.selectFont(family, face);
                }
            }

            @Override
            public void onStylesApplied(List<CssStyle> styles) {
                FontStyle fontStyle = findFontStyle(styles);
                // The face is written back only when a family is selected, so an empty family
                // combo leaves the style's existing font face untouched.
                if (fontStyle != null && fontFamily.getFamilySelectionModel().getSelectedItem() != null) {
                    fontStyle.setFontFace(fontControlsHandler.getSelectedFontFace());
                }
            }
        });

        return container;
    }

    /**
     * Builds an editable size combo that checks typed text on every value change, keeps a backup
     * copy of the last accepted text, and converts between display and stored sizes when the style
     * is read or written.
     */
    private Node createSizeControl(StylePropertyBox box) {
        // Text size combo
        CustomPComboBox textSizeCombo = ComponentFactory.create(CustomPComboBox.class);
        // The preset sizes come from ThreadUtils.getFontSizes(); users can still type other values
        // because the combo is editable.
        textSizeCombo.getItems().addAll(ThreadUtils.getFontSizes());
        textSizeCombo.setPrefWidth(55);
        textSizeCombo.setMaxWidth(55);
        textSizeCombo.setEditable(true);
        // The key handler and text formatter from StyleInputHelper govern typing in the editor,
        // before the value check below runs.
        textSizeCombo.getEditor().setOnKeyPressed(StyleInputHelper.createKeyHandler(textSizeCombo));
        textSizeCombo.getEditor().setTextFormatter(StyleInputHelper.createTextFormatter(textSizeCombo));

        textSizeCombo.valueProperty().addListener((obs, oldVal, newSize) -> {
            // Accepts up to four integer digits, optionally followed by a dot or comma and up to
            // two decimals; for example "12", "12.5" and "9,75" pass, while "12345" or "12.345"
            // fail and take the else branch.
            if (newSize != null && newSize.matches("^\\d{0,4}([\\.\\,]\\d{0,2})?$")) {
                textSizeCombo.setBackupValue(newSize);
            } else {
                // A rejected value is replaced by the previous one, or by "10" when there was
                // none, and the backup is reset to match, so the backup always holds the last text
                // that passed the check.
                textSizeCombo.setValue(oldVal != null ? oldVal : "10");
                textSizeCombo.setBackupValue(oldVal != null ? oldVal : "10");
            }
        });

        box.getChildren().add(textSizeCombo);

        box.setStyleListener(new StyleListener() {

            // Per-listener cache of the last size read from the style, already converted to
            // display units; it starts at 10 and is the fallback when the typed text cannot be
            // parsed.
            float lastSize = 10f;

            @Override
            public void onStylesRemoved(List<CssStyle> styles) {
                FontStyle fontStyle = findFontStyle(styles);
                if (fontStyle != null) {
                    String resultSize = "";
                    // Assigned before the zero check, so a style with size 0 sets the cache to 0
                    // and leaves the combo showing its previous text.
                    lastSize = fontStyle.getFontSize();
                    if (lastSize != 0) {
                        // The value stored in the model is turned into display units before it
                        // reaches the combo, and toStoredSize below reverses this.
                        lastSize = ThreadUtils.toDisplaySize(lastSize);
                        String resultSizeS = String.valueOf(lastSize);
                        // Drops a trailing ".0" so whole sizes show without decimals: 14.0f
                        // becomes "14", while 14.5f stays "14.5".
                        if (resultSizeS != null && resultSizeS.endsWith(".0")) {
                            resultSizeS = resultSizeS.substring(0, resultSizeS.lastIndexOf(".0"));
                        }
                        textSizeCombo.setValue(resultSizeS);
                    }
                }
            }

            @Override
            public void onStylesApplied(List<CssStyle> styles) {
                FontStyle fontStyle = findFontStyle(styles);
                if (fontStyle != null) {
                    // Reads the backup value instead of the combo value, so only text that passed
                    // the value listener's check is used here.
                    String size = textSizeCombo.getBackupValue();
                    float result;

                    // The combo is editable, so the text may not be a valid number;
                    // in that case the last loaded value is used
                    if (size != null && size.matches("^[0-9]+[\\.\\,]?[0-9]*%?")) {
                        // A comma decimal separator is changed to a dot so Float.valueOf can parse
                        // it, for example "9,75" becomes 9.75.
                        result = Float.valueOf(size.replace(',', '.'));

                    } else {
                        // If our aux value is not bad, let's use it
                        result = lastSize != 0f ? lastSize : 10f;
                    }

                    // The display size goes back to stored units and is passed to the style as a
                    // string through parseFontSize.
                    fontStyle.parseFontSize(String.valueOf(ThreadUtils.toStoredSize(result)));
                }
            }
        });

        return textSizeCombo;
    }

    private Node createColorControl(final StylePropertyBox box,
                                    final LayoutViewer layoutContext) {

        // Creates the combined solid and gradient color picker through its own factory method, not
        // through ComponentFactory.
        GradientColorCombo colorControl = GradientColorCombo.create(10);

        // The picker gets the layout viewer passed into createControl, so it has the layout
        // context when choosing colors.
        colorControl.setViewerLayout(layoutContext);

        box.getChildren().add(colorControl);
        box.setStyleListener(new StyleListener() {
            @Override
            public void onStylesRemoved(List<CssStyle> styles) {
                TextStyle textStyle = findTextStyle(styles);

                if (textStyle != null) {
                    // Both the color value and its swatch reference are copied into the picker, so
                    // a color tied to a swatch shows as that swatch and not only as a raw color.
                    colorControl.setColor(FxStyleUtils.toColor(textStyle.getColor().getValue()));

                    colorControl.setReference(textStyle.getColor().getReference());
                }
            }

            @Override
            public void onStylesApplied(List<CssStyle> styles) {
                final TextStyle textStyle = findTextStyle(styles);
                if (textStyle != null) {
                    // The picker's paint is cast to Color and stored in the style as a hex string.
                    textStyle.setColor(ControlUtils.toHexString((Color) colorControl.getPaint()));

                    // The picker's reference goes through the application's color manager, and the
                    // swatch it resolves is stored as the color's reference.
                    textStyle.getColor().setReference(Application.instance
                            .getColorManager().resolveSwatch(colorControl.getReference()));
                }
            }
        });

        return colorControl;
    }

    private Node createLineHeightControl(StylePropertyBox box) {
        // Integer line-height spinner, 65 pixels wide, with no range set here, so it uses
        // PXSpinner's own limits.
        final PXSpinner lHeightSpinner = ComponentFactory.create(PXSpinner.class);
        lHeightSpinner.setPrefWidth(65);
        lHeightSpinner.setMaxWidth(65);
        box.getChildren().add(lHeightSpinner);

        box.setStyleListener(new StyleListener() {
            @Override
            public void onStylesRemoved(List<CssStyle> styles) {
                TextStyle textStyle = findTextStyle(styles);
                if (textStyle != null) {
                    // The style's line height is boxed with Integer.valueOf and loaded as the
                    // spinner's int value.
                    lHeightSpinner.setIntValue(Integer.valueOf(textStyle.getLineHeight()));
                }
            }

            @Override
            public void onStylesApplied(List<CssStyle> styles) {
                TextStyle textStyle = findTextStyle(styles);
                if (textStyle != null) {
                    // Only the integer part of the spinner value is stored, so a value such as
                    // 14.7 is saved as 14.
                    textStyle.setLineHeight(lHeightSpinner.getValue().intValue());
                }
            }
        });

        return lHeightSpinner;
    }

    private Node createLetterSpacingControl(StylePropertyBox box) {
        final PXSpinner letterSpaceSpinner = ComponentFactory.create(PXSpinner.class);
        letterSpaceSpinner.setPrefWidth(65);
        letterSpaceSpinner.setMaxWidth(65);
        // Letter spacing may be negative, and the range is limited to -999 through 999.
        letterSpaceSpinner.setMinimum(Double.valueOf(-999.0));
        letterSpaceSpinner.setMaximum(Double.valueOf(999.0));
        ((SpinnerValueFactory.DoubleSpinnerValueFactory) (Object) letterSpaceSpinner.getValueFactory())
                .setAmountToStepBy(0.1);
        box.getChildren().add(letterSpaceSpinner);

        box.setStyleListener(new StyleListener() {
            @Override
            public void onStylesRemoved(List<CssStyle> styles) {
                TextStyle textStyle = findTextStyle(styles);
                if (textStyle != null) {
                    // Loaded through setNullableValue, the spinner's entry point for values that
                    // may be absent.
                    letterSpaceSpinner.setNullableValue(Double.valueOf(textStyle.getLetterSpacing()));
                }
            }

            @Override
            public void onStylesApplied(List<CssStyle> styles) {
                TextStyle textStyle = findTextStyle(styles);
                if (textStyle != null) {
                    // The full double value is stored, keeping steps of 0.1.
                    textStyle.setLetterSpacing(letterSpaceSpinner.getValue().doubleValue());
                }
            }
        });

        return letterSpaceSpinner;
    }

    private Node createTextTransformControls(StylePropertyBox box) {
        final HBox horizontalBox = ComponentFactory.create(HBox.class);
        box.getChildren().add(horizontalBox);

        // All four case buttons share one ToggleGroup, so at most one is selected at a time.
        final ToggleGroup transformGroup = new ToggleGroup();
        final ToggleIconButton letterAsTyped = ComponentFactory.create(ToggleIconButton.class);
        // Each button gets a distinct "name" entry built from ID, giving the buttons separate
        // identifiers.
        letterAsTyped.getProperties().put("name", ID + ".letterCaseNone");
        letterAsTyped.setDefaultStyle(ImageResources.TEXT_TRANSFORM_NONE.name());
        letterAsTyped.setToggleGroup(transformGroup);
        final ToggleIconButton letterUppercase = ComponentFactory.create(ToggleIconButton.class);
        letterUppercase.getProperties().put("name", ID + ".letterCaseUpper");
        letterUppercase.setDefaultStyle(ImageResources.TEXT_TRANSFORM_UPPERCASE.name());
        letterUppercase.setToggleGroup(transformGroup);
        final ToggleIconButton letterLowercase = ComponentFactory.create(ToggleIconButton.class);
        letterLowercase.getProperties().put("name", ID + ".letterCaseLower");
        letterLowercase.setDefaultStyle(ImageResources.TEXT_TRANSFORM_LOWERCASE.name());
        letterLowercase.setToggleGroup(transformGroup);
        final ToggleIconButton letterTitlecase = ComponentFactory.create(ToggleIconButton.class);
        letterTitlecase.getProperties().put("name", ID + ".letterCaseTitle");
        letterTitlecase.setDefaultStyle(ImageResources.TEXT_TRANSFORM_CAPITALIZE.name());
        letterTitlecase.setToggleGroup(transformGroup);

        // Buttons are shown as uppercase, capitalize, lowercase, as-typed, which differs from the
        // order they were created in.
        horizontalBox.getChildren().addAll(letterUppercase, letterTitlecase, letterLowercase, letterAsTyped);

        box.setStyleListener(new StyleListener() {
            @Override
            public void onStylesRemoved(List<CssStyle> styles) {
                TextStyle textStyle = findTextStyle(styles);
                if (textStyle != null) {
                    // Each button is set on or off on its own, so exactly the button that matches
                    // the style's transform ends up selected.
                    letterAsTyped.setSelected(textStyle.getTextTransform() == TextStyle.TextTransform.NONE);
                    letterUppercase.setSelected(textStyle.getTextTransform() == TextStyle.TextTransform.UPPERCASE);
                    letterLowercase.setSelected(textStyle.getTextTransform() == TextStyle.TextTransform.LOWERCASE);
                    letterTitlecase.setSelected(textStyle.getTextTransform() == TextStyle.TextTransform.CAPITALIZE);
                }
            }

            @Override
            public void onStylesApplied(List<CssStyle> styles) {
                TextStyle textStyle = findTextStyle(styles);
                if (textStyle != null) {
                    // With no button selected the result stays NONE; because the group allows only
                    // one selection, at most one of the checks below changes it.
                    TextStyle.TextTransform transform = TextStyle.TextTransform.NONE;

                    // Later checks override earlier ones, so if several were ever selected,
                    // capitalize would win over lowercase and lowercase over uppercase.
                    transform = letterUppercase.isSelected() ? TextStyle.TextTransform.UPPERCASE : transform;
                    transform = letterLowercase.isSelected() ? TextStyle.TextTransform.LOWERCASE : transform;
                    transform = letterTitlecase.isSelected() ? TextStyle.TextTransform.CAPITALIZE : transform;

                    textStyle.setTextTransform(transform);
                }
            }
        });

        return horizontalBox;
    }

    private Node createDecorationControls(StylePropertyBox box) {
        final HBox horizontalBox = ComponentFactory.create(HBox.class);
        box.getChildren().add(horizontalBox);

        // Underline and line-through share one group, so the two decorations cannot be active
        // together.
        final ToggleGroup alignGroup = new ToggleGroup();
        final ToggleIconButton underlineItem = ComponentFactory.create(ToggleIconButton.class);
        underlineItem.setDefaultStyle(ImageResources.UNDERLINE_ICON.name());
        underlineItem.setAlwaysFire(true);
        underlineItem.setToggleGroup(alignGroup);

        final ToggleIconButton lineThroughItem = ComponentFactory.create(ToggleIconButton.class);
        lineThroughItem.setDefaultStyle(ImageResources.STRIKE_THROUGH_ICON.name());
        lineThroughItem.setAlwaysFire(true);
        lineThroughItem.setToggleGroup(alignGroup);

        horizontalBox.getChildren().addAll(underlineItem, lineThroughItem);

        box.setStyleListener(new StyleListener() {
            @Override
            public void onStylesRemoved(List<CssStyle> styles) {
                TextStyle textStyle = findTextStyle(styles);
                if (textStyle != null) {
                    // Decoration code 11 selects the underline button and 12 selects line-through;
                    // any other code leaves both unselected.
                    underlineItem.setSelected(textStyle.getTextDecoration() == 11);
                    lineThroughItem.setSelected(textStyle.getTextDecoration() == 12);
                }
            }

            @Override
            public void onStylesApplied(List<CssStyle> styles) {
                TextStyle textStyle = findTextStyle(styles);
                if (textStyle != null) {
                    // 10 is the code used when neither button is selected; selecting underline
                    // gives 11 and line-through gives 12, with line-through checked last.
                    int decoration = 10;

                    decoration = underlineItem.isSelected() ? 11 : decoration;
                    decoration = lineThroughItem.isSelected() ? 12 : decoration;

                    // The integer code is turned into the model's decoration attribute by
                    // Style.getTextDecorationAttribute before it is stored.
                    textStyle.setDecoration(Style.getTextDecorationAttribute(decoration));
                }
            }
        });

        return horizontalBox;
    }

    private Node createVerticalAlignControls(StylePropertyBox box) {
        final HBox horizontalBox = ComponentFactory.create(HBox.class);
        box.getChildren().add(horizontalBox);

        final ToggleGroup vAlignGroup = new ToggleGroup();
        final ToggleIconButton vTopAlign = ComponentFactory.create(ToggleIconButton.class);
        vTopAlign.getProperties().put("name", ID + ".verticalAlignTop");
        vTopAlign.setDefaultStyle(ImageResources.ALIGN_TEXT_TOP_ICON.name());
        vTopAlign.setToggleGroup(vAlignGroup);
        final ToggleIconButton vMiddleAlign = ComponentFactory.create(ToggleIconButton.class);
        vMiddleAlign.getProperties().put("name", ID + ".verticalAlignCenter");
        vMiddleAlign.setDefaultStyle(ImageResources.ALIGN_TEXT_MIDDLE_ICON.name());
        vMiddleAlign.setToggleGroup(vAlignGroup);
        final ToggleIconButton vBottomAlign = ComponentFactory.create(ToggleIconButton.class);
        vBottomAlign.getProperties().put("name", ID + ".verticalAlignBottom");
        vBottomAlign.setDefaultStyle(ImageResources.ALIGN_TEXT_BOTTOM_ICON.name());
        vBottomAlign.setToggleGroup(vAlignGroup);

        // The three vertical buttons share vAlignGroup, so only one of top, middle or bottom can
        // be on at a time.
        horizontalBox.getChildren().addAll(vTopAlign, vMiddleAlign, vBottomAlign);

        box.setStyleListener(new StyleListener() {
            @Override
            public void onStylesRemoved(List<CssStyle> styles) {
                TextStyle textStyle = findTextStyle(styles);
                if (textStyle != null) {
                    // Vertical alignment codes 1, 2 and 3 select top, middle and bottom; any other
                    // value clears all three buttons.
                    vTopAlign.setSelected(textStyle.getVerticalAlignment() == 1);
                    vMiddleAlign.setSelected(textStyle.getVerticalAlignment() == 2);
                    vBottomAlign.setSelected(textStyle.getVerticalAlignment() == 3);
                }
            }

            @Override
            public void onStylesApplied(List<CssStyle> styles) {
                TextStyle textStyle = findTextStyle(styles);
                if (textStyle != null) {
                    // 0 is stored when no button is selected; otherwise the selected button's code
                    // replaces it, for example middle gives 2.
                    int vJText = 0;

                    vJText = vTopAlign.isSelected() ? 1 : vJText;
                    vJText = vMiddleAlign.isSelected() ? 2 : vJText;
                    vJText = vBottomAlign.isSelected() ? 3 : vJText;

                    textStyle.setVerticalAlignment(vJText);
                }
            }
        });

        return horizontalBox;
    }

    private Node createHorizontalAlignControls(final StylePropertyBox box) {
        final HBox horizontalBox = ComponentFactory.create(HBox.class);
        box.getChildren().add(horizontalBox);

        final ToggleGroup hAlignGroup = new ToggleGroup();
        final ToggleIconButton hLeftAlign = ComponentFactory.create(ToggleIconButton.class);
        hLeftAlign.getProperties().put("name", ID + ".horizontalAlignLeft");
        hLeftAlign.setDefaultStyle(ImageResources.ALIGN_IMAGE_LEFT_ICON.name());
        hLeftAlign.setToggleGroup(hAlignGroup);
        final ToggleIconButton hCenterAlign = ComponentFactory.create(ToggleIconButton.class);
        hCenterAlign.getProperties().put("name", ID + ".horizontalAlignCenter");
        hCenterAlign.setDefaultStyle(ImageResources.ALIGN_IMAGE_CENTER_ICON.name());
        hCenterAlign.setToggleGroup(hAlignGroup);
        final ToggleIconButton hRightAlign = ComponentFactory.create(ToggleIconButton.class);
        hRightAlign.getProperties().put("name", ID + ".horizontalAlignRight");
        hRightAlign.setDefaultStyle(ImageResources.ALIGN_IMAGE_RIGHT_ICON.name());
        hRightAlign.setToggleGroup(hAlignGroup);

        // The three horizontal buttons share hAlignGroup, so only one of left, center or right can
        // be on at a time.
        horizontalBox.getChildren().addAll(hLeftAlign, hCenterAlign, hRightAlign);

        box.setStyleListener(new StyleListener() {
            @Override
            public void onStylesRemoved(List<CssStyle> styles) {
                TextStyle textStyle = findTextStyle(styles);
                if (textStyle != null) {
                    // Horizontal alignment uses the same codes as vertical: 1 for left, 2 for
                    // center, 3 for right, and anything else clears all three.
                    hLeftAlign.setSelected(textStyle.getHorizontalAlignment() == 1);
                    hCenterAlign.setSelected(textStyle.getHorizontalAlignment() == 2);
                    hRightAlign.setSelected(textStyle.getHorizontalAlignment() == 3);
                }
            }

            @Override
            public void onStylesApplied(List<CssStyle> styles) {
                TextStyle textStyle = findTextStyle(styles);
                if (textStyle != null) {
                    // 0 means no horizontal alignment is selected; the right button, checked last,
                    // gives 3.
                    int hJText = 0;

                    hJText = hLeftAlign.isSelected() ? 1 : hJText;
                    hJText = hCenterAlign.isSelected() ? 2 : hJText;
                    hJText = hRightAlign.isSelected() ? 3 : hJText;

                    textStyle.setHorizontalAlignment(hJText);
                }
            }
        });

        return horizontalBox;
    }

    /**
     * Returns the first TextStyle in the list, or null when the list has none, including when it
     * is empty; later TextStyle entries are ignored.
     */
    private TextStyle findTextStyle(List<CssStyle> styles) {
        TextStyle result = null;
        for (CssStyle style : styles) {
            if (style instanceof TextStyle) {
                result = (TextStyle) style;
                break;
            }
        }
        return result;
    }


    /**
     * Same scan as findTextStyle but for FontStyle: the first match wins, and null means the font
     * and size listeners leave everything unchanged.
     */
    private FontStyle findFontStyle(List<CssStyle> styles) {
        FontStyle result = null;
        for (CssStyle style : styles) {
            if (style instanceof FontStyle) {
                result = (FontStyle) style;
                break;
            }
        }
        return result;
    }

}
