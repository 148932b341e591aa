package com.synezo.evc.operations.gui.richtext;

import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.EntryProvider;
import com.synezo.evc.operations.SiteOperation;
import com.synezo.siteXmlDef.model.LocalizedProperty;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class BulletTextOperation extends SiteOperation implements EntryProvider {

	private String newline = "\n";

	private List<TextRange> savedRanges = new ArrayList<TextRange>();

	private List<TextRange> ranges = new ArrayList<TextRange>();

	private String bulletedText = "";

	private String text;

	//Whether bullets must be added to the text
	private boolean bulleted;

	public BulletTextOperation(RichTextModel element, boolean bulleted) {
		super(element);
		this.bulleted = bulleted;
	}

	@Override
	public RichTextModel getTarget() {
		return (RichTextModel) target;
	}

	@Override
	public String getDisplayName() {
		return null;
	}

	@Override
	public TaskStatus doExecute() throws ExecutionException {
		return doRedo();
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {
		RichTextModel element = getTarget();

		text = element.getText();

		// Fresh copies on every redo: shiftRanges edits the ranges list in place, while
		// savedRanges stays as it was for undo.
		ranges = new ArrayList<TextRange>();
		savedRanges = new ArrayList<TextRange>();
		for (TextRange r : element.getRanges()) {
			ranges.add(r.copyWithOwner(element));
			savedRanges.add(r.copyWithOwner(element));
		}

		//First of all we need to know if the text is a bulleted text or not
		String[] lines = text.split(newline);

		String checkResult = "";
		// Each bullet found will be stripped, which removes two characters. The range holding that
		// line's start loses 2 at its end, and every later range moves back by 2.
		for (int i = 0; i < lines.length; i++) {
			String currentLine = lines[i];
			if (currentLine.startsWith("\u2022 ")) {
				//This is bulleted
				shiftRanges(findRangeBefore(checkResult.length()), -2);
			}
			checkResult += currentLine + newline;
		}

		// The first line has no newline before it, so the replaceAll below would not strip its
		// bullet.
		if (text.startsWith("\u2022 ")) {
			bulletedText = text.substring(2);
		} else {
			bulletedText = text;
		}

		//If the text has been bulleted (even partly) we remove the existing
		//bullets
		bulletedText = bulletedText.replaceAll(newline + "\u2022 ", newline);

		// Holds the text built so far; its length is the offset where the next line's bullet goes.
		String lastBulletTexbulletedText = "";
		if (this.bulleted) {
			//We must add bullets
			String[] bulletedTextlines = bulletedText.split(newline);
			bulletedText = "";
			for (int i = 0; i < bulletedTextlines.length; i++) {
				String line = bulletedTextlines[i];
				// The last line gets no trailing newline. Empty lines never get a bullet, so no
				// ranges shift for them.
				if (i == bulletedTextlines.length - 1) {
					if (!line.equals("")) {
						bulletedText += "\u2022 " + line;
						shiftRanges(findRangeBefore(lastBulletTexbulletedText.length()), 2);
					}
				} else {
					if (!line.equals("")) {
						bulletedText += "\u2022 " + line + newline;
						shiftRanges(findRangeBefore(lastBulletTexbulletedText.length()), 2);
					} else {
						bulletedText += newline;
					}
				}
				lastBulletTexbulletedText = bulletedText;
			}
		}

		//refreshing the text
		element.beginTextUpdate();
		element.setText(bulletedText);

		/*
		 * To finish we have to update the text ranges
		 */
		List<TextRange> newRanges = new ArrayList<TextRange>();
		//A boolean to mark when we don't need to add more ranges
		boolean end = false;
		//An int to keep the track of the length of the ranges that we are
		//going adding
		int addedRangeLength = 0;
		int newTextLength = bulletedText.length();

		// Ranges are taken as laid end to end. The walk stops at the range whose running total
		// reaches the new length and trims its end. Example: new length 10 and ranges of 6 and 6
		// give a total of 12, so the second range's end drops by 2.
		for (int i = 0; i < ranges.size() && !end; i++) {
			TextRange r = ranges.get(i);

			//--- First we compute the new range
			//We get the new added length
			addedRangeLength += r.getEnd() - r.getStart();

			if (addedRangeLength >= newTextLength) {
				end = true;

				//Shorten the range to fit the text length
				int dif = addedRangeLength - newTextLength;
				//It is shortened accordingly to the exceeding dif
				int final_range = r.getEnd() - dif;

				r.setEnd(final_range);
			}

			//Now we add this range
			newRanges.add(r);
		}

		//If we still have to add text
		if (newTextLength > addedRangeLength) {
			//Just do it with the last range. Just copy it
			//and make a new length for the added text
			TextRange newRange = ranges.get(ranges.size() - 1).copyWithOwner(element);
			// When the ranges stop short of the text end, a copy of the last range covers the
			// rest.
			newRange.setStart(addedRangeLength);
			newRange.setEnd(newTextLength);
			newRanges.add(newRange);
		}

		if (newRanges.size() == 0) {
			element.clearRanges();
		} else {
			element.setRanges(newRanges);
		}
		element.endTextUpdate();

		addUndoEntry(new Binding(element, "_refresh_properties_palette"));
		addUndoEntry(new Binding(element, "added_bulled_text"));
		addUndoEntry(new Binding(element, "refresh_text"));
		addUndoEntry(new Binding(element, "update_text_ranges"));

		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {
		RichTextModel element = getTarget();

		element.setText(text);
		element.setRanges(savedRanges);

		addRedoEntry(new Binding(element, "_refresh_properties_palette"));
		addRedoEntry(new Binding(element, "added_bulled_text"));
		addRedoEntry(new Binding(element, "refresh_text"));
		addRedoEntry(new Binding(element, "update_text_ranges"));

		return TaskStatus.OK;
	}

	/**
	 * Finds the last TextRange that starts at or before a certain index
	 * @param index the index in the text
	 * @return the range, or null if there is none
	 */
	private TextRange findRangeBefore(int index) {
		//First of all we have to invert the order of the ranges list
		//In order to find the correct range
		List<TextRange> reversedList = new ArrayList<TextRange>();
		reversedList.addAll(ranges);
		Collections.reverse(reversedList);

		// Walking the reversed list returns the last range starting at or before index, assuming
		// ranges are ordered by start.
		for (TextRange current : reversedList) {
			if (current.getStart() <= index)
				return current;
		}

		return null;
	}

	/**
	 * Method to correctly move ranges from an index to its siblings
	 * @param firstRange A range after this range will be displaced.
	 * @param displacement This should be a offset size. Positive or negative
	 * to identify its direction.
	 */
	private void shiftRanges(TextRange firstRange, int displacement) {
		/*
		 * We need to know if we are in a range that we need to displace
		 * or not
		 */
		boolean shift = false;

		// The matched range only grows or shrinks at its end, because the edit happens inside it.
		// Only the ranges after it move both ends.
		for (TextRange currentRange : ranges) {
			if (shift) {
				//Displace each range
				currentRange.setStart(currentRange.getStart() + displacement);
				currentRange.setEnd(currentRange.getEnd() + displacement);
			} else {
				if (currentRange.equals(firstRange)) {
					//If we have to displace, lets displace next times
					shift = true;

					//Also displace our range
					currentRange.setEnd(currentRange.getEnd() + displacement);
				}
			}
		}
	}

	@Override
	public List<LocalizedProperty> getEntries() {
		List<LocalizedProperty> entries = new ArrayList<LocalizedProperty>();

		// The bullets property is offered only for targets that support bullets.
		if (getTarget().supportsBullets()) {
			entries.add(StyleProperty.P_TEXT_BULLETS);
		}

		return entries;
	}

}
