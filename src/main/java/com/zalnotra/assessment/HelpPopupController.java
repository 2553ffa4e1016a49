/*
 * Runs an in-class help popup: the constructor starts an asynchronous config load, show() builds
 * the form from that config, and a submit click turns the checked labels, phone number and
 * technical state into a report sent to the help service. After a successful report, a message
 * popup appears, private socket signals go out for the chosen problem types, and a per-user
 * timestamp starts a cooldown that later show() calls check. The form's view fields are assigned
 * only in show(), so the submit path depends on show() having run. The shared popupWindow field
 * always refers to the latest help or message popup. release() clears every request and the
 * auto-dismiss timers.
 */
package com.zalnotra.assessment;

import android.app.Activity;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvomex.corelib.RequestManager;
import com.zenvomex.corelib.net.ServiceFactory;
import com.zenvomex.corelib.net.request.ApiObserver;
import com.zenvomex.corelib.util.DelayedTask;
import com.zenvomex.corelib.util.FuncSwitch;
import com.zenvomex.corelib.util.PhoneNumberValidator;
import com.zenvomex.corelib.util.PrefsUtils;
import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.corelib.util.state.StateHolder;
import com.zenvomex.corelib.view.BamAutoLineList;
import com.zenvomex.rcmpt.analytics.SensorsAnalytics;
import com.zenvomex.rcmpt.base.UserSession;
import com.zenvomex.rcmpt.util.CommonUtils;
import com.zenvomex.rcmpt.util.TrackParams;
import com.zenvomex.rcmpt.net.ResponseTransformer;
import com.talmeno.bmsocket.BmSocket;
import com.talmeno.fragment.WBFragment;
import com.talmeno.manage.ServiceRoom;
import com.talmeno.manage.WhiteBoradConfig;
import com.talmeno.utils.TKRoomUtil;
import com.zalnotra.R;
import com.zalnotra.api.HelpApi;
import com.zalnotra.model.InclassConfigBean;
import com.zalnotra.model.ReportLogInfo;
import com.zalnotra.ui.ToolsWindow;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.sdk.ValueCallback;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 求助弹窗控制器
 **/
@NBSInstrumented
public class HelpPopupController implements View.OnClickListener {
    /**
     * Form views are reassigned each time show() inflates a new help popup, and are null before
     * the first show().
     */
    private BamAutoLineList labelList;
    private EditText phoneEdit;
    private EditText describeEdit;
    private View submitButton;
    private View phoneErrorView;
    /**
     * The help form or message popup most recently shown; dismissPopup() closes it when it is
     * showing.
     */
    private PopupWindow popupWindow;
    private Activity activity;
    private View anchorView;
    private String phone;
    /**
     * Whiteboard passed to show(); when null, a submit sends no whiteboard state.
     */
    private WBFragment fragment;

    /**
     * Maps question type id to label text; insertion order sets the label order in show().
     */
    private LinkedHashMap<String, String> questionTypeMap;
    /**
     * Maps question type id to comma-separated socket operation codes; initDefaults() does not
     * fill it, so if config fails it stays unset and no socket signals are sent.
     */
    private HashMap<String, String> operateMap;
    private String showText;
    /**
     * Cooldown between successful reports; a value of 0 is replaced by 300 in initDefaults().
     */
    private int questionTimeSeconds;

    private final HelpApi service;
    /**
     * Holds the config request, report requests and auto-dismiss timers so that release() can
     * cancel them together.
     */
    private final RequestManager disposables;

