/*
 * Builds a two-part item control: a title area with a text label and an edit area with an icon,
 * divided by a one-pixel line. It also offers a pop-up menu filled through helper methods and a
 * selection state that notifies SelectionListeners. The two areas get separate listener sets:
 * addMouseListener and addMouseTrackListener cover the title widgets, while addOuterMouseListener
 * and addOuterMouseTrackListener cover the edit icon and its composite. The constructor runs
 * initLayoutStyle and then initListeners, and both use the widgets built by createComposite.
 * setMenu must supply a Menu before any menu-building method is called, because each of those
 * methods reads the menu field.
 */
package com.synezo.pcontrols.pdropitem;

import com.synezo.evc.igu.actions.ActionKeys;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * The widget tree is this, then outerComposite with a 3-pixel margin, then a three-column
 * headerComposite. The header holds contentComposite (with textComposite and titleLabel), a
 * one-pixel separator, and iconComposite with editLabel.
 */
public class DropItemWithMenu 	extends PComposite
								
{

	/**
	 * An instance initializer is assigned only after the superclass constructor returns;
	 * initLayoutStyle, which runs after that, places this image on editLabel.
	 */
	private Image editIcon = ResourceManager.getImage(DropButton.menuImageDir + "edit_icon_normal_dark.png");
	
	protected Label titleLabel;
	
	private Image image;
	private boolean selected;
	
	protected Composite 	iconComposite;
	protected Composite 	outerComposite;
	private Composite contentComposite;
	
	private List<SelectionListener> selectionListeners;
	
	public boolean expanded;
	
	/**
	 * Supplied by setMenu; every menu-building method dereferences it.
	 */
	protected Menu menu;

	private Label editLabel;

	private Composite headerComposite;

	private Composite textComposite;

	private Color hoverColor;

	/**
	 * Set in setThemeStyles together with hoverColor; other classes in this package read both
	 * through the static accessors at the end of the class.
	 */
	private Color pressedColor;
	
	public DropItemWithMenu (PComposite parent, int style) 
	{
		super(parent, style, false, null);
		
		initLayoutStyle();
		initListeners();
	}
	
	
	private void initListeners() 
	{
		selectionListeners = new ArrayList<SelectionListener>();

		this.addKeyListener(keyForceTraverseListener);
		
		// The click, space-key and hover highlight listeners go on the title widgets through the
		// overrides below; the click-release and hover-background listeners go only on the edit
		// icon and its composite.
		addMouseListener(new ClickHighlightListener(this, null));
		
		addKeyListener( new SpaceKeyHighlightListener(this, null) );		
		
		addMouseTrackListener(new HoverHighlightListener(this, null));
		
		addOuterMouseListener(new ClickReleaseListener(this, null));
		addOuterMouseTrackListener(new HoverBackgroundListener(this, null));
		
	}

	@Override
	protected void createComposition() 
	{
		// Zero margins let outerComposite fill the item, and INHERIT_FORCE makes children without
		// an explicit background take this control's colour.
		GridLayout gl_buttonComposite = new GridLayout();
		gl_buttonComposite.marginHeight = 0;
		gl_buttonComposite.marginWidth = 0;
		gl_buttonComposite.horizontalSpacing = 0;
		this.setLayout(gl_buttonComposite);
		this.setBackgroundMode(SWT.INHERIT_FORCE);
		
		createComposite(this);

	}

	
	public void setContentMarginWidth(int width) 
	{
		((GridLayout)(contentComposite.getLayout())).marginWidth = width;
	}
	
	public void setContentMarginHeight(int height) 
	{
		((GridLayout)(contentComposite.getLayout())).marginHeight = height;
	}

	
	public boolean isSelected()
	{
		return selected;
	}

	public Image getImage() {
		return image;
	}

	
	/**
	 * textComposite starts with GridData.CENTER, and initLayoutStyle replaces that with the
	 * alignment taken from the style, which defaults to left.
	 */
	public void setHorizontalAlignment(int hAlign)
	{
		GridData layoutData = (GridData)textComposite.getLayoutData();
		layoutData.horizontalAlignment = hAlign;
	}


