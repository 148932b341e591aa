/*
 * Holds one project's link to an external design application as plain get/set properties with no
 * checks. The properties are which plugin, whether the link is enabled, and a source and a target
 * ProjectVersion. The nested enum maps the plugin names used as text to constants.
 */
package com.synezo.evc.model.projects;

public class ExternalProjectProperties {

	public static enum ExternalAppPlugin {

		SKETCH("sketch"),
		FIGMA("figma"),
		ADOBE_XD("adobexd"),
		ADOBE_ILLUSTRATOR("illustrator"),
		ADOBE_PHOTOSHOP("photoshop");

		private String pluginName;

		private ExternalAppPlugin(String pluginName) {
			this.pluginName = pluginName;
		}

		public String getName() { return this.pluginName ;}

		/**
		 * Compares the argument case-insensitively with each constant's plugin name, in
		 * declaration order, so "Figma" and "FIGMA" both give FIGMA. A null argument, or a name
		 * that matches none such as "xd", gives null rather than an exception.
		 */
		public static ExternalAppPlugin getPluginFromName(String pluginName) {
			if (pluginName != null) {
				for (ExternalAppPlugin plugin : values()) {
					if (plugin.pluginName.equalsIgnoreCase(pluginName)) {
						return plugin;
					}
				}

				return null;
			}

			return null;
		}
	}

	private ExternalAppPlugin plugin;
	private ProjectVersion sourceConfig;
	private ProjectVersion targetConfig;
	private boolean enabled;

	public ExternalAppPlugin getPlugin() {
		return plugin;
	}

	public void setPlugin(ExternalAppPlugin plugin) {
		this.plugin = plugin;
	}

	public ProjectVersion getSourceConfig() {
		return sourceConfig;
	}

	public void setSourceConfig(ProjectVersion sourceConfig) {
		this.sourceConfig = sourceConfig;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public ProjectVersion getTargetConfig() {
		return targetConfig;
	}

	public void setTargetConfig(ProjectVersion targetConfig) {
		this.targetConfig = targetConfig;
	}
}
