/*
 * Maps model items to the look-and-feel class that styles them, and maps those look classes to and
 * from short LnF names. createStyle picks a fresh look for a component from its runtime type,
 * createStyleByName rebuilds a look from a stored name, and getStyleName gives the name for a
 * look, so a name written with getStyleName can be read back with createStyleByName. All three are
 * chains of if/else tests where the first match wins; the first two return null and the third an
 * empty string when nothing matches. Two look classes are nested here, each adding a copy that
 * keeps its own class.
 */
package com.synezo.evc.model.lookAndFeel;

import com.synezo.evc.model.actions.Callout;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.CheckBox2;
import com.synezo.evc.model.actions.RadioButton;
import com.synezo.evc.model.actions.SelectInput;
import com.synezo.evc.model.actions.ImageSelectInput;
import com.synezo.evc.model.actions.SingleSelect;
import com.synezo.evc.model.actions.NativeDropDownAttributeForm;
import com.synezo.evc.model.actions.navigationComponents.NavigationMenu;
import com.synezo.evc.model.actions.navigationComponents.NavigationTree;
import com.synezo.evc.model.actions.navigationComponents.NavigationMenuItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationTreeNode;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.AbstractInput;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.DataListComponent;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.ImageMapComponent;
import com.synezo.evc.model.actions.ArrowLine;
import com.synezo.evc.model.actions.TextBoxBase;
import com.synezo.evc.model.actions.DataBoundBox;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.ButtonModel;
import com.synezo.evc.model.actions.EllipseModel;
import com.synezo.evc.model.actions.RectangleModel;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.TriangleModel;
import com.synezo.evc.model.actions.GridCell;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.TableCell;
import com.synezo.evc.model.actions.ContainerInstance;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.RowInstance;
import com.synezo.evc.model.actions.TableLine;
import com.synezo.evc.model.actions.GridTable;
import com.synezo.evc.model.actions.TableSlice;
import com.synezo.evc.model.actions.TextTable;
import com.synezo.evc.model.actions.CellGroup;
import com.synezo.evc.model.actions.Slice;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.items.BrowserItem;
import com.synezo.evc.model.items.FlashItem;
import com.synezo.evc.model.items.WebsiteItem;
import com.synezo.evc.model.lookAndFeel.scenario.BorderedScenario;
import com.synezo.evc.model.lookAndFeel.scenario.DefaultScenario;
import com.synezo.evc.model.lookAndFeel.scenario.DeviceScenario;
import com.synezo.evc.model.lookAndFeel.scenario.TextScenario;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.evc.model.scenarios.ScenarioDevice;
import com.synezo.evc.model.scenarios.ScenarioNote;
import com.synezo.evc.model.scenarios.ScenarioShape;
import com.synezo.evc.model.scenarios.ConnectionTextLabel;
import com.synezo.evc.model.scenarios.ScenarioNode;
import com.synezo.evc.model.scenarios.ScenarioImageNode;
import com.synezo.evc.model.scenarios.ScenarioNoteNode;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;

public class StyleMapper {
	
