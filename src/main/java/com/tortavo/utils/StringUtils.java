/*
 * Static string helpers: HTML-to-text stripping, MD5 hex digests, input checks (phone numbers,
 * passwords, alphanumerics, emoji), lenient number parsing, and URL encoding of non-ASCII text.
 * Small UI helpers use the MyApplication instance for the clipboard and resources. No state is
 * kept. isEmpty is the shared blank check that several other methods call, and it treats
 * whitespace-only text as empty.
 */
package com.tortavo.utils;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;

import com.tortavo.MyApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>String操作相关的工具类</p>
 */
public class StringUtils {

    /**
     * Html和Text互转:将Html代码转换成文本内容
     */
    public static String Html2Text(String inputString) {
        String htmlStr = inputString;
        // Stays empty if any step throws, e.g. a null input fails in matcher(), so errors return
        // "" rather than the input.
        String textStr = "";
        java.util.regex.Pattern p_script;
        java.util.regex.Matcher m_script;
        java.util.regex.Pattern p_style;
        java.util.regex.Matcher m_style;
        java.util.regex.Pattern p_html;
        java.util.regex.Matcher m_html;

        java.util.regex.Pattern p_html1;
        java.util.regex.Matcher m_html1;

        try {
            String regEx_script = "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>"; //定义script的正则表达式{或<script[^>]*?>[\\s\\S]*?<\\/script> }
            String regEx_style = "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>"; //定义style的正则表达式{或<style[^>]*?>[\\s\\S]*?<\\/style> }
            String regEx_html = "<[^>]+>"; //定义HTML标签的正则表达式
            String regEx_html1 = "<[^>]+";

            // Script and style blocks go first so their bodies are removed along with the tags.
            // Stripping plain tags first would leave, for example, the x() from
            // <script>x()</script> as text. Worked case: <p>Hi<script>x()</script></p> becomes Hi.
            p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
            m_script = p_script.matcher(htmlStr);
            htmlStr = m_script.replaceAll(""); //过滤script标签

            p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
            m_style = p_style.matcher(htmlStr);
            htmlStr = m_style.replaceAll(""); //过滤style标签

            p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
            m_html = p_html.matcher(htmlStr);
            htmlStr = m_html.replaceAll(""); //过滤html标签

            // Catches a '<' with no closing '>', e.g. "a<b" becomes "a".
            p_html1 = Pattern.compile(regEx_html1, Pattern.CASE_INSENSITIVE);
            m_html1 = p_html1.matcher(htmlStr);
            htmlStr = m_html1.replaceAll(""); //过滤未闭合的html标签

            textStr = htmlStr;

        } catch (Exception e) {
            System.err.println("Html2Text: " + e.getMessage());
        }

        return textStr;//返回文本字符串
    }

    /**
     * <p>MD5加密，返回16位结果</p>
     * @return
     */
    @SuppressLint("DefaultLocale")
    public static String MD5_16(String plainText) {

        MessageDigest md = null;

        try {
            // 生成一个MD5加密计算摘要
            md = MessageDigest.getInstance("MD5");

            //重置摘要
            md.reset();

            //添加要进行计算摘要的信息,使用 plainText 的字节数组更新摘要。
            md.update(plainText.getBytes("UTF-8"));
        } catch (Exception e) {
        }

        // 得到md5 hash值
        byte b[] = md.digest();

        // The 16-byte digest gives 32 hex digits, and this variant returns characters 8 through
        // 23, the middle 16.
        int i;

        //创建一个缓冲区
        StringBuffer buf = new StringBuffer();

        //把每一个byte转换成0~255的int
        for (int offset = 0; offset < b.length; offset++) {

            // Java bytes are signed, so adding 256 maps e.g. -1 to 255, which gives "ff". Values
            // under 16 get a leading zero so each byte is exactly two hex digits, e.g. 5 gives
            // "05".
            i = b[offset];

            //如果是负数
            if (i < 0) {

                i += 256;
            }

            //小于0x10，即16，补位0
            if (i < 16) {

                buf.append("0");

            }

            // 将十进制整数转换成16进制字符串
            buf.append(Integer.toHexString(i));

        }

        //取32位结果的中间16位
        return buf.toString().substring(8, 24).toLowerCase();

    }

