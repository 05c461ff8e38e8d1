/*
 * Holds a cloud-game info object fixed at construction and reports logged in only when that object
 * is non-null and says it is valid.
 */
package com.tencent.ysdk.shell;

public class LoginStateHolder
{

    public LoginStateHolder(CGInfo cgInfo)
    {
        loginInfo = cgInfo;
    }

    public boolean isLoggedIn()
    {
        if (loginInfo == null)
        {
            return false;
        } else
        {
            return loginInfo.isValid();
        }
    }

    public void setEnabled(boolean enabled)
    {
    }

    public void setPaused(boolean paused)
    {
    }

    private volatile CGInfo loginInfo;
}
