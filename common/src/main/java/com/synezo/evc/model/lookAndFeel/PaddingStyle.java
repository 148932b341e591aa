/*
 * Stores four integer side paddings, each 0 until set, and a hasPadding flag that starts true.
 * copyFrom, getChangedProperties and intersect tie the sides to StyleProperty keys, with
 * P_PADDING_ALL standing for all four sides when copying. getChangedProperties reports single
 * sides only, so isSameAs compares the four sides and nothing else. copy and copyFor duplicate the
 * sides, and several methods are further names over the same four fields.
 */
package com.synezo.evc.model.lookAndFeel;

import java.util.ArrayList;
import java.util.List;
import com.synezo.evc.model.Size;

/**
 * The inner spacing of an element, per side, in pixels.
 */
public class PaddingStyle extends CssStyle {

    private int top;
    private int left;
    private int bottom;
    private int right;

    public PaddingStyle() {
        super();
    }

    public PaddingStyle(ElementLookAndFeel owner) {
        this();
        setOwner(owner);
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    /**
     * True when all four sides match, the all-zero default included; 4,4,4,4 is uniform, 4,4,4,2
     * is not.
     */
    public boolean isUniform() {
        return top == left && top == right && top == bottom;
    }

    @Override
    public void copyFrom(CssStyle other, List<StyleProperty> changedProperties) {
        // The cast throws ClassCastException for any style that is not a PaddingStyle; each side
        // is checked on its own, so only the listed sides change.
        PaddingStyle source = (PaddingStyle) other;
        // P_PADDING_ALL takes every side whatever else is listed, so a list holding only that key
        // copies all four.
        boolean all = changedProperties.contains(StyleProperty.P_PADDING_ALL);
        if (all || changedProperties.contains(StyleProperty.P_PADDING_TOP_PADDING)) {
            top = source.top;
        }
        if (all || changedProperties.contains(StyleProperty.P_PADDING_LEFT_PADDING)) {
            left = source.left;
        }
        if (all || changedProperties.contains(StyleProperty.P_PADDING_BOTTOM_PADDING)) {
            bottom = source.bottom;
        }
        if (all || changedProperties.contains(StyleProperty.P_PADDING_RIGHT_PADDING)) {
            right = source.right;
        }
    }

    @Override
    public List<StyleProperty> getPropertyKeys() {
        List<StyleProperty> res = new ArrayList<StyleProperty>();
        res.add(StyleProperty.P_PADDING_TOP_PADDING);
        res.add(StyleProperty.P_PADDING_LEFT_PADDING);
        res.add(StyleProperty.P_PADDING_BOTTOM_PADDING);
        res.add(StyleProperty.P_PADDING_RIGHT_PADDING);
        // Because P_PADDING_ALL is in this list, passing the whole list to copyFrom copies every
        // side.
        res.add(StyleProperty.P_PADDING_ALL);
        return res;
    }

    /** A copy with the same sides and the same owner. */
    @Override
    public PaddingStyle copy() {
        return copyFor(getOwner());
    }

    /** A copy with the same sides attached to the given owner. */
    public PaddingStyle copyFor(ElementLookAndFeel owner) {
        PaddingStyle copy = new PaddingStyle(owner);
        copy.top = top;
        copy.left = left;
        copy.bottom = bottom;
        copy.right = right;
        return copy;
    }

    @Override
    public String getPropertyName2() {
        return CssStylePropertyType.P_PADDING_STYLE.getName();
    }

    @Override
    public boolean isSameAs(CssStyle style) {
        // Sameness rests on the four sides alone, since getChangedProperties never reports
        // P_PADDING_ALL or hasPadding.
        return getChangedProperties(style).isEmpty();
    }

    @Override
    public List<StyleProperty> getChangedProperties(CssStyle other) {
        PaddingStyle o = (PaddingStyle) other;
        // One key per differing side, in the order top, left, bottom, right; an empty list means
        // all four sides are equal.
        List<StyleProperty> res = new ArrayList<StyleProperty>();
        if (o.top != top) {
            res.add(StyleProperty.P_PADDING_TOP_PADDING);
        }
        if (o.left != left) {
            res.add(StyleProperty.P_PADDING_LEFT_PADDING);
        }
        if (o.bottom != bottom) {
            res.add(StyleProperty.P_PADDING_BOTTOM_PADDING);
        }
        if (o.right != right) {
            res.add(StyleProperty.P_PADDING_RIGHT_PADDING);
        }
        return res;
    }

    /** The sides both styles share; the others stay 0. */
    @Override
    public CssStyle intersect(CssStyle style) {
        // The result is built with the no-argument constructor, so it has no owner.
        PaddingStyle r = new PaddingStyle();
        List<StyleProperty> same = getPropertyKeys();
        // P_PADDING_ALL must go, or copyFrom would copy all four sides even where they differ.
        // Example: this 4,4,4,4 and the other 4,2,4,4 leave top, bottom and right, giving top 4,
        // left 0, bottom 4, right 4.
        same.remove(StyleProperty.P_PADDING_ALL);
        same.removeAll(getChangedProperties(style));
        r.copyFrom(this, same);
        return r;
    }

    @Override
    public Class<PaddingStyle> getStyleClass() {
        return PaddingStyle.class;
    }

    @Override
    public CssStyleType getStyleType() {
        return CssStyleType.PADDING;
    }

    @Override
    public List<Property<? extends Copyable>> getValueReferences() {
        // Padding holds no referenced values, so a new empty list is returned.
        return new ArrayList<Property<? extends Copyable>>();
    }

    // The classic style flag: whether the element's kind offers padding values.
    private boolean hasPadding = true;

    public boolean getHasPadding() {
        return hasPadding;
    }

    public void setHasPadding(boolean hasPadding) {
        this.hasPadding = hasPadding;
    }


    /** The names most callers use for the sides' padding. */
    public int getTopPadding() {
        return getTop();
    }


    public int getRightPadding() {
        return getRight();
    }


    public int getBottomPadding() {
        return getBottom();
    }


    public int getLeftPadding() {
        return getLeft();
    }

    @Override
    public Size getSpacingSize() {
        // Width sums the horizontal sides and height the vertical ones: left 3, right 5, top 2,
        // bottom 2 gives a size of 8 by 4.
        return new Size(getLeft() + getRight(), getTop() + getBottom());
    }

    /** The four sides in CSS order: top, right, bottom, left. */
    public void setPadding(int top, int right, int bottom, int left) {
        setTop(top);
        setRight(right);
        setBottom(bottom);
        setLeft(left);
    }

    public void setPaddingTop(int top) {
        setTop(top);
    }


    public void setPaddingRight(int right) {
        setRight(right);
    }


    public void setPaddingBottom(int bottom) {
        setBottom(bottom);
    }


    public void setPaddingLeft(int left) {
        setLeft(left);
    }
}
