package com.synezo.evc.igu.dialogs;

import com.synezo.evc.FeatureFlags;
import com.synezo.evc.igu.dialogs.events.DelayActionComposite;
import com.synezo.evc.igu.dialogs.events.EnableElementComposite;
import com.synezo.evc.igu.dialogs.events.EventActionComposite;
import com.synezo.evc.igu.dialogs.events.EventComposite;
import com.synezo.evc.igu.dialogs.events.ExecutePaginationPanel;
import com.synezo.evc.igu.dialogs.events.ExpressionComposite;
import com.synezo.evc.igu.dialogs.events.ExpressionComposite2;
import com.synezo.evc.igu.dialogs.events.HideElementPanel;
import com.synezo.evc.igu.dialogs.events.ItemEventComposite;
import com.synezo.evc.igu.dialogs.events.KeyPressedComposite;
import com.synezo.evc.igu.dialogs.events.LinkToComposite;
import com.synezo.evc.igu.dialogs.events.MoveElementComposite;
import com.synezo.evc.igu.dialogs.events.PageOutlineComposite;
import com.synezo.evc.igu.dialogs.events.SelectValueElementComposite;
import com.synezo.evc.igu.dialogs.events.SetFocusElementComposite;
import com.synezo.evc.igu.dialogs.events.SetValueElementComposite;
import com.synezo.evc.igu.dialogs.events.StyleElementComposite;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.outline.OutlineTreeViewer;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.GridView;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.ItemTabGroup;
import com.synezo.evc.model.actions.RadioButtonDataView;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.Table;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.events.DelayActionEvent;
import com.synezo.evc.model.events.DropEventCase;
import com.synezo.evc.model.events.EnableElementActionEvent;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.evc.model.events.ExecEvent;
import com.synezo.evc.model.events.HideElementActionEvent;
import com.synezo.evc.model.events.InsertIntoElementActionEvent;
import com.synezo.evc.model.events.KeyPressedEventCase;
import com.synezo.evc.model.events.MoveElementActionEvent;
import com.synezo.evc.model.events.MoveType;
import com.synezo.evc.model.events.PreviousScreenNavigationEvent;
import com.synezo.evc.model.events.ScreenNavigationEvent;
import com.synezo.evc.model.events.SelectValueElementActionEvent;
import com.synezo.evc.model.events.SetFocusElementActionEvent;
import com.synezo.evc.model.events.SetValueElementActionEvent;
import com.synezo.evc.model.events.StyleElementActionEvent;
import com.synezo.evc.model.events.URLNavigationEvent;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * This is a <code>BannerTitleAreaDialog</code> that displays the possible
 * actions of a user event, and a <code>StackLayout</code> of
 * {@link EventComposite} objects which depend on the type of the action
 * selected by the user. The one visible at a certain point depends on the
 * possible actions for the event type and model item from where the dialog is
 * launched.
 * 
 * @see EventComposite
 */
public class OptionsPanel2 extends BannerTitleAreaDialog {

	private List<OperationParameter> parameters;

	private ResourceBundle parametersBundle;
	private ResourceBundle operationsBundle;
	private ResourceBundle exceptionsBundle;

	/**
	 * This panel hosts the stack of panels of the possible actions in the
	 * Events Dialog.
	 */
	private Composite stackHolder;
	/**
	 * This panel hosts the header with the condition dialog component.
	 */
	private Composite rightOptionsPanel;
	/**
	 * This panel hosts the header with the key pressed or drop target
	 * component.
	 */
	private Composite leftOptionsPanel;
	/**
	 * This panel is a container of the stack holder panel.
	 */
	private Composite actionPanelContainer;
	/**
	 * This is a hidden panel in which the outline used by the composites on the
	 * stack will be drawn.
	 */
	private Composite hiddenPanel;

	private Event event;

	/** This button represents the Link to action. */
	private Button linkToButton;

	/** This button represents the Exec action. */
	private Button execActionButton;

	/** This button represents the Exec pagination action. */
	private Button execPaginationButton;

	/** This button represents the Hide action. */
	private Button hideElementButton;

	/** This button represents the Style action. */
	private Button styleElementButton;

	/** This button represents the Enable action. */
	private Button enableElementButton;

	/** This button represents the Focus action. */
	private Button focusElementButton;

	/** This button represents the Value action. */
	private Button valueElementButton;

	/** This button represents the Select action. */
	private Button selectElementButton;

	/** This button represents the Delay action. */
	private Button delayActionButton;

	/** This button represents the Move action. */
	private Button moveElementButton;

	/** This button represents the Insert action. */
	private Button insertIntoElementButton;

	/** This panel represents the Link to action. */
	private LinkToComposite screenLinkPanel = null;

	/** This panel represents the Exec action. */
	private EventActionComposite execActionPanel = null;

	/** This panel represents the Exec pagination action. */
	private ExecutePaginationPanel execPaginationPanel = null;

	/** This panel represents the Hide action. */
	private HideElementPanel hideElementPanel = null;

	/** This panel represents the Style action. */
	private StyleElementComposite styleElementPanel = null;

	/** This panel represents the Enable action. */
	private EnableElementComposite enableElementPanel = null;

	/** This panel represents the Focus action. */
	private SetFocusElementComposite focusElementPanel = null;

	/** This panel represents the Value action. */
	private SetValueElementComposite valueElementPanel = null;

	/** This panel represents the Select action. */
	private SelectValueElementComposite selectElementPanel = null;

	/** This panel represents the Delay action. */
	private DelayActionComposite delayActionPanel = null;

	/** This panel represents the Move action. */
	private MoveElementComposite moveElementPanel = null;

	/** This panel represents the Insert action. */
	private ItemEventComposite insertIntoElementPanel = null;

	/** The hidden outline composite shared by the action panels. */
	private PageOutlineComposite eventsEditor = null;

	/** This component selects the key pressed. */
	private KeyPressedComposite keyPressPanel = null;

	/** This component selects the drop target. */
	private ExpressionComposite dropTargetPanel = null;

	/** This holds the condition in which the action is applied. */
	protected ExpressionComposite2 conditionPanel = null;

	private List<Button> buttonList = new ArrayList<Button>();
	private List<EventComposite> panelList = new ArrayList<EventComposite>();

	private EditPartViewer mainViewer;

	private GraphicalLook graphicalLook = null;

	private GridData containerLayoutData;

	private StackLayout stackLayout;

	private boolean savedFlagOne = false;
	private boolean savedFlagTwo = false;
	private boolean savedFlagThree = false;

	boolean hasError = false;
	String errorMessage = "";

	private ISelectionChangedListener selectionListener;
	
	final static String CLASS_NAME = "com.synezo.evc.igu.dialogs.sg";


	/**
	 * 
	 * Constructor.
	 * 
	 * @param parentShell
	 *            The parent shell.
	 * @param parameters
	 *            The list of parameters for the operation.
	 * @param shellPart
	 *            <code>AbstractModel</code> on which the operation will be
	 *            applied.
	 */
	public OptionsPanel2(Shell parentShell, List<OperationParameter> parameters,
			AbstractModel shellPart) {
		super(parentShell);
		this.parameters = parameters;
		// shellPart may be null. addListeners then takes the model from the main viewer's
		// selection.
		this.graphicalLook = (GraphicalLook) shellPart;
		// Requires the user interface editor to be open; its main viewer supplies the fallback
		// model.
		mainViewer = EditorManager.getEditor(EditorType.USER_INTERFACE).getMainViewer();

		this.parametersBundle = ResourceBundle.getBundle("locale.Parameters",
				SXDLocale.getCurrent());
		this.operationsBundle = ResourceBundle.getBundle("locale.Operations",
				SXDLocale.getCurrent());
		this.exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions",
				SXDLocale.getCurrent());

