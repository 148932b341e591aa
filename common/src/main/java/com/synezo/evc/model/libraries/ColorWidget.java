/*
 * A styling widget that pushes one colour scheme into every property it drives. Setting the scheme
 * reapplies it at once to all tracked properties, and copying makes a new widget with a copied
 * scheme.
 */
package com.synezo.evc.model.libraries;

import com.synezo.evc.model.lookAndFeel.StyleValue;
import com.synezo.evc.model.lookAndFeel.Property;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ColorWidget extends StyledWidget {

    private StyleValue colorScheme;

    public ColorWidget(String text, WidgetGroup group) {
        super(text, group);
    }

    public void setColorScheme(StyleValue colorScheme) {
        this.colorScheme = colorScheme;
        applyStyles();
    }

    public StyleValue getColorScheme() {
        return colorScheme;
    }

    @Override
    public void applyStyles() {
        Iterator<Map.Entry<ModelElement, List<Property>>> itty = stylesByTarget.entrySet().iterator();
        while (itty.hasNext()) {
            for (Property style : itty.next().getValue()) {
                // Every property receives the same StyleValue instance, not a copy of its own.
                style.setValue(colorScheme);
            }
        }
    }

    @Override
    public ColorWidget copyToGroup(WidgetGroup group) {
        ColorWidget n = new ColorWidget("user", group);
        n.setImageName(this.imageName);
        n.setTitle(this.title);
        // The scheme must be set before copying; the new widget tracks no styles yet, so this
        // apply touches nothing.
        n.setColorScheme((StyleValue) this.colorScheme.copy());
        return n;
    }
}