	protected Composite createComposite(DropItemWithMenu dropItem )
	{
		//Outer container
	    outerComposite = new Composite(this, SWT.NONE);
	    
		//Layout
		GridLayout gl_outerComposite = new GridLayout();
		// The 3-pixel margin leaves a strip around headerComposite where drawTraverseFeedback
		// draws its dotted border.
		gl_outerComposite.marginHeight = 3;
		gl_outerComposite.marginWidth = 3;
		gl_outerComposite.horizontalSpacing = 0;
		outerComposite.setLayout(gl_outerComposite);
		
		//Layout Data
		GridData layoutData_buttonComposite = 
				new GridData(	SWT.FILL, 
									SWT.FILL, 
									true, 
									true);
		outerComposite.setLayoutData(layoutData_buttonComposite);	
		outerComposite.setBackground(this.getParent().getBackground());
		    
	    //Container for title label
	    headerComposite = new Composite(outerComposite, SWT.NONE);
	    
		//Layout
		GridLayout gl_headerComposite = new GridLayout(3,false);
		// The three columns are filled in creation order: title content, separator, edit button.
		gl_headerComposite.marginHeight = 0;
		gl_headerComposite.marginWidth = 0;
		gl_headerComposite.horizontalSpacing = 0;
		
		headerComposite.setLayout(gl_headerComposite);
		
		//Layout Data
		GridData layoutData_contentComposite = 
				new GridData(	SWT.FILL, 
								SWT.FILL, 
								true, 
								true);		
		// Sets the preferred header height to 23 pixels; with FILL and grab set, the header can
		// still grow when the parent allows.
		layoutData_contentComposite.heightHint = 23;
		headerComposite.setLayoutData(layoutData_contentComposite);
		headerComposite.setBackgroundMode(SWT.INHERIT_FORCE);
		
		//Title composite
	    createContent(headerComposite);
	    
	    // A one-pixel-wide composite with its own explicit background serves as the divider, so it
	    // does not take headerComposite's colour under INHERIT_FORCE.
	    Composite separator = new Composite(headerComposite, SWT.NONE);
	    GridData separatorData = new GridData(SWT.BEGINNING, SWT.FILL, false, true);
	    separatorData.widthHint = 1;
	    separator.setLayoutData(separatorData);
	    separator.setBackground(ThemeResources.colorHex2B2B2B);
	    
	    //Edit button
	    createEditButton(headerComposite);
	    
	    return headerComposite;
	}
	
	
	private void createEditButton(Composite parent) 
	{
	    iconComposite = new Composite(parent, SWT.NONE);
	    
		//Layout
		GridLayout gl_iconComposite = new GridLayout();
		gl_iconComposite.marginHeight = 0;
		gl_iconComposite.marginWidth = 0;
		gl_iconComposite.horizontalSpacing = 0;
		
		iconComposite.setLayout(gl_iconComposite);
		
		//Layout Data
		GridData layoutData_iconComposite = 
				new GridData(	SWT.FILL, 
								SWT.FILL, 
								false, 
								true);
		
		// A 25-pixel preferred width with no horizontal grab keeps the edit area narrow, so
		// contentComposite takes the remaining width.
		layoutData_iconComposite.widthHint = 25;
		iconComposite.setLayoutData(layoutData_iconComposite);
		iconComposite.setBackgroundMode(SWT.INHERIT_FORCE);
		
		    
		//Label for image
		editLabel = new Label(iconComposite, SWT.NONE);
		
		//Layout data
		GridData layoutData_label = new GridData(GridData.CENTER, GridData.CENTER, true, true);
		editLabel.setLayoutData(layoutData_label);
		
	}	

	
	private void createContent(Composite parent)
	{
		//Create content	
	    contentComposite = new Composite(parent, SWT.NONE);
	    
		//Layout
		GridLayout gl_contentComposite = new GridLayout();
		gl_contentComposite.marginHeight = 0;
		// This 10-pixel side margin stays in effect, because initLayoutStyle changes only
		// iconComposite's margin.
		gl_contentComposite.marginWidth = 10;
		gl_contentComposite.horizontalSpacing = 0;
		
		contentComposite.setLayout(gl_contentComposite);
		
		//Layout Data
		GridData layoutData_contentComposite = 
				new GridData(	SWT.FILL, 
								SWT.FILL, 
								true, 
								true);	
		contentComposite.setLayoutData(layoutData_contentComposite);
		contentComposite.setBackgroundMode(SWT.INHERIT_FORCE);		    

	    //Composite to hold text
	    textComposite = new Composite(contentComposite, SWT.NONE);
	    
		//Layout
		GridLayout gl_textComposite = new GridLayout();
		gl_textComposite.marginHeight = 0;
		gl_textComposite.marginWidth = 0;
		
		textComposite.setLayout(gl_textComposite);
		
		//Layout Data
		GridData layoutData_text = 
				new GridData(	GridData.CENTER, 
								SWT.FILL, 
								true, 
								true);
		textComposite.setLayoutData(layoutData_text);

		//Title label
		createTextLabel(textComposite);
		
	}
	
