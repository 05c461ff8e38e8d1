/*
 * Fetches the cache's avatarUrl on a worker thread and decodes it. It stores the bitmap in the
 * cache and posts AvatarApplier to the ImageView, so the view is set on its own thread.
 */
package com.tencent.ysdk.shell.framework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

class AvatarDownloader implements Runnable {
    final UserAvatarCache cache;
    final ImageView imageView;

    AvatarDownloader(UserAvatarCache userAvatarCache, ImageView imageView) {
        this.cache = userAvatarCache;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        try (InputStream in = new URL(this.cache.avatarUrl).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // An undecodable stream leaves the cache and view unchanged; exceptions are printed
            // and swallowed.
            if (bitmap != null) {
                this.cache.avatarBitmap = bitmap;
                this.imageView.post(new AvatarApplier(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
