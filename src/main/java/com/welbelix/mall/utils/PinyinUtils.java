package com.welbelix.mall.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * pinyin4j 的用法
 */

public class PinyinUtils {
	
	/**
	 * 对单个的字符串进行转换
	 * 使用例子：Content
	 * 前面不加空格
	 * @param content 内容
	 * @return 拼音的整体连接
	 */
	public static String getPinYin(String content) {
        //存放最后返回的结果
        String result = "";
        //通过设置转化格式
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        // 小写字母
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        // 设置输出类型（音调），这里是不需要音调
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // ü 用 v 表示
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        // Only leading and trailing whitespace is removed; inner spaces and non-Han characters are
        // copied through unchanged.
        char[] chars = content.trim().toCharArray();
        try {
            // Only U+4E00 to U+9FA5 counts as Han here; characters outside that range are kept as
            // they are.
            for (char current : chars) {
                // 判断一个字符是否是汉字，如果不是，则无用转化
                if (Character.toString(current).matches("[\\u4E00-\\u9FA5]+")) {
                    // For a character with several readings only the first is used, in lowercase,
                    // with no tone digit and ü written as v.
                    // One with no reading is kept as it is.
                    String[] readings = PinyinHelper.toHanyuPinyinStringArray(current, format);
                    result += readings != null && readings.length > 0 ? readings[0] : Character.toString(current);
                } else {
                    result += Character.toString(current);
                }
            }

        } catch (BadHanyuPinyinOutputFormatCombination bad) {
            // On a format error the text converted so far is returned.
            bad.printStackTrace();
        }

        return result;
    }
	
	/** 
     * 提取每个汉字的首字母 
     *  
     * @param str 要转换的字符串
     * @return 每个汉字的首字母
     */  
    public static String getFirstSpell(String str) {  
        StringBuffer pybf = new StringBuffer();  
        char[] arr = str.toCharArray();  
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();  
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);  
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);  
        // Characters above 128 are looked up and give the first letter of their first reading; one
        // with no reading is dropped.
        for (char curchar : arr) {
            //大于128的非ASCII字符，尝试取拼音首字母
            if (curchar > 128) {
                try {  
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(curchar, defaultFormat);  
                    if (temp != null && temp.length > 0) {  
                        pybf.append(temp[0].charAt(0));  
                    }  
                } catch (BadHanyuPinyinOutputFormatCombination e) {  
                    e.printStackTrace();  
                }  
            } else {  
                pybf.append(curchar);  
            }  
        }  
        //\\w 数字、字母、下划线 相当于[A-Za-z0-9_]
        // 这里把非 数字、字母、下划线 字符全部去掉
        String result = pybf.toString().replaceAll("\\W", "").trim();
        
        // Spaces and punctuation were removed above, so "ab c,1" gives "abc1".
        return result;
    }

}
