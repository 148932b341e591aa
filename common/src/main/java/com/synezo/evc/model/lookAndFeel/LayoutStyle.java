/*
 * Holds the layout settings of one styled element: a layout type, integer horizontal and vertical
 * alignment codes, four paddings and two spacings. It exposes them to the prototyper API through
 * ILayout. Values arrive through the setters or the translator aliases, and move between instances
 * through the two getClone methods and the selective copyFrom. isSameAs, intersect and
 * getChangedProperties compare two styles. The ILayout getters map the type to ApiLayoutType, pass
 * the alignment codes to the static Style helpers, and return the spacing and padding fields
 * unchanged.
 */
package com.synezo.evc.model.lookAndFeel;

import com.synezo.prototyper.api.ui.component.ILayout;

import java.util.ArrayList;
import java.util.List;
import com.synezo.evc.model.Size;

public class LayoutStyle extends CssStyle implements ILayout
{
    /**
     * Returned by getPropertyName2 to name this style as a whole; it is separate from the
     * per-setting keys in LayoutProperties.
     */
    public static final String P_LAYOUT_STYLE = "_layout_style_property";

    /**
     * Starts as FREE in both constructors. setLayoutType(LayoutType) stores whatever it is given,
     * while setLayoutType(String) only ever stores one of the three constants.
     */
    private LayoutType layoutType;

    /**
     * Alignment codes are kept as raw integers and become ApiAlignmentType only through
     * Style.getVerticalAlignmentAttribute and getHorizontalAlignmentAttribute; both codes start at
     * 1.
     */
    private int vAlignment;
    private int hAlignment;

    /** Whether the element is laid out even while its container is updating. */
    private boolean layoutForced;

    /**
     * getPropertyKeys turns each of these names into a StyleProperty in declaration order. The
     * keys it reports are therefore the all-layout key, the type and the two alignments. The
     * padding and spacing keys that copyFrom and getChangedProperties use are not among them.
     */
    public enum LayoutProperties
    {

        P_ALL_LAYOUT("_all_layout_style_property"),
        P_LAYOUT_TYPE("_layout_type_style_property"),
        P_VERTICAL_ALIGNMENT("_vertical_alignment_style_property"),
        P_HORIZONTAL_ALIGNMENT("_horizontal_alignment_style_property");

        String propertyName;

        LayoutProperties(String propName)
        {
            propertyName = propName;
        }

        public String getPropertyName()
        {
            return propertyName;
        }
    }

    /**
     * Each constant carries the string that setLayoutType(String) matches case-insensitively and
     * that getLayoutTypeString returns.
     */
    public enum LayoutType
    {

        FREE ("layoutFree"),
        HORIZONTAL ("layoutHorizontal"),
        VERTICAL("layoutVertical");

        String type;

        LayoutType(String type)
        {
            this.type = type;
        }

        public String getType()
        {
            return type;
        }
    }

    /**
     * The ElementLookAndFeel constructor repeats these defaults, and intersect relies on them as
     * the value a setting keeps when the two styles disagree.
     */
    public LayoutStyle()
    {
        vAlignment = 1;
        hAlignment = 1;
        layoutType = LayoutType.FREE;
    }

    public LayoutType getLayoutType()
    {
        return layoutType;
    }

    public boolean isLayoutForced()
    {
        return layoutForced;
    }

    public String getLayoutTypeString()
    {
        return layoutType.getType();
    }

    public void setLayoutType(LayoutType layoutType)
    {
        this.layoutType = layoutType;
    }

    /**
     * Compares against each constant's type string without regard to case, so "LAYOUTVERTICAL"
     * selects VERTICAL. A null or unmatched string leaves the current type unchanged, because
     * equalsIgnoreCase returns false for null.
     */
    public void setLayoutType(String layoutTypeStr)
    {
        if (LayoutType.FREE.getType().equalsIgnoreCase(layoutTypeStr))
        {
            layoutType = LayoutType.FREE;
        }
        else if (LayoutType.HORIZONTAL.getType().equalsIgnoreCase(layoutTypeStr))
        {
            layoutType = LayoutType.HORIZONTAL;
        }
        else if (LayoutType.VERTICAL.getType().equalsIgnoreCase(layoutTypeStr))
        {
            layoutType = LayoutType.VERTICAL;
        }
    }

    public void setVAlignment(int aVAlign)
    {
        vAlignment = aVAlign;
    }

    public void setHAlignment(int aHAlign)
    {
        hAlignment = aHAlign;
    }

    public int getVAlignment()
    {
        return vAlignment;
    }

