/*
 * Serializable record of one advertisement: id, EAdvertisementType, name, image as a Drawable or
 * URL, target URL, note and content.
 */
package com.chinamobile.schebao.lakala.datadefine;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * 广告实体
 * 
 */
public class Advertisement implements Serializable
{
    public String id;

    public EAdvertisementType type;

    public String name;

    public Drawable drawable;

    public String imageUrl;

    public String url;

    public String note;

    public String content;
}
