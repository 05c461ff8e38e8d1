/*
 * Binds itself to a MsgBoxPresenter at construction and forwards each received message to that
 * presenter. onReady does nothing.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.msgbox.MsgItem;

public class MsgBoxListener implements MsgBoxContract, MsgBoxManager.MsgListener {

    private MsgBoxPresenter presenter;

    public MsgBoxListener(MsgBoxPresenter presenter) {
        this.presenter = presenter;
        presenter.bind(this);
    }


    @Override
    public void onReady() {
    }

    @Override
    public void onMsgReceived(MsgItem item) {
        presenter.handleMsg(item);
    }
}
