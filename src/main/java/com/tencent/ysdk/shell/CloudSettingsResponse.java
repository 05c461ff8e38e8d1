/*
 * Parses a cloud settings reply: when ret is 0 after the base fields are parsed, the sdk_conf
 * string of the data object is kept and PatchManager.onConfigUpdated is called, and a dex_info
 * JSON is kept and may trigger PatchManager.loadDex; any other ret, a missing data object or a
 * thrown exception is only logged.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

public class CloudSettingsResponse extends CloudRequestResponseBase {
  public String sdkConf = "";
  public String dexInfo = "";

  @Override
  public void onResponse(JsonWrapper jsonObject) {
    super.parseBase(jsonObject);
    if (ret == 0) {
      parseData(jsonObject);
    } else {
      Logger2.warn("AntiAddiction", jsonObject.toString());
    }
  }

  private void parseData(JsonWrapper jsonObject) {
    try {
      jsonObject.getString("time");
      if (!jsonObject.has("data")) {
        Logger2.warn("AntiAddiction", jsonObject.toString());
        return;
      }
      JsonWrapper data = new JsonWrapper(jsonObject.getJSONObject("data"));
      data.optString("patch_info", "");
      sdkConf = data.optString("sdk_conf", "");
      // This runs before the dex_info check, so config listeners are told even when the reply
      // carries no dex info.
      PatchManager.onConfigUpdated();
      if (!data.has("dex_info")) {
        return;
      }
      dexInfo = data.optString("dex_info", "");
      JsonWrapper dex = new JsonWrapper(dexInfo);

      String main = dex.optString("main", "");
      String md5 = dex.optString("md5", "");
      String url = dex.optString("url", "");

      // All three of main, md5 and url must be non-empty; otherwise dexInfo still holds the raw
      // string but nothing is loaded.
      if (!TextUtils.isEmpty(main) && !TextUtils.isEmpty(md5) && !TextUtils.isEmpty(url)) {
        PatchManager.loadDex(url, md5, main);
      }

    } catch (Exception e) {
      Logger2.error("AntiAddiction", "error=" + e.getMessage());
    }
  }
}
