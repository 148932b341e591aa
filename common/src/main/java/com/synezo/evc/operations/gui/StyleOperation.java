/*
 * Applies one style change to a model element as an undoable operation. The change is a set of
 * style properties from a single style type. doExecute reads the requested style and property list
 * from the settings and copies the target's current style of the same type into newStyle. It then
 * adjusts the requested values: it caps corner radii, converts units and sets offsets for pins. It
 * also snapshots text ranges, sizes and child layouts, and finally calls doRedo. doRedo applies a
 * copy of the request and records undo bindings. doUndo reapplies newStyle (or pendingStyle),
 * restores the snapshots and records redo bindings. The fields carry state between these calls, so
 * doExecute must run first.
 */
package com.synezo.evc.operations.gui;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.CellGroup;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.ContainerInstance;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.GridCell;
import com.synezo.evc.model.actions.StyledComponent;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.DataListComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Pins;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.libraries.StyledWidget;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStylePropertyType;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStyleType;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.EffectStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.MarginStyle;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.RotationStyle;
import com.synezo.evc.model.lookAndFeel.Property;
import com.synezo.evc.model.lookAndFeel.SpacingStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.StyleSet;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.scenarios.ScenarioDevice;
import com.synezo.evc.operations.OperationExecutionType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.bounds.PositionTarget;
import com.synezo.evc.operations.gui.postprocess.RecalculateItemPercentageSizePostprocess;
import com.synezo.evc.operations.LayoutAware;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.utils.ModelUtils;
import com.synezo.evc.operations.utils.GeometryUtils;
import com.synezo.evc.operations.EntryProvider;
import com.synezo.siteXmlDef.model.LocalizedProperty;
import com.synezo.siteXmlDef.model.SpecificGraphicalLookProperty;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.util.metrics.IMetrizable;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.metrics.MetricTypes;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.commands.ExecutionException;

/**
 * One instance serves one target. Every field below is filled by doExecute or doRedo and read back
 * by doUndo, so the same instance must see all three calls.
 */
public class StyleOperation extends StyleLayoutOperation implements EntryProvider, IMetrizable, LayoutAware,PositionTarget {
	
	
	/***************************** Attributes *******************************/
	
	CssStyle baseStyle;
	/**
	 * Copy of the target's style of the requested type, taken before the change. When no such
	 * style exists it stays null: doExecute cancels, and doUndo and doRedo skip all style work.
	 */
	CssStyle newStyle=null;
	
	/**
	 * The property keys passed to applyStyle. They come from the STYLE_PROPERTY setting, or from
	 * every key of the requested style when that setting is absent or empty.
	 */
	List<StyleProperty> properties;
	
	/**
	 * Ranges of the owning rich text that doUndo puts back. doExecute stores owned copies here;
	 * prepare later replaces them with the live ranges.
	 */
	private ArrayList<TextRange> oldChildren = new ArrayList<TextRange>();
	/**
	 * Ranges of the owning rich text that doRedo puts back after an undo.
	 */
	private ArrayList<TextRange> newChildren = new ArrayList<TextRange>();
	/**
	 * Position saved before a rotation-compensated resize or a pin change. doUndo moves the target
	 * back to it.
	 */
	private Point savedPosition;
	/**
	 * Copy of the parent container's position when the pin types change. doUndo uses it to turn
	 * savedPosition into an offset from the parent.
	 */
	private Point savedOffset;
	/**
	 * The style that doRedo actually applies. It is a copy of baseStyle, which doRedo may still
	 * change, for example into percentages for table cells.
	 */
	private CssStyle targetStyle;
	/**
	 * First set in doRedo and kept for later redos. Bindings pair it with newStyle as the second
	 * style value.
	 */
	private CssStyle previousTarget;
	/**
	 * Position of every collected child before a layout change, keyed by child.
	 */
	private HashMap<ModelElement, Point> savedLayoutMap;
	/**
	 * Pins of only the pinned collected children before a layout change.
	 */
	private HashMap<ModelElement, Pins> savedChildLayouts;
	/**
	 * Set from outside. When not null, doUndo applies it instead of newStyle.
	 */
	private CssStyle pendingStyle;
	/**
	 * Copy of the target's size taken before font, text, margin, padding, spacing or non-radius
	 * border changes. doUndo writes it back.
	 */
	private Size savedBorderValue;
	/**
	 * Computed size of a table cell's parent before the resize. doUndo passes it to resizeCell.
	 */
	private Size savedSize;
	/**
	 * Parent size plus the requested change in cell size. It is the reference for the percentages
	 * of a table cell.
	 */
	private Size savedSizeDelta;
	/**
	 * Layout snapshots of the container's children, one map per child. doRedo appends them for
	 * layout changes, and doUndo restores every map in the list.
	 */
	private ArrayList<HashMap<ModelElement,Pair<Point,Pins>>> savedPropertyMaps;
	/**
	 * Library widget that was linked to the text color. It is detached while the style is applied
	 * and linked again on undo.
	 */
	private StyledWidget libraryStyle;
	

	/* ***************************** Constructor ******************************* */
	
	public StyleOperation(ModelElement target) {
		// Nothing is applied here. The settings and doExecute supply the style and the properties.
		super(target);	
	}
	
	
	/** ***************************** Public Methods ********************************** */
	