	protected void createTextLabel(Composite textComposite) 
	{
		int toolkitStyle = SWT.NONE;
		int localStyle=SWT.NONE;

		
		// Removes the style bits of this control that the label does not take
		int alineacion=this.style & (~0x800) & (~2) & (~0x10000) & (~1);		
	
		// Both other terms are SWT.NONE, so the label's style equals the masked value.
		toolkitStyle = toolkitStyle | localStyle | alineacion;

		titleLabel = new Label(textComposite, toolkitStyle);

		GridData layoutData = new GridData(	SWT.FILL, 
											SWT.CENTER, 
											true, 
											true);
		titleLabel.setLayoutData(layoutData);
	}

	
	protected void initLayoutStyle()
	{
		this.selected = false;
		
	    boolean alignLeft = (this.style & SWT.LEFT) > 0;
	    boolean alignRight = (this.style & SWT.RIGHT) > 0;
	    boolean alignCenter = (this.style & SWT.CENTER) > 0;

	    // LEFT takes precedence over RIGHT, and RIGHT over CENTER, when several bits are set; any
	    // choice replaces the GridData.CENTER given in createContent.
	    if (alignLeft)
	    	setHorizontalAlignment(SWT.LEFT);
	    else if (alignRight)
	    	setHorizontalAlignment(SWT.RIGHT);
	    else if (alignCenter)
	    	setHorizontalAlignment(SWT.CENTER);
	    else	//no alignment given: left
	    	setHorizontalAlignment(SWT.LEFT);
	    
	    //sets default margin width
	    ((GridLayout)iconComposite.getLayout()).marginWidth = 5;
	    editLabel.setImage(editIcon);
		
	}

	public void setSelected( boolean select )
	{
		// Notifies on every call, even when the value is unchanged; this class has no way to
		// change the state without notifying.
		this.selected = select;
		this.notifySelectionListeners();
	}
	
	/**
	 * The action is looked up at each call, so it runs whatever the user-interface editor has
	 * registered under ActionKeys.ID at that moment.
	 */
	public void runEditAction()
	{
		EditorManager.getEditor(EditorType.USER_INTERFACE).getActionRegistry().getAction(ActionKeys.ID).run();
	}
	
	public void setMenu(Menu menu)
	{
		this.menu = menu;
	}

	public void addMenuAction(Action action)
	{
		// The item is created as SWT.CASCADE but gets no submenu, and its selection is handled by
		// an ItemActionListener built from this control and the action.
		MenuItem item = new MenuItem(menu,SWT.CASCADE);
		item.addSelectionListener(new ItemActionListener(this, action));
		item.setText(action.getText());
	}
	
	public void addSubmenu(String text)
	{
		// The submenu is created as a drop-down of menu and attached to a new top-level item;
		// addActionToSubmenu and addSeparatorToSubmenu later find it by this text.
		Menu submenu = new Menu(menu);
		MenuItem item = new MenuItem(menu,SWT.CASCADE);
		item.setText(text);
		item.setMenu(submenu);
	}
	
	public void addActionToSubmenu(String menuNamed, Action action)
	{
		// Every top-level item whose text equals menuNamed gets the action, so two submenus with
		// the same name each receive one, and no match adds nothing. A matching item must carry a
		// submenu, as one made by addSubmenu does, because appendActionItem builds the new item
		// inside item.getMenu().
		for (MenuItem item : menu.getItems())
		{
			if (item.getText().equals(menuNamed))
			{
				appendActionItem(item,action);
			}
		}
	}
	
