/*
 * Edits the parameters of a move action for an element. A radio group picks the move type: to a
 * position, by an offset, and, depending on the event type, along with the cursor or back to the
 * drag start. Each type that takes values has a sub-panel that is shown only while that type is
 * selected. The constructor derives the onDrag and hasDragEnd flags before buildLayout, because
 * those flags decide which buttons exist at all. applyMoveType is the one place that keeps the
 * radio selections, panel visibility and the moveType field in step, and listeners reach it
 * through the static accessors. loadAction pushes a stored action into the widgets, while
 * getValue2 and getSummary read them back as parameters and as a display string.
 */
package com.synezo.evc.igu.dialogs.events;

import static com.synezo.evc.igu.gef.generalUtilities.GefResources.GRAY_219;

import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.events.EventAction;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.evc.model.events.MoveElementActionEvent;
import com.synezo.evc.model.events.MoveType;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.OffsetCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PositionCompo;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeVariant;

/**
 * Dialog with the 'OnMoveByOffset', 'OnMoveWhitCursor', 'OnMoveTo'
 * actions parameters
 */
public class MoveElementComposite extends EventComposite{

	/**
	 * Receives the page outline when applyContext reparents it here; the outline is where the
	 * element to move is picked.
	 */
	private Composite container;
	private GridData containerData;
	/**
	 * Page outline that supplies the selected edit part and its model; replaced on every
	 * applyContext call.
	 */
	private PageOutlineComposite context;
	private Label label;
	
	/**
	 * Element to move, stored as a GraphicalLook by setModel and bindEditPart; null until one of
	 * them or applyContext sets it.
	 */
	private AbstractModel model;
	/**
	 * Last edit part bound or read from the outline selection; applyContext uses it to restore the
	 * selection when no model is set.
	 */
	private EditPart editPart;
	
	private Button toButton;	
	private Button byOffsetButton;
	private Button withCursorButton;
	private Button withCursorFreeButton;
	private Button withCursorXButton;
	private Button withCursorYButton;
	
	private Button absoluteButton;
	
	private PComposite toComposite;
	private PComposite byOffsetComposite;
	private Composite withCursorComposite;
	
	/**
	 * Position editor, created as the first child of toComposite; other methods reach it as
	 * getChildren()[0], so it must stay the first widget added there.
	 */
	private PositionCompo toPalette;
	
	/**
	 * Current move type; assigned only at the end of applyMoveType, so it stays null until
	 * buildLayout applies TO.
	 */
	private MoveType moveType;

	private Button dragStartButton;
	private EventType eventType;
	
	/**
	 * True only for ON_DRAG; it makes the with-cursor choice and its free, X and Y sub-options
	 * exist.
	 */
	private boolean onDrag;
	/**
	 * True for ON_DRAG and ON_DRAG_END; it makes the return-to-drag-start choice exist.
	 */
	private boolean hasDragEnd;
	private Button constraintButton;

	public MoveElementComposite(Composite parent, PageOutlineComposite page, EventType eventType) {
		super(parent);
		this.context = page;
		this.eventType = eventType;
		
		// ON_DRAG sets both flags and ON_DRAG_END sets only hasDragEnd. Any other event type
		// leaves both false, so only the to and by-offset choices are built.
		if(eventType.equals(EventType.ON_DRAG)) {
			this.onDrag = true;
			this.hasDragEnd = true;
		}
		if(eventType.equals(EventType.ON_DRAG_END)) {
			this.hasDragEnd = true;
		}
		// Must run after the flags are set, because buildLayout reads them to decide which buttons
		// to create.
		buildLayout();
	}


