package com.synezo.evc.model.actions;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.LnFTextBox;
import com.synezo.evc.model.lookAndFeel.LnFTextRange;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.prototyper.api.ui.component.IRichText;
import com.synezo.prototyper.api.ui.component.ITextRange;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A rich text component.
 *
 */
public class RichText extends TextBox implements IRichText {

    /**
     * Platform line separator, so the same text can split differently on another OS. split() reads
     * it as a regex, but "\n" and "\r\n" hold no special characters.
     */
    public static final String lineSeparator = System.getProperty("line.separator");

    /**
     * getLineStyles and getRangeBefore treat list order as text order.
     */
    private List<TextRange> ranges = new ArrayList<>();

    // cache of getText().split(lineSeparator)
    // we save it so repeated access doesn't hurt performance
    // we must be mindful and update it every time we touch the text
    // lines does not have a lineSeparator at the end
    private String[] lines;

    public RichText(AbstractItemGroup parent) {
        super(parent);
    }

    public List<TextRange> getRanges() {
        return ranges;
    }

    /**
     * Stores the caller's list itself, so later add and remove calls change that list.
     */
    public void setRanges(List<TextRange> ranges) {
        this.ranges = ranges;
    }

    public void addRange(TextRange range) {
        ranges.add(range);
    }

    public void removeAllRanges() {
        ranges.clear();
    }

    public void removeRange(TextRange range) {
        ranges.remove(range);
    }

    //belows the "clone" method is declared
    @Override
    public RichText getClone(AbstractItemGroup aig) {
        // Text and look and feel must be set before the ranges, because createDefaultRange reads
        // the text length and copies the component's look and feel.
        RichText clone = new RichText(aig);
        clone.setPosition(getPosition());
        clone.setSize(getSize());
        clone.setParentItemGroup(aig);
        clone.setText(getText());
        clone.setLookNFeel(getLookNFeel().getClone());

        //belows the cloning of Ranges is managed
        List<TextRange> textRanges = getRanges();
        for (TextRange tr : textRanges) {
            // Each range is cloned against the clone, so it belongs to the new component and not
            // this one.
            clone.addRange(tr.copyWithOwner(clone));
        }
        //in case of no Ranges, we have to create it
        if (clone.getRanges().isEmpty()) {
            // The clone always ends up with at least one range.
            clone.createDefaultRange();
        }
        //end of Range cloning

        clone.setLocked(isLocked());
        clone.setHidden(isHidden());
        clone.setToolTip(getToolTip());
        clone.setInfo(getInfo());
        return clone;
    }

    @Override
    public void setText(String content) {
        super.setText(content);
        // split drops trailing empty strings, so "a\nb\n" gives ["a","b"] and "" gives one empty
        // line. lines stays null until setText runs.
        lines = content.split(lineSeparator);
    }

    /**
     * create a range from start to end, with the params info.
     *
     * @param start start offset of the range (included)
     * @param end end offset of the range (excluded)
     * @param font font style of the range
     * @param red red color
     * @param green green color
     * @param blue blue color
     * @param under true if the text must be underlined
     * @param strike true if the text must be striked
     */
    public void createRange(int start, int end, FontStyle font, int red, int green, int blue, boolean under, boolean strike) {
        // The range is appended as given. It is not sorted or merged with the ranges around it.
        LnFTextRange lnFTextRange = new LnFTextRange();
        lnFTextRange.setFontStyle(font);

        lnFTextRange.setTextStyle(new EVCColor(red, green, blue), under, strike);

        TextRange textRange = new TextRange(start, end, lnFTextRange, this);
        addRange(textRange);
    }

    public int getLineCount() {
        return lines.length;
    }

    public String getLine(int i) {
        // An index out of range gives null instead of throwing.
        if (i >= 0 && i < lines.length) {
            return lines[i];
        }
        return null;
    }

    /**
     * Returns the position in the text at the start of the line.
     *
     * @param line line index
     * @return text offset
     */
    public int getLineOffset(int line) {
        // Sums each earlier line plus one separator. With "\n" and lines ["ab","cde"], line 1
        // starts at 3 and line 2 at 7. A negative line gives 0, and a line past the end gives the
        // offset past the last line.
        int count = 0;

        for (int i = 0; i < lines.length && i < line; i++) {
            String l = lines[i];
            count += l.length() + lineSeparator.length();
        }
        return count;
    }

    public List<TextRange> getLineStyles(int line) {
        // Unlike getLine, an index out of range throws here. An empty line gives null, not an
        // empty list.
        int length = lines[line].length();
        if (length == 0) {
            return null; // line is empty, hence we don't need style
        }
        // The line end counts its separator. For "ab" at offset 3 with "\n", ranges are collected
        // up to offset 6.
        length += lineSeparator.length();

        List<TextRange> styles = new ArrayList<>();
        int offset = getLineOffset(line);

        // Skips ranges ending before the line and stops at the first range reaching the line end.
        // Later ranges lie past it only if the list is ordered.
        for (TextRange tr : ranges) {
            if (tr.getEnd() > offset) {
                styles.add(tr);
                if (tr.getEnd() >= offset + length) {
                    break;
                }
            }
        }
        return styles;
    }

    @Override
    public String getLocaleKey() {
        return "richText";
    }

