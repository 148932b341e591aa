/*
 * Builds the panel where an event's action is picked: one radio button per business object, each
 * followed by a hidden section that holds three operation buttons and a preview area.
 * populateActions builds the rows, attaches the listeners, and then fires a selection so that one
 * section opens. If loadAction is used, it must come before populateActions. setExpression must
 * run before the editor is opened. The chosen operation and the dialog results pass through
 * editedExpression and originalExpression, which the package's listener classes reach through the
 * static accessors. A preview is a static image of the expression, taken from a GEF viewer or from
 * the expression dialog, shown beside edit and detach buttons.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.igu.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.ImageSaveUtil;
import com.synezo.evc.igu.gef.generalUtilities.viewer.EditorViewer;
import com.synezo.evc.igu.gef.businessLogic.editPartFactories.BusinessEditPartFactory;
import com.synezo.evc.igu.gef.businessLogic.tools.ExpressionCreationTool;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.Messages2;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.events.EventAction;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.evc.model.events.ExecEvent;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorPart;

/**
 * Permite definir que acciones realiza el elemento.
 * 
 * Nota: Se le pasa una lista con los BO, y se crea el scroll con un boton por cada uno.
 *       Debajo de cada boton hay un composite con los botones de accion y el area de previsualizacion.
 */
public class EventActionComposite extends EventComposite {
	
	/**
	 * Localized texts for the no-actions label, read at the SXDLocale that is current when the
	 * composite is created.
	 */
	private ResourceBundle messages = ResourceBundle.getBundle(
			"locale.Exceptions", SXDLocale.getCurrent());
	private Label noActionsLabel;
	private Composite container;
	/**
	 * Expression named by getSummary; it is replaced by the dialog result when the editor is
	 * confirmed.
	 */
	private FBOData originalExpression;
	/**
	 * Working copy returned by getValue2. setExpression makes it a clone of originalExpression;
	 * after a confirmed edit, both fields refer to the same object.
	 */
	private FBOData editedExpression;
	private Composite actionsCanvas;
	/**
	 * Its name goes to the expression dialog as the "eventType" parameter.
	 */
	private EventType eventType2;
	/**
	 * Pixel data of the latest preview; addPreviewArea draws an image only when this is non-null.
	 */
	private ImageData previewImageData;
	private ScrolledComposite scrollArea;
	
	/**
	 * Radio buttons in business-object order; selectFirstAction takes index 0 and
	 * getSelectedButton scans the list.
	 */
	private List<Button> actionButtons = new ArrayList<Button>();
	/**
	 * Maps each radio button to its section. Child 0 of a section is the operation-button row and
	 * child 1 is the preview composite; selectCurrentAction and addPreviewArea index by these
	 * positions, so the creation order in addActionRow must not change.
	 */
	private HashMap<Button, Composite> buttonPanels = new HashMap<Button, Composite>();

