/*
 * Replaces one chosen style property across a selection of StyleContainer items, and across the
 * matching text ranges inside rich-text sources. The property is a font face, a font size, or a
 * color that may be linked to a library widget. doExecute reads the selection and the old and new
 * values from the operation settings, records each container's root, then hands off to doRedo,
 * which dispatches on the StylePropertySelection to one apply method. Each apply helper saves the
 * previous value and its widget link in a per-property HashMap keyed by container, changes the
 * style and queues undo Bindings. doUndo walks every backup map and calls the matching restore
 * helper, which queues redo Bindings. A thumbnail-update post-processor is added only after
 * setCanvas has supplied a canvas.
 */
package com.synezo.evc.operations.findreplace;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.actions.DataListComponent;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.libraries.StyledWidget;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.SVGBackgroundStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.font.FontFace;
import com.synezo.evc.model.lookAndFeel.StyleValue;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.OperationExecutionType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.postprocess.UpdateThumbnailPostprocess;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gef.mvc.fx.domain.HistoricizingDomain;

/**
 * Replaces given property of a style.
 *
 */
public class ReplaceStyleOperation extends EvcBaseOperation {

    /**
     * The containers to change. doExecute replaces this list with the SELECTION_TO_REPLACE
     * setting, and every apply loop walks it in list order.
     */
    private List<StyleContainer> selectedItems = new ArrayList<>();
    /**
     * Font sizes, read in doExecute only for FONT_SIZE. oldFontSize filters rich-text ranges and
     * newFontSize is written; both are unboxed from Float when passed to the size helpers, so both
     * must be set on that path.
     */
    private Float oldFontSize;
    private Float newFontSize;
    /**
     * Font faces, read only for FONT_FAMILY. oldFontFace supplies the family and style that
     * rich-text ranges must match, and the result of newFontFace.copy() is stored in each changed
     * style.
     */
    private FontFace oldFontFace;
    private FontFace newFontFace;
    /**
     * Colors, read for every selection other than FONT_FAMILY and FONT_SIZE. They are typed
     * StyleValue, but the text, border and SVG paths cast them to EVCColor, while the background
     * paths write them only when they are an EVCColor.
     */
    private StyleValue oldColor;
    private StyleValue newColor;
    /**
     * Library widgets for the old and new color. The old one takes part only in matching, and the
     * new one receives the changed style property through addStyle; a null new reference leaves
     * the property unlinked.
     */
    private StyledWidget oldReference;
    private StyledWidget newReference;
    /**
     * Set through setCanvas. When it is non-null, collectPostProcessors appends a thumbnail
     * refresh for it.
     */
    private AbstractCanvas canvas;
    /**
     * Root of each selected container, filled in doExecute and returned by getModelsToProcess.
     * Each doExecute call appends to this list rather than clearing it.
     */
    private List<ModelElement> changedElements = new ArrayList<>();
    /**
     * The chosen property. doRedo switches on it, so doExecute must have read it before any redo.
     */
    private StylePropertySelection stylePropertySelection;
    /**
     * Each backup map holds, for a container key, the value it had before its most recent apply
     * call. A HashMap keeps one entry per key, so applying twice to an equal key keeps only the
     * value seen on the second call. doUndo replays every map.
     */
    private HashMap<StyleContainer, FontFace> fontFaceBackup = new HashMap<>();
    private HashMap<StyleContainer, Float> fontSizeBackup = new HashMap<>();
    /**
     * Line height before a font-size change. It is stored only for non-event-based containers that
     * have a TextStyle; when no entry exists, restoreElementFontSize recomputes the height
     * instead.
     */
    private HashMap<StyleContainer, Integer> lineHeightBackup = new HashMap<>();
    /**
     * Text color value plus the widget its property was linked to, so undo can write the value
     * back and move the link back.
     */
    private HashMap<StyleContainer, Pair<EVCColor, StyledWidget>> textColorBackup = new HashMap<>();
    /**
     * Plain background fill plus the widget linked to the background's value property.
     */
    private HashMap<StyleContainer, Pair<StyleValue, StyledWidget>> backgroundColorBackup = new HashMap<>();
    /**
     * Odd-row background of the container's pijama style, paired with its linked widget.
     */
    private HashMap<StyleContainer, Pair<StyleValue, StyledWidget>> backgroundImageBackup = new HashMap<>();
    /**
     * Even-row background of the container's pijama style, paired with its linked widget.
     */
    private HashMap<StyleContainer, Pair<StyleValue, StyledWidget>> backgroundFillBackup = new HashMap<>();

    /**
     * Border backups by side. borderColorBackup keeps the top color value with the widget of the
     * general color property, borderStyleBackup the left color, borderWidthBackup the bottom color
     * and borderRadiusBackup the right color, each with the widget of that side's property.
     */
    private HashMap<StyleContainer, Pair<StyleValue, StyledWidget>> borderColorBackup = new HashMap<>();
    private HashMap<StyleContainer, Pair<StyleValue, StyledWidget>> borderStyleBackup = new HashMap<>();
    private HashMap<StyleContainer, Pair<StyleValue, StyledWidget>> borderWidthBackup = new HashMap<>();
    private HashMap<StyleContainer, Pair<StyleValue, StyledWidget>> borderRadiusBackup = new HashMap<>();

    /**
     * SVG background color and its linked widget as they were before applySvgBackgroundTo changed
     * them.
     */
    private HashMap<StyleContainer, Pair<StyleValue, StyledWidget>> svgBackgroundBackup = new HashMap<>();

    private HistoricizingDomain editDomain;

    public ReplaceStyleOperation(EVCProjectModel anEVCProjectModel) {
        super(anEVCProjectModel);
    }

    /** The edit domain of the viewer the replaced styles are shown in. */
    public void setEditDomain(HistoricizingDomain editDomain) {
        this.editDomain = editDomain;
    }

    public HistoricizingDomain getEditDomain() {
        return editDomain;
    }

    @Override
    public List<ModelElement> getSourceModels() {
        // Reads the selection straight from the settings rather than from selectedItems, so it
        // answers before doExecute has run. The unchecked cast assumes the setting holds a List of
        // StyleContainer, and each container contributes its root element.
        return ((List<StyleContainer>) settings.get(ParameterKeyType.SELECTION_TO_REPLACE.name()))
                .stream().map(styleItem -> styleItem.getRoot()).collect(Collectors.toList());
    }

