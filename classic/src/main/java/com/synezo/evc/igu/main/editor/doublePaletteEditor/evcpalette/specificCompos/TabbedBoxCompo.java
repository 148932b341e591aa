/*
 * Properties panel for tabbed boxes that adds a layer id field and a combo of tab user ids to the
 * container panel. setLook fills the combo from the box's tabs and selects the default tab while
 * updatingEnabled is false, so the combo's listener ignores these programmatic changes.
 * getParameters appends the Tab at the combo's selected index to the container's parameters.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

public class TabbedBoxCompo extends ContainerCompo {

	private FontStyleComposite tabCombo;
	/**
	 * Tab user id last recorded from the combo. TabSelectionModifyListener compares against it.
	 */
	private String selectedTabId;
	/**
	 * Set false only while setLook updates the widgets, so change listeners skip the programmatic
	 * updates.
	 */
	private boolean updatingEnabled = true;
	private PText layerIdText;
	/**
	 * Layer id last committed by the key listener, or loaded from the active tab by setLook. A
	 * differing text on Return fires "CustomTabID".
	 */
	private String defaultLayerId;

	public TabbedBoxCompo(PComposite composite) {
		super(composite);
	}

	/**
	 * Runs from the ContainerCompo constructor before this class's field initializers. For that
	 * reason tabCombo and layerIdText, which are assigned here, have no initializers that would
	 * overwrite them. The rows are: header, layer id, tab combo, tooltip, scroll combos, footer.
	 */
	@Override
	protected void createLayout() {
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 5;
		if (GefUtilities.carbonPlatform) {
			layout.verticalSpacing = 0;
		}

		this.setLayout(layout);
		createHeader();
		this.createLayerIdText();
		PLabel label = new PLabel(this, 0);
		label.setText(Messages2.getMessage("TabbedBoxCompo.1"));
		label.setLayoutData(new GridData(1, 2, false, false));
		tabCombo = new FontStyleComposite(this, 8);
		tabCombo.setEditable(false);
		tabCombo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		tabCombo.setVisibleItemCount(50);
		tabCombo.addModifyListener(new TabSelectionModifyListener(this));
		createTooltipField();
		createScrollCombos();
		createFooter();
	}

	/**
	 * Keeps the tabs' order, so combo index i matches getTabs().get(i), which getParameters relies
	 * on. The look must be a TabbedBox.
	 */
	private String[] getTabIds(GraphicalLook look) {
		String[] tabIds = new String[((TabbedBox) look).getTabs().size()];

		for (int i = 0; i < ((TabbedBox) look).getTabs().size(); ++i) {
			tabIds[i] = ((Tab) ((TabbedBox) look).getTabs().get(i)).getUserId();
		}

		return tabIds;
	}

	/**
	 * The Tab entry is appended only while the combo is enabled. For example, five container
	 * entries gain the selected Tab as a sixth.
	 */
	@Override
	public List<OperationParameter> getParameters() {
		List parameters = super.getParameters();
		if (tabCombo != null && tabCombo.isEnabled()) {
			OperationParameter parameter = new OperationParameter();
			parameter.setName("");
			parameter.setType(Tab.class);
			parameter.setValue((Object) ((TabbedBox) this.getLook()).getTabs().get(tabCombo.getSelectionIndex()));
			parameters.add(parameter);
		}

		return parameters;
	}

	@Override
	protected int getOperationType() {
		return 2;
	}

	/**
	 * The superclass runs first so that getLook returns this look. The instance getSelectedTabId
	 * below depends on it.
	 */
	@Override
	public void setLook(GraphicalLook look) {
		super.setLook(look);
		updatingEnabled = false;
		// The recorded id is the default tab's id, while defaultLayerId below comes from the
		// active tab.
		selectedTabId = ((TabbedBox) look).getDefaultTab().getUserId();
		tabCombo.setNames(this.getTabIds(look));
		defaultLayerId = this.getSelectedTabId();
		// The combo is re-enabled only when the default tab has a user id; otherwise it keeps its
		// previous enabled state.
		if (look instanceof TabbedBox && ((TabbedBox) look).getDefaultTab().getUserId() != null) {
			tabCombo.setEnabled(true);
			tabCombo.selectItem(((TabbedBox) look).getDefaultTab().getUserId());
		} else if (look instanceof Tab && ((Tab) look).getTabbedBox().getDefaultTab().getUserId() != null) {
			tabCombo.setEnabled(true);
			tabCombo.selectItem(((Tab) look).getTabbedBox().getDefaultTab().getUserId());
		}

		if (this.layerIdText != null && !this.layerIdText.isDisposed()) {
			this.layerIdText.setEnabled(true);
			if (this.defaultLayerId != null) {
				this.layerIdText.setText(this.defaultLayerId);
			} else {
				this.layerIdText.setText("-");
			}
		}

		updatingEnabled = true;
	}

	/**
	 * super.setLooks calls setLook, which re-enables both widgets. So for several looks they must
	 * be disabled afterwards, with the combo reduced to a single empty entry.
	 */
	@Override
	public void setLooks(List<GraphicalLook> looks) {
		super.setLooks(looks);
		if (looks.size() > 1) {
			if (layerIdText != null && !layerIdText.isDisposed()) {
				layerIdText.setEnabled(false);
				layerIdText.setText("-");
			}

			if (tabCombo != null && !tabCombo.isDisposed()) {
				tabCombo.setEnabled(false);
				tabCombo.setNames(new String[] { "" });
				tabCombo.selectItem("");
			}
		}

	}

	/**
	 * Reads the active tab of the current look from the model. The static overload of the same
	 * name returns the recorded field instead.
	 */
	protected String getSelectedTabId() {
		return ((TabbedBox) this.getLook()).getActiveTab().getUserId();
	}

	protected void createLayerIdText() {
		PLabel label = new PLabel(this);
		label.setText("ID Layer");
		label.setLayoutData(new GridData(1, 2, false, false));
		layerIdText = new PText(getParentComposite(), 0);
		GridData data = new GridData(4, 2, true, false);
		data.widthHint = 100;
		layerIdText.setLayoutData(data);
		layerIdText.setEnabled(true);
		layerIdText.addKeyListener(new CustomTabIdKeyListener(this));
		layerIdText.addFocusListener(new TabIdFocusListener(this));
	}

	/**
	 * Package-level static accessors used by this package's listeners to read and write the
	 * private fields.
	 */
	static String getSelectedTabId(TabbedBoxCompo tabbedBoxCompo) {
		return tabbedBoxCompo.selectedTabId;
	}

	static FontStyleComposite getTabCombo(TabbedBoxCompo tabbedBoxCompo) {
		return tabbedBoxCompo.tabCombo;
	}

	static boolean isUpdatingEnabled(TabbedBoxCompo tabbedBoxCompo) {
		return tabbedBoxCompo.updatingEnabled;
	}

	static void setSelectedTabId(TabbedBoxCompo tabbedBoxCompo, String tabId) {
		tabbedBoxCompo.selectedTabId = tabId;
	}

	static PText getLayerIdText(TabbedBoxCompo tabbedBoxCompo) {
		return tabbedBoxCompo.layerIdText;
	}

	static String getDefaultLayerId(TabbedBoxCompo tabbedBoxCompo) {
		return tabbedBoxCompo.defaultLayerId;
	}

	static void setDefaultLayerId(TabbedBoxCompo tabbedBoxCompo, String layerId) {
		tabbedBoxCompo.defaultLayerId = layerId;
	}
}
