/*
 * Inherits all request handling unchanged from ActivityScenariosBaseEditHelper and adds no
 * behaviour of its own.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.helpers;

public class ActivityScenarioEditHelper extends ActivityScenariosBaseEditHelper {
}