	/**
	 * Returns a new look for the given item, or null when none of the branches match; a null item
	 * fails on getClass. Branches mix exact class tests (getClass().equals), which ignore
	 * subclasses, with instanceof tests, which accept them, and since the first match wins, moving
	 * an instanceof test above another can change which look some items receive.
	 */
	public static ElementLookAndFeel createStyle(AbstractStyledComponent item) {
		ElementLookAndFeel result = null;
		
		// Exact match: a subclass of ButtonModel does not take this branch and falls through to
		// the later tests.
		if (item.getClass().equals(ButtonModel.class)) {
			result = new ColoredLookAndFeel();
		} else if(item instanceof TextCell) {
			result = new NoRotationLookAndFeel();
		} else if(item instanceof EllipseModel) {
			result = new BorderedTextAltLookAndFeel();
		} else if(item instanceof TriangleModel) {
			result = new TriangleStyle();
		} else if(item instanceof Callout) {
			result = new BorderedTextLookAndFeel();
		} else if(item instanceof ScenarioImageNode) {
			result = new DefaultScenario();
		} else if(item instanceof ScenarioShape) {
			// DeviceScenario receives the item's class here, while createStyleByName builds it
			// with no argument.
			result = new DeviceScenario(item.getClass());
		} else if(item instanceof ScenarioNoteNode) {
			result = new ShadowedScenarioLookAndFeel();
		} else if(item instanceof ScenarioNote) {
			result = new TextScenario();
		} else if(item instanceof ScenarioNode) {
			result = new SmallTextLookAndFeel();
		} else if(item instanceof ConnectionTextLabel){
			result = new MediumTextLookAndFeel();
		} else if(item.getClass().equals(NavigationMenuItem.class)) {
			result = new UnrotatedBorderedTextLookAndFeel();
		} else if(item.getClass().equals(NavigationTreeNode.class)) {
			result = new NodeTreeStyle();
		} else if(item instanceof RichTextModel) {
			result = new TextSizedLookAndFeel();
		} else if(item instanceof DataBoundBox) {
			result = new SizedLookAndFeel2();
		} else if(item instanceof TextBoxBase) {
			result = new TextLookAndFeel();
		} else if(item.getClass().equals(NavigationMenu.class)) {
			result = new BackgroundLookAndFeel3();
		} else if(item.getClass().equals(NavigationTree.class)) {
			result = new ComplexStyleSet();
		} else if(item.getClass().equals(BrowserItem.class)) {
			result = new BorderRotationLookAndFeel();
		} else if(item.getClass().equals(FlashItem.class)) {
			result = new BorderLookAndFeel2();
		} else if(item.getClass().equals(WebsiteItem.class)) {
			result = new WebsiteStyle();
		} else if(item instanceof NativeDropDownAttributeForm) {
			result = new MarginLookAndFeel();
		} else if (item instanceof CheckBox2) {
			result = new DefaultStyleSet();
		} else if(item instanceof RadioButton) {
			result = new PlainLookAndFeel();
		} else if(item instanceof SingleSelect) {
			result = new DefaultFormLookAndFeel();
		} else if(item instanceof ImageSelectInput) {
			result = new DefaultLookAndFeel();
		} else if(item instanceof SelectInput) {
			result = new AlternateLookAndFeel();
		} else if(item instanceof AbstractInput) {
			result = new DefaultTextLookAndFeel();
		} else if(item.getClass().equals(CustomComponentItem.class)) {
			result = new ProtectedRotationLookAndFeel();
		} else if(item.getClass().equals(ImageComponent.class)) {
			result = new FullStyleLookAndFeel();
		} else  if(item.getClass().equals(ImageMapComponent.class)) {
			result = new RotatableLookAndFeel();
		} else if(item instanceof DataListComponent) {
			result = new ResizablePijamaLookAndFeel();
		} else if(item instanceof DataGridComponent) {
			result = new FullLookAndFeel2();
		} else if(item instanceof GridCell) {
			result = new FixedLayoutLookAndFeel();
		} else if(item.getClass().equals(Row.class) || item.getClass().equals(RowInstance.class)) {
			result = new BackgroundLookAndFeel();
		} else if(item.getClass().equals(TextTable.class)) {
			result = new ExtendedTableLookAndFeel();
		} else if(item.getClass().equals(GridTable.class) || item.getClass().equals(TableSlice.class) || item.getClass().equals(CellGroup.class)) {
			result = new TableLookAndFeel();			
		} else if(item instanceof ArrowLine) {
			result = new FullLookAndFeel();
		} else if(item instanceof PathModel){
			result = new ShapeLookAndFeel();
		} else if(item instanceof RectangleModel) {
			result = new PlainBorderedTextLookAndFeel();
		} else if(item.getClass().equals(GroupContainer.class) || item instanceof ClippingMask) {
			result = new RotationLookAndFeel2();
		} else if(item instanceof ItemGroup) {
			if(((ItemGroup) item).isCanvas()) {
				result = new BackgroundLookAndFeel2();
			} else if(((ItemGroup) item).getItem() instanceof ContainerInstance) {
				result = new MarginEffectLookAndFeel();
			} else {
				result = new LayoutLookAndFeel();
			}   
		} else if(item.getClass().equals(TabbedBox.class)) {
			result = new RotationLookAndFeel();
		} else if(item.getClass().equals(TableLine.class)) {
			// TableLine shares TextLookAndFeel with TextBoxBase, so getStyleName names its look
			// LnFTextBox.
			result = new TextLookAndFeel();
		} else if(item.getClass().equals(TableCell.class)) {
			result = new SizedLookAndFeel();
		} else if(item.getClass().equals(RowCell.class)) {
			result = new ListadoCellLookAndFeel();
		} else if(item instanceof Connection){
			result = new BorderLookAndFeel();
		} else if(item instanceof Slice) {
			result = new SliceLookAndFeel();
		} else if(item instanceof ScenarioDevice) {
			// The device look is built from the item's device info; createStyleByName instead uses
			// the no-argument constructor.
			result = new BorderedScenario(((ScenarioDevice) item).getDeviceInfo());	
		}
		
		return result;
	}
	
