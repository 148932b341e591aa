package com.synezo.evc.model.actions;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.lookAndFeel.LnFTextBox;
import com.synezo.evc.model.lookAndFeel.LnFTextRange;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.prototyper.api.ui.component.IRichText;
import com.synezo.prototyper.api.ui.component.ITextRange;

/**
 * A text range of a rich text.
 *
 */
public class TextRange extends AbstractItem implements ITextRange {
    private int start;
    private int end;
    private RichText richText;

    /** Creates a new instance with the specified indices
     * @param start start index
     * @param end end index
     * @param lookNFeel look'n'feel
     * @param richText richText
     */
    public TextRange(int start, int end, LnFTextRange lookNFeel, RichText richText) {
        // The rich text must be non-null; the range joins the item group of its rich text.
        super(richText.getParentItemGroup());
        this.start = start;
        this.end = end;
        this.richText = richText;
        initLookNFeel(lookNFeel);
    }

    /** Initial character index in the range
     * @return start index
     */
    public int getStart() {
        return this.start;
    }

    /** Initial character index in the range
     * @param start new start index
     */
    public void setStart(int start) {
        this.start = start;
    }

    /** Final character index in the range
     * @return end index
     */
    public int getEnd() {
        return this.end;
    }

    /** Final character index in the range
     * @param end new end index
     */
    public void setEnd(int end) {
        this.end = end;
    }

    /**
     * Get a clone of this text range
     * @param reference rich text parent
     * @return clone
     */
    public TextRange getClone(RichText reference) {
        // The look'n'feel is cloned, and the copy belongs to the given rich text rather than this
        // one.
        return new TextRange(start, end, (LnFTextRange) getLookNFeel().getClone(), reference);
    }

    /** Debug info
     * @return String with start/end indices
     */
    @Override
    public String toString() {
        return "Text Range [" + this.start + ", " + this.end + "]";
    }

    @Override
    public void firePropertyChange(String propName, Object oldValue, Object newValue) {
        // Before the change is passed on, this range tries to merge into the range that precedes
        // it. The look'n'feel is forced to update only when no preceding range exists.
        TextRange tr = richText.getRangeBefore(this);
        if (tr != null) {
            merge(tr);
        } else {
            richText.updateLnF(); // Force update if we don't get to merge
        }
        richText.firePropertyChange(propName, oldValue, newValue);
    }

    /**
     * Checks if the range provided has the same lnf
     *
     * @param rangeToCompare new text range
     * @return true if similar
     */
    public boolean similarTo(TextRange rangeToCompare) {
        return (((LnFTextRange) this.getLookNFeel()).equals((LnFTextRange) rangeToCompare
                .getLookNFeel()));
    }

    /**
     * Range merging
     *
     * @param mergeRange Merging range
     */
    public void merge(TextRange mergeRange) {
        // Two ranges merge only when their look'n'feels are equal and this range starts exactly
        // where the other ends. Example: [0,5] and [5,9] become [0,9], and the earlier range is
        // removed from the rich text.
        if (this.similarTo(mergeRange) && this.start == mergeRange.end) { // Merge start with the
            // previous end.
            this.start = mergeRange.start;
            richText.removeRange(mergeRange);
        }
    }

    /**
     * Get locale key
     *
     * @return null
     */
    @Override
    public String getLocaleKey() {
        return null;
    }

    /**
     * Clone this text range
     *
     * @param parent parent
     * @return null
     */
    @Override
    public AbstractItem getClone(AbstractItemGroup parent) {
        // Always returns null; copies are made through getClone(RichText).
        return null;
    }

    /**
     * Checks if this text range can be grouped
     *
     * @return false
     */
    @Override
    public boolean canGroup() {
        return false;
    }

    /**
     * Gets look'n'feel of the default text range (based on the look'n'feel of the textbox
     * container)
     *
     * @return The default text range look'n'feel
     */
    @Override
    public LookNFeel getLnFTemplateFor() {
        // The rich text's look'n'feel must be an LnFTextBox, or this cast throws.
        return new LnFTextRange((LnFTextBox) richText.getLookNFeel());
    }

    /**
     * Restores the look and feel this range has inheriting it from richText
     */
    @Override
    public void restoreLnFToTemplateMaintainingBounds() {
        richText.restoreLnFToTemplateMaintainingBounds();
    }

    /**
     * @return text container for this text range
     */
    public RichText getRichText() {
        return richText;
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.TEXT_RANGE;
    }

    /**
     * Get the base ID for naming.
     *
     * @return An String with the base ID.
     */
    @Override
    public String getBaseId() {
        return "Text_range";
    }

    @Override
    public String createNewId() {
        // Ranges carry no user id.
        return null;
    }

    public Integer getApiEndIndex() {
        return this.end;
    }

    @Override
    public IRichText getApiParent() {
        return this.richText;
    }

    public Integer getApiStartIndex() {
        return this.start;
    }


}
