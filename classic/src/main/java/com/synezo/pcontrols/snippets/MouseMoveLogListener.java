/*
 * Logs mouse movement over two labels into a text widget, appending one line per move event with
 * the name of the label it came from. Move events arrive often, so the log grows quickly.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.plabel.PLabel;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * Holds both labels only to compare event sources against them; it never changes them.
 */
class MouseMoveLogListener implements MouseMoveListener {
    
    private final PLabel label;
    private final Label  swtLabel;
    private final Text text;
    
    MouseMoveLogListener(final PLabel pLabel, final Label swtLabel, final Text text){
        this.label = pLabel;
        this.swtLabel = swtLabel;
        this.text = text;
    }
    
    /**
     * Compares by reference; any widget other than the SWT label is reported as pLabel.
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
    public void mouseMove(final MouseEvent event){
        
       text.append(describeSource(event.widget) + ": mouse move \n");    
    }
    
}
