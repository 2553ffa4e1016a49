/*
 * Looks up, by resource ID, the views shared by the classroom screens and keeps them in public
 * fields, so callers can reach them without searching again. A subclass must assign rootView and
 * then call initViews. initViews first finds each container under rootView: the loading area,
 * title bar, audio controls, bottom chat, full-screen video, playback bar, tools and page
 * controls. It then finds that container's children inside it. The fields hold no other state;
 * once initViews has run, the screen code that owns the holder reads and changes them, and
 * exitLayout is the one field left for a subclass to fill.
 */
package com.zalnotra.ui.holders;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalnotra.R;
import com.zalnotra.ui.video.ExoView;

import org.tkwebrtc.SurfaceViewRenderer;

import pl.droidsonroids.gif.GifImageView;

/**
 * BaseViewHolder
 * 基础Holder类，用于保存和管理公用view
 */
public class BaseViewHolder {
    /**
     * Must be set before initViews runs, because every lookup starts from it; both subclasses
     * assign it in their constructors before calling initViews.
     */
    protected View rootView;    // rootView，调用findViewById时父布局

    public RelativeLayout loadingLayout;    // 整个加载布局
    public ImageView loadingImage;  // loading图像
    public TextView loadText;   // 加载显示文字
    public RelativeLayout titleBarLayout;   // 标题栏整体布局
    // （包含：返回键、课程开始时间、举手、课程已进行时间、网络状态、右上方较多view的父布局）
    public LinearLayout topLayout;  // 标题栏第一部分
    public ImageView backImage; // 返回键
    public TextView classBeginText; // 课程开始时间
    public TextView handUpText; // 举手老师（学生）提示及相关操作
    public LinearLayout timeLayout; // 课堂时间布局
    public TextView hourText;   // 课堂小时
    public TextView minText;   // 课堂分钟
    public TextView secondText;   // 课堂秒
    public LinearLayout wifiLayout; // 网络状态布局
    public ImageView wifiImage; // 网络状态图标
    public TextView wifiStatusText; // 网络描述信息
    public ImageView wifiDownImage; // 下行网络
    public LinearLayout topRightLayout; // 右上方较多view的父布局
    public RelativeLayout memberListLayout; // 成员列表布局
    public CheckBox memberListCheckBox; // 成员列表
    public ImageView handImage; // 举手图标
    public TextView handContentText; // 举手老师（学生）提示
    public CheckBox mediaListCheckBox; // 媒体列表
    public CheckBox toolCaseCheckBox;   // 工具箱
    public CheckBox toolLayoutCheckBox; // 布局切换
    public CheckBox controlCheckBox;
    public CheckBox choosePhotoCheckBox;    // 选择照片
    public ImageView flipCameraImage;   // 切换摄像头
    public RelativeLayout exitLayout;   // 退出布局，由子类赋值

    public RelativeLayout controlLayout;    // 控制布局的父布局
    public RelativeLayout audioControlLayout;   // 音频布局（包含：播放列表中控制播放暂停 、播放时间、时间进度条、音量、音量进度条、关闭音频文件）
    public FrameLayout playDiskFrame;   // 点击播放disk图像
    public GifImageView diskImage;  // 动态disk图像
    public ImageView playImage; // 点击播放图像
    public LinearLayout audioSeekLayout;    // 时间进度条布局
    public TextView mediaNameText;  // 播放媒体名称
    public TextView mediaTimeText;  // 播放时间
    public SeekBar mediaSeekBar;    // 时间进度条
    public ImageView mediaVoiceImage;   // 音量图标
    public SeekBar mediaVoiceSeekBar;   // 音量进度条
    public LinearLayout closeMp3Layout; // 关闭音频文件图像

    public RelativeLayout bottomChatLayout; // 底部聊天布局
    public RelativeLayout messageLayout;    // 聊天信息布局
    public CheckBox messageCheckBox;    // 聊天信息入口
    public TextView unreadMessageText;  // 未查看消息的气泡显示
    public ImageView openInputImage;    // 打开输入框图标
    public CheckBox shutChatCheckBox;   // 设置禁言
    public ListView chatList;   // 聊天信息列表

