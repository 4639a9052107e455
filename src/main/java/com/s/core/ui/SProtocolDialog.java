/*
 * Shows a consent dialog, built on SDialog's title bar, form layout and scroll area, that asks the
 * user to accept the user protocol and privacy policy. The overridden setTitle runs from the
 * constructor and fills the form with two tip texts, two tappable document titles and refuse and
 * accept buttons, each routed to onClick by view id. Tapping a title opens that document in a
 * WebView inside the dialog through showWebPage. The id 1000 click goes back through showMainView.
 * These two must alternate, because they shrink and restore the title bar and add and remove the
 * single WebView. The ChoiceCallback receives the final accept or refuse choice.
 */
package com.s.core.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s.core.language.LanguageManager;

public class SProtocolDialog extends SDialog implements View.OnClickListener{

    /**
     * Receives false on refuse and true on accept; onClick calls it without a null check, so one
     * must be supplied.
     */
    private ChoiceCallback callback;
    private Button acceptButton;
    private Button refuseButton;

    /**
     * Text views whose text, stripped of the 《 》 brackets, becomes the web page title.
     */
    private TextView userProtocolView;
    private TextView privacyView;
    /**
     * Null until the first showWebPage creates it, then reused for every later page.
     */
    private WebView webView;

    /**
     * Loaded into the WebView when the matching title is tapped.
     */
    private String userProtocolUrl;
    private String privacyUrl;


    public SProtocolDialog(Context context,String userProtocolUrl,String privacyUrl,ChoiceCallback callback){
        super(context);
        // Must be set before setTitle below, which creates its views from context.
        this.context =context;
        this.userProtocolUrl = userProtocolUrl;
        this.privacyUrl = privacyUrl;
        this.callback = callback;

        // Calls the overridden setTitle, which also builds the whole form.
        setTitle(LanguageManager.getInstance().getString("protocol_privacy_title"));

    }

