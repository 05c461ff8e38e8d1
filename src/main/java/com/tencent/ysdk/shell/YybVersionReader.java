/*
 * Derives a version string from the name of the first root asset that starts with "yyblite_",
 * returning "0" when there is none or the listing fails.
 */
package com.tencent.ysdk.shell;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.tencent.ysdk.libware.file.Logger;

public class YybVersionReader {

    public static String getYybVersion() {
        AssetManager assetManager =
                com.tencent.ysdk.shell.framework.SdkContext.getInstance().getApplication().getAssets();
        try {
            String[] list = assetManager.list("");
            if (list != null && list.length > 0) {
                for (String file : list) {
                    if (!TextUtils.isEmpty(file) && file.startsWith("yyblite_")) {
                        String[] tempList = file.split("_");
                        // Takes the part between the first and second underscore, so
                        // "yyblite_5.2_full" gives "5.2". A bare "yyblite_" splits to one element,
                        // so the whole name is returned.
                        return tempList.length > 1 ? tempList[1] : file;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("getYYBListVersion error:" + e.getMessage());
        }

        return "0";
    }
}
