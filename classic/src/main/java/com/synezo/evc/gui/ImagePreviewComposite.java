/*
 * Shows a title label above a bordered box that holds an image label. The label starts with the
 * first image the map yields, and showImage swaps in the image for a key. An unknown key, or one
 * mapped to null, leaves the current image in place.
 */
package com.synezo.evc.gui;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeResources;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

public class ImagePreviewComposite extends PComposite {
	
	private Map<String, Image> images;
	private PLabel titleLabel;
	private PLabel imageLabel;

	public ImagePreviewComposite(PComposite parent, int style, Map<String, Image> images, String title) {
		super(parent, style);
		// Checked only when assertions are enabled; otherwise an empty map fails at the
		// toArray()[0] below.
		assert images.size() > 0;
		this.images = images;
		
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 10;
		this.setLayout(layout);
		
		this.titleLabel = new PLabel(this, SWT.NONE);
		this.titleLabel.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, true, false));
		this.titleLabel.setText(title);
		
		PComposite imageCompos = new PComposite(this, SWT.BORDER);
		imageCompos.setLayout(new GridLayout());
		imageCompos.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
		
		this.imageLabel = new PLabel(imageCompos, SWT.NONE);
		this.imageLabel.setBackground(ThemeResources.backgroundColor);
		this.imageLabel.setImage((Image) images.values().toArray()[0]);
		this.imageLabel.setLayoutData(new GridData(GridData.CENTER, GridData.CENTER, true, false));
	}
		
	/**
	 * The map's images are not disposed here, so they stay with whoever built the map.
	 */
	public void dispose() {
		super.dispose();
	}

	public void showImage(String key) {
		if (images.get(key) != null)
			this.imageLabel.setImage(images.get(key));
	}
}
