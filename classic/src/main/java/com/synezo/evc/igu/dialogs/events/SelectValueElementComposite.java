/*
 * Lets the user set the value of a select-value event action in one of two modes. In simple mode
 * the value is either the text of a combo or the checked entries of a CheckableTableComposite. In
 * calculated mode it is an expression built in ExpressionBuilderDialog. The simpleMode flag holds
 * the mode, and getValueType, getExpressionValue and getValue2 all read it. setModel and
 * bindEditPart rebuild the value control inside valueContainer: the list is used when the model is
 * a CategoryItem with a MultiCategory attribute type, and the combo otherwise. Switching between
 * simple and calculated views sets GridData.exclude and visibility on the value container, the
 * description scroll and the tab folder buttons. loadAction and resetToSimple do this here, and
 * listeners in the same package do it through the static accessors.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.FeatureFlags;
import com.synezo.evc.Messages2;
import com.synezo.evc.gui.CheckableTableComposite;
import com.synezo.evc.igu.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.igu.gef.businessLogic.editPartFactories.BusinessEditPartFactory;
import com.synezo.evc.igu.gef.businessLogic.tools.ExpressionCreationTool;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.viewer.EditorViewer;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessLogic.values.ExpressionConstant;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.businessObjects.MultiCategory;
import com.synezo.evc.model.events.EventAction;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.evc.model.events.SelectValueElementActionEvent;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorPart;

/**
 * This composite is used to set the value in a select value component, using a default list or calculated expression
 */
public class SelectValueElementComposite extends EventComposite {

	private Label titleLabel;

	/**
	 * Page outline whose selected edit parts supply the model; applyContext reparents it into
	 * container.
	 */
	private PageOutlineComposite editorContext;
	/**
	 * First selected outline edit part, kept so applyContext can select it again when no model is
	 * set.
	 */
	private EditPart selectedEditPart;
	private Composite tabContent; // The view of the tab folder
	// true while the value is a simple (not calculated) one
	private boolean simpleMode = true;

	private Label descriptionLabel;
	private ScrolledComposite descriptionScroll;
	private Button addButton;
	private Button editButton;
	private Button removeButton;
	private GridData descriptionScrollData;
	private GridData addButtonData;
	private GridData editButtonData;
	private GridData removeButtonData;
	/**
	 * Holds whichever value control is current; switchValueControl disposes and recreates the
	 * control inside it.
	 */
	private Composite valueContainer;
	/**
	 * Calculated expression; returned only while simpleMode is false and replaced by the dialog
	 * result when the user presses OK.
	 */
	private AbstractExpressionItem expressionValue;

	/**
	 * Read once in buildUi; when false, the add and edit buttons and their layout data are never
	 * created and stay null, so every use of them is guarded by this flag.
	 */
	private boolean buttonsEnabled;

	/**
	 * Shadows the inherited model field; only setModel, bindEditPart and applyContext assign it,
	 * while the constructor sets the inherited one.
	 */
	private AbstractModel model;

	/**
	 * Host into which applyContext reparents the page outline.
	 */
	private Composite container;

	/**
	 * Its name is passed to the expression dialog as the eventType parameter.
	 */
	private EventType eventType;

	/**
	 * A non-null, undisposed list means list mode; getExpressionValue and setValueText test it
	 * before the combo.
	 */
	private CheckableTableComposite valueListViewer;

	private CTabFolder tabFolder;

	private Combo valueCombo;

