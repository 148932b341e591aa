/*
 * Switches the auto-fit flag of a text box's dimension style and adjusts its lock type to match,
 * recording changes so the look and its dimension style are refreshed. execute first snapshots the
 * flag, the size and the lock type, plus the vertex offset and box size for callouts, and undo
 * writes these back. For a look that is not a TextBox, execute and undo do nothing beyond the base
 * calls, and canExecute and canUndo report false.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.Callout;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

/**
 * Command for change autofit text button.
 *
 */
public class AutoFitTextCommand extends BaseCommand {

	private GraphicalLook look;
	private LockType lockedType;
	private EVCDimension size;
	private boolean wasAutoFitText, autoFitText;
	/**
	 * Callout geometry saved by execute; it stays zero for other text boxes and is restored only
	 * for callouts.
	 */
	private float vertexOffset, boxWidth, boxHeight;

	/**
	 * Constructor 
	 * @param look affected TextBox
	 * @param autoFitText new value of autoFitText
	 */
	public AutoFitTextCommand(GraphicalLook look, boolean autoFitText) {
		this.look = look;
		this.autoFitText = autoFitText;
		setTarget(look);
	}

	@Override
	public void execute(){
		if (look instanceof TextBox) {
			// This snapshot must be taken before setAutoFit below overwrites the flag.
			wasAutoFitText = ((TextBox)look).getLookNFeel().getDimensionStyle().isAutoFit();
			size = new EVCDimension(((TextBox)look).getSize());
			lockedType = ((TextBox)look).getLockedType();
			if (look instanceof Callout) {
				vertexOffset = ((Callout)look).getVertexOffset();
				boxWidth = ((Callout)look).getBoxWidth();
				boxHeight = ((Callout)look).getBoxHeight();
			}

			((TextBox)look).getLookNFeel().getDimensionStyle().setAutoFit(autoFitText);

			boolean wasLocked = false;
			// Any lock that involves position counts as locked, so that part of the lock is
			// carried into the new lock type.
			if(lockedType == LockType.ALL ||
			   lockedType == LockType.POSITION ||
			   lockedType == LockType.POSITIONHORIZONTAL ||
			   lockedType == LockType.POSITIONVERTICAL) {
				wasLocked = true;
			}
			LockType type = LockType.NONE;

			// With auto-fit on, multi-line rich text is locked only vertically, while single-line
			// rich text and every other text box is locked in both sizes; with auto-fit off the
			// size lock is NONE.
			if(autoFitText)	{
				if(look instanceof RichText) {
					if(!((RichText)look).isSingleLine()) {
						type = LockType.VERTICAL;
					} else {
						type = LockType.BOTHSIZES;
					}
				} else {
					type = LockType.BOTHSIZES;
				}
			}

			// Example: a single-line rich text locked at POSITION with auto-fit turned on gets
			// BOTHSIZES, which becomes ALL here; turning auto-fit off for the same look gives
			// NONE, which becomes POSITION.
			if (wasLocked) {
				if (type == LockType.BOTHSIZES) {
					type = LockType.ALL;
				} else if (type == LockType.VERTICAL) {
					type = LockType.POSITIONVERTICAL;
				} else if (type == LockType.NONE) {
					type = LockType.POSITION;
				}
			}
			((TextBox)look).setLockedType(type);

			addForwardChange(new PropertyChangeRecord(look, "autofit_text"));
			addForwardChange(new PropertyChangeRecord(look, "lockedSelection", null, true));
			addForwardChange(new PropertyChangeRecord(look, CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));
		}

		super.execute();
	}

	@Override
	public void undo(){
		if (look instanceof TextBox) {
			((TextBox)look).getLookNFeel().getDimensionStyle().setAutoFit(wasAutoFitText);
			// The saved size is written back only when the look was not auto-fitted before the
			// command.
			if(!wasAutoFitText){
				((TextBox)look).setSize(size);
			}
			((TextBox)look).setLockedType(lockedType);
			if (look instanceof Callout) {
				((Callout)look).setVertexOffset(vertexOffset);
				((Callout)look).setBoxWidth(boxWidth);
				((Callout)look).setBoxHeight(boxHeight);
			}
			addReverseChange(new PropertyChangeRecord(look, "autofit_text"));
			addReverseChange(new PropertyChangeRecord(look, "lockedSelection", null, true));
			addReverseChange(new PropertyChangeRecord(look, CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));
		}
		super.undo();
	}
	
	@Override
	public boolean canExecute(){
		if (look instanceof TextBox) {
			return true;
		}else{
			return false;
		}
	}

	@Override
	public boolean canUndo(){
		if (look instanceof TextBox) {
			return true;
		}else{
			return false;
		}
	}

}
