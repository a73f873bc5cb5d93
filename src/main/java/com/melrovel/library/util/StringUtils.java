/*
 * Validates and normalises strings with regular expressions and compares money amounts held as
 * text. The amount checks use isDecimal as a gate and compare BigDecimal values rounded half-up to
 * two places. formatMoney rounds through DecimalUtils.multiplyByFloat and then trims trailing
 * zeros. Null or blank input maps to false, "", "0" or "--" depending on the method.
 */
package com.melrovel.library.util;

import android.text.Editable;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串校验、判断工具类
 */
public class StringUtils {

	//手机号验证表达式
	private static final Pattern phonePattern = Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
	//URL校验表达式
	private static final Pattern urlPattern = Pattern.compile("^(http|https)://.*");
	//邮件表达式
	private static final Pattern emailPattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
	//颜色(RGB)
	private static final Pattern colorPattern = Pattern.compile("^#[0-9a-fA-F]{6}$");
	private static final Pattern decimalPattern = Pattern.compile("^[0-1]{1}([.]([0-9]){1,2})?$");
	private static final Pattern countryCodePattern = Pattern.compile("^00[0-9].*$");

	/**
	 * 判断字符串是否为空或长度为0
     */
	public static boolean isBlank(String value) {
		// Whitespace-only text counts as blank here, unlike isEmpty, which only checks length.
		return value == null || value.trim().length() == 0;
	}

	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	/**
	 * 是否是国内手机号
     */
	public static boolean isPhoneNumber(String phoneNumber) {
		// Passes exactly 11 digits whose first is 1 and second is 3 to 9; blank input is false.
		boolean rs = false;
		if (!StringUtils.isBlank(phoneNumber)) {
			Matcher matcher = phonePattern.matcher(phoneNumber);
			rs = matcher.matches();
		}
		return rs;
	}

	/**
	 * 判断是否是邮箱
     */
	public static boolean isEmail(String email) {
		if (StringUtils.isBlank(email)) {
			return false;
		}
		// Any text containing 邮箱 is accepted before the pattern is tried.
		if (email.contains("邮箱")) {
			return true;
		}
		Matcher matcher = emailPattern.matcher(email);
		return matcher.matches();
	}

	/**
	 * 判断是否为url
     */
	public static boolean isUrl(String url) {
		if (url == null) {
			return false;
		} else {
			Matcher matcher = urlPattern.matcher(url);
			return matcher.matches();
		}
	}