		// The flags are cleared while the dialog is open and restored on close.
		savedFlagOne = GefResources.FLAG_C;
		savedFlagTwo = GefResources.FLAG_A;
		savedFlagThree = GefResources.FLAG_B;
		
		GefResources.FLAG_C = false;
		GefResources.FLAG_A = false;
		GefResources.FLAG_B = false;
	}

	/**
	 * Returns the list of parameters of the operation.
	 * */
	public List<OperationParameter> createBannerImage() {
		return parameters;
	}

	/**
	 * Creates the dialog and it contents.
	 * 
	 * @see org.eclipse.jface.dialogs.TitleAreaDialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {

		Image image = ResourceManager.a(EVCPlugin
				.getImageDescriptor(new StringBuilder("icons").append(File.separator)
						.append("Dialogs images").append(File.separator)
						.append("proc_prop_wiz.gif").toString()));

		setTitleImage(image);

		Composite topNLeftSection = (Composite) super
				.createDialogArea(parent);
		topNLeftSection.setBackground(GefResources.GRAY_219);

		Composite leftAndRightSection = new Composite(topNLeftSection, SWT.NONE);
		GridLayout leftAndRightLayout = new GridLayout(2, false);
		leftAndRightLayout.marginHeight = 0;
		leftAndRightLayout.marginTop = 5;
		leftAndRightLayout.marginWidth = 5;
		leftAndRightLayout.horizontalSpacing = 0;
		leftAndRightSection.setLayout(leftAndRightLayout);
		leftAndRightSection.setBackground(GefResources.GRAY_219);
		leftAndRightSection.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
				true, false));

		leftOptionsPanel = new Composite(leftAndRightSection, SWT.NONE);
		leftOptionsPanel.setLayout(new GridLayout());
		leftOptionsPanel.setBackground(GefResources.BUTTON_FACE);
		leftOptionsPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
				false, false));

		rightOptionsPanel = new Composite(leftAndRightSection, SWT.NONE);
		rightOptionsPanel.setLayout(new GridLayout());
		rightOptionsPanel.setBackground(GefResources.BUTTON_FACE);
		rightOptionsPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
				true, false));

		Composite leftSection = new Composite(topNLeftSection, SWT.NONE);
		GridLayout leftLayout = new GridLayout(2, false);
		leftSection.setLayout(leftLayout);
		leftSection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		leftSection.setBackground(GefResources.GRAY_219);

		Composite selectionButtons = new Composite(leftSection, SWT.NONE);
		selectionButtons.setBackground(GefResources.BUTTON_FACE);
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		gridData.horizontalAlignment = GridData.FILL;
		selectionButtons.setLayoutData(gridData);

		// The same width is used both as the column hint and as each button's width, so the labels
		// fit the column.
		int selectionButtonsWidth = 140;
		if(GefResources.isMacPlatform){
			selectionButtonsWidth = 180;
		}
		gridData.widthHint = selectionButtonsWidth;

		// selection buttons
		linkToButton = new Button(selectionButtons, SWT.RADIO);
		linkToButton.setText(this.parametersBundle.getString("linkTo"));
		linkToButton.setBounds(5, 3, selectionButtonsWidth, 20);
		linkToButton.setData("name",
				"com.synezo.evc.igu.dialogs.EventsDialog.linkTo");
		int selectionButtonsHeightVariation = 0;
		
		if(FeatureFlags.isEnabled("3")){
			execActionButton = new Button(selectionButtons, SWT.RADIO);
			execActionButton.setText(this.parametersBundle.getString("execAction"));
			execActionButton.setBounds(5, 23, selectionButtonsWidth, 20);
			execActionButton.setData("name",
					"com.synezo.evc.igu.dialogs.EventsDialog.exec");
	
			execPaginationButton = new Button(selectionButtons, SWT.RADIO);
			execPaginationButton.setText(this.parametersBundle.getString("execPaginationAction"));
			execPaginationButton.setBounds(5, 43, selectionButtonsWidth, 20);
			execPaginationButton.setData("name",
					"com.synezo.evc.igu.dialogs.EventsDialog.execPagination");
		}
		else{
			// Without the exec buttons the following buttons move up.
			selectionButtonsHeightVariation += 20;
		}

		hideElementButton = new Button(selectionButtons, SWT.RADIO);
		hideElementButton.setText(this.parametersBundle.getString("hideElement"));
		hideElementButton.setBounds(5, 63-selectionButtonsHeightVariation, selectionButtonsWidth, 20);
		hideElementButton.setData("name",
				"com.synezo.evc.igu.dialogs.EventsDialog.hideElement");

		styleElementButton = new Button(selectionButtons, SWT.RADIO);
		styleElementButton.setText(this.parametersBundle.getString("styleElement"));
		styleElementButton
				.setBounds(5, 83-selectionButtonsHeightVariation, selectionButtonsWidth, 20);
		styleElementButton.setData("name",
				"com.synezo.evc.igu.dialogs.EventsDialog.styleElement");

		enableElementButton = new Button(selectionButtons, SWT.RADIO);
		enableElementButton.setText(this.parametersBundle.getString("enableElement"));
		enableElementButton.setBounds(5, 103-selectionButtonsHeightVariation, selectionButtonsWidth, 20);
		enableElementButton.setData("name",
				"com.synezo.evc.igu.dialogs.EventsDialog.enableElement");

		focusElementButton = new Button(selectionButtons, SWT.RADIO);
		focusElementButton.setText(this.parametersBundle.getString("focusElement"));
		focusElementButton.setBounds(5, 123-selectionButtonsHeightVariation, selectionButtonsWidth, 20);
		focusElementButton.setData("name",
				"com.synezo.evc.igu.dialogs.EventsDialog.setFocusElement");

		valueElementButton = new Button(selectionButtons, SWT.RADIO);
		valueElementButton.setText(this.parametersBundle.getString("valueElement"));
		valueElementButton.setBounds(5, 143-selectionButtonsHeightVariation, selectionButtonsWidth, 20);
		valueElementButton.setData("name",
				"com.synezo.evc.igu.dialogs.EventsDialog.setValueElement");
		selectElementButton = new Button(selectionButtons, SWT.RADIO);
		selectElementButton.setText(this.parametersBundle.getString("selectElement"));
		selectElementButton.setBounds(5, 163-selectionButtonsHeightVariation, selectionButtonsWidth, 20);
		selectElementButton.setData("name",
				"com.synezo.evc.igu.dialogs.EventsDialog.selectValueElement");

		delayActionButton = new Button(selectionButtons, SWT.RADIO);
		delayActionButton.setText(this.parametersBundle.getString("delayAction"));
		delayActionButton.setBounds(5, 183-selectionButtonsHeightVariation, selectionButtonsWidth, 20);
		delayActionButton.setData("name",
				"com.synezo.evc.igu.dialogs.EventsDialog.delay");

		moveElementButton = new Button(selectionButtons, SWT.RADIO);
		moveElementButton.setText(this.parametersBundle.getString("moveElement"));
		moveElementButton.setBounds(5, 203-selectionButtonsHeightVariation, selectionButtonsWidth, 20);
		moveElementButton.setData("name",
				"com.synezo.evc.igu.dialogs.EventsDialog.moveElement");

		insertIntoElementButton = new Button(selectionButtons, SWT.RADIO);
		insertIntoElementButton.setText(this.parametersBundle.getString("insertIntoElement"));
		insertIntoElementButton.setBounds(5, 223-selectionButtonsHeightVariation, selectionButtonsWidth, 20);
		insertIntoElementButton.setData("name",
				"com.synezo.evc.igu.dialogs.EventsDialog.insertIntoElement");

		buttonList.add(linkToButton);
		if(FeatureFlags.isEnabled("3")){
			buttonList.add(execActionButton);
			buttonList.add(execPaginationButton);
		}
		buttonList.add(hideElementButton);
		buttonList.add(styleElementButton);
		buttonList.add(enableElementButton);
		buttonList.add(focusElementButton);
		buttonList.add(valueElementButton);
		buttonList.add(selectElementButton);
		buttonList.add(delayActionButton);
		buttonList.add(moveElementButton);
		buttonList.add(insertIntoElementButton);

		actionPanelContainer = new Composite(leftSection, SWT.NONE);

		GridLayout actionPanelLayout = new GridLayout();
		actionPanelLayout.marginHeight = 0;
		actionPanelLayout.marginWidth = 0;

		actionPanelLayout.marginTop = 5;

		actionPanelContainer.setLayout(actionPanelLayout);
		gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		actionPanelContainer.setLayoutData(gridData);
		actionPanelContainer.setBackground(GefResources.GRAY_219);

		stackHolder = new Composite(actionPanelContainer, SWT.NONE);
		stackLayout = new StackLayout();
		stackHolder.setLayout(stackLayout);

		containerLayoutData = new GridData();
		containerLayoutData.grabExcessHorizontalSpace = true;
		containerLayoutData.grabExcessVerticalSpace = true;
		containerLayoutData.horizontalAlignment = GridData.FILL;
		containerLayoutData.verticalAlignment = GridData.FILL;
		stackHolder.setLayoutData(containerLayoutData);
		stackHolder.setBackground(GefResources.GRAY_219);

		// Order matters. createPanels needs stackHolder, which the condition panel also receives.
		// addListeners needs the buttons, and the exec buttons exist only with flag "3". It runs
		// before createPanels because it may set the model that the panels receive.
		// applyParameters needs both the panels and the buttons.
		addListeners();
		
		createPanels();

		applyParameters();

		return topNLeftSection;
	}

	private void createPanels() {
		// Relies on the parameter order given by the caller: index 0 is the GraphicalLook (see
		// getBannerLook) and index 1 is the Event. Any other value at index 1 fails this cast.
		Event event = (Event) this.parameters.get(1).getValue();
		EventType type = event.getType();
		if (type.equals(EventType.ON_KEY_DOWN)) {
			this.createBanner(leftOptionsPanel);
		}

		if (type.equals(EventType.ON_DRAG_END)) {
			this.createDropTargetArea(leftOptionsPanel);
		}

		this.createConditionArea(rightOptionsPanel, type);

		// The hidden panel must exist before createEventsEditor, which uses it as the parent of
		// the outline composite. The editor in turn must exist before the panels below, which all
		// receive it. The hidden panel is never added to panelList, so showPanel never brings it
		// to the top.
		hiddenPanel = new Composite(stackHolder, SWT.NONE);
		hiddenPanel.setVisible(false);
		hiddenPanel.setEnabled(false);

		createEventsEditor();

		screenLinkPanel = new LinkToComposite(stackHolder, eventsEditor);

		execActionPanel = new EventActionComposite(stackHolder, eventsEditor,
				type, graphicalLook);
		
		execPaginationPanel = new ExecutePaginationPanel(stackHolder, eventsEditor,
				type, graphicalLook);

		hideElementPanel = new HideElementPanel(stackHolder, eventsEditor);

		styleElementPanel = new StyleElementComposite(stackHolder, eventsEditor);

		enableElementPanel = new EnableElementComposite(stackHolder,
				eventsEditor);

		focusElementPanel = new SetFocusElementComposite(stackHolder,
				eventsEditor);

		valueElementPanel = new SetValueElementComposite(stackHolder,
				eventsEditor, type, graphicalLook);

		selectElementPanel = new SelectValueElementComposite(stackHolder,
				eventsEditor, type, graphicalLook);

		delayActionPanel = new DelayActionComposite(stackHolder, eventsEditor);

		moveElementPanel = new MoveElementComposite(stackHolder, eventsEditor,
				type);
		insertIntoElementPanel = new ItemEventComposite(stackHolder,
				eventsEditor);

		// Adding Panels to panel list

		panelList.add(screenLinkPanel);
		// panelList always holds the exec panels, but buttonList holds the exec buttons only when
		// flag "3" is on. The two lists are therefore not index-aligned. Buttons and panels are
		// matched by reference, never by position.
		panelList.add(execActionPanel);
		panelList.add(execPaginationPanel);
		panelList.add(hideElementPanel);
		panelList.add(styleElementPanel);
		panelList.add(enableElementPanel);
		panelList.add(focusElementPanel);
		panelList.add(valueElementPanel);
		panelList.add(selectElementPanel);
		panelList.add(delayActionPanel);
		panelList.add(moveElementPanel);
		panelList.add(insertIntoElementPanel);
	}

	/**
	 * Creates a composite which will contain the key pressed component. It is
	 * called in the <code>createPanels()</code> method for the ON_KEY_PRESSED
	 * event.
	 */
	public Composite createBanner(Composite composite) {
		Composite bannerArea = new Composite(composite, SWT.NONE);
		GridLayout bannerLayout = new GridLayout();
		bannerLayout.marginHeight = 2;
		bannerLayout.marginWidth = 0;
		bannerLayout.marginTop = 0;
		bannerLayout.marginLeft = 0;
		bannerLayout.marginBottom = 0;
		bannerArea.setLayout(bannerLayout);
		bannerArea.setLayoutData(new GridData(GridData.BEGINNING,
				GridData.CENTER, true, true));
		bannerArea.setBackground(GefResources.BUTTON_FACE);

		// The key panel is returned, but applyParameters and validateForm read the layout data of
		// its parent, bannerArea. Both must keep GridData.
		keyPressPanel = new KeyPressedComposite(bannerArea, SWT.NULL, true);

		return keyPressPanel;
	}

	/**
	 * Creates the area where the user will be able to set the drop target item.
	 * This is only shown in the ON_DRAG_END event. It is called in the 
	 * <code>createPanels()</code> method.
	 */
	public Composite createDropTargetArea(Composite leftOptionsPanel2) {
		Composite dropTargetArea = new Composite(leftOptionsPanel2, SWT.NULL);
		GridLayout dropTargetLayout = new GridLayout();
		dropTargetLayout.marginHeight = 2;
		dropTargetLayout.marginWidth = 0;
		dropTargetLayout.marginTop = 0;
		dropTargetLayout.marginLeft = 0;
		dropTargetLayout.marginBottom = 0;
		dropTargetArea.setLayout(dropTargetLayout);
		dropTargetArea.setLayoutData(new GridData(GridData.BEGINNING,
				GridData.CENTER, true, true));
		dropTargetArea.setBackground(GefResources.BUTTON_FACE);

		// As with the key panel, the exclude flag lives on the GridData of dropTargetArea, the
		// parent of this panel.
		dropTargetPanel = new ExpressionComposite(dropTargetArea, SWT.NULL,
				true);

		return dropTargetPanel;
	}

	/**
	 * Creates the area where the user will be able to set the condition 
	 * applied to the action. It is called in the 
	 * <code>createPanels()</code> method.
	 */
	public Composite createConditionArea(Composite rightOptionsPanel2,
			EventType type) {
		// stackHolder must already exist when this runs, because it is passed to the condition
		// panel.
		conditionPanel = new ExpressionComposite2(rightOptionsPanel2,
				stackHolder, EVCProjectManagerModel.getEvcProjectManagerModel()
						.getCurrentProject(), type);
		conditionPanel.setModel(graphicalLook);

		return conditionPanel;
	}

	/**
	 * Set the listeners on the selection buttons to allow the changes in the
	 * panels for each possible action. Without a model, the model of the
	 * first selected edit part of the main viewer is used.
	 */
	private void addListeners() {

		linkToButton.addSelectionListener(new VisibilityToggleAdapter(this));
		
		if(FeatureFlags.isEnabled("3")){
			execActionButton
					.addSelectionListener(new ToggleVisibilityListener(this));			
			execPaginationButton
			.addSelectionListener(new VisibilitySwapListener(this));
		}

		hideElementButton
				.addSelectionListener(new PanelToggleListener2(this));

		styleElementButton
				.addSelectionListener(new ToggleVisibilityListener2(this));

		enableElementButton
				.addSelectionListener(new ToggleVisibilityAdapter2(this));

		focusElementButton
				.addSelectionListener(new VisibilityToggleListener3(this));

		valueElementButton
				.addSelectionListener(new VisibilityToggleListener2(this));

		selectElementButton
				.addSelectionListener(new ToggleSelectionListener(this));

		delayActionButton
				.addSelectionListener(new VisibilityToggleAdapter2(this));

		moveElementButton
				.addSelectionListener(new ToggleVisibilityAdapter(this));

		insertIntoElementButton
				.addSelectionListener(new ViewToggleListener(this));
		
		if (graphicalLook == null) {
			// With no model passed in, at least one edit part must be selected in the main viewer;
			// get(0) throws on an empty selection. The panels, created afterwards, receive this
			// model.
			graphicalLook = (AbstractItem) ((AbstractGraphicalEditPart) mainViewer
					.getSelectedEditParts().get(0)).getModel();
		}

	}

	/**
	 * Changes the background color and selection status of the buttons.
	 * 
	 * @param button
	 *            The Button to be selected and to have it's background changed.
	 */
	private void selectButton(Button button) {

		for (int i = 0; i < buttonList.size(); i++) {
			if (buttonList.get(i).equals(button)) {
				button.setBackground(GefResources.GRAY_219);
				button.setSelection(true);
			} else {
				buttonList.get(i).setBackground(GefResources.BUTTON_FACE);
				buttonList.get(i).setSelection(false);
			}
		}
	}

	/**
	 * Shows the Composite given as parameter.
	 * 
	 * @param panel
	 *            The panel to be displayed.
	 */
	private void showPanel(Composite panel) {

		for (int i = 0; i < panelList.size(); i++) {
			if (panelList.get(i).equals(panel)) {
				panel.setVisible(true);
				panel.setEnabled(true);

				// okPressed casts topControl to EventComposite, so only panels from panelList may
				// be made the top control here.
				stackLayout.topControl = panel;
			} else {
				panelList.get(i).setVisible(false);
				panelList.get(i).setEnabled(false);
			}

		}

		if (panel instanceof EventComposite) {
			if (((EventComposite) panel).isModelBased()) {
				// For panels that work on a model, the outline selection is cleared before
				// refresh, so the refreshed panel starts with no item selected in the outline.
				this.eventsEditor.getOutline().deselectAll();
				((EventComposite) panel).refresh(this.eventsEditor);
			}
		}
		// StackLayout applies a changed topControl only when its parent is laid out again.
		actionPanelContainer.layout(true);

	}

	/**
	 * Retrieves the edit domain of the scrolling viewer of the events editor.
	 * 
	 * @return The current <code>EditDomain</code>.
	 */
	public EditDomain getEditDomain2() {
		return this.getScrollingViewer().getEditDomain();
	}

	/**
	 * Returns the outline tree viewer of the events editor.
	 * 
	 * @return The current <code>OutlineTreeViewer</code>.
	 */
	public OutlineTreeViewer getEventsOutline() {
		return eventsEditor.getOutline();
	}

	/**
	 * Returns the scrolling graphical viewer of the events editor.
	 * 
	 * @return The current <code>ScrollingGraphicalViewer</code>.
	 */
	public ScrollingGraphicalViewer getScrollingViewer() {
		return eventsEditor.getPageViewer();
	}

	@Override
	public String getMessage() {
		return ""; //$NON-NLS-1$
	}

	/**
	 * Returns the title for the Events editor.
	 */
	@Override
	public String getTitle() {

		// Built as the operations bundle text for the event type name, a space, the class name of
		// the look at index 0, and " ...". For example: "<event text> <ClassName> ...".
		String title = String.valueOf(this.operationsBundle.getString(
				((Event) this.parameters.get(1).getValue()).getType().getName()))
				+ " ";
		title = new StringBuilder(String.valueOf(title)).append(getBannerLook().getClassName())
				.toString();
		title = new StringBuilder(String.valueOf(title)).append(" ...").toString();
		return title;
	}

	/**
	 * Retrieves the <code>GraphicalLook</code> object that the operation will
	 * be applied on.
	 * 
	 * @return The <code>GraphicalLook</code> parameter for the operation.
	 */
	@Override
	public GraphicalLook getBannerLook() {
		return (GraphicalLook) parameters.get(0).getValue();
	}

	/**
	 * Applies the operation parameters to the dialog: stores the event, hides
	 * the header components depending on the operation type, shows the panel
	 * of the current action and fills the screen and action lists.
	 */
	private void applyParameters() {
		for (OperationParameter parameter : this.parameters) {

			if (parameter.getName().equals("event")) {
				this.event = (Event) parameter.getValue();

			} else if (parameter.getName().equals("operationType")) {

				// operationType 0 shows every header. 1 hides the key pressed and drop target
				// areas. Any other value also hides the condition. The key and drop panels exist
				// only for their own event types, hence the null checks, while conditionPanel is
				// always created. Setting exclude removes a control from GridLayout, and
				// layout(true, true) on the header row recomputes the sizes.
				if ((Integer) parameter.getValue() != 0) {
					if ((Integer) parameter.getValue() == 1) {
						if (keyPressPanel != null) {
							((GridData) keyPressPanel.getParent()
									.getLayoutData()).exclude = true;
						}
						if (this.dropTargetPanel != null) {
							((GridData) dropTargetPanel.getParent()
									.getLayoutData()).exclude = true;
						}
					} else {
						((GridData) conditionPanel.getLayoutData()).exclude = true;
						if (keyPressPanel != null) {
							((GridData) keyPressPanel.getParent()
									.getLayoutData()).exclude = true;
						}
						if (dropTargetPanel != null) {
							((GridData) dropTargetPanel.getParent()
									.getLayoutData()).exclude = true;
						}
					}

				}

				rightOptionsPanel.getParent().layout(true, true);
			} else if (parameter.getName().equals("currentAction")) {
				EventAction action = ((EventAction) parameter.getValue());
				if (action != null) {
					// showPanelForAction must run first. It sets stackLayout.topControl, and the
					// next statement loads the action into whatever panel is on top.
					this.showPanelForAction(action);

					((EventComposite) ((StackLayout) stackHolder.getLayout()).topControl)
							.loadAction(action);

					fillKeyPressed(action);
					fillDropTarget(action);

					// The action must belong to a case block. A null condition leaves the
					// condition panel untouched.
					setConditionItem(action.getParentCaseBlock()
							.getCondition());

				} else {
					boolean goingToDrag = false;
					// With no existing action, every panel starts on the event's own item with
					// goingToDrag false. The insert panel also receives the item's group from its
					// canvas object.
					for (EventComposite comp : panelList) {
						if (comp instanceof ItemEventComposite) {
							((ItemEventComposite) comp).setSelection(this.event.getModel()
									.getItem(), this.event.getModel().getItem()
									.getCanvasObject().getItemGroup(), goingToDrag);
						}else {
							comp.setModel(this.event.getModel().getItem(), goingToDrag);
						}
					}

					// For an ON_DRAG event with no existing action, the dialog opens on Move with
					// MoveType.WITH_CURSOR preselected.
					if (this.event.getType().equals(EventType.ON_DRAG)) {

						selectButton(moveElementButton);

				        showPanel(moveElementPanel);
				        moveElementPanel.setMoveType(MoveType.WITH_CURSOR);
					}
					else {
						// A null action falls through to the link panel, so a new event without a
						// drag opens on the Link to action.
						this.showPanelForAction((EventAction) null);
					}
				}
			} else if (parameter.getName().equals("screenList")) {
				if (parameter.getValue() != null) {

					this.screenLinkPanel
							.notifyScreenSelected((Screen) parameter.getValue());

				}
			} else if (parameter.getName().equals("actionList")) {
				this.execActionPanel.populateActions(parameter.getPossibleValues());
				this.execPaginationPanel.refreshPreview(parameter.getPossibleValues());

				if (parameter.getValue() != null) {
					
					// An FBOData value goes to the exec panel. Any other expression goes to the
					// pagination panel. Both panels always receive the possible values, whether or
					// not flag "3" is on.
					if(parameter.getValue() instanceof FBOData){
						this.execActionPanel.setExpression((AbstractExpressionItem) parameter.getValue());
					}
					else {
						this.execPaginationPanel.setExpression((AbstractExpressionItem) parameter.getValue());						
					}
				}
			}

		}
	}

	/**
	 * This method selects the stack panel to be displayed at a certain point
	 * and selects the button of the given action.
	 */
	private void showPanelForAction(EventAction action) {

		// A null action and all three navigation kinds share the Link to button and panel. The
		// link panel itself tells them apart again through getActionType in okPressed.
		if (action instanceof ScreenNavigationEvent || action == null) {
			this.selectButton(linkToButton);
			showPanel(screenLinkPanel);
		} else if (action instanceof PreviousScreenNavigationEvent) {
			this.selectButton(linkToButton);
			showPanel(screenLinkPanel);

		} else if (action instanceof URLNavigationEvent) {

			this.selectButton(linkToButton);
			showPanel(screenLinkPanel);
		} else if (action instanceof ExecEvent
				&& ((ExecEvent) action).getValue() instanceof FBOData
				&& FeatureFlags.isEnabled("3")) {


			this.selectButton(execActionButton);
			showPanel(execActionPanel);

		} else if (action instanceof ExecEvent && FeatureFlags.isEnabled("3")) {


			this.selectButton(execPaginationButton);
			showPanel(execPaginationPanel);

		} else if (action instanceof HideElementActionEvent) {


			this.selectButton(hideElementButton);
			showPanel(hideElementPanel);

		} else if (action instanceof StyleElementActionEvent) {


			this.selectButton(styleElementButton);
			showPanel(styleElementPanel);
		} else if (action instanceof EnableElementActionEvent) {


			this.selectButton(enableElementButton);
			showPanel(enableElementPanel);
		} else if (action instanceof SetFocusElementActionEvent) {


			this.selectButton(focusElementButton);
			showPanel(focusElementPanel);
		} else if (action instanceof SetValueElementActionEvent) {


			this.selectButton(valueElementButton);
			showPanel(valueElementPanel);
		} else if (action instanceof SelectValueElementActionEvent) {


			this.selectButton(selectElementButton);
			showPanel(selectElementPanel);
		} else if (action instanceof DelayActionEvent) {


			this.selectButton(delayActionButton);
			showPanel(delayActionPanel);
		} else if (action instanceof MoveElementActionEvent) {


			this.selectButton(moveElementButton);
			showPanel(moveElementPanel);

		} else if (action instanceof InsertIntoElementActionEvent) {


			this.selectButton(insertIntoElementButton);
			showPanel(insertIntoElementPanel);

		}
	}

	/**
	 * Create and set localized labels for the buttons.
	 * */
	@Override
	protected void createButtonsForButtonBar(Composite composite) {
		composite.setBackground(GefResources.GRAY_219);

		// On Mac, Cancel is placed before OK; on other platforms OK comes first.
		if(GefResources.isMacPlatform){
			this.createButton(composite, IDialogConstants.CANCEL_ID,
					this.operationsBundle.getString("dialogCancel"), false);
			this.createButton(composite, IDialogConstants.OK_ID,
					this.operationsBundle.getString("dialogOk"), false);
		}
		else{
			this.createButton(composite, IDialogConstants.OK_ID,
					this.operationsBundle.getString("dialogOk"), false);
			this.createButton(composite, IDialogConstants.CANCEL_ID,
					this.operationsBundle.getString("dialogCancel"), false);
		}
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		Control bb = super.createButtonBar(parent);
		bb.setBackground(GefResources.GRAY_219);
		return bb;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Point getInitialSize() {
		int defaultWidth = 680;
		int defaultHeight = 655;
		
		if(GefResources.isMacPlatform){
			defaultHeight = 685;
			defaultWidth = 685;
		}

		// The default size is also the minimum, so a resize can never make the shell smaller than
		// 680 x 655, or 685 x 685 on Mac.
		this.getShell().setMinimumSize(defaultWidth, defaultHeight);
		return new Point(defaultWidth, defaultHeight);
	}

	/**
	 * {@inheritDoc}
	 **/
	@Override
	protected Point getInitialLocation(Point initialSize) {
		Rectangle displayRect = getShell().getMonitor().getBounds();

		// Centres the dialog within the monitor bounds; the shift halves the difference. For
		// example, a 1920 px wide monitor and a 680 px dialog give x = (1920 - 680) >> 1 = 620. A
		// dialog larger than the monitor gets a negative coordinate, for example (600 - 680) >> 1
		// = -40.
		int dialogTopLeftX = displayRect.x + ((displayRect.width - initialSize.x) >> 1);
		int dialogTopLeftY = displayRect.y + ((displayRect.height - initialSize.y) >> 1);

		return new Point(dialogTopLeftX, dialogTopLeftY);
	}

	/**
	 * Sets the Dialog's title.
	 * */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		if (operationsBundle != null) {
			newShell.setText(parametersBundle.getString("eventsTitleDialog"));
		}
	}

	/**
	 * Sets the dialog's visual configuration. The dialog can be maximized and
	 * resized.
	 * 
	 * @see org.eclipse.jface.window.Window#setShellStyle(int)
	 */
	@Override
	protected void setShellStyle(int newShellStyle) {
		// SWT.MAX and SWT.RESIZE are added to whatever style the caller passes, never replacing
		// it.
		super.setShellStyle(newShellStyle | SWT.MAX | SWT.RESIZE);
	}

	/**
	 * Fills the arguments list to be sent to this operation depending on the
	 * type of the action that was selected by the user.
	 */
	@Override
	protected void okPressed() {
		if (GefResources.isMacPlatform) {
			this.getButton(IDialogConstants.OK_ID).forceFocus();
		}
		
		// The output replaces the input list, so from here on createBannerImage returns the
		// results rather than the inputs. The calls below fix the indices that validateForm reads
		// by position: 0 actionType, 1 actionParam, 2 popupParams, 3 item, 4 condition, 5
		// keyPressed, 6 effects, 7 dropTarget. Adding, removing or reordering a call shifts those
		// indices.
		this.parameters = new ArrayList<OperationParameter>();

		String actionType = "";

		// Two distinct buttons both produce "action". The consumer tells exec from pagination only
		// by the type of actionParam: an FBOData value belongs to the exec panel. If no button is
		// selected, actionType stays empty and validateForm reports no error for it.
		if (this.linkToButton.getSelection()) {

			if (this.screenLinkPanel.getActionType() == EventActionType.NAVIGATE_LINK) {
				actionType = "screen";
			}

			else if (this.screenLinkPanel.getActionType() == EventActionType.NAVIGATE_PREVIOUS_SCREEN) {
				actionType = "previousScreen";
			}
			else {
				actionType = "url";
			}

		} else if (FeatureFlags.isEnabled("3") && this.execActionButton.getSelection()) {

			actionType = "action";
		}
		else if (FeatureFlags.isEnabled("3") && this.execPaginationButton.getSelection()) {

			actionType = "action";
		} else if (this.hideElementButton.getSelection()) {
			actionType = "hide";

		} else if (this.styleElementButton.getSelection()) {
			actionType = "style";

		} else if (this.enableElementButton.getSelection()) {
			actionType = "enable";

		} else if (this.focusElementButton.getSelection()) {
			actionType = "focus";

		} else if (this.valueElementButton.getSelection()) {
			actionType = "value";

		} else if (this.selectElementButton.getSelection()) {
			actionType = "select";

		} else if (this.delayActionButton.getSelection()) {
			actionType = "delay";

		} else if (this.moveElementButton.getSelection()) {
			actionType = "move";

		} else if (this.insertIntoElementButton.getSelection()) {
			actionType = "insert";
		}

		this.addParameter(this.parameters, "actionType", String.class,
				actionType);

		this.addParameter(
				this.parameters,
				"actionParam",
				Object.class,
				((EventComposite) ((StackLayout) stackHolder.getLayout()).topControl)
						.getValue2());

		if (((StackLayout) stackHolder.getLayout()).topControl instanceof LinkToComposite) {
			this.addParameter(
					this.parameters,
					"popupParams",
					java.util.List.class,
					((LinkToComposite) ((StackLayout) stackHolder.getLayout()).topControl)
							.getParameters());
		} else {
			this.addParameter(this.parameters, "popupParams",
					java.util.List.class, null);
		}

		this.addParameter(
				this.parameters,
				"item",
				AbstractModel.class,
				((EventComposite) ((StackLayout) stackHolder.getLayout()).topControl)
						.getModel4());

		this.addParameter(this.parameters, "condition",
				AbstractExpressionItem.class, getConditionItem());

		if (this.event.getType().equals(EventType.ON_KEY_DOWN)) {
			this.addParameter(this.parameters, "keyPressed", Pair.class,
					getKeyPressed());
		} else {
			this.addParameter(this.parameters, "keyPressed", Pair.class, null);
		}

		if (((StackLayout) stackHolder.getLayout()).topControl instanceof HideElementPanel) {
			this.addParameter(
					this.parameters,
					"effects",
					java.util.List.class,
					((HideElementPanel) ((StackLayout) stackHolder.getLayout()).topControl)
							.getEffectValue());
		} else {
			this.addParameter(this.parameters, "effects", java.util.List.class,
					null);
		}

		if (this.event.getType().equals(EventType.ON_DRAG_END)) {
			this.addParameter(this.parameters, "dropTarget",
					GraphicalLook.class, getDropTargetLook());
		} else {
			this.addParameter(this.parameters, "dropTarget",
					GraphicalLook.class, null);
		}

		// When validation fails, the dialog stays open with the error message shown. The
		// parameters list already holds the output layout, so pressing OK again rebuilds it from
		// scratch.
		if (validateForm()) {
			super.okPressed();
		}
	}

	/**
	 * Adds a parameter to the provided list.
	 * 
	 * @param list
	 *            The list of parameters.
	 * @param parameterName
	 *            The name of the new parameter.
	 * @param parameterType
	 *            The type of the new parameter.
	 * @param parameterValue
	 *            The value of the new parameter.
	 */
	private void addParameter(List<OperationParameter> list,
			String parameterName, Class parameterType, Object parameterValue) {

		OperationParameter tempParam = new OperationParameter();
		tempParam.setName(parameterName);
		tempParam.setType(parameterType);
		tempParam.setValue(parameterValue);
		list.add(tempParam);

	}

	/**
	 * Retrieves the key pressed values from the key pressed component.
	 * 
	 * @return A <code>Pair</code> object containing the information about the
	 *         key pressed.
	 */
	public Pair<Integer, List<Boolean>> getKeyPressed() {
		// Returns null when the event type created no key panel or the panel is hidden.
		if (keyPressPanel != null
				&& keyPressPanel.getVisible()) {
			return keyPressPanel.getKeyValue();
		}

		return null;
	}

	/**
	 * Retrieves the drop target model from the drop target component.
	 * 
	 * @return The <code>GraphicalLook model</code> representing the drop
	 *         target.
	 */
	public GraphicalLook getDropTargetLook() {
		// Returns null when there is no drop target panel or it is hidden.
		if (dropTargetPanel != null && dropTargetPanel.getVisible()) {

			return dropTargetPanel.getModel();
		}

		return null;
	}

	/**
	 * Retrieves the condition from the condition panel.
	 * 
	 * @return The <code>AbstractExpressionItem</code> that the user sets to be
	 *         applied to the action.
	 */
	public AbstractExpressionItem getConditionItem() {
		// Returns null when the user set no condition, so the "condition" parameter may be null.
		if (this.conditionPanel.hasExpression()) {
			return this.conditionPanel.getExpression();
		}
		return null;
	}

	/**
	 * Fill the key pressed component from the action model.
	 * 
	 * @param action
	 *            The EventAction to retrieve the key pressed values from.
	 */
	public void fillKeyPressed(EventAction action) {
		Pair p = null;
		if (action.getEvent().getType().equals(EventType.ON_KEY_DOWN)) {
			// For key pressed events, the parent case of the action's case block is expected to be
			// a KeyPressedEventCase.
			p = ((KeyPressedEventCase) action.getParentCaseBlock()
					.getParentCase()).getFullCharacter();
			if (this.keyPressPanel != null) {
				this.keyPressPanel.setKeyValue(p);
			}
		}

	}

	/**
	 * Fill the drop target component from the action model.
	 * 
	 * @param action
	 *            The EventAction to retrieve the drop target from.
	 */
	public void fillDropTarget(EventAction action) {
		GraphicalLook look = null;
		if (action.getEvent().getType().equals(EventType.ON_DRAG_END)) {
			// For drag end events, the parent case is expected to be a DropEventCase holding the
			// drop target.
			look = ((DropEventCase) action.getParentCaseBlock()
					.getParentCase()).getDropTarget();
			if (this.dropTargetPanel != null) {
				this.dropTargetPanel.setModel(look);
			}
		}

	}

	/**
	 * Sets the model of the condition component, associated with a certain
	 * <code>AbstractExpressionItem</code>.
	 * 
	 * @param value
	 *            The <code>AbstractExpressionItem</code> to be associated with
	 *            the condition component.
	 */
	public void setConditionItem(AbstractExpressionItem value) {
		if (value != null) {
			this.conditionPanel.setExpression(value);
		}
	}

	@Override
	public boolean close() {
		// Every element of panelList is disposed here, including the exec panels that have no
		// button when flag "3" is off.
		for (Iterator it = panelList.iterator(); it.hasNext();) {
			Composite comp = (Composite) it.next();
			comp.dispose();
		}

		// The listener is removed while the outline is still alive, before the editor that owns it
		// is disposed.
		this.eventsEditor.getOutline().removeSelectionChangedListener(selectionListener);
		this.eventsEditor.dispose();

		// The GefResources flags are restored only after super.close, on every close path,
		// including Cancel and failed validation followed by closing. This method returns true
		// whatever super.close returns.
		super.close();
		
		GefResources.FLAG_C = savedFlagOne;
		GefResources.FLAG_A = savedFlagTwo;
		GefResources.FLAG_B = savedFlagThree;

		return true;
	}

	/**
	 * Validates the collected parameters. On the first invalid parameter the
	 * error message is shown and false is returned.
	 */
	private boolean validateForm() {

		// State is reset on each call. The loop stops at the first failing parameter, so only one
		// message is ever shown.
		hasError = false;
		errorMessage = "";

		for (OperationParameter parameter : this.parameters) {

			if (parameter.getName().equals("actionType")) {

				String actionType = (String) parameter.getValue();

				if (actionType.equals("screen")) {
					// Index 1 is actionParam, the value of the panel that was on top, as set out
					// in okPressed.
					if (parameters.get(1).getValue() == null
							|| ((String) parameters.get(1).getValue())
									.equals("")) {
						errorMessage = this.exceptionsBundle
								.getString("noSelectedScreen");
						hasError = true;
					}
				} else if (actionType.equals("previousScreen")) {
					// Nothing to validate.
				} else if (actionType.equals("url")) {
					if (parameters.get(1).getValue() == null
							|| ((String) parameters.get(1).getValue())
									.equals("")) {
						errorMessage = this.exceptionsBundle
								.getString("invalidURL");
						hasError = true;
					}
				} else if (actionType.equals("action")) {
					if (parameters.get(1).getValue() == null
							|| ((AbstractExpressionItem) parameters.get(1)
									.getValue()).equals("")) {
						errorMessage = this.exceptionsBundle
								.getString("noSelectedAction");
						hasError = true;
					}
				} else if (actionType.equals("delay")) {
					if (parameters.get(1).getValue() == null
							|| ((Long) parameters.get(1).getValue())
									.equals("")) {
						errorMessage = this.exceptionsBundle
								.getString("noValidDelay");
						hasError = true;
					}
				} else if (actionType.equals("hide")
						|| actionType.equals("style")
						|| actionType.equals("enable")
						|| actionType.equals("focus")
						|| actionType.equals("value")
						|| actionType.equals("select")
						|| actionType.equals("move")
						|| actionType.equals("insert")) {
					// Index 3 is expected to be "item". The name check keeps the item tests from
					// running against a list built in another order.
					if (parameters.get(3).getName().equals("item")) {
						if (parameters.get(3).getValue() == null) {
							errorMessage = this.exceptionsBundle
									.getString("noSelectedItem");
							hasError = true;
						} else {
							AbstractModel look = (AbstractModel) parameters
									.get(3).getValue();

							if (actionType.equals("hide")
									|| actionType.equals("focus")) {
								// hide and focus accept any IItem except a TextCell.
								if (!(look instanceof IItem)
										|| look instanceof TextCell) {
									errorMessage = this.exceptionsBundle
											.getString("badSelectedItem");
									hasError = true;
								}
							} else if (actionType.equals("enable")) {
								if (!(look instanceof AttributeForm)
										&& !(look instanceof RadioButtonDataView)) {
									errorMessage = this.exceptionsBundle
											.getString("badSelectedItem");
									hasError = true;
								}
							} else if (actionType.equals("value")) {
								// value accepts only the six listed model types. Any other item is
								// rejected as a bad selection.
								if (!(look instanceof ImageContent)
										&& !(look instanceof AttributeForm)
										&& !(look instanceof TextBox)
										&& !(look instanceof Variable)
										&& !(look instanceof GridView)
										&& !(look instanceof RadioButtonDataView)) {
									errorMessage = this.exceptionsBundle
											.getString("badSelectedItem");
									hasError = true;
								}
							} else if (actionType.equals("select")) {
								if (!(look instanceof CategoryItem)) {
									errorMessage = this.exceptionsBundle
											.getString("badSelectedItem");
									hasError = true;
								}
							} else if (actionType.equals("style")) {
								if (!(look instanceof GraphicalLook)) {
									errorMessage = this.exceptionsBundle
											.getString("badSelectedItem");
									hasError = true;
								}
							} else if (actionType.equals("move")) {

								// move needs a GraphicalLook whose positioning style exists and
								// reports that it can have a position.
								if (!(look instanceof GraphicalLook
										&& ((GraphicalLook) look).getLookNFeel()
												.getPositioningStyle() != null
										&& ((GraphicalLook) look)
												.getLookNFeel()
												.getPositioningStyle()
												.getCanHavePosition())) {
									errorMessage = this.exceptionsBundle
											.getString("badSelectedItem");
									hasError = true;
								}

							} else if (actionType.equals("insert")) {

								// insert needs the moved item to be positionable as for move. The
								// destination in actionParam must be present, must be an
								// IItemContainer, and must pass isInsertAllowed. Each case has its
								// own message.
								if (look instanceof GraphicalLook
										&& ((GraphicalLook) look)
												.getLookNFeel()
												.getPositioningStyle() != null
										&& ((GraphicalLook) look)
												.getLookNFeel()
												.getPositioningStyle()
												.getCanHavePosition()) {
					
									if (parameters.get(1).getValue() == null) {
										errorMessage = this.exceptionsBundle
												.getString("noSelectedContainerItem");
										hasError = true;
									} else if (!(parameters.get(1).getValue() instanceof IItemContainer)) {
										errorMessage = this.exceptionsBundle
												.getString("badSelectedContainerItem");
										hasError = true;
									} else {
										if (!isInsertAllowed(
												look,
												(AbstractModel) parameters
														.get(1).getValue())) {
											errorMessage = this.exceptionsBundle
													.getString("impossibleInsert");
											hasError = true;
										}

									}
								} else {
									errorMessage = this.exceptionsBundle
											.getString("badSelectedItem");
									hasError = true;
								}

							}

						}
					}
				}

				// A valid action type lets the remaining parameters be checked.
				if (hasError) {
					break;
				}
			} else if (parameter.getName().equals("keyPressed")) {

				if (!this.event.getType().equals(EventType.ON_KEY_DOWN)) {
					continue;
				}

				// First we check the visibility of the keyPressPanel
				if (((GridData) this.keyPressPanel.getParent().getLayoutData()).exclude) {
					continue;
				}

				// If key pressed is invalid:
				if (!isValidKey((Pair) parameter.getValue())) {
					hasError = true;
					break;
				}
			} else if (parameter.getName().equals("effects")
					&& parameters.get(0).getValue().equals("hide")) {
				if ((parameter.getValue() != null && parameter.getValue()
						.equals(-1))) {
					errorMessage = this.exceptionsBundle
							.getString("noValidDuration");
					hasError = true;
					break;
				}
			} else if (parameter.getName().equals("dropTarget")) {
				if (!this.event.getType().equals(EventType.ON_DRAG_END)) {
					continue;
				}
				// Same rule as for the key: an excluded drop target area is not checked.
				if (((GridData) this.dropTargetPanel.getParent()
						.getLayoutData()).exclude) {
					continue;
				}

				if (!isValidDropTarget((GraphicalLook) parameter.getValue())) {
					hasError = true;
					break;
				}

			}

		}
		if (hasError) {
			this.setErrorMessage(errorMessage);
			return false;
		}
		return true;
	}

	/**
	 * Rejects inserting a Tab into the ItemTabGroup that holds it, and a Table into an ItemGroup
	 * whose cell's parent is that same Table. It also rejects any RowCell or GroupContainer
	 * destination. Every other pair is allowed.
	 */
	private boolean isInsertAllowed(AbstractModel moveOb, AbstractModel destObj) {

		if (destObj instanceof ItemTabGroup) {
			if (moveOb instanceof Tab && ((ItemTabGroup) destObj).getTab().equals(moveOb)) {
				return false;
			}
		} else if (destObj instanceof ItemGroup && ((ItemGroup) destObj).getCell() != null) {
			if (moveOb instanceof Table && ((ItemGroup) destObj).getCell().getParent().equals(moveOb)) {
				return false;
			}
		} else if (destObj instanceof RowCell) {
			return false;
		} else if (destObj instanceof GroupContainer) {
			return false;
		}
		return true;
	}

	/**
	 * Checks whether the drop target model given is valid.
	 * 
	 * @param look
	 *            The model of the drop target representing the current
	 *            selection on the model drop target panel.
	 */
	private boolean isValidDropTarget(GraphicalLook look) {
		if (look != null) {
			if (look instanceof GraphicalLook) {
				return true;
			} else {
				return false;
			}
		} else
			return true;
	}

	/**
	 * Checks whether the key pressed received is valid.
	 * 
	 * @param keyPressed
	 *            The <code>Pair</code> object containing all the information
	 *            about the key pressed.
	 */
	private boolean isValidKey(Pair<Integer, List<Boolean>> keyPressed) {

		if (keyPressed.first.equals("")) {
			setErrorMessage(exceptionsBundle.getString("noSelectedKey"));
			return false;
		} else {
			boolean isCorrect = false;
			if (keyPressed.first.intValue() >= 48
					&& keyPressed.first.intValue() <= 57
					|| keyPressed.first.intValue() >= 65
					&& keyPressed.first.intValue() <= 90
					|| keyPressed.first.intValue() == 32
					|| keyPressed.first.intValue() == 10101010) {
				isCorrect = true;
			}
			// Any code listed in EditPartUtilities.keyCodes is accepted as well as the ranges
			// above.
			for (int buttons : EditPartUtilities.keyCodes) {
				if (buttons == keyPressed.first.intValue()) {
					isCorrect = true;
				}
			}
			// Keys combined with modifiers that form a reserved shortcut are not allowed.
			for (Pair shortcut : EditPartUtilities.shortcutLabels) {
				// This loop runs after the acceptance checks, so a reserved shortcut is rejected
				// even when its key was accepted above. A match needs both the modifier mask and
				// the key name to equal the shortcut's.
				if (EditPartUtilities.buildModifierMask(keyPressed.second) == ((Integer) shortcut.first).intValue()
						&& EditPartUtilities.getKeyName(keyPressed.first.intValue())
								.equals(shortcut.second)) {
					isCorrect = false;
				}
			}
			if (!isCorrect) {
				errorMessage = this.exceptionsBundle.getString("badSelectedKey");
				return false;
			}
		}
		return true;
	}

	private void createEventsEditor() {

		this.eventsEditor = new PageOutlineComposite(hiddenPanel, SWT.NONE);

		createSelectionListener();
		this.eventsEditor.getOutline().addSelectionChangedListener(selectionListener);

	}

	/**
	 * Creates the listener for selection changes in the outline of the events
	 * editor.
	 */
	private void createSelectionListener() {

		this.selectionListener = new SelectedPartsListener(this);

	}

	// ///////////////////////////////////////////////
	// /////////// Implicit Accessors ////////////////
	// ///////////////////////////////////////////////

	static final Button getLinkToButton(OptionsPanel2 optionsPanel2) {
		// These package-level static accessors let the listener classes built in addListeners
		// reach the private buttons and panels.
		return optionsPanel2.linkToButton;
	}

	/**
	 * Selects the given button and deselects the others.
	 */
	static final void selectButton(OptionsPanel2 optionsPanel2,
			Button button) {
		optionsPanel2.selectButton(button);
	}

	static final LinkToComposite getScreenLinkPanel(
			OptionsPanel2 optionsPanel2) {
		return optionsPanel2.screenLinkPanel;
	}

	/**
	 * Select the stack panel.
	 */
	static final void showPanel(OptionsPanel2 optionsPanel2,
			Composite composite) {
		optionsPanel2.showPanel(composite);
	}

	static final Button getExecActionButton(
			OptionsPanel2 optionsPanel2) {
		return optionsPanel2.execActionButton;
	}

	static final EventActionComposite getExecActionPanel(
			OptionsPanel2 optionsPanel2) {
		return optionsPanel2.execActionPanel;
	}
	
	static final Button getExecPaginationButton(
			OptionsPanel2 optionsPanel2) {
		return optionsPanel2.execPaginationButton;
	}

	static final ExecutePaginationPanel getExecPaginationPanel(
			OptionsPanel2 optionsPanel2) {
		return optionsPanel2.execPaginationPanel;
	}

	static final Button getHideElementButton(
			OptionsPanel2 optionsPanel2) {
		return optionsPanel2.hideElementButton;
	}

	static final HideElementPanel getHideElementPanel(
			OptionsPanel2 optionsPanel2) {
		return optionsPanel2.hideElementPanel;
	}

	static final Button getStyleElementButton(
			OptionsPanel2 optionsPanel2) {
		return optionsPanel2.styleElementButton;

	}

	static final StyleElementComposite getStyleElementPanel(
			OptionsPanel2 optionsPanel2) {
		return optionsPanel2.styleElementPanel;
	}

	static final Button getEnableElementButton(
			OptionsPanel2 optionsPanel2) {
		return optionsPanel2.enableElementButton;
	}

	static final EnableElementComposite getEnableElementPanel(
			OptionsPanel2 optionsPanel2) {
		return optionsPanel2.enableElementPanel;
	}

	static final Button getFocusElementButton(
			OptionsPanel2 optionsPanel2) {
		return optionsPanel2.focusElementButton;
	}

	static final SetFocusElementComposite getFocusElementPanel(
			OptionsPanel2 optionsPanel2) {
		return optionsPanel2.focusElementPanel;
	}

	static final Button getValueElementButton(
			OptionsPanel2 optionsPanel2) {
		return optionsPanel2.valueElementButton;
	}

	static final SetValueElementComposite getValueElementPanel(
			OptionsPanel2 optionsPanel2) {
		return optionsPanel2.valueElementPanel;
	}

	static final Button getSelectElementButton(
			OptionsPanel2 optionsPanel2) {
		return optionsPanel2.selectElementButton;

	}

	static final SelectValueElementComposite getSelectElementPanel(
			OptionsPanel2 optionsPanel2) {
		return optionsPanel2.selectElementPanel;
	}

	static final Button getDelayActionButton(
			OptionsPanel2 optionsPanel2) {
		return optionsPanel2.delayActionButton;

	}

	static final DelayActionComposite getDelayActionPanel(
			OptionsPanel2 optionsPanel2) {
		return optionsPanel2.delayActionPanel;
	}

	static final Button getMoveElementButton(
			OptionsPanel2 optionsPanel2) {
		return optionsPanel2.moveElementButton;
	}

	static final MoveElementComposite getMoveElementPanel(
			OptionsPanel2 optionsPanel2) {
		return optionsPanel2.moveElementPanel;
	}

	static final Button getInsertIntoElementButton(
			OptionsPanel2 optionsPanel2) {
		return optionsPanel2.insertIntoElementButton;
	}

	static final ItemEventComposite getInsertIntoElementPanel(
			OptionsPanel2 optionsPanel2) {
		return optionsPanel2.insertIntoElementPanel;

	}

	static final PageOutlineComposite getEventsEditor(
			OptionsPanel2 optionsPanel2) {
		return optionsPanel2.eventsEditor;
	}

	static final List getPanelList(OptionsPanel2 optionsPanel2) {
		// Returns the live list, so changes made by callers affect showPanel and close.
		return optionsPanel2.panelList;
	}

	public final Button getSelectElementButton() {
		return selectElementButton;
	}

	public final SelectValueElementComposite getSelectElementPanel() {
		return selectElementPanel;
	}

	public final Button getDelayActionButton() {
		return delayActionButton;
	}

	public final DelayActionComposite getDelayActionPanel() {
		return delayActionPanel;
	}
}
