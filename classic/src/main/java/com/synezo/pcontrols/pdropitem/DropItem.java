/*
 * Builds a selectable item control from nested composites that hold an optional image and a text
 * label, and keeps a selection state that notifies registered SelectionListeners. After the
 * superclass constructor gets the style, initLayoutStyle and then initListeners run. Both use the
 * child widgets that createContent builds: they read contentComposite and labelComposite and pass
 * listeners on to the children. Mouse, mouse-track, tooltip, data, font and colour calls are
 * passed from the item to its inner widgets so that the whole area behaves as one control.
 * Keyboard focus feedback is a dotted rectangle painted on outerComposite and erased by redrawing
 * it.
 */
package com.synezo.pcontrols.pdropitem;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeResources;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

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

/**
 * The widget tree is this, then outerComposite with a 3-pixel margin, then contentComposite with a
 * 23-pixel height hint, then a two-column labelComposite holding imageLabel and titleLabel.
 */
public class DropItem 	extends PComposite
						
{

	protected Label titleLabel;
	
	/**
	 * Holds the last non-null image passed to setImage; setImage(null) hides imageLabel but leaves
	 * this field unchanged, so getImage still returns the earlier image.
	 */
	private Image image;
	private boolean selected;
	
	protected Composite 	labelComposite;
	protected Composite 	outerComposite;
	protected Composite contentComposite;
	
	/**
	 * Created in initListeners, so addSelectionListener, removeSelectionListener and setSelected
	 * work only once the constructor has finished.
	 */
	private List<SelectionListener> selectionListeners;
	
	public boolean highlighted;
	
	protected Label imageLabel;

	/**
	 * Made of the theme resource directory, the folder name pdropitem and a trailing separator, so
	 * a file name can be appended directly.
	 */
	public static final String resourceDirectory = ThemeResources.resourcesDir + "pdropitem" + File.separator;
	
	public DropItem (PComposite parent, int style) 
	{
		super(parent, style, false, null);

		initLayoutStyle();
		initListeners();
	}
	
	@Override
	protected boolean isTraversable()
	{
		return true;
	}
	
	
	private Color defaultColor;
	private Color hoverColor;

	private void initListeners() 
	{
		selectionListeners = new ArrayList<SelectionListener>();

		this.addKeyListener(keyForceTraverseListener);
		
		// The overridden addMouseListener and addMouseTrackListener below also register on the
		// four inner widgets, so those widgets must already exist when these calls run.
		addMouseListener(new ToggleMouseListener(this, null));
		
		addKeyListener( new SpaceKeyListener(this, null) );		
		
		
		this.addMouseTrackListener(new HoverTrackListener(this, null));
		
	}

	@Override
	protected void createComposition() 
	{
		// Zero margins and spacing let outerComposite fill the item exactly, and INHERIT_FORCE
		// makes child widgets without an explicit background take this control's colour.
		GridLayout gl_buttonComposite = new GridLayout();
		gl_buttonComposite.marginHeight = 0;
		gl_buttonComposite.marginWidth = 0;
		gl_buttonComposite.horizontalSpacing = 0;
		this.setLayout(gl_buttonComposite);
		this.setBackgroundMode(SWT.INHERIT_FORCE);
		
		createContent(this);

	}

	

	/**
	 * Runs after the widget tree exists. Besides setting the alignment, it narrows
	 * contentComposite's side margin from the 10 pixels set in createContent to 5, so 5 is the
	 * margin in effect after construction.
	 */
	protected void initLayoutStyle()
	{
		this.selected = false;
		
	    boolean alignLeft = (this.style & SWT.LEFT) > 0;
	    boolean alignRight = (this.style & SWT.RIGHT) > 0;
	    boolean alignCenter = (this.style & SWT.CENTER) > 0;

	    // When several alignment bits are set, LEFT takes precedence over RIGHT and RIGHT over
	    // CENTER. SWT.LEFT and SWT.RIGHT have the same values as SWT.BEGINNING and SWT.END, so
	    // they are valid GridData alignments.
	    if (alignLeft)
	    	setHorizontalAlignment(SWT.LEFT);
	    else if (alignRight)
	    	setHorizontalAlignment(SWT.RIGHT);
	    else if (alignCenter)
	    	setHorizontalAlignment(SWT.CENTER);
	    else	//no alignment given: left
	    	setHorizontalAlignment(SWT.LEFT);
	    
	    //sets default margin width
	    ((GridLayout)contentComposite.getLayout()).marginWidth = 5;
		
	}
	
	
	/**
	 * Only the GridLayout field changes and no layout is requested, so the new margin shows at the
	 * next layout of contentComposite.
	 */
	public void setContentMarginWidth(int width) 
	{
		((GridLayout)(contentComposite.getLayout())).marginWidth = width;
	}
	
