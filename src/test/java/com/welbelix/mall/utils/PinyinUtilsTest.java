/*
 * Checks that getPinYin keeps a Han character with no reading as it is while converting the rest,
 * and that getFirstSpell leaves that character out.
 */
package com.welbelix.mall.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The pinyin that the city list sorts by (CNPinyin). */
public class PinyinUtilsTest {

    @Test
    public void aHanCharacterWithNoReadingIsKeptAsItIs() {
        assertEquals("乄shenzhen", PinyinUtils.getPinYin("乄深圳"));
        assertEquals("sz", PinyinUtils.getFirstSpell("乄深圳"));
    }
}
