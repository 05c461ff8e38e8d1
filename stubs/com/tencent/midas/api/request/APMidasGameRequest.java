/*
 * Stand-in for the Midas billing SDK (com.tencent.midas.*), an outside SDK that is not rebuilt here:
 * a game-currency recharge.
 */
package com.tencent.midas.api.request;

public class APMidasGameRequest extends APMidasBaseRequest {
}
