/*
 * City row stored through LitePal, since the class extends LitePalSupport, with a name, a value
 * and a pinyin spelling. getSortLetter turns the pinyin into one index letter for grouping an
 * alphabetical city list.
 */
package com.dravovia.dravovia.bean;

import android.text.TextUtils;

import java.util.regex.Pattern;

import org.litepal.crud.LitePalSupport;

public class CityBean extends LitePalSupport {
    private long id;
    private String name;
    private String value;
    private String pinyin;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public String getPinyin() {
        return pinyin;
    }

    // 拼音首字母（大写），非字母时返回 "#"
    public String getSortLetter(){
        if(TextUtils.isEmpty(pinyin)){
            return "#";
        }
        // Only the first character decides the result, e.g. pinyin "shanghai" gives "S" and "3d"
        // gives "#".
        String letter = pinyin.substring(0, 1);
        Pattern pattern = Pattern.compile("[a-zA-Z]");
        if(pattern.matcher(letter).matches()){
            return letter.toUpperCase();
        }else {
            return "#";
        }

    }
}
