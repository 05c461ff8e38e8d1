package com.tencent.ysdk.shell;

/**
 * Receives one key/value pair per report call.
 */
public interface KeyValueReporter
{
	public void report(String key, String value);
}
