/*
 * Handles presses on a NumericText's spinner icon. A left-button press steps the value at once,
 * then a new Timer repeats the step every 120 ms after a 500 ms delay. The repeat stops on
 * release, on loss of focus, or when a bound is reached. The step size and step count are shared
 * with SpinStepTask through the static accessors.
 */
package com.synezo.pcontrols.ptext;

import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Display;

class SpinMouseAdapter extends MouseAdapter {
    private Timer timer;
    private TimerTask repeatTask;
    private boolean upward;
    private int iconOffset = 0;
    final NumericText spinField;
    private int startValue;
    private int stepCount;

    public SpinMouseAdapter(NumericText spinField) {
        this.spinField = spinField;
    }

    protected void spin(boolean up) {
        // syncExec is used because repeats come from the timer thread, while the widget must be
        // changed on the UI thread. The call waits until the step has finished.
        Display.getDefault().syncExec(new SpinStepTask(this, up));
    }

    private void cancelTimers() {
        if (this.repeatTask != null) {
            this.repeatTask.cancel();
        }

        if (this.timer != null) {
            this.timer.cancel();
        }

    }

    public void mouseDown(MouseEvent event) {
        // startValue is the amount each step adds. It is reset to the field's increment on every
        // press, so the speed-up from an earlier hold does not carry over.
        this.startValue = NumericText.incrementOf(this.spinField);
        this.stepCount = 0;
        this.spinField.textControl.setFocus();
        this.iconOffset = this.spinField.getSize().y > 0 ? (this.spinField.getSize().y - 21) / 2 : 0;
        // Only the upper part of the icon counts as up. A field 25 pixels high gives iconOffset 2,
        // and a press is upward when y is below 6.
        this.upward = event.y < this.spinField.getSize().y / 2 - 4 - this.iconOffset;
        if (event.button == 1) {
            // Any running repeat is cancelled first, so a new press never leaves two timers
            // running.
            this.cancelTimers();
            if (this.upward) {
                this.spin(true);
            } else {
                this.spin(false);
            }

            this.timer = new Timer();
            this.repeatTask = new RepeatTimerTask(this);
            this.timer.schedule(this.repeatTask, 500L, 120L);
        }

    }

    public void mouseUp(MouseEvent event) {
        this.cancelTimers();
    }

    static int getStartValue(SpinMouseAdapter adapter) {
        return adapter.startValue;
    }

    static int getStepCount(SpinMouseAdapter adapter) {
        return adapter.stepCount;
    }

    static void setStepCount(SpinMouseAdapter adapter, int stepCount) {
        adapter.stepCount = stepCount;
    }

    static void stopRepeat(SpinMouseAdapter adapter) {
        adapter.cancelTimers();
    }

    static void setStartValue(SpinMouseAdapter adapter, int startValue) {
        adapter.startValue = startValue;
    }

    static boolean isUpward(SpinMouseAdapter adapter) {
        return adapter.upward;
    }

    static NumericText getSpinField(SpinMouseAdapter adapter) {
        return adapter.spinField;
    }
}
