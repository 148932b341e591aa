package com.synezo.evc.gui.main.editor.content.controlpanel.settings;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.ValueChangeListener;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.Editor;
import com.synezo.evc.gui.main.editor.EditorManager.EDITORS;
import com.synezo.evc.gui.main.editor.ui.controls.TextColorCombo;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.util.BlowFish;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.pcontrols.pcombo.categorycombo.CategoryComboBox;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.ptext.pbrowse.PXBrowse;
import com.synezo.pcontrols.ptext.pspinner.PXSpinner;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.pcontrols.ptext.ptext.ValidatedTextBox;
import com.synezo.pcontrols.ptext.ptextpassword.PXTextPassword;
import com.synezo.pcontrols.theme.ThemeType;
import com.synezo.preferences.Preferences2;
import com.synezo.siteXmlDef.Igu.model.PropertyModel;
import com.synezo.evc.gef.utils.FxStyleUtils;

import javafx.beans.property.SimpleObjectProperty;

/**
 * Binds control panel settings properties with user interface representation
 *
 */
public class SettingsBinder {
 
	/**
	 * Should be used with PXTextPassword in order to decrypt property value and show it into the password text field.
	 */
	public static final String DECRYPT_VALUE = "decrypt_value";
    
	/**
     * Creates a new object of passed class and bings to application properties file for a key and value
     * @param <T>		The class
     * @param <K>		The value type
     * @param key		The key
     * @param clazz		The class of the component
     * @param klass		The class of the value
     * @return	The T object instance
     */
    public static <T, K> T create(Class<T> clazz, String key, Class<K> klass) {
    	return create(clazz, (ThemeType) null, key, klass);
    }
    
    /**
     * Creates a new object of passed class and bings to application properties file for a key, theme and value 
     * @param <T>		The class
     * @param <K>		The value type
     * @param theme		The theme
     * @param key		The key
     * @param clazz		The class of the component
     * @param klass		The class of the value
     * @return	The T object instance
     */
    public static <T, K> T create(Class<T> clazz, final ThemeType theme, String key, Class<K> klass) {
        // A null theme selects the unthemed factory overload. Both paths are then bound in the
        // same way.
        T instance = theme == null ? ComponentFactory.create(clazz) : ComponentFactory.create(clazz, theme);
        bindProperty(instance, key, klass, null);
        return instance;
    }
    
    /**
     * Creates a new object of passed class and bings to application preferences for a model, key and value
     * @param <T>		The class
     * @param <K>		The value type
     * @param key		The key
     * @param clazz		The class of the component
     * @param model		The GUI model
     * @param klass		The class of the value
     * @return	The T object instance
     */
    public static <T, K> T create(Class<T> clazz, PropertyModel model, String key, Class<K> klass){
    	T instance = ComponentFactory.createBound(clazz, model, key);
    	bindProperty(instance, key, klass, null);
    	return instance;
    }
    
    /**
     * Creates a new object of passed class and bings to application preferences for a model, key, value and editor type
     * @param <T>		The class
     * @param <K>		The value type
     * @param key		The key
     * @param clazz		The class of the component
     * @param model		The GUI model
     * @param klass		The class of the value
     * @param editor	The editor type
     * @return	The T object instance
     */
    public static <T, K> T create(Class<T> clazz, PropertyModel model, String key, Class<K> klass, EDITORS editor){
    	// The editor id goes both to the setter, so UI edits are applied for that editor, and to
    	// the preference lookup, so changes flow back to the component.
    	T instance = ComponentFactory.createBound(clazz, model, key, setterFor(editor));
    	bindProperty(instance, key, klass, editor);
    	return instance;
    }
    
    /**
     * Creates a new object of passed class and bings to application properties file for a model, key, theme and value 
     * @param <T>		The class
     * @param <K>		The value type
     * @param theme		The theme
     * @param key		The key
     * @param model		The GUI model
     * @param clazz		The class of the component
     * @param klass		The class of the value
     * @return	The T object instance
     */
    public static <T, K> T create(Class<T> clazz, final ThemeType theme, PropertyModel model, String key, Class<K> klass){
    	T instance = ComponentFactory.createBound(clazz, theme, model, key);
    	bindProperty(instance, key, klass, null);
    	return instance;
    }
    
    /**
     * Creates a new object of passed class and bings to application properties file for a model, key, theme, value and editor type
     * @param <T>		The class
     * @param <K>		The value type
     * @param theme		The theme
     * @param key		The key
     * @param model		The GUI model
     * @param clazz		The class of the component
     * @param klass		The class of the value
     * @param editor	The editor type
     * @return	The T object instance
     */
    public static <T, K> T create(Class<T> clazz, final ThemeType theme, PropertyModel model, String key, Class<K> klass, EDITORS editor) {
    	T instance = ComponentFactory.createBound(clazz, theme, model, key, setterFor(editor));
    	bindProperty(instance, key, klass, editor);
    	return instance;
    }
    