	/**
	 * Returns a new look for a stored LnF name, or null for an unknown or empty name; the
	 * comparison is exact and case-sensitive, and a null name fails on equals. For example
	 * "LnFNodeTree" yields a new NodeTreeStyle with its constructor defaults, and getStyleName on
	 * that returns "LnFNodeTree" again.
	 */
	public static ElementLookAndFeel createStyleByName(String name) {
		ElementLookAndFeel result = null;
				
		if(name.equals("LnFRichText")){
			result = new TextSizedLookAndFeel();
		} else if(name.equals("LnFButton")){
			result = new ColoredLookAndFeel();
		} else if(name.equals("LnFTextBox")){
			result = new TextLookAndFeel();
		} else if(name.equals("LnFImageMap")) {
			result = new RotatableLookAndFeel();
		} else if(name.equals("LnFImage")) {
			result = new FullStyleLookAndFeel();
		} else if(name.equals("LnFTextTable")) {
			result = new ExtendedTableLookAndFeel();
		} else if(name.equals("LnFTable")) {
			result = new TableLookAndFeel();
		} else if(name.equals("LnFCell")) {
			result = new LayoutLookAndFeel();
		} else if(name.equals("LnFTab")) {
			result = new MarginEffectLookAndFeel();
		} else if(name.equals("LnFPath")){
			result = new ShapeLookAndFeel();
		} else if(name.equals("LnFCanvas")) {
			result = new BackgroundLookAndFeel2();
		} else if(name.equals("LnFPaginationItem")) {
			result = new SizedLookAndFeel2();
		} else if(name.equals("LnFAttributeForm")) {
			result = new DefaultTextLookAndFeel();
		} else if(name.equals("LnFSelect")){
			result = new DefaultFormLookAndFeel();
		} else if(name.equals("LnFSelectionList")) {
			result = new AlternateLookAndFeel();
		} else if(name.equals("LnFSelectionGroup")){
			result = new DefaultLookAndFeel();
		} else if(name.equals("LnFNativeDropDown")) {
			result = new MarginLookAndFeel();
		} else if(name.equals("LnFCheckBox")) {
			result = new DefaultStyleSet();
		} else if(name.equals("LnFRadioButton")){
			result = new PlainLookAndFeel();
		} else if(name.equals("LnFMenuItem")) {
			result = new UnrotatedBorderedTextLookAndFeel(); 
		} else if(name.equals("LnFNodeTree")) {
			result = new NodeTreeStyle();
		} else if(name.equals("LnFMenu")) {
			result = new BackgroundLookAndFeel3();
		} else if(name.equals("LnFNavigationTree")){
			result = new ComplexStyleSet();
        } else if(name.equals("LnFSeparationLine")){
        	result = new FullLookAndFeel();
        } else if(name.equals("LnFBrowser")) {
			result = new BorderRotationLookAndFeel();
		} else if(name.equals("LnFFlash")) {
			result = new BorderLookAndFeel2();
		} else if(name.equals("LnFWebsite")) {
			result = new WebsiteStyle();
		} else if(name.equals("LnFListado")) {
			result = new ResizablePijamaLookAndFeel();
		} else if(name.equals("LnFDataGrid")) {
			result = new FullLookAndFeel2();
		} else if(name.equals("LnFGridItemCell")) {
			result = new FixedLayoutLookAndFeel();
		} else if(name.equals("LnFRow")) {
			result = new BackgroundLookAndFeel();
		} else if(name.equals("LnFGroup")) {
			result = new RotationLookAndFeel2();
		} else if(name.equals("LnFTabbedBox")) {
			result = new  RotationLookAndFeel();
		} else if(name.equals("LnFMaster")) {
			result = new ProtectedRotationLookAndFeel();
		} else if(name.equals("LnFTextRange")) {
			result = new TextRangeStyle();
		} else if(name.equals("LnFRectangle")) {
			result = new PlainBorderedTextLookAndFeel();
		} else if(name.equals("LnFEllipse")) {
			result = new BorderedTextAltLookAndFeel();
		} else if(name.equals("LnFTriangle")) {
			result = new TriangleStyle();
		} else if(name.equals("LnFCallout")) {
			result = new BorderedTextLookAndFeel();
		} else if(name.equals("LnFTableCell")) {
			result = new SizedLookAndFeel();
		} else if(name.equals("LnFTextCell")) {
			result = new NoRotationLookAndFeel();
		} else if(name.equals("LnFListadoCell")) {
			result = new ListadoCellLookAndFeel();
		} else if(name.equals("LnFScenarioText")) {
			result = new TextScenario();
		} else if(name.equals("LnFScenarioNote")) {
			result = new ShadowedScenarioLookAndFeel();
		} else if(name.equals("LnFScenarioItem")) {
			// The name getStyleName gives SmallTextLookAndFeel, which createStyle gives to
			// ScenarioNode.
			result = new SmallTextLookAndFeel();
		} else if(name.equals("LnFScenarioTransition")) {
			result = new BorderLookAndFeel();
		} else if(name.equals("LnFTransitionText")) {
			result = new MediumTextLookAndFeel();		
		} else if(name.equals("LnFSlice")) {
			result = new SliceLookAndFeel();
		} else if(name.equals("LnFScenarioShape")) {
			// Built without the item class that createStyle passes to DeviceScenario, so a look
			// rebuilt from its name carries whatever the no-argument constructor sets.
			result = new DeviceScenario();	
		} else if(name.equals("LnFScenarioDevice")) {
			// Built without the device info that createStyle passes to BorderedScenario.
			result = new BorderedScenario();
		} else if(name.equals("LnFScenarioImage")) {
			result = new DefaultScenario();
		}
		
		
		
		return result;
	}
	
