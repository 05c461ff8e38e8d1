package com.tencent.ysdk.shell;

/**
 * Receives one key/value pair per report call.
 */
public interface SendPhoneSmsCodePresenter
{
	public void report(String key, String value);
}