    /**
     * Binds a property in application properties file to the implementing variable.
     * @param <T>		The component type
     * @param <K>		The value type
     * @param instance	The instance to bind to property
     * @param key		The key
     * @param klass		The class to link the property
     * @param editorId	The editor type, may be null
     */
    @SuppressWarnings("unchecked")
	protected static <T, K> void bindProperty(final T instance, String key, Class<K> klass, EDITORS editorId) {
    	// The result is treated as an object property of K. A null result means there is no
    	// preference for this key, and the component is left unbound.
    	SimpleObjectProperty<K> property = findProperty(key, klass, editorId);
    	if(property != null) {
    		// Only the preference-to-component direction is wired here; component edits reach the
    		// model through the setter given to ComponentFactory. The first matching type wins, so
    		// a subclass must be tested before its parent type. In every branch a null value is
    		// ignored and the control keeps what it last showed.
    		if (instance instanceof TypedCheckBox) {
				property.addListener((observable, oldValue, newValue) -> {
					if (newValue != null) {
		            	// Listeners may fire off the FX thread, so the control update goes through
		            	// ThreadUtils. K must be Boolean here, or the unboxing cast throws.
		            	ThreadUtils.runOnFxThread(false, () -> ((TypedCheckBox) instance).setSelected((boolean) newValue));
		            }
				});
			} else if (instance instanceof PXSpinner) {
				property.addListener((observable, oldValue, newValue) -> {
					// Only Double and Integer values reach the spinner; values of any other type
					// are ignored.
					if (newValue != null && newValue instanceof Double) {
		            	ThreadUtils.runOnFxThread(false, () -> ((PXSpinner) instance).setNullableValue((Double) newValue));
		            } else if (newValue != null && newValue instanceof Integer) {
		            	ThreadUtils.runOnFxThread(false, () -> ((PXSpinner) instance).setIntValue((Integer) newValue));
		            }
				});
			} else if (instance instanceof TextColorCombo) {
				property.addListener((observable, oldValue, newValue) -> {
					if (newValue != null) {
		            	// Colours are stored as strings and parsed with EVCColor before being
		            	// converted to an FX colour.
		            	ThreadUtils.runOnFxThread(false, () -> ((TextColorCombo) instance).colorProperty().set(FxStyleUtils.toColor(EVCColor.fromRgbaString((String)newValue))));
		            }
				});
			} else if (instance instanceof PComboBox) {
				property.addListener((observable, oldValue, newValue) -> {
		            if (newValue != null) {
		            	// The stored value is passed as it is, so it must be of the same type as
		            	// the combo items.
		            	ThreadUtils.runOnFxThread(false, () -> ((PComboBox<Object>) instance).setValue(newValue));
		            }
		        });
			} else if (instance instanceof PXBrowse) {
				property.addListener((observable, oldValue, newValue) -> {
		            if (newValue != null) {
		            	ThreadUtils.runOnFxThread(false, () -> ((PXBrowse) instance).setPathText((String) newValue));
		            }
		        });
			} else if (instance instanceof BaseTextField) {
				property.addListener((observable, oldValue, newValue) -> {
		            if (newValue != null) {
		            	ThreadUtils.runOnFxThread(false, () -> ((BaseTextField) instance).setText((String) newValue));
		            }
				});
			} else if (instance instanceof PXTextPassword) {
				property.addListener((observable, oldValue, newValue) -> {
					if (newValue != null) {
						String newText = (String) newValue;
	                	// Decryption happens only when the control's properties map holds
	                	// DECRYPT_VALUE set to true. If the key is absent, the stored text is
	                	// shown unchanged. The default cipher password is used.
	                	if(((PXTextPassword) instance).getProperties().get(DECRYPT_VALUE) != null && (boolean) ((PXTextPassword) instance).getProperties().get(DECRYPT_VALUE)) {
	                		BlowFish passwordCypher = new BlowFish(BlowFish.getBlowK());
	                		newText = passwordCypher.decrypt((String) newValue);
	                	}
	           	     	final String fNewText = newText; 
	                	ThreadUtils.runOnFxThread(false, () -> ((PXTextPassword) instance).setText(fNewText));
					}
				});
			} else if (instance instanceof ValidatedTextBox) {
    			// Fields wrapped in a pane are updated through their inner text field.
    			property.addListener((observable, oldValue, newValue) -> {
    	            if (newValue != null) {
                		String newText = (String) newValue;
                		if(instance instanceof PasswordPane) {
	                    	if(((PasswordPane) instance).getProperties().get(DECRYPT_VALUE) != null && (boolean) ((PasswordPane) instance).getProperties().get(DECRYPT_VALUE)) {
	                			newText = new BlowFish(BlowFish.getBlowK()).decrypt((String) newValue);
	                		}
                		}
                		final String fNewText = newText;
    	            	ThreadUtils.runOnFxThread(false, () -> (((ValidatedTextBox<?>) instance).getField()).setText(fNewText));
    	            }
    	    	});
	        } else if (instance instanceof CategoryComboBox) {
    			property.addListener((observable, oldValue, newValue) -> {
    	            if (newValue != null) {
    	            	CategoryComboBox component = (CategoryComboBox) instance;
    	            	// The stored string is mapped back to a combo item through the combo's own
    	            	// converter, so the converter must round-trip the stored form.
    	            	Object selection = component.getConverter().fromString((String) newValue);
    	            	component.getSelectionModel().select(selection);
    	            }
    	        });
	        }
    	}
	}
    
    /**
     * Returns the property from user preferences given an editor
     * @param <K>		The value type
     * @param key		The key
     * @param klass		The class of the value
     * @param editorId	The editor type, may be null
     * @return	The property
     */
    protected static <K> SimpleObjectProperty<K> findProperty(String key, Class<K> klass, EDITORS editorId) {
		Editor editor = null;
		if(editorId != null) {
			editor = Application.instance.getEditorManager().getEditor(editorId);
		}
		// The lookup is scoped by editor id as well as by key and value class.
		return Preferences2.getPropertyByName(editorId, klass, key);
	}
    
	protected static ValueChangeListener<Object> defaultSetter() {
		return setterFor(null); 
	}

	/**
	 * Builds the listener that forwards a component change to the model, tagged with the editor
	 * id. The origin argument is not passed on.
	 */
	protected static ValueChangeListener<Object> setterFor(EDITORS editorId) {
		return (GUIModel, key, oldValue, newValue, origin) ->
			GUIModel.firePropertyChange(key, oldValue, newValue, editorId);
	}
}
