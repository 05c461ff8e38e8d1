// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): only what YSDK calls.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
