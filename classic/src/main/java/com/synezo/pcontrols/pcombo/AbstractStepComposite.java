/*
 * Base for a dropdown-style step: a title label and arrow icon inside a combo composite, plus a
 * Menu on the main shell that subclasses fill and open. setThemeStyles chooses the theme colours
 * and refreshStyle applies them according to the enabled state; drawFocus swaps to a focus
 * background and back. Step progress is reported as property change events carrying stepIndex:
 * activate fires "step_complete" and layout2 fires "step_restart". The StepControl defaults always
 * validate, always allow advancing and always block, and setEditable calls setHighlighted and then
 * setContext, so subclasses react by overriding those two hooks.
 */
package com.synezo.pcontrols.pcombo;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.dialogs.steps.StepControl;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.animatable.animation.AnimationType;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.IPropertyChangeFirer;
import com.synezo.util.Pair;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;

/**
 * Base dropdown step that reports step changes through property change events.
 */
public abstract class AbstractStepComposite extends AbstractComboComposite implements IPropertyChangeFirer, StepControl {

	/**
	 * Resource bundle.
	 */
	protected ResourceBundle resourceBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	
	/**
	 * Step active flag.
	 */
	protected boolean active;

	/**
	 * Enabled title colours and font, set by setThemeStyles and applied by refreshStyle.
	 */
	protected Color backgroundColor;

	/**
	 * Enabled text colour for the title label, applied by refreshStyle only while the widget is
	 * enabled.
	 */
	protected Color foregroundColor;

	/**
	 * Font set on the title label on every refreshStyle, whatever the enabled state.
	 */
	protected Font titleFont;
	
	/**
	 * Listener for "dismiss" events.
	 */
	private Listener eventListener;
	
	/**
	 * Property changes listeners list.
	 */
	protected PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	
	/**
	 * Step title label.
	 */
	protected Label titleLabel;
	
	/**
	 * Dropdown menu.
	 */
	protected Menu menu;
	
	/**
	 * Current project.
	 */
	protected EVCProjectModel project;
	
	/**
	 * Step index.
	 */
	protected int stepIndex; 
	
	/**
	 * Constructor
	 * @param parent Parent widget
	 * @param style Style int
	 * @param element Element
	 * @param stepIndex Step index
	 */
	public AbstractStepComposite(PComposite parent, int style, GraphicalLook element, final int stepIndex) {
		
		// The superclass constructor returns before project, menu and stepIndex are assigned, so
		// anything it triggers sees these fields still unset.
		super(parent, style);
		
		project = element.getProject();
		// The menu is parented to the application's main shell rather than to this widget, so its
		// lifetime follows that shell and not this composite.
		menu = new Menu(Application.getMainShell());
		this.stepIndex = stepIndex; 
		
		setHeight(34);
	}
	
	@Override
	protected void createContent(Composite parent) {
		
		// The title sits in its own inner composite with 10-pixel side margins and no vertical
		// margin; refreshStyle paints that composite through titleLabel.getParent().
		PComposite top = new PComposite(parent, getTheme().getDefaultStyle());
		GridData gdTop = new GridData(SWT.FILL, SWT.FILL, true, true);
		top.setLayoutData(gdTop);
		GridLayout topLayout = new GridLayout(1, false);
		topLayout.marginWidth = 10;
		topLayout.marginHeight = 0;
		topLayout.horizontalSpacing = 0;
		top.setLayout(topLayout);
		createTitleLabel(top);
	}
	
	@Override
	protected Image getIcon() {
		
		return ResourceManager.b_3(resourceDirectory + "arrow_green.png");
	}
	
	/**
	 * Get disabled arrow image.
	 * @return Arrow image
	 */
	protected Image getDisabledArrowImage() {
		
		return ResourceManager.b_3(resourceDirectory + "arrow_green_disabled.png");
	}
	