	/**
	 * Returns the LnF name for a look by its exact class, or an empty string when the class is not
	 * listed; a null style fails on getClass. Because the test is exact, a subclass of a listed
	 * look gets only its own entry or none: ListadoCellLookAndFeel extends SizedLookAndFeel yet is
	 * named LnFListadoCell, not LnFTableCell. Each name here has a branch in createStyleByName
	 * that builds the same class, except that an LnFTextRange look comes back as a TextRangeStyle.
	 */
	public static String getStyleName(ElementLookAndFeel style) {
		String code = "";	
		
		if(style.getClass().equals(TextSizedLookAndFeel.class)){
			code = "LnFRichText";
		} else if(style.getClass().equals(ColoredLookAndFeel.class)){
			code = "LnFButton";
		} else if(style.getClass().equals(TextLookAndFeel.class)){
			code = "LnFTextBox";
		} else if(style.getClass().equals(FullStyleLookAndFeel.class)) {
			code = "LnFImage";
		} else if(style.getClass().equals(RotatableLookAndFeel.class)) {
			code = "LnFImageMap";
		} else if(style.getClass().equals(ExtendedTableLookAndFeel.class)) {
			code = "LnFTextTable";
		} else if(style.getClass().equals(TableLookAndFeel.class)) {
			code = "LnFTable";
		} else if(style.getClass().equals(ShapeLookAndFeel.class)){
			code = "LnFPath";
		} else if(style.getClass().equals(LayoutLookAndFeel.class)) {
			code = "LnFCell";
		} else if(style.getClass().equals(BackgroundLookAndFeel2.class)) {
			code = "LnFCanvas";
		} else if(style.getClass().equals(MarginLookAndFeel.class)) {
			code= "LnFNativeDropDown";
		} else if(style.getClass().equals(DefaultStyleSet.class)) {
			code = "LnFCheckBox";
		} else if(style.getClass().equals(DefaultTextLookAndFeel.class)) {
			code = "LnFAttributeForm";
		} else if(style.getClass().equals(DefaultFormLookAndFeel.class)) {
			code = "LnFSelect";
		} else if(style.getClass().equals(AlternateLookAndFeel.class)) {
			code = "LnFSelectionList";
		} else if(style.getClass().equals(DefaultLookAndFeel.class)) {
			code= "LnFSelectionGroup";
		} else if(style.getClass().equals(PlainLookAndFeel.class)){
			code = "LnFRadioButton";
		} else if(style.getClass().equals(UnrotatedBorderedTextLookAndFeel.class)) {
			code = "LnFMenuItem";
		} else if(style.getClass().equals(NodeTreeStyle.class)) {
			code = "LnFNodeTree";
		} else if(style.getClass().equals(BackgroundLookAndFeel3.class)) {
			code = "LnFMenu";
		} else if(style.getClass().equals(ComplexStyleSet.class)){
			code = "LnFNavigationTree";
        } else if(style.getClass().equals(FullLookAndFeel.class)){
        	code = "LnFSeparationLine";
        } else if(style.getClass().equals(BorderRotationLookAndFeel.class)) {
			code = "LnFBrowser";
		} else if(style.getClass().equals(BorderLookAndFeel2.class)) {
			code = "LnFFlash";
		} else if(style.getClass().equals(WebsiteStyle.class)) {
			code = "LnFWebsite";
		} else if(style.getClass().equals(ResizablePijamaLookAndFeel.class)) {
			code = "LnFListado";
		} else if(style.getClass().equals(FullLookAndFeel2.class)) {
			code = "LnFDataGrid";
		} else if(style.getClass().equals(FixedLayoutLookAndFeel.class)) {
			code = "LnFGridItemCell";
		} else if(style.getClass().equals(BackgroundLookAndFeel.class)) {
			code = "LnFRow";
		} else if(style.getClass().equals(RotationLookAndFeel2.class)) {
			code = "LnFGroup";
		} else if(style.getClass().equals(RotationLookAndFeel.class)) {
			code = "LnFTabbedBox";
		} else if(style.getClass().equals(ProtectedRotationLookAndFeel.class)) {
			code = "LnFMaster";
		} else if(style.getClass().equals(TextRangeStyle.class) || style.getClass().equals(LnFTextRange.class)) {
			code = "LnFTextRange";
		} else if(style.getClass().equals(PlainBorderedTextLookAndFeel.class)) {
			code = "LnFRectangle";
		} else if(style.getClass().equals(BorderedTextAltLookAndFeel.class)) {
			code = "LnFEllipse";
		} else if(style.getClass().equals(TriangleStyle.class)) {
			code = "LnFTriangle";
		} else if(style.getClass().equals(BorderedTextLookAndFeel.class)) {
			code = "LnFCallout";
		} else if(style.getClass().equals(SizedLookAndFeel.class)) {
			code = "LnFTableCell";
		} else if(style.getClass().equals(NoRotationLookAndFeel.class)) {
			code = "LnFTextCell";
		} else if(style.getClass().equals(ListadoCellLookAndFeel.class)) {
			code = "LnFListadoCell";
		} else if(style.getClass().equals(SizedLookAndFeel2.class)) {
			code = "LnFPaginationItem";
		} else if(style.getClass().equals(TextScenario.class)) {
			code = "LnFScenarioText";
		} else if(style.getClass().equals(ShadowedScenarioLookAndFeel.class)) {
			code = "LnFScenarioNote";
		} else if(style.getClass().equals(SmallTextLookAndFeel.class)) {
			code = "LnFScenarioItem";
		} else if(style.getClass().equals(BorderLookAndFeel.class)) {
			code = "LnFScenarioTransition";
		} else if(style.getClass().equals(MediumTextLookAndFeel.class)) {
			code = "LnFTransitionText";			
		} else if(style.getClass().equals(MarginEffectLookAndFeel.class)) {
			code = "LnFTab";
		} else if(style.getClass().equals(SliceLookAndFeel.class)) {
			code = "LnFSlice";
		} else if(style.getClass().equals(DeviceScenario.class)) {
			code = "LnFScenarioShape";	
		} else if(style.getClass().equals(BorderedScenario.class)) {
			code = "LnFScenarioDevice";
		} else if(style.getClass().equals(DefaultScenario.class)) {
			code = "LnFScenarioImage"; 
		}
		
		// Empty when the class is not listed; createStyleByName returns null for that empty name.
		return code;
	}
	/**
	 * The look of a cell of a list (listado) row: a sized layout look (background, border, dimension, position,
	 * transparency, layout, blending) of its own class, which this mapper names LnFListadoCell.
	 */
	public static class ListadoCellLookAndFeel extends SizedLookAndFeel {

