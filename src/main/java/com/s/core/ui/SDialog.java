/*
 * Provides a full-screen, non-cancelable dialog shell whose content view is this FrameLayout.
 * Subclasses call setTitle first, which picks mainColor and builds a rounded white panel with a
 * title bar, a scrolling form area and a button row. They then add their own views and call
 * showDialog, which on first use wraps this view in an AlertDialog sized to the screen. The back
 * key is swallowed, so the dialog closes only through dismissDialog.
 */
package com.s.core.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.s.core.common.ActivityHolder;
import com.s.core.common.SDataCenter;

public class SDialog extends FrameLayout
{
    protected LinearLayout contentLayout; // 主体布局
    protected RelativeLayout scrollContent; // ScrollView子布局
    protected RelativeLayout titleBar; // 标题栏布局
    protected TextView titleView; // 标题栏文本框
    protected TextView backButton; // 标题栏返回按钮
    protected LinearLayout formLayout; // 内容表单布局
    protected LinearLayout buttonLayout; // 按钮栏布局
    /**
     * Created by the first showDialog call and reused afterwards.
     */
    protected Dialog dialog;
    protected Context context;
    /**
     * Screen height in pixels, recorded by setTitle; it is 0 before that runs.
     */
    public int screenHeight;

    /**
     * Stays 0 until setTitle sets it from SDataCenter, or to black when SDataCenter gives 0.
     */
    public int mainColor = 0;

    public SDialog(Context context)
    {
        super(context);
        this.context = context;
        // Before init, the texts are read through the Activity the dialog is handed.
        if (context instanceof Activity && ActivityHolder.getInstance().getActivity() == null)
            ActivityHolder.getInstance().setActivity((Activity) context);
    }

    /**
     * Does nothing before the first showDialog or when the dialog is already hidden; the dialog
     * object is kept, so showDialog can show it again.
     */
    public void dismissDialog()
    {
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
    }

