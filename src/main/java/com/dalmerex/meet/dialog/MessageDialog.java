/*
 * Centered confirmation dialog that shows a message with cancel and OK buttons, each reporting to
 * a DialogActionListener along with the dialog itself. The OK text color depends on the logged-in
 * user's sex value, and the box keeps a margin on each side of the screen.
 */
package com.dalmerex.meet.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.common.DisplayUtils;
import com.dalmerex.meet.listener.DialogActionListener;
import com.dalmerex.meet.ui.account.auth.UserSession;

public class MessageDialog extends ConfirmDialog implements View.OnClickListener {

    /**
     * Literal backslash-n pairs in this text become line breaks when shown.
     */
    private String message;
    private Button cancelButton, okButton;
    private DialogActionListener listener;

    /**
     * Package-private; DialogUtils.showConfirmDialog builds it.
     */
    MessageDialog(Context context, String message, DialogActionListener listener) {
        super(context, false);
        this.message = message;
        this.listener = listener;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_message;
    }

    @Override
    protected void initViews() {

        TextView messageTextView = findViewById(R.id.dialog_message_tv);
        // A null or empty message shows as blank; each two-character backslash-n sequence becomes
        // a real newline, so text typed as Hi, backslash, n, there shows on two lines.
        messageTextView.setText(TextUtils.isEmpty(message) ? "" : message.replace("\\n", "\n"));

        cancelButton = findViewById(R.id.dialog_message_cancel_btn);
        okButton = findViewById(R.id.dialog_message_ok_btn);

        // Only when logged in: sex 1 picks base_boy_color and any other value base_girl_color;
        // otherwise the layout's own color stays.
        if (UserSession.getInstance().isLoggedIn()) {
            int okColor = UserSession.getInstance().getUser().getSex() == 1 ?
                    ContextCompat.getColor(getContext(), R.color.base_boy_color) : ContextCompat.getColor(getContext(), R.color.base_girl_color);
            okButton.setTextColor(okColor);
        }
    }

    @Override
    protected void bindListeners() {
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

    }

    @Override
    protected int getDialogWidth() {
        // Screen width minus 40 dp on each side; if dpToPx returns 120 px, a 1080 px screen gives
        // 1080 - 240 = 840 px.
        return screenWidth - DisplayUtils.dpToPx(context, 40) * 2;
    }

    @Override
    public void onClick(View v) {
        // Neither button dismisses the dialog here, and with a null listener both taps do nothing.
        switch (v.getId()) {
            case R.id.dialog_message_cancel_btn:
                if (listener != null) {
                    listener.onCancelClick(this);
                }
                break;
            case R.id.dialog_message_ok_btn:
                if (listener != null) {
                    listener.onConfirmClick(this);
                }
                break;
        }
    }
}
