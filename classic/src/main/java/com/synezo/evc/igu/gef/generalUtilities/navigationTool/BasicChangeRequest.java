/*
 * Empty ChangeBoundsRequest subclass that adds no state or behavior of its own.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import org.eclipse.gef.requests.ChangeBoundsRequest;

public class BasicChangeRequest extends ChangeBoundsRequest  {
}
