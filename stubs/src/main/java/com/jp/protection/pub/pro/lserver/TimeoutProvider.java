package com.jp.protection.pub.pro.lserver;

/**
 * Stand-in for the licensing library's timeout provider: a licensing service that tells how long
 * its licence server keeps it.
 */
public interface TimeoutProvider {

	long getTimeout();
}