    /**
     * <p>MD5加密，返回32位结果</p>
     * @return
     */
    @SuppressLint("DefaultLocale")
    public static String MD5_32(String plainText) {

        // Same digest and two-digit hex conversion as MD5_16, but all 32 digits are returned.
        MessageDigest md = null;

        try {
            // 生成一个MD5加密计算摘要
            md = MessageDigest.getInstance("MD5");

            //重置摘要
            md.reset();

            //添加要进行计算摘要的信息,使用 plainText 的字节数组更新摘要。
            md.update(plainText.getBytes("UTF-8"));
        } catch (Exception e) {
        }

        // 得到md5 hash值
        byte b[] = md.digest();

        int i;

        //创建一个缓冲区
        StringBuffer buf = new StringBuffer();

        //把每一个byte转换成0~255的int
        for (int offset = 0; offset < b.length; offset++) {

            i = b[offset];

            //如果是负数
            if (i < 0) {

                i += 256;
            }

            //小于0x10，即16，补位0
            if (i < 16) {

                buf.append("0");

            }

            // 将十进制整数转换成16进制字符串
            buf.append(Integer.toHexString(i));

        }

        //32位的加密结果
        return buf.toString().toLowerCase();

    }

    /**
     * 字符串首字母大写
     * @param fieldName
     * @return
     */
    public static String capitalizeFirstLetter(String fieldName) {
        if (isEmpty(fieldName)) {
            return fieldName;
        }
        char c = fieldName.charAt(0);
        // Non-letters and first characters that are already upper case return the input unchanged:
        // "1abc" and "Name" pass through, while "name" becomes "Name".
        if (!Character.isLetter(c) || Character.isUpperCase(c)) {
            return fieldName;
        }
        StringBuilder sb = new StringBuilder(fieldName.length());
        sb.append(Character.toUpperCase(c)).append(fieldName.substring(1));
        return sb.toString();
    }

    /**
     * <p>判断是否包含emoji表情字符</p>
     * @param source
     * @return
     */
    public static boolean containsEmoji(String source) {

        // Null input throws here. The loop returns true at the first char outside the ordinary
        // ranges of isEmojiCharacter. Emoji beyond the BMP are stored as surrogate pairs
        // (0xD800-0xDFFF), which those ranges exclude, so such strings report true; so do control
        // characters such as 0x1.
        int len = source.length();

        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }

