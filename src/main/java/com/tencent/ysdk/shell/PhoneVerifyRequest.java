package com.tencent.ysdk.shell;

/**
 * A request that ends a phone login step with a PhoneLoginResponse.
 */
public abstract class PhoneVerifyRequest extends BaseRequest {

    protected PhoneVerifyRequest(String path) {
        super(path);
    }

    /** Sends the request; the callback gets the request's info and the parsed response. */
    public abstract void execute(Callback<PhoneLoginResponse> callback);

    /**
     * Every subclass reports through PhoneVerifyLoginRequest.RequestInfo, whichever request it is.
     */
    public interface Callback<T> {
        void onResult(PhoneVerifyLoginRequest.RequestInfo requestInfo, T response);
    }
}
