/*
 * Lets the user edit a template's look and feel one component kind at a time. setData takes the
 * LnFTemplate under the TEMPLATE key and keeps its copy, and addGridPane puts a
 * perspective-filtered list of section titles beside a TemplateStylesPane. Each selection change
 * calls applyStyle on the pane, maps the chosen title back to a TEMPLATE_STYLE_TYPE and loads the
 * matching component of the copy. createEmptyData applies the pane once more and returns the copy
 * under the LOOKNFEEL key. setData must run before postBuild, because selecting the first entry
 * fires the listener, which reads the copy.
 */
package com.synezo.evc.gui.main.dialogs.templates;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.dialogs.templates.sections.TemplateStylesPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.ILnFComponent.LnFComponentType;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.plist.SelectableList;
import com.synezo.pcontrols.separator.PSeparator;

import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;

/**
 * Displays a dialog for selecting and displaying data on all the styleable template components
 */
public class TemplateStylesDialogPane extends OperationDialogPane {
	
	/**
	 * The styleable template components
	 */
	public enum TEMPLATE_STYLE_TYPE {
		/**
		 * Each sectionKey forms the message keys TemplateStylesDialogPane.<key>.title and
		 * .subtitle. The constant names also drive the perspective filter in
		 * createSectionSelector, so renaming one can move it in or out of the list.
		 */
		TEXT("TemplateStylesTextSection"),
		BUTTON("TemplateStylesButtonSection"),
		IMAGE("TemplateStylesImageSection"),
		RECTANGLE("TemplateStylesRectangleSection"),
		ELLIPSE("TemplateStylesEllipseSection"),
		TRIANGLE("TemplateStylesTriangleSection"),
		CALLOUT("TemplateStylesCalloutSection"),
		PATH("TemplateStylesPathSection"),
		INPUT("TemplateStylesInputSection"),
		SELECT("TemplateStylesSelectSection"),
		SELECTION_LIST("TemplateStylesSelectionListSection"),
		SELECTION_GROUP("TemplateStylesSelectionGroupSection"),
		TABLE("TemplateStylesTableSection"),
		TABLE_CELL("TemplateStylesTableCellSection"),
		TEXT_TABLE("TemplateStylesTextTableSection"),
		TEXT_TABLE_CELL("TemplateStylesTextTableCellSection"),
		LINE("TemplateStylesLineSection"),
		DATA_LIST("TemplateStylesDataListSection"),
		DATA_LIST_HEADER("TemplateStylesDataListHeaderSection"),
		DATA_LIST_HEADER_TEXT("TemplateStylesDataListHeaderTextSection"),
		DATA_LIST_ROW_CELL("TemplateStylesDataListRowCellSection"),
		DATA_LIST_ROW_TEXT("TemplateStylesDataListRowTextSection"),
		DATA_GRID("TemplateStylesDataGridSection"),
		DATA_GRID_CELL("TemplateStylesDataGridCellSection");
		
		
		/**
		 * A key which will determine the displayed title and subtitle according to the type
		 */
		private final String sectionKey;

		TEMPLATE_STYLE_TYPE(String sectionKey) {
			this.sectionKey = sectionKey;
		}

		/**
		 * Matches against sectionKey, not the constant name or the displayed title, and returns
		 * null when nothing matches.
		 */
		public static TEMPLATE_STYLE_TYPE getOptionFromString(String option) {
			for (TEMPLATE_STYLE_TYPE type : values())
				if (type.sectionKey.equals(option))
					return type;
			return null;
		}

		/**
		 * @return The title of the section to be displayed
		 */
		public String getMessage(){
			return Messages.getMessage("TemplateStylesDialogPane." + sectionKey + ".title");
		}

		/**
		 * @return The subtitle of the section to be displayed, or an empty string if there is none
		 */
		public String getSubMessage(){
			// A message beginning with '!' is treated as no subtitle and becomes an empty string.
			String s = Messages.getMessage("TemplateStylesDialogPane." + sectionKey + ".subtitle");
			return s.startsWith("!") ? "" : s;
		}

