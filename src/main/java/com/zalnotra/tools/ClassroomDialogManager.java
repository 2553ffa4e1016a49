/*
 * Shows one shared TwoButtonDialog for classroom prompts picked by a numeric type, where a higher
 * type has priority over a lower one. showType and showTypeMessage map the type to preset title
 * and button texts, then pass them to showDialog. showDialog reuses the dialog while it is visible
 * and creates a new one otherwise. lastType remembers the highest type shown while the dialog is
 * up and goes back to 0 once it is gone or dismissDialog closes it.
 */
package com.zalnotra.tools;

import android.app.Activity;

import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.corelib.view.TwoButtonDialog;

/**
 * 功能描述：通用弹窗管理器
 */
public class ClassroomDialogManager {

    /**
     * The activity from the last showDialog call; dismissDialog does nothing until one has been
     * set.
     */
    private Activity activity;
    private TwoButtonDialog dialog;
    /**
     * Priority of the prompt currently on screen, 0 when none.
     */
    private int lastType;

    /**
     * The holder class creates the single instance the first time getInstance loads it.
     */
    private static class SingletonHolder {
        private static final ClassroomDialogManager INSTANCE = new ClassroomDialogManager();
    }

    public static final ClassroomDialogManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


    private ClassroomDialogManager(){}

    public void showType(Activity activity, int type, TwoButtonDialog.ButtonListener listener){
        showTypeMessage(activity,type,null,null,listener);
    }

    public void showTypeMessage(Activity activity, int type, String myTitle, String myContent, TwoButtonDialog.ButtonListener listener){
        if (dialog==null || !dialog.isShowing()){
            //通用弹窗大全 执行完成可以重置了
            lastType = 0;
        }
        // For example, while type 30 is up, a type 15 request is dropped; a 45 request replaces
        // the text in the same dialog.
        if (type<lastType){
            //不再显示小的级别的弹窗了
            return;
        }
        lastType = type;
        String title,cancleText,comfirmText;
        //是否禁止直接关闭
        boolean  isCancelDialog= type>10;
        switch (type){
            case 4:
                title="您确定要退出吗？";
                cancleText="退出课堂";
                comfirmText="手滑点错";
                break;
            case 5:
                title="尚未完成点评，\n是否现在退出教室？";
                cancleText="是";
                comfirmText="否";
                break;
            case 7:
                title="是否跳过课堂资源下载？\n课堂中会继续下载课堂资源，网络不佳时可能会有一些卡顿";
                cancleText="否";
                comfirmText="是";
                break;
            case 15:
                title="检测到当前显示异常，\n请退出课堂后重新进入";
                cancleText="继续上课";
                comfirmText="刷新课堂";
                break;
            case 25:
                title="";
                cancleText="";
                comfirmText="确定";
                break;
            case 30:
                title="教室加载异常\n请检查网络后重进课堂";
                cancleText="";
                comfirmText="确定";
                break;
            case 35:
                title="教室加载异常\n请检查网络后重进课堂";
                cancleText="";
                comfirmText="确定";
                break;
            case 40:
                title="      课程已结束      ";
                cancleText="";
                comfirmText="确定";
                break;
            case 45:
                title="有相同账号登录\n你已自动退出课堂";
                cancleText="";
                comfirmText="确定";
                break;
            default:
                // Unlisted types show nothing, although lastType has already been set to them.
                return;
        }
        // A non-empty caller title or content overrides the preset; content otherwise defaults to
        // empty.
        showDialog(activity,StringUtils2.isEmpty(myTitle)?title:myTitle,StringUtils2.isEmpty(myContent)?"":myContent,cancleText,comfirmText,isCancelDialog,listener);
    }

    public TwoButtonDialog showDialog(Activity activity, String title, String content, String cancleText, String rightText, boolean isCancelDialog, TwoButtonDialog.ButtonListener listener) {
        // Reusing the visible dialog lets a higher-priority prompt rewrite it in place instead of
        // stacking a second dialog.
        if (dialog==null||!dialog.isShowing()){
            this.dialog = new TwoButtonDialog(activity);
        }
        this.activity=activity;
        // With both title and content empty the dialog is returned unshown; type 25 needs a caller
        // title or content to appear.
        if (StringUtils2.isEmpty(title)&&StringUtils2.isEmpty(content)){
            return dialog;
        }
        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.setLeftButtonText(cancleText);
        dialog.setRightButtonText(rightText);
        dialog.setButtonListener(listener);
        dialog.setCancelableOption(!isCancelDialog);
        // The dialog is shown only for an activity that is not finishing, and show is skipped if
        // it is already up.
        if (activity != null && !activity.isFinishing()) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
        return dialog;
    }

    public void dismissDialog() {
        if (activity != null) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                lastType = 0;
            }
        }
    }
}