	@Override
	public TaskStatus doExecute() throws ExecutionException {
		// Starts empty so that a missing STYLE_PROPERTY setting falls through to the full key list
		// below.
		List<StyleProperty> props = new ArrayList<StyleProperty>();

		if (getSettings().get(ParameterKeyType.STYLE_PROPERTY.name()) != null) 
			props.addAll((List<StyleProperty>)getSettings().get(ParameterKeyType.STYLE_PROPERTY.name()));
		
		// Both variables hold the same STYLE object. baseStyle is then changed in place by the
		// radius, dimension and position steps below, so the object in the settings changes too.
		CssStyle newStOnTarg = (CssStyle)getSettings().get(ParameterKeyType.STYLE.name());				
		baseStyle = (CssStyle)getSettings().get(ParameterKeyType.STYLE.name());
		// With no explicit properties, every key of the requested style is applied.
		if(props.isEmpty()) {
			props = newStOnTarg.getPropertyKeys();
		}
		
		// props may still grow below (the disable-color key), and properties is the same list.
		properties = props;
		
		// Only the first style of the same type counts. A rotation request on a target where
		// rotation does not apply finds nothing, so the operation cancels.
		CssStyle previousSameTypeStyle = this.findMatchingStyle();
		
		if(previousSameTypeStyle != null){	
			// A copy, so it keeps the old values even if the target's style object is changed
			// later.
			newStyle = previousSameTypeStyle.copy();
		}
		
		if(newStyle!=null) {
			// A text range is restyled through its owner. All ranges are recorded: owned copies
			// for undo, and the live objects for redo.
			if(getTarget() instanceof TextRange) {
				oldChildren = new ArrayList<TextRange>();
				this.newChildren = new ArrayList<TextRange>();
				for(TextRange r:((RichTextModel) ((TextRange)this.getTarget()).getOwner()).getRanges()) {
					oldChildren.add(r.copyWithOwner(((RichTextModel) ((TextRange)this.getTarget()).getOwner())));
					this.newChildren.add(r);
				}
			}
			// When the paint changes and the disabled-color flag differs between the current and
			// the requested background, the flag is applied too. Without this, switching between a
			// colored and a disabled background would leave the old flag.
			if(this.baseStyle.getStyleType().equals(CssStyle.CssStyleType.BACKGROUND)&&props.contains(StyleProperty.P_BACKGROUND_PAINT)) {
				if(((BackgroundStyle)newStyle).isColorDisabled()!=((BackgroundStyle)baseStyle).isColorDisabled()) {
					props.add(StyleProperty.P_BACKGROUND_DISABLE_COLOR);
				}
			}
			// Corner radii are capped so that no corner is larger than half the shorter side, less
			// the wider of the two borders on that side. Example: size 200x80 with top 4 and
			// bottom 6 gives (80-6)/2 = 37. The target must be a CanvasComponentModel.
			if(this.baseStyle.getStyleType().equals(CssStyle.CssStyleType.BORDER) && props.stream().anyMatch( StyleProperty::isRadiusProperty )) {
				ModelElement targetElement = target;
				BorderStyle radiusStyle =(BorderStyle)baseStyle;
				Size tSize = ((CanvasComponentModel) targetElement).getSizeWithBorder();
				BorderStyle borNewStyle = (BorderStyle)newStyle;
				double limitRadius = 0;
				if(tSize.width>tSize.height) {
					double largerRadius = Math.max(borNewStyle.getTopWidth(),borNewStyle.getBottomWidth());
					limitRadius = (tSize.height-largerRadius)/2;
				} else {
					double largerRadius = Math.max(borNewStyle.getLeftWidth(),borNewStyle.getRightWidth());
					limitRadius = (tSize.width-largerRadius)/2;
				}
				double mMax = limitRadius;
				// MAX_BORDER lowers the cap further only when it is a Double; other values are
				// ignored. With the cap at 37 and a MAX_BORDER of 30, any corner above 30 is set
				// to 30.
				if(this.getSettings().get(ParameterKeyType.MAX_BORDER.name()) instanceof Double) {
					mMax = Math.min(mMax, getSettings().getTyped(Double.class, ParameterKeyType.MAX_BORDER.name()));		
				}
				// Each corner is written only when it exceeds the cap; smaller radii stay as
				// requested.
				if(mMax<radiusStyle.getTopLeftRadius()){((BorderStyle)baseStyle).setTopLeftRadius(mMax);}
				if(mMax<radiusStyle.getTopRightRadius()){((BorderStyle)baseStyle).setTopRightRadius(mMax);}
				if(mMax<radiusStyle.getBottomRightRadius()){((BorderStyle)baseStyle).setBottomRightRadius(mMax);}
				if(mMax<radiusStyle.getBottomLeftRadius()){((BorderStyle)baseStyle).setBottomLeftRadius(mMax);}
			}
			// These style types change the box size, and doRedo resizes for border and spacing.
			// The current size is saved here so doUndo can put it back. For text ranges the size
			// is that of the owning rich text.
			if(this.baseStyle.getStyleType().equals(CssStyle.CssStyleType.FONT) || this.baseStyle.getStyleType().equals(CssStyle.CssStyleType.TEXT) || this.baseStyle.getStyleType().equals(CssStyle.CssStyleType.MARGIN) || this.baseStyle.getStyleType().equals(CssStyle.CssStyleType.PADDING) || (this.baseStyle.getStyleType().equals(CssStyle.CssStyleType.BORDER) && this.properties.stream().noneMatch( StyleProperty::isRadiusProperty )) || this.newStyle.getStyleType().equals(CssStyle.CssStyleType.SPACING)) {	
				if(getTarget() instanceof TextRange)savedBorderValue = ((RichTextModel) ((TextRange)getTarget()).getOwner()).getSize().copy();
				else {
					savedBorderValue = getDimensionStyle().getSize().copy();
				}
			}
			// The requested width and height are recalculated here, before any of them is applied.
			// When the unit changes, the value is read in the old unit. Switching to PERCENTAGE
			// reads it as pixels: 200 inside an 800 wide parent becomes 25. Switching to pixels
			// reads it as a percentage and takes off padding and border: 25 of 800, less 10
			// padding and 2 border, gives 188. Table cell targets skip this step, because doRedo
			// turns their size into percentages.
			if(this.baseStyle.getStyleType().equals(CssStyle.CssStyleType.DIMENSION) && !(getTarget() instanceof StyledComponent)) {
				// The conversion writes into baseStyle. The copy made at the end of doExecute
				// therefore carries the converted values.
				DimensionStyle targetDimension = (DimensionStyle)baseStyle;
				// Padding and border are only subtracted when the result is in pixels, so a pixel
				// value ends up as the content size.
				Size paddingS = getTarget().getCssSize();
				Size borderS = getTarget().getBorderSize();
				double parentWidth = getTarget().getParentSize().width;
				double parentHeight = getTarget().getParentSize().height;
				// A unit change is detected by comparing with the target's current width unit in
				// newStyle.
				if(!targetDimension.getWidthType().equals(((DimensionStyle)newStyle).getWidthType())) {
					// a zero value is first taken from the current size of the target
					if(targetDimension.getWidth()==0) {
						// The zero value is filled in the unit that the next line reads. Example:
						// requesting pixels with width 0 on a 300 wide target in a 600 parent
						// stores 50. The next line turns that into 300 less padding and border.
						if(targetDimension.getWidthType().equals(DimensionStyle.DimensionType.PERCENTAGE))targetDimension.setWidth(getTarget().getPixelSize().width);
						else targetDimension.setWidth(getTarget().getPixelSize().width/parentWidth*100);
					}
					if(targetDimension.getWidthType().equals(DimensionStyle.DimensionType.PERCENTAGE))targetDimension.setWidth(targetDimension.getWidth()/parentWidth*100);
					else targetDimension.setWidth((parentWidth/100*targetDimension.getWidth())-paddingS.width-borderS.width);
				}else if(targetDimension.getWidthType().equals(DimensionStyle.DimensionType.PIXELS)){
					targetDimension.setWidth(targetDimension.getWidth()-paddingS.width-borderS.width);
				}
				// Padding and border larger than the value would give a negative width, so it is
				// clamped to 0.
				if(targetDimension.getWidth()<0) 
					targetDimension.setWidth(0);
				// Height follows the same rules as width, using the parent height and the vertical
				// padding and border.
				if(!targetDimension.getHeightType().equals(((DimensionStyle)newStyle).getHeightType())) {
					if(targetDimension.getHeight()==0) {
						if(targetDimension.getHeightType().equals(DimensionStyle.DimensionType.PERCENTAGE))targetDimension.setHeight(getTarget().getPixelSize().height);
						else targetDimension.setHeight(getTarget().getPixelSize().height/parentHeight*100);
					}
					if(targetDimension.getHeightType().equals(DimensionStyle.DimensionType.PERCENTAGE))targetDimension.setHeight(targetDimension.getHeight()/parentHeight*100);
					else targetDimension.setHeight((parentHeight/100*targetDimension.getHeight()-paddingS.height-borderS.height ));
				}else if(targetDimension.getHeightType().equals(DimensionStyle.DimensionType.PIXELS))
					targetDimension.setHeight(targetDimension.getHeight()-paddingS.height-borderS.height);
				if(targetDimension.getHeight()<0) 
					targetDimension.setHeight(0);
			}
			
			// A change of pin type keeps the element in place on screen. When a pin is removed,
			// the offset becomes the current pinned position. When a pin is added where there was
			// none, the offset is reset to 0.
			if(baseStyle.getStyleType().equals(CssStyle.CssStyleType.POSITION)) {
				// Horizontal pins drive left and vertical pins drive top, each checked on its own.
				if(!getTarget().getStyle().getPinLayout().horizontalPin.equals(PositioningStyle.PinType.NONE) && ((PositioningStyle)baseStyle).getPins().horizontalPin.equals(PositioningStyle.PinType.NONE)) {
					Point result = new Point();
					result = getTarget().getPinnedPosition();
					((PositioningStyle)baseStyle).setLeft(result.x);
				}else if(getTarget().getStyle().getPinLayout().horizontalPin.equals(PositioningStyle.PinType.NONE) && !((PositioningStyle)baseStyle).getPins().horizontalPin.equals(PositioningStyle.PinType.NONE)) {
					((PositioningStyle)baseStyle).setLeft(0);
				}
				if(!getTarget().getStyle().getPinLayout().verticalPin.equals(PositioningStyle.PinType.NONE) && ((PositioningStyle)baseStyle).getPins().verticalPin.equals(PositioningStyle.PinType.NONE)) {
					Point result = new Point();
					result = getTarget().getPinnedPosition();
					((PositioningStyle)baseStyle).setTop(result.y);
				}else if(getTarget().getStyle().getPinLayout().verticalPin.equals(PositioningStyle.PinType.NONE) && !((PositioningStyle)baseStyle).getPins().verticalPin.equals(PositioningStyle.PinType.NONE)) {
					((PositioningStyle)baseStyle).setTop(0);
				}
			}
			// Before a container's layout changes, every child position and every pin is
			// snapshotted recursively, so doUndo can restore the old arrangement.
			if(this.newStyle.getStyleType().equals(CssStyle.CssStyleType.LAYOUT)&&(getTarget() instanceof ContainerComponent)) {
				savedLayoutMap = new HashMap<ModelElement, Point>();
				this.savedChildLayouts = new HashMap<ModelElement, Pins>();
				this.collectChildren(getTarget());
				LayoutStyle lSt = (LayoutStyle)newStyle;
				// An overflow value of 3 on the holder is reset to 0 only when the layout type
				// actually changes. For a TabbedBox the holder is the canvas of the active tab's
				// content.
				if(baseStyle instanceof LayoutStyle && !lSt.getLayoutType().equals(((LayoutStyle)baseStyle).getLayoutType())) {
					ActionWrapper holder = null;
					if (getTarget() instanceof ActionWrapper) {
						if (getTarget() instanceof TabbedBox)
							holder = ((TabbedBox)getTarget()).getActiveTab().getPanelContent().getCanvas();
						else
							holder = (ActionWrapper)getTarget();
					} else if (getTarget() instanceof ActionWrapper)
						holder = ((ActionWrapper)getTarget()).getDelegate().getItem();
					if(holder != null) {
						if(holder.getHorizontalOverflow() == 3)
							holder.setHorizontalOverflow(0);
						if(holder.getVerticalOverflow() == 3)
							holder.setVerticalOverflow(0);
					}
				}				
			}
		}else {
			// Nothing has been applied or recorded yet, so cancelling leaves the model as it was.
			return TaskStatus.CANCEL;
		}

		// doExecute starts a fresh list; doRedo then only appends to it.
		savedPropertyMaps = new ArrayList<HashMap<ModelElement,Pair<Point,Pins>>>();
		// targetStyle is a copy, so later changes to it, such as the CanvasComponentModel percentage
		// conversion, do not alter baseStyle.
		this.targetStyle = baseStyle.copy();
			
		// The first application goes through doRedo, so execute and redo share one code path.
		return doRedo();


	}
	