	/**
	 * Creates the layout
	 */
	protected void buildLayout() {
		
		GridLayout mainLayout = new GridLayout(1, false);
		mainLayout.marginWidth = 0;
		mainLayout.marginHeight = 0;
		this.setLayout(mainLayout);
		this.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		this.setBackground(GRAY_219);
		
		label = new Label(this, SWT.NONE);
		GridData labelData = new GridData();
		labelData.grabExcessHorizontalSpace = true;
		labelData.horizontalAlignment = SWT.FILL;
		label.setLayoutData(labelData);
		label.setBackground(GRAY_219);
		label.setText(Messages2.getMessage("MoveElementComposite.1") + ":");
		
		container = new Composite(this, SWT.NONE);
		container.setBackground(GRAY_219);
		GridLayout containerLayout = new GridLayout(1, false);
		containerLayout.marginWidth = 0;
		containerLayout.marginHeight = 0;
		container.setLayout(containerLayout);		
		containerData = new GridData();
		containerData.grabExcessHorizontalSpace = true;
		containerData.grabExcessVerticalSpace = true;
		containerData.horizontalAlignment = SWT.FILL;
		containerData.verticalAlignment = SWT.FILL;
		// Fixed height reserves room in the container for the page outline that applyContext moves
		// into it.
		containerData.heightHint = 330;
		container.setLayoutData(containerData);
	
		Composite box = new Composite(this, SWT.NONE);
		box.setBackground(GRAY_219);
		GridLayout boxLayout = new GridLayout(2, false);
		boxLayout.marginHeight = 0;
		boxLayout.marginWidth = 0;		
		box.setLayout(boxLayout);
		GridData boxlData = new GridData(GridData.FILL_HORIZONTAL);
		// Box height grows with the number of extra choices: 150 for ON_DRAG (cursor options plus
		// drag start), 130 for ON_DRAG_END (drag start only), 110 otherwise. In the middle branch
		// onDrag is already known to be false.
		if(onDrag) {
			boxlData.heightHint= 150;
		}
		else if(hasDragEnd && !onDrag) {
			boxlData.heightHint= 130;
		}
		else {
			boxlData.heightHint= 110;
		}
		box.setLayoutData(boxlData);

		Composite mainButtonsComposite = new Composite(box, SWT.NONE);
		mainButtonsComposite.setBackground(GRAY_219);
		GridLayout mainButtonsCompositeLayout = new GridLayout(1, false);
		mainButtonsCompositeLayout.marginHeight = 0;
		mainButtonsCompositeLayout.marginWidth = 0;
		mainButtonsComposite.setLayout(mainButtonsCompositeLayout);
		GridData mainButtonsCompositeData = new GridData(GridData.FILL_VERTICAL);
		mainButtonsCompositeData.widthHint = 140;
		mainButtonsComposite.setLayoutData(mainButtonsCompositeData);
		
		toButton = new Button(mainButtonsComposite, SWT.RADIO); 
		toButton.setBackground(GRAY_219);
		toButton.setText(Messages2.getMessage("MoveElementComposite.2"));
		// Only an initial state: applyMoveType(TO) at the end of buildLayout clears and sets every
		// radio again.
		toButton.setSelection(true);
		
		toComposite = new PComposite(mainButtonsComposite, SWT.NONE, (ThemeVariant) null);
		toComposite.setBackground(GRAY_219);
		GridLayout toLayout = new GridLayout();
		toLayout.marginHeight = 0;
		toLayout.marginLeft = 15;
		toComposite.setLayout(toLayout);
		GridData toLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		toComposite.setLayoutData(toLayoutData);
		
		// Created before the absolute check box, so casting toComposite's first child to
		// PositionCompo in applyPosition, getPosition and updatePalette holds.
		toPalette = new PositionCompo(toComposite, Boolean.TRUE);
		toPalette.setBackground(GRAY_219);
				
		absoluteButton = new Button(toComposite, SWT.CHECK); 
		absoluteButton.setBackground(GRAY_219);
		absoluteButton.setText(Messages2.getMessage("MoveElementComposite.9"));
		
		byOffsetButton = new Button(mainButtonsComposite, SWT.RADIO); 
		byOffsetButton.setBackground(GRAY_219);
		byOffsetButton.setText(Messages2.getMessage("MoveElementComposite.3"));
		
		byOffsetComposite = new PComposite(mainButtonsComposite, SWT.NONE, (ThemeVariant) null);
		byOffsetComposite.setBackground(GRAY_219);
		GridLayout byOffsetLayout = new GridLayout();
		byOffsetLayout.marginHeight = 0;
		byOffsetLayout.marginLeft = 15;
		byOffsetComposite.setLayout(byOffsetLayout);
		GridData byOffsetLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		byOffsetComposite.setLayoutData(byOffsetLayoutData);
		
		// Kept only as the sole child of byOffsetComposite; applyPosition and getPosition reach it
		// through getChildren()[0] rather than a field.
		OffsetCompo byOffsetPalette = new OffsetCompo(byOffsetComposite);
		byOffsetPalette.setBackground(GRAY_219);

		// The with-cursor widgets are created only for onDrag; otherwise their fields stay null,
		// which is why every later use of them is guarded by onDrag.
		if (onDrag) {
			withCursorButton = new Button(mainButtonsComposite, SWT.RADIO); 
			withCursorButton.setBackground(GRAY_219);
			withCursorButton.setText(Messages2.getMessage("MoveElementComposite.4"));
			
			withCursorComposite = new Composite(mainButtonsComposite, SWT.NONE);
			withCursorComposite.setBackground(GRAY_219);
			GridLayout withCursorLayout = new GridLayout();
			withCursorLayout.marginHeight = 0;
			withCursorLayout.marginLeft = 15;
			withCursorComposite.setLayout(withCursorLayout);
			GridData withCursorLayoutData = new GridData(GridData.FILL_HORIZONTAL);
			withCursorComposite.setLayoutData(withCursorLayoutData);
			
			withCursorFreeButton = new Button(withCursorComposite, SWT.RADIO);
			withCursorFreeButton.setBackground(GRAY_219);
			withCursorFreeButton.setText(Messages2.getMessage("MoveElementComposite.5"));
			withCursorFreeButton.setSelection(true);
			
			withCursorXButton = new Button(withCursorComposite, SWT.RADIO);
			withCursorXButton.setBackground(GRAY_219);
			withCursorXButton.setText(Messages2.getMessage("MoveElementComposite.6"));
			
			withCursorYButton = new Button(withCursorComposite, SWT.RADIO);
			withCursorYButton.setBackground(GRAY_219);
			withCursorYButton.setText(Messages2.getMessage("MoveElementComposite.7"));
		}


		// The drag-start radio is created only when hasDragEnd is set, and its field stays null
		// otherwise.
		if (hasDragEnd) {
			dragStartButton = new Button(mainButtonsComposite, SWT.RADIO); 
			dragStartButton.setBackground(GRAY_219);
			dragStartButton.setText(Messages2.getMessage("MoveElementComposite.8"));
		}
		
		// Additional parameters composite
		Group addParamsGroup = new Group(box, SWT.NONE);
		addParamsGroup.setText("Additional parameters");
		addParamsGroup.setBackground(GRAY_219);
		addParamsGroup.setLayout(new GridLayout(1, false));
		GridData addParamsGroupLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		addParamsGroupLayoutData.grabExcessHorizontalSpace = true;
		addParamsGroupLayoutData.verticalAlignment = SWT.TOP;
		addParamsGroup.setLayoutData(addParamsGroupLayoutData);
		
		// Constraint property
		constraintButton = new Button(addParamsGroup, SWT.CHECK);
		constraintButton.setBackground(GRAY_219);
		constraintButton.setText("Constraint by parent container");
		constraintButton.setSelection(false);
		
		// Apply default move type (TO)
		applyMoveType(MoveType.TO);

		// Runs last, once every button the flags call for exists; it applies the same onDrag and
		// hasDragEnd guards as the construction above.
		registerListeners();
	}

