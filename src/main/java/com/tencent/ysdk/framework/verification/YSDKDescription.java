package com.tencent.ysdk.framework.verification;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A human-readable description of a constant, such as what an eFlag code means.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface YSDKDescription {
    /**
     * The description text. CLASS retention keeps it in the class file, but reflection cannot read
     * it at run time.
     */
    String value();
}
