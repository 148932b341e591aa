package com.jp.protection.gui;

import com.jp.protection.pub.AppSettings;

import dev.gui.BaseCompo;
import dev.util.Tally;

import java.awt.Dimension;
import java.awt.Font;
import java.text.ParseException;

import javax.swing.JFormattedTextField;

/**
 * TextField mit MaskFormatter.
 * 
 */
public class MaskedTextField extends BaseCompo {
	

	// STRING CONSTANTS ----------------------------------------------------------------------
	

	/**
	 * Standardwerte dieser Komponente.
	 */
	private final static String[] defaults = createDefaults();
	
	
    // FUNCTIONS -----------------------------------------------------------------------------
	
	
 	/**
     * Standardkonstruktor.
     */
    public MaskedTextField() {
    	super(createFormatter());
    	int flag = AppSettings.flag;
 		
		setFocusLostBehavior(JFormattedTextField.PERSIST);
		
		// Schriftart setzen
		setFont(new Font(defaults[0], Font.PLAIN, 12));
        
        // Laenge setzen
        setColumns(defaults[1].length());

        if (flag != 0) {
        	Tally.count++;
        }
    }


    /**
     * Collects the strings for the components.
     * @return values
     */
    private static String[] createDefaults() {
    	String[] values = new String[2];
    	
		// Schriftart
    	values[0] = decode("");
		
		// Maskierung
    	values[1] = decode("");
		
		return values;
	}


    private static String decode(String input) {
    	char[] data = input.toCharArray();
    	for(int i=0; i<data.length; i++) {
    		switch(i % 5) {
    			case 0: {
    				data[i] ^= 127; break;
    			}
    			case 1: {
    				data[i] ^= 61; break;
    			}
    			case 2: {
    				data[i] ^= 59; break;
    			}
    			case 3: {
    				data[i] ^= 101; break;
    			}
    			default: {
    				data[i] ^= 91; break;
    			}
    		}
    	}

    	return new String(data).intern();
    }
    
    
    /**
     * Gibt den bestätigten Wert zurück, oder null wenn die Eingabe ungültig ist.
     * @return Wert
     */
    public String getMaskedText() {
    	String value = null;
    	if (isEditValid()) {
			try {
				commitEdit();
				value = (String)getValue();
			} 
			catch (Exception e1) {}
		}
    	
    	return value;
    }


	/**
	 * Setzt den Wert.
	 * @param text Wert
	 */
    public void setMaskedText(String text) {
    	setValue(text);
    }

    
    /* (non-Javadoc)
     * @see java.awt.Component#getPreferredSize()
     */
    public Dimension getPreferredSize() {
    	Dimension dim = super.getPreferredSize();
    	dim.width += 2;
    	return dim;
    }
    
    
	/* (non-Javadoc)
     * @see java.awt.Component#getMinimumSize()
     */
    public Dimension getMinimumSize() {
    	return getPreferredSize();
    }
    

    // HELPER STATICS
	
	
    /**
     * Erzeugt den Formatter.
     * @return Formatter
     */
    protected static AlphaMaskFormatter createFormatter() {
    	AlphaMaskFormatter formatter = null;
    	try {
    		formatter = new AlphaMaskFormatter();
    	}
    	catch (ParseException e) {
    		e.printStackTrace();
    	}
    	
    	return formatter;
    }

}
