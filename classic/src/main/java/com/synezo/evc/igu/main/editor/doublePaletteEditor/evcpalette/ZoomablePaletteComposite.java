package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PropertyChangeComposite;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pscale.PScale;

/**
 * Scale control that fires propertyName on its change source with no old or new value.
 */
public class ZoomablePaletteComposite extends PScale {
	protected String propertyName;
	protected PropertyChangeComposite changeSource;
	protected boolean notifyEnabled;
	
	/** Whether there is a modification pending to be fired. */
	protected boolean dirty;
	/**
	 * Holds the value last given to setValue; setScaleSilently leaves it untouched.
	 */
	protected float lastScale;
	
	public ZoomablePaletteComposite(PComposite parent, int style, PropertyChangeComposite changeSource, String propertyName) {
		super(parent, style);
		
		this.changeSource = changeSource;
		this.propertyName = propertyName;
		this.notifyEnabled = true;
		
		initialize();
	}//constructor

	/**
	 * Initialize data
	 */
	protected void initialize() {
		addKeyListeners();
		addMouseListeners();
	}//initialize
	
	/**
	 * Adds mouse state listeners
	 */
	private void addMouseListeners() {
		DragStateListener dragStateListener = new DragStateListener(this);
		
		addMouseListener(dragStateListener);
		track.addMouseListener(dragStateListener);
		trackLine.addMouseListener(dragStateListener);
		thumb.addMouseListener(dragStateListener);
	}//addMouseListeners
	
	/**
	 * We want to add some listeners to the slider to manage the
	 * key presses correctly
	 */
	protected void addKeyListeners() {
		addKeyListener(new ModifierKeyListener(this));
	}//addKeyListeners
	
	/**
	 * Fires the change and reset the modified flag
	 */
	protected void fireChangeAndReset() {
		// dirty is cleared even when notification is off or there is no change source.
		if (notifyEnabled && changeSource != null) {
			changeSource.firePropertyChange(propertyName, null, null);
		}
		dirty = false;
	}//fireChangeAndReset
	
	/**
	 * Checks if there's a pending change
	 */
	public boolean hasPendingChange() {
		// A change is pending only when it is marked dirty and the value also differs from
		// lastScale.
		if (isScaleChanged() && dirty) {
			return true;
		} else {
			return false;
		}
	}//hasPendingChange
	
	/**
	 * Sets the scale without notifying the change source
	 * 
	 * {@link ZoomablePaletteComposite#fireChangeAndReset()}
	 */
	public void setScaleSilently(float scale) {
		// This goes straight to super.setValue, so lastScale keeps its old value and
		// isScaleChanged can report true afterwards.
		notifyEnabled = false;
		super.setValue(scale);
		notifyEnabled = true;;
	}//setScaleSilently
	
	public float getLastScale() {
		return lastScale;
	}//getLastScale
	
	public boolean isScaleChanged() {
		
		if (getValue() != lastScale){
			return true;
		}
		
		return false;
	}//isScaleChanged
	
	@Override
	public void setValue(float value) {
		// lastScale is stored before the value is applied.
		lastScale = value;
		super.setValue(value);
	}//setValue
}