	public void setContentMarginHeight(int height) 
	{
		((GridLayout)(contentComposite.getLayout())).marginHeight = height;
	}

	
	/**
	 * Notifies every listener on each call, even when the value is unchanged; setSelectedFlag
	 * changes the same state without notifying.
	 */
	public void setSelected( boolean select )
	{
		this.selected = select;
		this.notifySelectionListeners();
	}

	public void setSelectedFlag(boolean select) 
	{
		this.selected = select;			
	}
	
	public boolean isSelected()
	{
		return selected;
	}

	public Image getImage() {
		return image;
	}

	
	/**
	 * A null image only hides and excludes imageLabel; the previous image stays both in the field
	 * and on imageLabel.
	 */
	public void setImage(Image image) 
	{		
		if (image != null)
		{
			this.image = image;
			imageLabel.setImage(image);
			updateImageVisibility(true);
		}
		else 
		{
			updateImageVisibility(false);
		}
	}
	
	/**
	 * Sets the alignment for the content of this button (see SWT styling constants for possible values).
	 * @param hAlign
	 */
	public void setHorizontalAlignment(int hAlign)
	{
		// labelComposite is the only child of contentComposite, so this positions the image and
		// text together as one block within the content area.
		GridData layoutData = (GridData)labelComposite.getLayoutData();
		layoutData.horizontalAlignment = hAlign;
	}

	
	
 
	/**
	 * exclude takes imageLabel out of the grid and setVisible hides it. The 5-pixel column spacing
	 * applies only while the image is shown, so a hidden image leaves no gap before the text.
	 */
	protected void updateImageVisibility(boolean showImage) 
	{
		((GridData)imageLabel.getLayoutData()).exclude = !showImage;
		imageLabel.setVisible(showImage);
		
		if (!showImage)
			((GridLayout) labelComposite.getLayout()).horizontalSpacing = 0;
		else
			((GridLayout) labelComposite.getLayout()).horizontalSpacing = 5;
	}

	protected Composite createContent(DropItem dropItem )
	{
		
	    // Returns labelComposite, the container that holds both labels.
	    outerComposite = new Composite(this, SWT.NONE);
	    
		//Layout
		GridLayout gl_buttonComposite = new GridLayout();
		// The 3-pixel margin keeps contentComposite away from the edges of outerComposite, so the
		// strip where drawTraverseFeedback draws its dotted border stays visible.
		gl_buttonComposite.marginHeight = 3;
		gl_buttonComposite.marginWidth = 3;
		gl_buttonComposite.horizontalSpacing = 0;
		outerComposite.setLayout(gl_buttonComposite);
		
		//Layout Data
		GridData layoutData_buttonComposite = 
				new GridData(	SWT.FILL, 
									SWT.FILL, 
									true, 
									true);
		outerComposite.setLayoutData(layoutData_buttonComposite);
		
		// Because outerComposite has an explicit background and setInternalBackground recolours
		// only the inner widgets, the border strip keeps the parent's colour.
		outerComposite.setBackground(this.getParent().getBackground());

		
	   
		
		//Container
	    contentComposite = new Composite(outerComposite, SWT.NONE);
	    
		//Layout
		GridLayout gl_contentComposite = new GridLayout();
		gl_contentComposite.marginHeight = 0;
		gl_contentComposite.marginWidth = 10;
		gl_contentComposite.horizontalSpacing = 0;
		
		contentComposite.setLayout(gl_contentComposite);
		
		//Layout Data
		GridData layoutData_contentComposite = 
				new GridData(	SWT.FILL, 
								SWT.FILL, 
								true, 
								true);
		
		// Sets the preferred height to 23 pixels whatever the label sizes are; with FILL and grab
		// set, the area can still grow when the parent gives it more room.
		layoutData_contentComposite.heightHint = 23;
		
		contentComposite.setLayoutData(layoutData_contentComposite);
		contentComposite.setBackgroundMode(SWT.INHERIT_FORCE);
		
		    
	    //Composite para el label
	    labelComposite = new Composite(contentComposite, SWT.NONE);
	    
		//Layout
		labelComposite.setLayout(new GridLayout(2,false));
		// Column one holds imageLabel and column two titleLabel; setText drops this to one column
		// when the text is empty.
		GridLayout gl_textComposite = (GridLayout)labelComposite.getLayout();
		gl_textComposite.marginHeight = 0;
		gl_textComposite.marginWidth = 0;
		
		//Layout Data
		GridData layoutData_text = 
				new GridData(	SWT.BEGINNING, 
								SWT.FILL, 
								true, 
								true);
		labelComposite.setLayoutData(layoutData_text);
	    
		
		
		    //Label para la imagen
		    imageLabel = new Label(labelComposite, SWT.NONE);
			
		    //Layout data
			GridData layoutData_label = new GridData(SWT.FILL, GridData.CENTER, false, true);
			imageLabel.setLayoutData(layoutData_label);
			// The image starts hidden and excluded until setImage receives a non-null image.
			updateImageVisibility(false);
		
		
			//label
			createTextLabel(labelComposite);
		
	    
	    return labelComposite;
	}


