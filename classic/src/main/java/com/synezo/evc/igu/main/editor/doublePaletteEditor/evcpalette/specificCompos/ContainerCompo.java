/*
 * Properties panel for container looks, built as a two-column grid: a header, an optional tooltip
 * row, and two combos for the vertical and horizontal scrollbar mode. setLook resolves the
 * selected look to an ItemGroup and its ItemContainer, copies the container's scrollbar indices
 * into two int fields, and selects those indices in the combos. getParameters packs the two ints
 * into the operation parameter list. The static accessors at the end let the package's listener
 * classes read and write this private state.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractSpecificPropertiesCompo;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

public class ContainerCompo extends AbstractSpecificPropertiesCompo {

	/**
	 * Index of the vertical scrollbar option, in the order returned by scrollbarOptions. setLook
	 * loads it from the container, setVerticalScrollbarVisible changes it, and getParameters sends
	 * it.
	 */
	private int verticalScrollbarVisible;
	private int horizontalScrollbarVisible;

	private FontStyleComposite horizontalScrollCombo;
	private FontStyleComposite verticalScrollCombo;

	/**
	 * Group whose properties are shown. setLook replaces it, and createTooltipField only builds
	 * the tooltip row when it is set.
	 */
	private ItemGroup itemGroup = null;
	/**
	 * Non-null only while a Row is shown, so that getIdValue reports the row's own user id rather
	 * than the id of its first cell.
	 */
	protected GraphicalLook selectedLook;
	private static final String CLASS_NAME = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.ee";

	/**
	 * Localized labels for the four scrollbar options. They are loaded once, with the locale
	 * current when the class is initialized.
	 */
	private static final ResourceBundle parametersBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());

	private int spareIndex;

	public ContainerCompo(PComposite composite) {
		super(composite);
		createLayout();
	}

	/**
	 * The order of the create calls fixes the order of the label and control rows in the
	 * two-column grid.
	 */
	@Override
	protected void createLayout() {
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 5;
		// On the Carbon platform the vertical gap between rows is removed.
		if (GefUtilities.carbonPlatform) {
			layout.verticalSpacing = 0;
		}

		this.setLayout(layout);
		this.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		createHeader();
		createTooltipField();
		createScrollCombos();
	}

	/**
	 * Builds the row only when the group's parent is an ItemContainer that is not an
	 * AbstractCanvas. When reached from the constructor, itemGroup is still null, so no tooltip
	 * row is built then.
	 */
	@Override
	protected void createTooltipField() {
		if (itemGroup != null && itemGroup.getContainerParent() instanceof ItemContainer
				&& !(itemGroup.getContainerParent() instanceof AbstractCanvas)) {
			PLabel label = new PLabel(getParentComposite(), 0);
			label.setText("Tooltip");
			label.setLayoutData(new GridData(1, 2, false, false));
			tooltipText = new PText(getParentComposite(), 0);
			tooltipText.setText(itemGroup.getToolTip());
			GridData data = new GridData(4, 2, true, false);
			data.widthHint = 100;
			tooltipText.setLayoutData(data);
			tooltipText.addKeyListener(new ToolTipKeyListener(this));
			tooltipText.addFocusListener(new ToolTipFocusListener(this));
		}
	}

	/**
	 * Each combo is preceded by its label so the pair fills one grid row.
	 */
	protected void createScrollCombos() {
		new PLabel(this).setText(Messages2.getMessage("ScrollCompo.1"));
		verticalScrollCombo = new FontStyleComposite(this, 8);
		verticalScrollCombo.setEditable(false);
		verticalScrollCombo.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.ContainerCompo.ComboScrollVertical");
		// Both combos start with the wrap entry flagged true; updateScrollCombos later narrows
		// this per layout type.
		verticalScrollCombo.setStyledItems(this.scrollbarOptions(false));
		verticalScrollCombo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// Fifty visible items exceeds the four options, so the whole list shows without scrolling.
		verticalScrollCombo.setVisibleItemCount(50);
		verticalScrollCombo.addModifyListener(new ComboIndexModifyListener(this));
		new PLabel(this).setText(Messages2.getMessage("ScrollCompo.2"));
		horizontalScrollCombo = new FontStyleComposite(this, 8);
		horizontalScrollCombo.setEditable(false);
		horizontalScrollCombo.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.ContainerCompo.ComboScrollHorizontal");
		horizontalScrollCombo.setStyledItems(this.scrollbarOptions(false));
		horizontalScrollCombo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		horizontalScrollCombo.setVisibleItemCount(50);
		horizontalScrollCombo.addModifyListener(new OperationTextListener(this));
	}

	/**
	 * Returns the options in index order: never (0), automatic (1), always (2), wrap (3). Only the
	 * wrap entry's flag depends on the argument. For example, scrollbarOptions(true) gives wrap
	 * the flag false, and scrollbarOptions(false) gives it true.
	 */
	private List<Pair<String, Boolean>> scrollbarOptions(boolean wrapDisabled) {
		ArrayList options = new ArrayList();
		options.add(new Pair<>(parametersBundle.getString("scrollbarNever"), false));
		options.add(new Pair<>(parametersBundle.getString("scrollbarAutomatic"), false));
		options.add(new Pair<>(parametersBundle.getString("scrollbarAlways"), false));
		options.add(new Pair<>(parametersBundle.getString("scrollbarWrap"), !wrapDisabled));
		return options;
	}

	/**
	 * The list always begins with three unnamed null-valued entries. When the scroll combos exist,
	 * the horizontal and then the vertical Integer values follow, giving five entries; otherwise
	 * there are three. For example, horizontal 1 and vertical 2 give [null, null, null, 1, 2]. All
	 * names are empty, so entries differ only by position and type.
	 */
	@Override
	public List<OperationParameter> getParameters() {
		ArrayList parameters = new ArrayList();
		OperationParameter firstParameter = new OperationParameter();
		firstParameter.setName("");
		firstParameter.setValue((Object) null);
		parameters.add(firstParameter);
		OperationParameter secondParameter = new OperationParameter();
		secondParameter.setName("");
		secondParameter.setValue((Object) null);
		parameters.add(secondParameter);
		OperationParameter thirdParameter = new OperationParameter();
		thirdParameter.setName("");
		thirdParameter.setValue((Object) null);
		parameters.add(thirdParameter);
		OperationParameter horizontalParameter = new OperationParameter();
		OperationParameter verticalParameter = new OperationParameter();
		if (verticalScrollCombo != null) {
			horizontalParameter.setName("");
			horizontalParameter.setType(Integer.class);
			horizontalParameter.setValue(horizontalScrollbarVisible);
			parameters.add(horizontalParameter);
			verticalParameter.setName("");
			verticalParameter.setType(Integer.class);
			verticalParameter.setValue(verticalScrollbarVisible);
			parameters.add(verticalParameter);
		} else {
			horizontalParameter.setName("");
			horizontalParameter.setValue((Object) null);
			verticalParameter.setName("");
			verticalParameter.setValue((Object) null);
		}

		return parameters;
	}

	@Override
	protected int getOperationType() {
		return 2;
	}

	/**
	 * Walks the look's styles and skips everything that is not a LayoutStyle. For each LayoutStyle
	 * it rebuilds both combos' items. A HORIZONTAL layout turns off the wrap flag in the
	 * horizontal combo, and a VERTICAL layout turns it off in the vertical combo. If several
	 * LayoutStyles are present, the last one decides. Returns once the iterator is exhausted.
	 */
	private void updateScrollCombos(GraphicalLook look) {
		Collection styles = look.getStyles();
		Iterator iterator = styles.iterator();

		while (true) {
			CssStyle style;
			do {
				if (!iterator.hasNext()) {
					return;
				}

				style = (CssStyle) iterator.next();
			} while (!(style instanceof LayoutStyle));

			LayoutStyle layoutStyle = (LayoutStyle) style;
			if (layoutStyle.getLayoutType().equals(LayoutType.HORIZONTAL)) {
				horizontalScrollCombo.setStyledItems(this.scrollbarOptions(true));
				verticalScrollCombo.setStyledItems(this.scrollbarOptions(false));
			} else if (layoutStyle.getLayoutType().equals(LayoutType.VERTICAL)) {
				horizontalScrollCombo.setStyledItems(this.scrollbarOptions(false));
				verticalScrollCombo.setStyledItems(this.scrollbarOptions(true));
			} else {
				horizontalScrollCombo.setStyledItems(this.scrollbarOptions(false));
				verticalScrollCombo.setStyledItems(this.scrollbarOptions(false));
			}
		}
	}

	/**
	 * Resolves the look in three cases. An ItemContainer gives its item group. A Row is kept in
	 * selectedLook and replaced by its first cell, so its cell list must not be empty. Anything
	 * else is cast to ItemGroup and throws if it is not one. Only the Row case leaves the combo
	 * items unchanged.
	 */
	@Override
	public void setLook(GraphicalLook look) {
		if (look instanceof ItemContainer) {
			this.selectedLook = null;
			itemGroup = ((ItemContainer) look).getItemGroup();
			this.updateScrollCombos(look);
		} else if (look instanceof Row) {
			this.selectedLook = look;
			look = (GraphicalLook) ((Row) look).getCellList().get(0);
			itemGroup = ((RowCell) look).getItemGroup();
		} else {
			this.selectedLook = null;
			itemGroup = (ItemGroup) look;
			this.updateScrollCombos(look);
		}

		// The container is looked up as an ItemGroup's item, a Tab's tab group, or the look
		// itself. One of these must match, because the container is dereferenced right after.
		if (horizontalScrollCombo != null) {
			ItemContainer container = null;
			if (look instanceof ItemGroup) {
				container = ((ItemGroup) look).getItem();
			} else if (look instanceof Tab) {
				container = ((Tab) look).getItemTabGroup();
			} else if (look instanceof ItemContainer) {
				container = (ItemContainer) look;
			}

			// The fields are refreshed before the combos, so both agree when this block ends.
			// select is called only when the shown index differs.
			verticalScrollbarVisible = container.getVerticalScrollbarVisible();
			horizontalScrollbarVisible = container.getHorizontalScrollbarVisible();
			if (horizontalScrollCombo.getSelectionIndex() != horizontalScrollbarVisible) {
				horizontalScrollCombo.select(horizontalScrollbarVisible);
			}

			if (verticalScrollCombo.getSelectionIndex() != verticalScrollbarVisible) {
				verticalScrollCombo.select(verticalScrollbarVisible);
			}
		}

		// For a Row the superclass receives the first cell, not the row.
		super.setLook(look);
	}

	@Override
	protected PComposite getContentComposite() {
		return this;
	}

	@Override
	protected String getIdValue() {
		String userId = null;
		if (selectedLook != null) {
			userId = selectedLook.getUserId();
		} else {
			userId = super.getIdValue();
		}

		return userId;
	}

	@Override
	protected void addIdListeners() {
		getIdText().addKeyListener(new CustomIdKeyListener(this));
		getIdText().addFocusListener(new RowIdFocusListener(this));
	}

	/**
	 * Shows the last look of the list, so an empty list throws. With several looks and no Row
	 * selected, the id field is disabled and shows "-". For three containers, for example, the
	 * third is shown and the id reads "-". When rows are selected the id field stays editable.
	 */
	@Override
	public void setLooks(List<GraphicalLook> looks) {
		this.setLook(looks.get(looks.size() - 1));
		if (looks.size() > 1 && idText != null && !idText.isDisposed() && this.selectedLook == null) {
			idText.setEnabled(false);
			idText.setText("-");
		}

	}

	/**
	 * Package-level static accessors through which the listener classes in this package reach
	 * private fields of a given compo.
	 */
	static ItemGroup getItemGroup3(ContainerCompo compo) {
		return compo.itemGroup;
	}

	static PText getTooltipText(ContainerCompo compo) {
		return compo.tooltipText;
	}

	static FontStyleComposite getVerticalScrollCombo(ContainerCompo compo) {
		return compo.verticalScrollCombo;
	}

	static int getVerticalScrollbarVisible(ContainerCompo compo) {
		return compo.verticalScrollbarVisible;
	}

	static void setVerticalScrollbarVisible(ContainerCompo compo, int visible) {
		compo.verticalScrollbarVisible = visible;
	}

	static FontStyleComposite getHorizontalScrollCombo(ContainerCompo compo) {
		return compo.horizontalScrollCombo;
	}

	static int getHorizontalScrollbarVisible(ContainerCompo compo) {
		return compo.horizontalScrollbarVisible;
	}

	static void setHorizontalScrollbarVisible(ContainerCompo compo, int visible) {
		compo.horizontalScrollbarVisible = visible;
	}

	static PText getTextWidget(ContainerCompo compo) {
		return compo.getIdText();
	}

	static String getPreviousText(ContainerCompo compo) {
		return compo.lastText;
	}

	static void setPreviousText(ContainerCompo compo, String text) {
		compo.lastText = text;
	}

}
