package com.tencent.ysdk.shell.framework.web.jsbridge;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * Sends the result of a jsb:// call back to the page by calling the page's callback function with
 * one JSON object: {result, data, seqid, method} plus any extra fields. result is 0 for success or
 * the error code given (-2 no such method, -3 the method failed). Nothing is sent without a
 * callback name.
 */
public class JsBridge {
    private final WebView webView;

    public JsBridge(WebView webView, Context context) {
        this.webView = webView;
    }

    public void sendResult(String callback, int seq, String method, String data) {
        sendResult(callback, seq, method, data, null);
    }

    public void sendResult(String callback, int seq, String method, int code) {
        // Error form: data is empty and result carries the code, e.g. -2 for no such method.
        send(callback, code, seq, method, "", null);
    }

    public void sendResult(String callback, int seq, String method, String data, Map extras) {
        // Success form: result is always 0.
        send(callback, 0, seq, method, data, extras);
    }

    private void send(String callback, int code, int seq, String method, String data, Map extras) {
        // Without a callback name the page has nothing to call, so the result is dropped; the same
        // with no WebView.
        if (TextUtils.isEmpty(callback) || webView == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("result", code);
            json.put("data", data == null ? "" : data);
            json.put("seqid", seq);
            json.put("method", method == null ? "" : method);
            if (extras != null) {
                Iterator it = extras.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    // Extras are put after the fixed fields, so an extra named result, data, seqid
                    // or method replaces that field.
                    json.put(String.valueOf(entry.getKey()), entry.getValue());
                }
            }
        } catch (JSONException e) {
            // On a JSON failure the fields put before it are still sent.
            e.printStackTrace();
        }
        // Example: callback cb, seq 3, method m gives
        // cb({"result":0,"data":"","seqid":3,"method":"m"});
        final String script = callback + "(" + json.toString() + ");";
        // Results come from pool threads; the WebView may only be called on its own thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }
}
