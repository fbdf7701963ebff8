/*
 * Runs each start request in turn on an IntentService worker thread, and each run reads all charge
 * images twice. The first stream flattens them, keeps the non-null images not yet uploaded, maps
 * each through UploadedImageFilter and ImageExistsMapper and ends in ImageSyncSubscriber. The
 * second collects the ids still in use and hands them, with the run's start time, to
 * UnusedImageSubscriber.
 */
package com.lormevio.accounting.sync;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lormevio.accounting.dao.ChargeImageDao;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.ChargeImage;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

/** Uploads the new charge images, then deletes the image files (named by image id) no image uses. */
public class ImageSyncService extends IntentService {

    Logger logger = new Logger();

    public ImageSyncService() {
        super("ImageSyncService");
    }

    public static void startSync(Context context) {
        // The action is set, but onHandleIntent does not read it, so any intent delivered to this
        // service runs a full pass.
        context.startService(new Intent(context, ImageSyncService.class).setAction("SYNC_IMAGES"));
    }

    public static File getImageDir(Context context) {
        return new File(context.getFilesDir(), "images");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Taken before either query, so deleteUnusedImages spares every file changed after the
        // pass began, even one whose id is not yet in the list.
        long startTime = System.currentTimeMillis();
        Context context = getApplicationContext();
        ChargeImageDao dao = DaoProvider.getInstance().getChargeImageDao();
        dao.findAll(context)
                .flatMap(new ChargeImageFlattener(this))
                .filter(new Func1<ChargeImage, Boolean>() {
                    @Override
                    public Boolean call(ChargeImage image) {
                        // Sync state 1 is what uploadImage sets after an upload, so only images
                        // not yet uploaded go on.
                        return image != null && image.getSyncState() != 1;
                    }
                })
                .map(new UploadedImageFilter(this))
                .flatMap(new ImageExistsMapper(this, dao))
                .subscribe(new ImageSyncSubscriber(this));
        // A second query, independent of the upload stream; a file whose name is absent from this
        // id list becomes a deletion candidate.
        dao.findAll(context).map(new Func1<List<ChargeImage>, List<String>>() {
            @Override
            public List<String> call(List<ChargeImage> images) {
                List<String> names = new ArrayList<>();
                for (ChargeImage image : images) {
                    if (image != null && image.getImageId() != null) {
                        names.add(image.getImageId());
                    }
                }
                return names;
            }
        }).subscribe(new UnusedImageSubscriber(this, startTime));
    }

    /** 1 when uploaded (and marked so), the server's code when it refuses the image, else 0. */
    int uploadImage(ChargeImage image) {
        // Without an id there is no file name to upload; the result 0 is the same as for a network
        // failure.
        if (image == null || TextUtils.isEmpty(image.getImageId())) {
            return 0;
        }
        File imageFile = new File(getImageDir(this), image.getImageId());
        User user = JZApp.getCurrentUser();
        // The request is sent under the current user's id in the cuserid header, so nothing is
        // sent without one.
        if (!imageFile.isFile() || user == null || TextUtils.isEmpty(user.getUserId())) {
            logger.error("no image file or user, not uploaded ->%s", image.getImageId());
            return 0;
        }
        okhttp3.RequestBody file = okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/octet-stream"),
                imageFile);
        okhttp3.Request request = new okhttp3.Request.Builder().url("https://api.example/sync/syncimage.go")
                .header("cuserid", user.getUserId()).post(new okhttp3.MultipartBody.Builder()
                        .setType(okhttp3.MultipartBody.FORM).addFormDataPart("file", imageFile.getName(), file).build())
                .build();
        try (okhttp3.Response response = JZApp.getHttpClient().newCall(request).execute()) {
            // Only a successful HTTP reply is parsed, and a missing "code" defaults to 0: an HTTP
            // 500 or a body without "code" both give 0, while a body {"code":1} goes on to
            // marking.
            int code = response.isSuccessful() ? new JSONObject(response.body().string()).optInt("code", 0) : 0;
            if (code != 1) {
                logger.error("upload image refused ->%s, http code %d, code %d", image.getImageId(), response.code(), code);
                return code;
            }
        } catch (IOException | JSONException e) {
            logger.error("upload image failed ->" + image.getImageId(), e);
            return 0;
        }
        try {
            // The upload has already happened, so a failure to record it is only logged and 1 is
            // still returned; the in-memory image gets state 1 only when a row changed.
            Integer changed = DaoProvider.getInstance().getChargeImageDao()
                    .updateSyncState(getApplicationContext(), image.getImageId(), 1).toBlocking().first();
            if (changed == null || changed == 0) {
                logger.error("image uploaded but not marked ->%s", image.getImageId());
            } else {
                image.setSyncState(1);
            }
        } catch (RuntimeException e) {
            logger.error("mark image uploaded failed ->" + image.getImageId(), e);
        }
        return 1;
    }

    /** Deletes the files not in names (the images in use) and not changed after timestamp. */
    void deleteUnusedImages(List<String> names, long timestamp) {
        // listFiles gives null when the directory is missing or unreadable, which is treated as no
        // files.
        File[] files = getImageDir(this).listFiles();
        int deleted = 0;
        for (File file : files == null ? new File[0] : files) {
            // Directories are left alone, and a file modified after the timestamp is kept even
            // when its name is not in names.
            if (file.isFile() && !names.contains(file.getName()) && file.lastModified() <= timestamp) {
                if (file.delete()) {
                    deleted++;
                } else {
                    logger.error("delete unused image failed ->%s", file.getName());
                }
            }
        }
        logger.info("deleted %d unused images", deleted);
    }
}
