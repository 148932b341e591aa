/*
 * Builds JavaFX editors for the odd and even background colours of a PijamaStyle, and keeps each
 * editor in step with the PijamaStyle found among a box's styles. getLabel and createControl
 * dispatch on the same two StyleProperty values. Each editor is a GradientColorCombo added to the
 * given StylePropertyBox. The box's listener copies the style's background into the combo in
 * onStylesRemoved and writes the combo back into the style in onStylesApplied. The odd and even
 * paths match except for which background they read and write.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.style.factories;

import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.dialogs.events.events.actions.style.StyleListener;
import com.synezo.evc.gui.main.dialogs.events.events.actions.style.StylePropertyBox;
import com.synezo.evc.gui.main.editor.ui.controls.GradientColorCombo;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.PijamaStyle;
import com.synezo.prototyper.api.ui.StyleProperty;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

public class PijamaBackgroundColorFactory extends StyleControlFactory {

    private static final String ID = "com.synezo.evc.igu.dialogs.events.styleCompos.PijamaEventCompo";

    /**
     * Only BACKGROUND_ODD and BACKGROUND_EVEN get a message key. Every other property gets an
     * empty label instead of an exception.
     */
    @Override
    public String getLabel(StyleProperty property) {
        switch (property) {
            case BACKGROUND_ODD:
                return Messages.getMessage("StyleParametersStepComposite.background.oddcolor");
            case BACKGROUND_EVEN:
                return Messages.getMessage("StyleParametersStepComposite.background.evencolor");
            default:
                return "";
        }
    }

    /**
     * Returns null for any property other than the two backgrounds, so callers must handle a
     * missing control.
     */
    @Override
    public Node createControl(StyleProperty property, final StylePropertyBox box, LayoutViewer context) {
        switch (property) {
            case BACKGROUND_ODD:
                return createOddColorEditor(box, context);
            case BACKGROUND_EVEN:
                return createEvenColorEditor(box, context);
            default:
                return null;
        }
    }

    /**
     * Creates the combo, places it in the box and installs a listener on that box. Calling this
     * again for the same box replaces the earlier listener.
     */
    private Node createOddColorEditor(final StylePropertyBox box, LayoutViewer context) {
        final GradientColorCombo oddColorCombo = GradientColorCombo.create(14);
        oddColorCombo.setViewerLayout(context);

        box.getChildren().add(oddColorCombo);
        box.setStyleListener(new StyleListener() {
            @Override
            public void onStylesRemoved(List<CssStyle> cssStyles) {
                // When no PijamaStyle is in the list, the combo is left untouched.
                final PijamaStyle pijamaStyle = findPijamaStyle(cssStyles);

                if (pijamaStyle != null) {

                    if (pijamaStyle.getOddBackground() != null) {

                        // A transparent background is shown as transparent, matching the
                        // transparency written back in onStylesApplied.
                        if (pijamaStyle.getOddBackground().isTransparent()) {
                            oddColorCombo.setPaint((Paint) Color.TRANSPARENT);
                        } else {
                            oddColorCombo.setPaint(FxStyleUtils.toColor(pijamaStyle.getOddBackground().getColor()));
                        }

                        // The colour list is loaded in both branches, so a transparent background
                        // still shows its stored value list.
                        oddColorCombo.setColorList(pijamaStyle.getOddBackground().getValueProperty().getValue());
                    }
                }
            }

            @Override
            public void onStylesApplied(List<CssStyle> cssStyles) {
                // Writes the combo back into the style: transparent is stored as transparent, any
                // other paint as its colour.
                final PijamaStyle pijamaStyle = findPijamaStyle(cssStyles);

                // Writes nothing when the style has no odd background object; this method never
                // creates one.
                if (pijamaStyle != null && pijamaStyle.getOddBackground() != null) {

                    if (oddColorCombo.isTransparent()) {
                        pijamaStyle.getOddBackground().setTransparent(true);
                    } else {
                        // The combo's paint must be a Color here, or the cast throws
                        // ClassCastException. Choosing transparent only sets the flag and leaves
                        // the stored colour as it was.
                        pijamaStyle.getOddBackground().setColor(FxStyleUtils.toEVCColor((Color) oddColorCombo.getPaint()));
                    }

                    // The value property is rewritten on every apply, whether or not the paint is
                    // transparent, from the style resolver's lookup of the combo's reference.
                    pijamaStyle.getOddBackground().getValueProperty().setValue(Application.instance.getStyleResolver().resolve(oddColorCombo.getReference()));
                }
            }
        });

        return oddColorCombo;
    }

    /**
     * Same wiring as the odd editor, but it reads and writes the even background.
     */
    private Node createEvenColorEditor(final StylePropertyBox box, LayoutViewer context) {
        final GradientColorCombo evenColorCombo = GradientColorCombo.create(14);
        evenColorCombo.setViewerLayout(context);

        box.getChildren().add(evenColorCombo);
        box.setStyleListener(new StyleListener() {
            @Override
            public void onStylesRemoved(List<CssStyle> cssStyles) {

                final PijamaStyle pijamaStyle = findPijamaStyle(cssStyles);

                if (pijamaStyle != null) {

                    if (pijamaStyle.getEvenBackground() != null) {

                        // Mirrors the odd editor: a transparent even background is shown as
                        // Color.TRANSPARENT rather than its stored colour.
                        if (pijamaStyle.getEvenBackground().isTransparent()) {
                            evenColorCombo.setPaint((Paint) Color.TRANSPARENT);
                        } else {
                            evenColorCombo.setPaint(FxStyleUtils.toColor(pijamaStyle.getEvenBackground().getColor()));
                        }

                        evenColorCombo.setColorList(pijamaStyle.getEvenBackground().getValueProperty().getValue());
                    }
                }
            }

            @Override
            public void onStylesApplied(List<CssStyle> cssStyles) {
                final PijamaStyle pijamaStyle = findPijamaStyle(cssStyles);

                // As with the odd background, a missing even background means nothing is written.
                if (pijamaStyle != null && pijamaStyle.getEvenBackground() != null) {

                    if (evenColorCombo.isTransparent()) {
                        pijamaStyle.getEvenBackground().setTransparent(true);
                    } else {
                        pijamaStyle.getEvenBackground().setColor(FxStyleUtils.toEVCColor((Color) evenColorCombo.getPaint()));
                    }

                    pijamaStyle.getEvenBackground().getValueProperty().setValue(Application.instance.getStyleResolver().resolve(evenColorCombo.getReference()));
                }
            }

        });

        return evenColorCombo;
    }

    /**
     * Returns the first PijamaStyle in list order and ignores any later ones. It returns null for
     * an empty list or one without a PijamaStyle, and a null list throws NullPointerException in
     * the loop.
     */
    private PijamaStyle findPijamaStyle(List<CssStyle> cssStyles) {
        for (CssStyle style : cssStyles) {
            if (style instanceof PijamaStyle) return (PijamaStyle) style;
        }
        return null;
    }
}
