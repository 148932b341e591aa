package com.synezo.evc.igu.dialogs.events.viewer;

import com.synezo.evc.igu.dialogs.events.EventActionData;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.Pair;

/**
 * Interface to resolve an {@link EventActionData} against an {@link AbstractModel}.
 */
public interface EventModelResolver {

	/**
	 * Resolves the given action data against the given model.
	 *
	 * @param data
	 *            [EventActionData] original action data.
	 * @param parseTree
	 *            [AbstractModel] current actual parse tree for the EVC this dialog manages.
	 * @return a pair with a flag and a text.
	 */
	public Pair<Boolean, String> resolve(EventActionData data, AbstractModel parseTree);
}