	/**
	 * Returns null when the target has no look-and-feel. Every caller in this class dereferences
	 * the result directly.
	 */
	private DimensionStyle getDimensionStyle() {
		ElementLookAndFeel styles = getTarget().getStyle();
		if(styles!=null) 
			return styles.getDimensionStyle();	
		else return null;
	}
	
	/**
	 * Scans the target's styles in order and returns the first one whose type matches the request.
	 * It returns null when none matches or when rotation does not apply to the target.
	 */
	private CssStyle findMatchingStyle() {
		for(CssStyle style:getTarget().getStyles()) {
			if(style.getStyleType().equals(baseStyle.getStyleType())){
				if(baseStyle.getStyleType()==CssStyle.CssStyleType.ROTATION && !this.getTarget().isRotationApplicable()){
					return null;
				}
				return style;
			}
		}
		return null;
	}

	/**
	 * Positions and pins are saved recursively through ComponentContainer children. TabPanel and
	 * ClippingMask children, and everything under them, are skipped.
	 */
	private void collectChildren(ModelElement target) {
		// Children are viewed as model elements and each one is cast to CanvasComponentModel, so
		// every child must be one.
		List<ModelElement> childrenItems = (List<ModelElement>) (List) ((ContainerComponent)target).getChildren2();
		for(ModelElement x:childrenItems){
			if(!(x instanceof TabPanel) && !(x instanceof ClippingMask)) {
				savedLayoutMap.put(x, ((CanvasComponentModel) x).getPosition());
				// Unpinned children get no pins entry, so doUndo resets pins only on the children
				// that had them.
				if(((CanvasComponentModel) x).getStyle().getPositioningStyle().isPinned()) {
					savedChildLayouts.put(x, ((CanvasComponentModel) x).getStyle().getPositioningStyle().getPins().copy());
				}
				// Only ComponentContainer children are searched deeper; other container kinds stop
				// here.
				if(x instanceof ComponentContainer) {
					this.collectChildren(x);
				}	
			}
		}
	}
	

	/**
	 * Only a rotated target is moved. The offset between its old bounds and its bounds under the
	 * new dimension comes from GeometryUtils.getRotationOffset, with both bounds anchored at the
	 * current position. The target is shifted by that offset, and the old position is kept for
	 * doUndo.
	 */
	private void adjustDimension(ModelElement target,DimensionStyle targetDimension) {
		if ( ((CanvasComponentModel) target).getStyle().getRotationStyle() != null && ((CanvasComponentModel) target).getStyle().getRotationStyle().getAngle()!=0) {
			double angle = ((CanvasComponentModel) target).getStyle().getRotationStyle().getAngle();
			Bounds oldBounds = new Bounds(((CanvasComponentModel) target).getPosition(), ((CanvasComponentModel) target).computeSize((DimensionStyle) null, (Size) null));
			Size newSize = targetDimension.getSize();
			// Zero components of newSize are filled from the current size before the new bounds
			// are computed.
			if (newSize.width == 0) newSize.width = ((CanvasComponentModel) target).getSize().width; 
			if (newSize.height == 0) newSize.height = ((CanvasComponentModel) target).getSize().height;
			Size sizeOffset = GeometryUtils.getRotationOffset(oldBounds, new Bounds(((CanvasComponentModel) target).getPosition(), ((CanvasComponentModel) target).computeSize(targetDimension, null)), angle);
			this.savedPosition = ((CanvasComponentModel) target).getPosition();
			((CanvasComponentModel) target).setPosition(((CanvasComponentModel) target).getPosition().x + sizeOffset.width, ((CanvasComponentModel) target).getPosition().y + sizeOffset.height);
		}
	}
	
	@Override
	protected void constrainStyle(ModelElement target, CssStyle baseStyle) {
	 	// super runs first, and then the layout-specific bindings are added. doRedo calls this
	 	// before applyStyle, so the layout type read here is the target's current one.
	 	super.constrainStyle(target, baseStyle);
		if(this.newStyle.getStyleType().equals(CssStyle.CssStyleType.LAYOUT)&&(target instanceof ContainerComponent) ){
			// Notifies listeners that the target's layout changed; undo replays it.
			this.addUndoEntry(new Binding(target, "_layout",null, target));
			// When the layout becomes FREE, each saved child whose container is this target,
			// directly or through a ClippingMask it owns, loses its pins. Children inside a
			// ComponentContainer also get a free position.
			if(((CanvasComponentModel) target).getStyle().getLayoutStyle().getLayoutType().equals(LayoutStyle.LayoutType.FREE) &&  this.savedLayoutMap!=null) {
 				for(ModelElement x:savedLayoutMap.keySet()) {
					// Every key of savedLayoutMap is treated as an ActionComponent, and its action
					// type is treated as its container.
					ContainerComponent modelTarget = ((ActionComponent) x).getActionType();
					if(modelTarget.equals(target) || (modelTarget instanceof ClippingMask && ((ClippingMask)modelTarget).getActionType().equals(target))) {
						if(((ActionComponent) x).getActionType() instanceof ComponentContainer) {
							((CanvasComponentModel) x).setPosition(((CanvasComponentModel) x).getPinnedPosition());
						}
						((CanvasComponentModel) x).getStyle().getPositioningStyle().setPins(new Pins());
						this.addUndoEntry(new Binding(x, "_layout",null, target));
					}
				}
 			}else if(this.savedLayoutMap!=null) {
 				for(ModelElement x:savedLayoutMap.keySet()) {
 					if(x instanceof CustomComponentItem) {
 						this.addUndoEntry(new Binding(x, "_layout",null, target));
					}
				}
 			}
 		}
	}