	/**
	 * Attaches the page outline to this composite and restores the selection
	 * of the current model or edit part.
	 */
	@Override
	public void applyContext(PageOutlineComposite page) {
		this.context = page;
		// Moves the outline widget into this composite's container, then relayouts all descendants
		// so the reparented widget is sized.
		page.setParent(container);
		container.getParent().layout(true, true);
		// Restores the selection in priority order. A known model reselects its tabbed owner and
		// fires custom_reselect. With only an edit part, that part is selected in the outline and
		// the outline's model is taken. With neither, the outline selection is cleared.
		if (model != null) {
			selectTabbedOwner(model);
			model.firePropertyChange("custom_reselect", null, null);
		} else if (editPart != null) {
			this.context.getOutline().select(editPart);
			model = this.context.getModel();
		} else {
			this.context.getOutline().deselectAll();
		}
	}

	/**
	 * Centralize all the listeners to the widgets.
	 */
	private void registerListeners() {
		// Each listener holds this composite and calls back through the static accessors at the
		// end of the class.
		toButton.addSelectionListener(new MoveToListener(this));
		
		byOffsetButton.addSelectionListener(new MoveByOffsetListener(this));
		
		// Guarded like the widget creation, since these buttons exist only for the matching event
		// types.
		if (onDrag) {
			withCursorButton.addSelectionListener(new MoveAxisSelectionListener(this));
			
			withCursorFreeButton.addSelectionListener(new MoveWithCursorListener(this));
			
			withCursorXButton.addSelectionListener(new MoveAxisXListener(this));
			
			withCursorYButton.addSelectionListener(new MoveAxisYListener(this));
		}
		if (hasDragEnd) {
			dragStartButton.addSelectionListener(new MoveTypeSelectionListener(this));
		}
	}
	
