/*
 * A fixed 95 by 95 preview of a shadow effect. initLayout builds an inner box on the theme's
 * preview background, inset 15 pixels and holding an "aA" label. applyEffect then sets the effect
 * built by EffectFactory on that box, so it must run after initLayout.
 */
package com.synezo.evc.gui.main.editor.ui.controls;

import com.synezo.evc.gef.utils.EffectFactory;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.lookAndFeel.effects.ShadowEffect;
import com.synezo.pcontrols.Attachable;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.utils.ThemeColors;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.TextAlignment;

/**
 * Display the shadow behind the box with a shadow.
 */
public class ShadowPreviewPane extends BorderPane implements Attachable
{
    public static String ID = "ShadowPreview";

    private VBox container;

    private PLabel shadowText;

    public ShadowPreviewPane()
    {
        super();
        getStyleClass().add(ID);
        setPrefSize(95, 95);
    }

    public void initLayout()
    {
        container = ComponentFactory.create(VBox.class);
        container.setFillWidth(true);
        container.setAlignment(Pos.CENTER);
        container.setBackground(new Background(new BackgroundFill(ThemeColors.PREVIEW_BACKGROUND, null, null)));
        setCenter(container);
        // With a 15 pixel margin in a 95 pixel pane, the box is about 65 pixels wide. A clip from
        // -15 to 80 in its own coordinates covers the whole pane area, 0 to 95.
        container.setClip(new Rectangle(-15, -15, 95, 95));

        shadowText = ComponentFactory.create(PLabel.class);
        shadowText.getStyleClass().add("shadow-text");
        shadowText.setText("aA");
        shadowText.setAlignment(Pos.CENTER);
        shadowText.setTextAlignment(TextAlignment.CENTER);
        container.getChildren().add(shadowText);

        setMargin(container, new Insets(15));
    }

    public void applyEffect(ShadowEffect effectHolder)
    {
        // The effect goes on the box, not on the label, so it is drawn around the box with its
        // label inside.
        container.setEffect(EffectFactory.createEffect(effectHolder));
    }
}
