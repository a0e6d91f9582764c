/*
 * Holds one mutable string; create returns a holder with the text already set.
 */
package com.galvonex.utils;

public class TextHolder {
    private String text;

    public static TextHolder create(String text){
        TextHolder holder = new TextHolder();
        holder.setText(text);
        return holder;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
