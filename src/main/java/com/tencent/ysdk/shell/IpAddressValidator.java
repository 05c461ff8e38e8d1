/*
 * Checks whether a string is a full literal IPv4 or IPv6 address. Any dot selects the IPv4 rules;
 * otherwise colon-separated IPv6 rules apply. Both branches walk the segments by finding the next
 * separator after the previous one. The IPv6 branch needs exactly eight groups of one to four hex
 * digits, so compressed forms with '::' give an empty group and are rejected.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

public class IpAddressValidator {
    public static boolean isValidIp(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        int maxSegments;
        if (str.indexOf('.') >= 0) {
            maxSegments = 4; // IPv4地址以'.'分开，共四段
            // Starting at -1 makes segStartPos + 1 equal index 0 for the first segment.
            int segStartPos = -1; // 一段的起始位置
            for (int segment = 0; segment < maxSegments; segment++) {
                int segEndPos, segLen;
                if (segment == maxSegments - 1) {
                    segEndPos = str.length(); // 末尾一段到地址尾部
                } else {
                    segEndPos = str.indexOf('.', segStartPos + 1);
                }
                if (segEndPos < 0) {
                    return false; // 没找到分隔符'.'
                }
                segLen = segEndPos - segStartPos - 1;
                if (segLen < 1 || segLen > 3) {
                    return false; // 段长不合法
                }
                int seg = 0; // 段的值，如“167”为值167
                for (int i = segStartPos + 1; i < segEndPos; i++) {
                    if (!Character.isDigit(str.charAt(i))) {
                        return false; // 段中有非数字字符
                    } else {
                        // Length is at most 3 digits, so seg never exceeds 999 before the 255
                        // check.
                        seg = seg * 10 + (str.charAt(i) - '0');
                    }
                }
                if (seg > 255) {
                    return false; // 段值超过了范围
                }
                // "01" gives seg 1 with a leading '0' and is rejected; a lone "0" passes both
                // checks.
                if (seg > 0 && str.charAt(segStartPos + 1) == '0') {
                    return false; // 段开头不能有'0'
                }
                if (seg == 0 && segLen > 1) {
                    return false; // 段为0时只能写个“0”
                }
                segStartPos = segEndPos;
            }
        } else {
            maxSegments = 8; // Ipv6
            int segStartPos = -1;
            for (int segment = 0; segment < maxSegments; segment++) {
                int segEndPos, segLen;

                // The eighth group runs to the end of the string, so any extra colon falls inside
                // it and fails the hex-digit check.
                if (segment == maxSegments - 1) {
                    segEndPos = str.length();
                } else {
                    segEndPos = str.indexOf(':', segStartPos + 1);
                }
                if (segEndPos < 0) {
                    return false;
                }

                segLen = segEndPos - segStartPos - 1;
                if (segLen < 1 || segLen > 4) {
                    return false;
                }

                for (int i = segStartPos + 1; i < segEndPos; i++) { // '0'..'9', 'a'..'f'
                    if (!Character.isDigit(str.charAt(i))
                            && ('a' > Character.toLowerCase(str.charAt(i))
                            || Character.toLowerCase(str.charAt(i)) > 'f')) {
                        return false;
                    }
                }

                segStartPos = segEndPos;
            }
        }
        return true;
    }
}
