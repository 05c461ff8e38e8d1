/*
 * Accepts a channel name only when a filter is registered under that exact key and that filter
 * also accepts it. The keys "wechat" and "qq" share one AppChannelChecker, and "phone" uses a
 * PhoneChannelChecker.
 */
package com.tencent.ysdk.shell;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class ChannelSupportChecker
    implements StringFilter
{

    public ChannelSupportChecker()
    {
        handlers = new HashMap<>();
        accountHandler = new AppChannelChecker();
        phoneHandler = new PhoneChannelChecker();
        handlers.put("wechat", accountHandler);
        handlers.put("qq", accountHandler);
        handlers.put("phone", phoneHandler);
    }

    @Override
    public boolean accept(@NonNull String channel)
    {
        // HashMap lookup is case sensitive, so "QQ" or any other unregistered name finds no
        // handler and is rejected.
        StringFilter handler = (StringFilter)handlers.get(channel);
        if (handler == null)
        {
            return false;
        } else
        {
            return handler.accept(channel);
        }
    }

    private StringFilter accountHandler;
    private Map handlers;
    private StringFilter phoneHandler;
}
