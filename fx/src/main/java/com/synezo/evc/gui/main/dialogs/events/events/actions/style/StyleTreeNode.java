/*
 * Holds a labelled tree of values and builds, from a widget's CSS styles, the tree of style
 * properties offered for editing. buildTree first passes the styles through collectStyles, which
 * keeps at most one style per indexed class, in the fixed order of styleIndices. For each style
 * type it then adds a group node with a null value, or a single leaf, and leaves that carry
 * StyleProperty values. Leaves labelled "separator" carry no value. Labels come from Messages;
 * nodes are linked only through addChild, so child order is insertion order.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.style;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.EffectStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.MarginStyle;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.PijamaStyle;
import com.synezo.evc.model.lookAndFeel.SVGBackgroundStyle;
import com.synezo.evc.model.lookAndFeel.SpacingStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.prototyper.api.ui.StyleProperty;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * A node in the tree of style properties. Defines its children and its parent.
 * Parent will be null for the root node of the Tree.
 *
 * @param <T> The type of the value stored in this node, {@link StyleProperty} for this Tree,
 *            declared in order to reuse this data structure.
 */
public class StyleTreeNode<T> {

    /** Maps the style type in CssStyle to a priority index to be used for sorting. */
    public static final Map<Class<? extends CssStyle>, Integer> styleIndices = Map.of(
            FontStyle.class, 0,
            BackgroundStyle.class, 1,
            PijamaStyle.class, 2,
            SVGBackgroundStyle.class, 3,
            TransparencyStyle.class, 4,
            BorderStyle.class, 5,
            PaddingStyle.class, 6,
            MarginStyle.class, 7,
            SpacingStyle.class, 8,
            EffectStyle.class, 9
    );

    /** Node name. */
    String label;
    /** Node value. */
    T value;
    /** Parent node. */
    StyleTreeNode<T> parent;
    /** List of children. */
    List<StyleTreeNode<T>> children;

    /**
     * Constructor.
     *
     * @param label result of the rendered value when traversing the tree
     * @param value data to be stored in this node
     */
    public StyleTreeNode(final String label, final T value) {
        // parent stays null here; only addChild sets it, so a node built directly is a root.
        this.label = label;
        this.value = value;
        // Each node starts with its own empty, ordered child list, so getChildren never returns
        // null.
        children = new LinkedList<>();
    }

    /**
     * Add a new child to the node.
     *
     * @param label string to display
     * @param value value to be used by the item
     * @return the generated node
     */
    public StyleTreeNode<T> addChild(final String label, final T value) {
        final StyleTreeNode<T> child = new StyleTreeNode<>(label, value);
        // The child is linked back to this node before it is appended. The new node goes last, so
        // children keep the order in which they were added.
        child.parent = this;
        children.add(child);
        return child;
    }

    /** Get the node name. */
    public String getLabel() {
        return label;
    }

    /** Get the node value. */
    public T getValue() {
        return value;
    }

    /** Get all children nodes. */
    public List<StyleTreeNode<T>> getChildren() {
        // Returns the node's own list, not a copy, so changes a caller makes to it change this
        // node.
        return children;
    }