    public RelativeLayout fullscreenVideoLayout;    // 全屏布局
    public ExoView cartoonPlayer;   // 卡通图片播放器
    public SurfaceViewRenderer fullscreenVideoRenderer; // 全屏视频布局
    public ImageView fullscreenBgBackImage; // 全屏背景
    public ImageView fullscreenVideoBackImage;  // 全屏视频背景图
    public RelativeLayout fullscreenBackgroundLayout;   // 全屏背景布局
    public TextView inBackText;

    public RelativeLayout playBackLayout;   // 回放布局
    public RelativeLayout playBackBarLayout;    // 回放头部布局

    public RelativeLayout backLayout;   // 返回布局
    public TextView backNameText;   // 回放文件名

    public LinearLayout toolsLayout;    // 工具栏布局
    public LinearLayout allToolsLayout; // 所有工具布局

    public ImageView toolsBottomLine;   // 工具栏底部线
    public LinearLayout toolsTopLayout; // 工具上方布局
    public ImageView defaultToolImage;  // 默认工具
    public ImageView penToolImage;   // 画笔
    public ImageView fontToolImage; // 文字
    public ImageView formToolImage;   // 图形
    public ImageView eraserToolImage;   // 橡皮擦
    public ImageView topArrowsImage;    // 上方切换按钮图像
    public ImageView openToolsImage;    // 点击展开更多可以切换
    /**
     * Only the dividers with IDs view1, view2, view7 and view8 are kept; initViews finds all four
     * inside toolsLayout.
     */
    public View toolsView1;   // 第一条线
    public View toolsView2;   // 第二条线
    public View toolsView7;   // 第三条线
    public View toolsView8;   // 第四条线
    public View blackboardView;

    public LinearLayout pagesLayout;    // 翻页布局
    public LinearLayout pagesInclude;   // 自定义布局 page
    public ImageView pageLeftImage;  // 上一页
    public TextView pageNumsText;   // 中间页数被修改的内容
    public ImageView pageRightImage;  // 下一页
    public ImageView pageLargeImage;  // 放大
    public ImageView pageSmallImage;  // 缩小
    public ImageView pageFullScreenImage; // 全屏
    public ImageView pageRemarkImage; // 批注

    public LinearLayout remarkLayout;   // 批注布局
    public TextView remarkText; // 批注提示文字

    public RelativeLayout videoContainer;

    public RelativeLayout horologeLayout;
    public ImageView horologeImage;
    public TextView horologeText;

    /**
     * 初始化view
     */
    protected void initViews() {
        // Each container must exist in the inflated layout, because findViewById returns null for
        // an absent ID and the next lookup inside that container would then throw a
        // NullPointerException. Each cast likewise throws ClassCastException if the view in the
        // layout has a different type than the one declared here.
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.re_laoding);
        // Children are searched inside their container rather than the whole tree, so a view with
        // the same ID elsewhere under rootView is never picked up instead. For that reason each
        // container must be assigned before its children, and each block starts with its parent.
        loadingImage = (ImageView) loadingLayout.findViewById(R.id.loadingImageView);
        loadText = (TextView) loadingLayout.findViewById(R.id.tv_load);
        titleBarLayout = (RelativeLayout) rootView.findViewById(R.id.title_bar);
        topLayout = (LinearLayout) titleBarLayout.findViewById(R.id.ll_top);
        backImage = (ImageView) titleBarLayout.findViewById(R.id.img_back);
        classBeginText = (TextView) titleBarLayout.findViewById(R.id.txt_class_begin);
        handUpText = (TextView) titleBarLayout.findViewById(R.id.txt_hand_up);
        timeLayout = (LinearLayout) titleBarLayout.findViewById(R.id.lin_time);
        TextView mTxt_mao_01 = (TextView) titleBarLayout.findViewById(R.id.txt_mao_01);
        TextView mTxt_mao_02 = (TextView) titleBarLayout.findViewById(R.id.txt_mao_02);
        hourText = (TextView) titleBarLayout.findViewById(R.id.txt_hour);
        minText = (TextView) titleBarLayout.findViewById(R.id.txt_min);
        secondText = (TextView) titleBarLayout.findViewById(R.id.txt_ss);
        wifiLayout = (LinearLayout) titleBarLayout.findViewById(R.id.lin_wifi);
        wifiImage = (ImageView) titleBarLayout.findViewById(R.id.img_wifi);
        wifiStatusText = (TextView) titleBarLayout.findViewById(R.id.txt_wifi_status);
        wifiDownImage = (ImageView) titleBarLayout.findViewById(R.id.img_wifi_down);
        topRightLayout = (LinearLayout) titleBarLayout.findViewById(R.id.re_top_right);
        memberListLayout = (RelativeLayout) titleBarLayout.findViewById(R.id.rl_member_list);
        memberListCheckBox = (CheckBox) titleBarLayout.findViewById(R.id.cb_member_list);
        handImage = (ImageView) titleBarLayout.findViewById(R.id.iv_hand);
        handContentText = (TextView) titleBarLayout.findViewById(R.id.txt_hand_content);
        mediaListCheckBox = (CheckBox) titleBarLayout.findViewById(R.id.cb_file_person_media_list);
        toolCaseCheckBox = (CheckBox) titleBarLayout.findViewById(R.id.cb_tool_case);
        toolLayoutCheckBox = (CheckBox) titleBarLayout.findViewById(R.id.cb_tool_layout);
        controlCheckBox = (CheckBox) titleBarLayout.findViewById(R.id.cb_control);
        choosePhotoCheckBox = (CheckBox) titleBarLayout.findViewById(R.id.cb_choose_photo);
        // Every title-bar view above is searched from titleBarLayout, including the member-list
        // and tool check boxes inside topRightLayout; the search still reaches them because
        // findViewById walks the whole subtree.
        flipCameraImage = (ImageView) titleBarLayout. findViewById(R.id.flip_camera);


