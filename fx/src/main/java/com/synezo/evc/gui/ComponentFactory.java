/*
 * Builds editor controls through the inherited factory methods and wires each one into the
 * surrounding editor. Every created control may get a focus listener that turns the NON_EDIT
 * context off while an editable field holds focus, and an EditableTreeTable gets its feedback
 * layer set each time its scene changes. The createBound variants go further and attach listeners
 * that forward the control's value changes to a PropertyModel, either through firePropertyChange
 * or through a supplied ValueChangeListener that takes its place. Text-like controls commit only
 * on Enter or on focus loss, comparing against the text saved on focus gain in the node's
 * properties map under "originalValue".
 */
package com.synezo.evc.gui;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.ContextActivator;
import com.synezo.evc.gui.main.editor.ui.controls.SpinnerSliderPane;
import com.synezo.evc.gui.main.editor.ui.controls.GradientColorCombo;
import com.synezo.evc.gui.main.editor.ui.controls.ImageFileInput;
import com.synezo.evc.gui.main.editor.ui.controls.InputImageFileControl;
import com.synezo.evc.gui.main.editor.ui.controls.SmallInputImageFileControl;
import com.synezo.evc.gui.main.editor.ui.controls.TextColorCombo;
import com.synezo.evc.gui.main.editor.ui.controls.events.KeyPressedPane;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.CounterHolder;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.iconbutton.ptogglebutton.ToggleIconButton;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.pcontrols.pcombo.font.FontFamilyCombo;
import com.synezo.pcontrols.pcombo.pcolorcombo.PColorCombo;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.pcombo.pcombo.ImageComboBox;
import com.synezo.pcontrols.plist.pchecklist.CheckList;
import com.synezo.pcontrols.pradiobutton.RadioButtonControl;
import com.synezo.pcontrols.ptext.pbrowse.PXBrowse;
import com.synezo.pcontrols.ptext.pbrowseDirectory.BrowseDirectoryField;
import com.synezo.pcontrols.ptext.pspinner.PXSpinner;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.pcontrols.ptext.ptextarea.PXTextArea;
import com.synezo.pcontrols.ptext.ptextpassword.PXTextPassword;
import com.synezo.pcontrols.ptext.size.PXSizeText;
import com.synezo.pcontrols.ptree.EditableTreeTable;
import com.synezo.pcontrols.theme.ThemeType;
import com.synezo.siteXmlDef.Igu.model.PropertyModel;
import com.synezo.utils.enums.ContextEnum;

import javafx.beans.value.ChangeListener;
import javafx.collections.ListChangeListener;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.StackPane;

/**
 * Static helpers only; createNode and createThemedNode are inherited from ControlFactory and do
 * the actual construction, while this class adds context, scene and property wiring.
 */
public class ComponentFactory extends ControlFactory {

    /**
     * A default creation and give focus to context manager
     */
    public static <T> T create(Class<T> c) {
        // The two bind calls each test the control's type on their own, so a control matching
        // neither is returned exactly as createNode built it.
        T result = createNode(c);
        bindFocusContext(result);
        bindSceneListener(result);
        return result;

    }

    /**
     * Same wiring as the unthemed create, but the control is built with the given theme.
     */
    public static <T> T create(Class<T> c, ThemeType themeType) {
        T result = createThemedNode(c, themeType);
        bindFocusContext(result);
        bindSceneListener(result);
        return result;
    }

    /**
     * Creates a control and binds its value changes to the given properties
     */
    public static <T> T createBound(Class<T> c, PropertyModel firer, ValueChangeListener<?> onFire, String ... fireProperty) {
        // The names are handed to a GradientColorCombo before bindListeners runs, so the combo
        // knows its properties before any listener can fire.
        T result = create(c);
        if (result instanceof GradientColorCombo) {
            // Tell the combo which properties it is bound to.
            ((GradientColorCombo) result).setPropertyNames(fireProperty);
        }
        // With a null onFire, each change goes straight to firer.firePropertyChange; otherwise
        // onFire is called instead of the firer, never in addition to it.
        bindListeners(result, firer, onFire, fireProperty);
        return result;
    }

    public static <T> T createBound(Class<T> c, PropertyModel firer, String property, ValueChangeListener<?> onFire) {
        // Wraps the single property name in a one-element array so the varargs overload does all
        // the work.
        return createBound(c, firer, onFire, new String[]{property});
    }