	/**
	 * Show the tab if aVisibility is true. Otherwise it is hidden
	 * @param aVisibility 
	 */
	protected void setByOffsetVisible(boolean aVisibility) {
		//gives tab visibility
		byOffsetComposite.setVisible(aVisibility);
		((GridData)byOffsetComposite.getLayoutData()).exclude = !aVisibility;
		//forces revalidation of the layout to work (to make things dynamic)
		byOffsetComposite.getParent().layout(true);
	}
	
	/**
	 * Show the tab if aVisibility is true. Otherwise it is hidden
	 * @param aVisibility 
	 */
	protected void setToVisible(boolean aVisibility) {
		//gives tab visibility
		toComposite.setVisible(aVisibility);
		((GridData)toComposite.getLayoutData()).exclude = !aVisibility;
		//forces revalidation of the layout to work (to make things dynamic)
		toComposite.getParent().layout(true);
	}

	/**
	 * Show the tab if aVisibility is true. Otherwise it is hidden
	 * @param aVisibility 
	 */
	protected void setWithCursorVisible(boolean aVisibility) {
		// Does nothing when the with-cursor panel was never built, so applyMoveType can call it
		// for every event type.
		if (onDrag) {
			//gives tab visibility
			withCursorComposite.setVisible(aVisibility);
			((GridData)withCursorComposite.getLayoutData()).exclude = !aVisibility;
			//forces revalidation of the layout to work (to make things dynamic)
			withCursorComposite.getParent().layout(true);
		} 
	}
	
	public MoveType getMoveType() {
		return moveType;
	}
	
	/**
	 * Goes through applyMoveType so that the buttons, the panels and the field change together.
	 */
	public void setMoveType(MoveType moveType) {
		applyMoveType(moveType);
	}

	/**
	 * EventComposite Interface method
	 * @see EventComposite#loadAction(EventAction)
	 */
	@Override
	public void loadAction(EventAction aAction) {
		// The cast requires a MoveElementActionEvent. The move type is applied first, because
		// updatePalette and applyPosition check getMoveType to choose the panel they fill.
		MoveElementActionEvent action = (MoveElementActionEvent)aAction;
		applyMoveType(action.getMoveType());
		// Passing true reselects the element in the outline and loads its style, as well as
		// storing it.
		this.setModel(action.getItem(), true);
		
		setConstraint(action.getIsConstraint());
		setAbsolute(action.getIsAbsolute());
		
		// setModel leaves the model null for a null item, in which case there is no look to load.
		if(model != null) {
			// Update the Palette if the model is given (it updates the style)
			updatePalette((GraphicalLook) model);
		}

		// Applied after updatePalette, so the action's stored position overrides the look's own
		// positioning that updatePalette has just loaded.
		if (action.getPosition() != null) {
			applyPosition(action.getPosition());
		}
		// Relayouts the whole subtree, since applyMoveType may have shown or excluded panels.
		layout(true, true);
	}