	@Override
	protected void removeTraverseFeedback() 
	{
		
		// The rectangle is drawn directly through a GC and is not repainted by any handler here,
		// so a redraw paints outerComposite without it.
		outerComposite.redraw();
	}
	
	@Override
	protected void drawTraverseFeedback()
	{
		   
		// The GC is created and disposed within this call, and the rectangle lasts only until
		// outerComposite is next repainted.
		GC gc = new GC(outerComposite);
		
		gc.setForeground(ThemeResources.colorHex82888C);
		
		gc.setLineStyle(SWT.LINE_DOT);
		gc.setLineWidth(1);			
		// drawRectangle covers width+1 by height+1 pixels, so subtracting 1 keeps the line on the
		// last column and row; for a 100 by 30 composite it spans x 0 to 99 and y 0 to 29.
		gc.drawRectangle(0,0,outerComposite.getSize().x - 1,outerComposite.getSize().y - 1);
		gc.dispose();
		
 	}

	
	
	protected void createTextLabel(Composite labelComposite) 
	{
		int toolkitStyle = SWT.NONE;
		int localStyle=SWT.NONE;

		
		// Removes the style bits of this control that the label does not take
		int alineacion=this.style & (~0x800) & (~2) & (~0x10000) & (~1);		
	
		// toolkitStyle and localStyle are both SWT.NONE, so the label's style equals the masked
		// value.
		toolkitStyle = toolkitStyle | localStyle | alineacion;

		titleLabel = new Label(labelComposite, toolkitStyle);

		GridData layoutData = new GridData(	SWT.FILL, 
											SWT.CENTER, 
											true, 
											true);
		titleLabel.setLayoutData(layoutData);
	}


	public Label getLabel() 
	{
		return titleLabel;
	}
	
	
	@Override
	protected void setThemeStyles() 	
	{
		super.setThemeStyles();
		
		// Both colours take the same theme background, so hovering changes nothing visible until
		// setHoverColor supplies a different colour.
		defaultColor = getTheme().getBackgroundColor();
		hoverColor = getTheme().getBackgroundColor();
		
	}

	@Override
	protected void refreshStyle() 
	{
		
		// The parent's colour goes to the superclass before super.refreshStyle runs. When the
		// control is enabled, the theme foreground and background are then applied to the inner
		// widgets through the overrides below.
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
		super.setData(data);
		
		// The same object is given to the inner widgets so that a handler receiving an event from
		// a child can read it with getData; outerComposite is not included.
		labelComposite.setData(data);
		contentComposite.setData(data);
		titleLabel.setData(data);
		imageLabel.setData(data);
	}


