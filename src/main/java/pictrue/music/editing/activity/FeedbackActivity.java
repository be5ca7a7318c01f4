/*
 * Collects feedback in three text fields. A tap on btnSubmit is routed here by
 * FeedbackActivity_ViewBinding. If all three fields are blank after trimming, a toast says nothing
 * was entered and the screen stays open. Otherwise a success toast shows and the activity
 * finishes.
 */
package pictrue.music.editing.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lh.jciasodswsw.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import pictrue.music.editing.ad.AdBaseActivity;

public class FeedbackActivity extends AdBaseActivity {
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.etContent)
    EditText etContent;
    @BindView(R.id.etContent1)
    EditText etContent1;
    @BindView(R.id.etContent2)
    EditText etContent2;

    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initData() {
        topBar.setTitle("问题反馈");
        topBar.addLeftBackImageButton().setOnClickListener(this::onBackClick);
    }

    @OnClick
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                String s1 = etContent1.getText().toString();
                String s2 = etContent.getText().toString();
                String s3 = etContent2.getText().toString();
                // One non-blank field is enough. Inputs "  ", "" and "" are rejected, while " a"
                // in any single field passes.
                if (s1.trim().isEmpty() && s2.trim().isEmpty() && s3.trim().isEmpty()) {
                    Toast.makeText(activity, "未输入内容", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "提交成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }
}
