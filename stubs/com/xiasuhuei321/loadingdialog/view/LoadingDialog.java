// Stand-in for the xiasuhuei321 LoadingDialog library's LoadingDialog: a dialog built in code (no
// resources) with a spinner and a text line; success and failure show their text and close the
// dialog after the show time. Letter names as the callers in this tree call them.
package com.xiasuhuei321.loadingdialog.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog {

    public enum Speed {
        SPEED_ONE,
        SPEED_TWO
    }

    private final Dialog dialog;
    private final ProgressBar progressBar;
    private final TextView textView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable closeRunnable = new Runnable() {
        @Override
        public void run() {
            a();
        }
    };

    private String loadingText = "加载中...";
    private String successText = "加载成功";
    private String failedText = "加载失败";
    private long showTime = 1000;
    private Speed speed = Speed.SPEED_ONE;

    public LoadingDialog(Context context) {
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int padding = (int) (20 * density);
        content.setPadding(padding, padding, padding, padding);
        content.setMinimumWidth((int) (120 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        content.setBackground(background);

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        content.addView(progressBar, new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));

        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        textView.setText(loadingText);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) (12 * density);
        content.addView(textView, textParams);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    /** setLoadingText: the text under the spinner; null hides it. */
    public LoadingDialog b(String text) {
        loadingText = text;
        showText(text);
        return this;
    }

    /** setShowTime: how long the success or failure text stays before the dialog closes (ms). */
    public LoadingDialog a(long time) {
        showTime = time;
        return this;
    }

    /** setInterceptBack: false lets the back key close the dialog. */
    public LoadingDialog a(boolean interceptBack) {
        dialog.setCancelable(!interceptBack);
        return this;
    }

    public LoadingDialog setLoadSpeed(Speed speed) {
        this.speed = speed;
        return this;
    }

    /** setSuccessText. */
    public LoadingDialog c(String text) {
        successText = text;
        return this;
    }

    /** setFailedText. */
    public LoadingDialog a(String text) {
        failedText = text;
        return this;
    }

    /** show: the spinner with the loading text. */
    public void f() {
        handler.removeCallbacks(closeRunnable);
        progressBar.setVisibility(View.VISIBLE);
        showText(loadingText);
        dialog.show();
    }

    /** loadSuccess: the success text, then the dialog closes after the show time. */
    public void e() {
        finish(successText);
    }

    /** loadFailed: the failure text, then the dialog closes after the show time. */
    public void d() {
        finish(failedText);
    }

    /** close: safe when not showing; the dialog can be shown again afterwards. */
    public void a() {
        handler.removeCallbacks(closeRunnable);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void finish(String text) {
        progressBar.setVisibility(View.GONE);
        showText(text);
        handler.removeCallbacks(closeRunnable);
        handler.postDelayed(closeRunnable, showTime);
    }

    private void showText(String text) {
        textView.setText(text);
        textView.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }
}