        //没有emoji表情
        return false;

    }

    /**
     * <p>复制文本到粘贴板</p>
     *
     * @param values：要拷贝的数据
     */
    public static void copyStrings(String values) {

        //剪切板
        ClipboardManager cmb = (ClipboardManager) MyApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);

        //自定义的类容存放
        cmb.setText(values.trim());

        // The text is trimmed before copying, and the toast appears whatever was copied.
        ToastUtils.showToast("已复制到剪切板");

    }

    /**
     * <p>获取字符串中字符或单词的个数（暂时没考虑全角符号）</p>
     *
     * @param s
     * @return
     */
    public static int countWord(String s) {

        // Null and empty both count as zero; whitespace-only input does not, e.g. "  " gives 1.
        if (s == null || s.length() == 0) {
            return 0;
        }

        char[] ch = s.toCharArray();
        int len = ch.length;
        int alphaNumber = 0;
        int space = 0;
        int otherNumber = 0;
        int num = 0;

        // Spaces and ASCII characters count half each, rounded up, and every other character
        // counts one. Example: "ab c中" has 3 ASCII, 1 space and 1 other, giving 1 + ceil(4 / 2) =
        // 3.
        for (int i = 0; i < len; i++) {
            if (Character.isSpaceChar(ch[i])) {
                space++;
            } else if (isAscii(ch[i])) {
                alphaNumber++;
            } else {
                otherNumber++;
            }
        }

        // 两个ASCII字符或空格计为一个
        num = otherNumber + (int) Math.ceil((double) (alphaNumber + space) / 2);
        return num;

    }

    /**
     * <p>格式化日期时间</p>
     *
     * @param time
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatTime(long time) {
        // SimpleDateFormat keeps mutable state, so a fresh one per call avoids sharing it between
        // threads. It uses the device's default time zone, so 0 prints 1970-01-01 00:00:00 only
        // under UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateTime = sdf.format(new Date(time));
        return dateTime;
    }

    /**
     * <p>距离单位换算，单位的换算</p>
     * @param distance
     * @return
     */
    public static String getDistance(float distance) {

        if (isEmpty("" + distance)) {

            return "";

        }

        /**
         * 保留两位小数，注意格式
         * 正则 [.] 表示匹配 . 号
         */
        DecimalFormat df = new DecimalFormat("###.##");
        // Up to 1000 the value is shown in metres with the fraction cut off, not rounded: 523.7
        // gives "523 m", and zero gives "". Above 1000 it is kilometres with at most two decimals:
        // 1500 gives "1.5 km" and 1234.567 gives "1.23 km".
        if (distance <= 1000) {
            if (distance == 0) {
                return "";
            }
            return ("" + distance).split("[.]")[0] + " m";
        } else {
            return df.format(distance / 1000.0) + " km";
        }

    }

    /**
     * <p>根据ID获取字符串</p>
     *
     * @param id
     * @return
     */
    public static String getStringByID(int id) {
        // An unknown id throws Resources.NotFoundException.
        return MyApplication.getInstance().getResources().getString(id);
    }

    /**
     * 是否是字母或数字
     * @param c
     * @return
     */
    public static boolean isAlphanumeric(char c) {
        // ASCII only: 0x30-0x39 are digits, 0x61-0x7A lower-case and 0x41-0x5A upper-case letters,
        // so accented or full-width letters give false.
        return (c >= 0x30 && c <= 0x39) || (c >= 0x61 && c <= 0x7A) || (c >= 0x41 && c <= 0x5A);
    }

    /**
     * 是否是6~16位且同时包含字母和数字
     * @param s
     * @return
     */
    public static boolean isAlphanumeric(String s) {
        // The two lookaheads reject all-digit and all-letter input, so "abc123" passes while
        // "123456" and "abcdef" fail. Any other character, or a length outside 6-16, also fails.
        // Null input throws.
        String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$";
        return s.matches(regex);
    }

    /**
     * 是否是ASCII字符
     * @param c
     * @return
     */
    public static boolean isAscii(char c) {
        // char is unsigned, so this covers exactly 0 to 127.
        return c <= 0x7F;
    }

    /**
     * <p>是否以字母开头</p>
     *
     * @param key
     * @return
     */
    public static boolean isBeginningWithLetter(String key) {

        if (key == null || key.trim().length() == 0) {
            return false;
        }

        // Only ASCII letters count. The trim check above rejects blanks, but leading spaces stay
        // in the match, so " a" fails. Without DOTALL, ".*" stops at a line break, so "a\nb" also
        // fails.
        Pattern pattern = Pattern.compile("^[a-zA-Z].*$");
        Matcher matcher = pattern.matcher(key);

        return matcher.matches();

    }

    /**
     * <p>判断字符是否为非emoji的普通字符</p>
     * <p>可以做过滤emoji表情使用</p>
     *
     * @param codePoint 比较的单个字符
     * @return 是普通字符返回true
     */
    private static boolean isEmojiCharacter(char codePoint) {
        // True means an ordinary character: NUL, tab, newline, carriage return and the
        // non-surrogate BMP ranges. Other control characters and surrogate halves fall outside.
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                (codePoint >= 0x20 && codePoint <= 0xD7FF) ||
                (codePoint >= 0xE000 && codePoint <= 0xFFFD) ||
                (codePoint >= 0x10000 && codePoint <= 0x10FFFF);
    }

    /**
     * <p>判断字符串是否为null或空值</p>
     *
     * @param str
     *            指定的字符串
     * @return 是否为空，为空返回true
     */
    public static boolean isEmpty(String str) {
        if (str == null || "".equals(str)) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Only space, tab, CR and LF count as blank; other whitespace, such as a full-width
            // space, makes the string non-empty.
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }

    /**
     * <p>比较两个字符串（大小写敏感）</p>
     * <pre>
     * isEquals(null, null)   = true
     * isEquals(null, "")     = false
     * isEquals("", null)     = false
     * isEquals("", "")       = true
     * isEquals("abc", "abc") = true
     * isEquals("abc", "ABC") = false
     * </pre>
     *
     * @param actual   字符串1
     * @param expected 字符串2
     * @return 是否相等
     */
    public static boolean isEquals(String actual, String expected) {
        // The reference check catches identical strings and two nulls. After it, a null actual
        // equals only a null expected, so equals is never called on null.
        return actual == expected ? true : (actual == null ? expected == null : actual.equals(expected));
    }

    /**
     * <p>手机号码格式</p>
     *
     * @param value ：手机号码
     * @return
     */
    public static boolean isMobileNO(String value) {
        boolean result = false;
        if (isEmpty(value)) {
            return result;
        }
        // Requires exactly 11 digits starting with 1, e.g. "10000000000"; blank input returns
        // false before the regex runs.
        result = value.matches("[1]\\d{10}");
        return result;
    }

    /**
     * <p>判断字符串是否为空或"null"</p>
     *
     * @param value
     * @return
     */
    public static boolean isNullString(String value) {

        // Unlike isEmpty, whitespace is not treated as blank, so " " is false, while the literal
        // text "null" is true.
        if (value == null || value.length() == 0 || "null".equals(value)) {
            return true;
        }
        return false;
    }

    /**
     * 判断字符串是否全是数字
     * @param str
     * @return
     */
    public static boolean isNumeric(String str) {
        // Needs at least one ASCII digit and nothing else, so signs and decimals fail: "-1" and
        // "1.5" are false. Null throws.
        Pattern pattern = Pattern.compile("^\\d+$");
        if (!pattern.matcher(str).matches()) {
            return false;
        }
        return true;
    }

    /**
     * <p>是否是8~16密码长度</p>
     * @param key
     * @return
     */
    public static boolean isPasswordNum(String key) {
        boolean result;
        int len = key.length();
        // Checks only the length, 8 to 16 inclusive, not the characters; null throws.
        if ((8 <= len) && (len <= 16)) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * <p>验证手机号码</p>
     *
     * @param num
     * @return
     */
    public static boolean isPhoneNum(String num) {
        int len = num.length();
        // Looser than isMobileNO: any 11 characters starting with '1' pass, e.g. "1abcdefghij".
        // Input must be non-empty, since charAt(0) throws on an empty string.
        String first = String.valueOf(num.charAt(0));
        if (len == 11 && first.equals("1")) {
            return true;
        }
        return false;
    }

    /**
     * <p>转换数值类型为字符串</p>
     *
     * @param value
     * @return
     */
    public static String parseInt2Str(int value) {
        return Integer.toString(value);
    }

    /**
     * 转换字符串到Float类型
     * @param value
     * @return
     */
    public static float parseStr2Float(String value) {
        // Null and unparseable text both give -1, which cannot be told apart from a parsed "-1".
        // The int and long variants follow the same rule, though Float.parseFloat also accepts
        // surrounding whitespace and the integer parsers do not.
        if (value == null) {
            return -1;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * 转换字符串到Int类型
     * @param value
     * @return
     */
    public static int parseStr2Int(String value) {
        if (value == null) {
            return -1;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * 转换字符串到Long类型
     * @param value
     * @return
     */
    public static long parseStr2Long(String value) {
        if (value == null) {
            return -1;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * 含非ASCII字符时进行UTF-8编码
     * @param value
     * @return
     */
    public static String utf8Encode(String value) {
        // getBytes uses the default charset; when that is UTF-8, more bytes than chars means
        // non-ASCII text. For example, "中" is 3 bytes for 1 char and becomes "%E4%B8%AD". Pure
        // ASCII, spaces included, is returned unchanged.
        if (!isEmpty(value) && value.getBytes().length != value.length()) {
            try {
                return URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always available in Java, so this wrap only satisfies the checked
                // exception.
                throw new RuntimeException("UnsupportedEncodingException occurred. ", e);
            }
        }
        return value;
    }

    public static String utf8Encode(String value, String tmp) {
        // Same rule as utf8Encode(String), but the fallback tmp is returned instead of throwing.
        if (!isEmpty(value) && value.getBytes().length != value.length()) {
            try {
                return URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return tmp;
            }
        }
        return value;
    }

}
