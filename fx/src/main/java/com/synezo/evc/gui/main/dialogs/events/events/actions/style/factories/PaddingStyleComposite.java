/*
 * Builds the editing control for each of five padding properties: all sides, top, bottom, left and
 * right. Each control is a 65-pixel spinner that is added to the given property box, together with
 * a listener registered on that box. When styles are applied, the listener writes the spinner
 * value into the padding style found in the style list. When styles are removed, it loads the
 * spinner back from that style. getLabel and createControl switch over the same five properties,
 * and every listener locates its style through findPaddingStyle.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.style.factories;

import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.events.events.actions.style.StyleListener;
import com.synezo.evc.gui.main.dialogs.events.events.actions.style.StylePropertyBox;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.pcontrols.ptext.pspinner.PXSpinner;
import com.synezo.prototyper.api.ui.StyleProperty;

import java.util.List;

import javafx.scene.Node;

/**
 * Styles composite for padding style parameter.
 */
public class PaddingStyleComposite extends StyleControlFactory {

    private static final String ID = "com.synezo.evc.igu.dialogs" + //$NON-NLS-1$
            ".events.styleCompos.PaddingEventDialogCompo"; //$NON-NLS-1$

    /**
     * Maps each padding property to its localized message text; any other property falls through
     * to the default branch and keeps the initial value.
     */
    @Override
    public String getLabel(StyleProperty property) {
        // Returned unchanged for properties outside the five padding cases, so callers get an
        // empty label rather than null.
        String label = ""; //$NON-NLS-1$
        switch (property) {
            case PADDING:
                label = Messages.getMessage(
                        "StyleParametersStepComposite.padding"); //$NON-NLS-1$
                break;
            case PADDING_BOTTOM:
                label = Messages.getMessage(
                        "StyleParametersStepComposite.padding.bottom"); //$NON-NLS-1$
                break;
            case PADDING_LEFT:
                label = Messages.getMessage(
                        "StyleParametersStepComposite.padding.left"); //$NON-NLS-1$
                break;
            case PADDING_RIGHT:
                label = Messages.getMessage(
                        "StyleParametersStepComposite.padding.right"); //$NON-NLS-1$
                break;
            case PADDING_TOP:
                label = Messages.getMessage(
                        "StyleParametersStepComposite.padding.top"); //$NON-NLS-1$
                break;
            default:
                break;
        }
        return label;
    }

    /**
     * Picks the spinner builder for the property; the chosen builder both returns the spinner and
     * adds it to box, so box must not be null for padding properties. For any other property it
     * returns null and leaves box untouched.
     */
    @Override
    public Node createControl(
            final StyleProperty property, final StylePropertyBox box, LayoutViewer context) {
        Node control = null;
        switch (property) {
            case PADDING:
                control = createAllPaddingSpinner(box);
                break;
            case PADDING_BOTTOM:
                control = createBottomPaddingSpinner(box);
                break;
            case PADDING_LEFT:
                control = createLeftPaddingSpinner(box);
                break;
            case PADDING_RIGHT:
                control = createRightPaddingSpinner(box);
                break;
            case PADDING_TOP:
                control = createTopPaddingSpinner(box);
                break;
            default:
                break;
        }
        return control;
    }

    /**
     * A single spinner edits all four sides at once. Applying writes one value to every side, so a
     * spinner at 8 sets top, bottom, left and right to 8. Removing reads only the top side back,
     * so a style with top 4 and left 10 shows 4.
     */
    private Node createAllPaddingSpinner(final StylePropertyBox box) {
        final PXSpinner allEntry = ComponentFactory.create(PXSpinner.class);
        allEntry.setPrefWidth(65);
        allEntry.setMaxWidth(65);
        // The spinner becomes a child of the box before the listener is attached, so the box
        // already holds the control the listener reads from.
        box.getChildren().add(allEntry);
        box.setStyleListener(new StyleListener() {

            @Override
            public void onStylesRemoved(List<CssStyle> styles) {
                // When the list has no padding style, nothing is written and the spinner keeps its
                // current value.
                PaddingStyle paddingStyle = findPaddingStyle(styles);
                if (null != paddingStyle) {
                    // The spinner for all sides shows the top padding
                    allEntry.setIntValue(paddingStyle.getTop());
                }
            }

            @Override
            public void onStylesApplied(List<CssStyle> styles) {
                PaddingStyle paddingStyle = findPaddingStyle(styles);
                if (null != paddingStyle) {
                    // Every side receives the same spinner value, which is read again for each
                    // setter call.
                    paddingStyle.setTop(
                            allEntry.getValue().intValue());
                    paddingStyle.setBottom(
                            allEntry.getValue().intValue());
                    paddingStyle.setLeft(
                            allEntry.getValue().intValue());
                    paddingStyle.setRight(
                            allEntry.getValue().intValue());
                }
            }

        });
        return allEntry;
    }

