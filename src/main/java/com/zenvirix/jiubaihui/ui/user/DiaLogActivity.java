/*
 * Shows a push message as a dialog, taking its title and content from the PushModel serialized in
 * the intent under "model". onNewIntent swaps in the new intent and binds again, so a push that
 * reaches the running instance replaces the text. A type of "-1" logs the user out as soon as the
 * data is bound and leaves only the sure button, which then restarts MainActivity in a fresh task.
 */
package com.zenvirix.jiubaihui.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.zenvirix.jiubaihui.MainActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.utils.UserUtils;
import com.zenvirix.jiubaihui.utils.getui.PushModel;

public class DiaLogActivity extends Activity implements View.OnClickListener{
    private TextView titleView,messageView,sureView,cancelView;
    private PushModel pushModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = View.inflate(this,R.layout.activity_dialog, null);
        titleView = (TextView) contentView.findViewById(R.id.tv_dialog_title);
        messageView = (TextView) contentView.findViewById(R.id.tv_dialog_msg);
        sureView = (TextView) contentView.findViewById(R.id.tv_dialog_sure);
        cancelView = (TextView) contentView.findViewById(R.id.tv_dialog_cancel);
        setContentView(contentView);
        bindData();
        bindListeners();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // bindData reads getIntent(), so without this call the earlier push would be shown again.
        setIntent(intent);
        bindData();
        bindListeners();
    }

    private void bindData() {
        pushModel =(PushModel) this.getIntent().getSerializableExtra("model");
        titleView.setText(pushModel.getTitle());
        messageView.setText(pushModel.getContent());
        // 如果是退出账号类型的提示，进行退出操作
        if ("-1".equals(pushModel.getType())) {
            // The logout happens as soon as the dialog shows, before any button is pressed.
            UserUtils.clearUser(this);
            UserUtils.updateUserState("0", UserUtils.getUserState(this));
            sureView.setText(getString(R.string.sure));
            cancelView.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        sureView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_sure:
                // For type "-1", MainActivity starts in a cleared new task and then falls through
                // to finish(); for any other type, return leaves the dialog open.
                if ("-1".equals(pushModel.getType())) {
                    Intent intent = new Intent(DiaLogActivity.this,MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    return;
                }
            case R.id.tv_dialog_cancel:
                // Cancel, and the fall-through from sure, both close the dialog.
                finish();
                break;
        }
    }
}