    /**
     * context must be an Activity here because it is cast for setTheme; any other Context throws
     * ClassCastException on the first call.
     */
    public void showDialog()
    {
        if (dialog == null)
        {
            ((Activity)context).setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog = new AlertDialog.Builder(context).create();
            dialog.setCancelable(false);

            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            // AlertDialog sets up its own layout when first shown, so the content view and window
            // flags are applied after show() to take effect.
            dialog.show();

            int dialogWidth;
            int dialogHeight;
            // Portrait takes 95% of the width and 70% of the height, and landscape the reverse. A
            // 1080x1920 portrait screen gives 1026x1344 pixels and a 1920x1080 landscape one gives
            // 1344x1026. The size is computed once, so later calls reuse it even after a rotation.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                dialogWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.95);
                dialogHeight = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.7);
            }
            else
            {
                dialogWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.7);
                dialogHeight = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.95);
            }
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(dialogWidth,
                    dialogHeight);

            dialog.setContentView(this, lp);

            WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
            wl.flags = wl.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            dialog.getWindow().setAttributes(wl);

            // 允许弹窗内的输入框唤起输入法
            dialog.getWindow()
                    .clearFlags(
                            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // 打开时显示键盘
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        else
        {
            dialog.show();
        }
    }
    
	/**
	 * Returns true for both the down and up events of the back key, so neither reaches the dialog
	 * or the Activity. Combined with setCancelable(false), this leaves dismissDialog as the only
	 * way to close.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// 屏蔽后退键，屏蔽返回上个Activity功能
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}
		
		return super.dispatchKeyEvent(event);
	}

    /**
     * Builds the whole view tree and must be called before showDialog; each call adds another
     * panel to this FrameLayout. A dialog colour of 0 from SDataCenter counts as unset and falls
     * back to black.
     */
    protected void setTitle(String title)
    {
    	if (SDataCenter.getInstance().getDialogMainColor() != 0) {
    		mainColor = SDataCenter.getInstance().getDialogMainColor();
    	} else {
    		mainColor = Color.BLACK;
    	}

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		LinearLayout.LayoutParams layoutParams;
		// Uses the same 95%/70% split as showDialog, so the panel matches the window size.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			layoutParams = new LinearLayout.LayoutParams(
			        (int) (screenWidth * 0.95f),
			        (int) (screenHeight * 0.7f));
		}
		else
		{
			layoutParams = new LinearLayout.LayoutParams(
					(int) (screenWidth * 0.7f),
			        (int) (screenHeight * 0.95f));
		}
    	layoutParams.gravity = Gravity.CENTER;
		contentLayout = new LinearLayout(context);
		contentLayout.setLayoutParams(layoutParams);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		setRoundedBackground(contentLayout, Color.WHITE, 30);

		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
		        LayoutParams.MATCH_PARENT,
		        LayoutParams.WRAP_CONTENT);
		titleBar = new RelativeLayout(context);
		titleBar.setLayoutParams(rlParams);
		contentLayout.addView(titleBar);

		rlParams = new RelativeLayout.LayoutParams(
		         LayoutParams.WRAP_CONTENT,
		         LayoutParams.WRAP_CONTENT);
		rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleView = new TextView(context);
		titleView.setLayoutParams(rlParams);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		titleView.setTextColor(mainColor);
        titleView.setText(title);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleBar.addView(titleView);

        rlParams = new RelativeLayout.LayoutParams(
                dpToPx(40),
                LayoutParams.WRAP_CONTENT);
        rlParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backButton = new TextView(context);
        backButton.setLayoutParams(rlParams);
        backButton.setGravity(Gravity.CENTER);
        backButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
        backButton.setTextColor(Color.rgb(130, 130, 130));
        backButton.setText("<");
        backButton.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        backButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The fixed id lets subclasses look up the back button; no click handler is set on it
        // here.
        backButton.setId(1000);
        titleBar.addView(backButton);

        // Only formLayout scrolls; buttonLayout is added after the ScrollView, so it stays below
        // it.
        ScrollView scrollView = new ScrollView(context);
        rlParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        rlParams.addRule(RelativeLayout.BELOW, titleBar.getId());
        scrollView.setLayoutParams(rlParams);

        scrollContent = new RelativeLayout(context);
        rlParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        scrollContent.setLayoutParams(rlParams);
        formLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.MATCH_PARENT,
        		LinearLayout.LayoutParams.WRAP_CONTENT);
        formLayout.setLayoutParams(lParams);
        formLayout.setOrientation(LinearLayout.VERTICAL);
        scrollContent.addView(formLayout);
        scrollView.addView(scrollContent);
		contentLayout.addView(scrollView);

		buttonLayout = new LinearLayout(context);
		lParams = new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.MATCH_PARENT,
		        LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonLayout.setLayoutParams(lParams);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		contentLayout.addView(buttonLayout);

        this.addView(contentLayout);
    }

    // 设置圆角背景
    protected void setRoundedBackground(View view, int color, int radius)
    {
        // The border uses the fill colour, so only the rounded shape shows.
        setBackgroundStyle(view, color, radius, color);
    }

    /**
     * radius is in pixels, not dp, and the border is 1 pixel wide. Each call creates a fresh
     * drawable, so views never share one.
     */
    protected void setBackgroundStyle(View view, int fillColor, int radius, int borderColor)
    {
        // 创建一个 GradientDrawable 对象
        GradientDrawable drawable = new GradientDrawable();

        // 设置填充颜色
        drawable.setColor(fillColor);

        // 设置圆角
        drawable.setCornerRadius(radius);

        // 设置边框
        drawable.setStroke(1, borderColor);

        view.setBackground(drawable);
    }

    /**
     * Uses the system display metrics rather than the dialog's context, and the cast truncates: at
     * density 2.75, 35dp gives 96.25, which becomes 96 pixels.
     */
    protected static int dpToPx(float dp)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
