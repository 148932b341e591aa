/*
 * Logs mouse enter, exit and hover events from two labels into a text widget. Each callback names
 * the label that fired the event and appends a line with the event kind, so one instance can serve
 * both labels.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.plabel.PLabel;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

class MouseTrackLogListener implements MouseTrackListener {
    
    private final PLabel label;
    private final Label  swtLabel;    
    private final Text text;
    
    MouseTrackLogListener(final PLabel pLabel, final Label swtLabel, final Text text){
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
    public void mouseEnter(final MouseEvent event){
        
         text.append(describeSource(event.widget) + ": mouse enter \n");    
    }

    @Override
    public void mouseExit(final MouseEvent event){
        
         text.append(describeSource(event.widget) + ": mouse exit \n");      
    }

    @Override
    public void mouseHover(final MouseEvent event){
        
         // Hover is reported when the pointer rests inside the widget; like the others it appends
         // one line.
         text.append(describeSource(event.widget) + ": mouse hover \n");      
    }
    
}