	public void addSeparatorToSubmenu(String menuNamed)
	{
		// Uses the same matching as addActionToSubmenu, and each top-level item with this text
		// gets a separator in its submenu.
		for (MenuItem item : menu.getItems())
		{
			if (item.getText().equals(menuNamed))
			{
				addSeparatorToItem(item);
			}
		}
	}
	
	private void addSeparatorToItem(MenuItem item)
	{
		Menu menu = item.getMenu();
		new MenuItem(menu,SWT.SEPARATOR);
	}
	
	private void appendActionItem(MenuItem item, Action action)
	{
		Menu menu = item.getMenu();
		
		MenuItem i = new MenuItem(menu,SWT.CASCADE);
		i.addSelectionListener(new OptionActionListener(this, action));
		i.setText(action.getText());
		// The enabled state is copied once here, so later changes to the action's enabled flag do
		// not reach the menu item.
		i.setEnabled(action.isEnabled());
	}
	
	public void clearMenu()
	{
		// Items are copied before disposal because disposing one removes it and shifts later
		// indices. With three items, disposing by index would remove index 0, then index 1 of the
		// remaining two, and leave the original second item.
		MenuItem[] items = new MenuItem[menu.getItemCount()];
		for (int i=0;i<menu.getItemCount();i++)
			items[i] = menu.getItem(i);
		
		for (MenuItem item : items)
			item.dispose();
	}
	
	public void addSeparator()
	{
		new MenuItem(menu,SWT.SEPARATOR);
	}

	@Override
	protected void removeTraverseFeedback() 
	{
		// The dotted rectangle is drawn directly with a GC, so repainting outerComposite removes
		// it.
		outerComposite.redraw();
	}
	
	@Override
	protected void drawTraverseFeedback() 
	{
		GC gc = new GC(outerComposite);		
		gc.setForeground(ThemeResources.colorHex82888C);		
		gc.setLineStyle(SWT.LINE_DOT);
		gc.setLineWidth(1);			
		// The -1 keeps the line on the last pixel column and row, since drawRectangle covers
		// width+1 by height+1 pixels.
		gc.drawRectangle(0,0,outerComposite.getSize().x - 1,outerComposite.getSize().y - 1);
		gc.dispose();
	}


	public Label getTitleLabel()
	{
		return titleLabel;
	}
	
	
	@Override
	protected void setThemeStyles() 	
	{
		super.setThemeStyles();
		
		// Fixed colours replace whatever super.setThemeStyles left in background and foreground,
		// so refreshStyle applies these four colours whatever the theme provides.
		background = ThemeResources.colorHex60A21D;
		foreground = ThemeResources.colorHexE5E5E5;
		hoverColor = ThemeResources.colorHex6CBD1A;
		pressedColor = ThemeResources.colorHex4B8015;
	}
	
	@Override
	protected boolean isTraversable()
	{
		return true;
	}

	@Override
	protected void refreshStyle() 
	{
		
		// The parent's colour goes to the superclass first; when the control is enabled, the fixed
		// foreground and background are then applied to the inner widgets through the overrides
		// below.
		super.setInternalBackground(this.getParent().getBackground());
		    	
		super.refreshStyle();
		
		if (this.isEnabled())
		{
			setInternalForeground(foreground);
			setInternalBackground(background);
		}
		
	}
	

	@Override
	public void setData(Object data) 
	{
		// Only textComposite, iconComposite and titleLabel get the data; headerComposite,
		// contentComposite and editLabel do not.
		super.setData(data);
		textComposite.setData(data);
		iconComposite.setData(data);
		titleLabel.setData(data);
	}


	public String getText() 
	{
		return titleLabel.getText();
	}
	
