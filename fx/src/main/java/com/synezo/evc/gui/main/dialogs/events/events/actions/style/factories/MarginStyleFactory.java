/*
 * Builds the editing control for one margin property of a style action. Each of the five margin
 * properties gets a fixed-width integer spinner, which is added to the given box. A listener
 * registered on that box links the spinner to the first MarginStyle found in a style list. When
 * styles are removed, the spinner is loaded from that style; when they are applied, the spinner
 * value is written back into it. getLabel and createControl switch over the same five properties.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.style.factories;

import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gui.main.dialogs.events.events.actions.style.StylePropertyBox;
import com.synezo.evc.gui.main.dialogs.events.events.actions.style.StyleListener;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.MarginStyle;
import com.synezo.pcontrols.ptext.pspinner.PXSpinner;
import com.synezo.prototyper.api.ui.StyleProperty;

import java.util.List;

import javafx.scene.Node;

/**
 * Factory for margin styling component.
 */
public class MarginStyleFactory extends StyleControlFactory {

    private static final String ID = "com.synezo.evc.igu.dialogs.events.styleCompos.MarginEventDialogCompo";

    @Override
    public String getLabel(StyleProperty property) {
        // Labels are looked up by message key. Any property outside the five margin values gets an
        // empty string rather than null.
        switch (property) {
            case ITEM_MARGIN:
                return Messages.getMessage("StyleParametersStepComposite.margin");
            case ITEM_MARGIN_TOP:
                return Messages.getMessage("StyleParametersStepComposite.margin.top");
            case ITEM_MARGIN_LEFT:
                return Messages.getMessage("StyleParametersStepComposite.margin.left");
            case ITEM_MARGIN_RIGHT:
                return Messages.getMessage("StyleParametersStepComposite.margin.right");
            case ITEM_MARGIN_BOTTOM:
                return Messages.getMessage("StyleParametersStepComposite.margin.bottom");
            default:
                return "";
        }
    }

    @Override
    public Node createControl(StyleProperty property, StylePropertyBox box, LayoutViewer layoutContext) {
        // Each helper builds its spinner, adds it to the box and sets the box's style listener
        // before returning the spinner.
        switch (property) {
            case ITEM_MARGIN:
                return createAllControl(box);
            case ITEM_MARGIN_TOP:
                return createTopControl(box);
            case ITEM_MARGIN_LEFT:
                return createLeftControl(box);
            case ITEM_MARGIN_RIGHT:
                return createRightControl(box);
            case ITEM_MARGIN_BOTTOM:
                return createBottomControl(box);
        }
        // Any non-margin property falls through to null here, whereas getLabel returns an empty
        // string for the same input.
        return null;
    }

    private Node createAllControl(StylePropertyBox box) {
        final PXSpinner allEntry = ComponentFactory.create(PXSpinner.class);
        // Setting both the preferred and the maximum width to 65 keeps the spinner from stretching
        // past 65 when the box has spare room.
        allEntry.setPrefWidth(65);
        allEntry.setMaxWidth(65);
        // The spinner is placed in the box and is also returned to the caller as the control.
        box.getChildren().add(allEntry);

        box.setStyleListener(new StyleListener() {

            @Override
            public void onStylesRemoved(List<CssStyle> styles) {
                // One spinner stands for all four sides, so it is loaded from the top margin
                // alone. With top 5 and left 10, the spinner shows 5.
                MarginStyle marginStyle = findMarginStyle(styles);
                // If the list holds no MarginStyle, the spinner keeps its current value.
                if (marginStyle != null) {
                    allEntry.setIntValue(marginStyle.getTop());
                }
            }

            @Override
            public void onStylesApplied(List<CssStyle> styles) {
                MarginStyle marginStyle = findMarginStyle(styles);
                if (marginStyle != null) {
                    // The same spinner value, converted with intValue, is copied to every side.
                    // Continuing the example, applying with the spinner at 5 sets top, bottom,
                    // left and right all to 5, which overwrites the left value of 10.
                    marginStyle.setTop(allEntry.getValue().intValue());
                    marginStyle.setBottom(allEntry.getValue().intValue());
                    marginStyle.setLeft(allEntry.getValue().intValue());
                    marginStyle.setRight(allEntry.getValue().intValue());
                }
            }
        });


        return allEntry;
    }

