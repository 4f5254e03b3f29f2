/*
 * Checks a phone number against a full-string pattern: the Chinese mobile format for "+86",
 * otherwise only a 5 to 15 digit length.
 */
package com.valleto.qingchao.utils;

public class CountryUtils {
    /**
     * +86 为大陆手机号；其他区号只检查 5 到 15 位数字
     */
    public static boolean isMobileNumber(String countryCode, String number) {
        if (number == null) return false;
        // matches must cover the whole string, so "+86" with "13812345678" passes but a number
        // with spaces or a leading "+" fails either pattern.
        return number.matches("+86".equals(countryCode) ? "1[3-9]\\d{9}" : "\\d{5,15}");
    }
}