	/**
	 * 判断是否是一个小数
     */
	public static boolean isDecimal(String number) {
		if (!StringUtils.isBlank(number)) {
			// Accepts an optional sign with digits and an optional fraction, or a bare fraction:
			// "+1.5", "-.5" and "10" pass; "1.", "1e3", "1,000" and " 1" fail. Every form that
			// passes can be parsed by new BigDecimal.
			return number.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+)))$");
		}
		return false;
	}

	/**
	 * 判断是否是一个数字
     */
	public static boolean isInteger(String number) {
		if (!StringUtils.isBlank(number)) {
			return number.matches("^-?\\d+$");
		}
		return false;
	}

	/**
	 * 判断是否是一个正整数
     */
	public static boolean isPositiveInteger (String number) {
		if (!StringUtils.isBlank(number)) {
			// Leading zeros fail, so "0" and "012" are false.
			return number.matches("^[1-9]\\d*$");
		}
		return false;
	}

	/**
	 * 判断字符串是否相等
     */
	public static boolean isEqual(String a, String b) {
		// A null a is false even when b is also null.
		if (a == null) {
			return false;
		}
		return a.equals(b);
	}

	/**
	 * 扩展Editable类型参数,将Editable转为String
     */
	public static String trimToString(Editable editable) {

		return editable == null ? "" : editable.toString().trim();
	}

	/**
	 * 将CharSequence转为String,然后 trim()
     */
	public static String trimCharSequence (CharSequence charSequence) {
		return charSequence == null ? "" : charSequence.toString().trim();
	}

	/**
	 * int型比较
     */
	public static boolean isIntegerGreaterThan(String value, int moreThan) {
		if (!isInteger(value)){
			return false;
		}

		// A digit string beyond the int range makes parseInt throw NumberFormatException.
		return Integer.parseInt(value) > moreThan;
	}

	/**
	 * 金额，String比较
     */
	public static boolean isAtLeast(String number1, String number2) {
		if (!StringUtils.isDecimal(number1)) {
			return false;
		}

		if (StringUtils.isDecimal(number2)) {
			// Both sides are rounded half-up to two places, then compared, e.g. "1.005"
			// >= "1.01" is true.
			return new BigDecimal(number1).setScale(2, BigDecimal.ROUND_HALF_UP)
					.compareTo(new BigDecimal(number2).setScale(2, BigDecimal.ROUND_HALF_UP)) >= 0;
		}

		// A non-numeric number2 lets any valid number1 count as at least it.
		return true;
	}

	/**
	 * 判断两个字符串等于是否等于
     */
	public static boolean isSameAmount(String number1, String number2) {
		// Null or "" counts as zero, so "" equals "0"; whitespace-only text is not replaced and
		// then fails isDecimal.
		if (TextUtils.isEmpty(number1)) {
			number1 = "0.00";
		}
		if (TextUtils.isEmpty(number2)) {
			number2 = "0.00";
		}
		if (isDecimal(number1) && isDecimal(number2)) {
			BigDecimal first = new BigDecimal(number1);
			BigDecimal second = new BigDecimal(number2);
			// E.g. "1.004" equals "1" after rounding, but "1.005" rounds to 1.01 and does not.
			return (first.setScale(2, BigDecimal.ROUND_HALF_UP)
					.compareTo(second.setScale(2, BigDecimal.ROUND_HALF_UP)) == 0);
		}
		return false;
	}

	/**
	 * 判断第一个字符串是否比第二个字符串大
     */
	public static boolean isGreaterAmount(String value1, String value2) {
		if (!isDecimal(value1)) {
			return false;
		}
		if (isDecimal(value2)) {
			BigDecimal first = new BigDecimal(value1);
			BigDecimal second = new BigDecimal(value2);
			// Both sides are rounded to two places and compared as floats, e.g. "1.006" > "1.001"
			// because 1.01 > 1.00.
			return first.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() > second
					.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		}
		// As in isAtLeast, a non-numeric value2 makes a valid value1 count as greater.
		return true;
	}

	/**
	 * 判断null为空字符
     */
	public static String nullToEmpty(String param) {
		return param == null ? "" : param;
	}

	/**
	 * 判断空白为杠杠
     */
	public static String nullToDash(String param) {
		return isBlank(param) ? "--" : param;
	}

	/**
	 * 空白为杠杠
     */
	public static String formatMoneyOrDash(String param) {
		// Non-blank text goes through formatMoney, so non-numeric text becomes "0", not "--".
		return isBlank(param) ? "--" : formatMoney(param);
	}

	/**
	 * 空白为0
     */
	public static String nullToZero(String param) {
		return isBlank(param) ? "0" : param;
	}

	/**
	 * 自动隐藏手机号 中间4位替换为*
	 */
	public static String maskPhoneNumber (String phoneNumber) {
		if (isPhoneNumber(phoneNumber)) {
			// Keeps the first three and last four of the 11 digits already checked by
			// isPhoneNumber; invalid numbers give "".
			Pattern pattern = Pattern.compile("(\\d{3})\\d{4}(\\d{4})");
			Matcher matcher = pattern.matcher(phoneNumber);
			return matcher.replaceAll("$1****$2");
		}
		return "";
	}

	/**
	 * 生成uuid
     */
	public static String randomUuid(){
		return UUID.randomUUID().toString().replaceAll("-", "");
	}

	/**
	 * 格式化金额
     */
	public static String formatMoney (String number) {

        // Blank input becomes "0" here, and non-numeric text becomes "0" below.
        number = nullToZero(number);

        if (!StringUtils.isDecimal(number)) {
            number = "0";
        } else {
            // Rounds half-up to two places, e.g. "12.345" → "12.35"; then "12.00" → "12" and
            // "12.50" → "12.5", while "12.35" stays.
            number = DecimalUtils.multiplyByFloat(number, 1, 2);
            if (number.endsWith(".00")) {
                number = number.substring(0, number.length() - 3);
            } else if (number.contains(".") && number.endsWith("0")) {
                number = number.substring(0, number.length() - 1);
            }
        }

        return number;
    }
}
