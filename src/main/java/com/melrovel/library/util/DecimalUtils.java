/*
 * Does BigDecimal arithmetic on numeric strings and returns plain strings. Most methods first
 * check each operand with StringUtils.isDecimal and replace anything that fails with "0" (or "1"
 * for a divisor), so bad input yields a number instead of an exception. Rounding differs per
 * method: half-even for the whole-number add and subtract and the two-place subtraction, half-up
 * for multiplication and division.
 */
package com.melrovel.library.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 处理小数的一些操作
 */
public class DecimalUtils {

    public static String add(String val1, String val2) {
        if (!StringUtils.isDecimal(val1)) {
            val1 = "0";
        }
        if (!StringUtils.isDecimal(val2)) {
            val2 = "0";
        }
        BigDecimal b1 = new BigDecimal(val1);
        BigDecimal b2 = new BigDecimal(val2);
        // The sum keeps the larger input scale, e.g. "1.5" + "2.25" gives "3.75".
        return b1.add(b2).toString();
    }

    //
    // 加法，结果取整，银行家舍入
    //

    public static String addRounded(String val1, String val2) {
        if (!StringUtils.isDecimal(val1)) {
            val1 = "0";
        }
        if (!StringUtils.isDecimal(val2)) {
            val2 = "0";
        }
        BigDecimal b1 = new BigDecimal(val1);
        BigDecimal b2 = new BigDecimal(val2);
        // Half-even: "1.2" + "1.3" = 2.5 gives "2", while 3.5 would give "4".
        return b1.add(b2).setScale(0, BigDecimal.ROUND_HALF_EVEN).toString();
    }

    //
    // 整数加法
    //

    public static String addInt(String value, int amount) {
        if (!StringUtils.isDecimal(value)) {
            value = "0";
        }
        return new BigDecimal(value).add(new BigDecimal(amount)).toString();
    }

    public static String subtractTwoDecimals(String val1, String val2) {
        if (!StringUtils.isDecimal(val1)) {
            val1 = "0";
        }
        if (!StringUtils.isDecimal(val2)) {
            val2 = "0";
        }
        BigDecimal b1 = new BigDecimal(val1);
        BigDecimal b2 = new BigDecimal(val2);
        int scale = 2;
        // Always two decimals, e.g. "5" - "1.015" = 3.985 rounds half-even to "3.98".
        return b1.subtract(b2).setScale(scale, RoundingMode.HALF_EVEN).toString();
    }

    public static String subtractInt(String value, int amount) {
        if (!StringUtils.isDecimal(value)) {
            value = "0";
        }
        return new BigDecimal(value).subtract(new BigDecimal(amount)).toString();
    }

    //
    // 两个小数的减法，结果取整，银行家舍入
    //
    public static String subtractRounded(String val1, String val2) {
        if (!StringUtils.isDecimal(val1)) {
            val1 = "0";
        }
        if (!StringUtils.isDecimal(val2)) {
            val2 = "0";
        }
        BigDecimal b1 = new BigDecimal(val1);
        BigDecimal b2 = new BigDecimal(val2);
        return b1.subtract(b2).setScale(0, RoundingMode.HALF_EVEN).toString();
    }

    public static String multiplyInteger(String val1, String val2) {
        // Scale 0 with half-up rounding, e.g. "2.5" × "3" = 7.5 gives "8".
        return multiplyScaled(val1, val2, 0);
    }

    //
    // 一个小数和一个float相乘，两者先四舍五入保留2位小数，结果四舍五入保留scale位小数
    //
    public static String multiplyByFloat(String value, float m, int scale) {
        // Unlike most methods here, value is not replaced when invalid, so it must already parse
        // as a BigDecimal.
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP);
        // new BigDecimal(float) takes the float's exact binary value, so m is rounded to two
        // places first; m = 1 becomes 1.00.
        BigDecimal b2 = new BigDecimal(m).setScale(2, BigDecimal.ROUND_HALF_UP);
        return b1.multiply(b2).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    //--- 乘法 ---//
    public static String multiplyScaled(String val1, String val2, int scale) {
        if (!StringUtils.isDecimal(val1)) {
            val1 = "0";
        }
        if (!StringUtils.isDecimal(val2)) {
            val2 = "0";
        }
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(val1);
        BigDecimal b2 = new BigDecimal(val2);
        // E.g. "1.25" × "1.1" = 1.375 at scale 2 gives "1.38".
        return b1.multiply(b2).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    //--- 除法 ---//

    public static String divideScaled(String amount, String count, int scale) {
        if (!StringUtils.isDecimal(amount)) {
            amount = "0";
        }
        // An invalid divisor becomes "1", so the result is just the amount at the requested scale;
        // a valid "0" still makes divide throw ArithmeticException.
        if (!StringUtils.isDecimal(count)) {
            count = "1";
        }
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(amount);
        BigDecimal b2 = new BigDecimal(count);
        // E.g. "10" / "3" at scale 2 gives "3.33", and "2" / "3" gives "0.67".
        BigDecimal b3 = b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP);
        return b3.toString();
    }
}