	@Override
	public TaskStatus doUndo() throws ExecutionException {
		// Redo bindings are added as the undo proceeds, so redoing replays the same notifications
		// in reverse.
		ModelElement r = getTarget();
		if(newStyle!=null){
			// A pending style overrides the saved copy and is applied with the same property list.
			if(pendingStyle!=null) {
				((CanvasComponentModel) r).applyStyle(pendingStyle, properties);
				// A library widget detached in doRedo is linked back to the restored text color.
				if(pendingStyle instanceof FontStyle || pendingStyle instanceof TextStyle) {
					if(this.libraryStyle!=null) {
						Property colorBind =  ((CanvasComponentModel) r).getStyle().getTextStyle().getColor() ;
						libraryStyle.addStyle(r, colorBind);
						colorBind.setLibraryWidget(libraryStyle);
					}
				}
			}else {
				((CanvasComponentModel) r).applyStyle(newStyle, properties);
				if(newStyle instanceof FontStyle || newStyle instanceof TextStyle) {
					if(this.libraryStyle!=null) {
						Property colorBind =  ((CanvasComponentModel) r).getStyle().getTextStyle().getColor() ;
						libraryStyle.addStyle(r, colorBind);
						colorBind.setLibraryWidget(libraryStyle);
					}
				}
			}
			// Any radius property triggers one binding for the combined radius property.
			if(this.properties.stream().anyMatch( StyleProperty::isRadiusProperty )) {
				this.addRedoEntry(new Binding(r, StyleProperty.P_BORDER_ALL_RADIUS.getPropertyName(),null, null));
			}
			// The owner's ranges are rebuilt in their recorded order.
			if(r instanceof TextRange) {
				if(!oldChildren.isEmpty()) {
					RichTextModel childList = ((RichTextModel) ((TextRange)r).getOwner());
					childList.clearRanges();
					for(int i=0;i<oldChildren.size();i++) {
						childList.addRange(oldChildren.get(i));
					}
				}
			}
			// Restores each layout snapshot that doRedo took after a layout change.
			if(!savedPropertyMaps.isEmpty()) {
				for(HashMap<ModelElement, Pair<Point, Pins>> set:savedPropertyMaps) {
					ModelUtils.restoreLayoutState(set);
				}
			}
			// Data views refresh their value after a size undo. Grids notify the cell's dimension,
			// and lists notify both the header and the data row.
			if(r instanceof AbstractDataView && newStyle.getStyleType()==CssStyle.CssStyleType.DIMENSION){
				((AbstractDataView)r).refreshValue();
				if(r instanceof DataGridComponent) {
					this.addUndoEntry(new Binding(((DataGridComponent) r).getCell(), CssStylePropertyType.P_DIMENSION_STYLE.getName(), null, null));
				} else if(r instanceof DataListComponent) {
					this.addRedoEntry(new Binding(((DataListComponent)r).getHeader(), CssStylePropertyType.P_DIMENSION_STYLE.getName(), null, null));
					this.addRedoEntry(new Binding(((DataListComponent)r).getDataRow(), CssStylePropertyType.P_DIMENSION_STYLE.getName(), null, null));
				}
			}
			// A rotated target that doRedo moved goes back to its saved position.
			if(newStyle.getStyleType().equals(CssStyle.CssStyleType.DIMENSION) && savedPosition != null) {
				((CanvasComponentModel) r).setPosition(savedPosition);
				this.addRedoEntry(new Binding(r, "_layout"));
			}
			// When pins change under a ComponentContainer, each axis that is no longer pinned is
			// turned into an offset from the parent. Example: a saved x of 50, a saved parent x of
			// 100 and a parent now at 120 give 30.
			if(newStyle.getStyleType().equals(CssStyle.CssStyleType.POSITION) && savedPosition != null) {
				if(((ActionComponent) r).getActionType() instanceof ComponentContainer && (properties.contains(StyleProperty.P_POSITION_LEFT_PINTYPE) || properties.contains(StyleProperty.P_POSITION_TOP_PINTYPE))) {
					Point parentPosition = (((ActionComponent) (ComponentContainer)r).getActionType()).getPosition();
					if(!((CanvasComponentModel) r).getStyle().getPositioningStyle().isPinnedHorizontally() && properties.contains(StyleProperty.P_POSITION_LEFT_PINTYPE)) {
						savedPosition.x = savedPosition.x+savedOffset.x-parentPosition.x;
					}
					if(!((CanvasComponentModel) r).getStyle().getPositioningStyle().isPinnedVertically() && properties.contains(StyleProperty.P_POSITION_TOP_PINTYPE)) {
						savedPosition.y = savedPosition.y+savedOffset.y-parentPosition.y;
					}
				}
				((CanvasComponentModel) r).setPosition(savedPosition);
				this.addRedoEntry(new Binding(r, "_layout"));
			}
			// Children go back to their positions from before the layout change, and each one
			// notifies a layout change.
			if(newStyle.getStyleType().equals(CssStyle.CssStyleType.LAYOUT) && this.savedLayoutMap!=null) {
				this.addRedoEntry(new Binding(r, "_layout", null, r));
				for(ModelElement x:savedLayoutMap.keySet()) {
					((CanvasComponentModel) x).setPosition(savedLayoutMap.get(x));
					this.addRedoEntry(new Binding(x, "_layout", null, r));							
				}
			}
			// Restores each saved child's vertical and horizontal pin type.
			if(newStyle.getStyleType().equals(CssStyle.CssStyleType.LAYOUT) && this.savedChildLayouts != null) {
				this.addRedoEntry(new Binding(r, "_layout", null, r));
				for(ModelElement x:savedChildLayouts.keySet()) {
					((CanvasComponentModel) x).getStyle().getPositioningStyle().setPinTop(savedChildLayouts.get(x).verticalPin);
					((CanvasComponentModel) x).getStyle().getPositioningStyle().setPinLeft(savedChildLayouts.get(x).horizontalPin);
					this.addRedoEntry(new Binding(x, "_layout", null, r));							
				}
			}
			// The style notification goes to the delegate of a propagating wrapper. For a table
			// cell wrapper, a dimension change notifies the parent's children instead.
			if(r instanceof ActionWrapper && ((ActionWrapper)r).isPropagating()) {
				this.addRedoEntry(new Binding(((ActionWrapper)r).getDelegate(), newStyle.getFireProperty(), this.previousTarget, this.newStyle));
			} else if(r instanceof ActionWrapper && r instanceof StyledComponent) {
				if(this.newStyle instanceof DimensionStyle) {
					this.addRedoEntry(new Binding(((StyledComponent)r).getParent(), "_children", null, null));
				}else {
					this.addRedoEntry(new Binding(r, newStyle.getFireProperty(), this.previousTarget, this.newStyle));
				}
			} else {
				this.addRedoEntry(new Binding(r, newStyle.getFireProperty(), this.previousTarget, this.newStyle));
			}
			
			// Puts back the size saved before the change, or the owning rich text's size for text
			// ranges, and then notifies the dimension style.
			if((savedBorderValue!= null && (newStyle.getStyleType().equals(CssStyle.CssStyleType.BORDER) || newStyle.getStyleType().equals(CssStyle.CssStyleType.MARGIN))) || newStyle.getStyleType().equals(CssStyle.CssStyleType.SPACING) || newStyle.getStyleType()==CssStyle.CssStyleType.FONT || baseStyle.getStyleType().equals(CssStyle.CssStyleType.TEXT) || baseStyle.getStyleType().equals(CssStyle.CssStyleType.PADDING)) {
				if(getTarget() instanceof TextRange) {
					((RichTextModel) ((TextRange)getTarget()).getOwner()).getStyle().getDimensionStyle().setSize(savedBorderValue);
				}else {
					this.getDimensionStyle().setSize(savedBorderValue);
				}
				// Cell groups do not refresh their value here, unlike other data views.
				if(!(r instanceof CellGroup) && r instanceof AbstractDataView)
					((AbstractDataView)r).refreshValue();
				this.addRedoEntry(new Binding(r, CssStylePropertyType.P_DIMENSION_STYLE.getName(), null, null));
			}
			
			// Canvases also notify their delegate so that both sides redraw.
			if(r instanceof AbstractCanvas) {
				this.addRedoEntry(new Binding(((AbstractCanvas)r).getDelegate(), newStyle.getFireProperty(), this.previousTarget, this.newStyle));
			}
			
			// Size undo steps for each kind of element. Data views reinitialise. Table cells
			// resize back from the applied size to the old one, using the parent size saved in
			// doRedo.
			if (newStyle.getStyleType() == CssStyle.CssStyleType.DIMENSION) {
				if (r instanceof AbstractDataView) {
					((AbstractDataView)r).onInit();
					
					if (r instanceof DataGridComponent) {
						this.addRedoEntry(new Binding(((DataGridComponent) r).getCell(), CssStylePropertyType.P_DIMENSION_STYLE.getName(), null, null));
					}
				} else if (r instanceof StyledComponent) {
					DimensionStyle newDim =   (DimensionStyle)this.newStyle.copy();
					((StyledComponent)target).getParent().resizeCell((StyledComponent)r,(DimensionStyle)this.previousTarget,newDim,this.savedSize);
					this.addRedoEntry(new Binding(((StyledComponent) r).getParent(), "_children", null, null));
				}else if (r instanceof CellGroup) {
					// cell groups keep their children sizes
				} else if(r instanceof ContainerInstance) {
					Size sizeOld = ((DimensionStyle)previousTarget).getSize().copy();
					Size sizeNew = ((DimensionStyle)newStyle).getSize().copy();
					((ContainerInstance)target).getDelegate().refreshChildren();	
				} else if((Object)r instanceof Connection) {
					Size wDif = ((DimensionStyle)previousTarget.copy()).getSize();
					wDif.subtract(((DimensionStyle)newStyle.copy()).getSize());									
					CanvasComponentModel location = ((Connection)(Object)r).getTarget();
					if(((Connection)(Object)r).getSource().equals(location)) {
						location.setSize(new Size(location.getSize().width-wDif.width, location.getSize().height-wDif.height));
					}
				}
				// A change to a lock property refreshes the locked selection.
				if(properties.contains(StyleProperty.P_DIMENSION_LOCK_WIDTH) || properties.contains(StyleProperty.P_DIMENSION_LOCK_HEIGHT)) {
					this.addRedoEntry(new Binding(r, "lockedSelection", null, null));
				}
				
				if(((CanvasComponentModel) r).getStyle()!=null && ((CanvasComponentModel) r).getStyle().getBackgroundStyle()!=null)
					this.addRedoEntry(new Binding(r, CssStylePropertyType.P_BACKGROUND_STYLE.getName(), null, null));
			}
			
			// The refresh goes to whichever object lays out the children: the grid of a cell, the
			// delegate of an instance, the container of a tabbed box's canvas, or the target
			// itself.
			if (newStyle.getStyleType() == CssStyle.CssStyleType.LAYOUT) {
				if(r instanceof GridCell) {
					((GridCell)r).getGrid().refreshChildren();
				} else if(r instanceof ContainerInstance) {
					((ContainerInstance)r).getDelegate().refreshChildren();
				} else if(r instanceof TabbedBox) {
					((TabbedBox)r).getActionType().getCanvas().getContainer().refreshChildren();
				} else{
					((CanvasComponentModel) r).refreshChildren();
				}
			}
			
			// A change of font family or style needs a marker refresh.
			if(newStyle.getStyleType().equals(CssStyle.CssStyleType.FONT)
					&& (properties.contains(StyleProperty.P_FONT_FAMILY_ALL)||properties.contains(StyleProperty.P_FONT_FAMILY) || properties.contains(StyleProperty.P_FONT_STYLE) 
					||properties.contains(StyleProperty.P_FONT_FAMILY) || properties.contains(StyleProperty.P_TEXTFONT_ALL))) {
				this.addRedoEntry(new Binding(r, "_refreshMarker"));
			}
			// A paint change refreshes the gradient value.
			if (newStyle.getStyleType() == CssStyle.CssStyleType.BACKGROUND ) {
				if(properties.contains(StyleProperty.P_BACKGROUND_PAINT)) {
					this.addRedoEntry(new Binding(r, StyleProperty.P_BACKGROUND_GRADIENT_VALUE.getPropertyName()));
				}
			}
			// Paths in editing mode refresh their endpoints. PATH_EDITING must be a Boolean when
			// present.
			if ((r instanceof PathModel)
					&& (getSettings().get(ParameterKeyType.PATH_EDITING.name()) != null)
					&& ((Boolean) getSettings().get(ParameterKeyType.PATH_EDITING.name())).booleanValue()) {
				this.addRedoEntry(new Binding(getTarget(), "p_refresh_endpoints"));
			}
			
			// A change to lock aspect is notified only when the two styles differ in it.
			if ((r instanceof ImageComponent) && (newStyle.getStyleType().equals(CssStyle.CssStyleType.DIMENSION))) {
				if (((DimensionStyle)newStyle).getLockAspect() != ((DimensionStyle) this.previousTarget).getLockAspect()) {
					this.addRedoEntry(new Binding(r, "p_modify_lock_aspect_ratio_type", null, null));
				}
			}
			
			// super.doUndo runs last, after all model changes and bindings of this class.
			super.doUndo();
		}
		
		// Added even when newStyle is null, so the properties palette always refreshes.
		this.addRedoEntry(new Binding(r, "_refresh_properties_palette"));

		return TaskStatus.OK;
	}

	
	@SuppressWarnings("unchecked")
	@Override
	public TaskStatus doRedo() throws ExecutionException {
		// Used for the first application and for every redo, so each step must give the same
		// result when repeated.
		ModelElement r =  getTarget();
		
		if(newStyle!=null){
			// Reinstalls the rich-text ranges that were live after the change.
			if(r instanceof TextRange) {
				if(!this.newChildren.isEmpty()) {
					RichTextModel childList = ((RichTextModel) ((TextRange)r).getOwner());
					childList.clearRanges();
					for(int i=0;i<newChildren.size();i++) {
						childList.addRange(newChildren.get(i));
					}
				}
			}
			
			// Before the pins change, the current position is saved and, under a
			// ComponentContainer, the parent position is copied too. doUndo needs both.
			if((newStyle.getStyleType().equals(CssStyle.CssStyleType.POSITION) && properties.contains(StyleProperty.P_POSITION_LEFT_PINTYPE)) || properties.contains(StyleProperty.P_POSITION_TOP_PINTYPE)) {
				this.savedPosition = ((CanvasComponentModel) r).getPosition();
				if(((ActionComponent) r).getActionType() instanceof ComponentContainer && (properties.contains(StyleProperty.P_POSITION_LEFT_PINTYPE) || properties.contains(StyleProperty.P_POSITION_TOP_PINTYPE))) {
					Point widgetPositions = (((ActionComponent) (ComponentContainer)r).getActionType()).getPosition();
					this.savedOffset = widgetPositions.copy();
				}
			}
			
			// Runs before applyStyle. For a switch to a free layout it clears the pins of the
			// collected children and records their bindings.
			constrainStyle(r,this.targetStyle);
			
			// For a table cell, savedSizeDelta is the table's size plus the change between the
			// requested and computed size. With a reference of 400x300, a computed size of 200x100
			// and a requested width of 300, it becomes 500x300. The requested size is then stored
			// as percentages of it.
			if(newStyle.getStyleType().equals(CssStyle.CssStyleType.DIMENSION) && getTarget() instanceof StyledComponent) {
				// savedSize stays as the table's size for the undo resize. The next call gives the
				// starting value that the change is added to.
				this.savedSize = ((StyledComponent)this.getTarget()).getParent().computeSize((DimensionStyle)null, (Size)null);
				this.savedSizeDelta = ((StyledComponent)this.getTarget()).getParent().computeSize((DimensionStyle)null, (Size)null);
				// The current pixel size, replaced only on the axes that the properties change. On
				// the other axis the difference stays 0.
				Size newSize = this.getTarget().getPixelSize().copy();
				if(properties.stream().anyMatch( StyleProperty::isWidthProperty )) {
					newSize.width = ((DimensionStyle)this.targetStyle).getWidth();
				}
				if(properties.stream().anyMatch( StyleProperty::isHeightProperty )) {
					newSize.height = ((DimensionStyle)this.targetStyle).getHeight();
				}
				newSize.subtract(this.getTarget().getPixelSize());
				this.savedSizeDelta.add(newSize); 
				((DimensionStyle)this.targetStyle).setWidthType(DimensionStyle.DimensionType.PERCENTAGE);
				((DimensionStyle)this.targetStyle).setHeightType(DimensionStyle.DimensionType.PERCENTAGE);
				Size wDif = this.getTarget().toPercentage(((DimensionStyle)this.targetStyle).getSize(),this.savedSizeDelta );
				((DimensionStyle)this.targetStyle).setSize(wDif);
			}
			// Rotation compensation uses the requested dimension before any keep-ratio adjustment.
			if(newStyle.getStyleType().equals(CssStyle.CssStyleType.DIMENSION) ) {
				adjustDimension(r, (DimensionStyle)this.targetStyle);
				// When one side keeps the ratio, the other side is derived from the scale of the
				// changed side; see computeScaledDimension.
				if(properties.contains(StyleProperty.P_DIMENSION_WIDTH_KEEP_RATIO)) {
					((DimensionStyle)this.targetStyle).setHeight(this.computeScaledDimension(true));
				}else if(properties.contains(StyleProperty.P_DIMENSION_HEIGHT_KEEP_RATIO)) {
					((DimensionStyle)this.targetStyle).setWidth(this.computeScaledDimension(false));
				}
			}
			// a library value linked to the text is detached while the style is applied
			if(this.targetStyle instanceof FontStyle|| this.targetStyle instanceof TextStyle) {
				// The text color is read before applyStyle so that its library link can be removed
				// first.
				Property colorBind =  ((CanvasComponentModel) r).getStyle().getTextStyle().getColor() ;
				if(colorBind.getLibraryWidget() instanceof StyledWidget) {
					this.libraryStyle = (StyledWidget)colorBind.getLibraryWidget();
					libraryStyle.removeStyle(r, colorBind);
					colorBind.setLibraryWidget(null);
				}			
			}
			// Computed before the style is applied; the margin step adds the margin change to it.
			Size previousDim = getTarget().computeSize((DimensionStyle)null, (Size)null);
			
			((CanvasComponentModel) r).applyStyle(this.targetStyle,properties);
			// Same single radius binding as in doUndo, recorded for undo.
			if(this.properties.stream().anyMatch( StyleProperty::isRadiusProperty )) {
				this.addUndoEntry(new Binding(r, StyleProperty.P_BORDER_ALL_RADIUS.getPropertyName(),null, null));
			}
			
			// A border change without radius recalculates the box size from the new and old border
			// styles. Cell groups adjust that result first. Data views then refresh their value.
			if(newStyle.getStyleType().equals(CssStyle.CssStyleType.BORDER) && this.properties.stream().noneMatch( StyleProperty::isRadiusProperty )) {
				Size updateDim = this.computeBorderSize(((CanvasComponentModel) r).getStyle().getBorderStyle(), (BorderStyle)newStyle);
				if(r instanceof CellGroup)
					updateDim = ((CellGroup)r).adjustSize(updateDim, null);
				this.getDimensionStyle().setSize(updateDim);
				if(r instanceof AbstractDataView)
					((AbstractDataView)r).refreshValue();
				this.addUndoEntry(new Binding(r, CssStylePropertyType.P_DIMENSION_STYLE.getName(), null, null));
			}
			
			// Spacing changes resize a data grid, which then refreshes its value.
			if(newStyle.getStyleType().equals(CssStyle.CssStyleType.SPACING) && r instanceof DataGridComponent) {
				Size spacingSize = this.computeSpacingSize((SpacingStyle)this.baseStyle, (SpacingStyle)this.newStyle);
				this.getDimensionStyle().setSize(spacingSize);
				((AbstractDataView)r).refreshValue();
			}
			
			// The margin change is added to the earlier size. Example: margins of 10x10 changed to
			// 20x30 turn a size of 200x100 into 210x120. Only axes measured in percentages are
			// rewritten, via toPercentage.
			if(newStyle.getStyleType().equals(CssStyle.CssStyleType.MARGIN)) {
				Size newSizeMargin = ((MarginStyle)newStyle).getSpacingSize();
				Size oldSizeMargin = ((MarginStyle)baseStyle).getSpacingSize();
				Size nSize = new Size(newSizeMargin.width-oldSizeMargin.width, newSizeMargin.height-oldSizeMargin.height);
				previousDim.add(nSize);
				if(this.getDimensionStyle().getWidthType().equals(DimensionStyle.DimensionType.PERCENTAGE))
					this.getDimensionStyle().setWidth(this.getTarget().toPercentage(previousDim, null).width);
				if(this.getDimensionStyle().getHeightType().equals(DimensionStyle.DimensionType.PERCENTAGE))
					this.getDimensionStyle().setHeight(this.getTarget().toPercentage(previousDim, null).height);
				this.addUndoEntry(new Binding(r, CssStylePropertyType.P_DIMENSION_STYLE.getName(), null, null));

			}
			
			if(newStyle.getStyleType().equals(CssStyle.CssStyleType.FONT)
					&& (properties.contains(StyleProperty.P_FONT_FAMILY_ALL)||properties.contains(StyleProperty.P_FONT_FAMILY) || properties.contains(StyleProperty.P_FONT_STYLE) 
					||properties.contains(StyleProperty.P_FONT_FAMILY) || properties.contains(StyleProperty.P_TEXTFONT_ALL))) {
				this.addUndoEntry(new Binding(r, "_refreshMarker"));
			}
			
			// Data views refresh and reinitialise and notify their parts. Table cells resize from
			// the old style to the percentages in targetStyle, against savedSizeDelta.
			if(newStyle.getStyleType()==CssStyle.CssStyleType.DIMENSION){
				if(r instanceof AbstractDataView) {
					((AbstractDataView)r).refreshValue();
					((AbstractDataView)r).onInit();
					if(r instanceof DataGridComponent) {
						this.addUndoEntry(new Binding(((DataGridComponent) r).getCell(), CssStylePropertyType.P_DIMENSION_STYLE.getName(), null, null));
					} else if(r instanceof DataListComponent) {
						this.addUndoEntry(new Binding(((DataListComponent)r).getHeader(), CssStylePropertyType.P_DIMENSION_STYLE.getName(), null, null));
						this.addUndoEntry(new Binding(((DataListComponent)r).getDataRow(), CssStylePropertyType.P_DIMENSION_STYLE.getName(), null, null));
					}
				} else if(r instanceof StyledComponent){
					DimensionStyle oldDim = (DimensionStyle)this.newStyle;
					DimensionStyle newDim =   (DimensionStyle)this.targetStyle;
					((StyledComponent)target).getParent().resizeCell((StyledComponent)r,oldDim,newDim,this.savedSizeDelta);
					this.addUndoEntry(new Binding(((StyledComponent) r).getParent(), "_children", null, null));
				} else if(r instanceof ContainerInstance) {
					DimensionStyle copiedTarget = (DimensionStyle)targetStyle.copy();
					((ContainerInstance)target).getDelegate().refreshChildren();	
				}else if((Object)r instanceof Connection) {
					Size wDif = ((DimensionStyle)targetStyle.copy()).getSize();
					wDif.subtract(((DimensionStyle)newStyle.copy()).getSize());									
					CanvasComponentModel location = ((Connection)(Object)r).getTarget();
					if(((Connection)(Object)r).getSource().equals(location)) {
						location.setSize(new Size(location.getSize().width+wDif.width, location.getSize().height+wDif.height));
					}
				}
				if(properties.contains(StyleProperty.P_DIMENSION_LOCK_WIDTH) || properties.contains(StyleProperty.P_DIMENSION_LOCK_HEIGHT)) {
					this.addUndoEntry(new Binding(r, "lockedSelection", null, null));
				}
				
				if(((CanvasComponentModel) r).getStyle()!=null && ((CanvasComponentModel) r).getStyle().getBackgroundStyle()!=null)
					this.addUndoEntry(new Binding(r, CssStylePropertyType.P_BACKGROUND_STYLE.getName(), null, null));
			}
			
			// Writes the same percentage values again after the dimension steps, so nothing above
			// them leaves the margin-derived size changed.
			if(newStyle.getStyleType().equals(CssStyle.CssStyleType.MARGIN)) {
				if(this.getDimensionStyle().getWidthType().equals(DimensionStyle.DimensionType.PERCENTAGE))
					this.getDimensionStyle().setWidth(this.getTarget().toPercentage(previousDim, null).width);
				if(this.getDimensionStyle().getHeightType().equals(DimensionStyle.DimensionType.PERCENTAGE))
					this.getDimensionStyle().setHeight(this.getTarget().toPercentage(previousDim, null).height);
			}
			
			// After a layout change the children are refreshed by the object that owns them, as in
			// doUndo.
			if (newStyle.getStyleType() == CssStyle.CssStyleType.LAYOUT) {
				if(r instanceof GridCell) {
					((GridCell)r).getGrid().refreshChildren();
				}else if(r instanceof ContainerInstance) {
					((ContainerInstance)r).getDelegate().refreshChildren();
				}else if(r instanceof TabbedBox) {
					((TabbedBox)r).getActionType().getCanvas().getContainer().refreshChildren();
				}else{
					((CanvasComponentModel) r).refreshChildren();
				}
				
				ModelElement container;
				if (getTarget() instanceof TabPanel) {
					container = ((TabPanel)getTarget()).getDynamicPanel();
				} else {
					// A target that is not a TabPanel must be an ActionWrapper, or the cast
					// throws.
					container = (ActionWrapper)getTarget();
				}

				// Each child's layout is snapshotted after the refresh and appended. The list is
				// only emptied by doExecute.
				for(ActionComponent u : ((ActionWrapper)container).getChildren2()) {
					HashMap<ModelElement, Pair<Point, Pins>> map = ModelUtils.saveLayoutState((ModelElement)u);
					this.savedPropertyMaps.add(map);
				}
				this.addUndoEntry(new Binding(r, "layout free"));
			}
			
			// Keeps the style the target had before the operation; it is used by the undo and redo bindings.
			if (this.previousTarget == null) {
				// Read after applyStyle, so on the first redo it holds a copy of the target's
				// style as it stands once the properties are applied. It falls back to targetStyle
				// when the target has no style of that class.
				if (((CanvasComponentModel) r).getStyle().getStyle(targetStyle.getClass()) != null) {
					this.previousTarget = ((CanvasComponentModel) r).getStyle().getStyle(targetStyle.getClass()).copy();
				} else {
					this.previousTarget = targetStyle;
				}
			}
			// The choice of binding target matches doUndo, with the old and new values in reverse
			// order.
			if((r instanceof ActionWrapper) && ((ActionWrapper)r).isPropagating()) {
				this.addUndoEntry(new Binding(((ActionWrapper)r).getDelegate(), newStyle.getFireProperty(), this.newStyle, this.previousTarget));
			}else if((r instanceof ActionWrapper) && r instanceof StyledComponent) {
				if(this.newStyle instanceof DimensionStyle) {
					this.addUndoEntry(new Binding(((StyledComponent)r).getParent(), "_children", null, null));
				}else {
					this.addUndoEntry(new Binding(r, newStyle.getFireProperty(), this.newStyle, this.previousTarget));
				}
			}else {
				this.addUndoEntry(new Binding(r, newStyle.getFireProperty(), this.newStyle, this.previousTarget));
			}
			// Canvases notify their delegate with the same values.
			if(r instanceof AbstractCanvas) {
				this.addUndoEntry(new Binding(((AbstractCanvas)r).getDelegate(), newStyle.getFireProperty(), this.newStyle, this.previousTarget));
			}
			
			if ((r instanceof PathModel)
					&& (getSettings().get(ParameterKeyType.PATH_EDITING.name()) != null)
					&& ((Boolean) getSettings().get(ParameterKeyType.PATH_EDITING.name())).booleanValue()) {
				this.addUndoEntry(new Binding(getTarget(), "p_refresh_endpoints"));
			}
			
			if ((r instanceof ImageComponent) && (newStyle.getStyleType().equals(CssStyle.CssStyleType.DIMENSION))) {
				if (((DimensionStyle)newStyle).getLockAspect() != ((DimensionStyle) this.previousTarget).getLockAspect()) {
					this.addUndoEntry(new Binding(r, "p_modify_lock_aspect_ratio_type", null, null));
				}
			}
			
			if (newStyle.getStyleType() == CssStyle.CssStyleType.BACKGROUND ) {
				if(properties.contains(StyleProperty.P_BACKGROUND_PAINT)) {
					this.addUndoEntry(new Binding(r, StyleProperty.P_BACKGROUND_GRADIENT_VALUE.getPropertyName()));
				}
			}
		}
		
		// As in doUndo, the palette refresh is recorded even when newStyle is null.
		this.addUndoEntry(new Binding(r, "_refresh_properties_palette"));
		return TaskStatus.OK;
	}
		