	public void setText(String text) 
	{		
		// Unlike DropItem.setText, an empty string leaves titleLabel visible and in the layout.
		titleLabel.setText(text);						
	}

	
	@Override
	public void setInternalBackground (Color bg) 
	{
		// contentComposite is not set directly and takes headerComposite's colour through its
		// INHERIT_FORCE mode; editLabel likewise takes iconComposite's colour.
		iconComposite.setBackground(bg);
		titleLabel.setBackground(bg);
		textComposite.setBackground(bg);
		headerComposite.setBackground(bg);
	}
	
		
	@Override
	public void setInternalForeground(Color bg) 
	{
		super.setInternalForeground(bg);
		titleLabel.setForeground(bg);		
	}
	
	@Override
	public void setToolTipText(String string) 
	{
		// Only the title area gets the tooltip, so hovering over the edit icon does not show this
		// text.
		super.setToolTipText(string);
		titleLabel.setToolTipText(string);
		textComposite.setToolTipText(string);
		headerComposite.setToolTipText(string);
	}

	
	@Override
	public void setInternalFont(Font font) 
	{
		super.setInternalFont(font);
		titleLabel.setFont(font);
	}
	
	private void notifySelectionListeners( )
	{
		
		// Each listener gets a new SelectionEvent whose widget is this item, so changes one
		// listener makes to its event do not reach the next.
		Iterator<SelectionListener> it = selectionListeners.iterator();
		while ( it.hasNext() )
		{
			Event eve = new Event();
			eve.widget = this;
			SelectionEvent event = new SelectionEvent(eve);
			it.next().widgetSelected( event );
		}
	}
	

	public void addSelectionListener( SelectionListener l )
	{
		selectionListeners.add( l );
	}
	
	public void removeSelectionListener( SelectionListener l )
	{
		selectionListeners.remove( l );
	}

	
	public void addOuterMouseListener(MouseListener l)
	{
		// Registers only on the edit area; the title area is reached through addMouseListener
		// instead.
		editLabel.addMouseListener(l);
		iconComposite.addMouseListener(l);
	}

	@Override
	public void addMouseListener(MouseListener l) 
	{
		// Covers this control and the title widgets; iconComposite and editLabel are reached only
		// through addOuterMouseListener.
		super.addMouseListener(l);
		
		titleLabel.addMouseListener(l);
		contentComposite.addMouseListener(l);
		textComposite.addMouseListener(l);
	}

	@Override
	public void removeMouseListener(MouseListener l) 
	{
		super.removeMouseListener(l);
		
		titleLabel.removeMouseListener(l);
		contentComposite.removeMouseListener(l);
		textComposite.removeMouseListener(l);
	}

	@Override
	public void addMouseTrackListener(MouseTrackListener l) 
	{
		super.addMouseTrackListener(l);
		
		titleLabel.addMouseTrackListener(l);
		contentComposite.addMouseTrackListener(l);
		textComposite.addMouseTrackListener(l);
	}
	
	public void addOuterMouseTrackListener(MouseTrackListener l)
	{
		iconComposite.addMouseTrackListener(l);
		editLabel.addMouseTrackListener(l);
	}
	
	@Override
	public void removeMouseTrackListener(MouseTrackListener l) 
	{
		// Removes the listener from both the title widgets and the edit area, so it also undoes a
		// listener added by addOuterMouseTrackListener.
		super.removeMouseTrackListener(l);
		
		titleLabel.removeMouseTrackListener(l);
		contentComposite.removeMouseTrackListener(l);
		textComposite.removeMouseTrackListener(l);
		iconComposite.removeMouseTrackListener(l);
		editLabel.removeMouseTrackListener(l);	
	}
	
	public void removeOuterMouseTrackListener(MouseTrackListener l)
	{
		iconComposite.removeMouseTrackListener(l);
		editLabel.removeMouseTrackListener(l);
	}
	
	/**
	 * These static helpers give other classes in this package read access to the private colours
	 * and composites.
	 */
	static Color getPressedColorOf(DropItemWithMenu button)
	{
		return button.pressedColor;
	}
	
	static Composite getTextCompositeOf ( DropItemWithMenu button )
	{
		return button.textComposite;
	}

	static Composite getHeaderCompositeOf ( DropItemWithMenu button )
	{
		return button.headerComposite;
	}
	
	static Color getHoverColorOf(DropItemWithMenu button)
	{
		return button.hoverColor;
	}
}