	private void setConstraint(boolean isConstraint) {
		constraintButton.setSelection(isConstraint);
	}
	
	private boolean isConstraint() {
		return constraintButton.getSelection();
	}
	

	private void setAbsolute(boolean isAbsolute) {
		// This button is only visible when MoveType is TO. 
		if(absoluteButton != null) {
			absoluteButton.setSelection(isAbsolute);
		}
	}
	
	/**
	 * SWT isVisible is false when the check box or any ancestor is hidden, so the value reads as
	 * false whenever toComposite is hidden, that is, for every move type other than TO.
	 */
	private boolean isAbsolute() {
		// This button is only visible when MoveType is TO. 
		// If null or not visible, return false (default value for not visible)
		return (absoluteButton != null && absoluteButton.isVisible()) ? absoluteButton.getSelection(): false;
	}
	
	/**
	 * Only the TO and BY_OFFSET panels hold a position; for the other move types the position is
	 * ignored.
	 */
	private void applyPosition(PositioningStyle position) {
		if ((toComposite != null) && (getMoveType().equals(MoveType.TO))) {
			((PositionCompo)toComposite.getChildren()[0]).setPositioning(position);
		} 
		if ((byOffsetComposite != null) && (getMoveType().equals(MoveType.BY_OFFSET)) ) {
			((OffsetCompo)byOffsetComposite.getChildren()[0]).applyPositioning(position);
		}
	}
	
	/**
	 * Returns the first style from the active panel's style list, and null for the with-cursor and
	 * drag-start types; getValue2 passes that null on as the position value.
	 */
	private PositioningStyle getPosition() {
		if (getMoveType().equals(MoveType.TO)) {
			return (PositioningStyle) ((PositionCompo)toComposite.getChildren()[0]).getAbsoluteStyles().get(0);
		} else if (getMoveType().equals(MoveType.BY_OFFSET)) {
			return (PositioningStyle) ((OffsetCompo)byOffsetComposite.getChildren()[0]).getStyles2().get(0);
		}
		return null;
	}

	/**
	 * Programmatic setSelection on an SWT radio does not clear its siblings, so every radio is
	 * cleared before the chosen one is set.
	 */
	private void applyMoveType(MoveType aMoveType) {
		// Erase all the selections
		toButton.setSelection(false);
		byOffsetButton.setSelection(false);
		if (onDrag) {
			withCursorButton.setSelection(false);
			withCursorFreeButton.setSelection(false);
			withCursorXButton.setSelection(false);
			withCursorYButton.setSelection(false);
		}
		if (hasDragEnd) {
			dragStartButton.setSelection(false);
		}
		
		// Apply the correct selection
		if (aMoveType.equals(MoveType.TO)) {
			toButton.setSelection(true);
			// The chosen panel is shown only if it is hidden, while the others are hidden
			// unconditionally, and excluded from the grid so that they take no space.
			if (!toComposite.isVisible()) {
				this.setToVisible(true);
			}
			this.setByOffsetVisible(false);
			this.setWithCursorVisible(false);
		} else if (aMoveType.equals(MoveType.BY_OFFSET)) {
			byOffsetButton.setSelection(true);
			if (!byOffsetComposite.isVisible()) {
				this.setByOffsetVisible(true);
			}
			this.setToVisible(false);
			this.setWithCursorVisible(false);
		} else if (aMoveType.equals(MoveType.WITH_CURSOR)
				|| aMoveType.equals(MoveType.WITH_CURSOR_AXIS_X)
				|| aMoveType.equals(MoveType.WITH_CURSOR_AXIS_Y)) {
			// Whit cursor move options
			withCursorButton.setSelection(true);
			// The three cursor types share one panel, and only the sub-radio differs.
			if (!withCursorComposite.isVisible()) {
				this.setWithCursorVisible(true);
			}
			this.setToVisible(false);
			this.setByOffsetVisible(false);

			// For example, WITH_CURSOR_AXIS_Y selects both withCursorButton and withCursorYButton,
			// while plain WITH_CURSOR selects the free sub-option.
			if (aMoveType.equals(MoveType.WITH_CURSOR_AXIS_X)) {
				withCursorXButton.setSelection(true);
			} else if (aMoveType.equals(MoveType.WITH_CURSOR_AXIS_Y)) {
				withCursorYButton.setSelection(true);
			} else {
				withCursorFreeButton.setSelection(true);
			}
		} else if (aMoveType.equals(MoveType.TO_DRAG_START)) {
			// Drag start takes no parameters, so all three panels are hidden.
			dragStartButton.setSelection(true);
			this.setToVisible(false);
			this.setWithCursorVisible(false);
			this.setByOffsetVisible(false);
		}

		// Stored last, so getMoveType still returns the previous type while the branches above
		// run.
		this.moveType = aMoveType;
	}

	
	/**
	 * EventComposite Interface method
	 * @see EventComposite#getModel4()
	 */
	@Override
	public AbstractModel getModel4() {
		// For a Tab, the enclosing TabbedBox is reported instead, so the summary names the box
		// rather than the tab.
		if (model instanceof Tab) {
			return ((Tab)model).getTabbedBox();
		} else {
			return model;
		}
	}

