package com.talmeno.manage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.talmeno.bean.LaserPenBean;
import com.talmeno.bean.OffsetData;
import com.talmeno.bean.ShowPageBean;
import com.talmeno.bean.TL_PadAction;
import com.talmeno.interfaces.FaceShareControl;
import com.talmeno.utils.TKRoomUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The whiteboard's data, shared by the board's layers: the room's actions per page ("fileid-page"),
 * the user's own actions not yet come back from the room (topActions), the laser pointer and the
 * page shown. Actions travel as "SharpsChange" room messages, the laser as "LaserPen", the page
 * as "ShowPage"; the classroom hands the room's messages to onRemotePubMsg / onRemoteDelMsg.
 */
public class SharePadMgr implements FaceShareControl {

    public static final String MSG_ACTION = "SharpsChange";
    public static final String MSG_LASER = "LaserPen";
    public static final String MSG_PAGE = "ShowPage";

    private static SharePadMgr instance;

    public interface DataChangeListener {
        void onChange();
    }

    public interface TopDataChangeListener {
        void onRefresh();
    }

    public OffsetData mOffsetData;
    public Context mAppContext;
    public ShowPageBean mCurrentShareDoc = new ShowPageBean();
    public final Map<String, List<TL_PadAction>> mActionsByPage = new HashMap<>();
    public final List<TL_PadAction> topActions = new ArrayList<>();
    public LaserPenBean mLaserPenBean;
    /** The page's background image, when the page has one. */
    private Bitmap currentImage;
    private final List<DataChangeListener> dataListeners = new ArrayList<>();
    private final List<TopDataChangeListener> topListeners = new ArrayList<>();
    /** The board reads the data while drawing: it changes on the main thread only. */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized SharePadMgr getInstance() {
        if (instance == null) {
            instance = new SharePadMgr();
        }
        return instance;
    }

    public Bitmap getCurrentImage() {
        return currentImage;
    }

    public void setCurrentImage(Bitmap image) {
        currentImage = image;
        notifyChange();
    }

    /** A new id for an action's message. */
    public String getUUID() {
        return UUID.randomUUID().toString();
    }

    public void addOnDataChangeListener(DataChangeListener listener) {
        if (!dataListeners.contains(listener)) dataListeners.add(listener);
    }

    public void removeOnDataChangeListener(DataChangeListener listener) {
        dataListeners.remove(listener);
    }

    public void addOnTopDataChangeListener(TopDataChangeListener listener) {
        if (!topListeners.contains(listener)) topListeners.add(listener);
    }

    public void removeOnTopDataChangeListener(TopDataChangeListener listener) {
        topListeners.remove(listener);
    }

    /** Asks the top layer to draw again. */
    public void informTop() {
        for (TopDataChangeListener listener : new ArrayList<>(topListeners)) {
            listener.onRefresh();
        }
    }

    private void notifyChange() {
        for (DataChangeListener listener : new ArrayList<>(dataListeners)) {
            listener.onChange();
        }
        informTop();
    }

    /** Publishes the user's new action to the room. */
    @Override
    public void SendActions(int nSendType, TL_PadAction action) {
        if (nSendType != 1) {
            return;
        }
        TKRoomUtil.getInstance().pubMsg(MSG_ACTION, action.id, "__all", toJson(action).toString(), true, null, null);
    }

