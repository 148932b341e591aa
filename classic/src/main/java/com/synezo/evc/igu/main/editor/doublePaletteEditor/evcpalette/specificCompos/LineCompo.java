package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.form.Side;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.BorderMode;
import com.synezo.evc.igu.main.LineMarkerSelector;
import com.synezo.evc.igu.main.LineStyleDropdown;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.NumericTextField;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractSpecificPropertiesCompo;
import com.synezo.evc.model.actions.SeparationLine;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle.ResizeProperties;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.FullLookAndFeel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.ColorCombo;
import com.synezo.pcontrols.pcombo.PaletteConfig;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.evc.model.actions.LineMarkerType;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;

/**
 * Properties panel for a separation line: colour, line style, width and start and end markers,
 * which it turns into the parameters of an operation.
 */
public class LineCompo extends AbstractSpecificPropertiesCompo {
	
	/**
	* Top border style
	*/
	private int topStyle;
	/**
	* Top border width
	*/
	private int topWidth;
	/**
	* the border color
	*/
	private RGB borderColor;	
	
	/**
	* the start marker for the line
	*/
	private int startMarker;	
	
	/**
	* the end marker for the line
	*/
	private int endMarker;	
		
	/**
	* Text for top border
	*/
	private NumericTextField textTop;
	
	/**
	 * the color combo
	 */
	protected ColorCombo colorCombo;
	
	/**
	* Toolbar for border
	*/
	protected LineStyleDropdown borderToolBar;
	
	/**
	 * the bar with available markers
	 */
	private LineMarkerSelector startMarkerBar;
	
	/**
	 * the bar with available markers
	 */
	private LineMarkerSelector endMarkerBar;
	
	/**
	 * When false, createLayout creates no header, sub-header, footer or marker composite, and
	 * getContentComposite returns null.
	 */
	private boolean expanded = true;
	
	/**
	 * the composite to place the markers (start and end) selectors
	 */
	private PComposite markerComposite;
	
	private static final String COLOR_HEX_PATTERN = "[0-9a-f][0-9a-f][0-9a-f][0-9a-f][0-9a-f][0-9a-f]";
	
	/**
	 * The name of the current class
	 */
	private static final String CLASS_NAME =	"com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos" + 
														".ne";
	
	public LineCompo(PComposite parent) {
		super(parent);
		createLayout();		
	}
	
	/**
	 * The flag is set between super and createLayout because createLayout reads it; the field
	 * initializer has already run by then, so false is not overwritten.
	 */
	public LineCompo(PComposite parent, boolean expanded) {
		super(parent);
		this.expanded = expanded;
		createLayout();		
	}
	
	/**
	 * creates the color combo to be used in the line composite.
	 * 
	 * @param parent composite to use
	 * @param colorListener listener to attach
	 */
	protected void createColorCombo(PComposite parent, Listener colorListener) {
		// Overridable hook. createLayout sets layout data on colorCombo right after calling it, so
		// an override must assign that field.
		colorCombo = new ColorCombo(parent, SWT.NONE, colorListener, PaletteConfig.DEFAULT);
	}

