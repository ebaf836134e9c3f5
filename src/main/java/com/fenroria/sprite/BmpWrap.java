package com.fenroria.sprite;

import android.graphics.Bitmap;

/**
 * The BmpWrap class is a container class for a Bitmap.
 * It offers an id and a name.
 */
public class BmpWrap {
    public Bitmap bmp;
    public int id;
    public String name;

    public BmpWrap(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
