/*
 * Connects an attribute form model to a draw2d figure in a GEF viewer. setModel wraps the form in
 * an AttributeValueModel. refreshVisuals fills that model through updateRuntimeInfo, and addChild
 * hands it to each StyledEditPart child. The form's attribute style is its only model child, and
 * that child's background figure and direct-edit handling stand in for this part's own. Whether
 * the form sits under a RowInstance decides where its displayed value and its look-and-feel come
 * from. activate and deactivate attach and detach this part as a property listener on the bound
 * object attribute and on the style.
 */
package com.synezo.evc.igu.gef.form;

import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.GridView;
import com.synezo.evc.model.actions.RowInstance;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.businessObjects.RecordFieldValue;
import com.synezo.evc.model.businessObjects.style.CheckBox;
import com.synezo.evc.model.businessObjects.style.DropDown;
import com.synezo.evc.model.businessObjects.style.MultiSelectBox;
import com.synezo.evc.model.businessObjects.style.NativeDropDown;
import com.synezo.evc.model.businessObjects.style.RadioButton;
import com.synezo.evc.model.businessObjects.style.SelectBox;
import com.synezo.evc.model.businessObjects.style.Style;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.igu.gef.form.parts.abstracts.AbstractFormPart;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.StyledEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.AssociationDropEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.gef.site.EditPolicy.EventSimulationPolicy;
import com.synezo.evc.runtimeinfo.AttributeValueModel;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.font.FontRegistry2;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.swt.graphics.Font;

public class AttributeFormEditPart extends AbstractFormPart {
	protected PanelIconsFigure innerFigure;
	protected AttributeValueModel runtimeInfo;
	/**
	 * Loaded once per edit part with the locale current at construction; getDefaultToolTip reads
	 * it.
	 */
	ResourceBundle bundle3 = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
	private AttributeFormFigure formFigure;

	@Override
	public void setModel(Object model) {
		super.setModel(model);
		// Rebuilt on every setModel, so children added later through addChild receive a model
		// wrapping the current form.
		runtimeInfo = new AttributeValueModel(getAttributeForm());
	}

	@Override
	protected IFigure createFigure() {
		// The model must be both an AttributeForm and a GraphicalLook, because it is cast to each
		// type.
		formFigure = new AttributeFormFigure((GraphicalLook) getModel());
		// With a StackLayout, innerFigure is sized to the full client area of formFigure.
		StackLayout innerLayout = new StackLayout();
		formFigure.setLayoutManager(innerLayout);

		innerFigure = new PanelIconsFigure(this);
		formFigure.add(innerFigure);
		formFigure.setOpaque(false);
		return formFigure;
	}

	@Override
	protected List getModelChildren() {
		final List list = new Vector();

		final Style checkBox = getAttributeForm().getAttributeStyle();
		// For these six selection styles the returned list stays empty until an attribute type is
		// set, so no child edit part exists and getBackgroundFigure and performRequest fall back
		// to the superclass.
		if ((checkBox instanceof CheckBox) || (checkBox instanceof RadioButton) || (checkBox instanceof MultiSelectBox)
				|| (checkBox instanceof SelectBox) || (checkBox instanceof DropDown) || (checkBox instanceof NativeDropDown)) {
			// Selection styles are only shown as a child when an attribute type is set
			if (getAttributeForm().getAttType() == null) {
				return list;
			}
		}

		if (checkBox != null) {
			list.add(checkBox);
		}

		return list;
	}

	@Override
	protected void createEditPolicies() {
		super.createEditPolicies();
		installEditPolicy(EditPolicy.CONNECTION_ROLE, new NavigationEditPolicy());
		if (isRowBased()) {
			// The row check runs when the policies are created, so only forms inside a row
			// instance get event simulation.
			installEditPolicy("Direct Event Role", new EventSimulationPolicy());
		}
		installEditPolicy("CommentableDropEditPolicy", new AssociationDropEditPolicy(getAttributeForm()));
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Both event names trigger a full refresh of children and visuals; any other event goes to
		// the superclass.
		if (evt.getPropertyName().equals("_refresh_properties")) {
			refresh();
		} else if (evt.getPropertyName().equals("_layout")) {
			refresh();
		} else {
			super.propertyChange(evt);
		}
	}

	@Override
	protected void refreshChildren() {
		super.refreshChildren();
		List children = getChildren();
		// After super syncs the child list, each child is refreshed so that children which already
		// existed also pick up changes.
		for (int i = 0; i < children.size(); i++) {
			EditPart child = (EditPart) children.get(i);
			child.refresh();
		}
	}

	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();

		// Runs before the children are refreshed below, so they render the value that was just
		// computed.
		updateRuntimeInfo();
		LookNFeel lnf = null;
		if (isRowBased()) {
			lnf = GefHelpers.resolveLookNFeelInViewer((AttributeForm) getModel(), getViewer());
		} else {
			lnf = ((AttributeForm) getModel()).getLookNFeel();
		}
		applyLookNFeelGeometry(lnf);

