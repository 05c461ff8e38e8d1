/*
 * Declares no members of its own and only extends ContractBase.
 */
package com.tencent.ysdk.shell;

interface MsgBoxContract extends ContractBase {
}
