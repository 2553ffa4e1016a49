/*
 * Shows a consent dialog for a user agreement and privacy policy that cannot be dismissed by back
 * press or outside touch, with each bracketed title in the body text turned into a colored,
 * non-underlined tappable link that opens a web page. The constructor inflates the layout, caches
 * the four views, then fills the title and body text. Callers then attach agree and disagree
 * callbacks through setAgreementListener. Each button click dismisses the dialog first and then
 * forwards it to the callback.
 */
package com.zenvomex.login.content;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenvomex.corelib.util.StringUtils2;
import com.zenvomex.login.R;
import com.zenvomex.rcmpt.content.h5.AppH5Activity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The buttons only react after setAgreementListener is called; until then no click handler is
 * attached to them.
 */
public class PrivacyDialog extends Dialog {

    /**
     * Always points to this instance once setUpDialog runs; it is the Dialog handed to the
     * listener callbacks.
     */
    protected PrivacyDialog dialog;
    protected TextView titleView;
    protected TextView contentView;
    protected TextView disagreeButton;//不同意
    protected TextView agreeButton;//同意

    /**
     * With setCancelable(false), the back key and outside taps do not close the dialog, so only
     * the button handlers dismiss it.
     */
    public PrivacyDialog(Activity context) {
        super(context, R.style.dialog_text);
        setUpDialog();
        setCancelable(false);
    }

    /**
     * The layout is inflated with a null parent, which is what the lint suppression covers. The
     * view lookups must finish before fillText, which dereferences titleView and contentView.
     */
    @SuppressLint("InflateParams")
    private PrivacyDialog inflateView() {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_protocol, null);
        this.addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView = dialogView.findViewById(R.id.tv_title);
        contentView = dialogView.findViewById(R.id.tv_content);
        disagreeButton = dialogView.findViewById(R.id.btn_disagree);
        agreeButton = dialogView.findViewById(R.id.btn_agree);
        this.setContentView(dialogView);
        return this;
    }

    /**
     * The order matters: views must be inflated and the fields set before fillText writes into
     * them.
     */
    private void setUpDialog() {
        dialog = this;
        inflateView();
        fillText();
    }

    private void fillText() {
        String title = "示例课堂" + "用户协议及隐私政策";
        titleView.setText(title);

        String contentStr = "感谢您选择" + "示例课堂" + "App！\n" +
                "我们非常重视您的个人信息和隐私保护，为了更好的保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《用户协议》及《隐私政策》的全部内容。" +
                "尤其是：\n" +
                "1、我们对您的个人信息的收集、保存、保护、使用等规则条款，以及您的用户权利等条款；\n" +
                "2、约定我们的限制责任、免责条款。\n\n" +
                "您点击“同意“的行为即表示您已阅读完毕并同意以上协议的全部内容。";

        // A LinkMovementMethod is required for the ClickableSpans added below to receive taps;
        // without it the links only change color.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setText(contentStr);

        String protocolTitle = "《用户协议》";
        String privacyTitle = "《隐私政策》";
        String protocolUrl = "http://www.app-host.example/static/agreement.html";
        String privacyUrl = "http://www.app-host.example/static/privacy.html";

        // Each call starts from the TextView's current, already spanned text, so the second call
        // keeps the spans added by the first.
        highlightLink(contentView, protocolTitle, protocolUrl);
        highlightLink(contentView, privacyTitle, privacyUrl);
    }

    /**
     * Replaces any earlier click handlers on the two buttons and returns this for chaining. A null
     * listener is allowed, in which case a click only dismisses the dialog. A button missing from
     * the layout is skipped rather than failing.
     */
    public PrivacyDialog setAgreementListener(PrivacyDialogListener listener) {
        if (disagreeButton != null) {
            disagreeButton.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onDisagree(dialog);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
        if (agreeButton != null) {
            agreeButton.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onAgree(dialog);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
        return this;
    }

    /**
     * Every occurrence of target in the view's text gets a clickable span and a color span. The
     * target is compiled as a regular expression, so characters such as ( or . act as regex
     * syntax; 《 and 》 are not metacharacters and match literally. For example, 《用户协议》 occurs once
     * in the body, so one 6-character range is spanned. An empty target or a null view leaves the
     * text unchanged.
     */
    public void highlightLink(TextView textView, String target, String url) {
        if (StringUtils2.isEmpty(target) || textView == null) {
            return;
        }
        // Copying from getText() keeps any spans already on the text, which lets repeated calls
        // build on one another.
        SpannableString spannableString = new SpannableString(textView.getText());
        Pattern pattern = Pattern.compile(target);
        Matcher matcher = pattern.matcher(spannableString);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // updateDrawState is overridden without calling super, so neither the default link
            // color nor the underline is applied; the ForegroundColorSpan below supplies the
            // color.
            spannableString.setSpan(new ClickableSpan() {
                                        @Override
                                        @SensorsDataInstrumented
                                        public void onClick(View tv) {
                                            // The enter and exit calls bracket the page launch for
                                            // click tracing; the analytics click is recorded after
                                            // the exit call.
                                            NBSActionInstrumentation.onClickEventEnter(tv, this);
                                            // Opens the given url; the page shows its own title.
                                            AppH5Activity.start(getContext(), url);
                                            NBSActionInstrumentation.onClickEventExit();
                                            SensorsDataAutoTrackHelper.trackViewOnClick(tv);
                                        }

                                        @Override
                                        public void updateDrawState(@NonNull TextPaint ds) {
                                            ds.setUnderlineText(false);
                                        }
                                    }, start, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(0xFF00B7FF), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The spanned copy replaces the displayed text; the movement method set earlier stays on
        // the view.
        textView.setText(spannableString);
    }

    /**
     * Both callbacks must be implemented; each receives the dialog after dismiss() has already
     * been called on it.
     */
    public static abstract class PrivacyDialogListener {

        /**
         * 同意
         */
        public abstract void onAgree(Dialog dialog);

        /**
         * 不同意
         */
        public abstract void onDisagree(Dialog dialog);
    }
}