	@Override
	public String getLabel() {
		// No label is given for this operation.
		return null;
	}
	
	public void setPendingStyle(CssStyle style) {
		// Read only by doUndo; doRedo always applies targetStyle.
		this.pendingStyle = style;
	}

		
	@Override
	protected void buildPostProcessors() {
		// After the inherited processors, the percentage sizes of items under the layout target
		// are recalculated.
		super.buildPostProcessors();
		
		ModelElement layoutTarget = this.getLayoutTarget();
		this.postProcessors.add(new RecalculateItemPercentageSizePostprocess(layoutTarget));
	}
	
	@Override
	protected void prepare(OperationExecutionType executionType) {
		// Before an undo, oldChildren is refilled with the owner's current live ranges. Before an
		// execute, newChildren is refilled the same way. These lists hold the range objects
		// themselves, not copies.
		if(executionType.equals(OperationExecutionType.UNDO) && this.getTarget() instanceof TextRange) {
			RichTextModel childList = ((RichTextModel) ((TextRange)this.getTarget()).getOwner());
			this.oldChildren = new ArrayList<TextRange>();
			for(TextRange range:childList.getRanges()) {
				this.oldChildren.add(range);
			}
		} 
		if(executionType.equals(OperationExecutionType.EXECUTE) && this.getTarget() instanceof TextRange) {
			RichTextModel childList = ((RichTextModel) ((TextRange)this.getTarget()).getOwner());
			this.newChildren = new ArrayList<TextRange>();
			for(TextRange range:childList.getRanges()) {
				this.newChildren.add(range);
			}
		} 
		
	}
	
