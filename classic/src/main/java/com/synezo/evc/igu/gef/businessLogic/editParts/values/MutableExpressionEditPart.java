/*
 * Builds the figure for a mutable expression value from the holder of its mutable value. A
 * business object gets a text label with its user id. A graphical look is rendered to an 80 by 65
 * preview image. That image is shown as a push-down button with a drop-down for category items, or
 * as an image label otherwise. The edit part owns the SWT image and disposes it on deactivation.
 * The combo manager is shared with DropDownMouseListener through static accessors. refreshVisuals
 * keeps the button label and the combo text in step with the mutable type.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.values;

import com.synezo.evc.igu.gef.businessLogic.editParts.ModelEditPart;
import com.synezo.evc.igu.gef.businessLogic.figures.ClosableFigure;
import com.synezo.evc.igu.gef.businessLogic.figures.ImageLabelFigure2;
import com.synezo.evc.igu.gef.businessLogic.figures.PushDownButtonFigure;
import com.synezo.evc.igu.gef.businessLogic.figures.TextLabelFigure;
import com.synezo.evc.igu.gef.generalUtilities.ImageSaveUtil;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.MutableComboEditManager;
import com.synezo.evc.igu.gef.generalUtilities.viewer.EditorViewer;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.RadioButtonDataView;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.style.CheckBox;
import com.synezo.evc.Messages2;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class MutableExpressionEditPart extends ModelEditPart {

	private Image image;
	private ClosableFigure mainFigure;
	/**
	 * Loaded once per edit part for the current locale and used for the business-object caption.
	 */
	private ResourceBundle bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
	/**
	 * Stays null until the first press on the drop-down button creates it.
	 */
	private MutableComboEditManager listManager;

	@Override
	protected IFigure createFigure() {
		if (getHolder2() instanceof BusinessObject) {
			mainFigure = new TextLabelFigure(bundle.getString("objects"));
			((TextLabelFigure) mainFigure)
					.setLabel(((BusinessObject) getHolder2()).getUserId());
		} else if (getHolder2() instanceof GraphicalLook) {
			// When the main viewer is an EditorViewer, the preview is rendered with a null viewer.
			// Any other main viewer is passed through.
			if(EditorManager.getMainViewer2() instanceof EditorViewer)
				image = new Image(Display.getDefault(), ImageSaveUtil
						.getExpressionImage((GraphicalLook) getHolder2(), (ScrollingGraphicalViewer) null,
								80, 65));
			else
				image = new Image(Display.getDefault(), ImageSaveUtil
						.getExpressionImage((GraphicalLook) getHolder2(),EditorManager.getMainViewer2(),
								80, 65));

			if (getHolder2() instanceof CategoryItem) {
				mainFigure = new PushDownButtonFigure(image);

				ImageFigure butt = ((PushDownButtonFigure) mainFigure)
						.getButtonImage();
				if (butt != null) {
					butt.addMouseListener(createMouseListener());
				}
				// Mutable types 0 and 1 each pick a message. Any other type leaves the label unset
				// here.
				if (((MutableExpressionValue) getModel()).getMutableValue()
						.getMutableType() == 0) {
					((PushDownButtonFigure) mainFigure).setLabel(Messages2
							.getMessage("ExpressionConstants.3"));
				} else if (((MutableExpressionValue) getModel())
						.getMutableValue().getMutableType() == 1) {
					((PushDownButtonFigure) mainFigure).setLabel(Messages2
							.getMessage("ExpressionConstants.4"));
				}

			} else {
				mainFigure = new ImageLabelFigure2(image);
				// Boolean check-box attributes and radio-button views get fixed messages. Every
				// other graphical look shows its own user id.
				if (getHolder2() instanceof AttributeForm
						&& ((AttributeForm) getHolder2()).getAttributeStyle() instanceof CheckBox
						&& ((AttributeForm) getHolder2()).getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean) {
					((ImageLabelFigure2) mainFigure).setLabel(Messages2.
							getMessage("MutableValueEditPart.0"));
				} else if (getHolder2() instanceof RadioButtonDataView) {
					((ImageLabelFigure2) mainFigure).setLabel(Messages2.
							getMessage("MutableValueEditPart.1"));
				} else {
					((ImageLabelFigure2) mainFigure).setLabel(((GraphicalLook) getHolder2()).getUserId());
				}
			}
		}
		mainFigure.attachListeners(this, true);
		return mainFigure;
	}

	private MouseListener createMouseListener() {
		return new DropDownMouseListener(this);
	}

	/**
	 * Returns the push-down button's form, which DropDownMouseListener uses as the combo's bounds.
	 * Other figures yield null.
	 */
	protected IFigure getDropDownFigure() {
		if (getFigure() != null
				&& getFigure() instanceof PushDownButtonFigure)
			return ((PushDownButtonFigure) getFigure()).getForm();
		return null;
	}

	private AbstractModel getHolder2(){
		return ((MutableExpressionValue) getModel()).getMutableValue()
				.getHolder();
	}

	@Override
	public void deactivate(){
		// SWT images hold native resources that only dispose() frees. Clearing the field makes a
		// repeated deactivate harmless.
		if( image != null ){
			image.dispose();
			 image = null;
		}
		super.deactivate();
	}
	
	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		if (getHolder2() instanceof CategoryItem) {
			// The label starts empty, so an unrecognised mutable type clears both the button label
			// and the combo text.
			String label = "";
			if (mainFigure instanceof PushDownButtonFigure) {
				if (((MutableExpressionValue) getModel()).getMutableValue()
						.getMutableType() == 0) {
					label = Messages2.getMessage("ExpressionConstants.3");
				} else if (((MutableExpressionValue) getModel())
						.getMutableValue().getMutableType() == 1) {
					label = Messages2.getMessage("ExpressionConstants.4");
				}
				((PushDownButtonFigure) mainFigure).setLabel(label);
				// The manager exists only after the first drop-down press.
				if (listManager != null)
					listManager.setText2(label);
			}
		}
	}
	
	// Accessors used by DropDownMouseListener.
	static MutableComboEditManager getListManager(MutableExpressionEditPart editPart) {
		return editPart.listManager;
	}
	
	static void setListManager(MutableExpressionEditPart editPart, MutableComboEditManager listManager) {
		editPart.listManager = listManager;
	}
}
