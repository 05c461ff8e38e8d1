package com.tencent.ysdk.shell;

/**
 * Query params every SMS/phone request carries: the SMS device id and its type (see DeviceId),
 * appended as "&smsDeviceId=...&smsDeviceIdType=..." unless the query already has them.
 */
public class CommonParamsUtil {

    public static void appendParams(StringBuilder query) {
        // Any "smsDeviceId=" already in the query counts, so the params are never appended twice.
        if (query.indexOf("smsDeviceId=") >= 0) {
            return;
        }
        DeviceId deviceId = DeviceId.getInstance();
        // Only the id is URL-encoded; the type is appended as it is.
        query.append("&smsDeviceId=").append(UrlEncoder.encode(deviceId.getDeviceId()));
        query.append("&smsDeviceIdType=").append(deviceId.getIdType());
    }

    /** Same as appendParams. */
    public static void appendTo(StringBuilder query) {
        appendParams(query);
    }
}
