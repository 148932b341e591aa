package com.synezo.evc.igu.actions;

class SaveSitemapTask implements Runnable {
	private final String name;
	final CanvasEditor owner;
	SaveSitemapTask(CanvasEditor outerInstance, String name) {
		owner = outerInstance;
		this.name = name;
	}
	public void run() {
		// The default name is the project name plus "_sitemap", e.g. "Shop" becomes
		// "Shop_sitemap".
		CanvasEditor.saveSitemap(owner, CanvasEditor.getProjectModel(owner), name, CanvasEditor.getProjectModel(owner).getName() + "_sitemap");
	}
}
