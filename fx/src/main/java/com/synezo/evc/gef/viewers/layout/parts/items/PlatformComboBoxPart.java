/*
 * Renders a native drop-down form as a combo styled like a target platform. Before each inherited
 * refresh, and again when "p_screen_device" changes, exactly one of four style classes is put on
 * the combo. The class is chosen from the canvas device or, failing that, the host OS. The text
 * comes from the default items unless the form has both an attribute binding and a navigation
 * target. In that case the built label text becomes the combo's value. Size updates and
 * backgrounds have no effect on this part.
 */
package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.models.CanvasModel;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.visuals.ComboBoxCategoryGroupVisual;
import com.synezo.evc.gef.viewers.layout.visuals.NativeComboView;
import com.synezo.evc.model.actions.NativeDropDownAttributeForm;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.datamanage.ComponentUtils;

import java.util.ArrayList;

import javafx.scene.layout.Region;

public class PlatformComboBoxPart extends ComboBoxPart<ComboBoxCategoryGroupVisual> {
	public static final String WIN_STYLE = "win";
	public static final String IOS_STYLE = "ios";
	public static final String MAC_STYLE = "mac";
	public static final String ANDROID_STYLE = "android";
	
	@Override
	public NativeDropDownAttributeForm getTargetTransform() {
		return (NativeDropDownAttributeForm) super.getTargetTransform();
	}
	
	@Override
	protected ComboBoxCategoryGroupVisual doCreateVisual() {
		return new NativeComboView(((LayoutViewer)getViewer()).getLayoutContext());
	}	
	
	@Override
	protected void doRefreshVisual(ComboBoxCategoryGroupVisual visual) {
		// The platform class is in place before the base refresh runs.
		applyPlatformStyleClass();
		super.doRefreshVisual(visual);
	}

	private void applyPlatformStyleClass() {
		// The device comes from the model's canvas first, then from the canvas adapter. It may stay
		// null.
		Device device = null;
		if (getCanvasModel() != null) {
			device = getCanvasModel().getDevice();
		} else {
			CanvasModel canvas = getViewer().getAdapter(CanvasModel.class);
			if (canvas != null && canvas.getCanvas() != null) {
				device = canvas.getCanvas().getDevice();
			}
		}
		// All four classes are removed first, so exactly one remains after each call.
		getVisual().getComboBox().getStyleClass().removeAll(IOS_STYLE, ANDROID_STYLE, WIN_STYLE, MAC_STYLE);
		// A known device takes precedence over the host OS, checked in the order iOS, then
		// Android. With no device, or any other device, Windows hosts get "win" and every other
		// host gets "mac".
		if (device != null && Device.isiOSDevice(device)) {
			getVisual().getComboBox().getStyleClass().add(IOS_STYLE);
		}
		else if (device != null && Device.isAndroidDevice(device)) {
			getVisual().getComboBox().getStyleClass().add(ANDROID_STYLE);
		}
		else if (com.sun.javafx.util.Utils.isWindows()) {
			getVisual().getComboBox().getStyleClass().add(WIN_STYLE);
		}
		else {
			getVisual().getComboBox().getStyleClass().add(MAC_STYLE);
		}
	}
	
	@Override
	protected void updateText(ComboBoxCategoryGroupVisual visual) {
		// Label text is used only when both a navigation target and an attribute binding exist; if
		// either is missing, the item list is shown.
		if(ComponentUtils.findNavigationTarget(getTargetTransform()) == null || getTargetTransform().getAttributeBinding() == null){
			applyDefaultText();
		} else {
			applyLabelText();
		}
	}
	
	@Override
	protected void applyLabelText() {
		if (! getTargetTransform().hasCategory()) {
			String text = buildLabelText();
			getVisual().setItems(new ArrayList<String>());
			// Unlike the base class, the label is written as the combo's value rather than through
			// the text visual.
			getVisual().getComboBox().setValue(text);
		}
		else {
			applyDefaultText();
		}
	}
	
	@Override
	public void updateSize(Size newSize) {
	}
	
	@Override
	public void applyBackground(Region r, BackgroundStyle background) {
		//no background for native components
	}
	
	@Override
	public void onPropertyChange(PropertyChangeEvent e) {
		super.onPropertyChange(e);
		// The inherited handler runs first, then the platform class is reapplied for the new
		// device.
		if (e.getPropertyName().equals("p_screen_device")) {
			applyPlatformStyleClass();
		}
	}

	@Override
	public Object getContent() {
		return getTargetTransform();
	}

	@Override
	public ModelElement getTransform() {
		return getTargetTransform();
	}
}
