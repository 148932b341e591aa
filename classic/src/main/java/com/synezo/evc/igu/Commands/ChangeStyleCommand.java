/*
 * Applies one CssStyle to a GraphicalLook as an undoable command, acting on the model's style
 * whose style class equals the target's. execute snapshots that matching style and then hands off
 * to redo. When the look is a TextRange, execute also copies every range of the owning RichText.
 * redo applies a limited copy of the target, and undo puts back the snapshot and the saved ranges.
 * Both paths fire a "_name" change and the style's own fire property before calling the matching
 * LookStyleCommand method.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;

public class ChangeStyleCommand extends LookStyleCommand {

	/**
	 * Source of the new values; only its style class and a copy of it are used.
	 */
	CssStyle				targetStyle;
	/* replacedStyle is null when there's no CssStyle matching the clazz property */
	CssStyle				replacedStyle	= null;
	/**
	 * Property names handed to setCssStyle; the first constructor takes them from the target
	 * itself.
	 */
	List<String>			styleProperties;
	Command					nestedCommand	= null;
	private ArrayList<TextRange>	savedRanges		= new ArrayList<TextRange>();
	private CssStyle				newStyle;
	private CssStyle				oldStyleState;


	public ChangeStyleCommand( GraphicalLook model, CssStyle target ) {
		this.look = model;
		targetStyle = target;
		setTarget(model);
		styleProperties = target.getStyleProperties();

	}

	public ChangeStyleCommand( GraphicalLook model, CssStyle target,
			List<String> styleProperties ) {
		this.look = model;
		targetStyle = target;
		setTarget(model);

		this.styleProperties = styleProperties;
	}

	/**
	 * Linear scan of the model's styles that returns the first one whose style class equals the
	 * target's, or null when none does.
	 */
	private CssStyle findMatchingStyle() {

		for ( CssStyle s : (List<CssStyle>) (List) look.getStyles() ) {
			if ( s.getStyleClass().equals(targetStyle.getStyleClass()) ) return s;
		}
		return null;
	}

	@Override
	public void execute() {

		CssStyle matchingStyle = findMatchingStyle();

		if ( matchingStyle != null ) {
			
			// Snapshot kept for undo; while replacedStyle stays null, execute, redo and undo
			// change no style.
			replacedStyle = matchingStyle.copy(); 
			
		}

		if ( replacedStyle != null ) {

			// The owner's ranges are copied before the change so undo can rebuild the RichText as
			// it was.
			if ( look instanceof TextRange ) {
				savedRanges = new ArrayList<TextRange>();
				for ( TextRange textRange : (List<TextRange>) (List) ((RichText) ((TextRange) look).getOwner())
						.getRanges() ) {
					savedRanges.add(textRange.copyWithOwner(((RichText) ((TextRange) look)
							.getOwner())));
				}
			}

			// Copied once here, so every later redo reapplies the same values.
			newStyle = targetStyle.copy();		

			redo();

		}
	}

	@Override
	public void undo() {

		if ( nestedCommand != null ) {
			nestedCommand.undo();
		}
		if ( replacedStyle != null ) {

			look.setCssStyle(replacedStyle, styleProperties);

			// Reciclamos el primer command para que si hay que volver a "redo"
			// los rangos se dejen como estaban.

			if ( look instanceof TextRange && ! savedRanges.isEmpty() ) {
				RichText r = ((RichText) ((TextRange) look).getOwner());
				r.removeAllRanges();
				for ( int i = 0; i < savedRanges.size(); i++ ) {
					r.addRange(savedRanges.get(i));
				}
			}
			
			look.firePropertyChange("_name", null, look);
			look.firePropertyChange(replacedStyle.getFireProperty(), oldStyleState, replacedStyle);
			super.undo();
		}
	}

	@Override
	public String toString() {
		return "Change style" + " Item:" + look.toString() + " Change for:"
				+ targetStyle + " Changed style:" + replacedStyle;
	}

	@Override
	public void redo() {
		if ( replacedStyle != null ) {
			applyStyleLimits(look, newStyle);
			look.setCssStyle(newStyle, styleProperties);
			// Computed only on the first redo and reused afterwards; it is the new value of this
			// event and the old value of undo's event, falling back to newStyle when the look and
			// feel has no style of that runtime class.
			if ( oldStyleState == null ) {
				if ( look.getLookNFeel().getStyle(newStyle.getClass()) != null ) {
					oldStyleState = look.getLookNFeel().getStyle(newStyle.getClass()).copy();
				} else {
					oldStyleState = newStyle;
				}				
			}
			
			look.firePropertyChange("_name", null, look);
			look.firePropertyChange(replacedStyle.getFireProperty(), replacedStyle, oldStyleState);
			

		}
		// Runs even when no style matched.
		super.execute();
	}

	@Override
	public GraphicalLook getLook() {
		return look;
	}
}
