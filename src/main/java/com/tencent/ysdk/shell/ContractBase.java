package com.tencent.ysdk.shell;

/**
 * A view-side contract: told once its presenter is ready.
 */
public interface ContractBase {
    /**
     * Takes no arguments and returns nothing; being called is the only signal that the presenter
     * is ready.
     */
    void onReady();
}
