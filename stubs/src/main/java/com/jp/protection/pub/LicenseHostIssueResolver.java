package com.jp.protection.pub;

/**
 * Stand-in for the licensing library's resolver of a licence host's issues: what a licence host
 * hands the issues of its check to.
 */
public interface LicenseHostIssueResolver {
}
