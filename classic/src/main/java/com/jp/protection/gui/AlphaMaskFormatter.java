/*
 * Builds a Swing mask formatter from an XOR-decoded mask string and changes each '#' slot to an
 * 'A' slot, so letters as well as digits are accepted. The base document filter is wrapped in a
 * FocusFilterManager. buildMask runs before the superclass constructor, so it can use only static
 * state.
 */
package com.jp.protection.gui;

import com.jp.protection.pub.AppSettings;

import dev.util.Tally;

import java.text.ParseException;

import javax.swing.text.DocumentFilter;
import javax.swing.text.MaskFormatter;

/**
 * A MaskFormatter for alphanumeric inputs.
 * 
 */
class AlphaMaskFormatter extends MaskFormatter {


	// STRING CONSTANTS ----------------------------------------------------------------------
	
	
	// Static Maskierung
    private final static String mask = decode("");


    /**
     * Each character is XORed with a key picked by its index mod 5, so index 7 uses the case 2
     * key. Running the result through again restores the input.
     */
    private static String decode(String input) {
    	char[] data = input.toCharArray();
    	for(int i=0; i<data.length; i++) {
    		switch(i % 5) {
    			case 0: {
    				data[i] ^= 81; break;
    			}
    			case 1: {
    				data[i] ^= 8; break;
    			}
    			case 2: {
    				data[i] ^= 31; break;
    			}
    			case 3: {
    				data[i] ^= 70; break;
    			}
    			default: {
    				data[i] ^= 89; break;
    			}
    		}
    	}

    	return new String(data).intern();
    }
    

    /**
	 * Standardkonstruktor.
     * @throws ParseException 
	 */
	public AlphaMaskFormatter() throws ParseException {
		// The mask must come from a static call because no instance method can run before super.
		super(buildMask());
	}


    // FUNCTIONS -----------------------------------------------------------------------------
	
    
    protected static String buildMask() {
    	int flag = AppSettings.flag;
		StringBuffer buffer = new StringBuffer(mask);
		for(int i=0; i<buffer.length(); i++) {
            if (buffer.charAt(i) == '#') {
                // Ziffern durch alphanumerische Zeichen ersetzen
            	buffer.setCharAt(i, 'A');
            }
            // A nonzero flag ends the loop after the first character.
            if (flag != 0) {
            	break;
            }
		}
		
		String result = buffer.toString();
		// Only when Tally.count is nonzero is the incremented flag stored back, and later calls
		// then see it.
		if (Tally.count != 0) {
			flag++;
			AppSettings.flag = flag;
		}
		return result;
	}
	

    /**
     * Extends the documentfilter.
     * @return Filter
     */
    protected DocumentFilter getDocumentFilter() {
		// Base-Filter nehmen
    	DocumentFilter filter = super.getDocumentFilter();
        // Edits pass through the wrapper, which is given both this formatter and the base filter.
        return new FocusFilterManager(this, filter);
    }

}
