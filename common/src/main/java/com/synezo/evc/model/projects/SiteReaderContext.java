package com.synezo.evc.model.projects;

import com.synezo.evc.model.businessObjects.BusinessObject;

/**
 * A reading context that brings its own data masters: while a site is read through it, a data
 * master found here by uuid replaces the project's one of that uuid.
 */
public interface SiteReaderContext {

	/**
	 * @param uuid (String) Uuid of a data master
	 * @return (BusinessObject) The data master this context holds under the uuid, or null
	 */
	BusinessObject findByUuid(String uuid);
}