	@Override
	protected void createLayout() {
		//layout of the GUI
		GridLayout layout = new GridLayout(2,false);
		layout.marginWidth = 0; 
		layout.marginHeight = 0;	
		layout.horizontalSpacing = 5;
		if (GefUtilities.carbonPlatform)
			layout.verticalSpacing = 0;
		this.setLayout(layout);
		if (expanded) {
			createHeader();
			createSubHeader();
		}
		else
		{
			//setting the special layout for the expansion group
			GridData expanderData = new GridData(SWT.FILL, SWT.BEGINNING, false, false);
			this.setLayoutData(expanderData);
		}
		
		PComposite borderGroup = new PComposite(this);
		GridData data = new GridData(SWT.FILL,GridData.CENTER,true, false);
		data.horizontalSpan = 2;
		borderGroup.setLayoutData(data);
		// Three columns: colour combo, style dropdown and width field.
		GridLayout borderLayout = new GridLayout(3, false);
		borderLayout.marginHeight = 0;
		borderLayout.marginWidth = 0;
		borderLayout.horizontalSpacing = 15;
		borderGroup.setLayout(borderLayout);
		
			ColorChangeListener myListener = new ColorChangeListener(this);
			createColorCombo(borderGroup, myListener);
			GridData colorData = new GridData(SWT.BEGINNING, GridData.CENTER, false, false);
			colorData.widthHint = 60;
			colorCombo.setLayoutData(colorData);
			colorCombo.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.LineCompo.colorItemHor");
			colorCombo.addListener(SWT.Selection, myListener);
			
			ToolBar borderToolBarTemp = new ToolBar(borderGroup, SWT.FLAT);
			data = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
			borderToolBarTemp.setLayoutData(data);

			// The style dropdown is hosted by the temporary ToolBar created just above.
			borderToolBar = new LineStyleDropdown(borderToolBarTemp, BorderMode.LINE_BORDER);
			borderToolBar.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.LineCompo.borderItemHor");
			borderToolBar.addSelectionListener(new IndexSelectionListener(this));
			
			textTop = new NumericTextField(borderGroup, 9999, 0, this, "Operation");
			textTop.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.LineCompo.textTopHor");
			// At most three characters can be typed, whatever range the field itself allows.
			textTop.setTextLimit(3);
			data = new GridData(SWT.BEGINNING, GridData.CENTER, false, false);
			data.widthHint = 48;
			textTop.setLayoutData(data);
			
			
		// Marker row: start selector, its label, end selector, its label.
		PComposite markerComposite2 = new PComposite(this);
			data = new GridData(SWT.FILL,GridData.CENTER,true, false);
			data.horizontalSpan = 4;
			markerComposite2.setLayoutData(data);
			GridLayout markerLayout = new GridLayout(4, false);
		    markerComposite2.setLayout(markerLayout);
		    // Changing the margin after setLayout still applies, because the composite holds this
		    // same GridLayout instance.
		    markerLayout.marginHeight = 0;
		    
			
			ToolBar markerBar = new ToolBar(markerComposite2, SWT.FLAT);
			data = new GridData(SWT.BEGINNING, SWT.FILL, false, true);
			markerBar.setLayoutData(data);
			startMarkerBar = new LineMarkerSelector(markerBar, LineMarkerType.NONE, Side.LEFT);
			startMarkerBar.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.LineCompo.startMarker");
			startMarkerBar.addSelectionListener(new TypeComboSelectionListener(this));
						
			PLabel markerLabel = new PLabel(markerComposite2);
			markerLabel.setText(Messages2.getMessage("LineCompo.0"));
			
			markerBar = new ToolBar(markerComposite2, SWT.FLAT);
			data = new GridData(SWT.BEGINNING, SWT.FILL, false, true);
			data.horizontalIndent = 10;
			markerBar.setLayoutData(data);
			
			endMarkerBar = new LineMarkerSelector(markerBar, LineMarkerType.NONE, Side.RIGHT);
			endMarkerBar.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.LineCompo.endMarker");
			endMarkerBar.addSelectionListener(new SecondaryComboSelectionListener(this));
			
			markerLabel = new PLabel(markerComposite2);
			markerLabel.setText(Messages2.getMessage("LineCompo.1"));
			
			// The marker composite only exists in expanded mode and is what getContentComposite
			// returns.
			if (expanded) {
				markerComposite = new PComposite(this);
				GridData markerData = new GridData(SWT.FILL,GridData.CENTER,false, false);
				markerData.horizontalSpan = 2;
				markerComposite.setLayoutData(markerData);
				
				RowLayout markerRowLayout = new RowLayout();
				markerRowLayout.marginLeft = 0;
				markerRowLayout.marginWidth = 0;
				markerRowLayout.marginHeight = 0;
				markerComposite.setLayout(markerRowLayout);
				createFooter();
			}
	}