	/**
	 * Shared by every instance and loaded once at class initialisation through ResourceManager.
	 */
	private static final Image addImage = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "Actions images"
			+ File.separator + "calculator-plus.png"));

	private static final Image editImage = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "Actions images"
			+ File.separator + "calculator-pencil.png"));
	private static final Image removeImage = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "Actions images"
			+ File.separator + "calculator-minus.png"));

	private static final String editorClassName = "com.synezo.evc.igu.dialogs.events.tc";

	/**
	 * Use the list viewer to set the value
	 */
	public static final int LIST_MODE = 1;

	/**
	 * Picks the combo in switchValueControl; LIST_MODE picks the checkable list, and any other
	 * value disposes both and creates nothing.
	 */
	public static final int SIMPLE_MODE = 0;

	/**
	 * 
	 * @param parent
	 *            the parent composite
	 * @param context
	 *            the page outline where model changes will be ported
	 * @param eventType
	 *            the event
	 * @param model
	 *            the parent model
	 */
	public SelectValueElementComposite(final Composite parent, final PageOutlineComposite context, final EventType eventType,
			final AbstractModel model) {
		super(parent);
		// Sets the inherited model field only; this class's own model field stays null until
		// setModel, bindEditPart or applyContext runs.
		super.model = model;
		this.eventType = eventType;
		editorContext = context;
		// Current project, handed to ExpressionBuilderDialog in openValueDialog.
		projectModel = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
		// Fields are set before the controls are built, so everything buildUi creates can rely on
		// them.
		buildUi();
	}

	/**
	 * Builds the controls of the composite.
	 */
	protected void buildUi() {

		// Decides whether the add and edit buttons exist at all for the life of this composite.
		buttonsEnabled = FeatureFlags.isEnabled("4");

		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		setLayoutData(data);

		setBackground(GefResources.GRAY_219);

		titleLabel = new Label(this, SWT.NONE);
		data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		titleLabel.setLayoutData(data);
		titleLabel.setBackground(GefResources.GRAY_219);

		titleLabel.setText(Messages2.getMessage("SelectValueElementComposite.2") + ":");
		// The one-column layout stacks children in creation order, so the outline container sits
		// between the title and the tab folder.
		createContainer(this);
		buildTabs();
	}

	/**
	 * Creates a composite container to put the the pageOutlineComposite
	 * 
	 * @param parent
	 *            On which the container will lay of
	 * @return Returns the containerComposite created
	 */
	private Composite createContainer(final Composite parent) {
		container = new Composite(parent, SWT.NONE);
		container.setBackground(GefResources.BUTTON_FACE);

		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		container.setLayout(layout);
		GridData data = new GridData(GridData.FILL_BOTH);
		container.setLayoutData(data);

		return container;
	}

	/**
	 * Adds the tab folder that will be used to set the component value.
	 * 
	 */
	private void buildTabs() {

		Composite tabFolderContainer = new Composite(this, SWT.NONE);

		GridLayout tabContainerLayout = new GridLayout(1, false);
		tabContainerLayout.marginHeight = 0;
		tabContainerLayout.marginWidth = 0;
		tabFolderContainer.setLayout(tabContainerLayout);
		tabFolderContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		tabFolderContainer.setBackground(GefResources.GRAY_219);

		tabFolder = new CTabFolder(tabFolderContainer, SWT.NONE);
		tabFolder.setSelectionBackground(GefResources.GRAY_92);
		tabFolder.setSelectionForeground(GefResources.WHITE);
		// A single simple tab is shown, so the tab folder works as a titled frame with buttons at
		// its top right.
		tabFolder.setSimple(true);
		tabFolder.setSingle(true);
		tabFolder.setBorderVisible(false);

		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		tabFolder.setLayout(layout);
		tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		CTabItem tabItem = new CTabItem(tabFolder, SWT.NONE);

		tabItem.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "EvcPalette icons" + File.separator
				+ "action_none.gif")));
		tabItem.setText("   " + Messages2.getMessage("SelectValueElementComposite.1"));
		// Bold system font, size 9 on Mac and 8 elsewhere.
		tabItem.setFont(ResourceManager.getFont(Display.getCurrent().getSystemFont().getFontData()[0].getName(),
				(GefResources.isMacPlatform ? 9 : 8), SWT.BOLD));

		// Content of the only tab item; the value container and the description scroll both live
		// here.
		tabContent = new Composite(tabFolder, SWT.NONE);

		GridLayout tabContentLayout = new GridLayout(1, false);
		tabContentLayout.marginHeight = 5;
		tabContentLayout.marginWidth = 10;
		tabContent.setLayout(tabContentLayout);
		tabContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		tabContent.setBackground(GefResources.GRAY_219);

		tabItem.setControl(tabContent);
		tabFolder.setSelection(tabItem);

		valueContainer = new Composite(tabContent, SWT.NONE);
		valueContainer.setBackground(GefResources.GRAY_219);
		valueContainer.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));

		GridLayout valueContainerLayout = new GridLayout();
		valueContainerLayout.marginWidth = 0;
		valueContainerLayout.marginHeight = 0;

		valueContainer.setLayout(valueContainerLayout);

		// Starts with no items; setModel or bindEditPart later fills it through
		// switchValueControl.
		valueCombo = new Combo(valueContainer, SWT.NONE);
		GridLayout valueComboLayout = new GridLayout();
		valueComboLayout.marginHeight = 0;
		valueComboLayout.marginWidth = 0;
		valueCombo.setLayout(valueComboLayout);

		GridData valueComboLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
		valueCombo.setLayoutData(valueComboLayoutData);

		// Scrolls horizontally only, 10 pixels per step, for descriptions wider than the tab.
		descriptionScroll = new ScrolledComposite(tabContent, SWT.H_SCROLL);
		descriptionScroll.setExpandHorizontal(false);
		descriptionScroll.getHorizontalBar().setIncrement(10);
		descriptionScroll.setBackground(GefResources.GRAY_219);

		descriptionScrollData = new GridData(SWT.FILL, SWT.FILL, true, false);
		// A zero height hint together with the exclude flag below keeps the scroll from taking
		// space until calculated mode is shown.
		descriptionScrollData.heightHint = 0;
		descriptionScroll.setLayoutData(descriptionScrollData);

		descriptionLabel = new Label(descriptionScroll, SWT.NONE);
		descriptionLabel.setBackground(GefResources.GRAY_219);
		GridData descriptionLayoutData = new GridData(SWT.BEGINNING, SWT.FILL, true, true);
		descriptionLabel.setLayoutData(descriptionLayoutData);

		// Because horizontal expansion is off, the label keeps the size that loadAction or the
		// selection listener sets by hand.
		descriptionScroll.setContent(descriptionLabel);

		descriptionScrollData.exclude = true;

		// Three-column strip for add, edit and remove, placed at the tab folder's top right.
		Composite topRightComposite = new Composite(tabFolder, SWT.NONE);
		GridLayout gridLayout5 = new GridLayout(3, false);
		gridLayout5.marginHeight = 0;
		gridLayout5.marginWidth = 0;
		topRightComposite.setBackground(GefResources.GRAY_92);
		topRightComposite.setLayout(gridLayout5);
		topRightComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		if (buttonsEnabled) {
			addButton = new Button(topRightComposite, SWT.NONE);
			addButton.setImage(addImage);
			addButtonData = new GridData(GridData.CENTER, GridData.CENTER, false, false);
			addButton.setLayoutData(addButtonData);
			addButton.setData("name", "com.synezo.evc.igu.dialogs.events.SetValueElementComposite.addButton");
			addButton.setBackground(GefResources.GRAY_92);
			addButton.setText(Messages2.getMessage("SetValueElementComposite.14"));

			editButton = new Button(topRightComposite, SWT.NONE);
			editButton.setImage(editImage);
			editButtonData = new GridData(GridData.CENTER, GridData.CENTER, false, false);
			editButton.setLayoutData(editButtonData);
			editButton.setBackground(GefResources.GRAY_92);
			// Edit starts excluded; only add is meant to appear in simple mode.
			editButtonData.exclude = true;
		}

		// The remove button is created even when the flag is off, so removeButton is never null
		// after buildUi.
		removeButton = new Button(topRightComposite, SWT.NONE);
		removeButton.setImage(removeImage);
		removeButtonData = new GridData(GridData.CENTER, GridData.CENTER, false, false);
		removeButton.setLayoutData(removeButtonData);
		// Remove starts excluded and is shown only in calculated mode.
		removeButtonData.exclude = true;
		removeButton.setBackground(GefResources.GRAY_92);
		tabFolder.setTopRight(topRightComposite);
		tabFolder.setTabHeight(27);

		// Listeners are attached only after the buttons exist; when the flag is off, only the
		// remove button gets one.
		addListeners();
		layout(true, true);
	}

	/**
	 * Adds the selection listeners of the tab folder buttons.
	 */
	private void addListeners() {
		if (buttonsEnabled) {
			// Add and edit share the same listener type, each given this composite.
			addButton.addSelectionListener(new CollapseDescriptionListener(this));

			editButton.addSelectionListener(new CollapseDescriptionListener(this));
		}
		// The remove button gets a ShowPaletteListener on this composite.
		removeButton.addSelectionListener(new ShowPaletteListener(this));

	}

	/**
	 * Switches the control used to set the select element value
	 * 
	 * @param mode
	 *            the wanted control mode
	 */
	void switchValueControl(final int mode) {

		/*
		 * If current value control is not null, then is disposed
		 */
		if (valueListViewer != null && !valueListViewer.isDisposed()) {
			// Both controls are disposed before the switch, so valueContainer holds at most one;
			// the fields keep disposed references, which is why readers check isDisposed.
			valueListViewer.dispose();
		}
		if (valueCombo != null && !valueCombo.isDisposed()) {
			valueCombo.dispose();
		}

		switch (mode) {

		/*
		 * If was a combo, then is initialized again
		 */
		case SIMPLE_MODE:

			valueCombo = new Combo(valueContainer, SWT.NONE);
			GridLayout valueComboLayout = new GridLayout();
			valueComboLayout.marginHeight = 0;
			valueComboLayout.marginWidth = 0;
			valueCombo.setLayout(valueComboLayout);

			GridData valueComboLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
			valueCombo.setLayoutData(valueComboLayoutData);
			// Items come from the CategoryItem default values; any other model gives an empty
			// combo.
			if (model instanceof CategoryItem) {
				// toArray fills a presized array, so the combo gets exactly the default values in
				// list order.
				String[] list = new String[((CategoryItem) model).getDefaultValue().size()];
				valueCombo.setItems(((CategoryItem) model).getDefaultValue().toArray(list));
			} else {
				valueCombo.setItems(new String[0]);
			}

			break;

		/*
		 * If was a list, then is initialized as a list
		 */
		case LIST_MODE:

			valueListViewer = new CheckableTableComposite(valueContainer);

			GridLayout layout = new GridLayout();
			layout.marginHeight = 0;
			layout.marginWidth = 0;

			valueListViewer.setLayout(layout);
			GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);
			// Fixed 93-pixel height for the checkable list.
			data.heightHint = 93;
			valueListViewer.setLayoutData(data);
			valueListViewer.setHeaderVisible3(false);
			// Items are cleared before adding, so only the current model's default values are
			// listed.
			valueListViewer.clearItems();
			if (model instanceof CategoryItem) {
				valueListViewer.addItems(((CategoryItem) model).getDefaultValue());
			} else {
				valueListViewer.addItems(new ArrayList<String>());
			}
			valueListViewer.setBackground(GefResources.GRAY_219);

			break;

		// Any other mode leaves valueContainer empty.
		default:
			break;
		}
		// Relayout so the new control takes its place and size.
		layout(true, true);
	}

	/**
	 * Splits a comma separated value
	 * 
	 * @param value
	 *            value to be split
	 * @return the trimmed parts of the value
	 */
	private List<String> splitValues(final String value) {

		// Example: "red, blue ,green" gives [red, blue, green]; String.split drops trailing empty
		// parts, so "a,," gives [a], while "a,,b" keeps an empty middle entry; a null value throws
		// NullPointerException.
		List<String> values = new ArrayList<String>();

		String[] array = value.split(",");
		for (int i = 0; i < array.length; i++) {
			values.add(array[i].trim());
		}

		return values;
	}

	/**
	 * Gets the value of the component, using a list or a calculation
	 * 
	 * @return the value expression
	 */
	public AbstractExpressionItem getExpressionValue() {

		// In simple mode the list is tested first, then the combo; in calculated mode the stored
		// expression is returned.
		if (simpleMode) {

			// Checked items are joined with commas and no spaces: checked [red, blue] gives
			// "red,blue"; no checked items gives an empty text.
			if (valueListViewer != null && !valueListViewer.isDisposed()) {
				String text = "";
				for (int i = 0; i < valueListViewer.getCheckedItems().size(); i++) {
					if (i == valueListViewer.getCheckedItems().size() - 1) {
						text += valueListViewer.getCheckedItems().get(i);
					} else {
						text += valueListViewer.getCheckedItems().get(i) + ",";
					}
				}
				return new ExpressionConstantText(null, text);
			}

			// Combo mode: the combo text as typed or selected.
			return new ExpressionConstantText(null, valueCombo.getText());
		} else {
			return this.expressionValue;
		}
	}

	/**
	 * Sets the text value using a comma separated string.
	 * 
	 * @param value
	 *            the value to be set
	 */
	public void setValueText(final String value) {

		// List mode splits the text and checks the matching items; otherwise the text goes to the
		// combo; if both are disposed, nothing happens.
		if (valueListViewer != null && !valueListViewer.isDisposed()) {

			List<String> values = splitValues(value);
			valueListViewer.setCheckedItems(values);
		} else {
			if (valueCombo != null && !valueCombo.isDisposed()) {
				valueCombo.setText(value);
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void loadAction(final EventAction action) {

		// The action must be a SelectValueElementActionEvent, otherwise the cast throws
		// ClassCastException.
		SelectValueElementActionEvent selectValueActionEvent = (SelectValueElementActionEvent) action;
		// The model is set with hasChanged true first, so the value control is rebuilt before the
		// saved value is written into it.
		setModel(selectValueActionEvent.getItem(), true);
		// A "simple" action must carry an ExpressionConstant, whose text is split or set by
		// setValueText.
		if (selectValueActionEvent.getValueType().equals("simple")) {
			setValueText(((ExpressionConstant) selectValueActionEvent.getValue()).getValue());
		} else {
			// Calculated branch: stores the expression, then hides the value container and shows
			// the description scroll, the edit button and the remove button.
			expressionValue = selectValueActionEvent.getValue();

			simpleMode = false;

			// hide previous content
			((GridData) valueContainer.getLayoutData()).exclude = true;

			// show description and scroll
			descriptionScrollData.exclude = false;
			if (!valueContainer.isDisposed()) {
				valueContainer.setVisible(false);
			}
			descriptionScroll.setVisible(true);

			if (buttonsEnabled) {
				addButtonData.exclude = true;
				editButtonData.exclude = false;
				addButton.setVisible(false);
				editButton.setVisible(true);
			}
			removeButtonData.exclude = false;
			removeButton.setVisible(true);

			// A temporary viewer is built inside the description scroll, given the expression as
			// contents, then cleared and its control disposed before layout.
			EditorViewer editor = new EditorViewer((IEditorPart) EditorManager.getEditor(EditorType.USER_INTERFACE));
			editor.createControl(descriptionScroll);
			editor.setRootEditPart(new ScalableRootEditPart());
			editor.setEditPartFactory(new BusinessEditPartFactory());

			// set default tool
			ExpressionCreationTool tool = new ExpressionCreationTool();
			editor.getEditDomain().setDefaultTool(tool);
			editor.getEditDomain().loadDefaultTool();

			// no keyboard handler
			editor.setKeyHandler(null);

			editor.setContents(expressionValue);
			// The label shows the expression's description text.
			descriptionLabel.setText(expressionValue.getDescription());

			// The width is measured in the label's own font with draw2d, and the height is fixed
			// at 14 pixels.
			descriptionLabel.setSize(FigureUtilities.getTextWidth(descriptionLabel.getText(), descriptionLabel.getFont()), 14);

			// With LABEL_MAX_WIDTH at 172 the threshold is 152 pixels. Wider descriptions get an
			// indent of 14 and a height hint equal to the label height. Narrower ones get the
			// same height hint with an indent of 6.
			if (descriptionLabel.getSize().x > (LABEL_MAX_WIDTH - 20)) {
				descriptionScrollData.verticalIndent = 14;
				descriptionScrollData.heightHint = descriptionLabel.getSize().y;
			} else {
				descriptionScrollData.verticalIndent = 6;
				descriptionScrollData.heightHint = descriptionLabel.getSize().y;
			}
			// The layout data is reassigned so the new indent and height hint are applied.
			descriptionScroll.setLayoutData(descriptionScrollData);
			editor.setContents(null);
			if (editor.getControl() != null && !editor.getControl().isDisposed()) {
				editor.getControl().dispose();
			}
			editor = null;
			// Relayout of the parent and then of this composite, so the exclude changes move the
			// surrounding controls.
			getParent().layout(true, true);
			layout(true, true);
		}
	}

	/** {@inheritDoc} */
	@Override
	public AbstractModel getModel4() {
		// Returns this class's own model field, so the result is null until a model has been set.
		if (model != null) {
			return model;
		}
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public void setModel(final AbstractModel modelSource, final boolean hasChanged) {

		// The model is stored even when hasChanged is false; the controls are rebuilt only for a
		// non-null model with hasChanged true.
		model = modelSource;
		if (model != null && hasChanged) {

			// selectTabbedOwner is called only when the model sits inside a TabbedBox.
			if (Utils.isContainedInClass(model, TabbedBox.class)) {
				selectTabbedOwner(model);
			}
			// Fires custom_reselect with the model as the new value.
			model.firePropertyChange("custom_reselect", null, model);

			// Rebuilding the control discards any value typed or checked before.
			if (model instanceof CategoryItem && ((CategoryItem) model).getAttType() instanceof MultiCategory) {
				switchValueControl(LIST_MODE);
			} else {
				switchValueControl(SIMPLE_MODE);
			}
			// Remembers the outline's first selected edit part for applyContext.
			if (editorContext.getOutline().getSelectedEditParts().size() >= 1) {
				selectedEditPart = (EditPart) editorContext.getOutline().getSelectedEditParts().get(0);
			}
		}
	}

	/**
	 * 
	 * @return "simple" or "calculated" depending the selected mode
	 */
	public String getValueType() {
		// These strings are the ones loadAction compares against and getValue2 stores as
		// valueType.
		if (simpleMode) {
			return "simple";
		} else {
			return "calculated";
		}

	}

	/**
	 * Shows the simple value controls again and hides the calculated expression.
	 */
	private void resetToSimple() {
		// Reverse of the calculated branch in loadAction; expressionValue is kept, so a later
		// dialog starts from a clone of it.
		simpleMode = true;

		((GridData) valueContainer.getLayoutData()).exclude = false;
		descriptionScrollData.exclude = true;

		valueContainer.setVisible(true);
		descriptionScroll.setVisible(false);
		if (buttonsEnabled) {
			addButtonData.exclude = false;
			editButtonData.exclude = true;
			addButton.setVisible(true);
			editButton.setVisible(false);
		}
		removeButtonData.exclude = true;
		removeButton.setVisible(false);
		getParent().layout(true);
		layout(true, true);
	}

	/**
	 * Opens the expression dialog and keeps the expression when it is accepted.
	 * 
	 * @return the dialog result
	 */
	private int openValueDialog() {
		// Builds five named parameters for the dialog: eventType, action (this summary), model
		// (the inherited field), expression and selectValue, which has no value.
		List<OperationParameter> parameters = new ArrayList<OperationParameter>();
		OperationParameter param = new OperationParameter();

		param.setName("eventType");
		param.setType(String.class);
		param.setRequired(false);
		param.setReadOnly(false);
		param.setValue(eventType.getName());

		parameters.add(param);

		param = new OperationParameter();
		param.setName("action");
		param.setValue(getSummary());
		parameters.add(param);

		param = new OperationParameter();
		param.setName("model");
		param.setValue(super.model);
		parameters.add(param);

		param = new OperationParameter();
		param.setName("expression");
		// The dialog gets an EmptyValue when no expression exists yet, or a clone of the kept one
		// otherwise, so cancelling leaves expressionValue as it was.
		if (expressionValue == null) {
			param.setValue(new EmptyValue(null));
		} else {
			param.setValue(expressionValue.getClone());
		}

		parameters.add(param);

		param = new OperationParameter();
		param.setName("selectValue");
		parameters.add(param);

		ExpressionBuilderDialog dialog = new ExpressionBuilderDialog(getShell(), parameters, projectModel, true);

		int result = dialog.open();
		// Only OK replaces the expression; the result is returned so the caller can switch the
		// view.
		if (result == Dialog.OK) {
			expressionValue = dialog.getExpression();
		}

		return result;
	}

	/** {@inheritDoc} */
	@Override
	public String getSummary() {

		String row = "";
		String item = "";
		// mainBundle is inherited; the onValueEvent pattern is formatted below with the item as
		// argument 2 and empty text for arguments 0, 1 and 3.
		String value = mainBundle.getString("onValueEvent");

		if (getModel4() != null) {
			// The item is the GraphicalLook class name when it is non-null, otherwise a Variable's
			// name, otherwise "(Undefined)".
			if (getModel4() instanceof GraphicalLook && ((GraphicalLook) getModel4()).getClassName() != null) {
				item = ((GraphicalLook) getModel4()).getClassName();
			} else if (getModel4() instanceof Variable) {
				item = ((Variable) getModel4()).getName();
			} else {
				item = "(Undefined)";
			}
		} else {
			item = "(Undefined)";
		}

		row = MessageFormat.format(value, "", "", item, "");

		// Empty arguments leave doubled spaces; one replace pass turns "Set  x" into "Set x", but
		// four spaces only become two.
		row = row.replace("  ", " ");

		return row.trim();
	}

	/** {@inheritDoc} */
	@Override
	public void dispose() {
		expressionValue = null;
		// Only an image set on the description label is disposed here; the static button images
		// are left alone.
		if (descriptionLabel.getImage() != null) {
			descriptionLabel.getImage().dispose();
		}
		super.dispose();
	}

	/** {@inheritDoc} */
	@Override
	public void applyContext(final PageOutlineComposite context) {
		editorContext = context;
		// Reparents the shared outline into this composite's container before selection is
		// restored.
		editorContext.setParent(container);
		layout(true, true);
		// With a model, its tabbed owner is selected and custom_reselect is fired; without one,
		// the remembered edit part is selected and the model is read back from the context;
		// otherwise the outline selection is cleared.
		if (model != null) {

			selectTabbedOwner(model);
			model.firePropertyChange("custom_reselect", null, model);

		} else if (selectedEditPart != null) {
			editorContext.getOutline().select(selectedEditPart);
			model = editorContext.getModel();
		} else {
			editorContext.getOutline().deselectAll();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void bindEditPart(final EditPart editPart) {
		// Group selections are resolved first; exactly one part whose model is a GraphicalLook is
		// bound, and any other selection changes nothing.
		List<EditPart> selectableParts = EditPartGroupUtils.resolveSelection(editorContext.getOutline().getSelectedEditParts());
		if (selectableParts.size() == 1 && (selectableParts.get(0).getModel() instanceof GraphicalLook)) {
			selectedEditPart = selectableParts.get(0);
			model = (GraphicalLook) (selectableParts.get(0).getModel());
			// The simple view is reset only when already in simple mode; a calculated view stays
			// as it is.
			if (simpleMode) {
				resetToSimple();
			}
			// Same rule as setModel: the list for a MultiCategory CategoryItem, the combo
			// otherwise.
			if (model instanceof CategoryItem && ((CategoryItem) model).getAttType() instanceof MultiCategory) {
				switchValueControl(LIST_MODE);
			} else {
				switchValueControl(SIMPLE_MODE);
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean isModelBased() {
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public Object getValue2() {
		// Example: simple mode with red and blue checked gives valueType "simple" and valueElement
		// ExpressionConstantText "red,blue".
		List<OperationParameter> atts = new ArrayList<OperationParameter>();

		addParameter(atts, "valueType", String.class, getValueType());
		addParameter(atts, "valueElement", AbstractExpressionItem.class, getExpressionValue());

		return atts;
	}

	/**
	 * Adds a named parameter to the list.
	 * 
	 * @param atts
	 *            the parameter list
	 * @param name
	 *            the parameter name
	 * @param type
	 *            the parameter type
	 * @param value
	 *            the parameter value
	 */
	private void addParameter(final List<OperationParameter> atts, final String name, final Class type, final Object value) {
		OperationParameter param = new OperationParameter();
		param.setName(name);
		param.setType(type);
		param.setValue(value);
		atts.add(param);
	}

	/**
	 * Static package accessors let listeners in this package read and change private state and
	 * call private steps.
	 */
	static int invokeOpenDialog(final SelectValueElementComposite owner) {
		return owner.openValueDialog();
	}

	/**
	 * Changes only the flag, not the visible controls; callers update the layout themselves.
	 */
	static void setSimpleFlag(final SelectValueElementComposite owner, final boolean simpleMode) {
		owner.simpleMode = simpleMode;
	}

	static Composite getValueArea(final SelectValueElementComposite owner) {
		return owner.valueContainer;
	}

	static GridData getScrollLayoutData(final SelectValueElementComposite owner) {
		return owner.descriptionScrollData;
	}

	static ScrolledComposite getCalculatedScroll(final SelectValueElementComposite owner) {
		return owner.descriptionScroll;
	}

	static GridData getAddLayoutData(final SelectValueElementComposite owner) {
		return owner.addButtonData;
	}

	static GridData getEditLayoutData(final SelectValueElementComposite owner) {
		return owner.editButtonData;
	}

	static GridData getRemoveLayoutData(final SelectValueElementComposite owner) {
		return owner.removeButtonData;
	}

	static Button getAddButton(final SelectValueElementComposite owner) {
		return owner.addButton;
	}

	static Button getEditButton(final SelectValueElementComposite owner) {
		return owner.editButton;
	}

	static Button getRemoveButton(final SelectValueElementComposite owner) {
		return owner.removeButton;
	}

	static Label getCalculatedLabel(final SelectValueElementComposite owner) {
		return owner.descriptionLabel;
	}

	static AbstractExpressionItem getCalculatedExpression(final SelectValueElementComposite owner) {
		return owner.expressionValue;
	}

	static CTabFolder getTabFolder(final SelectValueElementComposite owner) {
		return owner.tabFolder;
	}

	static boolean isButtonsEnabled(final SelectValueElementComposite owner) {
		return owner.buttonsEnabled;
	}

	static void setCalculatedExpression(final SelectValueElementComposite owner, final AbstractExpressionItem expressionValue) {
		owner.expressionValue = expressionValue;
	}

	static void invokeResetToSimple(final SelectValueElementComposite owner) {
		owner.resetToSimple();
	}

	static PageOutlineComposite getEditorContext(final SelectValueElementComposite owner) {
		return owner.editorContext;
	}

	static void invokeSwitchValueControl(final SelectValueElementComposite owner, final int mode) {
		owner.switchValueControl(mode);
	}

	/**
	 * Fixed width that loadAction compares the measured description width against, less 20 pixels.
	 */
	public static final int LABEL_MAX_WIDTH = 172;

	public Composite getValueContainer() {
		return valueContainer;
	}

	public GridData getDescriptionScrollData() {
		return descriptionScrollData;
	}

	public ScrolledComposite getDescriptionScroll() {
		return descriptionScroll;
	}

	public GridData getAddButtonData() {
		return addButtonData;
	}

	public GridData getEditButtonData() {
		return editButtonData;
	}

	public GridData getRemoveButtonData() {
		return removeButtonData;
	}

	public Label getDescriptionLabel() {
		return descriptionLabel;
	}

	/**
	 * Changes only the flag; nothing is shown, hidden or laid out again.
	 */
	public void setSimpleMode(boolean simpleMode) {
		this.simpleMode = simpleMode;
	}
}
