/*
 * Copies a source element's styles onto the target element like a format painter, and can undo the
 * copy. doExecute reads the source from the "originalItem" setting and snapshots the target's
 * styles, size and text ranges before it calls doRedo. doRedo applies only the properties that
 * differ from the source, resizes the target when border or grid spacing changes, and records each
 * changed property list by style type in changedStyles. doUndo writes those same properties back
 * from the snapshot, so it depends on doExecute having run first. getEntries turns the recorded
 * properties into palette entries.
 */
package com.synezo.evc.operations.gui;

import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.ArrowLine;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.RotationStyle;
import com.synezo.evc.model.lookAndFeel.SpacingStyle;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.EntryProvider;
import com.synezo.siteXmlDef.model.LocalizedProperty;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.IMetrizable;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.metrics.MetricTypes;
import com.synezo.utils.fonts.JIMFontHelper;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Operation updating a style of a element, including the constraints of this style.
 */
public class CopyStyleBrushOperation extends StyleLayoutOperation implements IMetrizable, EntryProvider {
    List<CssStyle> styleNames;
    /**
     * Copies of the target's styles, taken in doExecute before anything is changed; doUndo reads
     * the old values from here.
     */
    List<CssStyle> sourceStyles;
    /**
     * Styles of the brush source, read from the "originalItem" setting; after the ArrowLine branch
     * in doExecute its border entries are defaulted copies.
     */
    List<CssStyle> originalStyles;
    /**
     * Copies of the target's text ranges, filled only when the target is a RichTextModel.
     */
    List<TextRange> textStates;
    /**
     * target dimension before apply the style;
     */
    private Size originalDimension;

    /**
     * this HashMap contains all rules with which the styles have been changed of an action
     */
    private HashMap<CssStyle.CssStyleType, List<StyleProperty>> changedStyles;

    /**
     * Build a style operation.
     *
     * @param target The target element.
     */
    public CopyStyleBrushOperation(ModelElement target) {
        super(target);
    }

    /**
     * The snapshots must be taken before the call to doRedo, because doRedo changes the target's
     * styles and size in place.
     */
    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // A new map on each execute, so entries from an earlier execute never reach undo or
        // getEntries.
        this.changedStyles = new HashMap<CssStyle.CssStyleType, List<StyleProperty>>();
        // The setting must hold a CanvasComponentModel, or the cast on the next line fails.
        ModelElement originalItem = this.getSettings().getTyped(ModelElement.class, "originalItem");
        this.originalStyles = ((CanvasComponentModel) originalItem).getStyles();
        sourceStyles = new ArrayList<CssStyle>();
        // The target's size is captured before any redo resize; undo restores it whenever the
        // border was changed.
        originalDimension = this.getTarget().getStyle().getDimension().getSize();
        // save the text ranges of the target
        if (target instanceof RichTextModel) {
            this.textStates = new ArrayList<TextRange>();
            for (TextRange t : ((RichTextModel) target).getRanges()) {
                // The copies are kept so that undo can clear the target's ranges and re-add them.
                textStates.add(t.copyWithOwner((RichTextModel) target));
            }
        }
        // copying from a group element to another kind of element resets the copied borders
        if (originalItem instanceof ArrowLine && !(target instanceof ArrowLine)) {
            // Only border styles are replaced, and applyDefaults runs on the copy, not on the
            // source's own style; all other styles are passed on as the same objects.
            List<CssStyle> copiedStyles = new ArrayList<CssStyle>();
            for (CssStyle cssStyle : originalStyles) {
                if (cssStyle instanceof BorderStyle) {
                    CssStyle borderCopy = cssStyle.copy();
                    ((BorderStyle) borderCopy).applyDefaults();
                    copiedStyles.add(borderCopy);
                } else {
                    copiedStyles.add(cssStyle);
                }
            }
            this.originalStyles = copiedStyles;
        }

        // These copies give the values that undo writes back; the same styles are later changed in
        // place by applyFrom.
        for (CssStyle borrar : this.getTarget().getStyles()) {
            this.sourceStyles.add(borrar.copy());
        }

