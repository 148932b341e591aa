/*
 * Runnable wrapping one revert operation. run executes it with a new empty list and the flag true,
 * and the operation's return value goes nowhere.
 */
package com.synezo.teamwork;

import com.synezo.evc.operations.teamwork.TeamworkRevertOperation;

import java.util.ArrayList;

class RevertRunnable implements Runnable{
	final TeamworkRevertAction owner;
	private final TeamworkRevertOperation operation;
	RevertRunnable(TeamworkRevertAction owner, TeamworkRevertOperation operation) {
		this.owner = owner;
		this.operation = operation;
	}

	@Override
	public void run() {
		operation.execute2(new ArrayList<>(), true);
	}

}