    public int getHAlignment()
    {
        return hAlignment;
    }

    /**
     * Copies the type, both alignments, the four paddings and the two spacings one by one into a
     * new style built for cloneParent.
     */
    public LayoutStyle getClone(LookNFeel cloneParent)
    {
        LayoutStyle clone = new LayoutStyle(cloneParent);

        clone.setLayoutType(getLayoutType());
        clone.setVAlignment(getVAlignment());
        clone.setHAlignment(getHAlignment());
        clone.setTopPadding(getTopPadding());
        clone.setRightPadding(getRightPadding());
        clone.setBottomPadding(getBottomPadding());
        clone.setLeftPadding(getLeftPadding());
        clone.setMajorSpacing(getMajorSpacing());
        clone.setMinorSpacing(getMinorSpacing());

        return clone;
    }

    /**
     * Builds a parentless style with the constructor defaults and then fills it through the
     * inherited single-argument copyFrom; copy() returns this result.
     */
    public LayoutStyle getClone()
    {
        final LayoutStyle clone = new LayoutStyle();
        clone.copyFrom(this);
        return clone;
    }

    //=============ILAYOUT==================================================
    @Override
    public ApiAlignmentType getApiHorizontalAlignment()
    {
        return Style.getHorizontalAlignmentAttribute(hAlignment);
    }

    /**
     * Anything other than HORIZONTAL or VERTICAL reaches the default branch, so FREE maps to
     * ApiLayoutType.FREE. A null layoutType, which setLayoutType(LayoutType) accepts, would throw
     * NullPointerException at the switch.
     */
    @Override
    public ApiLayoutType getApiLayoutType()
    {
        ApiLayoutType type = null;

        switch(layoutType)
        {
            case HORIZONTAL:
                type = ApiLayoutType.HORIZONTAL;
                break;
            case VERTICAL:
                type = ApiLayoutType.VERTICAL;
                break;
            default:
                type = ApiLayoutType.FREE;
                break;
        }
        return type;
    }

    @Override
    public ApiAlignmentType getApiVerticalAlignment()
    {
        return Style.getVerticalAlignmentAttribute(vAlignment);
    }

    /**
     * The space kept inside a laid-out box on each side, and between its items along and across
     * the layout direction, as the older project files store them.
     */
    private int topPadding;
    private int rightPadding;
    private int bottomPadding;
    private int leftPadding;
    /**
     * majorSpacing is reported as the API vertical spacing and matched by the vertical spacing
     * key; minorSpacing is its horizontal counterpart.
     */
    private int majorSpacing;
    private int minorSpacing;

    public int getTopPadding()
    {
        return topPadding;
    }

    public void setTopPadding(int topPadding)
    {
        this.topPadding = topPadding;
    }

    public int getRightPadding()
    {
        return rightPadding;
    }

    public void setRightPadding(int rightPadding)
    {
        this.rightPadding = rightPadding;
    }

    public int getBottomPadding()
    {
        return bottomPadding;
    }

    public void setBottomPadding(int bottomPadding)
    {
        this.bottomPadding = bottomPadding;
    }

    public int getLeftPadding()
    {
        return leftPadding;
    }

    public void setLeftPadding(int leftPadding)
    {
        this.leftPadding = leftPadding;
    }

    public void setMajorSpacing(int majorSpacing)
    {
        this.majorSpacing = majorSpacing;
    }

    public void setMinorSpacing(int minorSpacing)
    {
        this.minorSpacing = minorSpacing;
    }


    /**
     * Sets the same defaults as the no-argument constructor, then attaches the style to aParent.
     * intersect passes null here to get a style with no owner.
     */
    public LayoutStyle(ElementLookAndFeel aParent)
    {
        vAlignment = 1;
        hAlignment = 1;
        layoutType = LayoutType.FREE;
        setLookNFeel(aParent);
    }


    /**
     * Builds a new list on each call with one StyleProperty per LayoutProperties constant, looked
     * up by its property name, so the result has four entries in enum order.
     */
    @Override
    public List<StyleProperty> getPropertyKeys()
    {
        final List<StyleProperty> properties = new ArrayList<StyleProperty>();
        for (final LayoutProperties property : LayoutProperties.values())
        {
           properties.add(StyleProperty.getPropertyFromName(property.getPropertyName()));
        }
        return properties;
    }


