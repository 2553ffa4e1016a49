/*
 * Captures the classroom screen together with frames from playing video windows, stitches them
 * into one image and uploads it, then records the upload with the server. sendPrivateScreenshot
 * starts a capture: it resets the shared bitmap fields, asks each playing player for a frame,
 * draws the activity window into a bitmap and hands that bitmap to the socket layer.
 * takeTotalScreenshot then merges screenBitmap with pieceBitmaps and uploads the result. A
 * successful upload is followed by uploadRecord. isCapturing is set when a capture starts and
 * cleared once a non-null merged image goes to upload.
 */
package com.zalnotra.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import app.logupload.LogManager;

import com.zenvomex.corelib.config.GestureMenu;
import com.zenvomex.corelib.net.ServiceFactory;
import com.zenvomex.corelib.net.request.ApiObserver;
import com.zenvomex.corelib.util.LogUtils;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.corelib.util.ToastUtils2;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rcmpt.util.TrackParams;
import com.zenvomex.rcmpt.net.ResponseTransformer;
import com.talmeno.bmsocket.BmSocket;
import com.talmeno.utils.ClassTime2Util;
import com.zalnotra.api.ClassService;
import com.zalnotra.ui.video.VideoItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassroomScreenshot {

    private Context context;
    public int viewWidth = 0;
    public Bitmap screenBitmap;
    public List<Bitmap> pieceBitmaps;
    public Bitmap totalImage;
    public boolean isCapturing = false;

    public ClassroomScreenshot(Context context) {
        this.context = context;
    }


    /**
     * Must run after screenBitmap has been set, because mergePieces reads its size without
     * checking for null.
     */
    public void takeTotalScreenshot() {

        // Logging here and below happens only when logToastShown is 1.
        if (GestureMenu.logToastShown == 1) {
            LogUtils.log("-=-=-=-=", "准备获取总图");
        }

        totalImage = mergePieces();

        uploadTotalImage();

    }


    public void uploadTotalImage() {

        if (totalImage == null) {
            if (GestureMenu.logToastShown == 1) {
                LogUtils.log("-=-=-=-=", "图片为空");
            }

            return;
        }

        if (GestureMenu.logToastShown == 1) {
            LogUtils.log("-=-=-=-=", "显示总图");
        }

        // Cleared only on this path; when totalImage is null the method returns early and
        // isCapturing keeps its value.
        isCapturing = false;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String imageName = dateFormat.format(new Date());

        // The name is the student id, the lesson id, the sum of the two seek times and the
        // yyyyMMddHHmmss stamp, joined by underscores.
        String fileName = UserSession.getStuId()
                + "_" + TrackParams.lessonId
                + "_" + (ClassTime2Util.getInstance().getSeekTimeAI() + ClassTime2Util.getInstance().seekTimeToData)
                + "_" + imageName;

        if (GestureMenu.logToastShown == 1) {
            LogUtils.log("-=-=-=-=", "文件名：" + fileName);
        }

        LogManager.getInstance().uploadJpeg(totalImage,
                fileName,
                new LogManager.UploadCallback() {
                    @Override
                    public void onUploadFailure(int errorCode, String errorMag) {
                        if (GestureMenu.logToastShown == 1) {
                            LogUtils.log("-=-=-=-=", "上传失败  errorMag：" + errorMag);
                        }
                    }

                    @SuppressLint("SimpleDateFormat")
                    @Override
                    public void onUploadSuccess(String ossUrl) {
                        if (GestureMenu.logToastShown == 1) {
                            LogUtils.log("-=-=-=-=", "上传成功  ossUrl：" + ossUrl);
                        }
                        // The record date has day precision, unlike the second-precision stamp in
                        // the file name, and is passed along with fileType 1.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        String currentTime = dateFormat.format(new Date());

                        uploadRecord(ossUrl, 1, currentTime);
                    }
                });

    }


    public void sendPrivateScreenshot(Activity activity) {

        isCapturing = true;

        // Drops the bitmaps of any previous capture before a new one starts.
        screenBitmap = null;
        totalImage = null;
        if (pieceBitmaps != null) {
            pieceBitmaps.clear();
        }

        if (GestureMenu.logToastShown == 1) {
            LogUtils.log("-=-=-=-=", "准备遍历即构播放器");
        }


        if (pieceBitmaps == null) {
            pieceBitmaps = new ArrayList<>();
        } else {
            pieceBitmaps.clear();
        }

        if (!StringUtils2.isEmpty(VideoWindowManager.getInstance().videoWindows)) {

            for (VideoItem item : VideoWindowManager.getInstance().videoWindows) {
                // Only windows whose player is currently playing are asked for a frame. The
                // window's name text, or an empty string, is passed as its label.
                if (item != null && item.player != null && item.player.isPlaying()) {

                    String name = item.nameText != null && item.nameText.getText() != null ? item.nameText.getText().toString() : "";

                    if (GestureMenu.logToastShown == 1) {
                        LogUtils.log("-=-=-=-=", "学生窗口 " + name);
                    }

                    item.player.getBitmap(name);
                }
            }
        }

        if (GestureMenu.logToastShown == 1) {
            LogUtils.log("-=-=-=-=", "准备截取课堂屏幕截图");
        }

        View decorView = activity.getWindow().getDecorView();
        // Drawing the decor view copies the whole window hierarchy into an ARGB_8888 bitmap of the
        // view's current size. A view that has not been laid out yet has width or height 0, and
        // createBitmap throws in that case.
        Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        decorView.draw(canvas);

        if (GestureMenu.logToastShown == 1) {
            LogUtils.log("-=-=-=-=", "课堂屏幕截图完毕，准备发送私有信令");
        }

        // The bitmap is sent from a new thread after a 300 ms pause, so the caller returns before
        // the socket message goes out. An interrupt only cuts the wait short.
        new Thread(() -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Map<String, Object> message = new HashMap<>();
            message.put("name", "privateScreenCaptureToClass");
            message.put("bitmap", bitmap);
            BmSocket.getInstance().message(message);
        }).start();
    }


    /**
     * Scales the source to one seventh of the window width at a 4:3 aspect, then draws the text in
     * red at 40 px along the bottom. For a 1400 px window the result is 200 x 150 with the text
     * baseline at y 145. viewWidth is cached after the first positive reading. The output is
     * RGB_565, so it has no alpha channel.
     */
    public Bitmap addWatermark(Activity activity, Bitmap bitmap, String text) {

        if (viewWidth <= 0) {
            viewWidth = activity.getWindow().getDecorView().getWidth();
        }
        float width = viewWidth / 7.0f;
        float height = 3.0f * width / 4.0f;
        Bitmap target = Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, true);
        Bitmap watermarked = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(watermarked);
        Paint paint = new Paint();

        paint.setColor(Color.RED);
        paint.setTextSize(40f);
        paint.setAntiAlias(true);
        canvas.drawBitmap(
                target,
                0, 0,
                paint
        );
        canvas.drawText(text,
                0,
                height - 5f,
                paint);
        canvas.save();
        canvas.restore();

        if (GestureMenu.logToastShown == 1) {
            LogUtils.log("-=-=-=-=", "添加水印成功  " + text);
        }

        return watermarked;
    }


    /**
     * Places screenBitmap at the top and the pieces in one row beneath it, from left to right. The
     * extra height comes from the first piece only. For example, a 1080 x 1920 screen with pieces
     * 300 wide and 200 tall gives a 1080 x 2120 image, with pieces at x 0, 300 and 600.
     */
    public Bitmap mergePieces() {
        boolean piece = !StringUtils2.isEmpty(pieceBitmaps);

        int screenWidth = screenBitmap.getWidth(), screenHeight = screenBitmap.getHeight();

        if (piece) {
            screenHeight += pieceBitmaps.get(0).getHeight();
            if (GestureMenu.logToastShown == 1) {
                LogUtils.log("-=-=-=-=", "有即构截图准备拼接  即构截图数量：" + pieceBitmaps.size());
            }
        }

        Bitmap resultBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(screenBitmap, 0, 0, null);

        int newTop = screenBitmap.getHeight(), newLeft = 0;
        if (piece) {
            for (int i = 0; i < pieceBitmaps.size(); i++) {
                Bitmap bitmap = pieceBitmaps.get(i);
                canvas.drawBitmap(bitmap, newLeft, newTop, null);
                newLeft += bitmap.getWidth();
            }
        }

        return resultBitmap;
    }


    /**
     * Reports the uploaded file to the server. The object path gets a leading slash and is sent
     * with the user id, student id, file type, date and a fixed "daishu-file" string. The outcome
     * shows up only as toasts and logs in diagnostic mode.
     */
    @SuppressLint("CheckResult")
    public void uploadRecord(String ossUrl, int fileType, String currentTime) {
        ServiceFactory.getService(ClassService.class)
                .submitRecord(UserSession.getUid(), UserSession.getStuId(), "/" + ossUrl,
                        fileType, "", "daishu-file", currentTime)
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<String>() {
                    @Override
                    public void onResult(@androidx.annotation.Nullable String result) {
                        if (GestureMenu.logToastShown == 1) {
                            ToastUtils2.show(context, "上传成功");
                            LogUtils.log("-=-=-=-=", "记录上传记录成功：" + result);
                        }
                    }

                    @Override
                    public void showError(String statusCode, String msg) {
                        if (GestureMenu.logToastShown == 1) {
                            ToastUtils2.show(context, "上传失败\n" + msg);
                            LogUtils.log("-=-=-=-=", "记录上传记录失败   statusCode：" + statusCode + "  msg：" + msg);
                        }
                    }
                });
    }

}