	/**
	 * The scale is the requested value divided by the current value on the side that changed. 0/0
	 * gives NaN and becomes 0, and x/0 becomes 1. Example: current 200x100 with a new width of 300
	 * gives a scale of 1.5 and a height of 150.
	 */
	private double computeScaledDimension(boolean widthRatio) {
		double ratioWidth = ((DimensionStyle)this.targetStyle).getWidth() / ((DimensionStyle)this.newStyle).getWidth();
		if(!widthRatio) {
			ratioWidth = ((DimensionStyle)this.targetStyle).getHeight() / ((DimensionStyle)this.newStyle).getHeight();
		}
		
		if (Double.isNaN(ratioWidth)) {
			ratioWidth = 0;
		}
		if (Double.isInfinite(ratioWidth)) {
			ratioWidth = 1;
		}
		
		// Devices scale only their inner area, so the summed insets are taken off. Example:
		// 400x800 with insets 20 wide and 40 high gives 380/760 = 0.5, inverted to 2. A width of
		// 300 then gives (300-20)*2+40 = 600.
		if(this.getTarget() instanceof ScenarioDevice) {
			Pair<Size, Size> diff = ((ScenarioDevice)(Object)this.getTarget()).getInsets2(null);
			DimensionStyle newDim =   (DimensionStyle)this.newStyle;
			DimensionStyle targDim =   (DimensionStyle)this.targetStyle;
			double tValue = widthRatio ? targDim.getWidth() : targDim.getHeight();
			double xOffset = diff.first.width + diff.second.width;
			double yOffset = diff.first.height + diff.second.height;
			double ratioToDev = (newDim.getWidth()-xOffset)/(newDim.getHeight()- yOffset);
			if(widthRatio) {
				ratioToDev = 1/ratioToDev;
			} 
			return (tValue - (widthRatio? xOffset : yOffset)) * ratioToDev + (widthRatio ? yOffset : xOffset);
		} else {
			return ratioWidth * (widthRatio ? ((DimensionStyle)this.newStyle).getHeight() : ((DimensionStyle)this.newStyle).getWidth());
		}
	}
	