    public static <T> T createBound(Class<T> c, PropertyModel firer, String ... fireProperty) {
        // Passing null for onFire selects the direct firePropertyChange path in every listener.
        return createBound(c, firer, null, fireProperty);
    }

    /**
     * Themed counterpart of the varargs overload, always without a custom onFire.
     */
    public static <T> T createBound(Class<T> c, ThemeType themeType, PropertyModel firer, String ... fireProperty) {
        T result = create(c, themeType);
        if (result instanceof GradientColorCombo) {
            // Tell the combo which properties it is bound to.
            ((GradientColorCombo) result).setPropertyNames(fireProperty);
        }
        bindListeners(result, firer, null, fireProperty);
        return result;
    }

    public static <T> T createBound(Class<T> c, ThemeType themeType, PropertyModel firer, String property, ValueChangeListener<?> onFire) {
        // Themed counterpart of the single-property overload with a custom onFire.
        T result = create(c, themeType);
        if (result instanceof GradientColorCombo) {
            // Tell the combo which properties it is bound to.
            ((GradientColorCombo) result).setPropertyNames(new String[]{property});
        }
        bindListeners(result, firer, onFire, property);
        return result;
    }


    /**
     * The listener runs on every scene change, including removal, and fetches the editor container
     * again each time; that container must be a StackPane or the cast throws.
     */
    private static <T> void bindSceneListener(T result) {
        if (result instanceof EditableTreeTable) {
            ((Node)result).sceneProperty().addListener(observable -> {
                        ((EditableTreeTable)result).setFeedbackLayer(
                                ((StackPane) Application.instance.getEditorManager().getContainer()));
                    }
            );
        }
    }

    /**
     * Generic only so the returned lambda is typed as ChangeListener<T> for the property it is
     * added to.
     */
    public static class ChangeListenerFactory<T> {

        @SuppressWarnings("unchecked")
        public ChangeListener<T> createListener (final ValueChangeListener<?> onFire, final PropertyModel firer, final String ... fireProperty) {
            // Each change is sent once per property name with the same old and new values, e.g.
            // names {"a","b"} and a change 1 to 2 give two calls, for "a" and "b", each with 1 and
            // 2.
            return (value, oldValue, newValue) -> {
                for (String updatedProperty : fireProperty) {
                    if (onFire != null) {
                        ((ValueChangeListener<T>) onFire).applyChange(firer, updatedProperty, oldValue, newValue, null);
                    } else {
                        firer.firePropertyChange(updatedProperty, oldValue, newValue, null);
                    }
                }
            };
        }

    }