		// The cast relies on every child being a StyledEditPart, which holds because the only
		// model child is the style.
		for (StyledEditPart child : ((List<StyledEditPart>) getChildren())) {
			child.refresh();
		}
	}

	/**
	 * True when the form lies in a row instance of a data view, whose object supplies its value.
	 */
	private boolean isRowBased() {
		return GefHelpers.findAncestorByClass((AbstractModel) getAttributeForm(), RowInstance.class) != null;
	}

	private void updateRuntimeInfo() {
		if (!isRowBased()) {
			// Outside rows the shown value names the bound attribute: parent "Customer" and
			// attribute "name" give "[Customer.name]", or "Customer.name" for a CategoryItem.
			// Nothing is set without a GridView ancestor or a bound attribute.
			GridView dataView = (GridView) GefHelpers.findAncestorByClass((AbstractModel) getAttributeForm(), GridView.class);
			String valor2 = null;
			if ((dataView != null) && (getAttributeForm().getObjectAttribute() != null)) {
				String fullVariableName = getAttributeForm().getObjectAttribute().getParent().getName() + "."
						+ getAttributeForm().getObjectAttribute().getName();
				if (getAttributeForm() instanceof CategoryItem) {
					valor2 = fullVariableName;
				} else {
					valor2 = "[" + fullVariableName + "]";
				}
				runtimeInfo.setValue(valor2);
			}
		} else {
			RowInstance row = (RowInstance) GefHelpers.findAncestorByClass((AbstractModel) getAttributeForm(), RowInstance.class);
			if (row != null) {
				// A negative index skips the update and leaves the previous value in place.
				if (row.getIndexInTable() >= 0) {
					// The table's VALUE property is treated as a list of BusinessObjectInstance
					// and indexed by the row's position.
					BusinessObjectInstance objectInstance = ((List<BusinessObjectInstance>) row.getTable()
							.getProperty(MutablePropertyType.VALUE).getValue()).get(row.getIndexInTable());
					String objectTitle;

					if (getAttributeForm().getObjectAttribute() != null) {
						RecordFieldValue inst = objectInstance.getObjectAttributeInstance(getAttributeForm().getObjectAttribute());
						if (inst != null) {
							objectTitle = inst.getValue();
						} else {
							// A missing attribute instance shows empty text instead of the
							// previous value.
							objectTitle = "";
						}

						if (runtimeInfo != null) {
							runtimeInfo.setValue(objectTitle);
						}
					} else {
						if (runtimeInfo != null) {
							// With no bound attribute, the form's own VALUE property is shown.
							runtimeInfo.setValue(getAttributeForm().getProperty(MutablePropertyType.VALUE).getValue());
						}
					}
				}
			}
		}
	}

	@Override
	protected String getDefaultToolTip() {
		return super.getDefaultToolTip() + "\n" + bundle3.getString("componentToBOToolTip");
	}

	private Font createFont(String family, String style, float size, boolean isBold, boolean isCursiva) {
		// Fonts come from the shared FontRegistry2 instance instead of being created here.
		return FontRegistry2.getInstance().getSwtFont(family, style, size, isBold, isCursiva);
	}

	@Override
	protected void addChild(final EditPart child, final int index) {
		// The shared runtime model is set before super.addChild adds the child, so it is already
		// in place when the child is activated or refreshed.
		if (StyledEditPart.class.isInstance(child)) {
			((StyledEditPart) child).setRuntimeModel(getRuntimeInfo());
		}
		super.addChild(child, index);
	}

	public AttributeForm getAttributeForm() {
		return (AttributeForm) getModel();
	}

	public AttributeValueModel getRuntimeInfo() {
		return runtimeInfo;
	}

	@Override
	public void activate() {
		// The attribute listener is added before super.activate and the style listener after it;
		// deactivate removes them in the same order.
		if (getAttributeForm().getObjectAttribute() != null) {
			getAttributeForm().getObjectAttribute().addPropertyChangeListener(this);
		}
		super.activate();
		if (getAttributeForm().getAttributeStyle() != null) {
			getAttributeForm().getAttributeStyle().addPropertyChangeListener(this);
		}
	}

	@Override
	public void deactivate() {
		if (getAttributeForm().getObjectAttribute() != null) {
			getAttributeForm().getObjectAttribute().removePropertyChangeListener(this);
		}
		super.deactivate();
		if (getAttributeForm().getAttributeStyle() != null) {
			getAttributeForm().getAttributeStyle().removePropertyChangeListener(this);
		}
	}

	@Override
	protected void applyLookNFeel(final LookNFeel lnf) {
		// The cast requires the look-and-feel passed in to be an LnFAttributeForm.
		final LnFAttributeForm lnfAttributeBox = (LnFAttributeForm) lnf;

		final EVCColor textColor = lnfAttributeBox.getTextStyle().getColor().getValue();
		formFigure.setForegroundColor(ResourceManager.getColor(textColor.getRed(), textColor.getGreen(), textColor.getBlue()));
		// A text decoration of 12 sets the bold flag and 11 sets the italic flag, so the two flags
		// can never both be on.
		formFigure.setFont(createFont(lnfAttributeBox.getFontStyle().getFontFace().getFamily(), lnfAttributeBox.getFontStyle().getFontFace().getStyleName(),
				lnfAttributeBox.getFontStyle().getFontSize(), lnfAttributeBox.getTextStyle().getTextDecoration() == 12,
				lnfAttributeBox.getTextStyle().getTextDecoration() == 11));
	}

	@Override
	public AttributeFormFigure getBackgroundFigure() {
		// When a styled child exists, its background figure is used in place of this part's own.
		if (!getChildren().isEmpty()) {
			return ((StyledEditPart) getChildren().get(0)).getBackgroundFigure();
		}
		return super.getBackgroundFigure();
	}

	public AttributeFormFigure getFigure3() {
		return formFigure;
	}

	@Override
	public PanelIconsFigure getFormContainer() {
		return innerFigure;
	}

	@Override
	public void performRequest(Request req) {
		// Direct-edit requests go to the single styled child when there is one; all other requests
		// go to the superclass.
		if (!getChildren().isEmpty() && (req.getType() == RequestConstants.REQ_DIRECT_EDIT)) {
			((StyledEditPart) getChildren().get(0)).performRequest(req);
		} else {
			super.performRequest(req);
		}
	}

	@Override
	public IndexHolder getTransparencyFigure() {
		// Transparency is read through formFigure, whose IndexHolder index holds its transparency
		// value.
		return getFigure3();
	}

}
