/*
 * Applies each extended modify of the owner's styled text through
 * RichTextCellEditor2.applyRangeOf, then asks the font helper to auto-fit when it is a
 * RichTextCellEditManager. While the bullet action is checked, an empty-replacement change next to
 * RichText.lineSeparator is first cleared from the widget and reapplied with a fixed length. The
 * replacing flag marks that nested window, so events raised by the inner replaceTextRange call
 * that reach the !replacing branches are skipped.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.igu.actions.SelectBulletAction;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.actions.RichText;

import org.eclipse.swt.custom.ExtendedModifyEvent;
import org.eclipse.swt.custom.ExtendedModifyListener;

class LineBreakVerifyListener implements ExtendedModifyListener
{
    /**
     * True only while this listener is inside its own replaceTextRange call; it is set before and
     * cleared after each one.
     */
    private boolean replacing;
    final RichTextCellEditor2 owner;

    LineBreakVerifyListener(RichTextCellEditor2 subject)
    {
        this.owner = subject;
        this.replacing = false;
    }

    @Override
    public void modifyText(ExtendedModifyEvent evt)
    {
        if (SelectBulletAction.instance.isChecked())
        {
            // An empty change right after a line separator clears the range
            // before it is applied again with the adjusted length.
            if ((evt.replacedText == "") && (evt.start >= 0))
            {
                // Looks at the text up to two characters past the change start; the length test
                // keeps substring in range, e.g. a start of 5 needs at least 7 characters.
                if ((GefUtilities.windows) && (this.owner.styledText.getText().length() >= evt.start + 2) && (this.owner.styledText.getText().substring(0, evt.start + 2).endsWith(RichText.lineSeparator)))
                {
                    this.replacing = true;

                    // The macPlatform flag picks which fixed length the event carries when it is
                    // reapplied.
                    if (GefUtilities.macPlatform) {
                        this.owner.styledText.replaceTextRange(evt.start, evt.length, "");
                        evt.length = 3;
                    } else {
                        this.owner.styledText.replaceTextRange(evt.start, evt.length, "");
                        evt.length = 4;
                    }

                    // By now the event's range has been cleared from the widget and its length
                    // overwritten before applyRangeOf sees it.
                    RichTextCellEditor2.applyRangeOf(this.owner, evt);

                    this.replacing = false;
                }
                else if ((GefUtilities.macPlatform) && (this.owner.styledText.getText().length() >= evt.start + 1) && (this.owner.styledText.getText().substring(0, evt.start + 1).endsWith(RichText.lineSeparator)))
                {
                    // Same clear-and-reapply as above, taken when the text up to one character
                    // past the start ends with the separator.
                    this.replacing = true;

                    this.owner.styledText.replaceTextRange(evt.start, evt.length, "");
                    evt.length = 3;

                    RichTextCellEditor2.applyRangeOf(this.owner, evt);

                    this.replacing = false;
                }
                else if (!this.replacing)
                {
                    // An ordinary empty-replacement change outside a nested replace is applied
                    // unchanged.
                    RichTextCellEditor2.applyRangeOf(this.owner, evt);
                }
            }
            else if (!this.replacing)
            {
                RichTextCellEditor2.applyRangeOf(this.owner, evt);
            }
        }
        else {
            // With the bullet action unchecked, every event is applied as it comes, even during a
            // replace.
            RichTextCellEditor2.applyRangeOf(this.owner, evt);
        }
        // Auto-fit runs after every event, nested ones included, but only when the font helper is
        // a RichTextCellEditManager.
        if ((RichTextCellEditor2.getFontHelper(this.owner) instanceof RichTextCellEditManager)) {
            RichTextCellEditor2.getFontHelper(this.owner).applyAutoFit();
        }
    }
}
