/*
 * Builds and runs a real-name check form, with a name field, an ID-number field and a submit
 * button placed under the base dialog's layout. On click the input is checked locally, a loading
 * dialog is shown, and the name, ID and uid are sent through HttpClient under the "idcardadd"
 * action. The reply is handled on the UI thread of the Activity held by ActivityHolder. A success
 * hands the "real_name_status" value to the CertificationListener and closes the dialog; a failure
 * shows a toast and leaves the form open for another try.
 */
package com.s.core.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.s.core.common.ActivityHolder;
import com.s.core.common.LoadingDialog;
import com.s.core.common.SLog;
import com.s.core.language.LanguageManager;
import com.s.core.network.HttpClient;
import com.s.core.network.JsonResponse;
import com.s.core.network.RequestCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class SCertificationDialog extends SDialog
{
    /**
     * Sent with every request and logged on each click.
     */
    String uid;
    Button certifyButton;
    EditText nameInput;
    EditText idInput;
    /**
     * Receives the status string only on a successful reply; it is not called on validation errors
     * or failed requests.
     */
    CertificationListener callback;

    /**
     * The layout is built here by the overridden setTitle, so the instance is ready for showDialog
     * once the constructor returns.
     */
    public SCertificationDialog(Context context, String uid, CertificationListener listener)
    {
        super(context);
        this.context = context;
        this.uid = uid;
        this.callback = listener;
        
        // This works because field initializers such as confirmListener run right after
        // super(context) and before this line, so the button gets a non-null listener.
        setTitle(LanguageManager.getInstance().getString("real_name_certificate"));
    }

    /**
     * Checks run in order: empty name, empty ID, then isValidIdNumber. The first failure shows a
     * toast and returns, so no request is sent.
     */
    View.OnClickListener confirmListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // 基本安全校验
            String name = nameInput.getText().toString();
            String id = idInput.getText().toString();

            SLog.d("uid=" + uid);

            if (name.isEmpty())
            {
                Toast.makeText(context, LanguageManager.getInstance().getString("empty_real_name"), Toast.LENGTH_SHORT)
                     .show();
                return;
            }

            if (id.isEmpty())
            {
                Toast.makeText(context, LanguageManager.getInstance().getString("empty_id_number"), Toast.LENGTH_SHORT)
                     .show();
                return;
            }

            if (!isValidIdNumber(id))
            {
                Toast.makeText(context, LanguageManager.getInstance().getString("invalid_id_number"), Toast.LENGTH_SHORT)
                .show();
                return;
            }
            
            // A new loading dialog is created on each click and dismissed only inside the
            // UI-thread callbacks below.
            final LoadingDialog loadingDialog = new LoadingDialog(context);
            loadingDialog.show(LanguageManager.getInstance().getString("loading"));
            
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", uid);
            params.put("name", name);
            params.put("idcard", id);
            HttpClient.request(context, 2, "idcardadd", params, new RequestCallback()
            {
                @Override
                public void onSuccess(final String response)
                {
                    // Parsed before switching threads, so the Runnable only reads the result.
                    final JsonResponse jsonResponse = new JsonResponse(response);
                    final Activity currentActivity = ActivityHolder.getInstance().getActivity();
                    // Without a current Activity the callback returns at once and does no UI work.
                    if (currentActivity == null)
                    {
                    	Log.w("SCertificationDialog", "Activity为null，无法执行UI回调");
                        return;
                    }
                    currentActivity.runOnUiThread(new Runnable()
                    {
    					@Override
    					public void run()
    					{
                            loadingDialog.dismiss();
                            if (jsonResponse.isSuccess())
                            {
                                // Falls back to "1" when the reply has no real_name_status field.
                                String status = jsonResponse.getString("real_name_status", "1");
                                callback.onResult(status);
                                // Closed only after the listener has run and only on success;
                                // after an error reply the form stays up for correction.
                                dismissDialog();
                            }
                            else
                            {
                                Toast.makeText(context, jsonResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
    					}
                    	
                    });
                }

                @Override
                public void onFailure(int code, final String message)
                {
                    final Activity currentActivity = ActivityHolder.getInstance().getActivity();
                    if (currentActivity == null)
                    {
                    	Log.w("SCertificationDialog", "Activity为null，无法执行UI回调");
                        return;
                    }

                    currentActivity.runOnUiThread(new Runnable()
                    {
    					@Override
    					public void run()
    					{
                        	loadingDialog.dismiss();
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    					}
                    	
                    });
                }
            });
        }
    };

    /**
     * Accepts only 15 or 18 characters, and a 15-character value passes on length alone. For 18
     * characters, the first 17 must be digits and the 18th is not checked here. Characters 11–12
     * are then read as a month and 13–14 as a day, each checked only when its first digit is not
     * 0. So month "13" fails (13 > 12), "07" is accepted without the check, day "32" fails and
     * "31" passes.
     */
    private boolean isValidIdNumber(String id)
    {
        // 长度只能是15和18
        if ((15 != id.length() && 18 != id.length()))
        {
            return false;
        }

        // 纯数字
        if (18 == id.length())
        {
            if (!isDigitsOnly(id.substring(0, 17)))
                return false;

            // month
            String monthString = id.substring(10, 12);
            // parseInt cannot fail here, because these positions fall inside the 17 characters
            // already confirmed as digits.
            int month = Integer.parseInt(monthString.substring(0, 1));
            if (0 != month && Integer.parseInt(monthString) > 12)
                return false;

            String dayString = id.substring(12, 14);
            int day = Integer.parseInt(dayString.substring(0, 1));
            if (0 != day && Integer.parseInt(dayString) > 31)
                return false;
        }

        return true;
    }

    /**
     * An empty string also matches, since the pattern allows zero digits; the pattern is compiled
     * again on every call.
     */
    public static boolean isDigitsOnly(String id)
    {
        Pattern p = Pattern.compile("[0-9]*");

        return p.matcher(id).matches();
    }

    /**
     * super.setTitle must run first, because it creates contentLayout and sets mainColor, and both
     * are used below. The tips, inputs and button are appended to contentLayout after the base
     * scroll area and button row, not inside formLayout.
     */
    @Override
    protected void setTitle(String title)
    {
        super.setTitle(title);
        int placeHolderColor = Color.rgb(185, 185, 185);
        int bg = Color.rgb(242, 242, 242);
        // One params object serves both tip lines.
        RelativeLayout.LayoutParams tipLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tipTextView1 = new TextView(context);
        tipTextView1.setLayoutParams(tipLayoutParams);
        tipTextView1.setGravity(Gravity.CENTER);
        tipTextView1.setTextSize(12);
        tipTextView1.setTextColor(placeHolderColor);
        tipTextView1.setText(LanguageManager.getInstance().getString("certification_tip1"));
        contentLayout.addView(tipTextView1);

        TextView tipTextView2 = new TextView(context);
        tipTextView2.setLayoutParams(tipLayoutParams);
        tipTextView2.setGravity(Gravity.CENTER);
        tipTextView2.setTextSize(12);
        tipTextView2.setTextColor(placeHolderColor);
        tipTextView2.setText(LanguageManager.getInstance().getString("certification_tip2"));
        contentLayout.addView(tipTextView2);
        
        LinearLayout.LayoutParams inputLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        inputLayoutParams.leftMargin = dpToPx(35);
        inputLayoutParams.rightMargin = dpToPx(35);
        LinearLayout inputLayout = new LinearLayout(context);
        inputLayout.setLayoutParams(inputLayoutParams);
        inputLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(inputLayout);
        
        // Shared by the two inputs and the button, so each is 38dp tall with a 10dp top gap;
        // editing this object changes all three.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(38));
        linearLayoutParams.topMargin = dpToPx(10);

        // Real name input
        nameInput = new EditText(context);
        nameInput.setLayoutParams(linearLayoutParams);
        nameInput.setHint(LanguageManager.getInstance().getString("real_name"));
        nameInput.setHintTextColor(placeHolderColor);
        nameInput.setSingleLine();
        nameInput.setTextSize(16);
        nameInput.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        nameInput.setPadding(20, 10, 10, 10);
        setRoundedBackground(nameInput, bg, 5);
        inputLayout.addView(nameInput);

        // ID number input
        idInput = new EditText(context);
        idInput.setLayoutParams(linearLayoutParams);
        idInput.setHint(LanguageManager.getInstance().getString("id_number"));
        idInput.setHintTextColor(placeHolderColor);
        idInput.setSingleLine();
        idInput.setTextSize(16);
        idInput.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        idInput.setPadding(20, 10, 10, 10);
        // Typing is limited to digits and X, and the filter caps input at 18 characters, the
        // longest length isValidIdNumber accepts.
        idInput.setKeyListener(DigitsKeyListener.getInstance("0123456789X"));
        idInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
        setRoundedBackground(idInput, bg, 5);
        inputLayout.addView(idInput);

        certifyButton = new Button(context);
        certifyButton.setLayoutParams(linearLayoutParams);
        certifyButton.setBackgroundColor(mainColor);
        certifyButton.setText(LanguageManager.getInstance().getString("certificate_now"));
        certifyButton.setTextSize(16);
        certifyButton.setTextColor(Color.WHITE);
        setRoundedBackground(certifyButton, mainColor, 10);
        certifyButton.setOnClickListener(confirmListener);
        inputLayout.addView(certifyButton);
    }
}
