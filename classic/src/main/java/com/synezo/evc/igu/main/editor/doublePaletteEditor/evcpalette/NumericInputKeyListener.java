/*
 * Handles keys typed into a NumericSpinner by writing directly into its package-visible fields.
 * Enter parses the text, clamps it into the minimum to maximum range, stores it as selectedValue
 * and savedValue, and fires a property change on the spinner's input owner. On Cocoa it also
 * vetoes keys through doit, so that only digits are typed and the text stays within digitCount
 * characters. keyReleased ends the edit by clearing userChanging and setting firstChange.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * 
 * Key listener for a <code>NumericSpinner</code>. On Enter it commits the
 * typed value, clamped to the spinner's range; on Cocoa it only lets digits
 * and editing keys through.
 * 
 *
 */
class NumericInputKeyListener implements KeyListener{
	
	final NumericSpinner owner;
	/**
	 * Constructor of the class
	 * @param owner Reference to the owner <code>NumericSpinner</code>
	 */
	NumericInputKeyListener(NumericSpinner owner) {
		super();
		this.owner = owner;
	}

	public void keyPressed(KeyEvent e){
		
		// userChanging is set before the test below, so that part of the condition always holds
		// here. unusedCounter is reset to 0 for every key, then becomes 1 on Enter or 2 on an
		// arrow key.
		owner.userChanging = true;
		owner.unusedCounter=0;
				
		if(!owner.suppressed && owner.userChanging && (e.character == SWT.CR ) ){

			owner.unusedCounter=1;
			String actInputField = owner.getText(); 
			
			// The text must be an optional minus sign followed by digits, and its length, sign
			// included, must not exceed digitCount; with digitCount 3, "-12" passes and "1234" is
			// ignored.
			if(actInputField.matches("[-]?[\\d]+") 
					&& (actInputField.length() <= owner.digitCount) && owner.selectedValue != Integer.valueOf(actInputField)){
				
				Integer val = new Integer( actInputField );
				
				owner.selectedValue = val;
				
				// With minimum 0 and maximum 100, typing 250 stores 100 and typing -5 stores 0.
				if(owner.selectedValue > owner.maximum)
					owner.selectedValue = owner.maximum;
				else if( owner.selectedValue < owner.minimum)
					owner.selectedValue = owner.minimum;

				// The event carries the spinner's label as property name with null old and new
				// values, so listeners read the new value from selectedValue.
				owner.inputOwner.firePropertyChange(owner.label,null, null);
				
				owner.savedValue = owner.selectedValue;
			}
			
		}else if(owner.userChanging && (e.keyCode == SWT.ARROW_UP || e.keyCode == SWT.ARROW_DOWN))
			{owner.unusedCounter=2;}
		 // Runs for every key, Enter included, after the handling above; setting doit to false
		 // keeps the key out of the text.
		 if(GefResources.isCocoa) 
	        {
	        	// to force length restriction on Mac.
	    		if ((owner.getText().length() >= owner.digitCount)) 
		    	{
					if ( ( e.character ==SWT.BS) || (e.character ==SWT.DEL)
							|| (e.keyCode ==SWT.ARROW_DOWN) || (e.keyCode ==SWT.ARROW_LEFT)
							|| (e.keyCode ==SWT.ARROW_RIGHT) || (e.keyCode ==SWT.ARROW_UP)  )
								{e.doit=true;}
		    		else 
		    			{e.doit=false;}
		    	} 
	    		else 
	    		{
	        	String charString = String.valueOf(e.character) ;
		    	
			    	if ( ( e.character ==SWT.BS) || (e.character ==SWT.DEL)
			    			|| (e.keyCode ==SWT.ARROW_DOWN) || (e.keyCode ==SWT.ARROW_LEFT)
			    			|| (e.keyCode ==SWT.ARROW_RIGHT) || (e.keyCode ==SWT.ARROW_UP) )
			    			{e.doit=true;}
			    	else if ( (charString.length() == 1) && (charString.matches("[\\d]+")) )
			    		{e.doit=true;}
			    	else
			    		{e.doit=false;}
	    		}
	        }
	}

	public void keyReleased(KeyEvent e){
		owner.userChanging = false;
		owner.firstChange = true;
	}

}
