package com.tencent.ysdk.shell;

/**
 * Reply of GameAssistMenuRequest; it is the icon menu reply.
 */
public class GameAssistMenuResponse extends IconResponse {
}
