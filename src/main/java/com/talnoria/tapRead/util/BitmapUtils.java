/*
 * Loads an image file from a Uri's path, shrinks it by a whole-number factor when it exceeds 720
 * by 1280, then re-encodes it as JPEG at lower and lower quality until it is about 100 KB, and
 * decodes that back into a Bitmap. All decoding goes through BitmapFactoryInstrumentation.
 * loadScaledBitmap ends by calling compressBitmap, which can also be called on its own.
 */
package com.talnoria.tapRead.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;

import com.welvilio.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

@Instrumented
public class BitmapUtils {



	/**
	 * load scaled bitmap from file
	 * @param uri	file path
	 * @return	scaled bitmap
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static Bitmap loadScaledBitmap(Activity mActivity,Uri uri)
			throws FileNotFoundException, IOException {
		Bitmap bitmap = null;

		// 设置显示图片的参数
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inDither = true;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// inJustDecodeBounds makes this pass fill only outWidth and outHeight. A value of -1 in
		// either means the file could not be decoded, and null is returned.
		bitmap = BitmapFactoryInstrumentation.decodeFile(uri.getPath(), options);
		final int imgWidthOrig = options.outWidth;
		final int imgHeightOrig = options.outHeight;
		if (imgWidthOrig == -1 || imgHeightOrig == -1) {
			return null;
		}
		// / Compute new bounds while maintaining same aspect ratio
		int widthFactor = 1;

		// Only the longer side sets the factor, and it is truncated. 2000x1000 gives 2000/720 =
		// 2.77, so 2; 1000x3000 gives 3000/1280 = 2.34, so 2. A square image enters neither branch
		// and keeps factor 1.
		if(imgWidthOrig > imgHeightOrig && imgWidthOrig > 720){
			widthFactor = ( (int)( (float)imgWidthOrig / (float)720));
		}else if(imgWidthOrig < imgHeightOrig && imgHeightOrig >1280){
			widthFactor = ( (int)( (float)imgHeightOrig / (float)1280 ));
		}

		// Keeps the divisor used below at 1 or more.
		widthFactor = widthFactor<=0?1:widthFactor;
		// create bitmap of correct size
		BitmapFactory.Options optionsSample = new BitmapFactory.Options();
		optionsSample.inDither = true;

		optionsSample.inPreferredConfig = Bitmap.Config.RGB_565;
		// Second pass decodes the full-resolution pixels. Scaling happens afterwards by drawing,
		// not through inSampleSize, so the whole original is in memory at that point.
		Bitmap rta_Bitmap_Orig = BitmapFactoryInstrumentation.decodeFile(uri.getPath(),optionsSample);

		// This test is looser than the factor branches. A 1000x1000 image enters here with factor
		// 1 and is only redrawn at the same size.
		if(imgWidthOrig > 720 || imgHeightOrig > 1280){
			// Sizes come from the decoded bitmap, not from outWidth and outHeight, and integer
			// division truncates: 2001/2 gives 1000.
			bitmap = Bitmap.createBitmap(rta_Bitmap_Orig.getWidth()/ widthFactor, rta_Bitmap_Orig.getHeight() / widthFactor, Bitmap.Config.RGB_565);
			// copy and resize
			Canvas scaleCanv = new Canvas(bitmap);
			Rect destRect = new Rect(0, 0, rta_Bitmap_Orig.getWidth() / widthFactor, rta_Bitmap_Orig.getHeight() / widthFactor);
			// A null source Rect draws the whole original, stretched into destRect.
			scaleCanv.drawBitmap(rta_Bitmap_Orig, null, destRect, null);
		}else{
			bitmap = rta_Bitmap_Orig;
		}

		bitmap = compressBitmap(bitmap);

		return bitmap;
	}



	/**
	 * Encodes as JPEG and lowers the quality until the output is small enough or the qualities run
	 * out, then decodes those bytes into a new Bitmap. The input bitmap is left as it is, and any
	 * alpha is lost in the JPEG step.
	 */
	public static Bitmap compressBitmap(Bitmap bitmap) {// 先压缩大小
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

		int sp = 100;

		// Uses whole kilobytes: 103,423 bytes gives 100 and stops the loop, and 103,424 gives 101
		// and goes on, so anything under 101 KiB passes.
		while (out.toByteArray().length / 1024 > 100) {
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, sp, out);
			// sp drops after each encode, so the first pass repeats quality 100, then tries 90, 80
			// and so on down to 0.
			sp = sp - 10;

			// After encoding at quality 0, sp becomes -10 and the loop ends, keeping that output
			// even if it is still over the limit.
			if(sp<0)
				break;
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(out.toByteArray());
		Bitmap newBitmap = BitmapFactoryInstrumentation.decodeStream(isBm, null, null);
		return newBitmap;
	}




}
