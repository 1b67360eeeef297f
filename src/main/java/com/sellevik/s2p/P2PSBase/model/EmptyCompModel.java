/*
 * Holds three int ids for an empty-state display (an image, a message text and a button text), set
 * by the constructor and replaceable through setters.
 */
package com.sellevik.s2p.P2PSBase.model;

public class EmptyCompModel {
    private int drawableId;
    private int textId;
    private int btnTextId;

    public EmptyCompModel(int drawableId, int textId, int btnTextId) {
        this.drawableId = drawableId;
        this.textId = textId;
        this.btnTextId = btnTextId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public void setTextId(int textId) {
        this.textId = textId;
    }

    public void setBtnTextId(int btnTextId) {
        this.btnTextId = btnTextId;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public int getTextId() {
        return textId;
    }

    public int getBtnTextId() {
        return btnTextId;
    }
}