    /**
     * The first matching instanceof branch wins, so a subtype listed after one of its supertypes
     * would get the supertype's wiring; a control matching no branch gets no listener, and an
     * empty fireProperty array attaches listeners that never fire.
     */
    private static <T> void bindListeners (T result, final PropertyModel firer, final ValueChangeListener<?> onFire, final String ... fireProperty) {
        if (result instanceof PComboBox) {
            ((PComboBox) result).valueProperty().addListener(new ChangeListenerFactory().createListener(onFire, firer, fireProperty));
        } else if (result instanceof ToggleIconButton) {
            ((ToggleIconButton) result).selectedProperty().addListener(new ChangeListenerFactory().createListener(onFire, firer, fireProperty));
        } else if (result instanceof PColorCombo) {
            ((PColorCombo) result).paintProperty().addListener(new ChangeListenerFactory().createListener(onFire, firer, fireProperty));
        } else if (result instanceof FontFamilyCombo) {
            ((FontFamilyCombo) result).familyProperty().addListener(new ChangeListenerFactory().createListener(onFire, firer, fireProperty));
        } else if (result instanceof TextColorCombo) {
            ((TextColorCombo) result).colorProperty().addListener(new ChangeListenerFactory().createListener(onFire, firer, fireProperty));
        } else if (result instanceof InputImageFileControl) {
            ((InputImageFileControl) result).imagePathProperty().addListener(new ChangeListenerFactory().createListener(onFire, firer, fireProperty));
        } else if (result instanceof ImageFileInput) {
            ((ImageFileInput) result).imagePathProperty().addListener(new ChangeListenerFactory().createListener(onFire, firer, fireProperty));
        } else if (result instanceof SmallInputImageFileControl) {
            ((SmallInputImageFileControl) result).imagePathProperty().addListener(new ChangeListenerFactory().createListener(onFire, firer, fireProperty));
        } else if (result instanceof PXBrowse) {
            ((PXBrowse) result).pathProperty().addListener(new ChangeListenerFactory<>().createListener(onFire, firer, fireProperty));
        } else if (result instanceof BrowseDirectoryField) {
            ((BrowseDirectoryField) result).pathProperty().addListener(new ChangeListenerFactory<>().createListener(onFire, firer, fireProperty));
        } else if (result instanceof PXTextArea) {
            // A text area commits only on focus loss; unlike the single-line fields, Enter is not
            // handled here.
            final PXTextArea bn = (PXTextArea) result;
            bn.focusedProperty().addListener((ChangeListener<Boolean>) (value, oldValue, newValue) -> {
                // Focus gain stores the current text; focus loss compares against it and fires
                // only if it differs.
                if (!newValue) {
                    // A missing originalValue counts as changed. Example: focus with "abc", type
                    // "abd", leave: fires; retype "abc" before leaving: nothing fires.
                    if (bn.getProperties().get("originalValue") == null || !((String)bn.getProperties().get("originalValue")).equals(bn.getText())) {
                        for (String updatedProperty : fireProperty) {
                            // onFire gets null for both old and new values, while the direct path
                            // passes the current text as the new value.
                            if (onFire != null) {
                                ((ValueChangeListener<String>) onFire).applyChange(firer, updatedProperty, null, null, null);
                            } else {
                                firer.firePropertyChange(updatedProperty, null, bn.getText(), null);
                            }
                        }
                    }
                } else {
                    bn.getProperties().put("originalValue", bn.getText());
                }
            });
        } else if (result instanceof BaseTextField) {
            final BaseTextField bo = (BaseTextField) result;
            // setOnKeyPressed replaces any key handler already set on the field.
            bo.setOnKeyPressed(event -> {
                if (event.getCode().equals(KeyCode.ENTER)) {
                    if (bo.getProperties().get("originalValue") == null || !((String)bo.getProperties().get("originalValue")).equals(bo.getText())) {
                        // originalValue is updated before firing, so the focus loss that follows
                        // Enter does not fire again. Example: focus on "a", type "b", Enter fires
                        // and stores "b"; leaving then sees "b" equal to "b" and stays silent.
                        bo.getProperties().put("originalValue", bo.getText());
                        for (String updatedProperty : fireProperty) {
                            if (onFire != null) {
                                ((ValueChangeListener<String>) onFire).applyChange(firer, updatedProperty, null, null, null);
                            } else {
                                firer.firePropertyChange(updatedProperty, null, bo.getText(), null);
                            }
                        }
                    }
                }
            });
            // Focus loss does not update originalValue; the next focus gain overwrites it with the
            // text at that moment.
            bo.focusedProperty().addListener((ChangeListener<Boolean>) (value, oldValue, newValue) -> {
                if (!newValue) {
                    if (bo.getProperties().get("originalValue") == null || !((String)bo.getProperties().get("originalValue")).equals(bo.getText())) {
                        for (String updatedProperty : fireProperty) {
                            if (onFire != null) {
                                ((ValueChangeListener<String>) onFire).applyChange(firer, updatedProperty, null, null, null);
                            } else {
                                firer.firePropertyChange(updatedProperty, null, bo.getText(), null);
                            }
                        }
                    }
                } else {
                    // Storing the text on every focus gain bounds each edit session; changes made
                    // by code while unfocused are not compared against.
                    bo.getProperties().put("originalValue", bo.getText());
                }
            });
        } else if (result instanceof PXTextPassword) {
            // Password fields follow the same Enter and focus-loss commit rules as BaseTextField.
            final PXTextPassword ax = (PXTextPassword) result;
            ax.setOnKeyPressed(event -> {
                if (event.getCode().equals(KeyCode.ENTER)) {
                    if (ax.getProperties().get("originalValue") == null || !((String)ax.getProperties().get("originalValue")).equals(ax.getText())) {
                        // Same early update as for BaseTextField, keeping Enter and the later blur
                        // from firing twice for one edit.
                        ax.getProperties().put("originalValue", ax.getText());
                        for (String updatedProperty : fireProperty) {
                            if (onFire != null) {
                                ((ValueChangeListener<String>) onFire).applyChange(firer, updatedProperty, null, null, null);
                            } else {
                                firer.firePropertyChange(updatedProperty, null, ax.getText(), null);
                            }
                        }
                    }
                }
            });
            // Fires on focus loss only when the text differs from the value saved on focus gain or
            // after the last Enter.
            ax.focusedProperty().addListener((ChangeListener<Boolean>) (value, oldValue, newValue) -> {
                if (!newValue) {
                    if (ax.getProperties().get("originalValue") == null || !((String)ax.getProperties().get("originalValue")).equals(ax.getText())) {
                        for (String updatedProperty : fireProperty) {
                            if (onFire != null) {
                                ((ValueChangeListener<String>) onFire).applyChange(firer, updatedProperty, null, null, null);
                            } else {
                                firer.firePropertyChange(updatedProperty, null, ax.getText(), null);
                            }
                        }
                    }
                } else {
                    ax.getProperties().put("originalValue", ax.getText());
                }
            });
        } else if (result instanceof TypedCheckBox) {
            ((TypedCheckBox) result).selectedProperty().addListener(new ChangeListenerFactory().createListener(onFire, firer, fireProperty));
        } else if (result instanceof RadioButtonControl) {
            ((RadioButtonControl) result).selectedProperty().addListener(new ChangeListenerFactory().createListener(onFire, firer, fireProperty));
        } else if (result instanceof ImageComboBox) {
            ((ImageComboBox) result).valueProperty().addListener(new ChangeListenerFactory().createListener(onFire, firer, fireProperty));
        } else if (result instanceof CounterHolder) {
            ((CounterHolder) result).applyTo(firer, fireProperty);
            ((CounterHolder) result).apply(onFire);
        } else if (result instanceof ToggleGroup) {
            ((ToggleGroup) result).selectedToggleProperty().addListener(new ChangeListenerFactory().createListener(onFire, firer, fireProperty));
        } else if (result instanceof CheckList) {
            // Listens to both the selected indices list and the selected index property
            CheckList am = (CheckList) result;
            // Changes to the selected-indices list fire with null old and new values; the index
            // property listener added below passes the actual old and new index.
            am.getSelectionModel().getSelectedIndices().addListener(new ListChangeListener<Integer>() {

                @SuppressWarnings({ "unchecked" })
                @Override
                public void onChanged (Change<? extends Integer> change) {
                    for (String updatedProperty : fireProperty) {
                        if (onFire != null) {
                            ((ValueChangeListener<String>) onFire).applyChange(firer, updatedProperty, null, null, null);
                        } else {
                            // This four-argument firePropertyChange call carries no new value, so
                            // receivers learn only that the property changed.
                            firer.firePropertyChange(updatedProperty, null, null, null);
                        }
                    }
                }

            });
            // Attached in addition to the list listener, so a selection that changes both the
            // index list and the selected index reaches the firer through each.
            am.getSelectionModel().selectedIndexProperty().addListener(new ChangeListenerFactory().createListener(onFire, firer, fireProperty));
        }
    }