	@Override
	public void setModel(AbstractModel aModel, boolean customReselect) {
		// The cast requires any non-null model to be a GraphicalLook.
		this.model = (GraphicalLook)aModel;
		
		// With customReselect false, or a null model, the model is only stored and the outline and
		// palette are left as they are.
		if ((model != null) && (customReselect)) {
			if (Utils.isContainedInClass(model,TabbedBox.class)) {
				selectTabbedOwner(model);
			}
			// force update - update presentation style panel
			model.firePropertyChange("custom_reselect", null, null);
			updatePalette((GraphicalLook) model);
			// After the reselection, the outline's first selected edit part is kept so that a
			// later applyContext can restore it.
			if (context.getOutline().getSelectedEditParts().size() >= 1){
				editPart = (EditPart)context.getOutline().getSelectedEditParts().get(0);
			}
		}
	}

	/**
	 * EventComposite Interface method
	 * @see EventComposite#getSummary()
	 */
	@Override
	public String getSummary() {
		String eventName = "";
		String summary = "";

		String elementName2 = "";
		String param3 = "";
		
		// For TO and BY_OFFSET the third message argument is left and top joined by a comma; for
		// example a left string of 10 and a top string of 20 give "10,20". The cursor and
		// drag-start types leave it empty.
		if (getMoveType().equals(MoveType.TO)) {
			eventName =  mainBundle.getString("onMoveToEvent"); //$NON-NLS-1$
			param3 = getPosition().getLeftString() + "," + getPosition().getTopString();
		} else if (getMoveType().equals(MoveType.BY_OFFSET)) {
			eventName =  mainBundle.getString("onMoveByEvent"); //$NON-NLS-1$
			param3 = getPosition().getLeftString() + "," + getPosition().getTopString();
		} else if (getMoveType().equals(MoveType.WITH_CURSOR)) {
			eventName =  mainBundle.getString("onMoveWithEvent"); //$NON-NLS-1$
		} else if (getMoveType().equals(MoveType.WITH_CURSOR_AXIS_X)) {
			eventName =  mainBundle.getString("onMoveWithXEvent"); //$NON-NLS-1$
		} else if (getMoveType().equals(MoveType.WITH_CURSOR_AXIS_Y)) {
			eventName =  mainBundle.getString("onMoveWithYEvent"); //$NON-NLS-1$
		} else if (getMoveType().equals(MoveType.TO_DRAG_START)) {
			eventName =  mainBundle.getString("onMoveToDragStartEvent"); //$NON-NLS-1$
		}
		
		elementName2 = "";
		// Falls back to "(Undefined)" when there is no model or it has no class name.
		if ((getModel4() != null)
				&& (((GraphicalLook)getModel4()).getClassName() != null)) {
			elementName2 = ((GraphicalLook)getModel4()).getClassName();
		} else {
			elementName2 ="(Undefined)";
		}
		
		// The two empty arguments and any empty position can leave double spaces in the formatted
		// text; these are collapsed to single spaces and trimmed at the ends.
		summary = MessageFormat.format(eventName, "", "", elementName2, param3); //$NON-NLS-1$ $NON-NLS-2$ $NON-NLS-3$ $NON-NLS-4$
		summary = summary.replace("  ", " "); //$NON-NLS-1$ $NON-NLS-2$
		summary = summary.trim();
		return summary;
	}

