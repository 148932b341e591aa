/*
 * Supplies the base for the property panels of the palette, built around one GraphicalLook held in
 * graphicalLook. Subclasses call the add methods to place a hidden toggle, a locked toggle, an ID
 * field and a tooltip field, and the toolbar is created the first time a toggle needs it. The
 * toggles and the ID text are kept in fields, so updateLook and setLooks can later bring them in
 * line with another look and dispose can release them. Property changes received from elsewhere
 * are passed on to this composite's own listeners, and findOperation fetches the edit part
 * operation that matches getOperationType.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PropertyChangeComposite;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.StyleProvider;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.operations.OperationFactory;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public abstract class AbstractPropertiesCompo extends
		PropertyChangeComposite implements StyleProvider, PropertyChangeListener {

	public static final String CLASS_NAME = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.cd";

	public static final String OPERATION_KEY = "Operation";
	public static final String POSITION_KEY = "Position";
	public static final String HIDDEN_KEY = "Hidden";
	public static final String LOCKED_KEY = "Locked";
	public static final String TOOL_TIP_KEY = "ToolTip";
	public static final String CUSTOM_ID_KEY = "CustomID";
    public static final String CUSTOM_TAB_ID_KEY = "CustomTabID";
    public static final String CUSTOM_ROW_ID_KEY = "CustomRowID";

	/**
	 * The look being edited. When it is null, no ID field, tooltip field or toggle is built, and
	 * findOperation passes null on to OperationFactory.
	 */
	protected GraphicalLook graphicalLook;

	/**
	 * Never assigned in this class, so getStyles2 returns null unless a subclass fills it.
	 */
	protected List<CssStyle> styles;

	/**
	 * Cached ID text. addIdField sets it from the look, and updateLook copies the text field into
	 * it, which can store the "-" placeholder.
	 */
	protected String userId;

	/**
	 * Created lazily by getToolBar, so a panel that adds no toggle has no toolbar.
	 */
	private ToolBar toolBar;

	/**
	 * Stays null unless addHiddenToolItem ran on an IItem look; updateLook and dispose test for
	 * null before use.
	 */
	private ToolItem hiddenItem;

	private ToolItem lockedItem;

	protected Composite container;

	protected Text idText;

	private Label idLabel;

	/**
	 * Static images shared by every instance and loaded once, when the class is initialised.
	 */
	protected static final Image lockIcon = ResourceManager
			.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator
					+ "EditParts images" + File.separator + "lock.png"));

	protected static final Image hiddenIcon = ResourceManager
			.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator
					+ "EvcPalette icons" + File.separator + "showHidden2.png"));

	protected static final Image editableIcon = ResourceManager
			.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator
					+ "EvcPalette icons" + File.separator + "editable.png"));

	/**
	 * Only sets a one-column grid with zero margins and spacing. No controls are built here;
	 * layoutContent and the add methods are left to subclasses.
	 */
	public AbstractPropertiesCompo(Composite parent, int style,
			GraphicalLook look) {
		super(parent, style);
		graphicalLook = look;
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.verticalSpacing = 0;
		setLayout(gridLayout);
	}

	protected abstract void layoutContent();

	/**
	 * Adds a toggle only for looks that implement IItem. Its initial selection mirrors isHidden(),
	 * and the first call creates the toolbar.
	 */
	protected void addHiddenToolItem() {

		if (graphicalLook != null && graphicalLook instanceof IItem) {

			hiddenItem = new ToolItem(getToolBar(), SWT.TOGGLE);
			hiddenItem
					.setData(
							"name",
							"com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.SpecificPropertiesCompo.hideToolItem"); //$NON-NLS-1$
			hiddenItem.setToolTipText(Messages2
					.getMessage("SpecificPropertiesCompo.7")); //$NON-NLS-1$
			hiddenItem.setSelection(((IItem) graphicalLook).isHidden());
			hiddenItem.setImage(hiddenIcon);
			hiddenItem.addSelectionListener(new HiddenToggleListener(this));
		}
	}

	/**
	 * Same pattern as the hidden toggle, but mirrors isLocked() and is driven by
	 * LockedToggleListener.
	 */
	protected void addLockedToolItem() {
		if (graphicalLook != null && graphicalLook instanceof IItem) {
			lockedItem = new ToolItem(getToolBar(), SWT.TOGGLE);
			lockedItem
					.setData(
							"name",
							"com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.SpecificPropertiesCompo.lockedToolItem"); //$NON-NLS-1$
			lockedItem.setToolTipText(Messages2
					.getMessage("SpecificPropertiesCompo.5")); //$NON-NLS-1$
			lockedItem.setSelection(((IItem) graphicalLook).isLocked());
			lockedItem.setImage(lockIcon);
			lockedItem.addSelectionListener(new LockedToggleListener(this));
		}
	}

	/**
	 * Places an "ID" label and a text field under getFieldParent. When the look has no user ID,
	 * "-" is shown in its place.
	 */
	protected void addIdField() {
		if (graphicalLook != null) {
			userId = getUserId2();
			idLabel = new Label(getFieldParent(), SWT.NONE);
			// The button-face background is applied only while the editor is not suppressed;
			// otherwise the default colours are kept.
			if (!GefResources.editorSuppressed) {
				idLabel.setBackground(GefResources.BUTTON_FACE);
			}
			idLabel.setText("ID"); //$NON-NLS-1$
			idLabel.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));
			idText = new Text(getFieldParent(), SWT.BORDER);
			if (userId != null) {
				idText.setText(userId);
			} else {
				idText.setText("-");
			}
			GridData gd = new GridData(SWT.FILL, GridData.CENTER, true, false);
			// FILL with grab lets the field widen, and widthHint gives it a preferred width of 100
			// pixels.
			gd.widthHint = 100;
			idText.setLayoutData(gd);
			idText.setEnabled(true);
			addIdListeners();
		}
	}

	/**
	 * Two separate PropertiesIdListener instances are added, one for key events and one for focus
	 * events.
	 */
	protected void addIdListeners() {
		getIdText().addKeyListener(new PropertiesIdListener(this));
		getIdText().addFocusListener(new PropertiesIdListener(this));
	}

	/**
	 * Always reads the field graphicalLook, never an argument, so updateLook shows the ID of the
	 * stored look.
	 */
	protected String getUserId2() {
		if (graphicalLook != null) {
			return graphicalLook.getUserId();
		} else {
			return null;
		}
	}

	/**
	 * The tooltip Text is not kept in a field. Its listeners receive the widget directly, and
	 * updateLook never refreshes it.
	 */
	protected void addTooltipField() {
		if (graphicalLook != null) {
			Label tooltipLabel = new Label(getFieldParent(), SWT.NONE);
			if (!GefResources.editorSuppressed) {
				tooltipLabel.setBackground(GefResources.BUTTON_FACE);
			}
			tooltipLabel.setText("Tooltip"); //$NON-NLS-1$
			tooltipLabel.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false,
					false));
			Text tooltipText = new Text(getFieldParent(), SWT.BORDER);
			tooltipText.setText(graphicalLook.getToolTip());
			GridData gd = new GridData(SWT.FILL, GridData.CENTER, true, false);
			gd.widthHint = 100;
			tooltipText.setLayoutData(gd);
			tooltipText.addKeyListener(new ToolTipKeyListener(this,
					tooltipText));
			tooltipText
					.addFocusListener(new PropertiesToolTipFocusListener(this, tooltipText));
		}
	}

	/**
	 * Parent hooks that subclasses can override to place pieces in nested composites. This class
	 * uses only getToolBarParent and getFieldParent.
	 */
	protected Composite getToolBarParent() {
		return this;
	}

	protected Composite getIdParent() {
		return this;
	}

	protected Composite getTooltipParent() {
		return this;
	}

	protected Composite getFieldParent() {
		return this;
	}

	/**
	 * Relays every event received as a listener through firePropertyChange, keeping its name and
	 * its old and new values.
	 */
	public void propertyChange(final PropertyChangeEvent evt) {
		firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt
				.getNewValue());
	}

	/**
	 * Finds the edit part operation of the type given by
	 * {@link #getOperationType()}.
	 *
	 * @return Returns the operation of type <code>operationType</code>
	 */
	public Operation findOperation() {
		// Returns null both when no operation has the wanted type and when lookup throws; the
		// exception is only printed.
		try {
			List<Operation> clickOperations = OperationFactory
					.getOperations(graphicalLook, "_editPart");
			Iterator<Operation> iter = clickOperations.iterator();
			Operation tmp;
			while (iter.hasNext()) {
				tmp = iter.next();
				if (tmp.getType() == getOperationType())
					return tmp;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Subclasses override this to select a different operation type in findOperation.
	 */
	protected int getOperationType() {
		return 32;
	}

	/**
	 * @return Returns the parameters.
	 */
	public List<OperationParameter> getParameters() {
		// The default is the shared immutable empty list, so callers must not add to it.
		return Collections.EMPTY_LIST;
	}

	/**
	 * @return Returns the look.
	 */
	public GraphicalLook getLook() {
		return graphicalLook;
	}

	/**
	 * @return Returns the styles.
	 */
	public List<CssStyle> getStyles2() {
		return styles;
	}

	/**
	 * The last look in the list drives the toggles and the ID field. When more than one look is
	 * given, the ID field is disabled and shows "-". An empty list makes get(-1) throw
	 * IndexOutOfBoundsException.
	 */
	public void setLooks(final List<GraphicalLook> looks) {
		updateLook(looks.get(looks.size() - 1));
		if (looks.size() > 1) {
			if (idText != null && !idText.isDisposed()) {
				idText.setEnabled(false);
				idText.setText("-");
			}
		}
	}

	/**
	 * The argument is cast to IItem only when the matching toggle exists. The ID field is disabled
	 * for an AbstractCanvas or for an ItemGroup whose isCanvas() is true; otherwise it is enabled.
	 */
	public void updateLook(final GraphicalLook look) {
		if (hiddenItem != null) {
			hiddenItem.setSelection(((IItem) look).isHidden());
		}
		if (lockedItem != null) {
			lockedItem.setSelection(((IItem) look).isLocked());
		}
		if (idText != null && !idText.isDisposed()) {
			if ((look instanceof AbstractCanvas)
					|| ((look instanceof ItemGroup) && ((ItemGroup) look)
							.isCanvas())) {
				idText.setEnabled(false);
			} else {
				idText.setEnabled(true);
			}
			if (getUserId2() == null) {
				idText.setText("-");
			} else {
				idText.setText(getUserId2());
			}
			// Keeps userId equal to what the field shows, including "-".
			userId = idText.getText();
		}
	}

	@Override
	public void dispose() {
		if (hiddenItem != null) {
			hiddenItem.dispose();
		}
		if (container != null) {
			container.dispose();
		}
		if (idText != null) {
			idText.dispose();
		}
		if (lockedItem != null) {
			lockedItem.dispose();
		}
		super.dispose();
	}

	/**
	 * Always reports modified.
	 */
	public boolean isModified() {
		return true;
	}

	protected Text getIdText() {
		return idText;
	}

	private void createToolBar() {
		if (toolBar == null) {
			toolBar = new ToolBar(getToolBarParent(), SWT.FLAT);
			if (!GefResources.editorSuppressed) {
				toolBar.setBackground(GefResources.BUTTON_FACE);
			}
		}
	}

	/**
	 * The first call creates the toolbar under getToolBarParent, so an overriding parent must
	 * exist before the first toggle is added.
	 */
	protected ToolBar getToolBar() {
		if (toolBar == null) {
			createToolBar();
		}
		return toolBar;
	}

	// Accessors used by the hidden and locked toggle listeners.
	static ToolItem getHiddenItem(AbstractPropertiesCompo compo) {
		return compo.hiddenItem;
	}

	static ToolItem getLockedItem(AbstractPropertiesCompo compo) {
		return compo.lockedItem;
	}
}