	@Override
	protected void buildIconArea(Composite parent) {
		
		// The icon column does not grab extra space; the general width margin is zeroed and
		// replaced by 3 pixels on the left and 10 on the right.
		Composite iconArea = new Composite(parent, SWT.NONE);
		GridData gdIconArea = new GridData(SWT.FILL, SWT.FILL, false, false);
		iconArea.setLayoutData(gdIconArea);
		GridLayout iconLayout = new GridLayout(1, false);
		iconLayout.marginRight = 10;
		iconLayout.marginLeft = 3;
		iconLayout.marginWidth = 0;
		iconLayout.marginHeight = 0;
		iconLayout.horizontalSpacing = 0;
		iconLayout.verticalSpacing = 0;
		iconArea.setLayout(iconLayout);

		iconLabel = new Label(iconArea, SWT.NONE);
		GridData gdIconLabel = new GridData(SWT.FILL, SWT.CENTER, false, true);
		// The arrow is vertically centred and then pushed down 4 pixels.
		gdIconLabel.verticalIndent = 4;
		iconLabel.setLayoutData(gdIconLabel);

		// The enabled arrow is set at build time; refreshStyle later switches to the disabled
		// arrow when the widget is disabled.
		iconLabel.setImage(getIcon());
		addIconMouseListener(new ComboMouseListener(this));
	}
	
	/**
	 * Create step title label.
	 * @param parent Parent widget
	 */
	protected void createTitleLabel(PComposite parent) {
		
		// Starts from the widget's own style bits and strips border, multi-line, search and scroll
		// bits, then adds RADIO, with SINGLE added at construction.
		int LABEL_STYLES = style;
		LABEL_STYLES &= ~SWT.BORDER;
		LABEL_STYLES &= ~SWT.MULTI;
		LABEL_STYLES &= ~SWT.SEARCH;
		LABEL_STYLES &= ~SWT.H_SCROLL;
		LABEL_STYLES &= ~SWT.V_SCROLL;
		LABEL_STYLES |= SWT.RADIO;
		titleLabel = new Label(parent, LABEL_STYLES | SWT.SINGLE);
		
		GridData gdTitleLabel = new GridData(SWT.FILL, SWT.CENTER, true, true);
		titleLabel.setLayoutData(gdTitleLabel);
		
		new ComboMouseListener(this);
	}
	
	/**
	 * Set widget theme styles.
	 */
	@Override
	protected void setThemeStyles() {
		
		// Enabled and disabled foregrounds are the same neutral colour, so only the background and
		// the arrow image tell the two states apart.
		backgroundColor = ThemeResources.colorHex34363A;
		foregroundColor = ThemeResources.colorHexNeutral;
		titleFont = ThemeResources.openSansRegular8Alt;
		disabledBackground = ThemeResources.colorHex21C0C0;
		disabledForeground = ThemeResources.colorHexNeutral;
	}
	
	/**
	 * Set widget CSS styles.
	 */
	@Override
	protected void refreshStyle() {
		
		// After the base style is applied, the title label, its parent composite and the arrow are
		// overridden: enabled uses backgroundColor, foregroundColor and the green arrow, disabled
		// uses the disabled colours and the disabled arrow.
		super.refreshStyle();
		
		titleLabel.setFont(titleFont);
		
		if (getEnabled()) {
			titleLabel.setBackground(backgroundColor);
			titleLabel.setForeground(foregroundColor);
			titleLabel.getParent().setBackground(backgroundColor);
			iconLabel.setImage(getIcon());
		} else {
			titleLabel.setBackground(disabledBackground);
			titleLabel.setForeground(disabledForeground);
			titleLabel.getParent().setBackground(disabledBackground);
			iconLabel.setImage(getDisabledArrowImage());
		}
	}
	
	/**
	 * Register listeners.
	 */
	protected void registerListeners() {
		
		//Create listener
		eventListener = new PopupDismissListener(this);
		
		//Listen to dispose / move / resize
		int[] events1 = new int[] { SWT.Dispose, SWT.Move, SWT.Resize };
		
		// Dispose, move and resize of the step itself go to the PopupDismissListener.
		for (int i = 0; i < events1.length; i++) {
			addListener(events1[i], eventListener);
		}
		
		//Listen to key, modify, mouse and traverse events on title area and body
		int[] events2 = new int[] { SWT.KeyDown, SWT.KeyUp, SWT.Modify, SWT.MouseDown, SWT.Traverse };
		
		// Each input event is registered on three targets: the title label, its parent composite
		// and the body, so titleLabel and body must already exist when this runs.
		for (int i = 0; i < events2.length; i++) {
			
			if (GefUtilities.macPlatform && events2[i] == SWT.MouseUp) {
				continue; //Skip MouseUp on Mac
			}			
			
			titleLabel.addListener(events2[i], eventListener);
			titleLabel.getParent().addListener(events2[i], eventListener);
			body.addListener(events2[i], eventListener);
		}
	}
	