		/** A new look of the same class holding copies of this look's styles. */
		@Override
		public ElementLookAndFeel copy() {
			// The copy must be a ListadoCellLookAndFeel itself, not the parent class, so that
			// getStyleName still names it LnFListadoCell. The border alone is copied with copyFor,
			// passing the new look; each other style goes through copy() and its setter.
			ListadoCellLookAndFeel lookAndFeel = new ListadoCellLookAndFeel();
			lookAndFeel.setBackgroundStyle(getBackgroundStyle().copy());
			lookAndFeel.setBorderStyle(getBorderStyle().copyFor(lookAndFeel));
			lookAndFeel.setDimensionStyle(getDimensionStyle().copy());
			lookAndFeel.setPositioningStyle(getPositioningStyle().copy());
			lookAndFeel.setTransparencyStyle(getTransparencyStyle().copy());
			lookAndFeel.setLayoutStyle(getLayoutStyle().copy());
			lookAndFeel.setBlendingStyle(getBlendingStyle().copy());
			return lookAndFeel;
		}
	}

	/**
	 * The look of a slice of a table: a sized layout look (background, border, dimension, position,
	 * transparency, layout, blending) of its own class, which this mapper names LnFSlice.
	 */
	public static class SliceLookAndFeel extends SizedLookAndFeel {

		/** A new look of the same class holding copies of this look's styles. */
		@Override
		public ElementLookAndFeel copy() {
			// Built as a SliceLookAndFeel, not the parent SizedLookAndFeel, so getStyleName names
			// the copy LnFSlice rather than LnFTableCell.
			SliceLookAndFeel lookAndFeel = new SliceLookAndFeel();
			lookAndFeel.setBackgroundStyle(getBackgroundStyle().copy());
			lookAndFeel.setBorderStyle(getBorderStyle().copyFor(lookAndFeel));
			lookAndFeel.setDimensionStyle(getDimensionStyle().copy());
			lookAndFeel.setPositioningStyle(getPositioningStyle().copy());
			lookAndFeel.setTransparencyStyle(getTransparencyStyle().copy());
			lookAndFeel.setLayoutStyle(getLayoutStyle().copy());
			lookAndFeel.setBlendingStyle(getBlendingStyle().copy());
			return lookAndFeel;
		}
	}
}
