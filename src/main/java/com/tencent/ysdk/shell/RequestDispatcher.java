/*
 * Queues requests on a handler bound to an SDK context looper and runs each one through
 * TaskExecutor. send posts the request as a what-0 message. The handler passes BaseRequest objects
 * to the executor, where executeRequest stamps the start time, builds the URL, picks the HTTPS or
 * HTTP client by scheme, reads the body and calls the request's callback.
 */
package com.tencent.ysdk.shell;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.shell.framework.SdkContext;

public class RequestDispatcher {

    private volatile static RequestDispatcher instance;

    /**
     * The handler is created before the instance is published, so no caller sees an instance with
     * a null handler.
     */
    public static RequestDispatcher getInstance() {
        if (instance == null) {
            synchronized (RequestDispatcher.class) {
                if (instance == null) {
                    RequestDispatcher dispatcher = new RequestDispatcher();
                    dispatcher.initHandler();
                    instance = dispatcher;
                }
            }
        }
        return instance;
    }

    private Handler handler;

    public void initHandler() {
        // handleMessage runs on this looper's thread, but it only hands requests on, so no network
        // call runs there.
        Looper looper = SdkContext.getInstance().getLooper(2);
        this.handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                // Messages with another what are ignored, and a what-0 message that carries no
                // BaseRequest is only logged.
                if (msg.what == 0) {
                    if (msg.obj != null && msg.obj instanceof BaseRequest) {
                        runInBackground((BaseRequest) msg.obj);
                    } else {
                        Logger2.debug("YSDK_SERVER", msg.toString());
                    }
                }
            }
        };
    }

    private void runInBackground(final BaseRequest request) {
        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                executeRequest(request);
            }
        });
    }

    /**
     * 发送一个请求
     *
     * @param request 一个需要发送的请求
     */
    public void send(BaseRequest request) {
        // Posting makes send return at once; the URL is built and the call is made later, through
        // TaskExecutor.
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.obj = request;
        handler.sendMessage(msg);
    }

    private RequestDispatcher() {
    }

    private void executeRequest(BaseRequest request) {
        // Marks when execution begins, not when send was called.
        request.startTime = System.currentTimeMillis();
        HttpResponse response;
        String url = request.buildUrl();
        // Only the literal prefix https: selects the HTTPS client, which also receives the origin
        // host name. Any other URL, including an empty one, goes to the HTTP client.
        if (url.startsWith("https:")) {
            response = HttpClientFactory.createHttps(url, request.getOriginHostName());
        } else {
            response = HttpClientFactory.createHttp(url);
        }

        String responseBody = response.getBody(request);

        if (SdkContext.getInstance().isDebug()) {
            Logger2.info("YSDK_SERVER", "=======================================");
            Logger2.info("YSDK_SERVER", request.getClass().toString());
            Logger2.info("YSDK_SERVER", url);
            Logger2.info("YSDK_SERVER", responseBody);
            Logger2.info("YSDK_SERVER", String.valueOf(response.getCode()));
            Logger2.info("YSDK_SERVER", response.getMessage());
            Logger2.info("YSDK_SERVER", "=======================================");
        }
        Logger2.debug("YSDK_SERVER", "traceId= " + request.getTraceId());

        // A 200 status or any non-empty body goes to onSuccess with the body, and the rest go to
        // onFailure with the status message or "".
        if (response.getCode() == 200 || !StringUtils.isEmpty(responseBody)) {
            request.callback.onSuccess(response.getCode(), responseBody);
        } else {

            if (SdkContext.getInstance().isDebug()) {
                Logger2.error("YSDK_SERVER", request.getClass().getName());
            }
            Logger2.error("YSDK_SERVER", "responseBody is null");
            request.callback.onFailure(response.getCode(), StringUtils.isEmpty(response.getMessage()) ? "" : response.getMessage());
        }


    }

}