    /**
     * Copies only the settings named in propertiesToCopy, and P_LAYOUT_ALL selects every one. The
     * source must be a LayoutStyle; with assertions disabled, any other CssStyle fails at the cast
     * with ClassCastException. For example, a list holding only P_LAYOUT_ALL_PADDING copies the
     * four paddings and leaves the type, alignments and spacings as they were.
     */
    @Override
    public void copyFrom(final CssStyle aSource,
                                final List<StyleProperty> propertiesToCopy)
    {
        assert aSource instanceof LayoutStyle;

        final LayoutStyle layoutToCopy = (LayoutStyle) aSource;

        if (propertiesToCopy.contains(StyleProperty.P_LAYOUT_ALL)
                || propertiesToCopy.contains(StyleProperty.P_LAYOUT_TYPE))
            setLayoutType(layoutToCopy.getLayoutType());
        if (propertiesToCopy.contains(StyleProperty.P_LAYOUT_ALL)
                || propertiesToCopy.contains(StyleProperty.P_LAYOUT_HORIZONTAL_ALIGNMENT))
            setHAlignment(layoutToCopy.getHAlignment());
        if (propertiesToCopy.contains(StyleProperty.P_LAYOUT_ALL)
                || propertiesToCopy.contains(StyleProperty.P_LAYOUT_VERTICAL_ALIGNMENT))
            setVAlignment(layoutToCopy.getVAlignment());
        // The vertical spacing key maps to majorSpacing and the horizontal spacing key to
        // minorSpacing, the same pairing the ILayout spacing getters use.
        if (propertiesToCopy.contains(StyleProperty.P_LAYOUT_ALL)
                || propertiesToCopy.contains(StyleProperty.P_LAYOUT_VERTICAL_SPACING))
            setMajorSpacing(layoutToCopy.getMajorSpacing());
        if (propertiesToCopy.contains(StyleProperty.P_LAYOUT_ALL)
                || propertiesToCopy.contains(StyleProperty.P_LAYOUT_HORIZONTAL_SPACING))
            setMinorSpacing(layoutToCopy.getMinorSpacing());
        // P_LAYOUT_ALL_PADDING, or P_LAYOUT_ALL, selects all four sides at once; otherwise each
        // side needs its own key.
        boolean allPadding = propertiesToCopy.contains(StyleProperty.P_LAYOUT_ALL)
                || propertiesToCopy.contains(StyleProperty.P_LAYOUT_ALL_PADDING);
        if (allPadding || propertiesToCopy.contains(StyleProperty.P_LAYOUT_TOP_PADDING))
            setTopPadding(layoutToCopy.getTopPadding());
        if (allPadding || propertiesToCopy.contains(StyleProperty.P_LAYOUT_RIGHT_PADDING))
            setRightPadding(layoutToCopy.getRightPadding());
        if (allPadding || propertiesToCopy.contains(StyleProperty.P_LAYOUT_BOTTOM_PADDING))
            setBottomPadding(layoutToCopy.getBottomPadding());
        if (allPadding || propertiesToCopy.contains(StyleProperty.P_LAYOUT_LEFT_PADDING))
            setLeftPadding(layoutToCopy.getLeftPadding());
    }


    @Override
    public LayoutStyle copy()
    {
        return getClone();
    }


    /**
     * Has the same rule as copyFrom on the source's class. It yields only a boolean;
     * getChangedProperties gives the list of settings that differ.
     */
    @Override
    public boolean isSameAs(final CssStyle aSource)
    {
        assert aSource instanceof LayoutStyle;

        final LayoutStyle style = (LayoutStyle) aSource;
        // Equal when the type, both alignments, the paddings and the spacings match.
        if(   style.getLayoutType().equals(getLayoutType())
           && style.getVAlignment() == getVAlignment()
           && style.getHAlignment() == getHAlignment()
           && style.getTopPadding() == topPadding
           && style.getRightPadding() == rightPadding
           && style.getBottomPadding() == bottomPadding
           && style.getLeftPadding() == leftPadding
           && style.getMajorSpacing() == majorSpacing
           && style.getMinorSpacing() == minorSpacing)
       {
           return true;
       }
       return false;
    }


    @Override
    public String getPropertyName2()
    {
        return P_LAYOUT_STYLE;
    }


