/*
 * Reflows a rich text model into a single paragraph as an undoable command, keeping its styled
 * ranges aligned with the merged text. execute snapshots the text, the ranges and the look. It
 * then joins the paragraphs with spaces while shifting range offsets through findRangeAt and
 * shiftRanges, and finally trims or extends the ranges to the merged length. undo restores the
 * snapshot, so it depends on execute having run first.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.lookAndFeel.LnFTextBox;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RichTextReflowCommand extends BaseCommand {

  private RichText richText;
  /**
   * Working copies that execute shifts and trims; undoRanges is a second set of copies left
   * untouched for undo.
   */
  List<TextRange> originalRanges;
  List<TextRange> undoRanges;
  private String originalText;
  LnFTextBox originalLook;

  public RichTextReflowCommand(RichText model) {
    richText = model;
    setTarget((Object) richText);
  }

  @Override
  public void execute() {
    originalText = richText.getText();
    originalRanges = new ArrayList<TextRange>();
    undoRanges = new ArrayList<TextRange>();

    // Cloned before anything changes, so the line height can be reapplied after updateLnF and undo
    // can restore the whole look.
    originalLook = (LnFTextBox)richText.getLookNFeel().getClone();
    for ( TextRange range : (List<TextRange>) (List) richText.getRanges() ) {
      originalRanges.add(range.copyWithOwner(richText));
      undoRanges.add(range.copyWithOwner(richText));
    }

    // Join all paragraphs into a single line, separated by spaces
    String[] paragraphs = originalText.split(RichText.lineSeparator);
    String mergedText = paragraphs.length > 0 ?  paragraphs[0] : "";
    for ( int i = 1; i < paragraphs.length; i++ ) {
      String paragraph = paragraphs[i];
      // The range containing the join point absorbs the offset change: 0 when
      // GefUtilities.macPlatform is set, otherwise -1. Every later range moves by the same amount.
      TextRange range = findRangeAt(mergedText.length());
      shiftRanges(range, GefUtilities.macPlatform ? 0 : -1);
      mergedText += " " + paragraph;
    }
    richText.setText(mergedText);

    richText.removeAllRanges();
    List<TextRange> rangesForRestore = new ArrayList<TextRange>();
    boolean rangesExhausted = false;
    int origTextLength    = 0;
    int mergedTextLength  = mergedText.length();
    // Range lengths are summed until they reach the merged length, and the range that crosses it
    // is cut back by the excess. With a merged length of 10 and ranges of 6 and 7 characters, the
    // sum hits 13 and the second range's end drops by 3.
    for ( int i = 0 ; i < originalRanges.size() && ! rangesExhausted ; i++ ) {
      TextRange range = originalRanges.get(i);
      origTextLength += (range.getEnd() - range.getStart());
      if ( origTextLength >= mergedTextLength ) {
        rangesExhausted = true;
        range.setEnd(range.getEnd() - (origTextLength - mergedTextLength));
      }
      rangesForRestore.add(range);
    }

    // If the ranges cover less than the merged text, a copy of the last range styles the uncovered
    // tail.
    if ( mergedTextLength > origTextLength ) {
      TextRange range = originalRanges.get(originalRanges.size()-1).copyWithOwner(richText);
      range.setStart(origTextLength);
      range.setEnd(mergedTextLength);
      rangesForRestore.add(range);
    }

    if ( rangesForRestore.size() == 0 )
      richText.createDefaultRange();
    else
      richText.setRanges(rangesForRestore);

    richText.updateLnF();
    // The line height from the look cloned before the reflow is reapplied after updateLnF.
    richText.getLookNFeel().getTextStyle().setLineHeight(originalLook.getTextStyle().getLineHeight());

    addForwardChange(new PropertyChangeRecord(richText, "_refresh_properties"));
    super.execute();
  }

  @Override
  public void undo() {
    richText.setText(originalText);
    richText.setRanges(undoRanges);
    richText.setLookNFeel(originalLook);

    addReverseChange(new PropertyChangeRecord(richText, "_refresh_properties"));
    super.undo();
  }

  /**
   * Returns the last range starting at or before the given offset, or null if none
   */
  private TextRange findRangeAt(int i) {
    // Scans a reversed copy, so the last matching range wins; with starts 0, 5 and 9 and offset 7,
    // the range starting at 5 is returned.
    List<TextRange> reversedRanges = new ArrayList<TextRange>();
    reversedRanges.addAll(originalRanges);
    Collections.reverse(reversedRanges);
    Iterator<TextRange> iterator = reversedRanges.iterator();
    while ( iterator.hasNext() ) {
      TextRange range = iterator.next();
      if ( range.getStart() <= i )
        return range;
    }
    
    return null;
  }

  /**
   * Extends the end of the pivot range and moves every following range by the given amount
   */
  private void shiftRanges(TextRange shiftPivot, int pushedBytes) {
    // Ranges before the pivot stay put, and with a null pivot nothing matches, so nothing moves.
    // For ranges [0,4] and [4,9] with the first as pivot and -1, the result is [0,3] and [3,8].
    boolean pushReached = false;
    for ( TextRange range : originalRanges ) {
      if ( pushReached ) {
        range.setStart(range.getStart() + pushedBytes);
        range.setEnd(range.getEnd() + pushedBytes);
      } else if ( ((Object) range).equals(shiftPivot) ) {
        range.setEnd(range.getEnd() + pushedBytes);

        pushReached = true;
      }
    }
  }
}
