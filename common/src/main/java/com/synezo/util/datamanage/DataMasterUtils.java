/*
 * Builds and rebinds the data-bound parts of a canvas model: form, grid and table layouts whose
 * fields are chosen by attribute type, rebinding of components and event expressions when
 * attributes or business objects are swapped, filter conditions joined with AND, argument lists of
 * FNew and FModify commands, and CSV import and export. All methods are static and share only the
 * two constants; every other piece of state lives in the models passed in. CSV reading runs in two
 * phases. The first line fills a column-position vector, and also the model header when that
 * header is empty. Each later line is then reordered and validated against the model header
 * through that vector, whose columns hold a name, an ObjectAttributeType and, for category types,
 * a list of option strings.
 */
package com.synezo.util.datamanage;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.InputDateType;
import com.synezo.evc.model.actions.InputTextType;
import com.synezo.evc.model.actions.InputDate;
import com.synezo.evc.model.actions.InputFile2;
import com.synezo.evc.model.actions.InputText;
import com.synezo.evc.model.actions.CheckBox2;
import com.synezo.evc.model.actions.SelectInput;
import com.synezo.evc.model.actions.CheckBoxList;
import com.synezo.evc.model.actions.RadioButtonList;
import com.synezo.evc.model.actions.DropDownAttributeForm;
import com.synezo.evc.model.actions.NativeDropDownAttributeForm;
import com.synezo.evc.model.actions.MultiSelectListAttributeForm;
import com.synezo.evc.model.actions.SelectListAttributeForm;
import com.synezo.evc.model.actions.interfaces.AttributedComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ChildCollector;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.CellContainer;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.AbstractInput;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.DataListComponent;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.GridCell;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractValue;
import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.evc.model.businessLogic.functions.FAnd;
import com.synezo.evc.model.businessLogic.functions.FContains;
import com.synezo.evc.model.businessLogic.functions.FEquals;
import com.synezo.evc.model.businessLogic.functions.FModify;
import com.synezo.evc.model.businessLogic.functions.FNew;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessLogic.values.ObjectAttributeExpressionValue;
import com.synezo.evc.model.businessObjects.ObjectAttributeType;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.events.interfaces.EventContainer;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.ExecCommandAction;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.lookAndFeel.TextLookAndFeel;
import com.synezo.evc.model.lookAndFeel.DefaultTextLookAndFeel;
import com.synezo.evc.model.lookAndFeel.LayoutLookAndFeel;
import com.synezo.evc.model.lookAndFeel.TextSizedLookAndFeel;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.util.Pair;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import com.synezo.evc.model.lookAndFeel.StyleProperties;

public class DataMasterUtils {

	/**
	 * The separator also selects the CSV parser in readCsv: COMMA and SEMICOLON go through the
	 * quote-aware reader, which uses their first character, and TAB goes through a plain split.
	 * The strings are passed to String.split as regular expressions, which matches all three
	 * literally because none of them is a regex metacharacter.
	 */
	public enum CsvSeparator {
		COMMA(","), SEMICOLON(";"), TAB("\t");
		private String separator;

		private CsvSeparator(String separator) {
			this.separator = separator;
		}

		public String getSeparator() {
			return separator;
		}
	}

	/**
	 * Quote character recognised by readQuotedCsvRecord; inside quoted text, a doubled quote
	 * stands for one literal quote.
	 */
	private static final char QUOTE_CHAR = '"';
	/**
	 * Side length of image components, and the width of a file column in calculateFormSize;
	 * layoutGridRows declares its own local COLUMN_WIDTH of 95 (80 plus padding), which hides this
	 * one.
	 */
	private static final int COLUMN_WIDTH = 80;

	/**
	 * Lays out the list's header and data row with one column for each attribute.
	 */
	public static void populate(List<ObjectAttribute> attrs, DataListComponent formDataContainer, AbstractCanvas canvas) {
		layoutTableColumns(attrs, formDataContainer);
	}

	/**
	 * Pairs attribute i with header cell i and data cell i, so both rows must already hold at
	 * least attrs.size() cells, as layoutTableColumns creates them; a shorter row throws
	 * IndexOutOfBoundsException from getCells().get.
	 */
	public static void populateFormRows(List<ObjectAttribute> attrs, DataListComponent formDataContainer, AbstractCanvas canvas) {
		for (int i = 0; i < attrs.size(); i++) {
			addFieldRow(formDataContainer, i, attrs.get(i), canvas);
		}
	}

	/**
	 * Puts a name label into header cell index and a bound field into data cell index. A null
	 * attribute leaves both cells empty. The kind of field follows the attribute type: FILE gets
	 * an image, TEXT gets placeholder text, and every other type gets a read-only input from
	 * createStyledComponent.
	 */
	public static void addFieldRow(DataListComponent formDataContainer, int index, ObjectAttribute attr, AbstractCanvas canvas) {
		if (attr == null) return;
		RowCell headerCell = formDataContainer.getHeader().getCells().get(index);
		RichTextModel labelComponent = new RichTextModel(headerCell.getDelegate());
		// The template styles go on first, and the left alignment below is set afterwards so it
		// wins over any alignment the template carries.
		canvas.getTemplate().getComponent(labelComponent.getLnFComponentType()).getStyles().forEach(style -> labelComponent.applyStyle(style));
		((TextLookAndFeel) labelComponent.getLookAndFeel()).getTextStyle().setTextAlign("left");
		// The 100 by 20 size is only a starting value; setAutoSized and fitToContent then resize
		// the label to fit its text.
		labelComponent.setSize(100.0, 20.0);
		labelComponent.setLocation(40.0, 5.0);
		labelComponent.setText(attr.getName());
		labelComponent.setAutoSized(true);
		labelComponent.fitToContent();
		labelComponent.setLockType(LockType.VERTICAL);
		headerCell.getDelegate().addChild((ActionComponent) labelComponent);


		RowCell dataCell = formDataContainer.getDataRow().getCells().get(index);


		CanvasComponentModel component;
		if (isFileAttribute(attr)) {
			component = createImageComponent(attr, dataCell.getDelegate());
			component.setLocation(10.0, 10.0);
		} else if (isTextAttribute(attr)) {
			component = createHintTextField(attr, dataCell.getDelegate(), canvas);
			component.setLocation(10.0, 10.0);
		} else {
			component = createStyledComponent(attr, dataCell.getDelegate(), canvas);
			// Read-only inputs sit at (20, 5), unlike the (10, 10) used for images and placeholder
			// texts.
			component.setLocation(20.0, 5.0);
		}
		dataCell.getDelegate().addChild((ActionComponent) component);
	}

	/**
	 * Rebinds each bound component inside the view using maps, a list of old/new attribute pairs
	 * matched by UUID. A component whose attribute has no pair ends up unbound. Any view that is
	 * not a DataListComponent is read as a DataGridComponent, through its cell.
	 */
	public static void remapReferences(List<Pair<ObjectAttribute, ObjectAttribute>> maps, AbstractDataView component) {
		List<AttributedComponent> children;
		if (component instanceof DataListComponent) {
			children = ((DataListComponent) component).getDataRow().getAllDescendants().stream().filter(k -> {
				if (!(k instanceof AttributedComponent)) return false;
				if (((AttributedComponent) k).getAttributeBinding() == null) return false;
				return true;
			}).map(AttributedComponent.class::cast).collect(Collectors.toList());
		} else {
			children = ((DataGridComponent) component).getCell().getAllDescendants().stream().filter(k -> {
				if (!(k instanceof AttributedComponent)) return false;
				if (((AttributedComponent) k).getAttributeBinding() == null) return false;
				return true;
			}).map(AttributedComponent.class::cast).collect(Collectors.toList());
		}
		for (AttributedComponent child : children) {
			if (child.getAttributeBinding() == null) continue;
			ObjectAttribute mappedAttribute = child.getAttributeBinding();
			ObjectAttribute newAttr = null;
			// The loop has no break, so when several pairs share the old UUID, the last one in the
			// list wins.
			for (Pair<ObjectAttribute, ObjectAttribute> map : maps) {
				if (map.getFirst().getUuid().equals(mappedAttribute.getUuid())) {
					newAttr = map.second;
				}
			}
			// In both branches, the component is detached from the old attribute's action list
			// before its binding changes.
			child.getAttributeBinding().removeAction(child);
			if (newAttr == null) {
				child.setAttributeBinding((ObjectAttribute) null);
			} else {
				child.setAttributeBinding(newAttr);
				// When the component's attribute type differs from the new attribute's type,
				// clearDependents unbinds every canvas component listed in the new attribute's
				// actions at that moment, not only this one.
				if (!child.getAttributeType().equals(newAttr.getType())) {
					clearDependents(newAttr);
				}
			}
		}
	}

