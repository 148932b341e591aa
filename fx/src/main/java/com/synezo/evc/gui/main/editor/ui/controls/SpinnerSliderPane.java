/*
 * Places a spinner and a slider side by side in a horizontal box and copies each one's value into
 * the other through change listeners. buildUi must run before any setter or getter, because the
 * box, spinner and slider fields stay null until then. Bounds and values are written to both
 * controls, but getValue, getMax2 and getMin2 read only from the spinner.
 */
package com.synezo.evc.gui.main.editor.ui.controls;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.Attachable;
import com.synezo.pcontrols.pscale.PScaleSlider;
import com.synezo.pcontrols.ptext.pspinner.PXSpinner;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;

public class SpinnerSliderPane extends Pane implements Attachable {
    
    protected PXSpinner spinner;
    protected PScaleSlider slider;
    
    protected HBox box;
        
    public void buildUi() {
        box = ComponentFactory.create(HBox.class);
        box.setSpacing(7);
        box.setAlignment(Pos.CENTER_LEFT);
        getChildren().add(box);
        
        // Built through an overridable method so a subclass can supply a different spinner.
        spinner = createSpinner();
        slider = ComponentFactory.create(PScaleSlider.class);
        
        spinner.setPrefWidth(65);
        slider.setPrefWidth(65);
        
        slider.valueProperty().addListener(new ChangeListener<Number>(){
            @Override
            public void changed(ObservableValue<? extends Number> ov, Number t, Number t1) {
                // Slider changes reach the spinner as doubles, so any fraction the slider reports
                // is kept.
                spinner.setValueIfNotNull(t1.doubleValue());
            }
        });

        spinner.valueProperty().addListener(new ChangeListener<Number>(){
            @Override
            public void changed(ObservableValue<? extends Number> ov, Number t, Number t1) {
                // intValue truncates toward zero, so a spinner value of 2.7 moves the slider to 2.
                slider.setValue(t1.intValue());
            }
        });
        
        box.getChildren().addAll(new Node[]{spinner, slider});

        // Runs after the spinner exists, because wrapping reads the editor's current key-pressed
        // handler.
        initKeyHandling();

    }

    protected PXSpinner createSpinner() {
        return ComponentFactory.create(PXSpinner.class);
    }

    protected void initKeyHandling() {
        // Hook the up/down key handler for spinner.
        wrapEditorKeyHandler();
    }

    protected void wrapEditorKeyHandler() {
        // Captures whatever handler is installed at this moment; calling this twice makes the
        // second filter wrap the first.
        EventHandler<? super KeyEvent> existingKeyHandler = spinner.getEditor().getOnKeyPressed();
        spinner.getEditor().setOnKeyPressed(new ArrowKeyFilter(this, existingKeyHandler));
    }

    public void setValue(int value) {
        setCurrentValue(value);
    }

    public void setMax(Integer max) {
        slider.setMax(max.intValue());
        spinner.setMaximum(max.doubleValue());
    }

    public Integer getMax2() {
        // The cast expects a DoubleSpinnerValueFactory and throws ClassCastException for any other
        // factory; the double maximum is truncated, so 9.9 reads as 9.
        return (int)((SpinnerValueFactory.DoubleSpinnerValueFactory)spinner.getValueFactory()).getMax();
    }

    public void setMin(Integer min) {
        slider.setMin(min.intValue());
        spinner.setMinimum(min);
    }

    public Integer getMin2() {
        return (int)((SpinnerValueFactory.DoubleSpinnerValueFactory)spinner.getValueFactory()).getMin();
    }

    public void setCurrentValue(Integer value) {
        // The slider is set first, and its listener may already push the value into the spinner
        // before setIntValue runs.
        slider.setValue(value.intValue());
        spinner.setIntValue(value);
    }

    public PXSpinner getSpinner() {
        return spinner;
    }
    
    public PScaleSlider getSlider() {
        return slider;
    }

    public Integer getValue() {
        // Reads only the spinner and truncates toward zero, so 4.6 returns 4.
        return spinner.getValue().intValue();
    }

    public void commitEdit() {
        // Delegates to the spinner; any value change that results reaches the slider through the
        // listener set up in buildUi.
        spinner.commitValue();
    }

    public void setAlignment(Pos align) {
        box.setAlignment(align);
    }

    public void setSpacing(int spacing) {
        box.setSpacing(spacing);
    }

    public void setBoxWidth(int prefWidth) {
        box.setPrefWidth(prefWidth);
    }
}