    /**
     * Builds a Tree of style properties to be used for a TreeComboBox.
     * Leaf nodes hold specific StyleProperty values; "separator" leaves hold none.
     * Label for each node is intended to be displayed on the UI and will be translated based on locale.
     *
     * @param styles a list of styles, with 0 to N elements
     * @return a tree with the properties of each supported type of style in the list of styles
     */
    public static StyleTreeNode<StyleProperty> buildTree(final List<CssStyle> styles) {
        // The root has neither label nor value. With an empty style list, or with styles of no
        // indexed class, the root comes back without children.
        final StyleTreeNode<StyleProperty> tree = new StyleTreeNode<>(null, null);

        // Iterates over at most one style per indexed class, in styleIndices order whatever the
        // input order. For example, [EffectStyle, BorderStyle, FontStyle] yields the text group,
        // then the border group, then the effect leaf.
        for (CssStyle style : collectStyles(styles)) {

            // Branches on the style's type value rather than its class, and the casts below rely
            // on each type coming with its matching class. A type with no case adds nothing.
            switch (style.getStyleType()) {
                case BACKGROUND:
                    StyleTreeNode<StyleProperty> background = tree.addChild(Messages.getMessage("StyleTree.background"), null);
                    // Colour and image entries are added independently, so a background group can
                    // end up with colour only, image entries only, both, or no leaves at all.
                    if (((BackgroundStyle) style).canHaveColor()) {
                        background.addChild(Messages.getMessage("StyleTree.background.color"), StyleProperty.BACKGROUND_COLOR);
                    }
                    // An image brings four leaves: the image plus three placement entries.
                    if (((BackgroundStyle) style).canHaveImage()) {
                        background.addChild(Messages.getMessage("StyleTree.background.image"), StyleProperty.BACKGROUND_IMAGE);
                        background.addChild(Messages.getMessage("StyleTree.background.halign"), StyleProperty.BACKGROUND_POSITION_X);
                        background.addChild(Messages.getMessage("StyleTree.background.valign"), StyleProperty.BACKGROUND_POSITION_Y);
                        background.addChild(Messages.getMessage("StyleTree.background.position"), StyleProperty.BACKGROUND_SIZE);
                    }
                    break;
                case SVG_BACKGROUND:
                    // Without a colour, an SVG background adds no node at all.
                    if (((SVGBackgroundStyle) style).hasColor()) {
                        tree.addChild(Messages.getMessage("StyleTree.color"), StyleProperty.SVG_BACKGROUND);
                    }
                    break;
                case TRANSPARENCY:
                    // Opacity is a single leaf directly under the root, with no group around it.
                    tree.addChild(Messages.getMessage("StyleTree.opacity"), StyleProperty.OPACITY);
                    break;
                case BORDER:
                    // A border drawn alike on every side only gets the border as a whole, not per side
                    if (((BorderStyle) style).isUniform()) {
                        StyleTreeNode<StyleProperty> border = tree.addChild(Messages.getMessage("StyleTree.border"), null);
                        border.addChild(Messages.getMessage("StyleTree.border.color"), StyleProperty.BORDER_COLOR);
                        border.addChild(Messages.getMessage("StyleTree.border.style"), StyleProperty.BORDER_STYLE);
                        border.addChild(Messages.getMessage("StyleTree.border.size"), StyleProperty.BORDER_WIDTH);
                    } else {
                        StyleTreeNode<StyleProperty> border = tree.addChild(Messages.getMessage("StyleTree.border"), null);
                        // Each aspect becomes a subgroup of six children: an all-sides leaf, a
                        // separator, then one leaf per side in top, bottom, left, right order.
                        StyleTreeNode<StyleProperty> borderColor = border.addChild(Messages.getMessage("StyleTree.border.color"), null);
                        borderColor.addChild(Messages.getMessage("StyleTree.border.allsides"), StyleProperty.BORDER_COLOR);
                        // A separator leaf has a null value and a literal label rather than a
                        // message, and it sits between the all-sides entry and the per-side ones.
                        borderColor.addChild("separator", null);
                        borderColor.addChild(Messages.getMessage("StyleTree.border.top"), StyleProperty.BORDER_TOP_COLOR);
                        borderColor.addChild(Messages.getMessage("StyleTree.border.bottom"), StyleProperty.BORDER_BOTTOM_COLOR);
                        borderColor.addChild(Messages.getMessage("StyleTree.border.left"), StyleProperty.BORDER_LEFT_COLOR);
                        borderColor.addChild(Messages.getMessage("StyleTree.border.right"), StyleProperty.BORDER_RIGHT_COLOR);
                        StyleTreeNode<StyleProperty> borderStyle = border.addChild(Messages.getMessage("StyleTree.border.style"), null);
                        borderStyle.addChild(Messages.getMessage("StyleTree.border.allsides"), StyleProperty.BORDER_STYLE);
                        borderStyle.addChild("separator", null);
                        borderStyle.addChild(Messages.getMessage("StyleTree.border.top"), StyleProperty.BORDER_TOP_STYLE);
                        borderStyle.addChild(Messages.getMessage("StyleTree.border.bottom"), StyleProperty.BORDER_BOTTOM_STYLE);
                        borderStyle.addChild(Messages.getMessage("StyleTree.border.left"), StyleProperty.BORDER_LEFT_STYLE);
                        borderStyle.addChild(Messages.getMessage("StyleTree.border.right"), StyleProperty.BORDER_RIGHT_STYLE);
                        StyleTreeNode<StyleProperty> borderWidth = border.addChild(Messages.getMessage("StyleTree.border.size"), null);
                        borderWidth.addChild(Messages.getMessage("StyleTree.border.allsides"), StyleProperty.BORDER_WIDTH);
                        borderWidth.addChild("separator", null);
                        borderWidth.addChild(Messages.getMessage("StyleTree.border.top"), StyleProperty.BORDER_TOP_WIDTH);
                        borderWidth.addChild(Messages.getMessage("StyleTree.border.bottom"), StyleProperty.BORDER_BOTTOM_WIDTH);
                        borderWidth.addChild(Messages.getMessage("StyleTree.border.left"), StyleProperty.BORDER_LEFT_WIDTH);
                        borderWidth.addChild(Messages.getMessage("StyleTree.border.right"), StyleProperty.BORDER_RIGHT_WIDTH);
                        // A radius subgroup appears only here. The uniform branch never checks
                        // getHasCornerRadius, so a uniform border gets no radius entry.
                        if (((BorderStyle) style).getHasCornerRadius()) {
                            StyleTreeNode<StyleProperty> borderRadius = border.addChild(Messages.getMessage("StyleTree.border.radius"), null);
                            borderRadius.addChild(Messages.getMessage("StyleTree.border.allsides"), StyleProperty.BORDER_RADIUS);
                            borderRadius.addChild("separator", null);
                            // Corners go top-left, top-right, bottom-right, bottom-left, unlike
                            // the top, bottom, left, right order used for sides.
                            borderRadius.addChild(Messages.getMessage("StyleTree.border.radius.topleft"), StyleProperty.BORDER_TOP_LEFT_RADIUS);
                            borderRadius.addChild(Messages.getMessage("StyleTree.border.radius.topright"), StyleProperty.BORDER_TOP_RIGHT_RADIUS);
                            borderRadius.addChild(Messages.getMessage("StyleTree.border.radius.bottomright"), StyleProperty.BORDER_BOTTOM_RIGHT_RADIUS);
                            borderRadius.addChild(Messages.getMessage("StyleTree.border.radius.bottomleft"), StyleProperty.BORDER_BOTTOM_LEFT_RADIUS);
                        }
                    }
                    break;
                case FONT:
                    // The text group gets eight leaves, or nine when line height applies.
                    StyleTreeNode<StyleProperty> text = tree.addChild(Messages.getMessage("StyleTree.text"), null);
                    text.addChild(Messages.getMessage("StyleTree.text.familyandstyle"), StyleProperty.FONT_FAMILY);
                    text.addChild(Messages.getMessage("StyleTree.text.size"), StyleProperty.FONT_SIZE);
                    text.addChild(Messages.getMessage("StyleTree.text.color"), StyleProperty.COLOR);
                    text.addChild(Messages.getMessage("StyleTree.text.decoration"), StyleProperty.TEXT_DECORATION);
                    text.addChild(Messages.getMessage("StyleTree.text.halign"), StyleProperty.TEXT_ALIGN);
                    text.addChild(Messages.getMessage("StyleTree.text.valign"), StyleProperty.VERTICAL_ALIGN);
                    // TextStyle has no entry in styleIndices, so collectStyles drops it. This
                    // check therefore searches the original styles list, and a FontStyle with no
                    // TextStyle beside it gets no line-height leaf.
                    if (findTextStyle(styles) != null && findTextStyle(styles).hasLineHeight()) {
                        text.addChild(Messages.getMessage("StyleTree.text.lheight"), StyleProperty.LINE_HEIGHT);
                    }
                    text.addChild(Messages.getMessage("StyleTree.text.letterSpacing"), StyleProperty.LETTER_SPACING);
                    text.addChild(Messages.getMessage("StyleTree.text.textTransform"), StyleProperty.TEXT_TRANSFORM);
                    break;
                case PIJAMA:
                    // Pijama gets its own group under the same background label. A list holding
                    // both BackgroundStyle and PijamaStyle therefore shows two groups of that
                    // name, the pijama one directly after the background one.
                    StyleTreeNode<StyleProperty> background2 = tree.addChild(Messages.getMessage("StyleTree.background"), null);
                    background2.addChild(Messages.getMessage("StyleTree.background.oddcolor"), StyleProperty.BACKGROUND_ODD);
                    background2.addChild(Messages.getMessage("StyleTree.background.evencolor"), StyleProperty.BACKGROUND_EVEN);
                    break;
                case PADDING:
                    StyleTreeNode<StyleProperty> padding = tree.addChild(Messages.getMessage("StyleTree.padding"), null);
                    padding.addChild(Messages.getMessage("StyleTree.padding.allsides"), StyleProperty.PADDING);
                    padding.addChild("separator", null);
                    padding.addChild(Messages.getMessage("StyleTree.padding.top"), StyleProperty.PADDING_TOP);
                    padding.addChild(Messages.getMessage("StyleTree.padding.bottom"), StyleProperty.PADDING_BOTTOM);
                    padding.addChild(Messages.getMessage("StyleTree.padding.left"), StyleProperty.PADDING_LEFT);
                    padding.addChild(Messages.getMessage("StyleTree.padding.right"), StyleProperty.PADDING_RIGHT);
                    break;
                case SPACING:
                    StyleTreeNode<StyleProperty> spacing = tree.addChild(Messages.getMessage("StyleTree.spacing"), null);
                    spacing.addChild(Messages.getMessage("StyleTree.spacing.horizontal"), StyleProperty.SPACING_HORIZONTAL);
                    spacing.addChild(Messages.getMessage("StyleTree.spacing.vertical"), StyleProperty.SPACING_VERTICAL);
                    break;
                case MARGIN:
                    StyleTreeNode<StyleProperty> margin = tree.addChild(Messages.getMessage("StyleTree.margin"), null);
                    margin.addChild(Messages.getMessage("StyleTree.margin.allsides"), StyleProperty.ITEM_MARGIN);
                    margin.addChild("separator", null);
                    margin.addChild(Messages.getMessage("StyleTree.margin.top"), StyleProperty.ITEM_MARGIN_TOP);
                    margin.addChild(Messages.getMessage("StyleTree.margin.bottom"), StyleProperty.ITEM_MARGIN_BOTTOM);
                    margin.addChild(Messages.getMessage("StyleTree.margin.left"), StyleProperty.ITEM_MARGIN_LEFT);
                    margin.addChild(Messages.getMessage("StyleTree.margin.right"), StyleProperty.ITEM_MARGIN_RIGHT);
                    break;
                case EFFECT:
                    // Effects are a single leaf under the root, like opacity.
                    tree.addChild(Messages.getMessage("StyleTree.effect"), StyleProperty.EFFECTS);
                    break;
            }

        }

        return tree;
    }

