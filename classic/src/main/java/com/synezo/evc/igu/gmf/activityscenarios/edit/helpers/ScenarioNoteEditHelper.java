package com.synezo.evc.igu.gmf.activityscenarios.edit.helpers;

/**
 * Inherits every behaviour from ActivityScenariosBaseEditHelper unchanged.
 */
public class ScenarioNoteEditHelper extends ActivityScenariosBaseEditHelper {
}