    /**
     * Builds a parentless style holding what two styles share. The type and each alignment are set
     * only when both styles agree; otherwise the constructor default remains. For example,
     * VERTICAL with vertical code 2 against HORIZONTAL with vertical code 2 gives FREE with
     * vertical code 2. A disagreement on the type therefore reads the same as both styles being
     * FREE. Paddings and spacings are not compared and stay at 0. The argument is cast without an
     * assertion.
     */
    @Override
    public CssStyle intersect(final CssStyle styleToCompare)
    {
        final LayoutStyle style = (LayoutStyle) styleToCompare;
        final LayoutStyle commonStyle = new LayoutStyle(null);

        if (this.getLayoutType().equals(style.getLayoutType()))
        {
            commonStyle.setLayoutType(getLayoutType());
        }
        if (this.getVAlignment() == style.getVAlignment())
        {
            commonStyle.setVAlignment(this.getVAlignment());
        }
        if (this.getHAlignment() == style.getHAlignment())
        {
            commonStyle.setHAlignment(this.getHAlignment());
        }
        return commonStyle;
    }


    @Override
    public Class<LayoutStyle> getStyleClass()
    {
        return LayoutStyle.class;
    }


    @Override
    public CssStyleType getStyleType()
    {
        return CssStyle.CssStyleType.LAYOUT;
    }


    /** The type and each alignment that differ from the other style's. */
    @Override
    public List<StyleProperty> getChangedProperties(final CssStyle other)
    {
        final LayoutStyle style = (LayoutStyle) other;
        // Keys are appended in a fixed order: type, horizontal then vertical alignment, vertical
        // then horizontal spacing, then top, right, bottom and left padding. The combined
        // all-layout and all-padding keys are never added, and two identical styles give an empty
        // list.
        final List<StyleProperty> res = new ArrayList<StyleProperty>();
        if (!style.getLayoutType().equals(getLayoutType()))
        {
            res.add(StyleProperty.P_LAYOUT_TYPE);
        }
        if (style.getHAlignment() != getHAlignment())
        {
            res.add(StyleProperty.P_LAYOUT_HORIZONTAL_ALIGNMENT);
        }
        if (style.getVAlignment() != getVAlignment())
        {
            res.add(StyleProperty.P_LAYOUT_VERTICAL_ALIGNMENT);
        }
        // Spacing and padding differences are reported too, with majorSpacing under the vertical
        // spacing key and minorSpacing under the horizontal one.
        if (style.getMajorSpacing() != majorSpacing)
        {
            res.add(StyleProperty.P_LAYOUT_VERTICAL_SPACING);
        }
        if (style.getMinorSpacing() != minorSpacing)
        {
            res.add(StyleProperty.P_LAYOUT_HORIZONTAL_SPACING);
        }
        if (style.getTopPadding() != topPadding)
        {
            res.add(StyleProperty.P_LAYOUT_TOP_PADDING);
        }
        if (style.getRightPadding() != rightPadding)
        {
            res.add(StyleProperty.P_LAYOUT_RIGHT_PADDING);
        }
        if (style.getBottomPadding() != bottomPadding)
        {
            res.add(StyleProperty.P_LAYOUT_BOTTOM_PADDING);
        }
        if (style.getLeftPadding() != leftPadding)
        {
            res.add(StyleProperty.P_LAYOUT_LEFT_PADDING);
        }
        return res;
    }


    /**
     * Returns a new empty list on each call, so this style reports no references to other copyable
     * values.
     */
    @Override
    public List<Property<? extends Copyable>> getValueReferences()
    {
        return new ArrayList<Property<? extends Copyable>>();
    }

    public int getMajorSpacing() { return majorSpacing; }

    public int getMinorSpacing() { return minorSpacing; }


    /**
     * Vertical spacing is read from majorSpacing and horizontal spacing from minorSpacing; the
     * four padding getters below return their fields unchanged.
     */
    @Override
    public int getApiVerticalSpacing() { return majorSpacing; }

    @Override
    public int getApiHorizontalSpacing() { return minorSpacing; }

    @Override
    public int getApiTopPadding() { return topPadding; }

    @Override
    public int getApiRightPadding() { return rightPadding; }

    @Override
    public int getApiBottomPadding() { return bottomPadding; }

    @Override
    public int getApiLeftPadding() { return leftPadding; }

    /**
     * Adds up the paddings for each axis, horizontal total first: left 4, right 6, top 2 and
     * bottom 3 give Size(10, 5). The spacings are not included.
     */
    @Override
    public Size getSpacingSize()
    {
        return new Size(leftPadding + rightPadding, topPadding + bottomPadding);
    }
    /** The names the translators use for the type and the alignment codes. */
    public void setType(String layoutType)
    {
        setLayoutType(layoutType);
    }

    public void setHAlign(int hAlign)
    {
        setHAlignment(hAlign);
    }

    public void setVAlign(int vAlign)
    {
        setVAlignment(vAlign);
    }

    /** Same as getLayoutType(). */
    public LayoutType a()
    {
        return getLayoutType();
    }
}
