/*
 * Restyles a rich text with a clone of the given text-box look while keeping the box's current
 * position and dimensions. execute clones the look, swaps it in, pushes each of its CSS styles
 * onto the text, rebuilds the default range and records the range lists from before and after.
 * undo and redo swap the saved look and range lists back in instead of recomputing styles.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.LnFTextBox;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

import java.util.ArrayList;
import java.util.List;

public class ApplyTextBoxLookCommand extends BaseCommand {

	private RichText richText;
	private LookNFeel lookNFeel;
	private List<TextRange> originalRanges;
	private List<TextRange> newRanges;
	private LnFTextBox originalLookNFeel;
	private LnFTextBox newLookNFeel;

	public ApplyTextBoxLookCommand(RichText richText, LookNFeel lookNFeel) {
		this.richText = richText;
		this.lookNFeel = lookNFeel;

		setTarget(richText);
	}

	public void execute() {
		newLookNFeel = (LnFTextBox) lookNFeel.getClone();
		originalRanges = new ArrayList<TextRange>();
		newRanges = new ArrayList<TextRange>();
		originalLookNFeel = (LnFTextBox) richText.getLookNFeel();

		// The same TextRange objects are kept, not copies, so undo can put them back on the text.
		for (TextRange tRange : richText.getRanges()) {
			originalRanges.add(tRange);
		}

		PositioningStyle positioningStyle = richText.getLookNFeel()
				.getPositioningStyle();
		DimensionStyle dimensionStyle = richText.getLookNFeel()
				.getDimensionStyle();
		// The current box's size and position are carried over, so only the styling of the text
		// changes.
		newLookNFeel.setDimensionStyle(dimensionStyle);
		newLookNFeel.setPositioningStyle(positioningStyle);

		richText.setLookNFeel(newLookNFeel);

		// Each style of the new look is applied through its own StyleChangeCommand, executed in
		// place.
		for (CssStyle style : newLookNFeel.getStyles()) {
			new StyleChangeCommand(richText, style).execute();
		}

		richText.createDefaultRange();
		richText.updateLnF();

		// Ranges are captured only after the default range and look update, so redo reproduces the
		// final state.
		for (TextRange tRange : richText.getRanges()) {
			newRanges.add(tRange);
		}

		addForwardChange(new PropertyChangeRecord(richText,
				"_name"));
		super.execute();

	}

	public void undo() {
		richText.setLookNFeel(originalLookNFeel);
		// All ranges are cleared first so none of the restyled ranges remain beside the restored
		// ones.
		richText.removeAllRanges();
		for (int i = 0; i < originalRanges.size(); i++)
			richText.addRange(originalRanges.get(i));

		addReverseChange(new PropertyChangeRecord(richText,
				"_name"));
		super.undo();
	}

	public void redo() {
		richText.setLookNFeel(newLookNFeel);
		richText.removeAllRanges();
		for (int i = 0; i < newRanges.size(); i++)
			richText.addRange(newRanges.get(i));

		super.execute();
	}

}
