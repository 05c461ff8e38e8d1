package com.tencent.ysdk.module.antiaddiction.listener;

import com.tencent.ysdk.module.antiaddiction.model.CertificationRect;

/**
 * Receives the query result. Check flag before reading isRealName or adultType.
 */
public interface QueryCertificationCallback {
    void onQueryCertification(CertificationRect rect);
}
