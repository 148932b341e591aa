/*
 * Runnable that saves the owner's project sitemap under the stored name, titled with the project
 * name plus "_sitemap", e.g. "Shop" gives "Shop_sitemap".
 */
package com.synezo.evc.igu.actions;

class SaveSitemapTask implements Runnable {
	private final String name;
	final PrototypeImagesAction owner;
	SaveSitemapTask(PrototypeImagesAction outerInstance, String name) {
		owner = outerInstance;
		this.name = name;
	}
	public void run() {
		PrototypeImagesAction.saveSitemap(owner, PrototypeImagesAction.getProjectModel(owner), name, PrototypeImagesAction.getProjectModel(owner).getName() + "_sitemap");
	}
}
