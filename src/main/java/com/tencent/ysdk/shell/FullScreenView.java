package com.tencent.ysdk.shell;

import android.content.Context;

/**
 * View contract that, as a ResultCallback, also receives results.
 */
public interface FullScreenView extends ResultCallback {

    void close();

    void setCurrentPage(int page);

    void setAdapter(FullScreenPicPresenter.PicPagerAdapter adapter);

    /** Takes the presenter (a FullScreenPresenter); a result given to onResult is taken the same way. */
    void bind(Object presenter);

    @Override
    default void onResult(Object o) {
        bind(o);
    }

    Context getContext();

}