		/**
		 * The list holds display titles, so the selection listener uses this to get back to the
		 * type. A null or unknown title falls back to TEXT, and if two types shared a title the
		 * first declared one wins.
		 */
		public static TEMPLATE_STYLE_TYPE fromMessage(String message) {
			for (TEMPLATE_STYLE_TYPE type : values())
				if (message != null && message.equals(type.getMessage()))
					return type;
			
			return TEXT;
		}
		
		
	}
	
	/**
	 * The displayed section, displaying customizable styles
	 */
	private TemplateStylesPane sectionPane;
	
	/**
	 * A copy of the current template's look and feel
	 */
	private LnFTemplate lookAndFeel;
	
	/**
	 * The parameter set carrying the current template
	 */
	private OperationParameters parameters;
	
	
	/**
	 * Holds the displayed titles, not enum constants. It is created in createSectionSelector and
	 * first read in postBuild.
	 */
	private SelectableList<String> typeList;

	/**
	 * Constructs the dialog, adding the list view css class
	 */
	public TemplateStylesDialogPane() {

		getStyleClass().add("list-view-dialog");

		setSize(565,480);

	}
	

	/**
	 * The first column is 200 wide for the selector, whose list needs at least 185. The second
	 * column stretches for the section pane. typeList and sectionPane are created only here, so
	 * postBuild and createEmptyData depend on this having run.
	 */
	@Override
	public PGridPane addGridPane(VBox dialogContent) {
		PGridPane grid = super.addGridPane(dialogContent);
		grid.setColumns(2);
		grid.setFlexibleColumn(1);
		grid.setFirstColumnWidth(200);

		VBox.setMargin(grid, new Insets(20, 12, 1, 12));

		HBox sectionSelector = createSectionSelector();

		sectionPane = ComponentFactory.create(TemplateStylesPane.class);

		grid.addAll(sectionSelector, sectionPane);

		return grid;
	}

	@Override
	public void addBodyContent(){
		super.setTitleText(Messages.getMessage("TemplateStylesDialogPane.title"));
	}

	@Override
	public OperationParameters createEmptyData() {
		// Applying first carries edits still pending in the open section into the copy before it
		// is returned. The returned map holds only the copy, not the incoming template.
		sectionPane.applyStyle();
		OperationParameters parameters = new OperationParameters();
		parameters.put(ParameterKeyType.LOOKNFEEL.name(), lookAndFeel);
		return parameters;
	}

	@Override
	public void setData(OperationParameters data) {
		parameters = data;
		// Every section edits the copy made on the next line. A missing TEMPLATE entry leaves null
		// here, and the copy() call then throws a NullPointerException.
		lookAndFeel = (LnFTemplate) parameters.get(ParameterKeyType.TEMPLATE.name());
		lookAndFeel = lookAndFeel.copy();
	}

	@Override
	protected void postBuild() {
		// Selecting index 0 fires the selection listener, so the first listed section shows
		// without a click. The list is never empty, because the 13 types that no perspective check
		// removes are always added.
		typeList.getSelectionModel().select(0);
	}


