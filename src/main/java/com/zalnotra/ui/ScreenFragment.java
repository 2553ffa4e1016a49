/*
 * Shows a screen-share stream in one SurfaceViewRenderer held by a single shared fragment.
 * getInstance creates the fragment lazily. playScreen stores a stream id and hands it, with the
 * renderer, to ServiceRoom. onStart replays the stored stream after setting the renderer's
 * scaling. onCreateView builds and initialises the renderer, and onDestroyView releases it and
 * clears the shared instance, so the next getInstance call creates a new fragment. The other
 * lifecycle callbacks bracket or follow their super calls with NBS and Sensors Data
 * instrumentation calls.
 */
package com.zalnotra.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.talmeno.manage.ServiceRoom;
import com.zalnotra.R;
import com.zalnotra.ui.holders.VideoFrameHolder;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.tkwebrtc.RendererCommon;
import org.tkwebrtc.SurfaceViewRenderer;

@NBSInstrumented
public class ScreenFragment extends Fragment {

    private View rootView;
    /**
     * Kept after playScreen so that onStart can restart the same stream each time the fragment
     * starts.
     */
    private String streamId;
    private SurfaceViewRenderer surfaceRenderer;
    /**
     * Cleared in onDestroyView.
     */
    private static ScreenFragment instance = null;

    public static ScreenFragment getInstance() {
        synchronized ("") {
            // Creates the fragment on the first call and again after onDestroyView has cleared the
            // instance.
            if (null == instance) {
                instance = new ScreenFragment();
            }
            return instance;
        }
    }

    public void playScreen(String streamId) {
        this.streamId = streamId;
        ServiceRoom.getInstance().playScreen(streamId, surfaceRenderer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The NBS begin and end calls wrap super.onCreate so that the trace covers it.
        // onCreateView and onResume are wrapped the same way.
        NBSTraceEngine.startTracingInFragment(ScreenFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(ScreenFragment.class.getName());
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(ScreenFragment.class.getName(), "com.zalnotra.ui.ScreenFragment",
                container);
        // The root view is inflated once per view lifecycle and reused. On a later onCreateView it
        // is detached from its old parent so it can be attached again.
        if (rootView == null) {
            // With a null parent, the layout root's layout_ attributes are not turned into layout
            // params at this point.
            rootView = inflater.inflate(R.layout.tk_fragment_screen, null);
            rootView.bringToFront();
            surfaceRenderer = rootView.findViewById(R.id.suf_mp4);
            // The renderer shares the video tiles' EGL context. Z-order media overlay puts the
            // surface above other surfaces in the window.
            surfaceRenderer.init(VideoFrameHolder.getSharedEglContext(), null);
            surfaceRenderer.setZOrderMediaOverlay(true);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        View view = rootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(ScreenFragment.class.getName(), "com.zalnotra.ui.ScreenFragment");
        return view;
    }

    @Override
    public void onDestroyView() {
        // The renderer is released and cleared, and rootView is cleared too, so a rebuilt view
        // inflates a new layout with a new renderer.
        if (surfaceRenderer != null) {
            // Releases the renderer's EGL resources before the reference is dropped. A renderer
            // that was never released would keep holding them.
            surfaceRenderer.release();
            surfaceRenderer = null;
        }
        rootView = null;
        super.onDestroyView();
        // Cleared after super returns, so getInstance stops returning this destroyed fragment.
        instance = null;
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(ScreenFragment.class.getName(), "com.zalnotra.ui.ScreenFragment");
        super.onStart();
        // Without a stored id nothing has been requested, so playback is skipped. onStart follows
        // onCreateView in the fragment lifecycle, so the renderer has already been built here.
        if (streamId != null) {
            surfaceRenderer.setEnableHardwareScaler(true);
            // Aspect fit scales the whole frame inside the view without cropping and leaves empty
            // bars where the ratios differ.
            surfaceRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            ServiceRoom.getInstance().playScreen(streamId, surfaceRenderer);
            // Asks for a new layout pass so that the renderer is measured again with the new
            // scaling settings.
            surfaceRenderer.requestLayout();
        }
        NBSFragmentSession.fragmentStartEnd(ScreenFragment.class.getName(), "com.zalnotra.ui.ScreenFragment");
    }

    @Override
    public void onStop() {
        // Playback is not stopped here. The renderer is only released in onDestroyView.
        super.onStop();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        // The session pause is reported with whether the fragment is still visible, before
        // super.onPause runs.
        NBSFragmentSession.getInstance().fragmentSessionPause(ScreenFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // NBS records the hint before the fragment applies it, and Sensors Data tracks it after.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, ScreenFragment.class.getName());
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(ScreenFragment.class.getName(), "com.zalnotra.ui.ScreenFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(ScreenFragment.class.getName(), "com.zalnotra.ui.ScreenFragment");
        // Resume tracking runs after the NBS resume span has closed.
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

}
