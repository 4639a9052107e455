/*
 * Shows a consent dialog on SDialog whose form is a single fixed-height notice text with four
 * tappable document titles inline, plus a refuse and accept button row. The constructor stores the
 * four URLs and the callback, then calls buildContent; the link spans read the URL fields when
 * tapped. Each link opens its URL through SUtils.openURL instead of inside the dialog. onClick
 * handles only the refuse and accept ids and passes the choice to the ChoiceCallback.
 */
package com.s.core.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s.core.common.SUtils;
import com.s.core.language.LanguageManager;

public class SProtocolDialogNew extends SDialog implements View.OnClickListener{


    private ChoiceCallback callback;
    private Button acceptButton;
    private Button refuseButton;

    private String userProtocolUrl;
    private String privacyUrl;
    private String childPrivacyUrl;
    private String thirdPartyListUrl;

    /**
     * Does not assign the inherited context field; buildContent uses the parameter directly.
     */
    public SProtocolDialogNew(Context context, String userProtocolUrl, String privacyUrl,String childPrivacyUrl, String thirdPartyListUrl, ChoiceCallback callback){
        super(context);

        this.userProtocolUrl = userProtocolUrl;
        this.privacyUrl = privacyUrl;
        this.childPrivacyUrl =childPrivacyUrl;
        this.thirdPartyListUrl=thirdPartyListUrl;
        this.callback = callback;

        buildContent(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case 2:
                callback.onChoice(false);
                break;
            case 3:
                dismissDialog();
                callback.onChoice(true);
                break;
            default:
                break;
        }
    }

