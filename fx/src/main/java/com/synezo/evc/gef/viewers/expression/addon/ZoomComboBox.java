/*
 * Editable combo box that turns percentage text into a zoom factor and publishes it through
 * zoomProperty. A value chosen from the list or typed in is checked against a pattern, parsed by
 * parseZoom into a fraction clamped to [0.08, maxZoom], and stored in zoomProperty. The listener
 * on zoomProperty then rewrites the editor text in the same "N%" form. UP and DOWN in the editor
 * change zoomProperty directly. setZoom should be called before the first key press, because the
 * key handler reads the current value.
 */
package com.synezo.evc.gef.viewers.expression.addon;

import java.util.Arrays;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.EventHandler;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextFormatter;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

public class ZoomComboBox extends ComboBox<String> {


    /**
     * Preset levels shown in the drop-down; each is parsed like typed text, so "8%" becomes 0.08.
     */
    private static final List<String> zoomLevels = Arrays.asList(
        "8%","16%","32%","50%","64%",
        "100%","200%","400%","800%",
        "1600%","3200%","6400%","12800%",
        "25600%");

    /**
     * Upper bound of the zoom factor, not a percentage: 256 means 25600%.
     */
    private double maxZoom = 256;

    private SimpleObjectProperty<Double> zoomProperty = new SimpleObjectProperty<>();

    public ZoomComboBox() {
        super();
        this.setupCombo();
    }

    protected void setupCombo(){

        getItems().addAll(zoomLevels);

        this.setEditable(true);

        valueProperty().addListener((value, oldValue, newValue) -> {
            // Text that fails the pattern is replaced in the editor by the previous value; an
            // empty string or a lone "%" passes and later parses to 100%.
            if(!newValue.matches("^[0-9]*[\\.\\,]?[0-9]*%?")){
                this.getEditor().setText(oldValue);
            }else{
                double zoom = parseZoom(newValue);
                zoomProperty.set(zoom);
                // update the editor with properly formatted zoom
                Platform.runLater(() ->
                    this.getEditor().setText(formatZoom(zoom))
                );
            }

        });

        this.getEditor().setTextFormatter(new TextFormatter<String>(change->{
            // Any edit whose resulting text would break the pattern has its inserted text dropped,
            // so typing "a" into "50%" leaves "50%".
            if(!change.getControlNewText().matches("^[0-9]*[\\.\\,]?[0-9]*%?")){
                change.setText("");
            }
            return change;
        }));

        // UP and DOWN step by 0.01 (1%), or by 0.1 (10%) with Shift, and the result is clamped
        // to the same range as parseZoom. Every key press in the editor is consumed.
        EventHandler<?> handler = (EventHandler<KeyEvent>) e -> {
            Double zoom =  zoomProperty.get();
            Double step = e.isShiftDown()?10d:1d;
            if(e.getCode() == KeyCode.DOWN) {
                zoom = Math.max(0.08, Math.min(maxZoom, zoom - 0.01d * step));
            } else if(e.getCode() == KeyCode.UP){
                zoom = Math.max(0.08, Math.min(maxZoom, zoom + 0.01d * step));
            }
            zoomProperty.set(zoom);
            e.consume();
        };

        // set up key handler for arrow keys
        this.getEditor().setOnKeyPressed((EventHandler<KeyEvent>) handler);
        // consume all key events from combobox
        this.setOnKeyPressed((KeyEvent e)->e.consume());

        // Every change of zoomProperty, whether from the combo, the arrow keys or setZoom, reaches
        // the editor through this listener.
        zoomProperty.addListener((value, oldValue, newValue) ->
            this.getEditor().setText(formatZoom(newValue))
        );

    }

    private String formatZoom(double zoom){
        // Rounds to a whole percentage: 0.125 gives "13%", and 2.0 gives "200%".
        return String.format("%.0f",zoom*100)+"%";
    }
    private double parseZoom(String text){

        if(text.isEmpty() || !text.matches(".*[0-9].*")) {
            text = "100%";
        }

        // A comma is accepted as the decimal separator: "150,5%" gives 1.505, and "5%" gives 0.05,
        // which the next line raises to 0.08.
        double zoom = Double.valueOf(text.replaceAll(",",".").replaceAll("%","")) / 100;
        return Math.max(0.08,Math.min(maxZoom,zoom));
    }

    public void setZoom(double zoom){
        zoomProperty.set(zoom);
    }

    public SimpleObjectProperty<Double> getZoomProperty() {
        return zoomProperty;
    }

    public void setMaxZoom(double maxZoom) {
        this.maxZoom = maxZoom;
    }
}