	@Override
	public List<OperationParameter> getParameters() {
		// The order is fixed: look, width, style, colour, start marker, end marker. The last three
		// have empty names, so they can be told apart only by position.
		List<OperationParameter> parameters = new ArrayList<OperationParameter>(4);
		
		//first parameter
		OperationParameter id = new OperationParameter();
		id.setValue(getLook());
		parameters.add(id);
		
		//Second parameter
		OperationParameter topWidth = new OperationParameter();
		// A width of 0 or less is never sent: the field is reset to 1 and 1 is sent instead, so
		// collecting parameters can change the UI.
		if (textTop.getValue()>0) 
			topWidth.setValue(new Integer (textTop.getValue()));
		else {
			textTop.setSelection(1);
			topWidth.setValue(new Integer (textTop.getValue()));
		}			
		parameters.add(topWidth);
		
		//third parameter
		OperationParameter topStyle = new OperationParameter();
		topStyle.setValue(new Integer(this.topStyle));
		parameters.add(topStyle);
			
		//4th parameter
		OperationParameter prop1 = new OperationParameter();
		// borderColor stays null until setLook, setBorderStyle or setTopColor has run; calling
		// this earlier throws NullPointerException.
		prop1.setValue(new EVCColor(borderColor.red, borderColor.green, borderColor.blue));
		prop1.setName("");
		parameters.add(prop1);
		
		//5th parameter
		LineMarkerType startMarker = markerFromInt(this.startMarker);
		OperationParameter prop2 = new OperationParameter();
		prop2.setValue( startMarker );
		prop2.setName("");
		parameters.add(prop2);
			
		//6th parameter
		LineMarkerType endMarker = markerFromInt(this.endMarker);
		OperationParameter prop3 = new OperationParameter();
		prop3.setValue( endMarker );
		prop3.setName("");
		parameters.add(prop3);		
		
		return(parameters);
	}
	
	@Override
	public void setLook(GraphicalLook look) {
		// A null look is ignored. A look of any other type is reported and leaves the fields and
		// controls unchanged.
		if (look != null)
		{
			if (look instanceof SeparationLine)
			{
				// The cast assumes every SeparationLine carries an FullLookAndFeel; any other
				// look-and-feel throws ClassCastException.
				BorderStyle ls = ((FullLookAndFeel)((SeparationLine)look).getStyle()).getBorderStyle();
				topStyle = ls.getTopType();
				topWidth = (int) ls.getTopWidth();
				EVCColor color = ls.getTopColor();
				borderColor = new RGB(color.getRed(), color.getGreen(), color.getBlue());
				
				startMarker = markerToInt(((SeparationLine)look).getStartMarker());
				endMarker = markerToInt(((SeparationLine)look).getEndMarker());
				
				borderToolBar.selectStyle(topStyle);
				textTop.setSelectionSilently(topWidth);
				colorCombo.setColor(borderColor);
				
				// The selectors receive the same ints that markerFromInt decodes, so both mappings
				// must stay in step with the selector options.
				startMarkerBar.selectOption(startMarker);
				endMarkerBar.selectOption(endMarker);
				
				// The superclass is updated last, after every control shows the new look.
				super.setLook(look);
			}
			else
			{
				ErrorReporter.reportError(
						new RuntimeException("LineCompo item type: " + look.getClass()),
						ErrorReportMode.ONLY_SEND_REPORT);
			}
		}
	}
	
	/**
	* This method set the border style of the control
	* @param lnfsl the border style
	*/
	public void setBorderStyle(BorderStyle lnfsl) {
		topStyle = lnfsl.getTopType();
		topWidth = (int) lnfsl.getTopWidth();
		EVCColor color = lnfsl.getTopColor();
		borderColor = new RGB(color.getRed(), color.getGreen(), color.getBlue());
		
		borderToolBar.selectStyle(topStyle);
		textTop.setSelectionSilently(topWidth);
		colorCombo.setColor(borderColor);
	}
	
	/**
	 * 0 gives NONE, 1 gives BLOCK, 2 gives OPEN, and any other value, including negatives, gives
	 * CLASSIC.
	 */
	private LineMarkerType markerFromInt(int marker) {
		if (marker == 0) 
			return LineMarkerType.NONE;
		if (marker == 1) 
			return LineMarkerType.BLOCK;
		if (marker == 2) 
			return LineMarkerType.OPEN;		
		
		return LineMarkerType.CLASSIC;
	}
	
