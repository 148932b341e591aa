/*
 * Builds a labelled group of radio buttons, one per map entry, where the entry's value is the
 * button text and its key is stored as the button's data and serves as the selectable value.
 * setSelectedValue selects by key from code, while clicks are handled only after
 * setSelectionHandler has attached this object as listener to each button. Both paths pass a key
 * to the ImagePreviewPanel and keep the last selected key in selectedValue, which starts as an
 * empty string.
 */
package com.synezo.evc.gui;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class RadioGroupComposite extends Composite implements SelectionListener {
	private Vector buttons = new Vector();
	private String selectedValue = "";
	private ImagePreviewPanel selectionHandler;
	Map<String, String> options;
	
	public RadioGroupComposite(Composite parent, int style, String descripcion,
						Map<String, String> opciones, boolean vertical) {
		super(parent, style);
		this.setLayout(new GridLayout());
		this.options = opciones;
		// Backgrounds are set only when the editor is not suppressed; the same check guards every
		// widget below.
		if(!GefResources.editorSuppressed){
			this.setBackground(GefResources.BUTTON_FACE);
		}
    	
    	CLabel nombre = new CLabel(this, SWT.NONE);
    	GridData gridData = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
    	nombre.setLayoutData(gridData);
    	nombre.setText(descripcion);
    	if(!GefResources.editorSuppressed){
    		nombre.setBackground(GefResources.BUTTON_FACE);
    	}
    	
    	//  3) Inositar un Composite y asociarle un GridLayout
    	Composite bComp = new Composite(this, SWT.NONE);
    	if(!GefResources.editorSuppressed){
    		bComp.setBackground(GefResources.BUTTON_FACE);
    	}
    	bComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    	bComp.setLayout(new GridLayout());
    	
    	//CARGA LOS BOTONES RADIO
    	if(!vertical) bComp.setLayout(new GridLayout(opciones.values().size(),false));//number of columns = number of opciones
    	
    	Button radio;
    	GridData data;
    	
    	data = new GridData(SWT.FILL, GridData.BEGINNING, true, false);
    	Iterator it = opciones.entrySet().iterator();
    	// Buttons are created and laid out in the map's iteration order.
    	while(it.hasNext()){
    		Map.Entry pairs = (Map.Entry)it.next();
    		radio = new Button(bComp, SWT.RADIO);
    		if(!GefResources.editorSuppressed){
    			radio.setBackground(GefResources.BUTTON_FACE);
    		}
    		buttons.add(radio);
    		radio.setText((String)pairs.getValue());
    		radio.setData(pairs.getKey());
    		data = new GridData(SWT.FILL, GridData.BEGINNING, true, false);
    		radio.setLayoutData(data);
    	}
		
	}
	
	@Override
	public void dispose() {
		super.dispose();
	}

	@Override
	protected void checkSubclass() {}

	public void setSelectedValue(String theValue) {
		
		Iterator it = buttons.iterator();
		while(it.hasNext()){
			Button theButton = (Button) it.next();
			// Clears every selected button, then selects those whose key equals theValue; if no
			// key matches, all end up unselected while selectedValue still becomes theValue.
			if (theButton.getSelection()){
				theButton.setSelection(false);
			}
			
			if (theButton.getData().equals(theValue)){
				theButton.setSelection(true);
			}
		}
		
		// The preview is updated only once a handler has been set.
		if (this.selectionHandler != null) {
			selectionHandler.showImage(theValue);
		}
		
		this.selectedValue = theValue;
		
	}

	private String findSelectedValue(){
		
		int marcado = 0;
		Iterator it = buttons.iterator();
		
		// Returns the key of the first selected button in creation order, or null when none is
		// selected.
		while(it.hasNext() && marcado == 0){
			Button boton = (Button) it.next();
			
			if (boton.getSelection()){
				marcado = 1;
				return (String) boton.getData();
			
			}
			
		}
		
		return null;
	}

	public void setSelectionHandler(ImagePreviewPanel selectionHandler) {
		this.selectionHandler = selectionHandler;

		Iterator it = buttons.iterator();
		while(it.hasNext()) {
			Button theButton = (Button) it.next();
			// Listeners are attached here rather than in the constructor, so clicks made before
			// this call leave selectedValue unchanged.
			theButton.addSelectionListener(this);
		}
	}
	
	public void widgetSelected(SelectionEvent event) {
		
		Button theButton = (Button) event.getSource();
		// The preview gets the key of the button that raised the event, while selectedValue is
		// recomputed from whichever button is now selected.
		selectionHandler.showImage((String) theButton.getData());
		selectedValue = findSelectedValue();
		
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public String getSelectedValue(){
		return this.selectedValue;
	}

}
