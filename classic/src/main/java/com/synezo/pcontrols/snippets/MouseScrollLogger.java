/*
 * Mouse-wheel listener that appends one line to a Text log for each wheel event, tagged with the
 * label it came from.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.plabel.PLabel;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

//Ejemplo MouseScrollListener
final class MouseScrollLogger implements MouseWheelListener {
    private final Text log;
    private final PLabel pLabel;
    private final Label swtLabel;
    MouseScrollLogger(LabelSample labelSample, PLabel pLabel, Label swtLabel, Text log) {
        this.pLabel = pLabel;
        this.swtLabel = swtLabel;
        this.log = log;
    }
    
    /**
     * swtLabel maps to "SWT label"; pLabel and any other widget map to "pLabel", the starting
     * value.
     */
    private String labelNameOf(Widget widget) {
        String labelName = "pLabel";
        if (widget == pLabel)
            labelName = "pLabel";
        else if (widget == swtLabel)
            labelName = "SWT label";
        return labelName;
    }

    /**
     * Writes one line per event whatever the direction or amount; the event's scroll count is not
     * read.
     */
    public void mouseScrolled(MouseEvent e) {
        log.append(labelNameOf(e.widget) + ": mouse scrolled " + '\n');
    }
}
