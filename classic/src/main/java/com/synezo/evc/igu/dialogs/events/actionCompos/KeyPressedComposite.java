package com.synezo.evc.igu.dialogs.events.actionCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.util.Pair;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Field that records a key combination: a key text and a clear button. Value changes fire event
 * 4800.
 */
public class KeyPressedComposite extends PComposite
{
	protected ToolItem clearButton;
	//the text that will show the combined label
	protected PText keyText;
	//the label that will be shown
	protected String keyLabel;
	//the bundle with the strings that are localized
	protected ResourceBundle bundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
	//the modifier key
	protected int modifiers = 0;
	//the key used
	protected int keyCode = 0;
	
	/**
	 * Static, so every instance shares one image, loaded when the class is first used.
	 */
	protected static final Image deleteIcon = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(ThemeResources.dialogsDir + "events" + File.separator
						+ "delete_icon_normal.png"));

	/**
	 * With create false no child widgets exist. Every method here that touches keyText or
	 * clearButton needs them set up first.
	 */
	public KeyPressedComposite(PComposite parent, int style, boolean create) {
		super(parent, style);
		if(create)
			this.initComposition();
	}
	
	private void initComposition()
	{
		// Two columns: the key text on the left, the clear toolbar on the right.
		GridLayout gridlayout = new GridLayout(2, false);
		gridlayout.marginHeight = 0;
		gridlayout.marginWidth = 0;
		gridlayout.horizontalSpacing = 0;
		setLayout(gridlayout);
		
		setLayoutData(new GridData(SWT.FILL,SWT.FILL, true,false));
		keyText = new NonTraversableText(this, this, SWT.BORDER);
		
		GridData gridData = new GridData(SWT.FILL,SWT.FILL, false,false);
		// Fixed size of 126 by 35, so the field does not resize to fit the label.
		gridData.widthHint = 126;
		gridData.heightHint = 35;
		
		keyText.setLayoutData(gridData);
		// The placeholder text also means "no key" to getValue.
		keyText.setText(Messages2.getMessage("KeyPressedComposite.1")); 
		keyText.setContentWidthMargin(8);
		
		//create the composite for the tool bar
		PComposite toolComposite = new PComposite(this);
		gridlayout = new GridLayout();
		gridlayout.marginHeight = 0;
		gridlayout.marginWidth = 0;
		gridlayout.verticalSpacing= 0;
		toolComposite.setLayout(gridlayout);
		
		//create the tool bar 
		ToolBar toolBar = new ToolBar(toolComposite, SWT.FLAT);
		toolBar.setLayoutData(new GridData());
		toolBar.setBackground(ThemeResources.toolbarBackground);
		
		//add the tool item
		clearButton = new ToolItem(toolBar, SWT.PUSH);
		clearButton.setImage(deleteIcon);
		// Starts disabled; it is enabled only after a key combination is recorded on key release.
		clearButton.setEnabled(false);
		
		//listener to end the edition of the field
		registerKeyListeners();
		
		//listener to the delete button
		registerDeleteListener();
	}
	
	@Override
	public void addKeyListener(KeyListener target)
	{
		// Keyboard events arrive at the text widget, not the composite, so listeners are sent
		// there.
		keyText.addKeyListener(target);
	}
	
	public void addDeleteListener(Listener l)
	{
		clearButton.addListener(SWT.Selection, l);
	}
	
	//listeners on the key text
	protected void registerKeyListeners()
	{

		// we register the components that have a keyPressed listener
		// events
		keyText.addKeyListener(new KeyPressedListener(this));
		// Without this, Tab, Return and Escape could not be recorded as keys.
		keyText.addTraverseListener(new KeyTraverseListener(this));
	}
	
	//listeners on the delete button
	protected void registerDeleteListener()
	{
		clearButton.addSelectionListener(new KeyComposeSelectionListener(this));
	}
	
	@Override
	public void setEnabled(boolean value)
	{
		super.setEnabled(value);
		keyText.setEnabled(value);
		
		// The button's parent is the toolbar, whose GridData is set in initComposition. Excluding
		// and hiding it removes the clear button without leaving a gap.
		if(clearButton != null)
		{
			GridData data = ((GridData)clearButton.getParent().getLayoutData());
			data.exclude = !value;
			clearButton.getParent().setVisible(value);
		}
		
	}
	
	/** get modifiers and key code as a pair */
	public Pair<Integer, List<Boolean>> getValue() 
	{

		// Flag order is ctrl, shift, alt. Ctrl+Shift+A gives (65, [true, true, false]).
		List<Boolean> modifiers = new ArrayList<Boolean>();
		modifiers.add(0,GefHelpers.hasCtrlModifier(this.modifiers));
		modifiers.add(1,GefHelpers.hasShiftModifier(this.modifiers));
		modifiers.add(2,GefHelpers.hasAltModifier(this.modifiers));
		
		// Either placeholder text means no key. Then the keyCode field is also set to 10101010 and
		// all flags to false, whatever was pressed before.
		if(keyText.getText().equals(Messages2.getMessage("KeyPressedComposite.1"))
				||keyText.getText().equals(Messages2.getMessage("KeyPressedComposite.2")))
		{
			keyCode = 10101010;
			modifiers.clear();
			modifiers.add(0,false);
			modifiers.add(1,false);
			modifiers.add(2,false);
		}
		
				
		return new Pair<Integer, List<Boolean>>(keyCode, modifiers );
	}
	
	/** sets modifiers and key code as a pair */
	public void setValue(Pair<Integer, List<Boolean>> modsAndKey) 
	{
		// A null pair or null key code throws NullPointerException when unboxed.
		keyCode = modsAndKey.first;
		modifiers = GefHelpers.buildModifierMask(modsAndKey.second);
		String keyName = GefHelpers.keyName(keyCode);
		String modifiersName = GefHelpers.describeModifiers(modifiers);

		// 10101010 shows the placeholder in place of a key name.
		if(modsAndKey.first.intValue()  == 10101010)
			keyName = Messages2.getMessage("KeyPressedComposite.1");
		
		keyText.setText(modifiersName + keyName);
		
	}
	
	//listener for the event fired when the key value changes
	public void addValueListener(Listener listener)
	{
		// 4800 is the event KeyPressedListener and KeyComposeSelectionListener fire after the
		// value changes.
		this.addListener(4800, listener);
	}

}
