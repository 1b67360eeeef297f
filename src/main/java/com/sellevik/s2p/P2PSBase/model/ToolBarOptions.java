/*
 * Mutable public-field settings for a toolbar: a title, background, text colour, a left button, up
 * to three right buttons (each given as an int id or a string), a logo id or drawable, and whether
 * to show back, which defaults to true.
 */
package com.sellevik.s2p.P2PSBase.model;

import android.graphics.drawable.Drawable;

public class ToolBarOptions {
    public int titleId;
    public String titleString;
    public int toolbarBgId;
    public int toolbarTextColorId;
    public int leftButtonStrId;
    public String leftButtonString;
    public int rightButtonStrId;
    public String rightButtonString;
    public int rightButton2StrId;
    public String rightButton2String;
    public int rightButton3StrId;
    public String rightButton3String;
    public int logoId;
    public Drawable drawable;
    public boolean isNeedBack = true;
}
