/*
 * Builds the about-box system report: it reports no metric, runs with no work and returns OK, and
 * on undo reports NOT_AVAILABLE when no Eclipse product is defined. Its parameters add the
 * application version, license and product info under ParameterKeyType names.
 */
package com.synezo.evc.gui.main.actions.about;

import com.jp.protection.pub.License;
import com.jp.protection.pub.ProductInfo;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.utils.LicenseUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import org.eclipse.core.runtime.Platform;

/**
 * Report about the current system
 */
@SuppressWarnings({"unchecked"})
public class AboutSystemInfoAction extends ParameterizedAction {

	@Override
	public MetricActionNames getMetricName() {
		return null;
	}

	@Override
	public ActionStatus run() {
		return ActionStatus.OK;
	}

	@Override
	public ActionStatus undo() {
		// The parent's undo always runs first; its status is replaced only when
		// Platform.getProduct() returns null.
		ActionStatus status = super.undo();
		if (Platform.getProduct() == null) {
			// No Eclipse product available
			return ActionStatus.NOT_AVAILABLE;
		}
		
		return status;
	}

	@Override
	public OperationParameters getParams() {
		// Entries are added to the parent's parameters; the ProductInfo is stored under the
		// PROJECT key.
		OperationParameters params = super.getParams();
		
		// Collect the information
		String version = Application.getVersion().getVersion();
		License license = LicenseUtils.getLicense();
		ProductInfo projectInfo = Application.instance.getProtectionSupport().getProductInfo();
		
		// Add the information to the parameters
		params.setParameter(ParameterKeyType.VERSION.name(), version);
		params.setParameter(ParameterKeyType.LICENSE.name(), license);
		params.setParameter(ParameterKeyType.PROJECT.name(), projectInfo); 
		return params;
	}

}
