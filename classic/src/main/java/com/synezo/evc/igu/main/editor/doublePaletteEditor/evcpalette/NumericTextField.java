package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.control.EVCStyledText;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PropertyChangeComposite;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.ptext.NumericText;

import org.eclipse.swt.SWT;

/**
 * Numeric text field to use on page properties that fires a property change
 * on its change source.
 *
 */
public class NumericTextField extends NumericText {
	/**
	 * zoom stays at -1 until setZoom is called.
	 */
	protected double zoom;
	protected boolean active;
	
	/** Max possible value **/
	protected int maxValue;
	/** Min possible value **/
	protected int minValue;
	
	/** Last known selection **/
	protected int cachedSelection;
	
	/** The max length of the string */
	protected int maxLength;
	
	protected String propertyName;
	protected PropertyChangeComposite changeSource;
	protected boolean notifyEnabled;

	/** Whether the last key press is the first one since a key was released. */
	protected boolean firstKeyInput;
	
	public NumericTextField(PComposite parent, int maxValue, int minValue, PropertyChangeComposite changeSource, String propertyName) {
		this(parent, "", maxValue, minValue, changeSource, propertyName);
	}//constructor
	
	public NumericTextField(PComposite parent, String text, int maxValue, int minValue, PropertyChangeComposite changeSource, String propertyName) {
		super(parent, SWT.LEFT, text);
		
		zoom = -1;
		active = true;
		
		this.changeSource = changeSource;
		this.propertyName = propertyName;
		this.notifyEnabled = true;
		
		this.maxValue = maxValue;
		this.minValue = minValue;
		
		//get max length
		maxLength = (Integer.valueOf(maxValue)).toString().length();
		
		//Set max and min
		setMax(maxValue);
		setMin(minValue);
		
		initListeners();
	}//constructor

	/**
	 * Sets the listeners
	 */
	protected void initListeners() {
		addFocusListener(new EditorFocusListener(this));
		addKeyListeners();
		addIconListeners();
	}//initListeners

	/**
	 * Fires the property change and selects all the text.
	 */
	protected void getNumberText() {
		// The change carries no old or new value, so listeners must read the field's current
		// value.
		if (notifyEnabled && changeSource != null) {
			changeSource.firePropertyChange(propertyName, null, null);
		}
		
		
		// Cleared after every fire; the key listener sets it again at the start of the next press.
		firstKeyInput = false;
		
		// Select all text and cache the current value
		if (!isDisposed()) {
			selectAll();
			cachedSelection = getValue();
		}
	}//getNumberText
	
	private void addIconListeners(){
		addRightIconListener(new EditorMouseListener(this));
	}//addIconListeners
	
	/**
	 * Adds the key listener that fires the change on enter and
	 * navigation keys
	 */
	protected void addKeyListeners() {
		addKeyListener(new TextFieldKeyListener(this));
	}//addKeyListeners
	
	/**
	 * Returns the cached selection, not the value currently shown.
	 */
	public int numberPattern(){
		return cachedSelection;
	}//numberPattern

	/**
	 * Checks if the value differs from the cached selection
	 */
	public boolean hasSelectionChanged() {
		// True when the value differs from the last selection cached by setSelection,
		// getNumberText or clamp.
		if (getValue() != cachedSelection){
			return true;
		}
		return false;
	}//hasSelectionChanged
	
	/**
	 * Sets the selection and caches it
	 */
	@Override
	public void setSelection(int selection) {
		cachedSelection = selection;
		super.setSelection(selection);
	}//setSelection
	
	/**
	 * Checks if its the first key input
	 * @return the firstKeyInput
	 */
	public boolean isFirstKeyInput() {
		return firstKeyInput;
	}//isFirstKeyInput
   
	/**
	 * Updates the zoom associated to the textField
	 * @param value the new value
	 */
	public void setZoom(double value) {
		this.zoom = value;
	}//setZoom
	
	/**
	 * Returns the associated zooming
	 */
	public double getZoom() {
		return zoom;
	}//getZoom

	/**
	 * Sets the cached selection
	 * @param oldValue
	 */
	public void clamp(int oldValue) {
		// Only the cache changes; the displayed value stays as it is.
		cachedSelection = oldValue;
	}//clamp

	/**
	 * Silently updates selection (without notification to the change source)
	 * 
	 * @param newSelection
	 */
	public void setSelectionSilently(int newSelection) {
		notifyEnabled = false;
		// This goes through super.setSelection, so cachedSelection is not updated here.
		super.setSelection(newSelection);
		notifyEnabled = true;
	}//setSelectionSilently
	
	/**
	 * Gives the listeners access to the inner styled text
	 */
	static EVCStyledText getStyledText(NumericTextField field) {
		return field.textControl;
	}//getStyledText
	
}
