/*
 * Sends the caller's string parameters, followed by files, as one multipart POST. On the first
 * getBody call, every parameter becomes a UTF-8 text part. Each non-null file then becomes a part
 * named by UploadParams.fileParamName, followed by a text part holding its path. When maxSize is
 * positive, files larger than maxSize are first re-encoded as JPEG into a temp folder on external
 * storage. The entity is built once and written again on each later getBody call.
 */
package com.vivo.unionsdk.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;

import com.welvilio.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.unionsdk.Logger;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@Instrumented
public final class UploadRequest extends EntityRequest {
    private ArrayList mFiles;
    private MultipartEntity mEntity;
    private UploadParams mUploadParams;
    private boolean mPartsAdded;

    public UploadRequest(Context context, String url, HashMap params, RequestCallback listener, ResponseParser parser, ArrayList files, UploadParams uploadParams) {
        // Method 1 is POST, so getUrl leaves the url unsigned; the text parts come from
        // this.params as the superclass filtered it.
        super(context, 1, url, params, listener, parser);
        this.mFiles = new ArrayList();
        this.mFiles = files;
        this.mEntity = new MultipartEntity();
        this.mUploadParams = uploadParams;
    }

    /**
     * Returns a power-of-two sample size that keeps half the image above 1280 tall and 720 wide.
     * Example: 4000x3000 gives halves of 2000 and 1500; 2000 > 1280 and 1500 > 720 makes it 2;
     * then 2000/2 = 1000 stops the loop, so the result is 2.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if(height > 1280 || width > 720) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            while(halfHeight / inSampleSize > 1280 && halfWidth / inSampleSize > 720) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    private File compressImage(File file) {
        if(!file.exists()) {
            return file;
        } else if(file.length() <= (long)this.mUploadParams.maxSize) {
            return file;
        } else {
            String path = file.getAbsolutePath();
            int quality = 100;
            Bitmap.Config config = Bitmap.Config.RGB_565;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first decode only fills outWidth and outHeight, which calculateInSampleSize
            // needs; no pixels are loaded.
            options.inJustDecodeBounds = true;
            BitmapFactoryInstrumentation.decodeFile(path, options);
            options.inSampleSize = calculateInSampleSize(options);
            options.inJustDecodeBounds = false;
            // RGB_565 uses 2 bytes per pixel, which halves memory compared with ARGB_8888.
            options.inPreferredConfig = config;
            Bitmap bitmap = BitmapFactoryInstrumentation.decodeFile(path, options);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // The size is capped at 480 wide and 800 high. Example: a 1000x2000 decode becomes a
            // 480x800 thumbnail, which extractThumbnail scales and center-crops.
            if(width > 480) {
                width = 480;
            }

            if(height > 800) {
                height = 800;
            }

            Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, width, height);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            thumbnail.compress(Bitmap.CompressFormat.JPEG, quality, output);

            // lower the JPEG quality step by step until the data fits the size limit
            while(output.toByteArray().length > this.mUploadParams.maxSize && quality > 0) {
                output.reset();
                // Quality drops 100, 90, ... 0; once it reaches 0 the loop stops even if the data
                // is still larger than maxSize.
                quality = quality - 10;
                thumbnail.compress(Bitmap.CompressFormat.JPEG, quality, output);
            }

            // The compressed copy is named temp_ plus the original file name, inside .uploadtemp
            // under external storage.
            String tempDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".uploadtemp";
            path = tempDir + File.separator + "temp_" + file.getName();
            File tempFile = new File(path);
            // An existing temp file of the same name is rewritten with the newly compressed data.
            File dir = new File(tempDir);
            if(!dir.exists()) {
                // mkdir creates only this last directory level.
                dir.mkdir();
            }
            try {
                tempFile.createNewFile();
                FileOutputStream fileOutput = new FileOutputStream(tempFile);
                fileOutput.write(output.toByteArray());
                fileOutput.flush();
                fileOutput.close();
                file = tempFile;
            } catch (Exception exception) {
                Logger.debug("EntityRequest", "compressFile exception :", exception);
                return file;
            }

            return file;
        }
    }

    private void attachFiles() {
        int count = this.mFiles.size();
        if(count > 0) {
            for(int index = 0; index < count; ++index) {
                File file = (File)this.mFiles.get(index);
                if(file != null) {
                    // A maxSize of 0 or less turns compression off, so every file is sent as it
                    // is.
                    if(this.mUploadParams.maxSize > 0L) {
                        file = this.compressImage(file);
                    }

                    // Every file part is labeled image/jpeg, whatever its real format.
                    FileBody fileBody = new FileBody(file, "image/jpeg");
                    this.mEntity.addPart(this.mUploadParams.fileParamName, fileBody);

                    try {
                        // The path is sent as a text part under the same name as the file part
                        // that precedes it.
                        StringBody pathBody = new StringBody(file.getAbsolutePath(), Charset.forName("utf-8"));
                        this.mEntity.addPart(this.mUploadParams.fileParamName, pathBody);
                    } catch (UnsupportedEncodingException e) {
                    }
                }
            }

        }
    }

    @Override
    public final String getBodyContentType() {
        String contentType;
        // The multipart content type carries the boundary, so it must match the entity written in
        // getBody().
        if(this.mEntity == null)
            contentType = super.getBodyContentType();
        else
            contentType = this.mEntity.getContentType().getValue();

        return contentType;
    }

    @Override
    public final byte[] getBody() {
        Iterator iterator = this.params.entrySet().iterator();

        while(!this.mPartsAdded && iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();

            try {
                // Parameter values are cast to String, so each value in params must be a String.
                StringBody body = new StringBody((String)entry.getValue(), Charset.forName("utf-8"));
                this.mEntity.addPart((String)entry.getKey(), body);
            } catch (UnsupportedEncodingException e) {
            }
        }

        // Files are added after the text fields. The parts are added to the entity only once.
        if(!this.mPartsAdded) {
            this.attachFiles();
            this.mPartsAdded = true;
        }

        ByteArrayOutputStream output = new ByteArrayOutputStream();

        try {
            // writeTo puts the whole multipart body, file contents included, into memory. On
            // IOException the error is logged and the bytes written so far are returned.
            this.mEntity.writeTo(output);
        } catch (IOException e) {
            Logger.debug("EntityRequest", "getBody exception, e:", e);
        }

        byte[] bytes = output.toByteArray();
        return bytes;
    }
}
