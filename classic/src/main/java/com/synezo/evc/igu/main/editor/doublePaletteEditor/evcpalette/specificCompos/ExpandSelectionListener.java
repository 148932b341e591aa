/*
 * Handles the expand button of an ImageContentCompo. It raises the owner's expand flag when there
 * is no EVC image, or when the image's pixel size differs from the size stored in the image
 * content. It then fires an Operation change and lowers the flag again.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.SVGImage;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ExpandSelectionListener implements SelectionListener {

	final ImageContentCompo owner;

	ExpandSelectionListener(ImageContentCompo imagecontentcompo) {
        owner = imagecontentcompo;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	@Override
	public void widgetSelected(SelectionEvent e) {

		if (ImageContentCompo.getImageContent(owner).getEVCImage() != null) {

			// Si la imagen es SVG, se vuelve a transcodificar antes de comparar tamaños
			if (ImageContentCompo.getImageContent(owner).getEVCImage() instanceof SVGImage) {
                // SVG images are transcoded again first, with width and height -1 and the look's
                // SVG background style. The returned value is not used.
                FigureStyleUtil.transcodeSvgToPng(
						((SVGImage) ImageContentCompo.getImageContent(owner).getEVCImage()).getSVGPath(),
                        -1, -1,
						ImageContentCompo.getImageContent(owner).getLookNFeel().getSVGBackgroundStyle(), false);

			}

			EVCDimension actualDimension = new EVCDimension(
					ImageContentCompo.getImageContent(owner).getEVCImage().getWidth(),
					ImageContentCompo.getImageContent(owner).getEVCImage().getHeight());

			Size originalSize = ImageContentCompo.getImageContent(owner).getSize();
			// The stored size is truncated to int, so 150.7 by 100 becomes 150 by 100, which
			// differs from a 200 by 100 image and raises the flag.
			EVCDimension originalDimmension = new EVCDimension((int) originalSize.width, (int) originalSize.height);

			if (!actualDimension.equals(originalDimmension)) {
				ImageContentCompo.setExpandSelected(owner, true);
			}

		} else {
			ImageContentCompo.setExpandSelected(owner, true);
		}

		// Lowering the flag right after firing means later getParameters calls report imageExpand
		// as false.
		if (ImageContentCompo.isExpandSelected(owner)) {
			owner.firePropertyChange("Operation", null, null);
			ImageContentCompo.setExpandSelected(owner, false);
		}
	}

}
