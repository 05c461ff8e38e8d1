package com.tencent.ysdk.shell;

/**
 * Sends an SMS code for a phone number and identity, one pair per report call.
 */
public interface SendPhoneSmsCodePresenter
{
	/**
	 * SendSmsTask passes its SMS sequence as identity.
	 */
	public void report(String phone, String identity);
}
