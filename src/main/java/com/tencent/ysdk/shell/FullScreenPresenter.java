package com.tencent.ysdk.shell;

import java.util.ArrayList;

/**
 * The picture presenter as FullScreenPicView drives it: start when bound, then loadPics, which is
 * init under the view's name.
 */
public interface FullScreenPresenter extends PicPresenter {

    /** Nothing has to be prepared before loadPics. */
    default void start() {
    }

    /**
     * Only forwards to init; urls and index reach it as given, with no copy or bounds check here.
     */
    default void loadPics(FullScreenView view, ArrayList urls, int index) {
        init(view, urls, index);
    }
}
