/*
 * The number is trimmed and upper-cased, then checked step by step. The first failing step returns
 * its own message, so each later step can rely on the earlier ones. By the time the check digit is
 * computed, the string is 17 digits followed by a digit or X.
 */
package com.melrovel.library.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 18位居民身份证号码校验：格式、地区码、出生日期、校验位
 */
public class IdCardValidator {

    /**
     * 前17位的加权因子
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * 加权和对11取余后对应的校验码
     */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    /**
     * 省级地区码
     */
    private static final Set<String> PROVINCE_CODES = new HashSet<>(Arrays.asList(
            "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64", "65",
            "71", "81", "82", "91"));

    /**
     * 校验身份证号码
     *
     * @return 合法时返回空字符串，否则返回错误提示
     */
    public static String validateIdCard(String idCard) {
        if (StringUtils.isBlank(idCard)) {
            return "请输入身份证号码";
        }
        // Upper-casing lets a lowercase x as the last character pass the pattern and match
        // CHECK_CODES.
        String id = idCard.trim().toUpperCase(Locale.ROOT);
        // Length is checked before the pattern, so a wrong length gets its own message and is not
        // reported as a format error.
        if (id.length() != 18) {
            return "身份证号码应为18位";
        }
        if (!id.matches("\\d{17}[0-9X]")) {
            return "身份证号码格式不正确";
        }
        // The first two characters must be one of PROVINCE_CODES.
        if (!PROVINCE_CODES.contains(id.substring(0, 2))) {
            return "身份证号码地区编码错误";
        }
        // Characters at indexes 6 to 13, eight digits, hold the birth date as yyyyMMdd.
        if (!isValidBirthday(id.substring(6, 14))) {
            return "身份证号码出生日期无效";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Each of the first 17 characters is a digit, as the pattern guarantees, so
            // subtracting '0' gives its value, which is multiplied by the weight at the same
            // position.
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // Example: a weighted sum of 123 gives 123 % 11 = 2, and CHECK_CODES[2] is 'X', so the
        // 18th character must be X.
        if (CHECK_CODES[sum % 11] != id.charAt(17)) {
            return "身份证号码校验位错误";
        }
        return "";
    }

    /**
     * yyyyMMdd：须为真实日期，不早于1900年，不晚于今天
     */
    private static boolean isValidBirthday(String birthday) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        // Non-lenient parsing rejects impossible values, such as month 13 or a 31st in a 30-day
        // month, instead of rolling them into the next month.
        format.setLenient(false);
        try {
            Date date = format.parse(birthday);
            // The year is read straight from the first four characters, and a date after the
            // current moment fails.
            return Integer.parseInt(birthday.substring(0, 4)) >= 1900 && !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
