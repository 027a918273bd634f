/*
 * Pins the behaviour of the StringUtils helpers on small inputs, and of the clipboard helper,
 * which takes no context argument and reports through a toast.
 */
package com.tortavo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void stringRules() {
        // Whitespace only, tabs and line breaks included, counts as empty.
        assertTrue(StringUtils.isEmpty(" \t\r\n"));
        assertFalse(StringUtils.isEmpty(" a "));
        // A mobile number here is 11 digits starting with 1; a leading 2 or only ten digits fails.
        assertTrue(StringUtils.isMobileNO("13800138000"));
        assertFalse(StringUtils.isMobileNO("23800138000"));
        assertFalse(StringUtils.isMobileNO("1380013800"));
        assertTrue(StringUtils.isAlphanumeric("abc123"));
        assertFalse(StringUtils.isAlphanumeric("abcdef"));
        assertFalse(StringUtils.isAlphanumeric("123456"));
        // Letters and digits are both required, and four characters are too few even with both.
        assertFalse(StringUtils.isAlphanumeric("ab12"));
        assertTrue(StringUtils.isNumeric("0123"));
        assertFalse(StringUtils.isNumeric("12a"));
        // The parse helpers answer -1 for null or malformed input instead of throwing.
        assertEquals(-1, StringUtils.parseStr2Int("x1"));
        assertEquals(-1L, StringUtils.parseStr2Long(null));
        assertEquals(-1f, StringUtils.parseStr2Float("1.2.3"), 0f);
        assertEquals(42, StringUtils.parseStr2Int("42"));
        assertEquals(4, StringUtils.countWord("ab 中文"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", StringUtils.MD5_32("abc"));
        // The 16-character form is the middle of the 32-character digest, hex positions 8 to 23.
        assertEquals("3cd24fb0d6963f7d", StringUtils.MD5_16("abc"));
        assertEquals("Hi there", StringUtils.Html2Text("<style>p{color:red}</style><script>go()</script><p>Hi <b>there</b></p>"));
        // 500.7 gives 500 m, so metres are cut, not rounded; 1500 switches to km.
        assertEquals("500 m", StringUtils.getDistance(500.7f));
        assertEquals("1.5 km", StringUtils.getDistance(1500f));
        assertEquals("", StringUtils.getDistance(0f));
        // A string with a Han character is form-encoded whole, space to +, while plain ASCII comes
        // back unchanged, space kept.
        assertEquals("%E4%B8%AD+a", StringUtils.utf8Encode("中 a"));
        assertEquals("a b", StringUtils.utf8Encode("a b"));
        assertEquals("Hello", StringUtils.capitalizeFirstLetter("hello"));
        assertEquals("1abc", StringUtils.capitalizeFirstLetter("1abc"));
        // Month 0 is January, and the default time zone is used both when building the instant and
        // when formatting it.
        assertEquals("2020-01-02 15:04:05", StringUtils.formatTime(new GregorianCalendar(2020, 0, 2, 15, 4, 5).getTimeInMillis()));
    }

    @Test
    public void copyStringsPutsTrimmedTextOnTheClipboard() {
        StringUtils.copyStrings("  复制的内容 ");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("复制的内容", clipboard.getText().toString());
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
    }
}