    /**
     * Edits only the top side; applying leaves bottom, left and right of the found style as they
     * were.
     */
    private Node createTopPaddingSpinner(StylePropertyBox box) {
        final PXSpinner topEntry = ComponentFactory.create(PXSpinner.class);
        topEntry.setPrefWidth(65);
        topEntry.setMaxWidth(65);
        box.getChildren().add(topEntry);
        box.setStyleListener(new StyleListener() {

            @Override
            public void onStylesRemoved(
                    List<CssStyle> styles) {
                PaddingStyle paddingStyle =
                        findPaddingStyle(styles);
                if (null != paddingStyle) {
                    // Restores the spinner from the style's current top value so the control
                    // matches the model after removal.
                    topEntry.setIntValue(paddingStyle.getTop());
                }
            }

            @Override
            public void onStylesApplied(
                    List<CssStyle> styles) {
                PaddingStyle paddingStyle =
                        findPaddingStyle(styles);
                if (null != paddingStyle) {
                    paddingStyle.setTop(
                            topEntry.getValue().intValue());
                }
            }

        });
        return topEntry;
    }

    /**
     * Same pattern as the top spinner, but bound to the bottom side only.
     */
    private Node createBottomPaddingSpinner(StylePropertyBox box) {
        final PXSpinner bottomEntry = ComponentFactory.create(PXSpinner.class);
        bottomEntry.setPrefWidth(65);
        bottomEntry.setMaxWidth(65);
        box.getChildren().add(bottomEntry);
        box.setStyleListener(new StyleListener() {

            @Override
            public void onStylesRemoved(List<CssStyle> styles) {
                PaddingStyle paddingStyle = findPaddingStyle(styles);
                if (null != paddingStyle) {
                    bottomEntry.setIntValue(paddingStyle.getBottom());
                }
            }

            @Override
            public void onStylesApplied(List<CssStyle> styles) {
                PaddingStyle paddingStyle = findPaddingStyle(styles);
                if (null != paddingStyle) {
                    // Only the bottom side is overwritten; the other three sides keep their
                    // values.
                    paddingStyle.setBottom(
                            bottomEntry.getValue().intValue());
                }
            }

        });
        return bottomEntry;
    }

    /**
     * Same pattern as the top spinner, but bound to the left side only.
     */
    private Node createLeftPaddingSpinner(StylePropertyBox box) {
        final PXSpinner leftEntry = ComponentFactory.create(PXSpinner.class);
        leftEntry.setPrefWidth(65);
        leftEntry.setMaxWidth(65);
        box.getChildren().add(leftEntry);
        box.setStyleListener(new StyleListener() {

            @Override
            public void onStylesRemoved(List<CssStyle> styles){
                PaddingStyle paddingStyle = findPaddingStyle(styles);
                if (null != paddingStyle) {
                    leftEntry.setIntValue(paddingStyle.getLeft());
                }
            }

            @Override
            public void onStylesApplied(List<CssStyle> styles) {
                PaddingStyle paddingStyle = findPaddingStyle(styles);
                if (null != paddingStyle) {
                    // Only the left side is overwritten; the other three sides keep their values.
                    paddingStyle.setLeft(
                            leftEntry.getValue().intValue());
                }
            }

        });
        return leftEntry;
    }

    /**
     * Same pattern as the top spinner, but bound to the right side only.
     */
    private Node createRightPaddingSpinner(StylePropertyBox box) {
        final PXSpinner rightEntry = ComponentFactory.create(PXSpinner.class);
        rightEntry.setPrefWidth(65);
        rightEntry.setMaxWidth(65);
        box.getChildren().add(rightEntry);
        box.setStyleListener(new StyleListener() {

            @Override
            public void onStylesRemoved(List<CssStyle> styles) {
                PaddingStyle paddingStyle = findPaddingStyle(styles);
                if (null != paddingStyle) {
                    rightEntry.setIntValue(paddingStyle.getRight());
                }
            }

            @Override
            public void onStylesApplied(List<CssStyle> styles) {
                PaddingStyle paddingStyle = findPaddingStyle(styles);
                if (null != paddingStyle) {
                    // Only the right side is overwritten; the other three sides keep their values.
                    paddingStyle.setRight(
                            rightEntry.getValue().intValue());
                }
            }

        });
        return rightEntry;
    }

    /**
     * Scans the list in order and returns the first PaddingStyle, so any later padding styles in
     * the same list are ignored. An empty list or one without padding yields null, which every
     * listener checks before use. A null list throws NullPointerException when the loop starts.
     */
    private PaddingStyle findPaddingStyle(List<CssStyle> styles) {
        for (CssStyle style : styles) {
            // The instanceof test lets the list mix other CssStyle kinds; only padding entries
            // match.
            if (style instanceof PaddingStyle) {
                return (PaddingStyle) style;
            }
        }
        return null;
    }

}
