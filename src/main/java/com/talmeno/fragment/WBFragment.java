package com.talmeno.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talmeno.common.PaintPad;
import com.talmeno.interfaces.EditTextInputControl;
import com.talmeno.manage.SharePadMgr;
import com.talmeno.manage.WhiteBoradConfig;
import com.zenvomex.corelib.util.CoursewareManager;

import org.json.JSONObject;

/**
 * The whiteboard: the H5 whiteboard page (a WebView that talks through the "JSWhitePadInterface"
 * bridge) under the native board, a PaintPad for the room's strokes and, above it, a PaintPad for
 * the user's own strokes and the laser pointer.
 */
public class WBFragment extends Fragment implements EditTextInputControl {

    /** What the H5 whiteboard page tells the app. */
    public interface EventHandler {
        void onLog(@NonNull String tag, @Nullable String msg);

        void onWBEvent(@NonNull String event, @Nullable String data);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private EventHandler eventHandler;
    private WebView webView;
    private PaintPad paintPad;
    private PaintPad topPaintPad;
    private FrameLayout root;
    /** The text being typed for a text action, where it will stand. */
    private TextView typingText;

    public void setEventHandler(EventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public PaintPad getPaintPad() {
        return paintPad;
    }

    public PaintPad getTopPaintPad() {
        return topPaintPad;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        SharePadMgr.getInstance().mAppContext = requireContext().getApplicationContext();
        root = new FrameLayout(requireContext());
        webView = new WebView(requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Bridge(), "JSWhitePadInterface");
        // the courseware container: the downloaded one in the app's files, else the one in assets
        webView.getSettings().setAllowFileAccess(true);
        webView.loadUrl(CoursewareManager.getInstance().getIndexUrl(requireContext()));
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        paintPad = new PaintPad(requireContext(), null);
        paintPad.setContext(requireContext());
        paintPad.setTopLayer(false);
        root.addView(paintPad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        topPaintPad = new PaintPad(requireContext(), null);
        topPaintPad.setContext(requireContext());
        topPaintPad.setTopLayer(true);
        topPaintPad.setSyncInterface(SharePadMgr.getInstance());
        topPaintPad.initInputPop(requireActivity());
        topPaintPad.setmEditTextInputControl(this);
        // a pan of the zoomed board moves both layers
        topPaintPad.setPaintPadMoveInterface(paintPad::SyncOffset);
        root.addView(topPaintPad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (right - left > 0 && bottom - top > 0) {
                paintPad.setDrawSize(right - left, bottom - top);
                topPaintPad.setDrawSize(right - left, bottom - top);
            }
        });
        WhiteBoradConfig.getsInstance().setWBFragment(this);
        return root;
    }

    @Override
    public void onDestroyView() {
        WhiteBoradConfig.getsInstance().setWBFragment(null);
        super.onDestroyView();
    }

    @Override
    public void showTextInput(float x, float y, int size, int color) {
        removeEditText();
        typingText = new TextView(requireContext());
        typingText.setTextColor(color);
        typingText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, size);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int) x;
        lp.topMargin = (int) y;
        root.addView(typingText, lp);
    }

    @Override
    public void changeTextInput(String text) {
        if (typingText != null) typingText.setText(text);
    }

    @Override
    public void removeEditText() {
        if (typingText != null) {
            root.removeView(typingText);
            typingText = null;
        }
    }

    /** Zooms both layers in (true) or out by one step. */
    public void zoom(boolean in) {
        paintPad.LargeOrSmallView(in);
        topPaintPad.LargeOrSmallView(in);
    }

    /** Sends a message to the H5 document. */
    public void postMessage(String data) {
        if (webView != null) {
            webView.evaluateJavascript("window.postMessage(" + JSONObject.quote(data) + ", '*')", null);
        }
    }

    /** Asks the H5 whiteboard for the dump of its state tree. */
    public void sendJSDumpStateTree(ValueCallback<String> callback) {
        if (webView == null) {
            callback.onReceiveValue(null);
            return;
        }
        webView.evaluateJavascript("window.dumpStateTree ? JSON.stringify(window.dumpStateTree()) : ''", callback);
    }

    /** The calls of the H5 page; they arrive off the main thread. */
    private class Bridge {
        @JavascriptInterface
        public void onWBEvent(String event, String data) {
            mainHandler.post(() -> {
                if (eventHandler != null && event != null) eventHandler.onWBEvent(event, data);
            });
        }

        @JavascriptInterface
        public void onLog(String tag, String msg) {
            mainHandler.post(() -> {
                if (eventHandler != null && tag != null) eventHandler.onLog(tag, msg);
            });
        }
    }
}
