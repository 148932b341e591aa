package com.synezo.evc.model.lookAndFeel;

import com.synezo.evc.model.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the margins style of an element.
 */
public class MarginStyle extends CssStyle {

    private int left;
    private int top;

    private int right = 0;
    private int bottom = 0;

    public MarginStyle(ElementLookAndFeel owner) {
        this();

        this.attachTo(owner);
    }

    /**
     * All four sides start at 0.
     */
    public MarginStyle() {
        super();
        top = 0;
        left = 0;
    }

    /**
     * Copy data from a style of the same class, for a given properties collection.
     *
     * @param other                Style to copy data from
     * @param changedProperties List of properties to be copied
     */
    @Override
    public void copyFrom(CssStyle other, List<StyleProperty> changedProperties) {
        assert (other instanceof MarginStyle);
        MarginStyle props = (MarginStyle) other;
        // P_MARGIN_ALL selects all four sides; otherwise each side is copied only if its own key
        // is present.
        boolean all = changedProperties.contains(StyleProperty.P_MARGIN_ALL);

        if (all || changedProperties.contains(StyleProperty.P_MARGIN_LEFT)) {
            this.setLeft(props.getLeft());
        }

        if (all || changedProperties.contains(StyleProperty.P_MARGIN_BOTTOM)) {
            this.setBottom(props.getBottom());
        }
        if (all || changedProperties.contains(StyleProperty.P_MARGIN_RIGHT)) {
            this.setRight(props.getRight());
        }
        if (all || changedProperties.contains(StyleProperty.P_MARGIN_TOP)) {
            this.setTop(props.getTop());
        }
    }

    /**
     * This method is used to decouple the string resources from this class
     *
     * @return Ids keys to obtain related properties from string resources
     */
    @Override
    public List<StyleProperty> getPropertyKeys() {
        List<StyleProperty> res = new ArrayList<StyleProperty>();
        res.add(StyleProperty.P_MARGIN_LEFT);
        res.add(StyleProperty.P_MARGIN_TOP);
        res.add(StyleProperty.P_MARGIN_RIGHT);
        res.add(StyleProperty.P_MARGIN_BOTTOM);
        res.add(StyleProperty.P_MARGIN_ALL);
        return res;
    }


    /** Binds this style itself, not a copy, to the owner. */
    @Override
    public MarginStyle attachTo(ElementLookAndFeel owner) {
        setOwner(owner);
        return this;
    }

    /**
     * Create a copy of the margins style, without reference to this one, but attached to a copy of the owner.
     *
     * @return Copied class.
     */
    @Override
    public MarginStyle copy() {
        // With no owner the copy is also built without one; otherwise it attaches to a copy of the
        // owner, so the original owner is left unchanged.
        ElementLookAndFeel temp = getOwner();
        if (getOwner() != null) {
            temp = getOwner().copy();
        }
        //We create a copied class but attached to another css style. The position will be the same.
        MarginStyle newTemp = new MarginStyle(temp);

        newTemp.setLeft(left);
        newTemp.setTop(top);
        newTemp.setBottom(bottom);
        newTemp.setRight(right);

        return newTemp;
    }


    /**
     * Creates a copy of this style attached to the given owner, keeping the owner's dimension style.
     *
     * @param owner Owner of the new style
     * @return Copied style
     */
    public MarginStyle copyFor(ElementLookAndFeel owner) {
        // The owner's dimension style is read before the new style attaches to it and is set back
        // afterwards, so the owner ends up with the dimension style it had before the copy.
        DimensionStyle accesor = owner.getDimensionStyle();
        MarginStyle cssStyle = new MarginStyle(owner);
        cssStyle.setLeft(getLeft());
        cssStyle.setTop(getTop());
        cssStyle.setBottom(getBottom());
        cssStyle.setRight(getRight());
        owner.setDimensionStyle(accesor);
        return cssStyle;
    }

    /**
     * Return current property name for this Css Style.
     */
    @Override
    public String getPropertyName2() {
        return CssStylePropertyType.P_MARGIN_STYLE.getName();
    }

