/*
 * Look-and-feel for a scenario element that carries only a dimension, a positioning and a border
 * style, with width and height locked and the border hidden by default. An optional device
 * description supplies the starting size. copy rebuilds an instance through the default
 * constructor and then swaps in copies of the three styles.
 */
package com.synezo.evc.model.lookAndFeel.scenario;

import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.scenarios.ScenarioDevice;

import java.util.LinkedList;
import java.util.List;

public class BorderedScenario extends ElementLookAndFeel {

    private BorderStyle border;

    public BorderedScenario() {
        // The border is created with this object as owner and given width 1 before resetDefaults
        // changes its flags.
        border = new BorderStyle(this);
        this.border.setWidth(Double.valueOf(1.0f));
        resetDefaults();
    }

    // Set flags to their default defaults
    public void resetDefaults() {
        this.border.setVisible(false);
        this.border.setInherited(false);
        this.positioningStyle.setPinned(false);
        this.dimensionStyle.setWidthLocked(true);
        this.dimensionStyle.setHeightLocked(true);
    }

    public BorderedScenario(ScenarioDevice.DEVICE_INFO device ) {
        this();

        applyDevice(device);
    }

    /**
     * A null device leaves the current size alone; otherwise the size becomes the device's width
     * and height.
     */
    protected void applyDevice(ScenarioDevice.DEVICE_INFO deviceInfo) {
        if(deviceInfo == null) {
            return;
        }

        this.dimensionStyle.setSize(new Size(deviceInfo.getWidth(), deviceInfo.getHeight()));
    }

    @Override
    public BorderStyle getBorderStyle() {
        return border;
    }

    @Override
    public void setBorderStyle(BorderStyle border) {
        this.border = border;
        // A null border is stored as given. A non-null one is reattached so that it reports this
        // look-and-feel as its owner, even if it came from another element.
        if(border != null) {
            this.border.setOwner(this);
        }
    }

    @Override
    public ElementLookAndFeel copy() {
        // The new instance already has default styles. Each is then replaced by a copy, with the
        // border copied for the new owner through copyFor.
        BorderedScenario borderedScenario = new BorderedScenario();
        borderedScenario.setBorderStyle( this.getBorderStyle().copyFor(borderedScenario));
        borderedScenario.setDimensionStyle(this.getDimensionStyle().copy());
        borderedScenario.setPositioningStyle(this.getPositioningStyle().copy());

        return borderedScenario;
    }

    @Override
    public List<CssStyle> getStyles() {
        // Builds a new list on every call, in the order dimension, positioning, border.
        List<CssStyle> styles = new LinkedList<>();
        styles.add(dimensionStyle);
        styles.add(positioningStyle);
        styles.add(border);
        return styles;
    }
}
