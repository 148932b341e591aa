package com.synezo.evc.igu.Commands;

import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.lookAndFeel.LnFTextBox;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * Command for adding/removing a bullet list.
 * 
 */
public class BulletListCommand extends BaseCommand {
	
	private RichText richText;
	private boolean addBullets;
	private String originalText;
	private String newText;
	/**
	 * originalRanges is shifted and trimmed to build the new ranges. clonedRanges keeps unchanged
	 * copies for undo.
	 */
	List<TextRange> originalRanges, clonedRanges; 
	LnFTextBox originalLnF;
	
	/**
	 * Default constructor.
	 * @param richText The text on which to add/remove bullets.
	 * @param addBullets If true, will add bullets. If false, will remove them.
	 */
	public BulletListCommand(RichText richText, boolean addBullets) {
		this.richText = richText;
		this.addBullets = addBullets;
		setTarget(richText);
	}

	@Override
	public void execute() {
		originalText = richText.getText();
		
		originalRanges = new ArrayList<TextRange>();
		clonedRanges = new ArrayList<TextRange>();
		originalLnF = (LnFTextBox) richText.getLookNFeel().getClone();
		
		for ( TextRange tr : (List<TextRange>) (List) richText.getRanges() ) {
			originalRanges.add( tr.copyWithOwner( richText ) );
			clonedRanges.add( tr.copyWithOwner( richText ) );
		}
			
		String[] lines = originalText.split( RichText.lineSeparator );
		TextRange trAux;
		
		// Remove existing bullets
		String tmpString = "";
		for ( int i = 0; i < lines.length; i++ ) {
			String line = lines[ i ];
			// A bullet is two characters. The range covering the start of this line loses 2, and
			// every later range moves back 2. tmpString's length is the offset of this line in the
			// original text.
			if ( line.startsWith( "\u2022 " ) ) {
				trAux = findRangeBefore( tmpString.length() );
				shiftRanges( trAux, -2 );
			}
			
			tmpString += line + RichText.lineSeparator;
		}
		// The first line has no separator in front of it, so its bullet is stripped separately.
		newText = originalText.startsWith( "\u2022 " ) ? originalText.substring(2) : originalText;
		newText = newText.replaceAll( RichText.lineSeparator + "\u2022 ", RichText.lineSeparator );
		String tmpStringBefore = "";
		
		// Add bullets
		if ( addBullets ) {
			lines = newText.split( RichText.lineSeparator, -1 );

			newText = "";
			for ( int i = 0; i < lines.length; i++ ) {
				String line = lines[ i ];
				if ( i == ( lines.length - 1 ) ) {
					// Empty lines get no bullet, and the last line gets no trailing separator.
					if ( !line.equals( "" ) ) {
						newText += "\u2022 " + line;
						// tmpStringBefore's length is where this line starts in the bulleted text.
						trAux = findRangeBefore( tmpStringBefore.length() );
						shiftRanges( trAux, 2 );
					}
				} else {
					if ( !line.equals( "" ) ) {
						newText += "\u2022 " + line + RichText.lineSeparator;
						trAux = findRangeBefore( tmpStringBefore.length() );
						shiftRanges( trAux, 2 );
					} else {
						newText += RichText.lineSeparator;
					}
				}
				
				tmpStringBefore = newText;
			}
		} 
		
		richText.removeAllRanges();
		richText.setText( newText );
		
		List<TextRange> ranges = new ArrayList<TextRange>();
		
		boolean added = false;
		int defaultRangeLength = 0;
		// The adjusted ranges are taken in order until their total length reaches the new text
		// length, and the range that crosses the end is trimmed. For example, with a 10-character
		// text and ranges of length 6 and 7, the total is 13, so the second range's end moves back
		// by 3.
		int lastRangeEnd = newText.length();
		
		for ( int i = 0; i < originalRanges.size() && !added; i++ ) {
			TextRange tr = originalRanges.get( i );
			defaultRangeLength += ( tr.getEnd() - tr.getStart() );
			if ( defaultRangeLength >= lastRangeEnd ) {
				added = true;
				tr.setEnd( tr.getEnd() - ( defaultRangeLength - lastRangeEnd ) );
			}
			
			ranges.add( tr );
		}

		if (lastRangeEnd > defaultRangeLength) {
			// When the ranges fall short of the end, a clone of the last range covers the
			// remaining text.
			TextRange tr = originalRanges.get(originalRanges.size() - 1 ).copyWithOwner(richText);
			tr.setStart(defaultRangeLength);
			tr.setEnd(lastRangeEnd);
			ranges.add(tr);
		}
		
		if ( ranges.size() == 0 ) {
			richText.createDefaultRange();
		} else {
			richText.setRanges(ranges);
		}
		
		richText.updateLnF();
		
		// After updateLnF, the line height is set back to the value captured before the change.
		richText.getLookNFeel().getTextStyle().setLineHeight( originalLnF.getTextStyle().getLineHeight() );
				
		addForwardChange(new PropertyChangeRecord(richText, "_refresh_properties"));
		super.execute();
	}

	@Override
	public void undo() {
		richText.setText(originalText);
		// Undo uses clonedRanges because originalRanges were shifted during execute.
		richText.setRanges(clonedRanges);
		richText.setLookNFeel(originalLnF);
		
		addReverseChange(new PropertyChangeRecord(richText, "_refresh_properties"));
		super.undo();
	}
	
	/**
	 * Returns the range before the specified position.
	 * @param position The text position to look from.
	 * @return The last range starting at or before the position, or null if there is none.
	 */
	private TextRange findRangeBefore(int position) {
		List<TextRange> aux = new ArrayList<TextRange>();
		aux.addAll(originalRanges);
		// Searching a reversed copy returns the last range that starts at or before the position.
		Collections.reverse( aux );
		for ( TextRange tr : aux ) {
			if ( tr.getStart() <= position ) {
				return tr;
			}
		}
		return null;
	}
	
	/**
	 * Shifts a list of ranges, all those after a specified one.
	 * @param startingRange The range after which all other ranges should be shifted.
	 * @param shift The amount to shift each range.
	 */
	private void shiftRanges( TextRange startingRange, int shift ) {
		// The starting range only has its end moved, while every range after it in the list moves
		// whole. If startingRange is null or not found, nothing shifts.
		boolean found = false;
		for ( TextRange tr : originalRanges ) {
			if ( found ) {	
				tr.setStart( tr.getStart() + shift );
				tr.setEnd( tr.getEnd() + shift );
			} else {
				if ( tr.equals( startingRange ) ) {
					tr.setEnd( tr.getEnd() + shift );
					found = true;
				}
			}
		}
	}
}
