package com.tencent.ysdk.shell;

import java.util.ArrayList;

/**
 * Presenter of the full-screen picture pager: init shows urls in the view from index on.
 */
public interface PicPresenter {
    void init(FullScreenView view, ArrayList urls, int index);

    void dismiss();
}