	/**
	 * This is the inverse of markerFromInt: any type other than NONE, BLOCK or OPEN maps to 3. A
	 * null argument throws NullPointerException.
	 */
	private int markerToInt(LineMarkerType lineMarkerType) {
		if (lineMarkerType.equals(LineMarkerType.NONE)) 
			return 0;
		if (lineMarkerType.equals(LineMarkerType.BLOCK)) 
			return 1;
		if (lineMarkerType.equals(LineMarkerType.OPEN)) 
			return 2;		
		
		return 3;
	}
	
	/**
	* Change the top style of the border if the selection changes
	* @param styleValue
	*/
	public void setTopStyleValue(int styleValue) {
		// Updates the field and the dropdown only; no property change is fired here.
		topStyle = styleValue;
		borderToolBar.selectStyle(topStyle);
	}
	
	/**
	* Set top width
	* @param width
	*/
	public void setTopWidthValue(int width) {
		topWidth = width;
		textTop.setSelectionSilently(topWidth);
	}
	/**
	* Change the top color of the border if the selection changes
	* @param color
	*/
	public void setTopColor(RGB color) {
		borderColor = color;
		colorCombo.setColor(borderColor);
	}
	
	/**
	* Builds a dimension style for the given size: the height if h is true, the width otherwise
	* @param dimension
	* @param h
	*/
	public void applyResize(int dimension, boolean h) {
		DimensionStyle ds = new DimensionStyle();
		if (h) {
			ds.setResizeDimension(ResizeProperties.NORTH_SOUTH);
			ds.setHeight(dimension);
		}
		else {
			ds.setResizeDimension(ResizeProperties.EAST_WEST);
			ds.setWidth(dimension);
		}
		
	}
	
	/**
	* Get the border style of the element
	* @return ls the border style
	*/
	public BorderStyle getBorderStyle2() {
		// Starts from a clone of the selected look's look-and-feel, or from BorderStyle(null) when
		// no look is selected, then overwrites style, width and colour.
		BorderStyle ls = null;
		//If we have initialised the border style
		ls = getLook() != null ? new BorderStyle(getLook().getLookNFeel().getClone()) : new BorderStyle(null);
		
		ls.setTopStyle(topStyle);
		// The width is read from the raw text, not the numeric value, so an empty or non-numeric
		// field makes parseInt throw NumberFormatException.
		ls.setTopWidth(Integer.parseInt(this.textTop.getText()));
		ls.setTopColor(new EVCColor(borderColor.red, borderColor.green, borderColor.blue));
		
		return ls;
	}
	
	@Override
	public void dispose() {
		colorCombo.dispose();
		super.dispose();
	}

	@Override
	protected PComposite getContentComposite() {
		return markerComposite;
	}
	
	/**
	 * toggles the visibility of the markers for the lines. 
	 * 
	 * @param visible true to set to visible
	 */
	public void setMarkersVisible(boolean visible) {
		// startMarkerBar sits in a ToolBar inside the marker row, so its grandparent is that row.
		// Setting exclude stops the hidden row from taking space once the parent is laid out
		// again.
		startMarkerBar.getParent().getParent().setVisible(visible);
		((GridData)startMarkerBar.getParent().getParent().getLayoutData()).exclude = !visible;
	}
	
	// accessors used by the listeners of this composite
	static RGB readBorderColor(LineCompo owner) {
		return owner.borderColor;
	}
	
	static boolean readExpanded(LineCompo owner) {
		return owner.expanded;
	}
	
	static int readTopStyle(LineCompo owner) {
		return owner.topStyle;
	}
	
	static void writeTopStyle(LineCompo owner, int value) {
		owner.topStyle = value;
	}
	
	static LineMarkerSelector readStartMarkerBar(LineCompo owner) {
		return owner.startMarkerBar;
	}
	
	static int readStartMarker(LineCompo owner) {
		return owner.startMarker;
	}
	
	static void writeStartMarker(LineCompo owner, int value) {
		owner.startMarker = value;
	}
	
	static LineMarkerSelector readEndMarkerBar(LineCompo owner) {
		return owner.endMarkerBar;
	}
	
	static int readEndMarker(LineCompo owner) {
		return owner.endMarker;
	}
	
	static void writeEndMarker(LineCompo owner, int value) {
		owner.endMarker = value;
	}
	
}
