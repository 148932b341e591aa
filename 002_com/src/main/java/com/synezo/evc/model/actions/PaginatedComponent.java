package com.synezo.evc.model.actions;

/**
 * A component that shows its records page by page.
 */
public interface PaginatedComponent {

	int getInstancesPerPage();

	void setInstancesPerPage(int instancesPerPage);
}
