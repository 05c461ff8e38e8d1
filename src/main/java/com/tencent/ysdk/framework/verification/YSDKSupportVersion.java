package com.tencent.ysdk.framework.verification;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The YSDK version from which an API or constant is available.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface YSDKSupportVersion {
    /**
     * The version, as a string. CLASS retention means reflection cannot read it at run time.
     */
    String value();
}