    /**
     * Compares this style with another
     *
     * @param toCompare CssStyle to compare
     * @return <code>true</code> if both styles are similar
     */
    @Override
    public boolean isSameAs(CssStyle toCompare) {
        assert (toCompare instanceof MarginStyle);
        MarginStyle styleToCompare = (MarginStyle) toCompare;
        return (styleToCompare.left == this.left && styleToCompare.right == this.right && styleToCompare.top == this.top && styleToCompare.bottom == this.bottom);
    }

    /**
     * Returns the list of the changed properties between this style and another
     *
     * @param toCompare CssStyle to compare
     * @return Collection containing the changed properties
     */
    @Override
    public List<StyleProperty> getChangedProperties(CssStyle toCompare) {
        assert (toCompare instanceof MarginStyle);
        // Only single-side keys are reported, never P_MARGIN_ALL, even when all four sides differ.
        List<StyleProperty> toReport = new ArrayList<StyleProperty>();
        MarginStyle styleToCompare = (MarginStyle) toCompare;
        if (styleToCompare.left != this.left) {
            toReport.add(StyleProperty.P_MARGIN_LEFT);
        }
        if (styleToCompare.right != this.right) {
            toReport.add(StyleProperty.P_MARGIN_RIGHT);
        }
        if (styleToCompare.top != this.top) {
            toReport.add(StyleProperty.P_MARGIN_TOP);
        }
        if (styleToCompare.bottom != this.bottom) {
            toReport.add(StyleProperty.P_MARGIN_BOTTOM);
        }
        return toReport;
    }

    /**
     * Tests the sharing of properties between this style and another one.
     * This method copies the common properties.
     */
    @Override
    public CssStyle intersect(CssStyle style) {
        MarginStyle ms = (MarginStyle) style;
        // Sides that differ stay at the constructor's 0 in the result.
        MarginStyle r = new MarginStyle(null);
        if (ms.left == this.left) {
            r.left = this.left;
        }
        if (ms.top == this.top) {
            r.top = this.top;
        }
        if (ms.right == this.right) {
            r.right = this.right;
        }
        if (ms.bottom == this.bottom) {
            r.bottom = this.bottom;
        }
        return r;
    }

    @Override
    public Class<MarginStyle> getStyleClass() {
        return MarginStyle.class;
    }

    @Override
    public CssStyleType getStyleType() {
        return CssStyleType.MARGIN;
    }


    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public void refresh(MarginStyle s) {
        getOwner();
    }


    /**
     * Method that transforms a style into an array of integers
     *
     * @param m A MarginStyle to be transformed
     */
    public static int[] toArray(MarginStyle m) {
        int[] ret = new int[4];

        if (m != null) {
            // The order is top, left, bottom, right, not the CSS shorthand order of top, right,
            // bottom, left. Callers index by this order. A null style gives four zeros.
            ret = new int[]{
                    m.getTop(),
                    m.getLeft(),
                    m.getBottom(),
                    m.getRight(),
            };
        }
        return ret;
    }


    /**
     * Obtain the total horizontal and vertical margin.
     *
     * @return Sum of left and right margins, and sum of top and bottom margins.
     */
    @Override
    public Size getPosition() {
        // Totals of opposite sides, e.g. left 5 and right 3 give x = 8, and top 2 and bottom 4
        // give y = 6.
        int x = 0;
        int y = 0;

        x += this.getLeft();
        y += this.getTop();

        x += this.getRight();
        y += this.getBottom();

        return new Size(x, y);
    }

    @Override
    public List<Property<? extends Copyable>> getValueReferences() {
        return new ArrayList<Property<? extends Copyable>>();
    }

    public boolean isUniform() {
        // True only when all four sides hold the same value, which a single shorthand value could
        // express.
        if (getTop() == getLeft() && getTop() == getRight() && getTop() == getBottom()) {
            return true;
        } else {
            return false;
        }
    }
    @Override
    public Size getSpacingSize() {
        return new Size(left + right, top + bottom);
    }

    /** The rows' names of the bottom and right margins. */
    public int getMarginBottom() {
        return getBottom();
    }

    public int getMarginRight() {
        return getRight();
    }
}
