/*
 * A dialog with no title that shows one message, given at construction, in a scrollable text view.
 */
package com.sellalia.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Window;
import android.widget.TextView;

import com.sellalia.R;

public class ProgressDialogUtils extends Dialog {

    /** 要显示的消息 */
    private String msg;
    private TextView TvMsg;

    public ProgressDialogUtils(Context context, String msg) {
        super(context);
        // Window features must be requested before setContentView, which only runs later in
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ql_progressdialog);

        TvMsg = (TextView) findViewById(R.id.tv_progress_message);
        // Lets a long message scroll inside the TextView instead of being cut off.
        TvMsg.setMovementMethod(ScrollingMovementMethod.getInstance());

        TvMsg.setText(msg);
    }

    @Override
    protected void onStop() {

    }
}
