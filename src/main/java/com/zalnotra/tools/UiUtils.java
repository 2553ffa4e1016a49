/*
 * Static helpers for the classroom UI: value coercion, device and network checks, two fixed-size
 * message dialogs, touch hit testing, JSON conversion, video file detection and duration
 * formatting. The helpers share no state besides the public enabled flag and do not depend on each
 * other.
 */
package com.zalnotra.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalnotra.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UiUtils {

	/**
	 * A Boolean returns itself, and any Number is true when its long value is nonzero. Everything
	 * else, including null and strings, is false. For example, 2 gives true, while 0.5 truncates
	 * to 0 and gives false.
	 */
	public static boolean toBoolean(Object value) {
		if (value instanceof Boolean)
			return (boolean) value;
		else if (value instanceof Number)
			return ((Number) value).longValue() != 0;
		else
			return false;
	}

	public static boolean enabled = true;

	/**
	 * Compares the size bits of the screen layout with LARGE, so both large and xlarge screens
	 * count as tablets.
	 */
	public static boolean isTablet(Context context) {
		return ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE);
	}

	public static void showMessageDialog(Activity ac, String message) {
		final Dialog dialog = new Dialog(ac);
		// The no-title feature must be requested before setContentView, which is why this step
		// comes first.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		dialog.getWindow().setBackgroundDrawableResource(R.color.nothing);
		View inflate = LayoutInflater.from(ac).inflate(R.layout.tk_layout_net_dialog, null);
		TextView tv_message = inflate.findViewById(R.id.tv_exit_dialog_message);
		tv_message.setText(message);

		// 关闭pop
		inflate.findViewById(R.id.iv_close_popup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		// 确定
		inflate.findViewById(R.id.bt_ok_dialog).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		dialog.setContentView(inflate);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// The dialog size is fixed at 300 x 160 dp through KeyboardUtil.dpToPx, and the dialog is
		// centered in the window.
		layoutParams.width = KeyboardUtil.dpToPx(ac, 300f);
		layoutParams.height = KeyboardUtil.dpToPx(ac, 160f);
		dialogWindow.setAttributes(layoutParams);
		dialog.show();
	}

	/**
	 * titleRes and message are string resource ids. Close and cancel only dismiss the dialog; OK
	 * dismisses it and then calls the listener with the dismissed dialog.
	 */
	public static void showConfirmDialog(Context mContext, int titleRes, int message,  DialogConfirmListener listener) {
		final Dialog dialog = new Dialog(mContext);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		dialog.getWindow().setBackgroundDrawableResource(R.color.nothing);
		View inflate = LayoutInflater.from(mContext).inflate(R.layout.tk_layout_exit_dialog, null);
		TextView tv_title = inflate.findViewById(R.id.tv_dialog_title);
		TextView tv_message = inflate.findViewById(R.id.tv_exit_dialog_message);
		tv_title.setText(titleRes);
		tv_message.setText(message);
		// 关闭pop
		inflate.findViewById(R.id.iv_close_popup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		// 取消
		inflate.findViewById(R.id.bt_cancel_dialog).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		// 确定
		inflate.findViewById(R.id.bt_ok_dialog).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					listener.onConfirm(dialog);
				}
			}
		});
		dialog.setContentView(inflate);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		layoutParams.width = KeyboardUtil.dpToPx(mContext, 300f);
		layoutParams.height = KeyboardUtil.dpToPx(mContext, 160f);
		dialogWindow.setAttributes(layoutParams);
		dialog.show();
	}

	/**
	 * 触摸xy是否处于指定view内
	 */
	public static boolean isTouchInView(MotionEvent event, View v) {
		int[] p = new int[2];
		v.getLocationInWindow(p);
		// Checks the event's local coordinates first, then its raw screen coordinates, against the
		// view's rectangle in its window. The bounds are strict, so the edges do not count. For a
		// view at (100, 200) sized 50 x 40, a hit needs x in (100, 150) and y in (200, 240).
		if (event.getX() > p[0] && event.getX() < p[0] + v.getWidth() && event.getY() > p[1] && event.getY() < p[1] + v.getHeight()) {
			return true;
		}
		if (event.getRawX() > p[0] && event.getRawX() < p[0] + v.getWidth() && event.getRawY() > p[1] && event.getRawY() < p[1] + v.getHeight()) {
			return true;
		}

		return false;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager != null) {
			NetworkInfo mNetworkInfo = connManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				// Requires both isConnected and the CONNECTED state; a missing service or no
				// active network yields false.
				return mNetworkInfo.isConnected() && mNetworkInfo.getState() == NetworkInfo.State.CONNECTED;
			}
		}
		return false;
	}

	/**
	 * Nested objects become nested maps through recursion. Arrays and JSONObject.NULL are stored
	 * as they are, and key order is not kept because the result is a HashMap.
	 */
	public static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
		Map<String, Object> retMap = new HashMap<>();

		// 将JSON对象的键值对放入Map中
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = json.get(key);
			if (value instanceof JSONObject) {
				value = jsonToMap((JSONObject) value); // 递归处理嵌套的JSON对象
			}
			retMap.put(key, value);
		}
		return retMap;
	}

	public static boolean isVideoFile(String path) {
		boolean isVideo = false;
		if (path == null || path.isEmpty()) return isVideo;
		// Case-insensitive suffix test; a null or empty path is not treated as a video.
		isVideo = path.toLowerCase().endsWith("mp4")
				|| path.toLowerCase().endsWith("webm");
		return isVideo;
	}

	/**
	 * 音视频时长转时分秒
	 */
	public static String formatDuration(long duration) {
		// Converts milliseconds to HH:MM:SS, with hours not wrapped at 24. For example, 3,725,000
		// ms is 3725 s, 62 min and 1 h. Removing whole units leaves 5 s and 2 min, giving
		// "01:02:05".
		long second = duration / 1000;
		long minute = second / 60;
		long hour = minute / 60;
		second = second - (minute * 60);
		minute = minute - (hour * 60);

		String h = hour == 0 ? "00" :  hour >= 10 ? hour + "" : "0" + hour;
		String m = minute == 0 ? "00" :  minute >= 10 ? minute + "" : "0" + minute;
		String s = second == 0 ? "00" : second >= 10 ? second + "" : "0" + second;

		return h + ":" + m + ":" + s;
	}

	/**
	 * showConfirmDialog calls this only after OK is pressed, with the dialog already dismissed.
	 */
	public interface DialogConfirmListener{
		void onConfirm(Dialog dialog);
	}
}
