/*
 * Sets one scroll pane's horizontal scroll bar selection to a fixed float value when run. It
 * touches a widget, so it has to run on the UI thread, for example through Display.syncExec.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.scroll.ScrollableComposite2;

@SuppressWarnings("rawtypes")
class ScrollStepRunnable implements Runnable{
    
    private final ScrollableComposite2 scrollPane;
    private final float step;

    
    ScrollStepRunnable(final ScrollableComposite2 pScrollPane, final float pStep){
        scrollPane = pScrollPane;
        step = pStep;

    }

    public void run(){
        // Takes the float as given; any rounding or range checks are left to the scroll bar's
        // setSelection.
        scrollPane.getHorizontalScrollBar().setSelection(step);
    }


}