	/**
	 * EventComposite Interface method
	 * @see EventComposite#isModelBased()
	 */
	@Override
	public boolean isModelBased() {
		// True because the composite's result depends on the element selected in the outline.
		return true;
	}

	/**
	 * EventComposite Interface method
	 * @see EventComposite#getValue2()
	 */
	@Override
	public Object getValue2() {
		// Builds four parameters in a fixed order: moveType, position, constraint, absolute.
		// Position is null for types without a panel, and absolute is false unless the to-panel is
		// showing.
		List<OperationParameter> list = new ArrayList<OperationParameter>();
		
		addParameter(list, "moveType", String.class,getMoveType()); //$NON-NLS-1$
		addParameter(list, "position", String.class,getPosition()); //$NON-NLS-1$
		addParameter(list, "constraint", Boolean.class, isConstraint()); //$NON-NLS-1$
		addParameter(list, "absolute", Boolean.class, isAbsolute()); //$NON-NLS-1$
		
		return list;
	}
	
	/**
	 * Wraps one name, type and value in an OperationParameter and appends it, so the list order is
	 * the order of the calls.
	 */
	private void addParameter(List<OperationParameter> list, String name, Class type, Object value) {
		OperationParameter parameter = new OperationParameter();
		parameter.setName(name);
		parameter.setType(type);
		parameter.setValue(value);
		list.add(parameter);
	}

	
	@Override
	public void bindEditPart(EditPart part) {
		// Wrapping the part in a list means a null part gives an empty list, and nothing changes.
		List<EditPart> selected = new ArrayList<EditPart>();
		if (part != null) {
			selected.add(part);
		}
		// Binds only a part whose model is a GraphicalLook; any other part is ignored and the
		// previous binding is kept.
		if (selected.size() == 1 &&
				(selected.get(0).getModel() instanceof GraphicalLook)) {
			EditPart oldPart = editPart;
			editPart = selected.get(0);
			model = (GraphicalLook)selected.get(0).getModel();
			
			// The palette is refreshed only when a different edit part arrives, so binding the
			// same part again keeps the values the user has edited.
			if (editPart != oldPart) {
				updatePalette((GraphicalLook)model);
			}
		}
		
	}


	/**
	 * Updated the palette of the tab composite for the Move event
	 * @param aLook: the current graphical look at which the palette should be changed
	 */
	private void updatePalette(GraphicalLook aLook) {
		// Acts only for TO: it loads the look, then its positioning style, into the position
		// editor and enables its entries. The other types keep their panels as they are.
		if ((toComposite != null) && (getMoveType().equals(MoveType.TO))) {
			((PositionCompo)toComposite.getChildren()[0]).setLook(aLook);
			((PositionCompo)toComposite.getChildren()[0]).setPositioning(aLook.getLookNFeel().getPositioningStyle());
			((PositionCompo)toComposite.getChildren()[0]).setEntriesEnabled(true);
		}
	}

	// Accessors used by the selection listeners
	static void applyMoveTypeOf(MoveElementComposite owner, MoveType type) {
		// Package-level static accessors let the selection listeners in this package reach private
		// state and applyMoveType.
		owner.applyMoveType(type);
	}

	static Button getWithCursorXButton(MoveElementComposite owner) {
		return owner.withCursorXButton;
	}

	static Button getWithCursorYButton(MoveElementComposite owner) {
		return owner.withCursorYButton;
	}

	static Button getWithCursorFreeButton(MoveElementComposite owner) {
		return owner.withCursorFreeButton;
	}
	
}
