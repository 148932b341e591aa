package com.synezo.evc.model.actions;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.LnFTextRange;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.lookAndFeel.TextLookAndFeel;
import com.synezo.evc.model.lookAndFeel.TextRangeStyle;
import com.synezo.prototyper.api.ui.component.IRichText;
import com.synezo.prototyper.api.ui.component.ITextRange;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * A styled span from start to end inside a RichTextModel, or inside a classic RichText (the owner is
 * their common base; a classic range's style is its LnFTextRange). Its container is always the
 * owner's action type.
 */
public class TextRange extends AbstractItem implements ITextRange {

    private int start;
    private int end;
    private AbstractItem owner;

    /**
     * Creates a new text range which start and end can be modified after creation.
     *
     * @param start of the text range
     * @param end   of the text range
     * @param owner the rich text owning this text range
     */
    public TextRange(int start, int end, AbstractItem owner) {
        // owner must be non-null, because it is dereferenced before any field is set.
        super(owner.getActionType());
        this.start = start;
        this.end = end;
        this.owner = owner;
    }

    /**
     * Creates a text range with the given textStyle applied to the range between start and end.
     *
     * @param start     of the text range
     * @param end       of the text range
     * @param textStyle of the text range
     * @param owner     the rich text owning this text range
     */
    public TextRange(int start, int end, ElementLookAndFeel textStyle, AbstractItem owner) {
        this(start, end, owner);
        // The style is applied only after the fields are set, so the owner is already available to
        // it.
        setStyle(textStyle);
    }

    @Override
    public ComponentContainer getActionType() {
        return owner.getActionType();
    }

    /**
     * Returns the start index of this text range.
     *
     * @return the start index of this text range.
     */
    public int getStart() {
        return start;
    }

    /**
     * Sets the start index of the text range.
     *
     * @param start the start index of the text range.
     */
    public void setStart(int start) {
        this.start = start;
    }

    /**
     * Returns end index of this text range.
     *
     * @return end index of this text range.
     */
    public int getEnd() {
        return end;
    }

    /**
     * Sets the end index of this text range.
     *
     * @param end the end index of this text range.
     */
    public void setEnd(int end) {
        this.end = end;
    }

    /**
     * Creates a new text range with the same style and position as this one with the new owner set.<br/>
     * The new text range has the same start and end as this range.
     *
     * @param owner the new rich text owner.
     * @return a new text range with the same style and position as this one.
     */
    public TextRange copyWithOwner(AbstractItem owner) {
        TextRange s = new TextRange(start, end, owner);
        // The target gets a copy of this style first. copyTo iterates over the target's style
        // classes, so they must already exist.
        s.setStyle(getStyle().copy());

        copyTo(s);

        return s;
    }

    @Override
    public void copyTo(ModelElement target) {
        TextRange targetRange = (TextRange) target;
        targetRange.getStyle().getStyles().stream()
                .forEach(s -> s.copyFrom(getStyle().getStyle(s.getStyleClass())));
        
        targetRange.getStyle().getStyles().stream().
                forEach(s -> s.getValueReferences().stream().
                forEach(s2 -> s2.attachTo(targetRange)));

        // only set the parent when the target has none yet
        if (targetRange.getOwner() == null) {
            targetRange.setParent(getOwner() != null ? getOwner().getActionType() : null);
        }
    }

    @Override
    public String toString() {
        return "Text Range [" + start + ", " + end + "]";
    }

    @Override
    public void notifyChange(String pName, Object previous, Object after) {
        // Any change first tries to join this range with the preceding one. If there is none, the
        // owner's first-range style is applied instead. The event is then passed on to the owner.
        TextRange merge = owner instanceof RichText ? ((RichText) owner).getRangeBefore(this)
                : ((RichTextModel) owner).getPreviousRange(this);
        if (merge != null) {
            merge(merge);
        } else if (owner instanceof RichText) {
            ((RichText) owner).updateLnF();
        } else {
            ((RichTextModel) owner).applyFirstRangeStyle();
        }
        owner.notifyChange(pName, previous, after);
    }

    /**
     * Checks if this textRange has the same style as the range in the parameter.
     *
     * @param range the range to compare with this range style.
     * @return if this textRange has the same style as the range in the parameter. 
     */
    public boolean sameStyle(TextRange range) {
        // Both styles are cast to TextRangeStyle, so any other style type throws
        // ClassCastException. Classic ranges (LnFTextRange) compare their font and text styles.
        if (getStyle() instanceof LnFTextRange) {
            return getLookNFeel().equals(range.getLookNFeel());
        }
        return ((TextRangeStyle)getStyle()).isSameAs((TextRangeStyle)range.getStyle());
    }

    /**
     * Merges the range info of the given parameter if joins with this range info joining the ranges.
     *
     * @param range the range to be merged with this one.
     */
    public void merge(TextRange range) {
        // The ranges join only when the styles match and the given range ends exactly where this
        // one starts. For example, [0, 5] followed by this [5, 9] becomes [0, 9], and the given
        // range is removed from the owner.
        if (sameStyle(range) && start == range.end) {
            start = range.start;
            if (owner instanceof RichText) {
                ((RichText) owner).removeRange(range);
            } else {
                ((RichTextModel) owner).removeRange(range);
            }
        }
    }

    @Override
    public String getMessageKey() {
        return null;
    }

    @Override
    public AbstractItem cloneForParent(ComponentContainer targetParent) {
        return null;
    }

    @Override
    public boolean isContainer() {
        return false;
    }

    @Override
    public ElementLookAndFeel getOwnLnFStyle() {
        // A new TextRangeStyle is built from the owner's current style on every call, so changes
        // to the returned object are not kept.
        return (new TextRangeStyle((TextLookAndFeel) owner.getStyle()));
    }

    @Override
    public void clear2() {
        // Clears the whole owning rich text, not only this range.
        owner.clear2();
    }

    /**
     * Returns the rich text owning this range.
     *
     * @return the rich text owning this range.
     */
    public AbstractItem getOwner() {
        return owner;
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.TEXT_RANGE;
    }

    @Override
    public String getDefaultName() {
        return "Text_range";
    }

    @Override
    public String generateId() {
        return null;
    }

    @Override
    public Integer getApiEndIndex() {
        return end;
    }

    @Override
    public IRichText getApiParent() {
        return (IRichText) owner;
    }

    @Override
    public Integer getApiStartIndex() {
        return start;
    }

    @Override
    public ActionComponent copyWithContext(ComponentContainer targetParent) {
        // Delegates to cloneForParent, which returns null here.
        return cloneForParent(targetParent);
    }

    /** A classic range's look (what the classic RichText reads) is its style, an LnFTextRange. */
    @Override
    public LookNFeel getLookNFeel() {
        return getStyle() instanceof LookNFeel ? (LookNFeel) getStyle() : super.getLookNFeel();
    }
}
