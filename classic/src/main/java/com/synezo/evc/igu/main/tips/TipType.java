/*
 * Defines the fixed set of tips. Each tip pairs a localized title and message from Messages2 with
 * an illustration loaded through EVCPlugin. All texts and image descriptors are resolved once,
 * when the enum is first initialized, so each constant keeps the values it received at that
 * moment.
 */
package com.synezo.evc.igu.main.tips;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;

import java.io.File;

import org.eclipse.jface.resource.ImageDescriptor;

public enum TipType {
	/**
	 * Image paths are built with File.separator, so the resource path uses the separator of the
	 * running platform.
	 */
	TIP_DRAGNDROP (Messages2.getMessage("TipsType.dragDropTitle"), 
			Messages2.getMessage("TipsType.dragDrop"), 
			EVCPlugin.getImageDescriptor("presources"+File.separator+"dialogs"+File.separator+"links-slide.png")),
	TIP_ALIGN_PAGE (Messages2.getMessage("TipsType.alignPageTitle"),
			Messages2.getMessage("TipsType.alignPage"),
			EVCPlugin.getImageDescriptor("presources"+File.separator+"dialogs"+File.separator+"centercontent-slide.png")),
	TIP_ALWAYS_ON_TOP (Messages2.getMessage("TipsType.alwaysTopTitle"),
			Messages2.getMessage("TipsType.alwaysTop"),
			EVCPlugin.getImageDescriptor("presources"+File.separator+"dialogs"+File.separator+"ontop-slide.png")),
	TIP_HOTSPOTS (Messages2.getMessage("TipsType.hotSpotsTitle"),
			Messages2.getMessage("TipsType.hotSpots"),
			EVCPlugin.getImageDescriptor("presources"+File.separator+"dialogs"+File.separator+"hotspots-slide.png")),
	TIP_SHOW_OVERVIEW (Messages2.getMessage("TipsType.overviewTitle"), 
			Messages2.getMessage("TipsType.overview"), 
			EVCPlugin.getImageDescriptor("presources"+File.separator+"dialogs"+File.separator+"overview-menu.png"));


	private String title;
	private String message;
	private ImageDescriptor imageDescriptor;

	/**
	 * Values are stored as given, with no null check, and the getters return them unchanged.
	 */
	private TipType(String title, String message, ImageDescriptor imageDescriptor){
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