    /**
     * After the base title setup, hides the back button, sizes the button row, then sizes and
     * fills the notice text before adding the two buttons to buttonLayout.
     */
    protected void buildContent(final Context context) {
        super.setTitle("用户协议与隐私政策");

        backButton.setVisibility(View.GONE);
        backButton.setEnabled(false);
        backButton.setOnClickListener(this);

        // The cast requires titleView to sit in a RelativeLayout; it gets a 15 dp top margin.
        RelativeLayout.LayoutParams params  =(RelativeLayout.LayoutParams) titleView.getLayoutParams();
        params.topMargin=dpToPx(15);
        titleView.setLayoutParams(params);


        // The button row is 240 × 55 dp and centered, with 15 dp below it.
        int width= dpToPx(240);
        int height=dpToPx(55);
        LinearLayout.LayoutParams layout=new LinearLayout.LayoutParams(width,height);
        layout.gravity=Gravity.CENTER;
        layout.bottomMargin=dpToPx(15);
        buttonLayout.setLayoutParams(layout);

        // The text height is 70% of screenHeight in portrait or 95% in landscape, minus the title
        // bar, 55 dp for the button row and 90 dp more. For example, a screenHeight of 2000 in
        // portrait gives 1400 minus those amounts; titleBar.getHeight() is 0 if the bar has not
        // been laid out yet.
        int scrollContentHeight;
        if (context.getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
            scrollContentHeight=(int)(screenHeight*0.7f)-titleBar.getHeight()-dpToPx(55);
        }else{
            scrollContentHeight=(int)(screenHeight*0.95f)-titleBar.getHeight()-dpToPx(55);
        }
        scrollContentHeight-=dpToPx(90);

        RelativeLayout.LayoutParams rLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, scrollContentHeight);
        // Leaves a 10 dp margin on every side of the text.
        rLayout.setMargins(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));

        TextView textView = new TextView(context);
        textView.setLayoutParams(rLayout);
        textView.setPadding(0, 0, 5, 0);
        // Id 1 matches no case in onClick, so taps outside the links do nothing.
        textView.setId(1);
        textView.setText("根据《常见类型移动互联网应用程序必要个人信息范围规定》, " +
                "本APP属于\"网络游戏类\", 主要功能为“提供网络游戏产品和服务\"。\n" +"\n1.为给您提供游戏资源加载服务，我们可能会申请手机存储权限;" +
                "\n2.我们将使用您的网络权限,实现游戏内联网功能;" +
                "\n3.为了信息推送和账号安全，我们会申请系统设备权限收集设备信息、日志信息;"+
                "\n4.我们会努力采取各种安全技术保护您的个人信息,未经您同意,我们不会从第三方获取、共享或对外提供您的信息\n\n"+"其他有关本产品用户个人信息保护和隐私政策的详细内容，可见");
        textView.setTextColor(mainColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setGravity(Gravity.START);
        textView.setOnClickListener(this);
        // LinkMovementMethod delivers taps to the ClickableSpans appended below; without it the
        // document titles would not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Hides the highlight the movement method draws behind a tapped link.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setLongClickable(false); //设置控件禁止长按
        // Each document title is its own SpannableString with a span over the whole string, so
        // tapping any character opens that document's URL.
        SpannableString textStyle = new SpannableString("《用户注册协议》");
        // 给字符设置点击事件
        textStyle.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                SUtils.openURL(context, userProtocolUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Replaces only the link color and keeps the rest of the default link styling,
                // such as the underline.
                ds.setColor(Color.parseColor("#549f5e"));
            }
        }, 0, textStyle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append( textStyle);
        // Separators between the titles are plain text, so only the titles respond to taps.
        textView.append("、");
        textStyle = new SpannableString("《用户隐私协议》");
        textStyle.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                SUtils.openURL(context, privacyUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#549f5e"));
            }
        }, 0, textStyle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(textStyle);
        textView.append("、");
        textStyle = new SpannableString("《儿童隐私保护指引》");
        textStyle.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                SUtils.openURL(context, childPrivacyUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#549f5e"));
            }
        }, 0, textStyle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(textStyle);
        textView.append("和");
        textStyle = new SpannableString("《第三方信息共享清单》");
        textStyle.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                SUtils.openURL(context, thirdPartyListUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#549f5e"));
            }
        }, 0, textStyle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(textStyle);

        // The closing text follows the last link, so the four links sit inline within one
        // paragraph.
        textView.append("。\n\n请您知悉，您同意隐私政策仅代表您已了解应用提供的功能，以及功能运行所需的必要个人信息，并不代表您已同意我们可以收集非必要个人信息，非必要个人信息会根据您使用过程中的授权情况单独征求您的同意。");
        formLayout.addView(textView);

         /*
            Refuse Button
         */
        refuseButton =new Button(context);
        refuseButton.setId(2);
         width= dpToPx(100);
         height=dpToPx(40);
         // The refuse button is 100 × 40 dp.
         LinearLayout.LayoutParams buttonParams=new LinearLayout.LayoutParams(width,height);
        refuseButton.setLayoutParams(buttonParams);
        refuseButton.setText(LanguageManager.getInstance().getString("refuse"));
        refuseButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        refuseButton.setTextColor(mainColor);
        refuseButton.setOnClickListener(this);
        // White fill, with a border in the same color as the accept button's fill.
        setBackgroundStyle(refuseButton,Color.WHITE,30,Color.parseColor("#ab5759"));

        buttonLayout.addView(refuseButton);

        /*
            Accept Button
         */
        acceptButton =new Button(context);
        acceptButton.setId(3);
        // buttonParams is the same object the refuse button holds, so this 40 px left margin
        // applies to both buttons; the value is raw pixels, not dp.
        buttonParams.leftMargin=40;
        acceptButton.setLayoutParams(buttonParams);
        acceptButton.setText(LanguageManager.getInstance().getString("accept"));
        acceptButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        acceptButton.setTextColor(Color.BLACK);
        acceptButton.setTypeface(Typeface.SANS_SERIF);
        setBackgroundStyle(acceptButton,Color.parseColor("#ab5759"),30,Color.parseColor("#ab5759"));
       acceptButton.setOnClickListener(this);
        buttonLayout.addView(acceptButton);

        // Logs the current heights of the button row and then the title bar, both with the same
        // tag and label text.
        Log.d("FootLayoutHeight","FootLayout Height: "+buttonLayout.getHeight());
        Log.d("FootLayoutHeight","FootLayout Height: "+titleBar.getHeight());

    }

}
