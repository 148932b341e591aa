/*
 * Logs mouse button events from two labels into a text widget. Each callback names the widget that
 * fired the event and appends a line with the event kind, so one instance can be registered on
 * both the PLabel and the SWT label and still tell them apart.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.plabel.PLabel;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

class MouseLogListener implements MouseListener {
    
    private final PLabel label;
    private final Label  swtLabel;
    private final Text text;
    
    MouseLogListener(final PLabel pLabel, final Label swtLabel, final Text text){
        this.label = pLabel;
        this.swtLabel = swtLabel;
        this.text = text;
    }

    /**
     * Compares by reference; a widget that is neither label falls through to the default and is
     * reported as pLabel.
     */
    private String describeSource(final Widget w){

        String source = "pLabel";

        if(w == label)
            source = "pLabel";
        else if(w == swtLabel)
            source = "SWT label";

            
        return source;
        
     }

    @Override
    public void mouseDoubleClick(final MouseEvent event){
        
         // Each line ends with a newline, so entries stack one per line in the text widget.
         text.append(describeSource(event.widget) + ": mouse double click \n");    
    }

    @Override
    public void mouseDown(final MouseEvent event){
        
         text.append(describeSource(event.widget) + ": mouse down \n");    
    }

    @Override
    public void mouseUp(final MouseEvent event){
       
         text.append(describeSource(event.widget) + ": mouse up \n");      
    }
    
}
