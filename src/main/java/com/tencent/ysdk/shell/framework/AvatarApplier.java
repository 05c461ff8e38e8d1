/*
 * Runs on the image view's thread to show the bitmap that AvatarDownloader stored in the cache.
 */
package com.tencent.ysdk.shell.framework;

class AvatarApplier implements Runnable {
    final AvatarDownloader downloader;

    AvatarApplier(AvatarDownloader avatarDownloader) {
        this.downloader = avatarDownloader;
    }

    @Override
    public void run() {
        this.downloader.imageView.setImageBitmap(this.downloader.cache.avatarBitmap);
    }
}