    @Override
    public List<ModelElement> getTargetModels() {
        // Same list as getSourceModels: the roots of the selected containers are both the source
        // and the target of the change.
        return ((List<StyleContainer>) settings.get(ParameterKeyType.SELECTION_TO_REPLACE.name()))
                .stream().map(styleItem -> styleItem.getRoot()).collect(Collectors.toList());
    }

    /**
     * Do the replace logic.
     *
     * @throws org.eclipse.core.commands.ExecutionException
     */
    @SuppressWarnings("unchecked")
    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // SELECTION_TO_REPLACE and STYLE_PROPERTY must be present, since both are used right away
        // here and STYLE_PROPERTY again in doRedo.
        selectedItems = (List<StyleContainer>) this.settings.get(ParameterKeyType.SELECTION_TO_REPLACE.name());
        stylePropertySelection = this.settings.getTyped(StylePropertySelection.class, ParameterKeyType.STYLE_PROPERTY.name());
        // Only the values for the chosen property are loaded. The other fields keep whatever they
        // held, and doRedo reaches only the apply method for this property.
        if (stylePropertySelection.equals(StylePropertySelection.FONT_FAMILY)) {
            oldFontFace = this.settings.getTyped(FontFace.class, ParameterKeyType.OLD_FONT_STYLE.name());
            newFontFace = this.settings.getTyped(FontFace.class, ParameterKeyType.NEW_FONT_STYLE.name());
        } else if (stylePropertySelection.equals(StylePropertySelection.FONT_SIZE)) {
            oldFontSize = this.settings.getTyped(Float.class, ParameterKeyType.OLD_SIZE.name());
            newFontSize = this.settings.getTyped(Float.class, ParameterKeyType.NEW_SIZE.name());
        } else {
            // Every other selection, including COLOR, FONT_COLOR and BACKGROUND_COLOR, reads the
            // color pair and both widget references.
            oldColor = this.settings.getTyped(StyleValue.class, ParameterKeyType.OLD_COLOR.name());
            newColor = this.settings.getTyped(StyleValue.class, ParameterKeyType.NEW_COLOR.name());
            oldReference = this.settings.getTyped(StyledWidget.class, ParameterKeyType.OLD_REF.name());
            newReference = this.settings.getTyped(StyledWidget.class, ParameterKeyType.NEW_REF.name());
        }

        // Roots are recorded before any change, so getModelsToProcess reports them even for
        // containers that no matcher later accepts.
        for (StyleContainer styleItem : selectedItems) {
            changedElements.add(styleItem.getRoot());
        }