        controlLayout = (RelativeLayout) rootView.findViewById(R.id.rel_control_layout);
        // controlLayout and audioControlLayout are two independent lookups from rootView, so
        // finding the audio block does not depend on where it sits relative to controlLayout.
        audioControlLayout = (RelativeLayout) rootView.findViewById(R.id.lin_audio_control);
        playDiskFrame = (FrameLayout) audioControlLayout.findViewById(R.id.fl_play_disk);
        diskImage = (GifImageView) audioControlLayout.findViewById(R.id.img_disk);
        playImage = (ImageView) audioControlLayout.findViewById(R.id.img_play);
        // Unlike its siblings, the seek layout is searched from rootView, so it is found even
        // outside audioControlLayout; the other audio views must lie inside audioControlLayout.
        audioSeekLayout = (LinearLayout) rootView.findViewById(R.id.lin_audio_seek);
        mediaNameText = (TextView) audioControlLayout.findViewById(R.id.txt_media_name);
        mediaTimeText = (TextView) audioControlLayout.findViewById(R.id.txt_media_time);
        mediaSeekBar = (SeekBar) audioControlLayout.findViewById(R.id.sek_media);
        mediaVoiceImage = (ImageView) audioControlLayout.findViewById(R.id.img_media_voice);
        mediaVoiceSeekBar = (SeekBar) audioControlLayout.findViewById(R.id.sek_media_voice);
        closeMp3Layout = (LinearLayout) audioControlLayout.findViewById(R.id.ll_close_mp3);

        bottomChatLayout = (RelativeLayout) rootView.findViewById(R.id.lin_bottom_chat);
        messageLayout = (RelativeLayout) bottomChatLayout.findViewById(R.id.rl_message);
        messageCheckBox = (CheckBox) bottomChatLayout.findViewById(R.id.cb_message);
        unreadMessageText = (TextView) bottomChatLayout.findViewById(R.id.tv_no_read_message_number);
        openInputImage = (ImageView) bottomChatLayout.findViewById(R.id.iv_open_input);
        shutChatCheckBox = (CheckBox) bottomChatLayout.findViewById(R.id.cb_choose_shut_chat);
        chatList = (ListView) bottomChatLayout.findViewById(R.id.lv_chat);

