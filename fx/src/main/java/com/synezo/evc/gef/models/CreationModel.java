/*
 * Holds the state of one element-creation gesture on the canvas. This covers the element type
 * being made, the gesture status, start and end points, a path being built, an index, source and
 * target models, scale, anchor point, click count, drag policy, origin and library. Type, status,
 * points, path and index are JavaFX properties, so they can be bound or observed; the rest are
 * plain fields. reset brings the gesture back to its idle values between creations.
 * CreationModelType maps each creatable kind to its model class and resizability, and getModelType
 * maps a model instance back to a kind.
 */
package com.synezo.evc.gef.models;

import com.synezo.evc.gef.policies.DragPolicy;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.AbstractInput;
import com.synezo.evc.model.actions.ButtonModel;
import com.synezo.evc.model.actions.Callout;
import com.synezo.evc.model.actions.ArrowLine;
import com.synezo.evc.model.actions.CheckBoxList;
import com.synezo.evc.model.actions.CheckBox2;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.DataListComponent;
import com.synezo.evc.model.actions.InputDate;
import com.synezo.evc.model.actions.DropDownAttributeForm;
import com.synezo.evc.model.actions.EllipseModel;
import com.synezo.evc.model.actions.InputFile2;
import com.synezo.evc.model.actions.ImageMapComponent;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.SelectListAttributeForm;
import com.synezo.evc.model.actions.MultiSelectListAttributeForm;
import com.synezo.evc.model.actions.RadioButtonList;
import com.synezo.evc.model.actions.RadioButton;
import com.synezo.evc.model.actions.RectangleModel;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.Slice;
import com.synezo.evc.model.actions.GridTable;
import com.synezo.evc.model.actions.InputText;
import com.synezo.evc.model.actions.TextTable;
import com.synezo.evc.model.actions.TriangleModel;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.path.Subpath;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.items.BrowserItem;
import com.synezo.evc.model.items.WebsiteItem;
import com.synezo.evc.model.libraries.BaseWidget;
import com.synezo.evc.model.scenarios.ScenarioActionNode;
import com.synezo.evc.model.scenarios.ScenarioDecisionNode;
import com.synezo.evc.model.scenarios.ScenarioImageNode;
import com.synezo.evc.model.scenarios.ScenarioDevice;
import com.synezo.evc.model.scenarios.DecisionShape;
import com.synezo.evc.model.scenarios.ConnectorShape;
import com.synezo.evc.model.scenarios.ScenarioNode;
import com.synezo.evc.model.scenarios.ScenarioNote;
import com.synezo.evc.model.scenarios.ScenarioSquare;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.Arrays;
import java.util.List;

import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;

import org.eclipse.gef.geometry.planar.Point;

public class CreationModel {

	/**
	 * reset sets the status to null, so code that reads it must allow null as well as these two
	 * values.
	 */
	public enum CreationStatus{
		MOVE,
		CLICK_DRAG
	}
	
	/**
	 * TOOLBAR is both the origin field's initial value and the value reset restores.
	 */
	public enum CreationOrigin {
		TOOLBAR,
		WIDGETS_PALETTE,
		DATA_MASTERS_PALETTE,
		MASTERS_PALETTE
	}
	
