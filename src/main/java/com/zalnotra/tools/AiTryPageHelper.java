/*
 * Keeps the state of one AI try page in static fields and reports attempts on it to the server.
 * loadTryPage reads the page details from a room message, resets tryTime and sends a first
 * submission. requestPage later sends further submissions that reuse those fields, and each reply
 * to a non-first submission refreshes tryTime. Both entry points do nothing unless the classroom
 * is of the AI type.
 */
package com.zalnotra.tools;

import androidx.annotation.Nullable;

import com.zenvomex.corelib.net.ServiceFactory;
import com.zenvomex.corelib.net.request.ApiObserver;
import com.zenvomex.rcmpt.net.ResponseTransformer;
import com.talmeno.utils.TKRoomUtil;
import com.zalnotra.api.AiTryPageApi;
import com.zalnotra.model.TryPageAnswer;

import org.json.JSONException;
import org.json.JSONObject;

public class AiTryPageHelper {

    private static String tryPageSubtitle = "";
    private static String sourceId = "";
    private static int currentPage;
    public static int tryTime;

    /**
     * 加载页
     */
    public static void loadTryPage(JSONObject msgObj) {
        if (msgObj == null) {
            return;
        }

        if(!TKRoomUtil.getInstance().classTypeIsAI()) {
            return;
        }

        try {
            JSONObject page = msgObj.getJSONObject("state").getJSONObject("page").getJSONObject("data");

            sourceId = page.getString("sourceId");
            tryPageSubtitle = page.getString("tryPageSubtitle");
            // The subtitle must start with a number followed by an underscore, so "3_intro" gives
            // currentPage 3. Without an underscore, indexOf returns -1 and substring throws. That
            // exception, like a missing JSON key, is swallowed, so no submission is sent.
            int index = tryPageSubtitle.indexOf("_");
            currentPage = Integer.parseInt(tryPageSubtitle.substring(0, index));
            tryTime = 0;
            fetchTryData(0, true);

        } catch (Exception ignored) { }
    }

    /**
     * Sends a follow-up attempt with the caller's count, using whatever page fields the last
     * loadTryPage stored. If there was no earlier load, those are empty strings and page 0.
     */
    public static void requestPage(int tryCount) {

        if(!TKRoomUtil.getInstance().classTypeIsAI()) {
            return;
        }

        fetchTryData(tryCount, false);
    }

    private static void fetchTryData(int tryCount, boolean isFirst) {
        // 调用 API 服务提交答案
        TryPageAnswer answer = new TryPageAnswer(currentPage, tryPageSubtitle, sourceId, isFirst, tryCount);

        ServiceFactory.getService(AiTryPageApi.class)
                .submitAnswer(answer)
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<String>() {
                    @Override
                    public void onResult(@Nullable String result) {
                        // Only follow-up replies update tryTime; the first reply and any error are
                        // ignored. A reply that does not parse leaves tryTime unchanged.
                        if (!isFirst) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                tryTime = jsonObject.getInt("tryTime");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void showError(String statusCode, String msg) {
                    }
                });
    }

}