	/**
	 * When non-null, populateActions opens the row that matches this event's business object
	 * instead of the first row.
	 */
	private ExecEvent selectedEvent;
	
	
	/**
	 * These are static, so they are loaded once through ResourceManager and shared by every
	 * instance.
	 */
	private final static Image pencilIcon=  ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+ File.separator+"Actions images"+ File.separator+"calculator-pencil.png"));
	private final static Image minusIcon=  ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+ File.separator+"Actions images"+ File.separator+"calculator-minus.png"));
	private static final Font tahomaFont = ResourceManager.getFont("Tahoma", 7, SWT.BOLD);

	public EventActionComposite(Composite parent, PageOutlineComposite context, EventType eventType, AbstractModel model){
		super(parent);
		this.eventType2 = eventType;
		this.model = model;
		
		initLayout();
	}

	/**
	 * Fills the parent with zero margins; INHERIT_DEFAULT lets children without their own
	 * background show the gray one.
	 */
	protected void initLayout() {
		GridLayout l = new GridLayout(1, false);
		l.marginWidth = 0;
		l.marginHeight = 0;
		setLayout(l);
		GridData g = new GridData(GridData.FILL, GridData.FILL, true, true);
		setLayoutData(g);
		this.setBackground(GefResources.GRAY_219);
		this.setBackgroundMode(SWT.INHERIT_DEFAULT);
	}
	
	
	/**
	 * The scroller scrolls vertically only. setExpandHorizontal stretches actionsCanvas to the
	 * visible width, but the canvas height is not expanded, which is why actionsCanvas.pack()
	 * follows each change to the rows.
	 */
	private void createScrollArea() {
		container = new Composite(this, SWT.NONE);
		GridData containerData = new GridData(SWT.FILL, SWT.FILL, true, true);
		container.setLayoutData(containerData);
		GridLayout containerLayout = new GridLayout();
		containerLayout.marginHeight = 0;
		containerLayout.marginWidth = 0;
		container.setLayout(containerLayout);
		
		/*      The scroll area      */
		scrollArea = new ScrolledComposite(container, SWT.V_SCROLL);
		scrollArea.setExpandHorizontal(true);
		scrollArea.getVerticalBar().setIncrement(20);
		scrollArea.getVerticalBar().setPageIncrement(20);
		GridData g2 = new GridData(GridData.FILL, GridData.FILL, true, true);
		scrollArea.setLayoutData(g2);
		((GridData)scrollArea.getLayoutData()).horizontalIndent = 15;
		scrollArea.setBackground(GefResources.GRAY_219);
		
		/* scrolledCanvas content */
		actionsCanvas = new Canvas(scrollArea, SWT.NONE);
		GridLayout l2 = new GridLayout(1, false);
		l2.marginHeight= 0;
		l2.marginWidth= 0;
		l2.verticalSpacing= 0;
		actionsCanvas.setLayout(l2);
		actionsCanvas.setBackground(GefResources.GRAY_219);
		GridData g3 = new GridData(GridData.FILL, GridData.FILL, true, false);
		actionsCanvas.setLayoutData(g3);
		scrollArea.setContent(actionsCanvas);
		// Re-lays out the parent so the newly added container gets sized and shown.
		getParent().layout(true);
	}
	
	private void showNoActionsMessage() {
		// Used instead of the scroll area when there are no business objects; the label sits
		// directly on this composite.
		noActionsLabel = new Label(this, SWT.WRAP);
		GridData g = new GridData();
		g.grabExcessHorizontalSpace = true;
		g.horizontalAlignment = SWT.FILL;
		g.exclude = false;
		noActionsLabel.setLayoutData(g);
		noActionsLabel.setBackground(GefResources.GRAY_219);
		noActionsLabel.setText(messages.getString("NoAvailableActions"));
		layout(true);
	}

	public AbstractExpressionItem getEditedExpression() {
		return editedExpression;
	}

	@Override
	public String getSummary() {
		// Fills the "onEventDo" template with the expression name in slot 2 and empty strings in
		// slots 0, 1 and 3; "(Undefined)" is used when no expression is set.
		String result="";
		String template = mainBundle.getString("onEventDo");
		String expression;
		if (originalExpression!=null)
			expression = originalExpression.getName();
		else 
			expression = "(Undefined)";
		// The empty slots leave doubled spaces. replace works once from left to right, so two
		// spaces become one but three become two; trim then removes any spaces left at the ends.
		result = MessageFormat.format(template, new Object[]{"","", expression, ""}).replace("  ", " ").trim();
				
		return result;
	}

	@Override
	public boolean isModelBased() {
		return false;
	}

	@Override
	public Object getValue2() {
		return getEditedExpression();
	}

	@Override
	public void loadAction(EventAction action) {
		// The action must be an ExecEvent, or the cast throws ClassCastException.
		this.selectedEvent = (ExecEvent) action;
	}

	@Override
	public void bindEditPart(EditPart ep) {
	}

	@Override
	public void applyContext(PageOutlineComposite context) {
	}

	/**
	 * The argument must be an FBOData. Edits then go to the clone, so originalExpression, which
	 * getSummary reads, stays as it was until the dialog is confirmed.
	 */
	public void setExpression(AbstractExpressionItem expressionItem) {
		this.originalExpression = (FBOData)expressionItem;
		this.editedExpression = (FBOData)originalExpression.getClone();
	}

	/**
	 * With an empty list, only the message label is added and actionsCanvas stays null.
	 */
	public void populateActions(List<BusinessObject> boList) {
		if (!boList.isEmpty()) {
			createScrollArea();
			for (BusinessObject bo: boList) {
				addActionRow(bo);
			}

			// Listeners are attached before either selection call, so the notifyListeners calls in
			// those methods reach them.
			attachButtonListeners();
			if (selectedEvent!= null)
				selectCurrentAction();
			else
				selectFirstAction();

			// Sizes the canvas to its rows, because the scroller does not expand it vertically.
			actionsCanvas.pack();
		} else {
			showNoActionsMessage();
		}
		
		
	}

	/**
	 * populateActions calls this only for a non-empty list, so index 0 exists. setSelection sends
	 * no event, so the Selection event is fired by hand.
	 */
	private void selectFirstAction() {
		Button b = actionButtons.get(0);
		b.setSelection(true);
		b.notifyListeners(SWT.Selection, null);
	}

	private void selectCurrentAction() {
		// The matching radio is the one whose text equals the name of the business object inside
		// the event's FBOData; when names repeat, the first match wins.
		BusinessObject currentBo = ((FBOData)selectedEvent.getValue()).getBusinessObject();

		Button buttonToActivate = null;
		for (Button button: actionButtons) {
			if (button.getText().equals(currentBo.getName())) {
				button.setSelection(true);
				button.notifyListeners(SWT.Selection, null);
				buttonToActivate = button;
				break;
			}
		}

		Composite buttonPanel = buttonPanels.get(buttonToActivate);
		// Hides and excludes the operation-button row, so it takes no space once an action exists.
		buttonPanel.getChildren()[0].setVisible(false);
		((GridData)buttonPanel.getChildren()[0].getLayoutData()).exclude=true;
		
		// A temporary GEF viewer, with ExpressionCreationTool as its default tool and no key
		// handler, renders the stored expression only so that an image can be captured.
		EditorViewer viewer = new EditorViewer((IEditorPart)com.synezo.evc.runtimeinfo.EditorManager.getEditor(EditorType.USER_INTERFACE));
		viewer.createControl((Composite)buttonPanel.getChildren()[1]);
		viewer.setRootEditPart(new ScalableRootEditPart());
		viewer.setEditPartFactory(new BusinessEditPartFactory());
		ExpressionCreationTool expressionTool = new ExpressionCreationTool();
		viewer.getEditDomain().setDefaultTool(expressionTool);
		viewer.getEditDomain().loadDefaultTool();
		viewer.setKeyHandler(null);
		viewer.setContents(selectedEvent.getValue());
		// Captured at 0.75 scale on the gray background and kept for addPreviewArea.
		previewImageData = ImageSaveUtil.getImageFromExpression(viewer, selectedEvent.getValue(), 0.75f, GefResources.GRAY_219);

		((Composite)buttonPanel.getChildren()[1]).getChildren()[0].dispose();
		addPreviewArea((Composite)buttonPanel.getChildren()[1]);
		
		// Clears the viewer contents once the image has been captured.
		viewer.setContents(null);		
		viewer=null;
		actionsCanvas.pack();
	}

	private void attachButtonListeners() {
		for (Button button: actionButtons) {
			// Each radio gets its own listener, bound to this composite and to that button.
			button.addSelectionListener(new ShowSelectedSectionListener(this,button));
		}
	}

	private void addActionRow(BusinessObject ro) {
		//Add the button at the left hand
		Button leftSideButton = new Button(actionsCanvas, SWT.RADIO);
		leftSideButton.setBackground(GefResources.GRAY_219);
		leftSideButton.setText(ro.getName());
		leftSideButton.setFont(tahomaFont);
		actionButtons.add(leftSideButton);
		
		//Add the corresponding composite
		Composite buttonContainer = new Composite(actionsCanvas,SWT.NONE);
		buttonContainer.setBackground(GefResources.GRAY_219);
		buttonContainer.setLayout(new GridLayout());
		buttonContainer.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true,false));
		// The section starts hidden and excluded, so it takes no layout space until it is shown.
		buttonContainer.setVisible(false);
		((GridData)buttonContainer.getLayoutData()).exclude = true;
		buttonPanels.put(leftSideButton, buttonContainer);
		
		Composite buttonComposite = new Composite(buttonContainer,SWT.NONE);
		buttonComposite.setBackground(GefResources.GRAY_219);
		// Three equal columns, one for each operation button, each with a 70-pixel width hint.
		buttonComposite.setLayout(new GridLayout(3,true));
		buttonComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL,true, false));
		Button executeButton1 = new Button(buttonComposite, SWT.NONE);
		executeButton1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		((GridData)executeButton1.getLayoutData()).widthHint = 70;
		// These labels come from the same message keys that createOperation compares against, so
		// label and comparison must keep using the same key.
		executeButton1.setText(Messages2.getMessage("ExecuteActionComposite.1"));
		
		Button executeButton2 = new Button(buttonComposite, SWT.NONE);
		executeButton2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		((GridData)executeButton2.getLayoutData()).widthHint = 70;
		executeButton2.setText(Messages2.getMessage("ExecuteActionComposite.2"));
		
		Button executeButton3 = new Button(buttonComposite, SWT.NONE);
		executeButton3.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		((GridData)executeButton3.getLayoutData()).widthHint = 70;
		executeButton3.setText(Messages2.getMessage("ExecuteActionComposite.3"));
		
		final Composite preAttachmentComposite = new Composite(buttonContainer,SWT.NONE); 
		GridLayout l = new GridLayout(3,false);
		l.marginHeight= 0;
		l.marginWidth= 0;
		preAttachmentComposite.setLayout(l);
		preAttachmentComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL,true, false));
		((GridData)preAttachmentComposite.getLayoutData()).heightHint=0;
		preAttachmentComposite.setBackground(GefResources.GRAY_219);
		//And the listeners.
		attachExecuteListener(executeButton1, ro, preAttachmentComposite);
		attachExecuteListener(executeButton2, ro, preAttachmentComposite);
		attachExecuteListener(executeButton3, ro, preAttachmentComposite);
		
	}

	/**
	 * Needs a selected radio button, because getSelectedButton's result is the key for the
	 * buttonPanels lookup below.
	 */
	private void addPreviewArea(Composite attachmentComposite) {
		ScrolledComposite viewerScroll=new ScrolledComposite(attachmentComposite, SWT.H_SCROLL);
		viewerScroll.setExpandHorizontal(false);
		viewerScroll.getHorizontalBar().setIncrement(10);
		viewerScroll.setBackground(GefResources.GRAY_219);
		GridData g=new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		viewerScroll.setLayoutData(g);
		
		final Canvas viewer = new Canvas(viewerScroll, SWT.NONE);
		viewer.setBackground(GefResources.GRAY_219);
		viewer.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
		viewerScroll.setContent(viewer);

		Button editButton = new Button(attachmentComposite, SWT.NONE);
		editButton.setImage(pencilIcon);
		editButton.setLayoutData(new GridData(GridData.CENTER, SWT.BEGINNING, false, false));
		Button detachButton = new Button(attachmentComposite, SWT.NONE);
		detachButton.setImage(minusIcon);
		detachButton.setLayoutData(new GridData(GridData.CENTER, SWT.BEGINNING, false, false));
		
		if (previewImageData!=null) {
			// The image is owned here and disposed together with the canvas, so rebuilding the
			// preview frees the old one.
			final Image previewImage = new Image(null,previewImageData);
			viewer.setBackgroundImage(previewImage);
			viewer.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					previewImage.dispose();
				}
			});
			// The canvas takes the image's pixel size; a wider image makes the scroller scroll
			// horizontally.
			viewer.setSize(previewImageData.width, previewImageData.height);
			// -1 is checked first because it is also below 80. An image 50 high gets a 60-pixel
			// hint; one 120 high keeps the default hint.
			if (previewImageData.height==-1)
				g.heightHint=-1;
			else if(previewImageData.height<80){
				g.heightHint=60;
			}
			((GridData)attachmentComposite.getLayoutData()).heightHint=-1;
		}

		viewerScroll.layout(true, true);
		
		// The operation buttons of the selected row are hidden, because the preview replaces them.
		Composite buttonsComposite = (Composite)buttonPanels.get(getSelectedButton()).getChildren()[0];
		buttonsComposite.setVisible(false);
		((GridData)buttonsComposite.getLayoutData()).exclude=true;
		
		attachPreviewListeners(editButton, detachButton);

		// Lays out first and then packs, so the scroll content grows to make room for the new
		// preview.
		viewerScroll.getParent().layout();
		actionsCanvas.pack();

	}

	/**
	 * Returns the first selected radio button, or null when none is selected.
	 */
	private Button getSelectedButton() {
		for (Button button: actionButtons) {
			if (button.getSelection()) {
				return button;
			}
		}
		return null;
	}

	private void attachExecuteListener(Button button, BusinessObject bo, Composite preAttachmentComposite) {
		button.addSelectionListener(new ApplyBusinessObjectListener(this,button,bo,preAttachmentComposite));
	}
	
	private void openEditor(AbstractExpressionItem ei, final Composite previewComposite2) {
		// The dialog receives five named parameters; "setValue" is added without a value.
		List params = new ArrayList();

		//Adding all the parameters for the expression editor
		OperationParameter eventTypeParam= new OperationParameter();
		eventTypeParam.setName("eventType");
		eventTypeParam.setType(String.class);
		eventTypeParam.setRequired(false);
		eventTypeParam.setReadOnly(false);
		eventTypeParam.setValue((Object)eventType2.getName());
		params.add(eventTypeParam);

		OperationParameter actionParam= new OperationParameter();
		actionParam.setName("action");
		actionParam.setValue((Object)getSummary());
		params.add(actionParam);
		
		OperationParameter modelParam= new OperationParameter();
		modelParam.setName("model");
		modelParam.setValue((Object)model);
		params.add(modelParam);

		OperationParameter eiParam= new OperationParameter();
		eiParam.setName("expression");
		// The dialog gets a clone, so its changes reach this composite only through getExpression
		// after confirmation.
		eiParam.setValue((Object)editedExpression.getClone());
		params.add(eiParam);
		
		OperationParameter setParam= new OperationParameter();
		setParam.setName("setValue");
		params.add(setParam);

		ExpressionBuilderDialog dialog= new ExpressionBuilderDialog(getShell(), params, EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject(), false);
		int open = dialog.open();
		// Return code 0 makes the dialog's expression both the original and the edited one, and
		// replaces the preview image. Any other code leaves everything unchanged.
		if (open==0) {
			originalExpression = (FBOData)dialog.getExpression();
			editedExpression = originalExpression;

			previewImageData = dialog.getPreviewImage();
			
			// Old children are disposed before the rebuild, which also frees the previous preview
			// image through its dispose listener.
			if (previewComposite2.getChildren().length>0) {
				for (Control control: previewComposite2.getChildren()) {
					control.dispose();
				}				
			}
			
			addPreviewArea(previewComposite2);
		}
	}
	
	private void attachPreviewListeners(Button editButton, Button detachButton) {
		editButton.addSelectionListener(new ApplyEditPartListener(this,editButton));
		detachButton.addSelectionListener(new ClearSectionListener(this,detachButton));
	}

	/**
	 * The clicked label selects the operation, and each parameter starts as an EmptyValue owned by
	 * the new operation. For a business object with 3 attributes, FNew gets slots 0 to 2, FModify
	 * gets slot 0 plus slots 1 to 3, and FDelete gets only slot 0. An unmatched label returns
	 * null.
	 */
	private FBOData createOperation(String clickedButtonText, BusinessObject businessObject) {
		FBOData fbo = null;
		if (clickedButtonText.equals(Messages2.getMessage("ExecuteActionComposite.1"))) {
			fbo = new com.synezo.evc.model.businessLogic.functions.FNew(businessObject);
			int c=0;
			// The loop only counts attributes, adding one empty slot per attribute.
			for (ObjectAttribute oa : (ArrayList<ObjectAttribute>)(ArrayList)(businessObject.getlistObjectAttribute())) {
				fbo.addParameter(c, new EmptyValue(fbo));
				c++;
			}
		} else if (clickedButtonText.equals(Messages2.getMessage("ExecuteActionComposite.2"))) {
			fbo = new com.synezo.evc.model.businessLogic.functions.FModify(businessObject);
			fbo.addParameter(0, new EmptyValue(fbo));
			int c=1;
			for (ObjectAttribute oa : (ArrayList<ObjectAttribute>)(ArrayList)(businessObject.getlistObjectAttribute())) {
				fbo.addParameter(c, new EmptyValue(fbo));
				c++;
			}
		} else if (clickedButtonText.equals(Messages2.getMessage("ExecuteActionComposite.3"))) {
			fbo = new com.synezo.evc.model.businessLogic.functions.FDelete(businessObject);
			fbo.addParameter(0, new EmptyValue(fbo));
		}
		return fbo;
	}

	// Accessors used by the selection listeners
	static List getActionButtonsOf(EventActionComposite owner) {
		return owner.actionButtons;
	}

	static HashMap getButtonPanelsOf(EventActionComposite owner) {
		return owner.buttonPanels;
	}

	static Composite getActionsCanvasOf(EventActionComposite owner) {
		return owner.actionsCanvas;
	}

	static FBOData getEditedExpressionOf(EventActionComposite owner) {
		return owner.editedExpression;
	}

	static void setEditedExpressionOf(EventActionComposite owner, FBOData expression) {
		owner.editedExpression = expression;
	}

	static FBOData createOperationOf(EventActionComposite owner, String clickedButtonText, BusinessObject businessObject) {
		return owner.createOperation(clickedButtonText, businessObject);
	}

	static void openEditorOf(EventActionComposite owner, AbstractExpressionItem ei, Composite previewComposite) {
		owner.openEditor(ei, previewComposite);
	}

	static FBOData getOriginalExpressionOf(EventActionComposite owner) {
		return owner.originalExpression;
	}

	// Accessors for the listeners of this class

	static List<Button> getActionButtons(EventActionComposite owner) {
		return owner.actionButtons;
	}

	static HashMap<Button, Composite> getButtonPanels(EventActionComposite owner) {
		return owner.buttonPanels;
	}

	static Composite getActionsCanvas(EventActionComposite owner) {
		return owner.actionsCanvas;
	}
}
