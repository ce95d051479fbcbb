/*
 * Converts text to pinyin one char at a time through pinyin4j, using one output format that the
 * private constructor sets up. Callers reach it only through the eager singleton, so every
 * conversion uses the same lower-case, toneless settings.
 */
package com.quamedex.dofunweather.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/** Spells Chinese text in pinyin (pinyin4j) for the city search. */
public class CharacterParser {
    /**
     * Created when the class loads and shared by every caller, together with its format.
     */
    private static final CharacterParser INSTANCE = new CharacterParser();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes the vowel ü as the letter v.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /** Each Chinese character as its (first) pinyin syllable, lower case and without tone; other characters as they are. */
    public String toPinyin(String text) {
        StringBuilder sb = new StringBuilder();
        // A null text throws NullPointerException here; an empty text gives an empty string.
        for (char c : text.toCharArray()) {
            String[] syllables = null;
            try {
                // Gives null for a char that isn't a Chinese character and throws for an invalid
                // format combination; both paths end in the fallback below.
                syllables = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
                // not spelled: kept as it is
            }
            // Characters with several readings take the first one, and nothing outside Chinese is
            // lower-cased, so "北京A1" becomes "beijingA1".
            sb.append(syllables != null && syllables.length > 0 ? syllables[0] : String.valueOf(c));
        }
        return sb.toString();
    }
}