	/**
	 * Maps each creatable element to its model class and to whether it can be resized. Several
	 * constants share a class (InputDate, BrowserItem, ArrowLine,
	 * PathModel), so the class alone cannot tell them apart.
	 */
	public enum CreationModelType{
		//Shapes
		RECTANGLE(RectangleModel.class),
		ELLIPSE(EllipseModel.class),
		/**
		 * ARROW is declared before LINE, so getModelType returns ARROW for any model whose exact
		 * class is ArrowLine.
		 */
		ARROW(ArrowLine.class),
		LINE(ArrowLine.class),
		/**
		 * PATH_LINE precedes PATH, so a model of exact class PathModel maps to PATH_LINE and never
		 * to PATH.
		 */
		PATH_LINE(PathModel.class),
		BUTTON(ButtonModel.class),
		TRIANGLE(TriangleModel.class),
		CALLOUT(Callout.class),
		IMAGE(ImageComponent.class),
		RICHTEXT(RichTextModel.class),
		DYNAMIC_PANEL(TabbedBox.class),
		DATA_LIST(DataListComponent.class),
		DATA_GRID(DataGridComponent.class),
		HOTSPOT(ImageMapComponent.class),
		//Input
		CHECKBOX(CheckBox2.class, false),
		RADIO_BUTTON(RadioButton.class, false),
		INPUT_DATE(InputDate.class),
		INPUT_DATE_TIME(InputDate.class),
		INPUT_FILE(InputFile2.class),
		INPUT_TEXT(InputText.class),
		INPUT_TIME(InputDate.class),
		CHECKBOX_LIST(CheckBoxList.class),		
		LIST_BOX(SelectListAttributeForm.class), 
		MULTI_SELECT_LIST(MultiSelectListAttributeForm.class), 
		RADIO_BUTTON_LIST(RadioButtonList.class), 
		DROPDOWN(DropDownAttributeForm.class),
		//Tables
		TEXT_TABLE(TextTable.class),
		TABLE(GridTable.class),
		//Masters
		MASTER_INSTANCE(CustomComponent.class, false),
		// Url
		URL(BrowserItem.class),
		DOCUMENT(BrowserItem.class),
		HTML(BrowserItem.class),
		WEBSITE(WebsiteItem.class),
		//User widgets
		USER_WIDGET(ModelElement.class, false),
		DATA_FIELD(AbstractInput.class, false),
		// SCENARIOS
		ACTION(ScenarioActionNode.class, false),
		DECISION(ScenarioDecisionNode.class, false),
		SCENARIO_IMAGE(ScenarioImageNode.class, false),
		SCENARIO_SCREEN(ScenarioDevice.class, false),
		SCENARIO_NOTE(ScenarioNote.class),
		PATH(PathModel.class,false),
		SLICE(Slice.class),
		SCENARIO_DIAMOND(DecisionShape.class),
		SCENARIO_SQUARE(ScenarioSquare.class),
		SCENARIO_ELLIPSE(ConnectorShape.class),
		SCENARIO_TEXT(ScenarioNode.class),
		/**
		 * SCENARIO_DEVICE shares ScenarioDevice with SCENARIO_SCREEN, which is declared first, so
		 * getModelType returns SCENARIO_SCREEN for a ScenarioDevice.
		 */
		SCENARIO_DEVICE(ScenarioDevice.class, false);
		
		private Class<? extends ModelElement> typeClass;
		private boolean resizable;	
		
		private CreationModelType(Class<? extends ModelElement> class1, boolean resi){
			typeClass = class1;
			resizable = resi;
		}

		/**
		 * Constants given only a class are resizable; only those passing false, such as CHECKBOX
		 * or MASTER_INSTANCE, are not.
		 */
		private CreationModelType(Class<? extends ModelElement> class1){
			this(class1,true);
		}

		public Class<? extends ModelElement> getTypeClass() {
			return typeClass;
		}

		public boolean isResizable() {
			return resizable;
		}
	
		/**
		 * Builds a new fixed-size list of ten constants on each call; PATH and SLICE are left out
		 * even though they are declared among the scenario constants.
		 */
		public static List<CreationModelType> getScenariosCreationTypes(){
			
			return Arrays.asList(ACTION, DECISION, SCENARIO_IMAGE, SCENARIO_SCREEN, SCENARIO_NOTE, SCENARIO_DIAMOND, SCENARIO_SQUARE, SCENARIO_ELLIPSE, SCENARIO_TEXT, SCENARIO_DEVICE );
			
		}		
		
		/**
		 * Returns the first constant in declaration order whose class equals the model's exact
		 * class, so subclasses never match. A InputDate always maps to INPUT_DATE.
		 * Returns null when nothing matches, and a null model throws
		 * NullPointerException.
		 */
		public static CreationModelType getModelType(ActionComponent model){
			
			CreationModelType ctResult = null;
			
			// The BrowserItem test does not depend on ct, so a BrowserItem of type URL, FILE or
			// HTML returns on the first iteration.
			for (CreationModelType ct: CreationModelType.values()) {

				if (model instanceof BrowserItem) {
					BrowserItem item = (BrowserItem)model;
					switch (item.getType()) {
						case URL:
							return CreationModelType.URL;
						case FILE:
							return CreationModelType.DOCUMENT;
						case HTML:
							return CreationModelType.HTML;
						// Other BrowserItem types fall through to the class match, which gives URL
						// because it is the first constant using BrowserItem.class.
						default:
							break;
					}
				}
				
				if (ct.typeClass.equals(model.getClass())) {
					return ct;
				} 
			}	
			
			return ctResult;	
		}
	}
	
	/**
	 * Drag policy for the current gesture; it is null until set, and reset clears it again.
	 */
	private DragPolicy policy = null;
	
	/**
	 * Exposed through typeProperty() for binding or listening; reset sets it to null.
	 */
	SimpleObjectProperty<CreationModelType> typeProperty = new SimpleObjectProperty<CreationModelType>();
	
	SimpleObjectProperty<CreationStatus> statusProperty = new SimpleObjectProperty<CreationStatus>();

	SimpleObjectProperty<Point> startPointProperty = new SimpleObjectProperty<Point>();
	
	SimpleObjectProperty<Point> endPointProperty = new SimpleObjectProperty<Point>();
	
	/**
	 * reset replaces the path with a new empty Subpath rather than null, so getPath returns
	 * non-null after a reset unless setPath(null) is called.
	 */
	SimpleObjectProperty<Subpath> pathProperty = new SimpleObjectProperty<Subpath>();
	