    /**
     * Alignment and line height are read before setTextStyle replaces the text style, then written
     * back onto the new style.
     */
    private void setLookNFeel(LnFTextRange lnf) {
        //takes the font and text style of the range but keeps the component's alignment and line height
        String textAlignH = ((LnFTextBox) getLookNFeel()).getTextStyle().getTextAlign();
        String textAlignV = ((LnFTextBox) getLookNFeel()).getTextStyle().getVerticalAlign();
        int lineHeight = ((LnFTextBox) getLookNFeel()).getTextStyle().getLineHeight();


        ((LnFTextBox) getLookNFeel()).setFontStyle(lnf.getFontStyle());

        ((LnFTextBox) getLookNFeel()).setTextStyle(lnf.getTextStyle());

        ((LnFTextBox) getLookNFeel()).getTextStyle().setTextAlign(textAlignH);
        ((LnFTextBox) getLookNFeel()).getTextStyle().setVerticalAlign(textAlignV);
        ((LnFTextBox) getLookNFeel()).getTextStyle().setHasLineHeight(true);
        ((LnFTextBox) getLookNFeel()).getTextStyle().setLineHeight(lineHeight);
    }

    @Override
    public void setLookNFeel(LookNFeel lookNFeel) {
        //rich text always has a line height
        ((LnFTextBox) lookNFeel).getTextStyle().setHasLineHeight(true);
        super.setLookNFeel(lookNFeel);
    }

    /**
     * Calculates the common style of all ranges.
     * Returns a list of two CssStyles: FontStyle and TextStyle.
     * @return the common style of all text ranges
     */
    private List<CssStyle> getGlobal() {
        Iterator<TextRange> iter = ranges.iterator();
        TextRange last = null;
        TextRange current = null;
        if (iter.hasNext()) {
            last = iter.next();

            // Clones, so merging never changes the first range's own styles.
            FontStyle fontStyle = ((LnFTextRange) last.getLookNFeel()).getFontStyle().copy();
            TextStyle textStyle = ((LnFTextRange) last.getLookNFeel()).getTextStyle().copy();
            while (iter.hasNext()) {
                current = iter.next();
                // Only compares neighbours, so a range matching its predecessor adds nothing new.
                if (!last.sameStyle(current)) { // similar ranges need no merge
                    fontStyle.mergeFrom(((LnFTextRange) current.getLookNFeel()).getFontStyle());
                    textStyle.mergeFrom(((LnFTextRange) current.getLookNFeel()).getTextStyle());
                }
                last = current;
            }
            // Alignment belongs to the component, not the ranges, so it overrides the merged
            // value.
            textStyle.setTextAlign(((LnFTextBox) getLookNFeel()).getTextStyle().getTextAlign());
            textStyle.setVerticalAlign(((LnFTextBox) getLookNFeel()).getTextStyle().getVerticalAlign());
           
            List<CssStyle> styles = new ArrayList<>(2);
            styles.add(fontStyle);
            styles.add(textStyle);
            return styles;
        } else {
            // No ranges means no common style.
            return new ArrayList<>();
        }
    }

    /**
     * Returns the support class styles intersected with common styles of ranges.
     * @return a list of CssStyle
     */
    public List<CssStyle> getGlobalStyles() {
        List<CssStyle> styles = getStyles();
        List<CssStyle> globals = getGlobal();
        List<CssStyle> newStyles = new ArrayList<>();
        for (CssStyle style : styles) {
            CssStyle.CssStyleType type = style.getStyleType();
            // TEXT and FONT styles are kept only if the ranges yield a style of that type. With no
            // ranges both are dropped. The merged style of the ranges is added.
            switch (type) {
                case TEXT:
                case FONT:
                    for (CssStyle x : globals) {
                        if (x.getStyleType() == type) {
                            newStyles.add(x);
                        }
                    }
                    break;
                default:
                    newStyles.add(style);
                    break;
            }
        }
    
        return newStyles;
    }

    /**
     * Returns the range placed before this one.
     * @param textRange a text range
     * @return the previous text range
     */
    public TextRange getRangeBefore(TextRange textRange) {
        // indexOf uses equals. The first range or one not in the list gives null.
        int index = ranges.indexOf(textRange);
        if (index > 0) {
            return ranges.get(index - 1);
        }
        return null;
    }

    /**
     * Creates a single range with all the text and the style of the component.
     */
    public void createDefaultRange() {
        // Replaces every existing range with one range covering the whole text.
        removeAllRanges();
        TextRange range = new TextRange(0, getText().length(), new LnFTextRange((LnFTextBox) getLookNFeel()), this);
        ranges.add(range);
    }

    /**
     * Sets the LookNFeel of the component to the same of the first range.
     */
    public void updateLnF() {
        // Does nothing when there are no ranges.
        if (ranges.size() > 0) {
            setLookNFeel((LnFTextRange) ranges.get(0).getLookNFeel());
        }

    }

    /**
     * Returns a default text range. FontStyle is default and color is black.
     * @param start the start position of the range
     * @param end the end position of the range
     * @return a new text range with default style
     */
    public TextRange getDefaultTextRange(int start, int end) {
        LnFTextRange lnFTextRange = new LnFTextRange();
        lnFTextRange.setFontStyle(new FontStyle());
        lnFTextRange.setTextStyle(new EVCColor(0, 0, 0), false, false);
        return new TextRange(start, end, lnFTextRange, this);
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.RICHTEXT;
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.RICHTEXT;
    }

    @Override
    public String getBaseId() {
        return "Rich_text"; // NOI18N
    }

    @Override
    public List<ITextRange> getApiChildren() {
        // A copy, so changes to the returned list leave ranges untouched.
        return new ArrayList<ITextRange>(ranges);
    }

}