        return this.doRedo();
    }


    /**
     * Reverts only the style types recorded by the last doRedo and, for each, only the properties
     * listed under that type. Types that were skipped or unchanged are left alone.
     */
    @Override
    public TaskStatus doUndo() throws ExecutionException {
        // The saved copies replace whatever ranges redo left on the target.
        if (target instanceof RichTextModel) {
            ((RichTextModel) target).clearRanges();
            for (int i = 0; i < textStates.size(); i++) {
                ((RichTextModel) target).addRange(textStates.get(i));
            }
        }

        for (CssStyle.CssStyleType styleType : changedStyles.keySet()) {
            // Can be null if the target has no style of this type; the loop below then calls
            // methods on it.
            CssStyle actualStyle = this.getTarget().getStyle().getStyleByType(styleType);
            // A TabbedBox keeps rotation in its container style set, the same place redo
            // wrote it.
            if (this.getTarget() instanceof TabbedBox && styleType.equals(CssStyle.CssStyleType.ROTATION)) {
                actualStyle = ((TabbedBox) this.getTarget()).getOwnStyle2().getStyleByType(styleType);
            }
            // Linear search of the snapshot for the first style of the same type; the break below
            // stops after one match.
            for (CssStyle style : sourceStyles) {
                if (actualStyle.getStyleType().equals(style.getStyleType())) {
                    if (actualStyle.getStyleType().equals(CssStyle.CssStyleType.BORDER)) {
                        // The whole pre-execute size is restored, not just the border delta,
                        // because redo resized the target from that size.
                        this.getTarget().getStyle().getDimension().setSize(originalDimension);
                        if (this.getTarget() instanceof AbstractDataView) {
                            ((AbstractDataView) this.getTarget()).refreshChildren();
                        }
                    }
                    if (actualStyle.getStyleType().equals(CssStyle.CssStyleType.SPACING)
                            && this.getTarget() instanceof DataGridComponent) {

                        // Arguments are reversed compared to redo (snapshot as new, current as
                        // old), undoing the growth. Example: 3 columns with spacing going back
                        // from 8 to 5 give -9.
                        // When the border also changed, the saved dimension already covers both.
                        Size childSizes = changedStyles.containsKey(CssStyle.CssStyleType.BORDER)
                                ? originalDimension
                                : computeSpacingSize(
                                (SpacingStyle) style,
                                this.getTarget().getStyle().getSpacingStyle());

                        this.getTarget().getStyle().getDimension().setSize(childSizes);
                        ((AbstractDataView) this.getTarget()).refreshChildren();
                        this.addRedoEntry(new Binding(this.getTarget(), "_children"));
                    }
                    // Only the recorded properties are written back, so properties the brush left
                    // alone keep any values they have now.
                    actualStyle.applyFrom(style, changedStyles.get(styleType));
                    break;
                }
            }
        }

        // The same refresh notifications are queued as redo entries that redo queues as undo
        // entries.
        addRedoEntry(new Binding(this.getTarget(), "_refresh_properties_palette"));
        addRedoEntry(new Binding(this.getTarget(), "_refresh_properties"));

        if (target instanceof RichTextModel) {
            addRedoEntry(new Binding(this.getTarget(), "refresh_text"));
        }

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        // Each pass records its changes anew, so undo reverts only what this pass changed.
        changedStyles.clear();
        for (CssStyle style : originalStyles) {
            // Position and size are never copied, so the target stays where it is and keeps its
            // own size.
            if (style.getStyleType().equals(CssStyle.CssStyleType.POSITION)
                    || style.getStyleType().equals(CssStyle.CssStyleType.DIMENSION)) {
                continue;
            }
            // Palette guides keep their own rotation, layout and spacing.
            if ((style.getStyleType().equals(CssStyle.CssStyleType.ROTATION)
                    || style.getStyleType().equals(CssStyle.CssStyleType.LAYOUT)
                    || style.getStyleType().equals(CssStyle.CssStyleType.SPACING))
                    && this.getTarget() instanceof ModelElement) {
                boolean paletteGuide = ((ModelElement) this.getTarget()).isPaletteGuide();
                if (paletteGuide) {
                    continue;
                }
            }
            // Get current style
            CssStyle actualStyle = this.getTarget().getStyle().getStyleByType(style.getStyleType());
            // A TabbedBox reads and writes its rotation in its getOwnStyle2 set, the same place
            // undo looks.
            if (this.getTarget() instanceof TabbedBox && style instanceof RotationStyle) {
                actualStyle = ((TabbedBox) this.getTarget()).getOwnStyle2().getStyleByType(style.getStyleType());
            }
            // Null when the target has no style of this type; the source style is then skipped and
            // nothing is recorded for it.
            if (actualStyle != null) {
                // Compute the attributes that differ between both styles.
                List<StyleProperty> modifiedAttributes = new ArrayList<StyleProperty>();
                // These are the properties whose values differ between the target and the source;
                // only these are applied and recorded.
                modifiedAttributes.addAll(actualStyle.getChangedProperties(style));
                // Collect the style types of the changed attributes.
                HashSet<CssStyle.CssStyleType> changedStyles = new HashSet<CssStyle.CssStyleType>();
                // This local set hides the changedStyles field and holds only the types of the
                // changed properties.
                for (StyleProperty changed : modifiedAttributes) {
                    changedStyles.add(changed.getType());
                }
                // If the border changed then compute the new size.
                if (changedStyles.contains(CssStyle.CssStyleType.BORDER)) {
                    // The cast expects border-type properties to come only from comparing a
                    // BorderStyle. The size is computed before applyFrom runs, while the target's
                    // border still holds its old value.
                    BorderStyle cStyle = (BorderStyle) style;
                    Size childSizes = computeBorderSize(
                            cStyle,
                            this.getTarget().getStyle().getBorder());
                    // Adjust the size of the element.
                    this.getTarget().getStyle().getDimension().setSize(childSizes);
                    // update childrens when a border change
                    if (this.getTarget() instanceof AbstractDataView) {
                        ((AbstractDataView) this.getTarget()).refreshChildren();
                    }
                }
                // If the spacing changed compute the new size.
                if (changedStyles.contains(CssStyle.CssStyleType.SPACING)
                        && this.getTarget() instanceof DataGridComponent) {
                    // Same order as for the border: the current spacing is still the old one when
                    // the size delta is computed.
                    SpacingStyle cStyle = (SpacingStyle) style;
                    Size childSizes = computeSpacingSize(
                            cStyle,
                            this.getTarget().getStyle().getSpacingStyle());
                    this.getTarget().getStyle().getDimension().setSize(childSizes);
                    ((AbstractDataView) this.getTarget()).refreshChildren();
                    // Undo uses this entry to refresh the grid's children.
                    this.addUndoEntry(new Binding(this.getTarget(), "_children"));
                }
                // Notify a switch to free layout.
                if (changedStyles.contains(CssStyle.CssStyleType.LAYOUT)
                        && style instanceof LayoutStyle
                        && actualStyle instanceof LayoutStyle
                        && ((LayoutStyle) style).getLayoutType().equals(LayoutStyle.LayoutType.FREE)) {
                    // This runs before applyFrom, so actualStyle still holds the old layout type;
                    // the notice is sent only when the layout actually switches into FREE, not
                    // when it was already FREE.
                    if (!((LayoutStyle) actualStyle).getLayoutType().equals(LayoutStyle.LayoutType.FREE)) {
                        this.addUndoEntry(new com.synezo.evc.operations.Binding(this.getTarget(), "layout free"));
                    }
                }
                // Check whether the font is installed.
                if (changedStyles.contains(CssStyle.CssStyleType.FONT)) {
                    // Whether the source font's family is installed on this machine decides
                    // whether the family and face-style properties are dropped below.
                    boolean uninstallFont = !JIMFontHelper.getInstance().isInstalled((((FontStyle) style).getFontFace().getFamily()));
                    // if the family is installed, remove the rest
                    if (!uninstallFont) {
                        modifiedAttributes.remove(StyleProperty.P_FONT_FAMILY_ALL);
                        modifiedAttributes.remove(StyleProperty.P_FONT_FAMILY);
                        modifiedAttributes.remove(StyleProperty.P_FONT_STYLE);
                    }
                }
                // An empty list is neither applied nor recorded, so undo and getEntries skip that
                // type.
                if (modifiedAttributes.size() > 0) {
                    actualStyle.applyFrom(style, modifiedAttributes);
                    this.changedStyles.put(style.getStyleType(), modifiedAttributes);
                }
            }
        }
        this.addUndoEntry(new com.synezo.evc.operations.Binding(this.getTarget(), "_refresh_properties_palette"));
        this.addUndoEntry(new com.synezo.evc.operations.Binding(this.getTarget(), "_refresh_properties"));
        // Redo resets the target's ranges; undo puts back the copies saved in doExecute.
        if (target instanceof RichTextModel) {
            ((RichTextModel) target).resetRanges();
            this.addUndoEntry(new Binding(this.getTarget(), "refresh_text"));
        }
        return TaskStatus.OK;
    }


    @Override
    public MetricTypes getMetricType() {
        return MetricTypes.JP_OP;
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.COPY_STYLE_BRUSH;
    }

    /**
     * Call this only after doExecute, because it reads changedStyles. It returns an empty list
     * unless the first model to process is a palette guide. Property lists are read from a
     * HashMap, so the order of types is not fixed.
     */
    @Override
    public List<LocalizedProperty> getEntries() {
        List<LocalizedProperty> entries = new ArrayList<>();
        // The first model to process must be a CanvasComponentModel, or this cast fails.
        CanvasComponentModel modelElement = (CanvasComponentModel) this.getModelsToProcess().get(0);
        if (modelElement.isPaletteGuide()) {
            for (List<StyleProperty> graphicalProperties : changedStyles.values()) {
                for (LocalizedProperty t : graphicalProperties) {
                    // fontFamily -> specific FontFamily
                    // fontStyle -> specific FontStyle
                    // fontSize -> line-height + font-size
                    if (t.equals(StyleProperty.P_FONT_FAMILY)
                            || t.equals(StyleProperty.P_FONT_STYLE)) {
                        // Family and face style both map to one combined entry, so the list holds
                        // it twice when both changed.
                        entries.add(StyleProperty.P_FONT_FAMILY_ALL);
                    } else if (t.equals(StyleProperty.P_FONT_SIZE)) {
                        // A size change also reports line height, for example P_FONT_SIZE gives
                        // P_TEXT_LINE_HEIGHT followed by P_FONT_SIZE.
                        entries.add(StyleProperty.P_TEXT_LINE_HEIGHT);
                        entries.add(t);
                    } else if (t.equals(StyleProperty.P_BORDER_TOP_COLOR)
                            && modelElement.getStyle().getBorder().isUniform()) {
                        entries.add(StyleProperty.P_BORDER_ALL_COLOR);
                    } else if (t.equals(StyleProperty.P_BORDER_TOP_STYLE)
                            && modelElement.getStyle().getBorder().isUniform()) {
                        entries.add(StyleProperty.P_BORDER_ALL_STYLE);
                    } else if (t.equals(StyleProperty.P_BORDER_TOP_WIDTH)
                            && modelElement.getStyle().getBorder().isUniform()) {
                        entries.add(StyleProperty.P_BORDER_ALL_WIDTH);
                    } else if (t.equals(StyleProperty.P_BORDER_TOP_DISABLE)
                            && modelElement.getStyle().getBorder().isUniform()) {
                        entries.add(StyleProperty.P_BORDER_ALL_DISABLE);
                    } else if (t.equals(StyleProperty.P_BORDER_TOPLEFT_RADIUS)
                            && modelElement.getStyle().getBorder().hasUniformRadius()) {
                        // Radius uses its own uniformity test, so a border can report per-side
                        // colours but a combined radius.
                        entries.add(StyleProperty.P_BORDER_ALL_RADIUS);
                    } else if (t.equals(StyleProperty.P_MARGIN_TOP)
                            && modelElement.getStyle().getMarginStyle().isUniform()) {
                        // Margin and padding are folded the same way, judged by the target's
                        // margin and padding styles.
                        entries.add(StyleProperty.P_MARGIN_ALL);
                    } else if (t.equals(StyleProperty.P_PADDING_TOP_PADDING)
                            && modelElement.getStyle().getPaddingStyle().isUniform()) {
                        entries.add(StyleProperty.P_PADDING_ALL);
                    } else {
                        entries.add(t);
                    }
                }

            }
            return entries;
        } else {
            return entries;
        }
    }
}