	/**
	 * Starts at 0, the SimpleIntegerProperty default, while reset sets it to -1, so the value
	 * before the first reset differs from the value after it.
	 */
	SimpleIntegerProperty indexProperty = new SimpleIntegerProperty();
		
	CanvasComponentModel sourceModel;
	
	CanvasComponentModel targetModel;

	/**
	 * Zero both at construction and after reset; only setScale changes it.
	 */
	double scale = 0;
	
	/**
	 * Backs both the locked and the constrained accessors, so setConstrained(true) also makes
	 * isLocked() return true, and the reverse.
	 */
	boolean locked;
	
	/**
	 * reset does not touch this flag, so an armed state carries over from one creation to the
	 * next.
	 */
	boolean armed;
	
	Point anchorPoint = null; 
	
	int clickCount = 0;
	
	/** Originating point of the creation action */
	CreationOrigin origin = CreationOrigin.TOOLBAR;
	
	/**
	 * Also left alone by reset, so a chosen library stays in place across creations.
	 */
	BaseWidget library;
	
	public void setType(CreationModelType type) {
		typeProperty.set(type);
	}

	public CreationModelType getType() {
		return typeProperty.get();
	}

	public SimpleObjectProperty<CreationModelType> typeProperty() {
		return typeProperty;
	}

	public CreationOrigin getOrigin() {
		return origin;
	}

	public void setOrigin(CreationOrigin p_origin) {
		origin = p_origin;
	}

	/**
	 * Returns the model to its idle state: index -1, origin TOOLBAR, and a new empty Subpath as
	 * the path. armed and library are left as they are.
	 */
	public void reset() {
		this.typeProperty.set(null);
		this.sourceModel = null;
		this.targetModel = null;
		this.statusProperty.set(null);
		this.startPointProperty.set(null);
		this.endPointProperty.set(null);
		this.locked = false;
		this.indexProperty.set(-1);
		this.scale=0;
		this.anchorPoint = null;
		this.clickCount = 0;
		this.policy = null;
		this.origin = CreationOrigin.TOOLBAR;
		if(pathProperty != null) 
			this.pathProperty.set(new Subpath());
	}

	public CanvasComponentModel getSourceModel() {
		return sourceModel;
	}
	
	public CanvasComponentModel getTargetModel() {
		return targetModel;
	}
	
	public void setSourceModel(CanvasComponentModel model) {
		this.sourceModel = model;
	}

	public void setTargetModel(CanvasComponentModel model) {
		this.targetModel = model;
	}
	
	public void setStatus(CreationStatus status) {
		statusProperty.set(status);
	}
	
	public CreationStatus getStatus() {
		return statusProperty.get();
	}
	
	public SimpleObjectProperty<CreationStatus> statusProperty() {
		return statusProperty;
	}
	
	public void setStartPoint(Point value) {
		startPointProperty.set(value);
	}
	
	public SimpleObjectProperty<Point> startPointProperty() {
		return startPointProperty;
	}

	public void setEndPoint(Point value) {
		endPointProperty.set(value);
	}
	
	public SimpleObjectProperty<Point> endPointProperty() {
		return endPointProperty;
	}
	
	public Point getStartPoint() {
		return startPointProperty.get();
	}

	public Point getEndPoint() {
		return endPointProperty.get();
	}

	public void setLocked(boolean value) {
		this.locked = value;
	}

	public boolean isLocked() {
		return this.locked;
	}

	public void setConstrained(boolean value) {
		this.locked = value;
	}

	public boolean isConstrained(){
		return this.locked;
	}
	
	public boolean isArmed(){
		return this.armed;
	}
	
	public void setArmed(boolean value){
		this.armed = value;
	}

	public void setIndex(int value) {
		indexProperty.set(value);
	}

	public int getIndex() {
		return indexProperty.get();
	}

	public SimpleIntegerProperty indexProperty() {
		return indexProperty;
	} 
	
	public void setScale(double scale){
		this.scale = scale;
	}
	
	public double getScale(){
		return scale;
	}
	
	public Point getAnchorPoint(){
		return this.anchorPoint;
	}
	
	public void setAnchorPoint(Point point){
		this.anchorPoint = point;
	}
	
	public int getClickCount(){
		return clickCount;
	}
	
	public void setClickCount(int value){
		this.clickCount = value;
	}

	public DragPolicy getPolicy() {
		return policy;
	}

	public void setPolicy(DragPolicy policy) {
		this.policy = policy;
	}
	
	public void setPath(Subpath path){
		this.pathProperty.set(path);
	}

	public Subpath getPath() {
		return pathProperty.get();
	}

	/**
	 * @return the library
	 */
	public BaseWidget getLibrary() {
		return library;
	}

	/**
	 * @param library the library to set
	 */
	public void setLibrary(BaseWidget library) {
		this.library = library;
	}
}