        // The first run shares its code with redo; the backup maps fill as doRedo applies the
        // changes.
        return doRedo();
    }

    /**
     * Do redo logic.
     *
     * @throws ExecutionException
     */
    @Override
    public TaskStatus doRedo() throws ExecutionException {
        // Dispatches to exactly one apply method. A selection other than these five changes
        // nothing and still returns OK.
        if (stylePropertySelection.equals(StylePropertySelection.FONT_FAMILY)) {
            applyFontFamily();
        } else if (stylePropertySelection.equals(StylePropertySelection.FONT_SIZE)) {
            applyFontSize();
        } else if (stylePropertySelection.equals(StylePropertySelection.COLOR)) {
            applyTextColor();
        } else if (stylePropertySelection.equals(StylePropertySelection.FONT_COLOR)) {
            applyFontColor();
        } else if (stylePropertySelection.equals(StylePropertySelection.BACKGROUND_COLOR)) {
            applyBackgroundColor();
        }

        return TaskStatus.OK;
    }

    /**
     * Do undo logic.
     *
     * @throws ExecutionException
     */
    @Override
    public TaskStatus doUndo() throws ExecutionException {
        // Each loop restores what the apply helpers backed up. Maps left empty by this run, such
        // as the border maps after a FONT_SIZE replace, make their loops no-ops, and HashMap
        // iteration gives no fixed order of containers.
        for (StyleContainer element : fontFaceBackup.keySet()) {
            restoreFontFace(element, fontFaceBackup.get(element));
        }

        // Restoring the size also puts back the line height kept in lineHeightBackup.
        for (StyleContainer element : fontSizeBackup.keySet()) {
            restoreElementFontSize(element, fontSizeBackup.get(element));
        }

        // Text color undo also moves the widget link back to the saved widget.
        for (StyleContainer element : textColorBackup.keySet()) {
            restoreTextColor(element, textColorBackup.get(element));
        }

        for (StyleContainer element : backgroundColorBackup.keySet()) {
            restoreBackgroundColor(element, backgroundColorBackup.get(element));
        }

        // The pijama even and odd backgrounds are restored from their own maps, separately from
        // the plain background above.
        for (StyleContainer element : backgroundFillBackup.keySet()) {
            restoreBackgroundFill(element, backgroundFillBackup.get(element));
        }

        for (StyleContainer element : backgroundImageBackup.keySet()) {
            restoreBackgroundImage(element, backgroundImageBackup.get(element));
        }

        // The four border maps each restore one side's color property, as listed at their field
        // declarations.
        for (StyleContainer element : borderColorBackup.keySet()) {
            restoreBorderColor(element, borderColorBackup.get(element));
        }

        for (StyleContainer element : borderRadiusBackup.keySet()) {
            restoreBorderRadius(element, borderRadiusBackup.get(element));
        }

        for (StyleContainer element : borderWidthBackup.keySet()) {
            restoreBorderWidth(element, borderWidthBackup.get(element));
        }

        for (StyleContainer element : borderStyleBackup.keySet()) {
            restoreBorderStyle(element, borderStyleBackup.get(element));
        }

        // The SVG restore sets hasColor to true before writing the saved color.
        for (StyleContainer element : svgBackgroundBackup.keySet()) {
            restoreSvgBackground(element, svgBackgroundBackup.get(element));
        }

        // Returns OK whether or not any map had entries.
        return TaskStatus.OK;
    }

    /**
     * Every selected container gets the new face without any check of the face it had. Only the
     * rich-text ranges inside it are filtered by the old family and style.
     */
    private void applyFontFamily() {
        for (StyleContainer element : selectedItems) {
            applyFontFace(element, newFontFace);

            // If it is a group, do replacements in its children
            if (element.getSource() instanceof RichTextModel) {
                // Iterates over a copy of the ranges, so the loop does not depend on the model's
                // own list staying unchanged during the pass.
                List<TextRange> elements = new ArrayList<>(((RichTextModel) element.getSource()).getRanges());
                for (TextRange child : elements) {
                    // Each range is wrapped in a new StyleContainer, which also becomes that
                    // range's key in fontFaceBackup.
                    StyleContainer childContainer = new StyleContainer(child);

                    // oldFontFace must be set here, since its family and style are read for every
                    // range.
                    if (StyleMatcher.matchesFontFamily(childContainer, oldFontFace.getFamily(), oldFontFace.getStyle())) {
                        applyFontFace(childContainer, newFontFace);
                    }
                }
            }
        }
    }

    /**
     * Saves the current face, installs a copy of the new one and queues undo notifications. A
     * container with no FontStyle is skipped and leaves no backup entry.
     */
    private void applyFontFace(StyleContainer container, FontFace newFontFace1) {
        FontStyle fontStyle = container.getFontStyle();
        if (fontStyle != null) {
            fontFaceBackup.put(container, fontStyle.getFontFace());
            fontStyle.setFontFace(newFontFace1.copy());
            // An event-based container is announced through a modifyAction binding whose old and
            // new values are both its source object. Any other container announces the style under
            // its own property name, with a null old value.
            if (container.isEventBased()) {
                addUndoEntry(new Binding(container.getRoot(), "modifyAction", container.getSource(), container.getSource()));
            } else {
                addUndoEntry(new Binding(container.getRoot(), fontStyle.getPropertyName2(), null, fontStyle));
            }
            // Queued after the property binding, so the palette refresh follows the change
            // notification.
            addUndoEntry(new Binding(container.getRoot(), "_refresh_properties_palette"));
        }
    }

    /**
     * Undo counterpart of applyFontFace. It writes the saved face back and queues the same
     * notifications as redo entries; a later redo backs up the face again through applyFontFace.
     */
    private void restoreFontFace(StyleContainer container, FontFace fontFace) {
        FontStyle fontStyle = container.getFontStyle();
        if (fontStyle != null) {
            fontStyle.setFontFace(fontFace);
            if (container.isEventBased()) {
                addRedoEntry(new Binding(container.getRoot(), "modifyAction", container.getSource(), container.getSource()));
            } else {
                addRedoEntry(new Binding(container.getRoot(), fontStyle.getPropertyName2(), null, fontStyle));
            }
            addRedoEntry(new Binding(container.getRoot(), "_refresh_properties_palette"));
        }
    }

    /**
     * Each selected container is always resized. Rich-text ranges are resized only when
     * StyleMatcher.matchesFontSize finds the exact old size.
     */
    private void applyFontSize() {
        for (StyleContainer element : selectedItems) {
            setElementFontSize(element, newFontSize);

            // If it is a group, do replacements in its children
            if (element.getSource() instanceof RichTextModel) {
                List<TextRange> elements = new ArrayList<>(((RichTextModel) element.getSource()).getRanges());
                for (TextRange child : elements) {
                    StyleContainer childContainer = new StyleContainer(child);

                    if (StyleMatcher.matchesFontSize(childContainer, oldFontSize)) {
                        setElementFontSize(childContainer, newFontSize);
                    }
                }
            }
        }
    }

    /**
     * The font size goes into fontSizeBackup and the line height in place goes into
     * lineHeightBackup, so undo puts both back. For example, replacing 12 by 20 sets line height
     * 38, and undo then restores the earlier value. Event-based containers get no line-height
     * change at all.
     */
    private void setElementFontSize(StyleContainer container, float newSize) {
        FontStyle fontStyle = container.getFontStyle();
        TextStyle textStyle = container.getTextStyle();
        if (fontStyle != null) {
            // Zero is the line height assumed when there is no TextStyle; computeLineHeight also
            // leaves a zero height at zero.
            int oldLineHeight = 0;
            if (textStyle != null) {
                oldLineHeight = textStyle.getLineHeight();
            }
            float oldSize = fontStyle.getFontSize();
            fontStyle.setSize(newSize);
            // The backup is written after the new size is set, but oldSize was captured first, so
            // the map receives the size from before the change.
            fontSizeBackup.put(container, oldSize);

            // An event-based container gets only the size change: its line height is left alone
            // and lineHeightBackup gets no entry.
            if (container.isEventBased()) {
                addUndoEntry(new Binding(container.getRoot(), "modifyAction", container.getSource(), container.getSource()));
            } else {
                addUndoEntry(new Binding(container.getRoot(), fontStyle.getPropertyName2(), null, fontStyle));
                // The line height is saved just before it is overwritten, so lineHeightBackup and
                // fontSizeBackup gain entries together for these containers.
                if (textStyle != null) {
                    lineHeightBackup.put(container, oldLineHeight);
                    textStyle.setLineHeight(computeLineHeight(oldSize, oldLineHeight, newSize));
                    addUndoEntry(new Binding(container.getRoot(), textStyle.getPropertyName2(), null, textStyle));
                }
            }

            addUndoEntry(new Binding(container.getRoot(), "_refresh_properties_palette"));
        }
    }

    /**
     * Derives a line height of 1.9 times the font size, rounded to the nearest integer, and keeps
     * zero at zero. For example, a new size of 10 gives round(10 + 9.0) = 19, and 14 gives
     * round(14 + 12.6) = 27.
     */
    private int computeLineHeight(float oldFontSize, int oldLineHeight, float newFontSize) {
        if (oldLineHeight == 0) {
            return 0;
        } else {
            return Math.round(newFontSize + (0.9f * newFontSize));
        }
    }

    /**
     * Undo counterpart of setElementFontSize. The fontSize argument comes from fontSizeBackup and
     * is unboxed from Float. The size is always written back, and for a non-event-based container
     * with a TextStyle so is the line height.
     */
    private void restoreElementFontSize(StyleContainer container, float fontSize) {
        FontStyle fontStyle = container.getFontStyle();
        TextStyle textStyle = container.getTextStyle();
        if (fontStyle != null) {
            float oldSize = fontStyle.getFontSize();
            int oldLineHeight = 0;
            if (textStyle != null) {
                oldLineHeight = textStyle.getLineHeight();
            }
            fontStyle.getFontSize();
            fontStyle.setSize(fontSize);

            if (container.isEventBased()) {
                addRedoEntry(new Binding(container.getRoot(), "modifyAction", container.getSource(), container.getSource()));
            } else {
                addRedoEntry(new Binding(container.getRoot(), fontStyle.getPropertyName2(), null, fontStyle));
                if (textStyle != null) {
                    Integer savedLineHeight = lineHeightBackup.get(container);
                    // With no saved entry, the height is recomputed from the restored size and the
                    // current height. For example, restoring size 10 over a non-zero height gives
                    // 19, while a current height of 0 stays 0.
                    textStyle.setLineHeight(savedLineHeight != null ? savedLineHeight : computeLineHeight(oldSize, oldLineHeight, fontSize));
                    addRedoEntry(new Binding(container.getRoot(), textStyle.getPropertyName2(), null, textStyle));
                }
            }

            addRedoEntry(new Binding(container.getRoot(), "_refresh_properties_palette"));
        }
    }

    /**
     * FONT_COLOR path: only text colors are compared and replaced, on each container and on its
     * rich-text ranges. oldColor and newColor are cast to EVCColor without a check, so this
     * selection expects plain colors.
     */
    private void applyFontColor() {
        for (StyleContainer element : selectedItems) {
            // Do text color
            if (StyleMatcher.matchesTextColor(element, (EVCColor) oldColor, oldReference)) {
                applyTextColorTo(element, (EVCColor) newColor, newReference);
            }

            // If it is a group, do replacements in its children
            if (element.getSource() instanceof RichTextModel) {
                // The ranges are copied and wrapped the same way as in applyFontFamily.
                List<TextRange> elements = new ArrayList<>(((RichTextModel) element.getSource()).getRanges());
                for (TextRange child : elements) {
                    StyleContainer childContainer = new StyleContainer(child);

                    // Do text color
                    if (StyleMatcher.matchesTextColor(childContainer, (EVCColor) oldColor, oldReference)) {
                        applyTextColorTo(childContainer, (EVCColor) newColor, newReference);
                    }
                }
            }
        }
    }

    /**
     * Moves the color property's link from its current widget to newFontColorRef, then writes the
     * new value. The container's source is cast to ModelElement for both link calls.
     */
    private void applyTextColorTo(StyleContainer container, EVCColor newFontColor, StyledWidget newFontColorRef) {
        TextStyle style = container.getTextStyle();
        if (style != null) {
            // Read before any change, so the backup pair holds the value and the widget from
            // before the replace.
            EVCColor oldFontColor = style.getColor().getValue();
            StyledWidget oldFontReference = (StyledWidget) style.getColor().getLibraryWidget();
            textColorBackup.put(container, new Pair(oldFontColor, oldFontReference));

            if (oldFontReference != null) {
                oldFontReference.removeStyle((ModelElement) container.getSource(), style.getColor());
            }
            if (newFontColorRef != null) {
                newFontColorRef.addStyle((ModelElement) container.getSource(), style.getColor());
            }

            style.setColor(newFontColor);

            if (container.isEventBased()) {
                addUndoEntry(new Binding(container.getRoot(), "modifyAction", container.getSource(), container.getSource()));
            } else {
                addUndoEntry(new Binding(container.getRoot(), style.getPropertyName2(), null, style));
                // Non-event-based text also queues update_text_ranges with the style, beside the
                // property binding.
                addUndoEntry(new Binding(container.getRoot(), "update_text_ranges", null, style));
            }
            addUndoEntry(new Binding(container.getRoot(), "_refresh_properties_palette"));
        }
    }

    /**
     * Reverses applyTextColorTo: it unlinks whatever widget the property holds now, relinks the
     * saved widget, then writes the saved color from the pair's first field.
     */
    private void restoreTextColor(StyleContainer container, Pair<EVCColor, StyledWidget> textColor) {
        TextStyle style = container.getTextStyle();
        if (style != null) {
            StyledWidget newFontColorRef = (StyledWidget) style.getColor().getLibraryWidget();
            StyledWidget oldFontColorRef = textColor.getSecond();

            if (newFontColorRef != null) {
                newFontColorRef.removeStyle((ModelElement) container.getSource(), style.getColor());
            }
            if (oldFontColorRef != null) {
                oldFontColorRef.addStyle((ModelElement) container.getSource(), style.getColor());
            }

            style.setColor(textColor.first);

            if (container.isEventBased()) {
                addRedoEntry(new Binding(container.getRoot(), "modifyAction", container.getSource(), container.getSource()));
            } else {
                addRedoEntry(new Binding(container.getRoot(), style.getPropertyName2(), null, style));
                addRedoEntry(new Binding(container.getRoot(), "update_text_ranges", null, style));
            }
            addRedoEntry(new Binding(container.getRoot(), "_refresh_properties_palette"));
        }
    }

    /**
     * BACKGROUND_COLOR path: the plain background and both pijama backgrounds of each container
     * are tested separately, so one container can have all three replaced. Rich-text ranges are
     * tested only for the plain background.
     */
    private void applyBackgroundColor() {
        for (StyleContainer element : selectedItems) {
            // Do background color
            if (StyleMatcher.matchesBackgroundColor(element, oldColor, oldReference)) {
                applyBackgroundColorTo(element, newColor, newReference);
            }

            // do background even
            if (StyleMatcher.matchesEvenBackground(element, oldColor, oldReference)) {
                // The even-row pijama background is backed up in backgroundFillBackup.
                applyBackgroundFillTo(element, newColor, newReference);
            }

            // do background odd
            if (StyleMatcher.matchesOddBackground(element, oldColor, oldReference)) {
                // The odd-row pijama background is backed up in backgroundImageBackup.
                applyBackgroundImageTo(element, newColor, newReference);
            }

            // If it is a group, do replacements in its children
            if (element.getSource() instanceof RichTextModel) {
                List<TextRange> elements = new ArrayList<>(((RichTextModel) element.getSource()).getRanges());
                for (TextRange child : elements) {
                    StyleContainer childContainer = new StyleContainer(child);

                    // Do background color
                    if (StyleMatcher.matchesBackgroundColor(childContainer, oldColor, oldReference)) {
                        applyBackgroundColorTo(childContainer, newColor, newReference);
                    }
                }
            }
        }
    }

    /**
     * COLOR path: every color-bearing style of each selected container is tested against the old
     * color and widget, each on its own, and replaced when it matches. Rich-text ranges are tested
     * for background and text color only. The text checks require oldColor to be an EVCColor, so
     * any other kind of old value never changes text.
     */
    private void applyTextColor() {
        for (StyleContainer element : selectedItems) {
            // Do text color
            if ((oldColor instanceof EVCColor)
                    && StyleMatcher.matchesTextColor(element, (EVCColor) oldColor, oldReference)) {
                applyTextColorTo(element, (EVCColor) newColor, newReference);
            }

            // Do background color
            if (StyleMatcher.matchesBackgroundColor(element, oldColor, oldReference)) {
                applyBackgroundColorTo(element, newColor, newReference);
            }

            // do background even
            if (StyleMatcher.matchesEvenBackground(element, oldColor, oldReference)) {
                applyBackgroundFillTo(element, newColor, newReference);
            }

            // do background odd
            if (StyleMatcher.matchesOddBackground(element, oldColor, oldReference)) {
                applyBackgroundImageTo(element, newColor, newReference);
            }

            // Do border top color
            if (StyleMatcher.matchesBorderTopColor(element, oldColor, oldReference)) {
                // The four border sides go to four helpers: top to applyBorderColorTo, left to
                // applyBorderStyleTo, bottom to applyBorderWidthTo and right to
                // applyBorderRadiusTo. All four write a color.
                applyBorderColorTo(element, newColor, newReference);
            }

            // Do border left color
            if (StyleMatcher.matchesBorderLeftColor(element, oldColor, oldReference)) {
                applyBorderStyleTo(element, newColor, newReference);
            }

            // Do border bottom color
            if (StyleMatcher.matchesBorderBottomColor(element, oldColor, oldReference)) {
                applyBorderWidthTo(element, newColor, newReference);
            }

            // Do border right color
            if (StyleMatcher.matchesBorderRightColor(element, oldColor, oldReference)) {
                applyBorderRadiusTo(element, newColor, newReference);
            }

            // Do svg background color
            if (StyleMatcher.matchesSvgBackground(element, oldColor, oldReference)) {
                // A matching SVG background is written with hasColor set to true, whatever the
                // flag was before.
                applySvgBackgroundTo(element, newColor, newReference);
            }

            // If it is a group, do replacements in its children
            if (element.getSource() instanceof RichTextModel) {
                List<TextRange> elements = new ArrayList<>(((RichTextModel) element.getSource()).getRanges());
                for (TextRange child : elements) {
                    StyleContainer childContainer = new StyleContainer(child);

                    // Do background color
                    if ((oldColor instanceof EVCColor)
                            && StyleMatcher.matchesBackgroundColor(childContainer, (EVCColor) oldColor, oldReference)) {
                        applyBackgroundColorTo(childContainer, newColor, newReference);
                    }

                    // Do text color
                    if ((oldColor instanceof EVCColor)
                            && StyleMatcher.matchesTextColor(childContainer, (EVCColor) oldColor, oldReference)) {
                        // newColor is cast to EVCColor here, so when oldColor is an EVCColor the
                        // replacement must be one too.
                        applyTextColorTo(childContainer, (EVCColor) newColor, newReference);
                    }
                }
            }

            // One extra palette refresh is queued per selected container, after all of its
            // bindings, whether or not anything matched.
            addUndoEntry(new Binding(element.getRoot(), "_refresh_properties_palette"));
        }
    }

    /**
     * Backs up the fill and the widget linked to the background's value property, then moves that
     * link to the new widget. The color is written, with fill type 1, only when the new value is
     * an EVCColor; any other value still moves the link but leaves the fill as it was.
     */
    private void applyBackgroundColorTo(StyleContainer container, StyleValue newBackgroundColor, StyledWidget newBackgroundColorRef) {
        BackgroundStyle style = container.getBackgroundStyle();
        if (style != null) {
            StyleValue oldBackgroundColor = style.getFill();
            // The widget comes from the value property rather than from the fill, and the same
            // property is what removeStyle and addStyle receive.
            StyledWidget oldBackgroundColorRef = (StyledWidget) style.getValueProperty().getLibraryWidget();
            backgroundColorBackup.put(container, new Pair(oldBackgroundColor, oldBackgroundColorRef));
            if (oldBackgroundColorRef != null) {
                oldBackgroundColorRef.removeStyle((ModelElement) container.getSource(), style.getValueProperty());
            }
            if (newBackgroundColorRef != null) {
                newBackgroundColorRef.addStyle((ModelElement) container.getSource(), style.getValueProperty());
            }
            if (newBackgroundColor instanceof EVCColor) {
                style.setFillType(1);
                style.setColor((EVCColor) newBackgroundColor);
            }

            if (container.isEventBased()) {
                addUndoEntry(new Binding(container.getRoot(), "modifyAction", container.getSource(), container.getSource()));
            } else {
                addUndoEntry(new Binding(container.getRoot(), style.getPropertyName2(), null, style));
            }
            addUndoEntry(new Binding(container.getRoot(), "_refresh_properties_palette"));
        }
    }

    /**
     * The saved fill is written back only if it was an EVCColor. The widget link is swapped back
     * in either case.
     */
    private void restoreBackgroundColor(StyleContainer container, Pair<StyleValue, StyledWidget> backgroundColor) {
        BackgroundStyle style = container.getBackgroundStyle();
        if (style != null) {
            StyledWidget newBackgroundColorRef = (StyledWidget) style.getValueProperty().getLibraryWidget();
            StyledWidget oldBackgroundColorRef = backgroundColor.getSecond();

            if (newBackgroundColorRef != null) {
                newBackgroundColorRef.removeStyle((ModelElement) container.getSource(), style.getValueProperty());
            }
            if (oldBackgroundColorRef != null) {
                oldBackgroundColorRef.addStyle((ModelElement) container.getSource(), style.getValueProperty());
            }
            if (backgroundColor.getFirst() instanceof EVCColor) {
                style.setFillType(1);
                style.setColor((EVCColor) backgroundColor.getFirst());
            }

            if (container.isEventBased()) {
                addRedoEntry(new Binding(container.getRoot(), "modifyAction", container.getSource(), container.getSource()));
            } else {
                addRedoEntry(new Binding(container.getRoot(), style.getPropertyName2(), null, style));
            }
            addRedoEntry(new Binding(container.getRoot(), "_refresh_properties_palette"));
        }
    }

    /**
     * Same steps as applyBackgroundColorTo, applied to the even background of the pijama style.
     * Containers without a pijama style or even background are skipped and leave no backup.
     */
    private void applyBackgroundFillTo(StyleContainer container, StyleValue newBackgroundFill, StyledWidget newBackgroundFillRef) {
        if (container.getPijamaStyle() != null) {
            BackgroundStyle style = container.getPijamaStyle().getEvenBackground();
            if (style != null) {
                StyleValue oldBackgroundFill = style.getFill();
                StyledWidget oldBackgroundFillRef = (StyledWidget) style.getValueProperty().getLibraryWidget();
                backgroundFillBackup.put(container, new Pair(oldBackgroundFill, oldBackgroundFillRef));
                if (oldBackgroundFillRef != null) {
                    oldBackgroundFillRef.removeStyle((ModelElement) container.getSource(), style.getValueProperty());
                }
                if (newBackgroundFillRef != null) {
                    newBackgroundFillRef.addStyle((ModelElement) container.getSource(), style.getValueProperty());
                }
                if (newBackgroundFill instanceof EVCColor) {
                    style.setFillType(1);
                    style.setColor((EVCColor) newBackgroundFill);
                }

                if (container.isEventBased()) {
                    addUndoEntry(new Binding(container.getRoot(), "modifyAction", container.getSource(), container.getSource()));
                } else {
                    // Non-event-based containers must have a DataListComponent root here. The
                    // notification goes to that group's parent element rather than to the root.
                    addUndoEntry(new Binding(((DataListComponent) container.getRoot()).getActionType(), "lookNFeelChanged"));
                }
            }
        }
    }

    /**
     * Undo counterpart for the even background. On the non-event path it casts the root to
     * DataListComponent, as apply does.
     */
    private void restoreBackgroundFill(StyleContainer container, Pair<StyleValue, StyledWidget> backgroundFill) {
        if (container.getPijamaStyle() != null) {
            BackgroundStyle style = container.getPijamaStyle().getEvenBackground();
            if (style != null) {
                StyledWidget newBackgroundFillRef = (StyledWidget) style.getValueProperty().getLibraryWidget();
                StyledWidget oldBackgroundFillRef = backgroundFill.getSecond();

                if (newBackgroundFillRef != null) {
                    newBackgroundFillRef.removeStyle((ModelElement) container.getSource(), style.getValueProperty());
                }
                if (oldBackgroundFillRef != null) {
                    oldBackgroundFillRef.addStyle((ModelElement) container.getSource(), style.getValueProperty());
                }
                if (backgroundFill.getFirst() instanceof EVCColor) {
                    style.setFillType(1);
                    style.setColor((EVCColor) backgroundFill.getFirst());
                }

                if (container.isEventBased()) {
                    addRedoEntry(new Binding(container.getRoot(), "modifyAction", container.getSource(), container.getSource()));
                } else {
                    addRedoEntry(new Binding(((DataListComponent) container.getRoot()).getActionType(), "lookNFeelChanged"));
                }
                addRedoEntry(new Binding(container.getRoot(), "_refresh_properties_palette"));
            }
        }
    }

    /**
     * Odd-row counterpart of applyBackgroundFillTo. It backs up into backgroundImageBackup and
     * also queues a palette refresh.
     */
    private void applyBackgroundImageTo(StyleContainer container, StyleValue newBackgroundImage, StyledWidget newBackgroundImageRef) {
        if (container.getPijamaStyle() != null) {
            BackgroundStyle style = container.getPijamaStyle().getOddBackground();
            if (style != null) {
                StyleValue oldBackgroundImage = style.getFill();
                StyledWidget oldBackgroundImageRef = (StyledWidget) style.getValueProperty().getLibraryWidget();
                backgroundImageBackup.put(container, new Pair(oldBackgroundImage, oldBackgroundImageRef));
                if (oldBackgroundImageRef != null) {
                    oldBackgroundImageRef.removeStyle((ModelElement) container.getSource(), style.getValueProperty());
                }
                if (newBackgroundImageRef != null) {
                    newBackgroundImageRef.addStyle((ModelElement) container.getSource(), style.getValueProperty());
                }
                if (newBackgroundImage instanceof EVCColor) {
                    style.setFillType(1);
                    style.setColor((EVCColor) newBackgroundImage);
                }

                if (container.isEventBased()) {
                    addUndoEntry(new Binding(container.getRoot(), "modifyAction", container.getSource(), container.getSource()));
                } else {
                    // Same DataListComponent cast as the even-row path: the notification binds to
                    // the action type rather than to the root.
                    addUndoEntry(new Binding(((DataListComponent) container.getRoot()).getActionType(), "lookNFeelChanged"));
                }
                addUndoEntry(new Binding(container.getRoot(), "_refresh_properties_palette"));
            }
        }
    }

    private void restoreBackgroundImage(StyleContainer container, Pair<StyleValue, StyledWidget> backgroundImage) {
        if (container.getPijamaStyle() != null) {
            BackgroundStyle style = container.getPijamaStyle().getOddBackground();
            if (style != null) {
                StyledWidget newBackgroundImageRef = (StyledWidget) style.getValueProperty().getLibraryWidget();
                StyledWidget oldBackgroundImageRef = backgroundImage.getSecond();

                if (newBackgroundImageRef != null) {
                    newBackgroundImageRef.removeStyle((ModelElement) container.getSource(), style.getValueProperty());
                }
                if (oldBackgroundImageRef != null) {
                    oldBackgroundImageRef.addStyle((ModelElement) container.getSource(), style.getValueProperty());
                }
                if (backgroundImage.getFirst() instanceof EVCColor) {
                    style.setFillType(1);
                    style.setColor((EVCColor) backgroundImage.getFirst());
                }

                if (container.isEventBased()) {
                    addRedoEntry(new Binding(container.getRoot(), "modifyAction", container.getSource(), container.getSource()));
                } else {
                    addRedoEntry(new Binding(((DataListComponent) container.getRoot()).getActionType(), "lookNFeelChanged"));
                }
                addRedoEntry(new Binding(container.getRoot(), "_refresh_properties_palette"));
            }
        }
    }

    /**
     * Top border: only an existing, enabled border style is touched. The backup pair takes the top
     * color value and the widget of the general color property; the relink and the write both go
     * through getColor().
     */
    private void applyBorderColorTo(StyleContainer container, StyleValue newBorderTopColor, StyledWidget newBorderTopColorRef) {
        BorderStyle style = container.getBorderStyle();
        // Disabled borders are skipped both here and on restore, so a border disabled between
        // apply and undo keeps the replaced color.
        if (style != null && style.isEnabled()) {
            EVCColor oldBorderTopColor = style.getTopColor();
            StyledWidget oldBorderTopColorRef = (StyledWidget) style.getColor().getLibraryWidget();
            borderColorBackup.put(container, new Pair(oldBorderTopColor, oldBorderTopColorRef));
            if (oldBorderTopColorRef != null) {
                oldBorderTopColorRef.removeStyle((ModelElement) container.getSource(), style.getColor());
            }
            if (newBorderTopColorRef != null) {
                newBorderTopColorRef.addStyle((ModelElement) container.getSource(), style.getColor());
            }
            // newColor is cast to EVCColor, so this path expects a plain color.
            style.getColor().setValue((EVCColor) newBorderTopColor);

            if (container.isEventBased()) {
                addUndoEntry(new Binding(container.getRoot(), "modifyAction", container.getSource(), container.getSource()));
            } else {
                addUndoEntry(new Binding(container.getRoot(), style.getPropertyName2(), null, style));
            }
        }
    }

    /**
     * Swaps the widget link back, then writes the saved top-color value through getColor(). A
     * missing or disabled border is skipped, as on apply.
     */
    private void restoreBorderColor(StyleContainer container, Pair<StyleValue, StyledWidget> borderColor) {
        BorderStyle style = container.getBorderStyle();
        if (style != null && style.isEnabled()) {
            StyledWidget newBorderTopColorRef = (StyledWidget) style.getColor().getLibraryWidget();
            StyledWidget oldBorderTopColorRef = borderColor.getSecond();

            if (newBorderTopColorRef != null) {
                newBorderTopColorRef.removeStyle((ModelElement) container.getSource(), style.getColor());
            }
            if (oldBorderTopColorRef != null) {
                oldBorderTopColorRef.addStyle((ModelElement) container.getSource(), style.getColor());
            }
            style.getColor().setValue((EVCColor) borderColor.getFirst());

            if (container.isEventBased()) {
                addRedoEntry(new Binding(container.getRoot(), "modifyAction", container.getSource(), container.getSource()));
            } else {
                addRedoEntry(new Binding(container.getRoot(), style.getPropertyName2(), null, style));
            }
            addRedoEntry(new Binding(container.getRoot(), "_refresh_properties_palette"));
        }
    }

    /**
     * Left border: backs up, relinks and writes the left color property, which borderStyleBackup
     * then holds.
     */
    private void applyBorderStyleTo(StyleContainer container, StyleValue newBorderRightColor, StyledWidget newBorderRightColorRef) {
        BorderStyle style = container.getBorderStyle();
        if (style != null && style.isEnabled()) {
            EVCColor oldBorderRightColor = style.getLeftColor();
            StyledWidget oldBorderRightColorRef = (StyledWidget) style.getLeftColorProperty().getLibraryWidget();
            borderStyleBackup.put(container, new Pair(oldBorderRightColor, oldBorderRightColorRef));
            if (oldBorderRightColorRef != null) {
                oldBorderRightColorRef.removeStyle((ModelElement) container.getSource(), style.getLeftColorProperty());
            }
            if (newBorderRightColorRef != null) {
                newBorderRightColorRef.addStyle((ModelElement) container.getSource(), style.getLeftColorProperty());
            }

            style.getLeftColorProperty().setValue((EVCColor) newBorderRightColor);

            if (container.isEventBased()) {
                addUndoEntry(new Binding(container.getRoot(), "modifyAction", container.getSource(), container.getSource()));
            } else {
                addUndoEntry(new Binding(container.getRoot(), style.getPropertyName2(), null, style));
            }
        }
    }

    /**
     * Undo for the left border color, reading the pair stored by applyBorderStyleTo.
     */
    private void restoreBorderStyle(StyleContainer container, Pair<StyleValue, StyledWidget> borderStyle) {
        BorderStyle style = container.getBorderStyle();
        if (style != null && style.isEnabled()) {
            StyledWidget newBorderRightColorRef = (StyledWidget) style.getLeftColorProperty().getLibraryWidget();
            StyledWidget oldBorderRightColorRef = borderStyle.getSecond();

            if (newBorderRightColorRef != null) {
                newBorderRightColorRef.removeStyle((ModelElement) container.getSource(), style.getLeftColorProperty());
            }
            if (oldBorderRightColorRef != null) {
                oldBorderRightColorRef.addStyle((ModelElement) container.getSource(), style.getLeftColorProperty());
            }

            style.getLeftColorProperty().setValue((EVCColor) borderStyle.getFirst());

            if (container.isEventBased()) {
                addRedoEntry(new Binding(container.getRoot(), "modifyAction", container.getSource(), container.getSource()));
            } else {
                addRedoEntry(new Binding(container.getRoot(), style.getPropertyName2(), null, style));
            }
            addRedoEntry(new Binding(container.getRoot(), "_refresh_properties_palette"));
        }
    }

    /**
     * Bottom border: the same steps on the bottom color property, backed up in borderWidthBackup.
     */
    private void applyBorderWidthTo(StyleContainer container, StyleValue newBorderBottomColor, StyledWidget newBorderBottomColorRef) {
        BorderStyle style = container.getBorderStyle();
        if (style != null && style.isEnabled()) {
            EVCColor oldBorderBottomColor = style.getBottomColor();
            StyledWidget oldBorderBottomColorRef = (StyledWidget) style.getBottomColorProperty().getLibraryWidget();
            borderWidthBackup.put(container, new Pair(oldBorderBottomColor, oldBorderBottomColorRef));
            if (oldBorderBottomColorRef != null) {
                oldBorderBottomColorRef.removeStyle((ModelElement) container.getSource(), style.getBottomColorProperty());
            }
            if (newBorderBottomColorRef != null) {
                newBorderBottomColorRef.addStyle((ModelElement) container.getSource(), style.getBottomColorProperty());
            }

            style.getBottomColorProperty().setValue((EVCColor) newBorderBottomColor);

            if (container.isEventBased()) {
                addUndoEntry(new Binding(container.getRoot(), "modifyAction", container.getSource(), container.getSource()));
            } else {
                addUndoEntry(new Binding(container.getRoot(), style.getPropertyName2(), null, style));
            }
        }
    }

    /**
     * Undo for the bottom border color, reading the pair stored by applyBorderWidthTo.
     */
    private void restoreBorderWidth(StyleContainer container, Pair<StyleValue, StyledWidget> borderWidth) {
        BorderStyle style = container.getBorderStyle();
        if (style != null && style.isEnabled()) {
            StyledWidget newBorderBottomColorRef = (StyledWidget) style.getBottomColorProperty().getLibraryWidget();
            StyledWidget oldBorderBottomColorRef = borderWidth.getSecond();

            if (newBorderBottomColorRef != null) {
                newBorderBottomColorRef.removeStyle((ModelElement) container.getSource(), style.getBottomColorProperty());
            }
            if (oldBorderBottomColorRef != null) {
                oldBorderBottomColorRef.addStyle((ModelElement) container.getSource(), style.getBottomColorProperty());
            }

            style.getBottomColorProperty().setValue((EVCColor) borderWidth.getFirst());

            if (container.isEventBased()) {
                addRedoEntry(new Binding(container.getRoot(), "modifyAction", container.getSource(), container.getSource()));
            } else {
                addRedoEntry(new Binding(container.getRoot(), style.getPropertyName2(), null, style));
            }
            addRedoEntry(new Binding(container.getRoot(), "_refresh_properties_palette"));
        }
    }

    /**
     * Right border: the same steps on the right color property, backed up in borderRadiusBackup.
     */
    private void applyBorderRadiusTo(StyleContainer container, StyleValue newBorderLeftColor, StyledWidget newBorderLeftColorRef) {
        BorderStyle style = container.getBorderStyle();
        if (style != null && style.isEnabled()) {
            EVCColor oldBorderLeftColor = style.getRightColor();
            StyledWidget oldBorderLeftColorRef = (StyledWidget) style.getRightColorProperty().getLibraryWidget();
            borderRadiusBackup.put(container, new Pair(oldBorderLeftColor, oldBorderLeftColorRef));
            if (oldBorderLeftColorRef != null) {
                oldBorderLeftColorRef.removeStyle((ModelElement) container.getSource(), style.getRightColorProperty());
            }
            if (newBorderLeftColorRef != null) {
                newBorderLeftColorRef.addStyle((ModelElement) container.getSource(), style.getRightColorProperty());
            }

            style.getRightColorProperty().setValue((EVCColor) newBorderLeftColor);

            if (container.isEventBased()) {
                addUndoEntry(new Binding(container.getRoot(), "modifyAction", container.getSource(), container.getSource()));
            } else {
                addUndoEntry(new Binding(container.getRoot(), style.getPropertyName2(), null, style));
            }
        }
    }

    /**
     * Undo for the right border color, reading the pair stored by applyBorderRadiusTo.
     */
    private void restoreBorderRadius(StyleContainer container, Pair<StyleValue, StyledWidget> borderRadius) {
        BorderStyle style = container.getBorderStyle();
        if (style != null && style.isEnabled()) {
            StyledWidget newBorderLeftColorRef = (StyledWidget) style.getRightColorProperty().getLibraryWidget();
            StyledWidget oldBorderLeftColorRef = borderRadius.getSecond();

            if (newBorderLeftColorRef != null) {
                newBorderLeftColorRef.removeStyle((ModelElement) container.getSource(), style.getRightColorProperty());
            }
            if (oldBorderLeftColorRef != null) {
                oldBorderLeftColorRef.addStyle((ModelElement) container.getSource(), style.getRightColorProperty());
            }

            style.getRightColorProperty().setValue((EVCColor) borderRadius.getFirst());

            if (container.isEventBased()) {
                addRedoEntry(new Binding(container.getRoot(), "modifyAction", container.getSource(), container.getSource()));
            } else {
                addRedoEntry(new Binding(container.getRoot(), style.getPropertyName2(), null, style));
            }
            addRedoEntry(new Binding(container.getRoot(), "_refresh_properties_palette"));
        }
    }

    /**
     * Backs up the SVG color and its widget, relinks the color property, then sets hasColor to
     * true before writing the new color, whatever the flag was before.
     */
    private void applySvgBackgroundTo(StyleContainer container, StyleValue newSvgBackground, StyledWidget newSvgBackgroundRef) {
        SVGBackgroundStyle style = container.getSvgBackgroundStyle();
        if (style != null) {
            EVCColor oldSvgBackground = style.getColor();
            StyledWidget oldSvgBackgroundRef = (StyledWidget) style.getColorProperty().getLibraryWidget();
            svgBackgroundBackup.put(container, new Pair(oldSvgBackground, oldSvgBackgroundRef));
            if (oldSvgBackgroundRef != null) {
                oldSvgBackgroundRef.removeStyle((ModelElement) container.getSource(), style.getColorProperty());
            }
            if (newSvgBackgroundRef != null) {
                newSvgBackgroundRef.addStyle((ModelElement) container.getSource(), style.getColorProperty());
            }

            style.setHasColor(true);
            style.setColor((EVCColor) newSvgBackground);

            if (container.isEventBased()) {
                addUndoEntry(new Binding(container.getRoot(), "modifyAction", container.getSource(), container.getSource()));
            } else {
                addUndoEntry(new Binding(container.getRoot(), style.getPropertyName2(), null, style));
            }
        }
    }

    private void restoreSvgBackground(StyleContainer container, Pair<StyleValue, StyledWidget> svgBackground) {
        SVGBackgroundStyle style = container.getSvgBackgroundStyle();
        if (style != null) {
            StyledWidget newSvgBackgroundRef = (StyledWidget) style.getColorProperty().getLibraryWidget();
            StyledWidget oldSvgBackgroundRef = svgBackground.getSecond();

            if (newSvgBackgroundRef != null) {
                newSvgBackgroundRef.removeStyle((ModelElement) container.getSource(), style.getColorProperty());
            }
            if (oldSvgBackgroundRef != null) {
                oldSvgBackgroundRef.addStyle((ModelElement) container.getSource(), style.getColorProperty());
            }

            style.setHasColor(true);
            style.setColor((EVCColor) svgBackground.getFirst());

            if (container.isEventBased()) {
                addRedoEntry(new Binding(container.getRoot(), "modifyAction", container.getSource(), container.getSource()));
            } else {
                addRedoEntry(new Binding(container.getRoot(), style.getPropertyName2(), null, style));
            }
            addRedoEntry(new Binding(container.getRoot(), "_refresh_properties_palette"));
        }
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public List<ModelElement> getModelsToProcess() {
        // The roots recorded by doExecute; the list is empty until it runs.
        return changedElements;
    }

    @Override
    public List<? extends Object> getChangeTargets() {
        // Change targets are the selected roots, read from the settings through getSourceModels.
        return getSourceModels();
    }

    public void setCanvas(AbstractCanvas aCanvas) {
        this.canvas = aCanvas;
    }

    @Override
    public List<Operation> collectPostProcessors(OperationExecutionType type) {
        // Starts from the base class's post-processors and adds a thumbnail update only when
        // setCanvas has supplied a canvas.
        final List<Operation> ppList = super.collectPostProcessors(type);

        if (canvas != null) {
            ppList.add(new UpdateThumbnailPostprocess(canvas));
        }

        return ppList;
    }
}
