/*
 * Turns a click in a choice dialog into a drag setting on the owning command: the shell closes,
 * and the button at index 0 allows dragging while any other selected one forbids it.
 */
package com.synezo.evc.igu.Commands.events;

import java.util.ArrayList;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;

class ChoiceSelectionListener implements SelectionListener{
	
	final SimulateEventCommand owner;
	private final ArrayList buttons;
	private final Shell shell;
	ChoiceSelectionListener(SimulateEventCommand owner, ArrayList buttons, Shell shell){
		this.owner = owner;
		this.buttons = buttons;
		this.shell = shell;
	}
	
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {}

	@Override
	public void widgetSelected(SelectionEvent e) {
		Button button;
		// Only the first selected button in list order counts; if none is selected, the dialog
		// stays open.
		for(int i = 0; i < buttons.size(); i++){
			button = (Button)buttons.get(i);
			if(button.getSelection()){
				shell.close();
				// the first button activates, any other deactivates
				if(i == 0){
					SimulateEventCommand.setDragAllowed(owner, true);
				}else{
					SimulateEventCommand.setDragAllowed(owner, false);
				}
				break;
			}
		}
		
	}
}
