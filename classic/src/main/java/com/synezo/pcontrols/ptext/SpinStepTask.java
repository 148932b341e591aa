/*
 * Performs one spinner step on the UI thread. It reads the current number, or the default when the
 * text does not parse, and moves it by the adapter's current step. It also counts the step so that
 * a held press speeds up.
 */
package com.synezo.pcontrols.ptext;

class SpinStepTask implements Runnable {
    final SpinMouseAdapter spinner;
    private final boolean increase;

    SpinStepTask(SpinMouseAdapter spinner, boolean increase) {
        this.spinner = spinner;
        this.increase = increase;
    }

    @Override
    public void run() {
        int value = NumericText.defaultValueOf(SpinMouseAdapter.getSpinField(this.spinner));

        try {
            value = Integer.parseInt(NumericText.textOf(SpinMouseAdapter.getSpinField(this.spinner)));
        } catch (NumberFormatException e) {
            // the default value is used
        }

        if (this.increase) {
            // A value at or above max is pinned to max and the repeat stops. Otherwise setValue
            // adds the step and clamps, so 98 plus a step of 5 with max 100 shows 100.
            if (value < NumericText.maxOf(SpinMouseAdapter.getSpinField(this.spinner))) {
                SpinMouseAdapter.getSpinField(this.spinner).setValue(value + SpinMouseAdapter.getStartValue(this.spinner));
                SpinMouseAdapter current = this.spinner;
                SpinMouseAdapter.setStepCount(current, SpinMouseAdapter.getStepCount(current) + 1);
            } else {
                SpinMouseAdapter.getSpinField(this.spinner).setValue(NumericText.maxOf(SpinMouseAdapter.getSpinField(this.spinner)));
                SpinMouseAdapter.stopRepeat(this.spinner);
            }
        } else if (value > NumericText.minOf(SpinMouseAdapter.getSpinField(this.spinner))) {
            SpinMouseAdapter.getSpinField(this.spinner).setValue(value - SpinMouseAdapter.getStartValue(this.spinner));
            SpinMouseAdapter current = this.spinner;
            SpinMouseAdapter.setStepCount(current, SpinMouseAdapter.getStepCount(current) + 1);
        } else {
            SpinMouseAdapter.getSpinField(this.spinner).setValue(NumericText.minOf(SpinMouseAdapter.getSpinField(this.spinner)));
            SpinMouseAdapter.stopRepeat(this.spinner);
        }

        // the step grows after a number of repeats
        if (SpinMouseAdapter.getStepCount(this.spinner) == 15) {
            // With increment 1, the first 15 steps add 1 each, then the step becomes 5, and from
            // step 200 it becomes 10. Both tests use ==, so each raise happens at most once per
            // press.
            SpinMouseAdapter current = this.spinner;
            SpinMouseAdapter.setStartValue(current, SpinMouseAdapter.getStartValue(current) + 4 * NumericText.incrementOf(SpinMouseAdapter.getSpinField(this.spinner)));
        } else if (SpinMouseAdapter.getStepCount(this.spinner) == 200) {
            SpinMouseAdapter current = this.spinner;
            SpinMouseAdapter.setStartValue(current, SpinMouseAdapter.getStartValue(current) + 5 * NumericText.incrementOf(SpinMouseAdapter.getSpinField(this.spinner)));
        }

    }
}
