/*
 * Plain holder for one chat line, an integer sender code and its text, readable through public
 * fields or accessors.
 */
package com.GalraVia.ChatForRandomLove.Nishkalaya_Model_NN;

public class Message {
    public int from;
    public String text;

    public int getFrom() {
        return from;
    }

    public String getText() {
        return text;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setText(String text) {
        this.text = text;
    }
}