	/**
	 * Picks the element whose children must be recalculated. For a table cell it is the table. For
	 * a wrapper around a cell it is that cell's table. For an instance it is its delegate, and for
	 * a row its canvas. Otherwise it is the target.
	 */
	private ModelElement getLayoutTarget() {
		ModelElement layoutTarget = this.getTarget();
		if(this.getTarget() instanceof StyledComponent) {
			layoutTarget = ((StyledComponent)this.getTarget()).getParent();
		} else if(this.getTarget() instanceof ActionWrapper && ((ActionWrapper)this.getTarget()).getDelegate() instanceof StyledComponent) {
			layoutTarget = ((StyledComponent)((ActionWrapper)this.getTarget()).getDelegate()).getParent();
		} else if(this.getTarget() instanceof ContainerInstance) {
			layoutTarget = ((ContainerInstance)this.getTarget()).getDelegate();
		} else if((Object)this.getTarget() instanceof Row) {
			layoutTarget = ((Row)(Object)this.getTarget()).getCanvas();
		}
		return layoutTarget;
	}
	
	@Override
	public List<LocalizedProperty> getEntries() {
		// The linked set keeps the insertion order and drops keys that are added twice.
		Set<LocalizedProperty> res = new LinkedHashSet<LocalizedProperty>();
		// Only the first model from getModelsToProcess is inspected.
		CanvasComponentModel element = (CanvasComponentModel)this.getModelsToProcess().get(0);
		if(element.isStylable()) {
			for (StyleProperty property : this.properties) {
				if (property instanceof StyleProperty) {
					if(!property.isPropertyFromType(CssStyleType.FONT) && !property.isPropertyFromType(CssStyleType.TEXT)) {
						// The combined border key is expanded into its parts. The radius part is
						// added only when the current border has a radius.
						if(property.equals(StyleProperty.P_BORDER_ALL)) {
							res.add(StyleProperty.P_BORDER_ALL_COLOR);
							res.add(StyleProperty.P_BORDER_ALL_DISABLE);
							res.add(StyleProperty.P_BORDER_ALL_STYLE);
							res.add(StyleProperty.P_BORDER_ALL_WIDTH);
							if (element.getStyle().getBorderStyle().hasRadius()) {
								res.add(StyleProperty.P_BORDER_ALL_RADIUS);
							}
						} else {
							res.add(property);
						}
					} else {			
						// Any family or style key also reports the combined font key.
						if (property.equals(StyleProperty.P_FONT_FAMILY_ALL) || property.equals(StyleProperty.P_FONT_FAMILY) || property.equals(StyleProperty.P_FONT_STYLE)) {
							res.add(StyleProperty.P_FONT_FAMILY_ALL);
						}
						// From here on, element stays the owning rich text for the rest of the
						// loop.
						if (element instanceof TextRange) {
							element = ((TextRange) element).getOwner();
						}
						if (element instanceof RichTextModel) {
							// More than one range, on the owner or on its owner's owner, also
							// reports the ranges entry.
							if (((RichTextModel) element).getRanges()
									.size() > 1
									|| ((Object) element.getActionType()
											.getActionType() instanceof RichTextModel && ((RichTextModel) (Object) element.getActionType()
											.getActionType()).getRanges()
											.size() > 1)) {
								res.add(SpecificGraphicalLookProperty.P_TEXT_RANGES);
							}
						}
						res.add(property);
					}
				}
			}
		}
		return res.stream().collect(Collectors.toList());
	}
	@Override
	public List<ModelElement> getModelsToProcess() {
		List<ModelElement> res = new ArrayList<ModelElement>();
		// Rotation and position apply to the target itself, while other styles go to a wrapper's
		// delegate. Before doExecute, targetStyle is null and the else branch is taken.
		if(this.targetStyle instanceof RotationStyle || this.targetStyle instanceof PositioningStyle) {
			res.add(this.getTarget());			
		}else {
			res.add(this.getTarget() instanceof ActionWrapper ? ((ActionWrapper) this.getTarget()).getDelegate() : this.getTarget());
		}
		return res;
	}
	