	/**
	 * Rebinds the view's bound components to the first attribute in attributes that has the same
	 * name, and returns the old-to-new pairs for remapExpressionReferences. A component with no
	 * name match keeps its binding and adds no entry. Example: a component bound to an old "price"
	 * attribute, with a new "price" in the list, yields one entry old→new, and the component now
	 * points at the new attribute.
	 */
	public static HashMap<ObjectAttribute, ObjectAttribute> mapBusinessObjectsByName(List<ObjectAttribute> attributes, AbstractDataView component) {
		HashMap<ObjectAttribute, ObjectAttribute> map = new HashMap<>();
		List<ActionComponent> children = getBoundElements(component);

		for (ActionComponent component1 : children) {
			AttributedComponent child = (AttributedComponent) component1;
			if (child.getAttributeBinding() == null) continue;
			String attributeName = child.getAttributeBinding().getName();
			for (ObjectAttribute attribute : attributes) {
				if (attribute.getName().equals(attributeName)) {
					map.put(child.getAttributeBinding(), attribute);
					child.getAttributeBinding().removeAction(child);
					child.setAttributeBinding(attribute);
					break;
				}
			}
		}

		return map;
	}

	/**
	 * Returns the bound descendants of a list's data row or of a grid's cell, and an empty list
	 * for any other view type. Descendants that are unbound, or that are not AttributedComponent,
	 * are left out.
	 */
	public static List<ActionComponent> getBoundElements(AbstractDataView component) {
		ArrayList<ActionComponent> children = new ArrayList<>();
		if (component instanceof DataListComponent) {
			children = (ArrayList<ActionComponent>) ((DataListComponent) component)
					.getDataRow()
					.getAllDescendants()
					.stream()
					.filter(k -> {
						if (!(k instanceof AttributedComponent)) return false;
						if (((AttributedComponent) k).getAttributeBinding() == null) return false;
						return true;
					})
					.collect(Collectors.toList());

		} else if (component instanceof DataGridComponent) {
			children = (ArrayList<ActionComponent>) ((DataGridComponent) component)
					.getCell()
					.getAllDescendants()
					.stream()
					.filter(k -> {
						if (!(k instanceof AttributedComponent)) return false;
						if (((AttributedComponent) k).getAttributeBinding() == null) return false;
						return true;
					})
					.collect(Collectors.toList());
		}
		return children;
	}

	/**
	 * Returns null when the type has no case in createComponentForType; the binding is set only on
	 * a component that was created.
	 */
	public static AbstractInput createAttributeComponent(ObjectAttribute attribute, ComponentContainer container, AbstractCanvas canvas) {
		AbstractInput component = createComponentForType(
				attribute.getType(),
				attribute.getValues(),
				container,
				canvas
		);
		if (component != null) {
			component.setAttributeBinding(attribute);
		}
		return component;
	}

	/**
	 * Maps an attribute type to a new input inside container. The six text-like types share
	 * InputText and differ only by InputTextType, while DATE, DATE_TIME and TIME share InputDate.
	 * Types with no case return null, and a null type throws NullPointerException from the switch.
	 * Styling and sizing run only when container and canvas are both non-null; otherwise the
	 * component comes back bare.
	 */
	public static AbstractInput createComponentForType(ObjectAttributeType type, List<String> options, ComponentContainer container, AbstractCanvas canvas) {
		AbstractInput component = null;
		switch (type) {
			case TEXT:
				component = new InputText(container);
				((InputText) component).setTextType(InputTextType.TEXT);
				break;
			case PASSWORD:
				component = new InputText(container);
				((InputText) component).setTextType(InputTextType.PASSWORD);
				break;
			case NUMBER:
				component = new InputText(container);
				((InputText) component).setTextType(InputTextType.NUMBER);
				break;
			case EMAIL:
				component = new InputText(container);
				((InputText) component).setTextType(InputTextType.EMAIL);
				break;
			case URL:
				component = new InputText(container);
				((InputText) component).setTextType(InputTextType.URL);
				break;
			case TEXTAREA:
				component = new InputText(container);
				((InputText) component).setTextType(InputTextType.TEXTAREA);
				break;
			case DATE:
				component = new InputDate(container);
				((InputDate) component).setDateType(InputDateType.DATE);
				break;
			case DATE_TIME:
				component = new InputDate(container);
				((InputDate) component).setDateType(InputDateType.DATETIME);
				break;
			case TIME:
				component = new InputDate(container);
				((InputDate) component).setDateType(InputDateType.TIME);
				break;
			case BOOLEAN:
				component = new CheckBox2(container);
				break;
			case RADIOBUTTON_LIST:
				component = new RadioButtonList(container);
				break;
			case CHECKBOX_LIST:
				component = new CheckBoxList(container);
				break;
			case SELECT_LIST:
				component = new SelectListAttributeForm(container);
				break;
			case MULTI_SELECT_LIST:
				// returned as created, without options or styling
				return new MultiSelectListAttributeForm(container);
			case FILE:
				component = new InputFile2(container);
				break;
			case NATIVE_DROP_DOWN:
				component = new NativeDropDownAttributeForm(container);
				break;
			case DROP_DOWN:
				component = new DropDownAttributeForm(container);
				break;
			default:
				break;
		}
		// Options reach only components that implement SelectInput; every other component ignores
		// them.
		if (component instanceof SelectInput && options != null) {
			component.setValue(options);
		}
		if (component != null && container != null && canvas != null) {
			// The template, or its entry for this component type, may be absent; in that case the
			// styles are skipped.
			if (canvas.getTemplate() != null && canvas.getTemplate().getComponent(component.getLnFComponentType()) != null) {
				for (CssStyle style : canvas.getTemplate().getComponent(component.getLnFComponentType()).getStyles()) component.applyStyle(style);
			}
			if (type.equals(ObjectAttributeType.BOOLEAN)) {
				// Checkboxes get a fixed 16 by 16 size after the template styles are applied,
				// which overrides any size those styles set.
				component.setSize(16.0, 16.0);
			}
			if (type.equals(ObjectAttributeType.NATIVE_DROP_DOWN)) {
				// Native drop-downs are 18 pixels high on an iOS device and 20 pixels on any other
				// device.
				int height = Device.isiOSDevice(canvas.getDevice()) ? 18 : 20;
				component.getLookAndFeel().getDimensionStyle().setHeight(height);
			}

		}
		return component;
	}

	/**
	 * Setting the same type again does nothing. A change between types that areTypesCompatible
	 * accepts, such as two types that both report isDate(), keeps existing bindings; any other
	 * change unbinds the attribute's canvas components.
	 */
	public static void changeAttributeType(ObjectAttribute attribute, ObjectAttributeType type) {
		if (!attribute.getType().equals(type)) {
			ObjectAttributeType oldType = attribute.getType();
			attribute.setType(type);
			if (!areTypesCompatible(oldType, type)) {
				clearDependents(attribute);
			}
		}
	}

	public static void clearDependents(ObjectAttribute attribute) {
		// Walks a copy of the action list, so unbinding may edit the attribute's own list during
		// the loop without a ConcurrentModificationException. Only components that are also
		// CanvasComponentModel are unbound.
		for (AttributedComponent component : new ArrayList<>(attribute.getActions())) {
			if (component instanceof CanvasComponentModel) {
				component.setAttributeBinding((ObjectAttribute) null);
			}
		}
	}