    /**
     * The config response arrives later, so a show() called earlier may still find the config
     * fields unset; with questionTimeSeconds still 0, the cooldown check cannot trigger.
     */
    public HelpPopupController(Activity activity, View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;
        service = ServiceFactory.getService(HelpApi.class);
        disposables = new RequestManager();
        disposables.init();

        loadConfig();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        // The help form and the message popup both route their close icon to this listener.
        if (id == R.id.iv_close) {
            dismissPopup();
        } else if (id == R.id.btn_submit) {
            //点击“提交”
            if (!PhoneNumberValidator.matchesPhoneNumber(phoneEdit.getText().toString())) {
                // The error stays visible until the next phone edit, when afterTextChanged hides
                // it.
                phoneErrorView.setVisibility(View.VISIBLE);
            } else {
                int role = ServiceRoom.getInstance().getMySelf().role;
                SensorsAnalytics.track("求助-提交");

                // Passing an empty string means submitHelp() skips attachTechlog().
                if (fragment == null) {
                    submitHelp("");
                } else {
                    fragment.sendJSDumpStateTree(new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            // The JS result arrives as a quoted, escaped string; for "{\"a\":1}",
                            // removing backslashes gives "{"a":1}" and the substring drops the
                            // outer quotes, leaving {"a":1}. Backslashes inside values are removed
                            // as well.
                            s = s.replaceAll("\\\\", "");
                            s = s.substring(1, s.length() - 1);
                            submitHelp(s);
                        }
                    });
                }
            }
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 初始化默认数据，配置中缺少的值在这里使用默认值。
     */
    private void initDefaults() {
        // Fills only the values the config left missing; it runs after a successful, null or
        // failed config load, so every path ends with usable defaults.
        if (questionTypeMap == null) {
            questionTypeMap = new LinkedHashMap<>();
        }
        if (questionTypeMap.size() == 0) {
            questionTypeMap.put("1", "我听不到声音");
            questionTypeMap.put("2", "看不到老师");
            questionTypeMap.put("3", "课堂卡顿");
            questionTypeMap.put("4", "别人看不到我");
            questionTypeMap.put("5", "课件问题");
            questionTypeMap.put("6", "其他");
        }
        if (StringUtils2.isEmpty(showText)) {
            showText = "感谢您的反馈，我们的工作人员会尽快与您取得联系，请保持电话的畅通。";
        }
        // Zero counts as unset, so a configured 0 becomes 5 * 60 = 300 seconds.
        if (questionTimeSeconds == 0) {
            questionTimeSeconds = 5 * 60;
        }
        if (phone == null) {
            phone = "";
        }
    }

    /**
     * 根据反馈结果，向对方发送响应的socket消息
     *
     * @param inclassQuestionType 反馈的问题类型
     */
    private void sendSocketMessages(String inclassQuestionType) {
        // Receives deduplicated operation codes; a null or empty result sends nothing.
        List<String> optionList = resolveQuestionTypes(inclassQuestionType);
        if (StringUtils2.isEmpty(optionList)) {
            return;
        }
        String name;
        for (String option : optionList) {
            Map<String, Object> paramMap;
            // Each code sends one named private message; codes without a case, such as "6", are
            // skipped.
            switch (option) {
                case "1":
                    //privateUpdateTeacherVideo
                    name = "privateUpdateTeacherVideo";
                    paramMap = CommonUtils.toParamMap("name", name);
                    BmSocket.getInstance().message(paramMap);
                    break;
                case "2":
                    //privateUpdateMyVideo
                    name = "privateUpdateMyVideo";
                    paramMap = CommonUtils.toParamMap("name", name);
                    BmSocket.getInstance().message(paramMap);
                    break;
                case "3":
                    //privateUploadZegoLog
                    name = "privateUploadZegoLog";
                    paramMap = CommonUtils.toParamMap("name", name);
                    BmSocket.getInstance().message(paramMap);
                    break;
                case "4":
                    //privateUploadBmSDKLog
                    name = "privateUploadBmSDKLog";
                    // The log upload request also carries today's date as yyyy-MM-dd and the
                    // device model.
                    paramMap = CommonUtils.toParamMap("name", name,
                            "date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())),
                            "model", Build.MODEL);
                    BmSocket.getInstance().message(paramMap);
                    break;
                case "5":
                    //privateScreenCapture
                    name = "privateScreenCapture";
                    paramMap = CommonUtils.toParamMap("name", name);
                    BmSocket.getInstance().message(paramMap);
                    break;
                case "7":
                    //privateAgainSendBaseInfo
                    name = "privateAgainSendBaseInfo";
                    paramMap = CommonUtils.toParamMap("name", name);
                    BmSocket.getInstance().message(paramMap);
                    break;
                case "8":
                    //privateClassRefresh
                    name = "privateClassRefresh";
                    paramMap = CommonUtils.toParamMap("name", name);
                    BmSocket.getInstance().message(paramMap);
                    break;
            }
        }
    }