	/**
	 * Retrieves all items that will be part of the style operation
	 */
	@Override
	public List<ModelElement> getItems() {
		// Adds the target and its container when either one has a layout that is not free, because
		// their children move with the style change.
		List<ModelElement> res = LayoutAware.super.getItems();
		if(LayoutAware.hasNonFreeLayout(this.getTarget())) {
			res.add(this.getTarget());
		}
		ModelElement parent = (ModelElement) this.getTarget().getActionType();
		if(LayoutAware.hasNonFreeLayout(parent)) {
			res.add(parent);
		}
		
		return res;
	}
	
	@Override
	public HashMap<String, Object> getMetricParams() {
		// Metrics are reported only for blend and effect styles; every other case returns null.
		if (newStyle != null && newStyle.getStyleType() != null &&
				(newStyle.getStyleType().equals(CssStyleType.BLEND) || newStyle.getStyleType().equals(CssStyleType.EFFECT))) {
			HashMap<String, Object> params = new HashMap<>();
			params.put("style", newStyle.getStyleType().name());
			
			if (baseStyle instanceof EffectStyle) {
				// Effect types are listed once each and joined with commas. Two effects of one
				// type and one of another give two names.
				params.put("effects", ((EffectStyle)baseStyle).getEffects().stream().map(e -> e.getType().name()).distinct().collect(Collectors.joining(",")));
			}
			
			return params;
		}
		return null;
	}

	@Override
	public MetricActionNames getMetricName() {
		if (newStyle != null &&newStyle.getStyleType() != null &&
				( newStyle.getStyleType().equals(CssStyleType.BLEND) || newStyle.getStyleType().equals(CssStyleType.EFFECT))) {
			return MetricActionNames.MODIFY_STYLE;
		}
		return null;
	}

	@Override
	public MetricTypes getMetricType() {
		// The type is the same whatever the style.
		return MetricTypes.JP_OP;
	}
	
	public boolean hasSizeOrTextStyle() {
		// True for the style kinds that change the box size or the text layout.
		if(baseStyle instanceof PaddingStyle || baseStyle instanceof DimensionStyle || baseStyle instanceof BorderStyle 
				|| baseStyle instanceof FontStyle || baseStyle instanceof TextStyle) {
			return true;
		}
		return false;
	}
	public boolean isPositioningStyle() {
		// True only when the requested style is a positioning style.
		if(baseStyle instanceof PositioningStyle) {
			return true;
		}
		return false;
	}

}