    /**
     * Reverses showWebPage: it hides the back button and restores the dialog title. It also
     * detaches the WebView, so a later showWebPage can add it to scrollContent again, since a view
     * that still has a parent cannot be added a second time.
     */
    private void showMainView(){
        setViewActive(backButton, false);
        titleView.setText(LanguageManager.getInstance().getString("protocol_privacy_title"));
        webView.setVisibility(View.GONE);
        scrollContent.removeView(webView);
        formLayout.setVisibility(View.VISIBLE);
        // Gives back the 10 px that showWebPage took from the title bar.
        ViewGroup.LayoutParams titleParams = titleBar.getLayoutParams();
        titleParams.height = titleParams.height + 10;
        titleBar.setLayoutParams(titleParams);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case 1000:
                showMainView();
                break;
            case 0:
                // Strips the brackets, so a label of 《Terms》 gives the page title Terms.
                String title = userProtocolView.getText().toString();
                title=title.replace("《","");
                title=title.replace("》","");
                showWebPage(title,userProtocolUrl);
                break;
            case 1:
                title =privacyView.getText().toString();
                title=title.replace("《","");
                title=title.replace("》","");
                showWebPage(title,privacyUrl);
                break;
            // Refusing reports false but leaves the dialog open; closing it is up to the callback.
            case 2:
                callback.onChoice(false);
                break;
            // Accept dismisses first, so the callback runs with the dialog already closed.
            case 3:
                dismissDialog();
                callback.onChoice(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void setTitle(String title) {
        super.setTitle(title);

        backButton.setVisibility(View.GONE);
        backButton.setEnabled(false);
        backButton.setOnClickListener(this);

        // The cast requires the base class to have placed titleView in a RelativeLayout; the 25 dp
        // top margin sets the title's distance from the top.
        RelativeLayout.LayoutParams params  =(RelativeLayout.LayoutParams) titleView.getLayoutParams();
        params.topMargin=dpToPx(25);
        titleView.setLayoutParams(params);

        int textColor = Color.rgb(130,130,130);

        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelParams.topMargin = dpToPx(5);
        labelParams.bottomMargin=dpToPx(15);

        TextView textView = new TextView(context);
        textView.setLayoutParams(labelParams);
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(textColor);
        textView.setText(LanguageManager.getInstance().getString("protocol_privacy_tip2"));
        textView.setTypeface(Typeface.SANS_SERIF);
        formLayout.addView(textView);

        userProtocolView =  new TextView(context);
        labelParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelParams.bottomMargin=dpToPx(10);
        userProtocolView.setLayoutParams(labelParams);
        // Ids 0 and 1 are the cases onClick uses to pick which URL to show.
        userProtocolView.setId(0);
        userProtocolView.setText(LanguageManager.getInstance().getString("user_protocol"));
        userProtocolView.setTextColor(mainColor);
        userProtocolView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        userProtocolView.setGravity(Gravity.CENTER);
        userProtocolView.setOnClickListener(this);
        userProtocolView.setTypeface(Typeface.SERIF);
       formLayout.addView(userProtocolView);

        privacyView =  new TextView(context);
        // Reuses userProtocolView's params object, so both links share the 10 dp bottom margin and
        // a change to one changes both.
        privacyView.setLayoutParams(labelParams);
        privacyView.setId(1);
        privacyView.setText(LanguageManager.getInstance().getString("privacy"));
        privacyView.setTextColor(mainColor);
        privacyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        privacyView.setGravity(Gravity.CENTER);
        privacyView.setOnClickListener(this);
        privacyView.setTypeface(Typeface.SERIF);
        formLayout.addView(privacyView);

        labelParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelParams.bottomMargin=dpToPx(10);

        textView = new TextView(context);
        textView.setLayoutParams(labelParams);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(textColor);
        textView.setText(LanguageManager.getInstance().getString("protocol_privacy_tip1"));
        textView.setTypeface(Typeface.SANS_SERIF);
        formLayout.addView(textView);


        // The row is 240 × 38 dp and centered in the form; each button inside it is 110 × 35 dp.
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(dpToPx(240), dpToPx(38));
        buttonsParams.gravity=Gravity.CENTER;
        LinearLayout buttons = new LinearLayout(context);
        buttons.setLayoutParams(buttonsParams);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        formLayout.addView(buttons);

        /*
            Refuse Button
         */
        refuseButton =new Button(context);
        // Id 2 is onClick's refuse case.
        refuseButton.setId(2);
        LinearLayout.LayoutParams buttonParams=new LinearLayout.LayoutParams(dpToPx(110),dpToPx(35));
        refuseButton.setLayoutParams(buttonParams);
        refuseButton.setText(LanguageManager.getInstance().getString("refuse"));
        refuseButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        refuseButton.setTextColor(mainColor);
        refuseButton.setOnClickListener(this);
        // White fill with mainColor text, the reverse of the accept button's mainColor fill and
        // white text.
        setBackgroundStyle(refuseButton,Color.WHITE,10,mainColor);

        buttons.addView(refuseButton);

        /*
            Accept Button
         */
        acceptButton =new Button(context);
        // Id 3 is onClick's accept case.
        acceptButton.setId(3);
        // A copy, so the margin is the accept button's alone. The value is in raw pixels, not dp.
        buttonParams=new LinearLayout.LayoutParams(buttonParams);
        buttonParams.leftMargin=20;
        acceptButton.setLayoutParams(buttonParams);
        acceptButton.setText(LanguageManager.getInstance().getString("accept"));
        acceptButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        acceptButton.setTextColor(Color.WHITE);
        acceptButton.setTypeface(Typeface.SANS_SERIF);
        setBackgroundStyle(acceptButton,mainColor,10,mainColor);
        acceptButton.setOnClickListener(this);
        buttons.addView(acceptButton);

    }

    /**
     * Either enables and shows the view, or disables it and removes it from layout with GONE.
     */
    private void setViewActive(View v,boolean isActive){
        v.setEnabled(isActive);
        if(isActive){
            v.setVisibility(View.VISIBLE);
        }else{
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the dialog to a web page: it shows the back button, puts the page title in the
     * title bar and hides the form with INVISIBLE, which keeps the form's space. The WebView is
     * added to scrollContent after the load starts and is removed again by showMainView.
     */
    private void showWebPage(String title,String url){

        setViewActive(backButton, true);
        titleView.setText(title);
        formLayout.setVisibility(View.INVISIBLE);

        ViewGroup.LayoutParams layoutParams=titleBar.getLayoutParams();
        // The title bar is 10 px shorter while a page shows; showMainView restores it.
        layoutParams.height=layoutParams.height-10;
        titleBar.setLayoutParams(layoutParams);

        // The WebView is given scrollContent's own params object, so it takes the size of the
        // scroll area.
        ViewGroup.LayoutParams scrollParams=scrollContent.getLayoutParams();

        // Built once; the settings, the client and the cleared cache apply to every later page.
        if(webView==null) {
            webView = new WebView(context);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(10);
            webView.setBackground(gradientDrawable);
            webView.setBackgroundColor(0xffff0000);
            webView.setLayoutParams(scrollParams);
            webView.setBackgroundColor(Color.WHITE);
            WebSettings settings = webView.getSettings();
            // Enables JavaScript, automatic window opening and DOM storage for loaded pages; wide
            // viewport with overview mode fits a page's width to the view.
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setDomStorageEnabled(true);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE,null);
            webView.clearCache(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Shows the view once a page finishes, which matters after showMainView has
                    // set it GONE.
                    webView.setVisibility(View.VISIBLE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link followed inside a page loads in this same WebView and stays in
                    // the dialog.
                    view.loadUrl(url);
                    return true;
                }
            });
        }
        webView.loadUrl(url);
        scrollContent.addView(webView);

    }

}