	private void showSection(TEMPLATE_STYLE_TYPE type) {
		
		sectionPane.setTitle(type.getMessage());
		sectionPane.setSubTitle(type.getSubMessage());
		
		// Most cases map to the LnFComponentType of the same name, but several differ, for example
		// TEXT to RICHTEXT, LINE to HORIZONTALLINE and DATA_LIST_HEADER to HEADERCELL. A constant
		// without a case reaches default: the title and subtitle change, but the pane keeps the
		// previous style.
		switch (type) {
			case TEXT:
				sectionPane.setStyle(lookAndFeel.getComponent(LnFComponentType.RICHTEXT), type);
				break;
			case BUTTON:
				sectionPane.setStyle(lookAndFeel.getComponent(LnFComponentType.BUTTON), type);
				break;
			case IMAGE:
				sectionPane.setStyle(lookAndFeel.getComponent(LnFComponentType.IMAGE), type);
				break;
			case RECTANGLE:
				sectionPane.setStyle(lookAndFeel.getComponent(LnFComponentType.RECTANGLE), type);
				break;
			case ELLIPSE:
				sectionPane.setStyle(lookAndFeel.getComponent(LnFComponentType.ELLIPSE), type);
				break;
			case TRIANGLE:
				sectionPane.setStyle(lookAndFeel.getComponent(LnFComponentType.TRIANGLE), type);
				break;
			case CALLOUT:
				sectionPane.setStyle(lookAndFeel.getComponent(LnFComponentType.CALLOUT), type);
				break;
			case PATH:
				sectionPane.setStyle(lookAndFeel.getComponent(LnFComponentType.PATH), type);
				break;
			case INPUT:
				sectionPane.setStyle(lookAndFeel.getComponent(LnFComponentType.INPUTTEXT), type);
				break;
			case SELECT:
				sectionPane.setStyle(lookAndFeel.getComponent(LnFComponentType.SELECT), type);
				break;
			case SELECTION_LIST:
				sectionPane.setStyle(lookAndFeel.getComponent(LnFComponentType.SELECTIONLIST), type);
				break;
			case SELECTION_GROUP:
				sectionPane.setStyle(lookAndFeel.getComponent(LnFComponentType.SELECTIONGROUP), type);
				break;
			case TABLE:
				sectionPane.setStyle(lookAndFeel.getComponent(LnFComponentType.TABLE), type);
				break;
			case TABLE_CELL:
				sectionPane.setStyle(lookAndFeel.getComponent(LnFComponentType.CELL), type);
				break;
			case TEXT_TABLE:
				sectionPane.setStyle(lookAndFeel.getComponent(LnFComponentType.TEXT_TABLE), type);
				break;
			case TEXT_TABLE_CELL:
				sectionPane.setStyle(lookAndFeel.getComponent(LnFComponentType.TEXT_CELL), type);
				break;
			case LINE:
				sectionPane.setStyle(lookAndFeel.getComponent(LnFComponentType.HORIZONTALLINE), type);
				break;
			case DATA_LIST:
				sectionPane.setStyle(lookAndFeel.getComponent(LnFComponentType.DATALIST), type);
				break;
			case DATA_LIST_HEADER:
				sectionPane.setStyle(lookAndFeel.getComponent(LnFComponentType.HEADERCELL), type);
				break;
			case DATA_LIST_HEADER_TEXT:
				sectionPane.setStyle(lookAndFeel.getComponent(LnFComponentType.TEXT_HEADER), type);
				break;
			case DATA_LIST_ROW_CELL:
				sectionPane.setStyle(lookAndFeel.getComponent(LnFComponentType.ROWCELL), type);
				break;
			case DATA_LIST_ROW_TEXT:
				sectionPane.setStyle(lookAndFeel.getComponent(LnFComponentType.TEXT_ROW), type);
				break;
			case DATA_GRID:
				sectionPane.setStyle(lookAndFeel.getComponent(LnFComponentType.DATAGRID), type);
				break;
			case DATA_GRID_CELL:
				sectionPane.setStyle(lookAndFeel.getComponent(LnFComponentType.GRIDCELL), type);
				break;
			default:
				break;
		}


	}

	/**
	 * Constructs a HBox containing the section selector list and a vertical separator
	 */
	private HBox createSectionSelector(){
		HBox selectorBox = ComponentFactory.create(HBox.class);
		selectorBox.setFillHeight(true);

		typeList = ControlFactory.createNode(SelectableList.class);
		typeList.setMinWidth(185);
		
		PSeparator separator = ComponentFactory.create(PSeparator.class);
		separator.setOrientation(Orientation.VERTICAL);
		selectorBox.getChildren().addAll(typeList, separator);

		// Without data lists, the seven constants whose lowercase names start with data are
		// skipped. Without panels, the four containing table are skipped, so with neither only 13
		// of the 24 titles remain. Titles are added in declaration order, which fixes what index 0
		// selects in postBuild.
		for (TEMPLATE_STYLE_TYPE type: TEMPLATE_STYLE_TYPE.values()){
			if (!Application.instance.getPerspective().hasDataLists())
				if (type.name().toLowerCase().startsWith("data"))
					continue;
			if (!Application.instance.getPerspective().hasPanels())
				if (type.name().toLowerCase().contains("table"))
					continue;

			typeList.addItem(type.getMessage());
		}
		
		typeList.addSelectionListener((observable, oldValue, newValue) -> {
			// apply the current section's style before switching
			sectionPane.applyStyle();
			// newValue is a display title, and a null value maps to TEXT through fromMessage.
			showSection(TEMPLATE_STYLE_TYPE.fromMessage(newValue));
		});

		return selectorBox;
	}
	
}