    /**
     * Orders the styles by styleIndices. Lookup uses the exact runtime class, so a subclass of an
     * indexed style, or an unindexed style such as TextStyle, is dropped. Example: [BorderStyle
     * b1, FontStyle f, BorderStyle b2] fills slot 0 with f and slot 5 with b2, giving [f, b2].
     */
    private static List<CssStyle> collectStyles(final List<CssStyle> styles) {
        // One slot per indexed style class, in priority order
        final CssStyle[] orderedStyles = new CssStyle[styleIndices.size()];
        // Put each style whose class has an index into its slot
        for (final CssStyle style : styles) {
            if (styleIndices.containsKey(style.getClass())) {
                // A later style of the same class overwrites the earlier one in its slot.
                orderedStyles[styleIndices.get(style.getClass())] = style;
            }
        }

        // Empty slots, left by classes absent from the input, are dropped, and the result is a new
        // list.
        return Arrays.asList(orderedStyles).stream().filter(item -> item != null).collect(Collectors.toList());
    }

    /**
     * Finds the textStyle in a stylesList, if present. Otherwise returns null.
     *
     * @param stylesList .
     * @return TextStyle .
     */
    private static TextStyle findTextStyle(List<CssStyle> stylesList) {
        // Unlike collectStyles, this matches with instanceof, so a subclass of TextStyle counts.
        // The first match in list order wins.
        final Optional<CssStyle> styleOpt = stylesList.stream().filter(s -> s instanceof TextStyle).findFirst();
        return styleOpt.isPresent() ? (TextStyle) styleOpt.get() : null;
    }

}
