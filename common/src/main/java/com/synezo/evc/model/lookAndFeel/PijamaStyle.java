/*
 * Pairs one background style for odd rows with a modifiable one for even rows, each standing as a
 * single StyleProperty key. Copying, comparing and intersecting work on whole backgrounds through
 * copyFrom and getChangedProperties, which also accept a null background on either side. copy
 * builds an owned instance and then overwrites both of its backgrounds with copies of this one's.
 */
package com.synezo.evc.model.lookAndFeel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The alternating ("pyjama") backgrounds of the rows of a list or table: one for the odd rows and
 * one, which the user may change per row, for the even rows.
 */
public class PijamaStyle extends CssStyle {

    private BackgroundStyle oddBackground;
    private ModifiableBackgroundStyle evenBackground;

    public PijamaStyle() {
        super();
        // Both row backgrounds always exist: the style translator writes and reads both.
        oddBackground = new BackgroundStyle();
        evenBackground = new ModifiableBackgroundStyle();
    }

    /**
     * this() first makes unowned backgrounds, which are then replaced by ones bound to the given
     * owner.
     */
    public PijamaStyle(ElementLookAndFeel owner) {
        this();
        setOwner(owner);
        oddBackground = new BackgroundStyle(owner);
        evenBackground = new ModifiableBackgroundStyle(owner);
    }

    public BackgroundStyle getOddBackground() {
        return oddBackground;
    }

    public void setOddBackground(BackgroundStyle oddBackground) {
        this.oddBackground = oddBackground;
    }

    public ModifiableBackgroundStyle getEvenBackground() {
        return evenBackground;
    }

    public void setEvenBackground(ModifiableBackgroundStyle evenBackground) {
        this.evenBackground = evenBackground;
    }

    @Override
    public void copyFrom(CssStyle other, List<StyleProperty> props) {
        PijamaStyle s = (PijamaStyle) other;
        if (props.contains(StyleProperty.P_PIJAMA_ODD)) {
            // The background becomes the source's copy() rather than the source object itself; a
            // null source background makes this one null.
            oddBackground = s.oddBackground == null ? null : s.oddBackground.copy();
        }
        if (props.contains(StyleProperty.P_PIJAMA_EVEN)) {
            evenBackground = s.evenBackground == null ? null : s.evenBackground.copy();
        }
    }

    @Override
    public List<StyleProperty> getPropertyKeys() {
        return new ArrayList<StyleProperty>(Arrays.asList(StyleProperty.P_PIJAMA_ODD, StyleProperty.P_PIJAMA_EVEN));
    }

    /** A copy with copies of both backgrounds and the same owner. */
    @Override
    public PijamaStyle copy() {
        PijamaStyle copy = new PijamaStyle(getOwner());
        // Both keys are passed, so the owned backgrounds the constructor made are replaced by
        // copies of this style's own.
        copy.copyFrom(this, getPropertyKeys());
        return copy;
    }

    @Override
    public String getPropertyName2() {
        return CssStylePropertyType.P_PIJAMA_STYLE.getName();
    }

    @Override
    public boolean isSameAs(CssStyle style) {
        return getChangedProperties(style).isEmpty();
    }

    @Override
    public List<StyleProperty> getChangedProperties(CssStyle other) {
        PijamaStyle s = (PijamaStyle) other;
        List<StyleProperty> res = new ArrayList<StyleProperty>();
        if (!same(oddBackground, s.oddBackground)) {
            res.add(StyleProperty.P_PIJAMA_ODD);
        }
        if (!same(evenBackground, s.evenBackground)) {
            res.add(StyleProperty.P_PIJAMA_EVEN);
        }
        return res;
    }

    private static boolean same(CssStyle a, CssStyle b) {
        // Two nulls count as the same, a null against a style as different, and two styles are
        // compared with isSameAs.
        return a == null ? b == null : b != null && a.isSameAs(b);
    }

    /** The backgrounds both styles share; the others stay unset. */
    @Override
    public CssStyle intersect(CssStyle style) {
        PijamaStyle r = new PijamaStyle();
        List<StyleProperty> same = getPropertyKeys();
        // Example: if only the even backgrounds differ, same holds just P_PIJAMA_ODD, so r gets a
        // copy of the odd background and keeps the default even one its constructor made.
        same.removeAll(getChangedProperties(style));
        r.copyFrom(this, same);
        return r;
    }

    @Override
    public Class<PijamaStyle> getStyleClass() {
        return PijamaStyle.class;
    }

    @Override
    public CssStyleType getStyleType() {
        return CssStyleType.PIJAMA;
    }

    @Override
    public List<Property<? extends Copyable>> getValueReferences() {
        List<Property<? extends Copyable>> res = new ArrayList<Property<? extends Copyable>>();
        // References from both backgrounds are gathered, odd first, and a null background is
        // skipped.
        if (oddBackground != null) {
            res.addAll(oddBackground.getValueReferences());
        }
        if (evenBackground != null) {
            res.addAll(evenBackground.getValueReferences());
        }
        return res;
    }
    /** The names the exporters use for the odd and even rows' backgrounds. */
    public BackgroundStyle getOddStyle() {
        return getOddBackground();
    }

    public ModifiableBackgroundStyle getEvenStyle() {
        return getEvenBackground();
    }

    /**
     * The odd background stands for the whole style here.
     */
    public BackgroundStyle getBackgroundStyle() {
        return getOddBackground();
    }
}
