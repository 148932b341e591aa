/*
 * Five help tips, each holding a title and a message from Messages2 and an image descriptor loaded
 * from the plugin's presources/dialogs folder. All three values are computed once, when the enum
 * class is initialised, so the texts follow the locale active at that moment and are not looked up
 * again.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;

import java.io.File;

import org.eclipse.jface.resource.ImageDescriptor;

public enum TipType {
	
	/**
	 * Image paths are joined with File.separator, giving presources/dialogs/links-slide.png on a
	 * system that uses slashes.
	 */
	TIP_EVENTTYPE(Messages2.getMessage("TipsType.dragDropTitle"), Messages2.getMessage("TipsType.dragDrop"), EVCPlugin.getImageDescriptor("presources" + File.separator + "dialogs" + File.separator + "links-slide.png")), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	TIP_ACTIONTYPE(Messages2.getMessage("TipsType.alignPageTitle"), Messages2.getMessage("TipsType.alignPage"), EVCPlugin.getImageDescriptor("presources" + File.separator + "dialogs" + File.separator + "centercontent-slide.png")), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	TIP_TARGET(Messages2.getMessage("TipsType.alwaysTopTitle"), Messages2.getMessage("TipsType.alwaysTop"), EVCPlugin.getImageDescriptor("presources" + File.separator + "dialogs" + File.separator + "ontop-slide.png")), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	TIP_EFFECT(Messages2.getMessage("TipsType.hotSpotsTitle"), Messages2.getMessage("TipsType.hotSpots"), EVCPlugin.getImageDescriptor("presources" + File.separator + "dialogs" + File.separator + "hotspots-slide.png")), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	TIP_FINISH(Messages2.getMessage("TipsType.overviewTitle"), Messages2.getMessage("TipsType.overview"), EVCPlugin.getImageDescriptor("presources" + File.separator + "dialogs" + File.separator + "overview-menu.png"));  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	/**
	 * Set once per constant and read through the getters; nothing changes them afterwards.
	 */
	private String title;
	private String message;
	private ImageDescriptor imageDescriptor;

	TipType(String title, String message, ImageDescriptor imageDescriptor) {
		this.title = title;
		this.message = message;
		this.imageDescriptor = imageDescriptor;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public ImageDescriptor getImageDescriptor() {
		return imageDescriptor;
	}
}