    /**
     * 显示一个带消息的弹窗
     *
     * @param msg 消息内容
     */
    private void showPopupMessage(String msg) {

        // Replaces whatever popup is open, so only one is shown at a time.
        dismissPopup();

        ToolsWindow popupWindow = new ToolsWindow(activity);
        // The timer captures this particular window, so it never dismisses a newer popup assigned
        // to this.popupWindow later.
        PopupWindow thiz = popupWindow;
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_msg, new FrameLayout(activity));
        popupWindow.setContentView(view);
        View closeView = view.findViewById(R.id.iv_close);
        TextView msgView = (TextView) view.findViewById(R.id.tv_msg);

        msgView.setText(msg);
        closeView.setOnClickListener(this);

        // Same placement as the portrait help form: right-aligned under the anchor, shifted up by
        // 90 pixels.
        popupWindow.showAsDropDown(anchorView, 0, -90, Gravity.END);
        this.popupWindow = popupWindow;

        // Closes the message after 5000 ms; registering the disposable lets release() cancel a
        // pending close.
        Disposable disposable = DelayedTask.postDelayed(() -> {
            if (thiz.isShowing()) {
                thiz.dismiss();
            }
        }, 5000);
        disposables.add(disposable);
    }

    /**
     * 加载配置
     */
    private void loadConfig() {
        // Both success and error end in initDefaults(), so the defaults apply whether or not the
        // request succeeds.
        Disposable disposable = service.getInclassConfig()
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<InclassConfigBean>() {
                    @Override
                    public void onResult(@Nullable InclassConfigBean result) {
                        if (result == null) {
                            initDefaults();
                            return;
                        }
                        // Every field is overwritten from the result first, and initDefaults()
                        // then fills the gaps.
                        questionTypeMap = result.getInclassQuestionTypeMap();
                        showText = result.getInclassShow();
                        questionTimeSeconds = result.getInclassQuestionTime();
                        phone = result.getPhone();
                        operateMap = result.getOperate();
                        initDefaults();
                    }

                    @Override
                    public void showError(String msg, String title) {
                        super.showError(msg, title);
                        initDefaults();
                    }
                });
        disposables.add(disposable);
    }

    /**
     * 给techlog附上白板的私有技术指标
     *
     * @param rootObject 原始数据
     * @param messages   白板的私有techlog
     */
    private JSON attachTechlog(JSONObject rootObject, String messages) {
        // Returns null only for a null root; otherwise it returns the same object, possibly with
        // keys added to its techlog.
        if (rootObject == null) {
            return null;
        }
        // With the whiteboard enabled and no messages, nothing is merged.
        if (FuncSwitch.getInstance().isWhiteboardEnabled() && (StringUtils2.isEmpty(messages))) {
            return rootObject;
        } else {
            // The techlog entry must be a JSONObject; if it is absent, the root is returned
            // unchanged.
            JSONObject techlog = (JSONObject) rootObject.get("techlog");
            if (techlog == null) {
                return rootObject;
            }
            boolean hasAppMask = false;
            // Each key from the whiteboard messages is copied into techlog and overwrites any
            // existing value with that key.
            if (FuncSwitch.getInstance().isWhiteboardEnabled()) {
                JSONObject map = JSON.parseObject(messages);
                for (String key : map.keySet()) {
                    if (key.equals("appMask")) {
                        hasAppMask = true;
                    }
                    techlog.put(key, map.get(key));
                }
            }
            // appMask comes from the whiteboard draw setting only when the messages lacked it; for
            // example, messages {"fps":30} add fps plus appMask 1 or 0.
            if (!hasAppMask) {
                techlog.put("appMask", WhiteBoradConfig.getsInstance().getIsShowDraw() ? 1 : 0);
            }
            return rootObject;
        }
    }

    /**
     * 提交请求
     *
     * @param messages 白板的JS技术指标
     */
    private void submitHelp(final String messages) {
        //问题类型
        StringBuilder inclassQuestionBuilder = new StringBuilder();
        StringBuilder questionNameBuilder = new StringBuilder();
        // Label tags hold the type ids and label texts hold the names; both are joined with
        // commas.
        for (int i = 0; i < labelList.getChildCount(); i++) {
            CheckedTextView label = (CheckedTextView) labelList.getChildAt(i);
            if (label.isChecked()) {
                // 逗号分割
                inclassQuestionBuilder.append(label.getTag());
                inclassQuestionBuilder.append(",");
                questionNameBuilder.append(label.getText().toString());
                questionNameBuilder.append(",");
            }
        }
        // Removes the trailing comma, so "1,3," becomes "1,3". This needs at least one checked
        // label, which updateSubmitEnabled() requires before it enables submit.
        if (inclassQuestionBuilder.charAt(inclassQuestionBuilder.length() - 1) == ',') {
            inclassQuestionBuilder.deleteCharAt(inclassQuestionBuilder.length() - 1);
        }
        if (questionNameBuilder.charAt(questionNameBuilder.length() - 1) == ',') {
            questionNameBuilder.deleteCharAt(questionNameBuilder.length() - 1);
        }

        //sensors trace数据
        Map<String, Object> traceMap = new HashMap<>();
        // Tracking dimensions are read from the static TrackParams fields as they stand at submit
        // time.
        traceMap.put("Course_type", TrackParams.courseType); //课程维度
        traceMap.put("Term_type", TrackParams.termType);   //学期维度
        traceMap.put("Grade", TrackParams.grade);   //年级维度
        traceMap.put("offlineAv", TKRoomUtil.getInstance().isOfflineOn());  //是否离线课堂
        traceMap.put("Concrete_problems", questionNameBuilder.toString());  //问题详情
        SensorsAnalytics.trackProperties(traceMap, "HelpsubmitClick");

        // The phone number has already passed PhoneNumberValidator in onClick() before
        // submitHelp() runs.
        String mobile = phoneEdit.getText().toString();
        //提交后禁用提交按钮
        submitButton.setEnabled(false);
        //roomID
        String roomId = TrackParams.roomId;
        //课程ID
        String lessonId = TKRoomUtil.getInstance().classTypeIsAI() ? String.valueOf(TKRoomUtil.getInstance().getLessonIdToAI()) : TrackParams.lessonId;
        //techlog日志
        JSONObject techlog = JSON.parseObject(StateHolder.getInstance().toJson());

        ReportLogInfo submitBean = new ReportLogInfo();
        submitBean.setInclassQuestionType(inclassQuestionBuilder.toString());        //问题类型
        submitBean.setConnectionPhone(mobile);                             //求助人的手机号
        submitBean.setDeviceType(3);                                       //设备类型
        submitBean.setUserRoleId(2);                                       //用户角色
        submitBean.setMessageFrom(1);                                      //消息来源
        // The room id is left out when it is empty or "0".
        if (!StringUtils2.isEmpty(roomId) && !roomId.equals("0")) {
            submitBean.setRoomId(roomId);                                      //房间ID
        }
        submitBean.setLessonId(lessonId);                                  //课程ID
        submitBean.setTeacherId(TrackParams.teacherId);                    //老师ID
        submitBean.setIsOffline(TKRoomUtil.getInstance().isOfflineOn() ? 1 : 0);          //0：在线课堂    1：离线课堂
        submitBean.setTechlog(techlog);                                  //技术日志
        submitBean.setMaterialId(TKRoomUtil.getInstance().getMaterialId());             //课件id
        // The description is sent only when its field is visible, which happens while type "18" is
        // checked, and only when it is non-empty.
        if (describeEdit.getVisibility() == View.VISIBLE && !StringUtils2.isEmpty(describeEdit)) {
            submitBean.setUserDescription(describeEdit.getText().toString());              //补充说明
        }

        // The bean is serialized and parsed back into a JSONObject so that attachTechlog() can add
        // keys to its nested techlog.
        JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(submitBean));
        JSON transmitJson = jsonObject;  //最终上传的数据
        if (!StringUtils2.isEmpty(messages)) {
            transmitJson = attachTechlog(jsonObject, messages);
        }

        ApiObserver<String> observer = service.reportProblem(transmitJson)
                .compose(ResponseTransformer.responseTransformer())
                .subscribeWith(new ApiObserver<String>() {
                    @Override
                    public void onResult(@Nullable String result) {
                        // On success, the configured thank-you text is shown, then the socket
                        // signals go out, then the cooldown timestamp is stored.
                        showPopupMessage(showText);
                        //根据选择的问题类型发送多条私有socket信令
                        sendSocketMessages(submitBean.getInclassQuestionType());

                        // Milliseconds since epoch, keyed per user id; show() compares against it
                        // to enforce questionTimeSeconds.
                        PrefsUtils.put("QACooldown-" + UserSession.getUid(), System.currentTimeMillis());
                    }

                    @Override
                    public void showError(String msg, String title) {
                        // On failure, the error title is shown, and no cooldown is recorded, so
                        // the user can retry immediately.
                        showPopupMessage(title);
                    }
                });
        observer.attachActivity(activity);
        disposables.add(observer);
    }

    /**
     * 返回反馈问题对应的socket操作
     *
     * @param inclassQuestionType 选中的问题类型，逗号隔开
     * @return 去重后的socket操作列表
     */
    private List<String> resolveQuestionTypes(String inclassQuestionType) {
        // Returns null when there is no operation mapping or no selection.
        if (StringUtils2.isEmpty(operateMap) || StringUtils2.isEmpty(inclassQuestionType)) {
            return null;
        }

        List<String> options = null;

        // For example, selection "1,3" with operateMap {1:"1,4", 3:"4,5"} gives ["1","4","5"]:
        // first-seen order is kept and duplicates are dropped.
        String types[] = inclassQuestionType.split(",");
        options = new ArrayList<>();
        for (String type : types) {
            // 问题对应socket操作，逗号隔开
            String option = operateMap.get(type);
            if (StringUtils2.isEmpty(option)) {
                continue;
            }
            String operates[] = option.split(",");
            for (String operate : operates) {
                if (!options.contains(operate)) {
                    options.add(operate);
                }
            }
        }

        return options;
    }

    /**
     * The field is cleared only when the window is still showing; a window the timer already
     * closed stays referenced until the next replacement.
     */
    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Submit is enabled only when at least one label is checked and the phone field is non-empty;
     * the phone format is checked later, on click.
     */
    private void updateSubmitEnabled() {
        boolean textSelected = false;
        boolean enabled = false;

        int i = 0;
        while (i < labelList.getChildCount()) {
            if (((CheckedTextView) labelList.getChildAt(i)).isChecked()) {
                textSelected = true;
                break;
            } else {
                i++;
            }
        }
        if (phoneEdit.getText().length() > 0) {
            enabled = true;
        }

        submitButton.setEnabled(textSelected && enabled);
    }


    /**
     * 显示求助弹窗
     *
     * @param isHorizontal 是否是横屏
     * @param fragment     白板实例
     */
    public void show(boolean isHorizontal, WBFragment fragment) {
        // Any open popup is closed first, so the cooldown message or the new form replaces it.
        dismissPopup();

        this.fragment = fragment;

        //频率控制：冷却时间内再次求助时直接提示已收到
        Long prevTimestamp = PrefsUtils.get("QACooldown-" + UserSession.getUid(), Long.class);
        // For example, with questionTimeSeconds 300, a show within 300000 ms of the last
        // successful report shows the received message instead of the form.
        if (prevTimestamp != null && (System.currentTimeMillis() - prevTimestamp) < questionTimeSeconds * 1000) {
            showPopupMessage("您的问题我们已经收到，我们会尽快与您取得联系，请耐心等待");
            return;
        }

        ToolsWindow popupWindow = new ToolsWindow(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_helpme, new FrameLayout(activity));
        popupWindow.setContentView(view);

        View closeView = view.findViewById(R.id.iv_close);
        labelList = (BamAutoLineList) view.findViewById(R.id.fl_tags);
        describeEdit = (EditText) view.findViewById(R.id.et_describe);
        phoneEdit = (EditText) view.findViewById(R.id.et_phone);
        submitButton = view.findViewById(R.id.btn_submit);
        phoneErrorView = view.findViewById(R.id.tv_error_phone);

        // Labels are rebuilt from questionTypeMap on every show; entries with an empty id or empty
        // label are skipped.
        labelList.removeAllViews();
        if (!StringUtils2.isEmpty(questionTypeMap)) {
            for (String type : questionTypeMap.keySet()) {
                //过滤空类型
                if (!StringUtils2.isEmpty(type) && !StringUtils2.isEmpty(questionTypeMap.get(type))) {
                    addLabel(type, questionTypeMap.get(type));
                }
            }
        }
        // The phone is prefilled before the TextWatcher is attached, so this setText does not
        // trigger updateSubmitEnabled().
        phoneEdit.setText(this.phone);

        closeView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-evaluates the submit state and hides any earlier format error.
                updateSubmitEnabled();
                phoneErrorView.setVisibility(View.GONE);
            }
        });

        // Landscape places the form at the start, lifted half the anchor's height; portrait uses
        // the message popup's offset.
        if (isHorizontal) {
            popupWindow.showAsDropDown(anchorView, 0, -anchorView.getHeight() / 2, Gravity.START);
        } else {
            popupWindow.showAsDropDown(anchorView, 0, -90, Gravity.END);
        }

        this.popupWindow = popupWindow;
    }

    /**
     * 添加类型标签
     *
     * @param type  类型
     * @param label 标签名称
     */
    private void addLabel(String type, String label) {
        // Inflated against labelList without attaching, so the layout parameters apply, and then
        // added explicitly at the end.
        CheckedTextView chkText = (CheckedTextView) LayoutInflater.from(activity).inflate(
                R.layout.item_helpme_label, labelList, false);
        chkText.setTag(type);
        chkText.setText(label);
        chkText.setOnClickListener(view -> {
            CheckedTextView v = (CheckedTextView) view;
            v.toggle();
            //选中类型"18"时显示描述输入框
            if (v.getTag() != null && v.getTag() instanceof String && "18".equals(((String) v.getTag()))) {
                // Type "18" controls the description field: checking it shows the field, and
                // unchecking hides it, so its text is then not sent.
                describeEdit.setVisibility(v.isChecked() ? View.VISIBLE : View.GONE);
            }
            // Toggling a label may change whether any label is checked, so the submit state is
            // recomputed.
            updateSubmitEnabled();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        labelList.addView(chkText);
    }

    public void release() {
        // Cancels config and report requests and pending auto-dismiss timers; it does not close a
        // popup that is currently showing.
        if (disposables != null) {
            disposables.clear();
        }
    }

}
