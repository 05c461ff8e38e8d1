/*
 * Empty abstract base type with no fields or methods.
 */
package com.tencent.ysdk.shell;

public abstract class AbstractRequestBase {
}
