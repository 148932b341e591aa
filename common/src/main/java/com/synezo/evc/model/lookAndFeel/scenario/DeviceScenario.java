/*
 * Look-and-feel for device shapes in a scenario: small, word-wrapped text of up to two lines, a
 * disabled black border with corner radius 1, and no auto-fitting of size. A shape class passed to
 * the constructor sets a fixed square size. resetFlags turns transparency off, unpins the element,
 * gives the border a corner radius and keeps it from inheriting or being overridden. copy rebuilds
 * a default instance and then installs copies of each style.
 */
package com.synezo.evc.model.lookAndFeel.scenario;

import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.TextSizedLookAndFeel;
import com.synezo.evc.model.scenarios.ConnectorShape;
import com.synezo.evc.model.scenarios.DecisionShape;
import com.synezo.evc.model.scenarios.ScenarioSquare;

public class DeviceScenario extends TextSizedLookAndFeel {

    public DeviceScenario() {
        this.dimensionStyle.setAutoFit(false);

        this.text.setLineSpacing(2);
        this.text.setMaxLines(2);
        this.text.setWordWrap(true);
        this.font.setFontSize(8.25f);
        this.border.setEnabled(false);
        this.border.setRadius(Double.valueOf(1.0f));
        this.border.setColor(new EVCColor(0, 0, 0)); //BLACK

        // Runs after the defaults above, so these flags hold on every new instance.
        resetFlags();
    }

    public DeviceScenario(Class<?> scenarioClass) {
        this();

        applyDeviceSize(scenarioClass);
    }

    protected void applyDeviceSize(Class<?> scenarioClass) {
        if(scenarioClass == null) {
            return;
        }

        // Matching uses Class.equals, so a subclass of these shapes, a null class or any other
        // class leaves the size unchanged. Decision shapes get 113, squares 98 and connectors 88
        // per side.
        if(scenarioClass.equals(DecisionShape.class)) {
            this.dimensionStyle.setSize(new Size(113.0, 113.0));
        } else if(scenarioClass.equals(ScenarioSquare.class)) {
            this.dimensionStyle.setSize(new Size(98.0, 98.0));
        } else if(scenarioClass.equals(ConnectorShape.class)) {
            this.dimensionStyle.setSize(new Size(88.0, 88.0));
        }

    }

    public void resetFlags() {
        this.transparency.setEnabled(Boolean.valueOf(false));
        this.positioningStyle.setPinned(false);
        this.border.setHasCornerRadius(true);
        this.border.setInherited(false);
        this.border.setOverridable(false);
    }

    @Override
    public ElementLookAndFeel copy() {
        // The no-argument constructor does not apply a class-based size; the copied dimension
        // style below carries the size over instead.
        DeviceScenario deviceScenario = new DeviceScenario();
        deviceScenario.setBackgroundStyle(this.getBackgroundStyle().copy());
        // Border, margin and padding use copyFor to bind their copies to the new instance; the
        // rest use copy.
        deviceScenario.setBorderStyle( this.getBorderStyle().copyFor(deviceScenario));
        deviceScenario.setMarginStyle(this.getMarginStyle().copyFor(deviceScenario));
        deviceScenario.setDimensionStyle(this.getDimensionStyle().copy());
        deviceScenario.setFontStyle(this.getFontStyle().copy() );
        deviceScenario.setTextStyle(this.getTextStyle().copy() );
        deviceScenario.setPositioningStyle(this.getPositioningStyle().copy());
        deviceScenario.setTransparencyStyle(this.getTransparencyStyle().copy());
        deviceScenario.setPaddingStyle(this.getPaddingStyle().copyFor(deviceScenario));
        deviceScenario.setRotationStyle(this.getRotationStyle().copy());

        return deviceScenario;
    }
}