	/**
	 * Check if a control is contained inside this step.
	 * @param control Control
	 */
	protected boolean containsControl(Control control) {
		
		// The step itself does not count; only a control strictly below it in the parent chain
		// returns true, and a control outside that chain walks up until getParent gives null and
		// returns false.
		if (control == this) {
			return false;
		}
		
		while (control != null) {
			if (control == this) {
				return true;
			}
			control = control.getParent();
		}
		
		return false;
	}
	
	/**
	 * Get control responsible for handling focus.
	 * @return Control
	 */
	@Override
	protected Control getFocusControl() {
		return titleLabel;
	}
	
	/**
	 * Draw focus border.
	 * @param focused Focused boolean
	 */
	@Override
	protected void drawFocus(boolean focused) {
		
		// Focus paints the base background with the focus colour; losing focus reruns
		// refreshStyle, which restores the enabled or disabled colours.
		if (focused) {
			
			setBaseBackground(ThemeResources.colorHex21C0C0);
		} else {
			
			refreshStyle();
		}
	}
	
	/**
	 * Modify and selection listener registration and setItems are accepted and ignored; observers
	 * learn of step changes only through property change events.
	 */
	@Override
	public void addModifyListener(ModifyListener modifyListener) {
		
	}

	@Override
	public void removeModifyListener(ModifyListener modifyListener) {
		
	}

	@Override
	public void addSelectionListener2(SelectionListener listener) {
		
	}
	
	@Override
	public void removeSelectionListener2(SelectionListener listener) {
		
	}
	
	@Override
	public void setItems(List items) {

	}
	
	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		
		// An empty name makes addListenerIfAbsent take the unnamed branch, registering the
		// listener for every property.
		String propertyName = "";
		addListenerIfAbsent(listener, propertyName);
	}
	
	/**
	 * Add listener if it is not present.
	 * @param listener Listener
	 * @param propertyName Property name
	 */
	public void addListenerIfAbsent(PropertyChangeListener listener, String propertyName){
		
		//flag = true en lista de listeners
		boolean flag = false;
		
		// Duplicates are found by identity against the current listener array; a listener object
		// already in it is not added again, whichever name was passed.
		PropertyChangeListener[] listeners = changeSupport.getPropertyChangeListeners();
		
		for (int i = 0; i < listeners.length && flag == false; i++) {
			
			if (listeners[i] == listener) {
				flag = true;
			}
		}
		
		if (flag == false) {
			
			if (propertyName == null || propertyName.equals("")) {
				changeSupport.addPropertyChangeListener(listener);
			} else {
				changeSupport.addPropertyChangeListener(propertyName, listener);
			}
		}
	}
	
	@Override
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		
		// PropertyChangeSupport skips the event when old and new values are equal and non-null;
		// the step events here pass null as the old value, so they are delivered.
		changeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}
	
	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		
		changeSupport.removePropertyChangeListener(listener);
	}
	
	@Override
	public Pair<Boolean, String> validate(Object context) {
		
		// Validation always succeeds, with an empty message.
		return new Pair<Boolean, String>(true,"");
	}
	
	@Override
	public void activate() {
		
		// Listeners receive the step's index as the new value, e.g. a step built with stepIndex 2
		// fires "step_complete" with newValue 2.
		firePropertyChange("step_complete" , null, this.stepIndex);
	}
	
	@Override
	public void layout2() {
		
		// Same shape as activate, but signals a restart of this step.
		firePropertyChange("step_restart" , null, this.stepIndex);
	}
	
	@Override
	public boolean canAdvance(Object context) {
		
		return true;
	}
	
	@Override
	public AnimationType getAnimation() {
		
		return AnimationType.FADE;
	}
	
	@Override
	public int getAnimationDuration() {
		
		return this.stepIndex;
	}
	
	@Override
	public void setReadOnly(boolean readOnly) {}
	
	@Override
	public void setEditable(Object context, boolean editable) {
		
		// setHighlighted runs first so it can reset the context before setContext renders it; in
		// ActionTypeStepComposite an editable call clears the data and the title then shows
		// "CHOOSE ACTION".
		setHighlighted(context, editable);
		setContext(context);
	}
	
	@Override
	public void setHighlighted(Object context, boolean highlighted) {
		
	}
	
	@Override
	public boolean isBlocking() {
		
		return true;
	}
}
