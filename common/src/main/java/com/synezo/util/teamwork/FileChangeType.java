/*
 * Defines three constants, ADD, MODIFY and DELETE, naming kinds of file change.
 */
package com.synezo.util.teamwork;

public enum FileChangeType {

	ADD, MODIFY, DELETE

}
