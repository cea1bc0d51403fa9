/*
 * Holds the settings for one piece of drawn text (id, content, size, pen color and brush, position
 * and view width) as plain fields, with a getter and setter for every field and no computation or
 * validation.
 */
package com.jalvodor.data;

public class TextPinat {
    private int id;
    private float strTextSize;//文本内容大小
    private int nPenColor, nPenBrush;
    /**
     * Coordinates are stored as int; getfX and getfY widen them to float on return, so a stored 12
     * comes back as 12.0f.
     */
    private int fX,fY;//文本内容X坐标  文本内容Y坐标
    private int nViewWidth;
    private String strText;//文字内容

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getStrTextSize() {
        return strTextSize;
    }

    public void setStrTextSize(float strTextSize) {
        this.strTextSize = strTextSize;
    }

    public String getStrText() {
        return strText;
    }

    public void setStrText(String strText) {
        this.strText = strText;
    }

    public float getfX() {
        return fX;
    }

    /**
     * Takes only int, so a fractional position must be cast by the caller before it is stored.
     */
    public void setfX(int fX) {
        this.fX = fX;
    }

    public float getfY() {
        return fY;
    }

    public void setfY(int fY) {
        this.fY = fY;
    }

    public int getnPenColor() {
        return nPenColor;
    }

    public void setnPenColor(int nPenColor) {
        this.nPenColor = nPenColor;
    }

    public int getnPenBrush() {
        return nPenBrush;
    }

    public void setnPenBrush(int nPenBrush) {
        this.nPenBrush = nPenBrush;
    }

    public int getnViewWidth() {
        return nViewWidth;
    }

    public void setnViewWidth(int nViewWidth) {
        this.nViewWidth = nViewWidth;
    }
}