	public String getText() 
	{
		return titleLabel.getText();
	}
	
	public void setText(String text) {
		
		titleLabel.setText(text);
		
		// An empty string hides and excludes titleLabel and drops labelComposite to one column, so
		// a shown image sits alone. The change appears at the next layout of labelComposite.
		if ( text.length() > 0 )
		{						
			titleLabel.setVisible(true);	
			((GridData)titleLabel.getLayoutData()).exclude = false;
			((GridLayout)labelComposite.getLayout()).numColumns = 2;
		}
		else
		{						
			titleLabel.setVisible(false);	
			((GridData)titleLabel.getLayoutData()).exclude = true;
			((GridLayout)labelComposite.getLayout()).numColumns = 1;
		}		
	}

	
	@Override
	public void setInternalBackground (Color bg) 
	{
		// Only the content widgets are recoloured here, and applyHoverColor also goes through this
		// method; outerComposite is left untouched.
		contentComposite.setBackground(bg);
		labelComposite.setBackground(bg);
		titleLabel.setBackground(bg);
		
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
		// In SWT each control shows its own tooltip, so the text is copied to the inner widgets
		// that cover this control; imageLabel and outerComposite do not get it.
		super.setToolTipText(string);
		
		contentComposite.setToolTipText(string);
		labelComposite.setToolTipText(string);
		titleLabel.setToolTipText(string);
	}

	@Override
	public void setInternalFont(Font font) 
	{
		super.setInternalFont(font);

		titleLabel.setFont(font);
	}
	
	/**
	 * Sets the hover color
	 * @param color
	 */
	public void setHoverColor( Color color )
	{
		hoverColor = color;	
	}

	/**
	 * Sets the default color
	 * @param color
	 */
	public void setDefaultColor( Color color )
	{
		defaultColor = color;	
	}	
	
	/**
	 * Each listener gets a new SelectionEvent whose widget is this item, so a listener that
	 * changes fields of its event does not affect the next listener.
	 */
	private void notifySelectionListeners( )
	{
		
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
	
	@Override
	public void addMouseListener(MouseListener l) {
		// The listener is registered on this and on the four inner widgets, so a click anywhere on
		// the item reaches it, and events from a child carry that child as their widget.
		// outerComposite is not included, so its 3-pixel margin does not respond.
		super.addMouseListener(l);
		
		labelComposite.addMouseListener(l);
		contentComposite.addMouseListener(l);
		titleLabel.addMouseListener(l);
		imageLabel.addMouseListener(l);
	}
	
	@Override
	public void removeMouseListener(MouseListener l) 
	{
		super.removeMouseListener(l);
		
		labelComposite.removeMouseListener(l);
		contentComposite.removeMouseListener(l);
		titleLabel.removeMouseListener(l);
		imageLabel.removeMouseListener(l);
	}

	@Override
	public void addMouseTrackListener(MouseTrackListener l) 
	{
		// Registers in the same way as addMouseListener. SWT tracks enter and exit per control, so
		// moving between inner widgets can produce exit and enter events on this one listener.
		super.addMouseTrackListener(l);
		
		labelComposite.addMouseTrackListener(l);
		contentComposite.addMouseTrackListener(l);
		titleLabel.addMouseTrackListener(l);
		imageLabel.addMouseTrackListener(l);
		

	}
	@Override
	public void removeMouseTrackListener(MouseTrackListener l) 
	{
		super.removeMouseTrackListener(l);
		
		labelComposite.removeMouseTrackListener(l);
		contentComposite.removeMouseTrackListener(l);
		titleLabel.removeMouseTrackListener(l);
		imageLabel.removeMouseTrackListener(l);
			
	}
	
	
	private void applyHoverColor()
	{
		// Goes through setInternalBackground, so the content area changes colour but
		// outerComposite's border strip does not.
		DropItem.this.setInternalBackground(hoverColor);
	}
	
	/**
	 * These static helpers give other classes in this package access to the private hover action
	 * and default colour.
	 */
	static void applyHoverColorTo(DropItem dropButton)
	{
		dropButton.applyHoverColor();
	}
	
	static Color getDefaultColorOf(DropItem dropButton)
	{
		return dropButton.defaultColor;
	}


}