        fullscreenVideoLayout = (RelativeLayout) rootView.findViewById(R.id.rel_fullscreen_videoitem);
        // The cartoon player is searched from rootView, so it need not sit inside
        // fullscreenVideoLayout; the renderer and images that follow must be inside that
        // container.
        cartoonPlayer = (ExoView) rootView.findViewById(R.id.exo_cartoon);
        // The renderer is only found here; this class does not initialise it or attach it to an
        // EGL context.
        fullscreenVideoRenderer = (SurfaceViewRenderer) fullscreenVideoLayout.findViewById(R.id.fullscreen_sf_video);
        fullscreenBgBackImage = (ImageView) fullscreenVideoLayout.findViewById(R.id.fullscreen_bg_video_back);
        fullscreenVideoBackImage = (ImageView) fullscreenVideoLayout.findViewById(R.id.fullscreen_img_video_back);
        fullscreenBackgroundLayout = (RelativeLayout) fullscreenVideoLayout.findViewById(R.id.re_suf_background);
        inBackText = (TextView) fullscreenVideoLayout.findViewById(R.id.tv_inback);

        playBackLayout = (RelativeLayout) rootView.findViewById(R.id.re_play_back);
        // The bar is looked up from rootView independently of playBackLayout, and backLayout and
        // backNameText are then searched within the bar only.
        playBackBarLayout = (RelativeLayout) rootView.findViewById(R.id.rel_play_back_bar);
        backLayout = (RelativeLayout) playBackBarLayout.findViewById(R.id.re_back);
        backNameText = (TextView) playBackBarLayout.findViewById(R.id.tv_back_name);

        // All the following tool views, the four divider views included, are searched within
        // toolsLayout, so each ID must exist inside that included layout.
        toolsLayout = (LinearLayout) rootView.findViewById(R.id.tools_include);
        allToolsLayout = (LinearLayout) toolsLayout.findViewById(R.id.ll_tools_all);
        toolsBottomLine = (ImageView) toolsLayout.findViewById(R.id.tools_bottom_line);
        toolsTopLayout = (LinearLayout) toolsLayout.findViewById(R.id.tools_top);
        defaultToolImage = (ImageView) toolsLayout.findViewById(R.id.tool_default);
        penToolImage = (ImageView) toolsLayout.findViewById(R.id.tools_pen);
        fontToolImage = (ImageView) toolsLayout.findViewById(R.id.tools_font);
        formToolImage = (ImageView) toolsLayout.findViewById(R.id.tools_form);
        eraserToolImage = (ImageView) toolsLayout.findViewById(R.id.tools_eraser);
        topArrowsImage = (ImageView) toolsLayout.findViewById(R.id.iv_top_arrows);
        openToolsImage = (ImageView) toolsLayout.findViewById(R.id.iv_open_tools);
        toolsView1 = toolsLayout.findViewById(R.id.view1);
        toolsView2 = toolsLayout.findViewById(R.id.view2);
        toolsView7 = toolsLayout.findViewById(R.id.view7);
        toolsView8 = toolsLayout.findViewById(R.id.view8);

        pagesLayout = (LinearLayout) rootView.findViewById(R.id.pages_include_ll);
        // pagesLayout and pagesInclude are two separate lookups from rootView; the page buttons
        // and the page-number text are searched only within pagesInclude.
        pagesInclude = (LinearLayout) rootView.findViewById(R.id.pages_include);
        pageLeftImage = (ImageView) pagesInclude.findViewById(R.id.page_iv_left);
        pageNumsText = (TextView) pagesInclude.findViewById(R.id.page_tv_nums);
        pageRightImage = (ImageView) pagesInclude.findViewById(R.id.page_iv_right);
        pageLargeImage = (ImageView) pagesInclude.findViewById(R.id.page_iv_large);
        pageSmallImage = (ImageView) pagesInclude.findViewById(R.id.page_iv_small);
        pageFullScreenImage = (ImageView) pagesInclude.findViewById(R.id.page_iv_full_screen);
        pageRemarkImage = (ImageView) pagesInclude.findViewById(R.id.page_iv_remark);

        // The remark, video container, blackboard and clock views below are all searched from
        // rootView. Nothing is looked up inside them, so a missing ID leaves its field null here
        // without throwing.
        remarkLayout = (LinearLayout) rootView.findViewById(R.id.remark_ll);
        remarkText = (TextView) rootView.findViewById(R.id.remark_tv);

        videoContainer = (RelativeLayout) rootView.findViewById(R.id.video_container);
        blackboardView = rootView.findViewById(R.id.view_blackboard);

        horologeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_horologe);
        horologeImage = (ImageView) rootView.findViewById(R.id.iv_horologe);
        horologeText = (TextView) rootView.findViewById(R.id.tv_horologe);
    }
}