	/**
	 * Predicts the grid cell width that layoutGridRows produces: 15 of leading padding, 95 per
	 * file attribute, and 125 per column of up to three other attributes; the height is fixed at
	 * 131. Example: two files and four others give 15 + 2*95 + ceil(4/3)*125 = 15 + 190 + 250 =
	 * 455.
	 */
	public static Size calculateFormSize(List<ObjectAttribute> attrs, BusinessObject object) {
		int PADDING = 15;
		int fileCount = 0;
		for (int i = 0; i < attrs.size(); i++) {
			ObjectAttribute attr = attrs.get(i);
			if (isFileAttribute(attr)) {
				fileCount++;
			}
		}
		return new Size(
				PADDING + (fileCount * (COLUMN_WIDTH + PADDING)) + ((int) Math.ceil(((float) (attrs.size() - fileCount)) / 3) * (110 + PADDING)),
				131.0
		);
	}

	/**
	 * Returns three identical preview rows with one value per header column, chosen by the type
	 * stored at index 1 of that column; types that sampleValueFor does not know give an empty
	 * string.
	 */
	public static List<List<Object>> buildSampleRows(List<List<Object>> head) {
		List<List<Object>> rows = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			List<Object> row = new ArrayList<>();
			for (List<Object> col : head) {
				ObjectAttributeType colType = (ObjectAttributeType) col.get(1);
				row.add(sampleValueFor(colType));
			}
			rows.add(row);
		}
		return rows;
	}

	/**
	 * Returns the container first when it is itself a data view, then every descendant data view
	 * in getAllDescendants order. Descendants that are not views are removed by equality from the
	 * first descendant list; the list is fetched a second time to build that filter.
	 */
	public static ArrayList<AbstractDataView> flattenContainers(ChildCollector container) {
		List cont = container.getAllDescendants();
		cont.removeAll(container.getAllDescendants().stream().filter(k -> !(k instanceof AbstractDataView)).collect(Collectors.toList()));
		ArrayList<AbstractDataView> res = new ArrayList<>();
		if (container instanceof AbstractDataView) {
			res.add((AbstractDataView) container);
		}
		res.addAll(cont);
		return res;
	}

	/**
	 * Lays out label-and-field pairs in the grid's cell and sizes the cell to fit them. Each file
	 * attribute takes its own 95-wide column, while other attributes stack three to a 125-wide
	 * column at tops 10, 48 and 86. attrs must not be empty, because its last element is read
	 * after the loop.
	 */
	public static void layoutGridRows(List<ObjectAttribute> attrs, DataGridComponent grid, AbstractCanvas canvas) {
		final GridCell headerCell = grid.getCell();
		final int FORM_PADDING = 15;
		int currentTop = FORM_PADDING;
		int currentLeft = FORM_PADDING;
		final int COLUMN_HEIGHT = 110;
		final int COLUMN_PADDING = COLUMN_HEIGHT + FORM_PADDING;
		final int COLUMN_WIDTH = 80 + FORM_PADDING;
		final int ROW_HEIGH = 38;
		final int MAX_COLS = 3;
		int col = 0;
		int row = 10;
		List<ObjectAttribute> modifiedList = new ArrayList<>();
		int count = 0;
		// File attributes move to the front in their original order, with count as the insertion
		// point, so a file column never interrupts a half-filled column of other attributes.
		for (ObjectAttribute a : attrs) {
			if (isFileAttribute(a)) {
				modifiedList.add(count++, a);
			} else {
				modifiedList.add(a);
			}
		}

		// Example: attrs [text A, file F, text B] become [F, A, B]. F goes at left 15, top 10, and
		// left then moves to 110. A goes at (110, 10) and B at (110, 48), which leaves col at 2.
		for (ObjectAttribute attr : modifiedList) {
			createGridRowComponents(attr, grid, canvas, currentLeft, row, true);
			if (isFileAttribute(attr)) {
				col = 0;
				row = 10;
				currentLeft += COLUMN_WIDTH;
			} else {
				if (col < MAX_COLS - 1) {
					col++;
					row += ROW_HEIGH;
				} else {
					col = 0;
					row = 10;
					currentLeft += COLUMN_PADDING;
				}
			}

		}
		// The cell width is the current left edge, plus the width of a column still being filled
		// (when col is not 0). In the example above, that is 110 + 125 = 235, the same value
		// calculateFormSize gives for one file and two other attributes.
		int borderSize = COLUMN_PADDING;
		if (isFileAttribute(modifiedList.get(modifiedList.size() - 1))) borderSize = COLUMN_WIDTH;
		headerCell.setSize(currentLeft + (col == 0 ? 0 : borderSize), 131.0);
	}

	/**
	 * Adds an optional name label and a bound field at (currentLeft, currentTop) in the grid
	 * cell's delegate, and returns them with the label first. The field is created against the
	 * cell's container but added through the delegate. When there is a label, the field sits 16
	 * below the given top.
	 */
	public static List<CanvasComponentModel> createGridRowComponents(ObjectAttribute attr, DataGridComponent grid, AbstractCanvas canvas, double currentLeft, double currentTop, boolean addLabel) {
		final GridCell headerCell = grid.getCell();
		LnFTemplate template = canvas.getTemplate();
		ArrayList<CanvasComponentModel> res = new ArrayList<>();

		if (addLabel) {
			RichTextModel labelComponent = new RichTextModel(((CellContainer) headerCell).getContainer());
			labelComponent.getLnFComponentType();
			// The label always takes the TEXT_HEADER template styles, whatever its own component
			// type is.
			template.getComponent(ILnFComponent.LnFComponentType.TEXT_HEADER).getStyles().forEach(style -> labelComponent.applyStyle(style));
			((TextLookAndFeel) labelComponent.getLookAndFeel()).getTextStyle().setTextAlign("left");
			labelComponent.setLockType(LockType.VERTICAL);
			labelComponent.setText(attr.getName());
			labelComponent.setAutoSized(true);
			labelComponent.fitToContent();
			labelComponent.getLookAndFeel().getDimensionStyle().setAutoFit(true);
			headerCell.getDelegate().addChild((ActionComponent) labelComponent);
			labelComponent.setLocation(currentLeft, currentTop);
			res.add(labelComponent);
			currentTop += 16;
		}

		CanvasComponentModel component;
		if (isFileAttribute(attr)) {
			component = createImageComponent(attr, ((CellContainer) headerCell).getContainer());
		} else if (isTextAttribute(attr)) {
			component = createHintTextField(attr, ((CellContainer) headerCell).getContainer(), canvas);
		} else {
			component = createStyledComponent(attr, ((CellContainer) headerCell).getContainer(), canvas);
		}
		component.setLocation(currentLeft, currentTop);
		headerCell.getDelegate().addChild((ActionComponent) component);
		res.add(component);

		return res;

	}

	/**
	 * Exact type check: only FILE counts.
	 */
	private static boolean isFileAttribute(ObjectAttribute attr) {
		return attr.getType().equals(ObjectAttributeType.FILE);
	}

	/**
	 * Exact type check: only TEXT counts, so TEXTAREA, EMAIL and the other text-like types fall
	 * through to createStyledComponent.
	 */
	private static boolean isTextAttribute(ObjectAttribute attr) {
		return attr.getType().equals(ObjectAttributeType.TEXT);
	}

	/**
	 * Creates a square image, COLUMN_WIDTH (80) on each side, bound to the attribute and with its
	 * border switched on.
	 */
	private static ImageComponent createImageComponent(ObjectAttribute attr, ComponentContainer cont) {
		ImageComponent component = new ImageComponent(cont);
		component.setAttributeBinding(attr);
		component.getLookAndFeel().getBorderStyle().setEnabled(true);
		component.getLookAndFeel().getBorderStyle().setEnabled(true);
		component.setSize(COLUMN_WIDTH, COLUMN_WIDTH);
		return component;
	}

	/**
	 * Creates a read-only bound input for layouts. The attribute type must have a case in
	 * createComponentForType; otherwise the component is null and setEditable throws
	 * NullPointerException. BOOLEAN keeps the 16 by 16 checkbox size set by
	 * createComponentForType, and every other type becomes 110 by 20.
	 */
	private static AbstractInput createStyledComponent(ObjectAttribute attr, ComponentContainer cont, AbstractCanvas canvas) {
		AbstractInput component = createAttributeComponent(attr, cont, canvas);
		component.setEditable(false);
		if (!attr.getType().equals(ObjectAttributeType.BOOLEAN)) {
			component.setSize(110.0, 20.0);
		}
		// The border, left-aligned text, zero padding, background and 10.5 font apply only to
		// components whose look and feel is a DefaultTextLookAndFeel.
		if (component.getLookAndFeel() instanceof DefaultTextLookAndFeel) {
			((DefaultTextLookAndFeel) component.getLookAndFeel()).getBorderStyle().setEnabled(true);
			((DefaultTextLookAndFeel) component.getLookAndFeel()).getTextStyle().setTextAlign("left");
			((DefaultTextLookAndFeel) component.getLookAndFeel()).getPaddingStyle().setPadding(0, 0, 0, 0);
			((DefaultTextLookAndFeel) component.getLookAndFeel()).getBackgroundStyle().setEnabled(true);
			((DefaultTextLookAndFeel) component.getLookAndFeel()).getFontStyle().setFontSize(10.5F);
		}
		return component;
	}

	/**
	 * Creates a RichTextModel bound to the attribute that shows fixed placeholder text instead of
	 * an editable input. It takes the template styles first, then a background, border, left
	 * alignment, auto-fit and a 10.5 font.
	 */
	private static RichTextModel createHintTextField(ObjectAttribute attr, ComponentContainer cont, AbstractCanvas canvas) {
		RichTextModel component = new RichTextModel(cont);
		canvas.getTemplate().getComponent(component.getLnFComponentType()).getStyles().forEach(style -> component.applyStyle(style));
		component.setText("Type something here...");
		component.setAttributeBinding(attr);
		component.getLookAndFeel().getBackgroundStyle().setEnabled(true);
		component.getLookAndFeel().getBorderStyle().setEnabled(true);
		component.getLookAndFeel().getBorderStyle().setEnabled(true);
		component.getLookAndFeel().getTextStyle().setTextAlign("left");
		component.getLookAndFeel().getDimensionStyle().setAutoFit(true);

		component.getLookAndFeel().getFontStyle().setFontSize(10.5F);
		return component;
	}

	/**
	 * Builds two rows for the list, with one cell in each per attribute, then sizes the cells, the
	 * rows and the list. The row built with flag false supplies the width unit: every total width
	 * is the attribute count times the width of that row's first cell, which this method does not
	 * set, so allAttributes must not be empty.
	 */
	public static void layoutTableColumns(
			List<ObjectAttribute> allAttributes,
			DataListComponent formDataContainer
	) {

		Row headerRow = new Row(formDataContainer, false);
		Row dataRow = new Row(formDataContainer, true);

		boolean containsFile = false;

		for (int i = 0; i < allAttributes.size(); i++) {
			// Each RowCell is built against a row and is read back through that row's getCells()
			// below. The cells made with dataRow get a white background here.
			RowCell headerCell = new RowCell(dataRow);
			headerCell.getLookAndFeel().getBackgroundStyle().setBackgroundColor(EVCColor.WHITE.copy4());
			headerCell.getLookAndFeel().getBackgroundStyle().setEnabled(true);
			RowCell dataCell = new RowCell(headerRow);

			ObjectAttribute bo = allAttributes.get(i);
			if (isFileAttribute(bo)) {
				containsFile = true;
			}
		}

		int headerHeight = 40;
		int dataHeight = 40;
		// A single FILE attribute raises the height of the dataRow cells, and of headerRow, from
		// 40 to 90, which leaves room for the 80-pixel image.
		if (containsFile) {
			dataHeight = 90;
		}

		// Only the cells of dataRow get the 1-pixel black border, square corners and the fixed 180
		// width; the other row's cells keep their defaults.
		for (RowCell headerCell : dataRow.getCells()) {
			((LayoutLookAndFeel) headerCell.getLookAndFeel()).getBorderStyle().setColor(EVCColor.BLACK.toString());
			((LayoutLookAndFeel) headerCell.getLookAndFeel()).getBorderStyle().setWidth(1.0);
			((LayoutLookAndFeel) headerCell.getLookAndFeel()).getBorderStyle().setEnabled(true);

			((LayoutLookAndFeel) headerCell.getLookAndFeel()).getBorderStyle().setHasCornerRadius(false);
			((LayoutLookAndFeel) headerCell.getLookAndFeel()).getBorderStyle().setStyle(StyleProperties.borderStyleToCss(1));
			headerCell.setSize(180.0, dataHeight);
			((LayoutLookAndFeel) headerCell.getLookAndFeel()).getDimensionStyle().setHeight(dataHeight);
			((LayoutLookAndFeel) headerCell.getLookAndFeel()).getDimensionStyle().setWidth(180.0);
		}
		dataRow.setSize(allAttributes.size() * headerRow.getCells().get(0).getSize().width, headerHeight);
		headerRow.setSize(allAttributes.size() * headerRow.getCells().get(0).getSize().width, dataHeight);
		// Example: three attributes, one of them a file, with a first cell of width w, give a list
		// of 3w by 130 (40 + 90).
		formDataContainer.setSize((allAttributes.size() * headerRow.getCells().get(0).getSize().width), headerHeight + dataHeight);
		formDataContainer.setSelectedIndex(0);
	}

	/**
	 * Builds a filter that compares each column attribute with the value of the field at the same
	 * index, and stores it as argument 1 of functionNode. Booleans compare with FEquals and all
	 * other types with FContains. Several comparisons nest to the left: with three columns the
	 * result is AND(AND(c0, c1), c2). No columns stores null. fieldContainers needs an entry for
	 * every column, and in the single-column case that entry must also be non-null.
	 */
	public static void bindConditionToFields(AbstractFunction functionNode, List<ObjectAttribute> columnModels, List<AbstractInput> fieldContainers) {
		AbstractFunction node = null;
		if (columnModels.size() == 1) {
			ObjectAttribute col = columnModels.get(0);
			AbstractInput input = fieldContainers.get(0);
			ObjectAttributeExpressionValue v1 = new ObjectAttributeExpressionValue(null, col);
			ExpressionProperty p1 = null;
			// Select inputs expose their choice as SELECTED_VALUE, and other inputs expose theirs
			// as VALUE.
			if (input instanceof SelectInput) {
				p1 = input.getProperty(MutablePropertyType.SELECTED_VALUE);
			} else {
				p1 = input.getProperty(MutablePropertyType.VALUE);
			}
			node = createAttributeComparison(null, v1, new MutableExpressionValue(null, p1));
		} else if (columnModels.size() > 1) {
			ObjectAttribute col1 = columnModels.get(0);
			AbstractInput input1 = fieldContainers.get(0);
			ObjectAttribute col2 = columnModels.get(1);
			AbstractInput input2 = fieldContainers.get(1);

			ObjectAttributeExpressionValue v1 = new ObjectAttributeExpressionValue(null, col1);
			AbstractValue v2 = null;
			// A missing field is compared against an EmptyValue.
			if (input1 == null) {
				v2 = new EmptyValue(null);
			} else {
				ExpressionProperty p2 = null;
				if (input1 instanceof SelectInput) {
					p2 = input1.getProperty(MutablePropertyType.SELECTED_VALUE);
				} else {
					p2 = input1.getProperty(MutablePropertyType.VALUE);
				}
				v2 = new MutableExpressionValue(null, p2);
			}

			ObjectAttributeExpressionValue v3 = new ObjectAttributeExpressionValue(null, col2);
			AbstractValue v4 = null;
			if (input2 == null) {
				v4 = new EmptyValue(null);
			} else {
				ExpressionProperty p4 = null;
				if (input2 instanceof SelectInput) {
					p4 = input2.getProperty(MutablePropertyType.SELECTED_VALUE);
				} else {
					p4 = input2.getProperty(MutablePropertyType.VALUE);
				}
				v4 = new MutableExpressionValue(null, p4);
			}

			AbstractFunction and = createAndExpression(
					null,
					createAttributeComparison(null, v1, v2),
					createAttributeComparison(null, v3, v4)
			);

			for (int i = 2; i < columnModels.size(); i++) {
				ObjectAttribute col11 = columnModels.get(i);
				AbstractInput input11 = fieldContainers.get(i);
				ObjectAttributeExpressionValue v11 = new ObjectAttributeExpressionValue(null, col11);
				AbstractValue v21 = null;
				if (input11 == null) {
					v21 = new EmptyValue(null);
				} else {
					ExpressionProperty p2 = null;
					if (input11 instanceof SelectInput) {
						p2 = input11.getProperty(MutablePropertyType.SELECTED_VALUE);
					} else {
						p2 = input11.getProperty(MutablePropertyType.VALUE);
					}
					v21 = new MutableExpressionValue(null, p2);
				}
				AbstractFunction and1 = createAttributeComparison(null, v11, v21);
				and = createAndExpression(null, and, and1);
			}
			node = and;
		}
		functionNode.setArgument(1, node);
	}


	/**
	 * Builds a two-argument FAnd and points both children's parent at it, so later
	 * replaceParameters calls made through a child's parent reach this node.
	 */
	private static AbstractFunction createAndExpression(
			AbstractFunction parent,
			AbstractExpressionItem item1,
			AbstractExpressionItem item2) {

		AbstractFunction and =
				new FAnd(parent);
		and.setArgument(0, item1);
		and.setArgument(1, item2);
		item1.setParent(and);
		item2.setParent(and);
		return and;
	}

	/**
	 * Uses the same wiring as createAndExpression, with FContains as the node.
	 */
	private static AbstractFunction createContainsExpression(
			AbstractFunction parent,
			AbstractExpressionItem item1,
			AbstractExpressionItem item2) {

		AbstractFunction and =
				new FContains(parent);
		and.setArgument(0, item1);
		and.setArgument(1, item2);
		item1.setParent(and);
		item2.setParent(and);
		return and;
	}

	/**
	 * Uses the same wiring as createAndExpression, with FEquals as the node.
	 */
	private static AbstractFunction createEqualsExpression(
			AbstractFunction parent,
			AbstractExpressionItem item1,
			AbstractExpressionItem item2) {

		AbstractFunction and =
				new FEquals(parent);
		and.setArgument(0, item1);
		and.setArgument(1, item2);
		item1.setParent(and);
		item2.setParent(and);
		return and;
	}

	/**
	 * Chooses FEquals for BOOLEAN attributes and FContains for every other type.
	 */
	private static AbstractFunction createAttributeComparison(AbstractFunction parent,
															ObjectAttributeExpressionValue item1,
															AbstractExpressionItem item2) {

		if (item1.getAttribute().getType().equals(ObjectAttributeType.BOOLEAN)) {
			return createEqualsExpression(parent, item1, item2);
		}
		return createContainsExpression(parent, item1, item2);
	}

	/**
	 * Opens a slot at index in the command of every listener of the attribute's data master. Each
	 * listener is cast to ExecCommandAction, and its command to FBOData, without a check, so every
	 * listener must be one. addParameterToCall then leaves alone any command other than FNew and
	 * FModify.
	 */
	public static void addParameterToCalls(ObjectAttribute attribute, int index) {
		for (EventAction action : attribute.getDataMaster().getListeners()) {
			addParameterToCall(attribute, index, (FBOData) ((ExecCommandAction) action).getExecCommand());
		}
	}

	/**
	 * FNew gets the EmptyValue at index and FModify gets it at index + 1, so argument 0 of FModify
	 * is never the one set here. The argument count grows by one, and the attribute registers the
	 * function through addFboData.
	 */
	public static void addParameterToCall(ObjectAttribute attribute, int index, FBOData execCommand) {
		if (execCommand instanceof FNew) {
			FNew f = (FNew) execCommand;
			f.setArgument(index, new EmptyValue(f));
			f.setArgumentCount(f.getArgumentCount() + 1);
			attribute.addFboData(f);
		} else if (execCommand instanceof FModify) {
			FModify f = (FModify) execCommand;
			f.setArgument(index + 1, new EmptyValue(f));
			f.setArgumentCount(((AbstractFunction) f).getArgumentCount() + 1);
			attribute.addFboData(f);
		}
	}

	/**
	 * Mirrors addParameterToCalls: it drops argument index (index + 1 for FModify), lowers the
	 * count and unregisters the function. Unlike addParameterToCalls, it skips listeners that are
	 * not ExecCommandAction and commands that are neither FNew nor FModify.
	 */
	public static void removeParameterFromCalls(ObjectAttribute attribute, int index) {
		for (EventAction action : attribute.getDataMaster().getListeners()) {
			if (
					action instanceof ExecCommandAction &&
						((ExecCommandAction) action).getExecCommand() instanceof FNew
			) {
				FNew f = (FNew) ((ExecCommandAction) action).getExecCommand();
				f.removeParameter(f.getArgument(index));
				f.setArgumentCount(f.getArgumentCount() - 1);
				attribute.removeFboData(f);
			} else if (
					action instanceof ExecCommandAction &&
						((ExecCommandAction) action).getExecCommand() instanceof FModify
			) {
				FModify f = (FModify) ((ExecCommandAction) action).getExecCommand();
				f.removeParameter(f.getArgument(index + 1));
				f.setArgumentCount(((AbstractFunction) f).getArgumentCount() - 1);
				attribute.removeFboData(f);
			}
		}
	}

	/**
	 * Applies the template styles for the grid's type to the grid, then the styles for its cell's
	 * type to the cell.
	 */
	public static void applyGridTheme(DataGridComponent grid, AbstractCanvas canvas) {
		LnFTemplate lnFTemplate = canvas.getTemplate();
		lnFTemplate.getComponent(grid.getLnFComponentType()).getStyles().forEach(style -> grid.applyStyle(style));
		GridCell gCell = grid.getCell();
		lnFTemplate.getComponent(gCell.getLnFComponentType()).getStyles().forEach(style -> gCell.applyStyle(style));
	}

	/**
	 * Applies template styles to the list, its header cells and its data row cells, keeping one
	 * dimension each already has. It then sizes both rows to the template width. Heights and width
	 * start at 0 and stay 0 when the template has no DimensionStyle for that part.
	 */
	public static void applyTableTheme(DataListComponent component, AbstractCanvas canvas) {
		double headerHeight = (double) 0;
		double dataHeight = (double) 0;
		double tableWidth = (double) 0;
		LnFTemplate lnFTemplate = canvas.getTemplate();
		for (CssStyle cstyle : lnFTemplate.getComponent(component.getLnFComponentType()).getStyles()) {
			if (!(cstyle instanceof DimensionStyle)) {
				component.applyStyle(cstyle);
			} else {
				((DimensionStyle) cstyle).setHeight(component.getLookAndFeel().getDimensionStyle().getHeight());
				// Before the template DimensionStyle is applied, its height is overwritten with
				// the list's current height. The list therefore keeps its height and takes only
				// the template width, which is remembered as tableWidth; the template's own style
				// object is changed by this.
				component.applyStyle(cstyle);
				tableWidth = ((DimensionStyle) cstyle).getWidth();
			}
		}

		for (RowCell cell : component.getHeader().getCells()) {
			for (CssStyle cStyle : lnFTemplate.getComponent(ILnFComponent.LnFComponentType.HEADERCELL).getStyles()) {
				if (!(cStyle instanceof DimensionStyle)) {
					cell.applyStyle(cStyle);
				} else {
					((DimensionStyle) cStyle).setWidth(cell.getLookAndFeel().getDimensionStyle().getWidth());
					// Header cells keep their own width and take the template height; with several
					// header cells, headerHeight ends as the value seen for the last one.
					cell.applyStyle(cStyle);
					headerHeight = ((DimensionStyle) cStyle).getHeight();
				}
			}
			// Only text-sized children of header cells move to (10, 10); in data cells below,
			// every shallow child moves.
			for (CanvasComponentModel cellComponent : cell.getDelegate().getSiteComponentsShallow(false)) {
				if (cellComponent.getLookAndFeel() instanceof TextSizedLookAndFeel) {
					cellComponent.setLocation(10.0, 10.0);
				}
			}
		}
		for (RowCell cell : component.getDataRow().getCells()) {
			for (CssStyle cstyle : lnFTemplate.getComponent(ILnFComponent.LnFComponentType.ROWCELL).getStyles()) {
				if (!(cstyle instanceof DimensionStyle)) {
					cell.applyStyle(cstyle);
				} else {
					((DimensionStyle) cstyle).setWidth(cell.getLookAndFeel().getDimensionStyle().getWidth());
					cell.applyStyle(cstyle);
					dataHeight = ((DimensionStyle) cstyle).getHeight();
				}
			}
			for (CanvasComponentModel cellComponent : cell.getDelegate().getSiteComponentsShallow(false)) {
				cellComponent.setLocation(10.0, 10.0);
			}
		}
		component.getHeader().setSize(tableWidth, headerHeight);
		component.getDataRow().setSize(tableWidth, dataHeight);
		// When the list's width type is PERCENTAGE, its width is also set to the template width.
		if (component.getLookAndFeel().getDimensionStyle().getWidthType() == DimensionStyle.DimensionType.PERCENTAGE) {
			component.getLookAndFeel().getDimensionStyle().setWidth(tableWidth);
		}
	}

	/**
	 * Reads file into one list of strings per record. A missing file gives an empty list, and an
	 * IOException is printed while the records read so far are returned. The first line is treated
	 * as the header. Every later line is split by the separator and reordered into model header
	 * order.
	 */
	public static List<List<String>> readCsv(List<List<Object>> modelHeader, File file, Charset encoding, CsvSeparator separator) {
		List<List<String>> records = new ArrayList<>();
		BufferedReader br = null;
		FileInputStream fis = null;
		try {
			if (file.exists()) {
				boolean isFirstRecord = true;
				// the first line is a header and is only added as a record when the model header is empty
				boolean isDataLine = false;
				Vector<Integer> columnPositionInColsVector = new Vector<Integer>();
				String line;
				fis = new FileInputStream(file.getAbsolutePath());
				InputStreamReader isr = new InputStreamReader(fis, encoding);
				br = new BufferedReader(isr);
				while ((line = br.readLine()) != null) {
					List<String> tempFields;
					if(isFirstRecord)
					{
						if (modelHeader.isEmpty()) {
							records.add(createHeaderFromLine(line, separator.getSeparator(), modelHeader, columnPositionInColsVector));
						} else {
							// matchesCsvHeader fills the column positions and returns true, so in
							// this branch too the first line is not read as data.
							boolean isHeader = matchesCsvHeader(line, separator.getSeparator(), modelHeader,columnPositionInColsVector);
							isDataLine = !isHeader;
						}
						isFirstRecord=false;
					}
					if(isDataLine)
					{
						// Comma and semicolon files go through the quote-aware reader, which may
						// read further lines from br when a quoted field holds a line break; tab
						// files split each line as it is.
						if(separator == CsvSeparator.COMMA || separator == CsvSeparator.SEMICOLON)
						{
							tempFields=readQuotedCsvRecord(line, separator.getSeparator().charAt(0), br,modelHeader,columnPositionInColsVector);
						}
						else
							tempFields = splitSimpleCsvLine(line, separator.getSeparator(),modelHeader,columnPositionInColsVector);


						records.add(tempFields);
					}
					// Set after the first pass, so every line after the first is read as data.
					isDataLine = true;
				}
				br.close();
				fis.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				} else if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return records;
	}

	/**
	 * Uses the first line as the header when the model has none: each field becomes a column
	 * [name, TEXT] mapped to its own position. String.split drops trailing empty strings, so
	 * "a,b,," yields only two columns.
	 */
	private static List<String> createHeaderFromLine(
			String line,
			String separator,List<List<Object>> modelHeader,Vector<Integer> columnPositionInColsVectorIn) {
		String[] record = line.split(separator);
		for (int i = 0; i < record.length; i++) {
			columnPositionInColsVectorIn.add(i,i);
			List<Object> col = new ArrayList<>();
			col.add(record[i]);
			col.add(ObjectAttributeType.TEXT);
			modelHeader.add(col);
		}
		return Arrays.asList(record);
	}

	/**
	 * Plain split with no quote handling; the fields are then reordered and validated in the same
	 * way as quoted records.
	 */
	private static List<String> splitSimpleCsvLine(
			String line,
			String separator,List<List<Object>> modelHeader,Vector<Integer> columnPositionInColsVectorIn) {
		String[] record = line.split(separator);
		List<String> fields = new ArrayList<String>();
		for (int i = 0; i < record.length; i++) {
			fields.add(record[i]);
		}
		fields=reorderCsvColumns(fields,modelHeader,columnPositionInColsVectorIn);
		return fields;
	}

	/**
	 * Maps each file column position to a model column index by exact header-name match. A name
	 * the model lacks gets the next index after the model columns. Example: model [Name, Age] and
	 * line "Age,City,Name" give positions [1, 2, 0]. A duplicated model name always maps to its
	 * first column.
	 */
	private static boolean matchesCsvHeader(
			String line,
			String separator,List<List<Object>> modelHeader, Vector<Integer> columnPositionInColsVectorIn) {
		String[] record = line.split(separator);
		Vector<Integer> columnPositionInColsVector = new Vector<Integer>(modelHeader.size());
		boolean isHeader=record.length==modelHeader.size();

		Vector<String> colsHeaderVector =new Vector<String>(modelHeader.size());
		Vector<String> recordVector = new Vector<String>(record.length);
		for(int i=0;i<modelHeader.size();i++)
		{
			colsHeaderVector.add((String) modelHeader.get(i).get(0));
		}
		for(int i=0;i<record.length;i++)
		{
			recordVector.add(record[i]);
		}
		int num_fields=colsHeaderVector.size();
		for (int i = 0; i < record.length; i++) {
			if (colsHeaderVector.contains(record[i])) {
				columnPositionInColsVectorIn.add(i,colsHeaderVector.indexOf(record[i]));
			}
			else {
				columnPositionInColsVectorIn.add(i,num_fields);
				num_fields++;
			}
		}
		return true;
	}

	/**
	 * For category types, checks the value against the option list stored at index 2 of the header
	 * column; any other type defers to isValidValue. The f-th "//" part of the value is compared
	 * case-insensitively with the f-th option, and when the value has fewer parts, the whole value
	 * is compared instead. An empty value never matches a category. Example: options [Red, Green]
	 * and value "Green": part 0 fails against Red, part 1 does not exist, so the whole "Green"
	 * matches Green.
	 */
	private static boolean matchesCategory(ObjectAttributeType type, String value, int column, List<List<Object>> modelHeader) {
		int f = 0;
		if (type.isCategory() || type.isMultiCategory()) {
			for (String optionValue : (List<String>) modelHeader.get(column).get(2)) {
				if (!value.isEmpty()) {
					try {
						if (value.split("//")[f].equalsIgnoreCase(optionValue)) {
							return true;
						}
					} catch (IndexOutOfBoundsException e) {
						// fewer "//" parts than options: compare the whole value
						if (value.equalsIgnoreCase(optionValue)) {
							return true;
						}
					}
				}
				f++;
			}
		} else {
			return isValidValue(type, value);
		}
		return false;
	}

	/**
	 * Supplies preview values for buildSampleRows; the date sample uses the month/day/year layout
	 * accepted by the first date pattern in isValidValue. Types without a case give "".
	 */
	public static String sampleValueFor(ObjectAttributeType colType) {
		switch (colType) {
			case TEXT:
			case TEXTAREA:
				return "sample text";
			case NUMBER:
				return "1234";
			case EMAIL:
				return "sample@domain.example";
			case BOOLEAN:
				return "true";
			case DATE:
				return "09/12/2021";
		}

		return "";

	}

	/**
	 * Checks a CSV value against its type. BOOLEAN accepts true or false in any case. Date types
	 * accept null or empty, a two-digit month/day with a four-digit year, a two-digit 24-hour
	 * hour:minute, or both separated by a space. FILE accepts empty, a drive-letter or
	 * double-backslash path ending in a 2-to-6 word-character extension, or slash-separated names
	 * of 1 to 64 characters not starting with a dot or space. NUMBER accepts empty or digits only,
	 * so signs and decimal points fail. Any other type is valid.
	 */
	public static boolean isValidValue(ObjectAttributeType type, String value) {
		if (type.equals(ObjectAttributeType.BOOLEAN)) {
			if (value.equalsIgnoreCase("true")) return true;
			if (value.equalsIgnoreCase("false")) return true;
			return false;
		}
		if (type.isDate()) {
			boolean res = false;
			if (value == null || value.equalsIgnoreCase("")) return true;
			Pattern pattern = Pattern.compile("((0[0-9])|(1[0-2])){1}/((0[0-9])|(1[0-9])|(2[0-9])|(3[0-1])){1}/([0-9][0-9][0-9][0-9]){1}");
			if (pattern.matcher(value).matches()) {
				res = true;
			}
			pattern =
					Pattern.compile("((0[0-9])|(1[0-9])|(2[0-3])){1}:((0[0-9])|(1[0-9])|(2[0-9])|(3[0-9])|(4[0-9])|(5[0-9])){1}");
			if (pattern.matcher(value).matches()) {
				res = true;
			}
			pattern =
					Pattern.compile("((0[0-9])|(1[0-2])){1}/((0[0-9])|(1[0-9])|(2[0-9])|(3[0-1])){1}/([0-9][0-9][0-9][0-9]){1}[ ]((0[0-9])|(1[0-9])|(2[0-3])){1}:((0[0-9])|(1[0-9])|(2[0-9])|(3[0-9])|(4[0-9])|(5[0-9])){1}");
			if (pattern.matcher(value).matches()) {
				res = true;
			}
			return res;
		} else if (type.equals(ObjectAttributeType.EMAIL)) {
			Pattern emailPattern = Pattern.compile("[a-zA-Z0-9_]+[.[a-zA-Z0-9]+]*@[a-zA-Z0-9_]+[\\.[a-zA-Z]+]+");
			return emailPattern.matcher(value).matches();
		} else if (type.equals(ObjectAttributeType.FILE)) {
			if (value == null || value.equalsIgnoreCase("")) return true;
			String regex1 = "([A-Z]:\\\\[^/:\\*\\?<>\\|]+\\.\\w{2,6})|(\\\\{2}[^/:\\*\\?<>\\|]+\\.\\w{2,6})";
			String regex2 = "(^[/]*([^/\\ :\\*\\?\"<>\\|\\.][^/\\:\\*\\?\"<>\\|]{0,63}/)*[^/\\ :\\*\\?\"<>\\|\\.][^/\\:\\*\\?\"<>\\|]{0,63}$)";
			Pattern pattern = Pattern.compile(regex1 + "|" + regex2);
			return pattern.matcher(value).matches();
		}
		else if (type.equals(ObjectAttributeType.NUMBER))
		{
			if (value == null || value.equalsIgnoreCase("")) return true;
			return value.matches("[0-9]*");

		}
		return true;
	}

	/**
	 * Writes the buildCsvContent text to file, replacing any existing contents, encoded as
	 * ISO-8859-1 ("8859_1" is a Java name for that charset).
	 */
	public static void writeCsv(List<String> fields, List<List<Object>> modelHeader, File file, CsvSeparator separator) {
		String csvStr = buildCsvContent(fields, modelHeader, separator);
		Writer writer1 = null;


		try {
			writer1 = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "8859_1"));
			writer1.write(csvStr);
			writer1.close();
		} catch (IOException e) {
		} finally {
			if (writer1 != null) {
				try {
					writer1.close();
				} catch (IOException e) {
				}
			}
		}

	}

	/**
	 * The first line is fields joined by joinCsvLine, followed by one line per entry of
	 * modelHeader, which here holds data rows. String cells are written as they are, list cells as
	 * their strings joined by "//" (the form matchesCategory splits when reading), and cells of
	 * any other class are left out. Every cell is followed by the separator. Example with COMMA:
	 * fields [Name, Color] and row [Ann, [Red, Blue]] give "Name,Color,\nAnn,Red//Blue,\n".
	 */
	private static String buildCsvContent(
			List<String> fields,
			List<List<Object>> modelHeader, CsvSeparator separator) {
		String line = joinCsvLine(fields, separator);


		for (List<Object> row : modelHeader) {

			for (Object cell : row) {

				if (cell instanceof String) {
					line += cell + separator.getSeparator();
				} else if (cell instanceof List) {

					String category = "";
					for (Object cat : (List) cell) {
						if (cat instanceof String) {
							category += (category.isEmpty() ? "" : "//") + cat;
						}
					}
					line += category + separator.getSeparator();
				}
			}

			line += "\n";
		}

		return line;
	}

	/**
	 * Every field, the last one included, is followed by the separator, then a newline is added:
	 * [a, b] with SEMICOLON gives "a;b;\n", and an empty list gives "\n".
	 */
	private static String joinCsvLine(List<String> fields, CsvSeparator separator) {
		String line = "";

		for (String field : fields) {
			line += field + separator.getSeparator();
		}

		line += "\n";

		return line;
	}

	/**
	 * Rebuilds fields in model column order using the positions from matchesCsvHeader or
	 * createHeaderFromLine, then validates each value. Model column i takes the file field mapped
	 * to i; failing that, the next surplus file column in order (surTracker starts just past the
	 * model columns); failing that, "". Example: model [Name, Age], positions [1, 2, 0] and fields
	 * [30, Paris, Ann] give [Ann, 30]. With model [Name, Email] and a file "Name,City", Email
	 * takes the City value.
	 */
	private static List<String> reorderCsvColumns(
			List<String> fields,
			List<List<Object>> modelHeader, Vector<Integer> columnPositionInColsVectorIn) {
		List<String> arrangedFields = new ArrayList<>();
		int surTracker=modelHeader.size();
		for(int i=0;i<modelHeader.size();i++)
		{
			if (columnPositionInColsVectorIn.contains(i) && fields.size() > columnPositionInColsVectorIn.indexOf(i)) {
				arrangedFields.add(fields.get(columnPositionInColsVectorIn.indexOf(i)));
			} else if (columnPositionInColsVectorIn.contains(surTracker) && fields.size() > columnPositionInColsVectorIn.indexOf(surTracker)) {
				arrangedFields.add(fields.get(columnPositionInColsVectorIn.indexOf(surTracker)));
				surTracker++;
			} else {
				arrangedFields.add("");
			}
		}

		// Values that fail matchesCategory become "". Accepted values have their "//" separators
		// turned into commas, so "a//b" becomes "a,b", while a value of only "//" splits into no
		// parts and is kept as it is.
		for (int i = 0; i < modelHeader.size(); i++) {

			boolean isCategory = matchesCategory((ObjectAttributeType) modelHeader.get(i).get(1), arrangedFields.get(i), i, modelHeader);
			if (!isCategory) {
				arrangedFields.set(i, "");
			} else {
				if (arrangedFields.get(i).contains("//")) {
					if (arrangedFields.get(i).split("//").length > 0) {
						String newValue = arrangedFields.get(i).replaceAll("//", ",");
						arrangedFields.remove(i);
						arrangedFields.add(i, newValue);
					}
				}
			}
		}
		return arrangedFields;
	}

	/**
	 * Splits one logical record that may span several physical lines. recordFinshed flips at each
	 * quote that is not part of an escaped pair; while it is true, separators are kept as text,
	 * and at the end of a line the next line is read with "\n" joined in. Running out of lines
	 * ends the record with whatever was gathered. A null first line returns null.
	 */
	private static List<String> readQuotedCsvRecord(
			String initialLine,
			char separator,
			BufferedReader br,
			List<List<Object>> modelHeader,
			Vector<Integer> columnPositionInColsVectorIn)
			throws IOException {
		List<String> records = new ArrayList<String>();
		if (initialLine == null) return null;

		int fieldCount = 0;
		StringBuffer fieldBuffer = new StringBuffer();
		boolean recordFinshed = false;
		boolean readAnother = false;
		String line = initialLine;

		do {
			if (readAnother) {
				fieldBuffer.append("\n");
				line = br.readLine();
				if (line == null) {
					break;
				}
			}

			for (int i = 0; i < line.length(); i++) {
				char c = line.charAt(i);

				// Example: a,"b,c",d with three model columns gives [a, b,c, d]; the quotes at
				// positions 2 and 6 only flip the flag, and the comma between them is kept as
				// text.
				if (c == QUOTE_CHAR) {
					// A doubled quote inside quoted text adds one quote and skips the second one.
					if (recordFinshed &&
							line.length() > (i + 1) &&
							line.charAt(i + 1) == QUOTE_CHAR)

					{
						fieldBuffer.append(line.charAt(i + 1));
						i++;
					} else {
						recordFinshed = !recordFinshed;
						// A quote past index 2 that has no separator on either side and is not the
						// last character is also kept as a literal character, in addition to
						// flipping the flag.
						if (i > 2 && line.charAt(i - 1) != separator && line.length() > i + 1
								&&
								line.charAt(i + 1) != separator)
						{
							fieldBuffer.append(c);
						}
					}

				} else if (c == separator && !recordFinshed) {
					records.add(fieldBuffer.toString());
					fieldCount++;
					fieldBuffer = new StringBuffer();
				} else {
					fieldBuffer.append(c);
				}
			}

			readAnother = true;

		} while (recordFinshed);
		// We have a regular field, which is terminated by a seperator, or the end of line.
		if (fieldCount < modelHeader.size()) {
			records.add(fieldBuffer.toString());
			fieldCount++;
			// rellene los campos que falta con ""
			for (; fieldCount < modelHeader.size(); fieldCount++) {
					records.add("");
			}
		}
		// Padded records then go through the same reordering and validation as plain-split
		// records.
		records= reorderCsvColumns(records, modelHeader,columnPositionInColsVectorIn);
		return records;
	}

	/**
	 * Two types are compatible when they are equal, or when both fall in the same family reported
	 * by the type: category, multi-category, date or text. changeAttributeType uses this to decide
	 * whether bindings survive a type change.
	 */
	public static boolean areTypesCompatible(ObjectAttributeType type1, ObjectAttributeType type2) {
		if (type2.isCategory() && type1.isCategory()) return true;
		if (type2.isMultiCategory() && type1.isMultiCategory()) return true;
		if (type2.isDate() && type1.isDate()) return true;
		if (type2.isText() && type1.isText()) return true;
		return type2.equals(type1);
	}

	/**
	 * Points the element's expressions and exec commands at newModel instead of oldModel; an
	 * element without events is left as it is. For each expression, the references are first
	 * gathered into toReplace and then swapped in a second loop, each one detached before its
	 * replacement is attached.
	 */
	public static void remapExpressionReferences(com.synezo.siteXmlDef.model.ModelElement rootComponent, BusinessObject oldModel, BusinessObject newModel, HashMap<ObjectAttribute, ObjectAttribute> map) {
		if (rootComponent.getEvents().hasEvents()) {

			EventContainer c = rootComponent.getEvents();

			for (AbstractExpressionItem event : c.getExpressionItems()) {
				List<AbstractValue> toReplace = new ArrayList<>();
				for (MutableExpressionValue ref : event.collectMutableValues()) {
					ExpressionProperty property = ref.getProperty();
					// Only property references owned by oldModel itself are moved; properties of
					// any other owner stay.
					if (!(property.getOwner() instanceof BusinessObject)) continue;
					if (!property.getOwner().equals(oldModel)) continue;
					toReplace.add(ref);
				}
				for (ObjectAttributeExpressionValue ref : event.collectObjectAttributes()) {
					if (ref.getAttribute().getDataMaster().equals(oldModel)) {
						toReplace.add(ref);
					}
				}
				// toReplace holds only the two value types handled below, so newRef is always set
				// before onAttach.
				for (AbstractValue nod : toReplace) {
					nod.onDetach();
					AbstractValue newRef = null;
					if (nod instanceof MutableExpressionValue) {
						newRef = new MutableExpressionValue(
								nod.getParent(),
								newModel.getProperty(MutablePropertyType.VALUE)
						);
					} else if (nod instanceof ObjectAttributeExpressionValue) {
						// The new attribute is looked up by name in newModel, but a given map
						// overrides that lookup even when it has no entry for the attribute, which
						// yields a null attribute.
						ObjectAttribute newAttr = newModel.getFieldByName(((ObjectAttributeExpressionValue) nod).getAttribute().getName());
						if (map != null) {
							newAttr = map.get(((ObjectAttributeExpressionValue) nod).getAttribute());
						}
						newRef = new ObjectAttributeExpressionValue(nod.getParent(), newAttr);
					}
					newRef.onAttach();
					// The new value goes where the old one sat: in its parent function, otherwise
					// as the source's condition for an event named "_condition", otherwise as the
					// binding's expression.
					if (nod.getParent() != null) {
						nod.getParent().replaceParameters(nod, newRef);
					} else if (event.getName().equals("_condition")) {
						nod.getSource().setCondition(newRef);
					} else {
						nod.getBinding().setExpression(newRef);
					}
				}
			}

			for (EventAction action : c.getEvents()) {
				if (action instanceof ExecCommandAction) {
					// Without a map, a name-based one is built once from the oldModel fields that
					// newModel also has, and it is reused for every later command of this element.
					if (map == null) {
						map = new HashMap<>();
						for (ObjectAttribute a : oldModel.getFields()) {
							ObjectAttribute newAttr = newModel.getFieldByName(a.getName());
							if (newAttr != null) {
								map.put(a, newAttr);
							}
						}
					}
					ModelDataUtils.copyBusinessObjectWithMap((ExecCommandAction) action, oldModel, newModel, map);
				}
			}
		}

	}

	/** Points the element's expressions and commands at newModel instead of oldModel (remapExpressionReferences). */
	public static void a(com.synezo.siteXmlDef.model.ModelElement element, BusinessObject oldModel, BusinessObject newModel, HashMap<ObjectAttribute, ObjectAttribute> map) {
		remapExpressionReferences(element, oldModel, newModel, map);
	}

	/**
	 * The data views (lists, grids) that enclose a container, the nearest first: the container
	 * itself when it is one, then those among its parents.
	 */
	public static List<AbstractDataView> getEnclosingFields(com.synezo.evc.model.actions.interfaces.ContainerComponent container) {
		// A container that is not a ModelElement gives an empty list.
		List<AbstractDataView> fields = new ArrayList<>();
		if (container instanceof com.synezo.siteXmlDef.model.ModelElement) {
			List<com.synezo.siteXmlDef.model.ModelElement> chain = new ArrayList<>();
			chain.add((com.synezo.siteXmlDef.model.ModelElement) container);
			chain.addAll(ComponentUtils.getParentChain((com.synezo.siteXmlDef.model.ModelElement) container));
			for (com.synezo.siteXmlDef.model.ModelElement element : chain) {
				if (element instanceof AbstractDataView) {
					fields.add((AbstractDataView) element);
				}
			}
		}
		return fields;
	}
}
