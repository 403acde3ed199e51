/*
 * Fixed set of six built-in clock backgrounds, each tying a drawable to a numeric code from 400 to
 * 405 so that parse can turn a stored code back into a background. All six share one category name
 * and are built with isSelected true.
 */
package com.pd.module_clock.skin.fragments.bg_list;

import com.pd.module_clock.R;

public enum  ClockBGEnums {
    BG0("精选",true, R.drawable.bg_0,400),
    BG1("精选",true, R.drawable.bg_1,401),
    BG2("精选",true, R.drawable.bg_2,402),
    BG3("精选",true, R.drawable.bg_3,403),
    BG4("精选",true, R.drawable.bg_4,404),
    BG5("精选",true, R.drawable.bg_5,405)
    ;
    private String categoryName;
    private boolean isSelected;
    private int res;
    private int code;

    ClockBGEnums(String categoryName,boolean isSelected,int res,int code){
        this.categoryName=categoryName;
        this.isSelected=isSelected;
        this.res=res;
        this.code=code;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public int getRes() {
        return res;
    }

    public int getCode() {
        return code;
    }

    /**
     * Maps a code to its background, so parse(403) gives BG3. Codes 401 to 405 match directly,
     * while 400 and any unknown code fall back to BG0.
     */
    public static ClockBGEnums parse(int serial){
        switch (serial){
            case 401:return BG1;
            case 402:return BG2;
            case 403:return BG3;
            case 404:return BG4;
            case 405:return BG5;

            default:return BG0;
        }
    }

    @Override
    public String toString() {
        return "ClockBGEnums{" +
                "categoryName='" + categoryName + '\'' +
                ", isSelected=" + isSelected +
                ", res=" + res +
                ", code=" + code +
                '}';
    }
}
