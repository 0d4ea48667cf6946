/*
 * Turns streams and asset files into Bitmap and Drawable objects, and shows bank logos. For a bank
 * logo, an asset named after the bank code is tried first; when it is missing, imgUrl goes to one
 * shared ScrollBitmap. That loader is created lazily with one thread, 20 cached images, no default
 * image and resetBeforeLoad on, so a reused ImageView is cleared before its network logo arrives.
 */
package com.chinamobile.schebao.lakala.common.graphic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.chinamobile.schebao.lakala.common.ApplicationExtension;
import com.fenvetix.library.component.IconItemView;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具
 */
public class ImageUtil {

	/** 银行logo的网络加载器，第一次用到时创建 */
	private static ScrollBitmap bankLogoLoader;

	private ImageUtil() {
	}

	/**
	 * Decodes the whole stream; null when it is not an image. The stream is not closed.
	 */
	public static Bitmap getBitmap(InputStream inputStream) {
		return BitmapFactory.decodeStream(inputStream);
	}

	/**
	 * Reads an image from the app's assets, e.g. "0102.png". Null when there is no such asset.
	 */
	public static Drawable getDrawbleFromAssets(String fileName) {
		InputStream in = null;
		try {
			in = ApplicationExtension.getInstance().getAssets().open(fileName);
			// A stream that does not decode as an image gives a null Bitmap, and so a null
			// Drawable, just like a missing asset.
			return BitmapToDrawable(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** 空图片返回null */
	public static Drawable BitmapToDrawable(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// Passing the application's Resources lets the drawable take the device's screen density.
		return new BitmapDrawable(ApplicationExtension.getInstance().getResources(), bitmap);
	}

	/**
	 * 显示银行logo：优先用assets里以银行代码命名的图片（如"0102.png"），没有时从网络加载imgUrl。
	 */
	public static void loadBankLogo(Context context, ImageView imageView, String bankCode, String imgUrl) {
		Drawable drawable = getDrawbleFromAssets(bankCode + ".png");
		if (drawable != null) {
			imageView.setImageDrawable(drawable);
			return;
		}
		// Built from the application context, so this static field holds no Activity. It is
		// created on the main thread, where ScrollBitmap.loadImage has to be called anyway.
		if (bankLogoLoader == null) {
			bankLogoLoader = new ScrollBitmap(1, 20, null, context.getApplicationContext(), true);
		}
		// saveLocal is true, so downloaded logos are also written to the disk cache and later runs
		// find them without the network.
		bankLogoLoader.loadImage(imageView, imgUrl, true);
	}

	/** 显示在条目的左边图标上 */
	public static void loadBankLogo(Context context, IconItemView itemView, String bankCode, String imgUrl) {
		loadBankLogo(context, itemView.getLeftIconImageView(), bankCode, imgUrl);
	}
}
