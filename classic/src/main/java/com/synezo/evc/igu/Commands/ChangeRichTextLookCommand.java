/*
 * Replaces a rich text's look with a clone of a template look, keeping the text's current position
 * and dimension styles, then reapplies the template's styles and rebuilds the text ranges. execute
 * saves the old look and ranges and, after the change, the new ranges. undo and redo only swap
 * these saved looks and range lists, without rerunning the style commands.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.LnFTextBox;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.util.siteorg.sitexmldef.commands.UpdateLastDateCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * This command is responsible for applying a copy of a LookNFeel to a RichText,
 * keeping the RichText's position and dimension.
 *
 */
public class ChangeRichTextLookCommand extends UpdateLastDateCommand {

	private RichText richText;
    private LookNFeel lookTemplate;
    private List<TextRange> oldRanges;
    private List<TextRange> newRanges;
    private LnFTextBox oldLook;
    private LnFTextBox newLook;

	public ChangeRichTextLookCommand(RichText richText, LookNFeel lNfTemplate ) {
      this.richText = richText;
      this.lookTemplate = lNfTemplate;
	}
	
	/**
	 * Executes the command.
	 */
	@Override
	public void execute() {
        
        // Both the template and the rich text's current look must be LnFTextBox, or these casts
        // throw ClassCastException.
        newLook = (LnFTextBox) this.lookTemplate.getClone();
        oldRanges = new ArrayList<TextRange>();
        newRanges = new ArrayList<TextRange>();
        this.oldLook = (LnFTextBox) this.richText.getLookNFeel();

        for(TextRange range : this.richText.getRanges())
            oldRanges.add(range);

		PositioningStyle position = this.richText.getLookNFeel().getPositioningStyle();
		DimensionStyle dimension = this.richText.getLookNFeel().getDimensionStyle();


		// Carries over the existing position and size, so only the appearance changes.
		newLook.setDimensionStyle(dimension);
		newLook.setPositioningStyle(position);
		this.richText.setLookNFeel(newLook);
		for (CssStyle style : this.newLook.getStyles()){
			// Each style goes through its own ChangeStyleCommand, run here directly and not kept,
			// so undo relies on the saved look and ranges instead.
			ChangeStyleCommand command = new ChangeStyleCommand(this.richText, style);
			command.execute();
		}
        this.richText.createDefaultRange();
        this.richText.updateLnF();

        // Captured after the default range is created, so redo restores that range too.
        for(TextRange range : this.richText.getRanges())
            newRanges.add(range);

        this.richText.firePropertyChange("_name", null, null);
    }

	/**
	 * Undoes the command.
	 *
	 */
	@Override
	public void undo() {
        this.richText.setLookNFeel(oldLook);
        // Existing ranges are cleared before the saved ones are added back in their original
        // order.
        this.richText.removeAllRanges();
        for(int i=0; i<oldRanges.size(); i++)
            this.richText.addRange(oldRanges.get(i));

        this.richText.firePropertyChange("_name", null, null);
	}

	/**
	 * Redoes the command.
	 *
	 */
	@Override
	public void redo() {
        this.richText.setLookNFeel( this.newLook);
        this.richText.removeAllRanges();
        for(int i=0; i<newRanges.size(); i++)
            this.richText.addRange(newRanges.get(i));

        this.richText.firePropertyChange("_name", null, null);
	}
}