    /**
     * Set up context manager context when text fields are in focus
     *
     * @param result given controls
     * @param <T>    control type
     */
    private static <T> void bindFocusContext(T result) {
        // Stays null for controls not listed below, and then no context listener is added.
        Node focusNode = null;
        // These controls take focus themselves, so the control itself is watched.
        if ((result instanceof TextField)
                || (result instanceof BaseTextField)
                || (result instanceof PXSpinner)
                || (result instanceof PXTextArea)
                || (result instanceof ComboBox)) {
            focusNode = (Node) result;
        } else if (result instanceof PXSizeText) {
            // For composite controls the inner editor, spinner or key field receives focus, so
            // that node is watched rather than the wrapper.
            focusNode = ((PXSizeText) result).getEditor();

        } else if (result instanceof SpinnerSliderPane) {
            focusNode = ((SpinnerSliderPane) result).getSpinner();

        } else if (result instanceof KeyPressedPane) {
            focusNode = ((KeyPressedPane) result).getKeyField();

        }

        if (focusNode != null) {

            focusNode.
                    focusedProperty().
                    addListener((ChangeListener<Boolean>) (value, oldValue, newValue) -> {
                        // NON_EDIT is active except while one of these fields holds focus: gaining
                        // focus deactivates it, losing focus activates it again.
                        if (newValue) {
                            ContextActivator.deactivate(ContextEnum.NON_EDIT);
                        } else {
                            ContextActivator.activate(ContextEnum.NON_EDIT);
                        }
                    });
        }

    }
}
