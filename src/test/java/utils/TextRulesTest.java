/*
 * Checks with fixed inputs how BaseUtils decides that a value counts as unset, and how StringUtils
 * splits, cleans and joins text.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.connection.util.BaseUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * The "null" rules of BaseUtils and the splitting rules of StringUtils.
 */
public class TextRulesTest {

    @Test
    public void baseUtilsTreatsEmptyAndUnsetAsNull() {
        assertTrue(BaseUtils.isNull((String) null));
        assertTrue(BaseUtils.isNull(""));
        // A single space is not treated as empty, so isNull does not trim.
        assertFalse(BaseUtils.isNull(" "));
        // Zero and the largest int and long values count as unset, while -1 does not.
        assertTrue(BaseUtils.isNull(0));
        assertTrue(BaseUtils.isNull(Integer.MAX_VALUE));
        assertFalse(BaseUtils.isNull(-1));
        assertTrue(BaseUtils.isNull(Long.MAX_VALUE));
        assertTrue(BaseUtils.isNull(new ArrayList<String>()));
        assertTrue(BaseUtils.isNotNull(Collections.singletonList("x")));
        assertTrue(BaseUtils.isNull(new Object[0]));

        assertTrue(BaseUtils.isNotEmptyNA("12"));
        // The padded " n/a " still counts as not available, so the spaces around it are ignored.
        assertFalse(BaseUtils.isNotEmptyNA(" n/a "));
        assertFalse(BaseUtils.isNotEmptyNA(null));

        assertEquals("", BaseUtils.notNull((String) null));
        assertEquals("", BaseUtils.notNull((Object) null));
        assertEquals("5", BaseUtils.notNull((Object) 5));
        assertTrue(BaseUtils.equals((String) null, null));
        assertFalse(BaseUtils.equals("a", null));
        assertTrue(BaseUtils.equals("a", "a"));
    }

    @Test
    public void stringUtilsSplitKeepsOrDropsEmptyPieces() {
        // stringSplit keeps the empty piece between two separators next to each other.
        assertEquals(Arrays.asList("a", "", "b"), new ArrayList<>(StringUtils.stringSplit("a\n\nb", "\n")));
        // A trailing separator gives one empty last piece: "a::" becomes "a" and "".
        assertEquals(Arrays.asList("a", ""), new ArrayList<>(StringUtils.stringSplit("a::", "::")));
        assertTrue(StringUtils.stringSplit(null, ",").isEmpty());
        assertEquals(Collections.singletonList("abc"), new ArrayList<>(StringUtils.stringSplit("abc", ",")));

        // split drops every empty piece: "A|B||C|" gives only A, B and C.
        assertEquals(Arrays.asList("A", "B", "C"), StringUtils.split("A|B||C|", "|"));
        assertEquals(Arrays.asList("A", "B"), StringUtils.split("A;B;", ';'));
        assertTrue(StringUtils.split("", "|").isEmpty());
        assertTrue(StringUtils.split(null, "|").isEmpty());

        // Grouping commas and apostrophes, plus signs and spaces are removed, while the minus sign
        // and the decimal point stay.
        assertEquals("1234", StringUtils.removeNonNumericFormatting("1,234"));
        assertEquals("5", StringUtils.removeNonNumericFormatting("+ 5"));
        assertEquals("-1000.5", StringUtils.removeNonNumericFormatting("-1'000.5"));
        assertEquals("265598@SMART", StringUtils.conidEx(265598, "SMART"));
        // With an empty exchange, only the number is returned and no "@" is added.
        assertEquals("265598", StringUtils.conidEx(265598, ""));
    }
}