    private Node createTopControl(StylePropertyBox box) {
        final PXSpinner topEntry = ComponentFactory.create(PXSpinner.class);
        topEntry.setPrefWidth(65);
        topEntry.setMaxWidth(65);
        box.getChildren().add(topEntry);

        box.setStyleListener(new StyleListener() {

            @Override
            public void onStylesRemoved(List<CssStyle> styles) {
                MarginStyle marginStyle = findMarginStyle(styles);
                if (marginStyle != null) {
                    // Only the top side is read, so the other sides do not affect this spinner.
                    topEntry.setIntValue(marginStyle.getTop());
                }
            }

            @Override
            public void onStylesApplied(List<CssStyle> styles) {
                MarginStyle marginStyle = findMarginStyle(styles);
                if (marginStyle != null) {
                    // Only the top side is written; the bottom, left and right values already in
                    // the MarginStyle stay as they were.
                    marginStyle.setTop(topEntry.getValue().intValue());
                }
            }
        });

        return topEntry;
    }

    private Node createBottomControl(StylePropertyBox box) {
        final PXSpinner bottomEntry = ComponentFactory.create(PXSpinner.class);
        bottomEntry.setPrefWidth(65);
        bottomEntry.setMaxWidth(65);
        box.getChildren().add(bottomEntry);

        box.setStyleListener(new StyleListener() {

            @Override
            public void onStylesRemoved(List<CssStyle> styles) {
                MarginStyle marginStyle = findMarginStyle(styles);
                if (marginStyle != null) {
                    // The spinner is loaded from the bottom side of the first MarginStyle in the
                    // list.
                    bottomEntry.setIntValue(marginStyle.getBottom());
                }
            }

            @Override
            public void onStylesApplied(List<CssStyle> styles) {
                MarginStyle marginStyle = findMarginStyle(styles);
                if (marginStyle != null) {
                    // Only the bottom side changes on apply; the other three sides are left
                    // untouched.
                    marginStyle.setBottom(bottomEntry.getValue().intValue());
                }
            }
        });

        return bottomEntry;
    }

    private Node createLeftControl(StylePropertyBox box) {
        final PXSpinner leftEntry = ComponentFactory.create(PXSpinner.class);
        leftEntry.setPrefWidth(65);
        leftEntry.setMaxWidth(65);
        box.getChildren().add(leftEntry);

        box.setStyleListener(new StyleListener() {
            @Override
            public void onStylesRemoved(List<CssStyle> styles) {
                MarginStyle marginStyle = findMarginStyle(styles);
                if (marginStyle != null) {
                    // The spinner is loaded from the left side of the first MarginStyle in the
                    // list.
                    leftEntry.setIntValue(marginStyle.getLeft());
                }
            }

            @Override
            public void onStylesApplied(List<CssStyle> styles) {
                MarginStyle marginStyle = findMarginStyle(styles);
                if (marginStyle != null) {
                    // Only the left side changes on apply; the other three sides are left
                    // untouched.
                    marginStyle.setLeft(leftEntry.getValue().intValue());
                }
            }
        });

        return leftEntry;
    }

    private Node createRightControl(StylePropertyBox box) {
        final PXSpinner rightEntry = ComponentFactory.create(PXSpinner.class);
        rightEntry.setPrefWidth(65);
        rightEntry.setMaxWidth(65);
        box.getChildren().add(rightEntry);

        box.setStyleListener(new StyleListener() {
            @Override
            public void onStylesRemoved(List<CssStyle> styles) {
                MarginStyle marginStyle = findMarginStyle(styles);
                if (marginStyle != null) {
                    // The spinner is loaded from the right side of the first MarginStyle in the
                    // list.
                    rightEntry.setIntValue(marginStyle.getRight());
                }
            }

            @Override
            public void onStylesApplied(List<CssStyle> styles) {
                MarginStyle marginStyle = findMarginStyle(styles);
                if (marginStyle != null) {
                    // Only the right side changes on apply; the other three sides are left
                    // untouched.
                    marginStyle.setRight(rightEntry.getValue().intValue());
                }
            }
        });
        
        return rightEntry;
    }

    /**
     * Returns the margin style given on styles list.
     * Returns null if there are no one.
     *
     * @param styles the list.
     * @return the margin style or null if there are no one.
     */
    private MarginStyle findMarginStyle(List<CssStyle> styles) {
        // The list is scanned in order and the first MarginStyle wins, so any later margin styles
        // in the same list are neither read nor updated. An empty list, or one without a margin
        // style, yields null, and every listener above then does nothing.
        for (CssStyle css : styles) {
            if (css instanceof MarginStyle) {
                return (MarginStyle) css;
            }
        }
        return null;
    }
}