    /** A message of the room; those of the whiteboard change its data, on the main thread. */
    public void onRemotePubMsg(String id, String name, Object data, boolean inList, String fromID) {
        if (!MSG_ACTION.equals(name) && !MSG_LASER.equals(name) && !MSG_PAGE.equals(name)) {
            return;
        }
        try {
            JSONObject json = data instanceof JSONObject ? (JSONObject) data : new JSONObject(String.valueOf(data));
            if (MSG_ACTION.equals(name)) {
                TL_PadAction action = fromJson(json);
                action.id = id;
                action.fromID = fromID;
                action.inList = inList;
                mainHandler.post(() -> addAction(action));
            } else if (MSG_LASER.equals(name)) {
                LaserPenBean laser = new LaserPenBean();
                laser.left = json.optDouble("left");
                laser.top = json.optDouble("top");
                mainHandler.post(() -> {
                    mLaserPenBean = laser;
                    informTop();
                });
            } else if (MSG_PAGE.equals(name)) {
                ShowPageBean page = new ShowPageBean();
                JSONObject filedata = json.optJSONObject("filedata");
                if (filedata != null) {
                    page.getFiledata().setFileid(filedata.optString("fileid", "0"));
                    page.getFiledata().setCurrpage(filedata.optInt("currpage", 1));
                }
                page.setMedia(json.optBoolean("isMedia"));
                mainHandler.post(() -> {
                    mCurrentShareDoc = page;
                    notifyChange();
                });
            }
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void onRemoteDelMsg(String id, String name) {
        mainHandler.post(() -> {
            if (MSG_LASER.equals(name)) {
                mLaserPenBean = null;
                informTop();
            } else if (MSG_ACTION.equals(name)) {
                for (List<TL_PadAction> actions : mActionsByPage.values()) {
                    for (TL_PadAction action : actions) {
                        if (id != null && id.equals(action.id)) action.mClear = 1;
                    }
                }
                notifyChange();
            }
        });
    }

    /** The action goes on its page; the user's own, back from the room, leaves the top layer. */
    private void addAction(TL_PadAction action) {
        for (int i = topActions.size() - 1; i >= 0; i--) {
            if (action.id != null && action.id.equals(topActions.get(i).id)) {
                topActions.remove(i);
                action.isNew = false;
            }
        }
        String key = action.nDocID + "-" + action.nPage;
        List<TL_PadAction> actions = mActionsByPage.get(key);
        if (actions == null) {
            actions = new ArrayList<>();
            mActionsByPage.put(key, actions);
        }
        actions.add(action);
        notifyChange();
    }

    static JSONObject toJson(TL_PadAction action) {
        JSONObject json = new JSONObject();
        try {
            json.put("mode", action.nActionMode.name());
            json.put("docId", action.nDocID);
            json.put("page", action.nPage);
            json.put("penWidth", action.nPenWidth);
            json.put("penColor", action.nPenColor);
            json.put("fill", action.bIsFill);
            json.put("boardType", action.boardType);
            if (action.sText != null) json.put("text", action.sText);
            json.put("forcedWidth", (double) action.forcedWidth);
            json.put("canvasWidth", action.canvasWidth);
            json.put("canvasHeight", action.canvasHeight);
            json.put("offsetDirectionX", action.offsetDirectionX);
            json.put("offsetDirectionY", action.offsetDirectionY);
            JSONArray points = new JSONArray();
            for (PointF p : action.points) {
                points.put(new JSONArray().put((double) p.x).put((double) p.y));
            }
            json.put("points", points);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    static TL_PadAction fromJson(JSONObject json) throws JSONException {
        TL_PadAction action = new TL_PadAction();
        action.nActionMode = TL_PadAction.factoryType.valueOf(json.getString("mode"));
        action.nDocID = json.optString("docId", "0");
        action.nPage = json.optString("page", "1");
        action.nPenWidth = json.optInt("penWidth");
        action.nPenColor = json.optInt("penColor");
        action.bIsFill = json.optBoolean("fill");
        action.boardType = json.optInt("boardType");
        action.sText = json.optString("text", null);
        action.forcedWidth = (float) json.optDouble("forcedWidth", 0);
        action.canvasWidth = json.optDouble("canvasWidth", 0);
        action.canvasHeight = json.optDouble("canvasHeight", 0);
        action.offsetDirectionX = json.optInt("offsetDirectionX");
        action.offsetDirectionY = json.optInt("offsetDirectionY");
        JSONArray points = json.optJSONArray("points");
        for (int i = 0; points != null && i < points.length(); i++) {
            JSONArray p = points.getJSONArray(i);
            action.points.add(new PointF((float) p.getDouble(0), (float) p.getDouble(1)));
        }
        action.sID = "" + action.hashCode();
        action.isDraw = true;
        action.isNew = true;
        return action;
    }
}
