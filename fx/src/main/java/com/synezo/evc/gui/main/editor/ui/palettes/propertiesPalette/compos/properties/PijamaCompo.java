/*
 * Edits the two alternating row backgrounds of a PijamaStyle with a pair of colour combos, one for
 * odd rows and one for even rows. refresh creates both combos, and every other method reads or
 * writes them, so refresh must run first. onStyleChanged copies a style into the combos. getStyles
 * builds a fresh PijamaStyle back from them, mapping transparency and the colour variable the same
 * way in both directions.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.ui.controls.GradientColorCombo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.CssStyleEditor;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.ModifiableBackgroundStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.PijamaStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.siteXmlDef.model.LocalizedProperty;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.evc.gef.utils.FxStyleUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;

public class PijamaCompo extends PropertiesPane implements CssStyleEditor<PijamaStyle> {

    public final static String ID = "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PijamaCompo";
    private GradientColorCombo oddColorCombo;
    private GradientColorCombo evenColorCombo;

    @Override
    public void refresh() {
        // Each call appends another row to the pane and points both combo fields at the newly
        // created combos.
        HBox hbox = ComponentFactory.create(HBox.class);
        hbox.setSpacing(0);
        hbox.setAlignment(Pos.CENTER_LEFT);
        getChildren().add(hbox);

        PLabel oddColorComboLabel = ComponentFactory.create(PLabel.class);
        oddColorComboLabel.setText(Messages.getMessage("PijamaCompo.oddColor"));
        oddColorComboLabel.setPrefWidth(70);

        // Created bound to the odd pijama property with this pane as owner; the count of 14 is
        // only the starting value, which setCount can replace.
        oddColorCombo = ComponentFactory.createBound(GradientColorCombo.class, this,
                                                         StyleProperty.P_PIJAMA_ODD.getPropertyName()
        );
        oddColorCombo.setCount(14);
        oddColorCombo.getProperties().put("name",
                "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PijamaCompo.oddColorComboValue");

        PLabel evenColorComboLabel = ComponentFactory.create(PLabel.class);
        // The row itself has zero spacing, so the 13-pixel left padding is what separates the even
        // pair from the odd combo.
        evenColorComboLabel.setPadding(new Insets(0,4,0,13));
        evenColorComboLabel.setText(Messages.getMessage("PijamaCompo.evenColor"));
        evenColorComboLabel.setPrefWidth(76);

        evenColorCombo = ComponentFactory.createBound(GradientColorCombo.class, this,
                                                          StyleProperty.P_PIJAMA_EVEN.getPropertyName()
        );
        evenColorCombo.setCount(14);
        evenColorCombo.getProperties().put("name",
                "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PijamaCompo.evenColorComboValue");

        hbox.getChildren().addAll(oddColorComboLabel, oddColorCombo, evenColorComboLabel, evenColorCombo);
    }

    @Override
    public List<CssStyle> getStyles() {
        PijamaStyle pijamaStyle = new PijamaStyle();

        // A transparent combo is stored as a transparent background. Any other paint is stored as
        // its ARGB value. The colour variable is resolved and kept next to the colour
        // either way.
        ModifiableBackgroundStyle oddBackgroundBuilder = new ModifiableBackgroundStyle();
        if (oddColorCombo.isTransparent()) {
            oddBackgroundBuilder.setTransparent(true);
        } else {
            // The cast requires any non-transparent paint from the combo to be a plain Color; any
            // other Paint subtype would throw ClassCastException here.
            oddBackgroundBuilder.setColor(FxStyleUtils.toEVCColor((Color) oddColorCombo.getPaint()));
        }
        // Runs after both branches, so a transparent background still records whatever variable
        // its paint resolves to.
        oddBackgroundBuilder.getVariable().setValue(Application.instance.getColorVariables().resolve(oddColorCombo.getPaint()));
        pijamaStyle.setOddBackground(oddBackgroundBuilder);

        ModifiableBackgroundStyle evenBackgroundBuilder = new ModifiableBackgroundStyle();
        if (evenColorCombo.isTransparent()) {
            evenBackgroundBuilder.setTransparent(true);
        } else {
            evenBackgroundBuilder.setColor(FxStyleUtils.toEVCColor((Color) evenColorCombo.getPaint()));
        }
        evenBackgroundBuilder.getVariable().setValue(Application.instance.getColorVariables().resolve(evenColorCombo.getPaint()));
        pijamaStyle.setEvenBackground(evenBackgroundBuilder);

        // A one-element list, since this pane produces only the pijama style.
        List<CssStyle> styles = new ArrayList<>(1);
        styles.add(pijamaStyle);
        return styles;
    }

    @Override
    public void onStyleChanged(PijamaStyle pijamaStyle, List<ModelElement> widgets) {
        // Reverse of getStyles: a transparent background is shown as Color.TRANSPARENT, so the two
        // map to each other.
        BackgroundStyle oddStyle = pijamaStyle.getOddStyle();
        if (oddStyle.isTransparent()) {
            oddColorCombo.setPaint(Color.TRANSPARENT);
        } else {
            oddColorCombo.setPaint(FxStyleUtils.toColor(oddStyle.getColor()));
        }
        // The paint is set first, then the stored variable is resolved through the application's
        // colour variables and handed to setColor.
        oddColorCombo.setColor(Application.instance.getColorVariables().resolve(oddStyle.getVariable().getValue()));

        BackgroundStyle evenStyle = pijamaStyle.getEvenStyle();
        if (evenStyle.isTransparent()) {
            evenColorCombo.setPaint(Color.TRANSPARENT);
        } else {
            evenColorCombo.setPaint(FxStyleUtils.toColor(evenStyle.getColor()));
        }
        evenColorCombo.setColor(Application.instance.getColorVariables().resolve(evenStyle.getVariable().getValue()));

        // Runs only after both combos hold the new values, passing the selected widgets on to the
        // pane's shared update.
        updateFromItems(widgets);
    }

    @Override
    public Class<PijamaStyle> getStyleType() {
        return PijamaStyle.class;
    }

    public void setCount(int count) {
        // Needs refresh to have run, because both combos are created there; the count given here
        // replaces the 14 set in refresh.
        oddColorCombo.setCount(count);
        evenColorCombo.setCount(count);
    }

    @Override
    public void reset() {
        // Puts both combos into updating mode; their values are not cleared here.
        evenColorCombo.setUpdating(true);
	    oddColorCombo.setUpdating(true);
    }

    @Override
    public void onOverrides(List<LocalizedProperty> keys) {
        // Each combo is checked only against its own property, so an override on the even colour
        // leaves the odd combo untouched.
        applyOverrideIfShared(evenColorCombo, keys, Arrays.asList(StyleProperty.P_PIJAMA_EVEN));
        applyOverrideIfShared(oddColorCombo, keys, Arrays.asList(StyleProperty.P_PIJAMA_ODD));
    }

    /** The display mode of both colour combos (the template styles dialog passes its own). */
    public void setMode(int mode) {
        // Like setCount, this relies on refresh having already created both combos.
        oddColorCombo.setColorMode(mode);
        evenColorCombo.setColorMode(mode);
    }
}
