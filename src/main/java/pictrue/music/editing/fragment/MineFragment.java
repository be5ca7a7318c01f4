/*
 * Shows the settings screen: a title bar, links to the ICP, privacy and user-agreement screens, a
 * slide-in feedback panel, and a switch for personalized ads. viewClick receives every bound click
 * and branches on the view id. The ad switch reads and writes AdSettings and swaps the icon in the
 * same step, and init sets the icon from the stored value so it matches on first display. The
 * feedback panel slides in on the advice button and slides out on close or after a non-empty
 * submit, and its text is cleared each time it slides out.
 */
package pictrue.music.editing.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.lh.jciasodswsw.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import com.qmuiteam.qmui.util.QMUIDirection;
import com.qmuiteam.qmui.util.QMUIViewHelper;

import pictrue.music.editing.activity.IcpActivity;
import pictrue.music.editing.activity.PrivacyActivity;
import pictrue.music.editing.ad.AdFragment;
import pictrue.music.editing.ad.AdSettings;

/**
 * 我的
 */
public class MineFragment extends AdFragment {
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.cl_advice)
    ConstraintLayout clAdvice;
    @BindView(R.id.et_des)
    EditText etDes;
    @BindView(R.id.qib_user_notice)
    ImageView qib_user_notice;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void init() {
        topBar.setTitle("我的").setTextColor(Color.BLACK);

        // The icon must show the stored setting before any click, because the toggle below picks
        // the next state from AdSettings, not from the icon.
        if (AdSettings.isPersonalizedAdEnabled()) {
            qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
        } else {
            qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
        }
    }

    @OnClick
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_icp:
                startActivity(new Intent(context, IcpActivity.class));
                break;
            case R.id.qib_advice:
                slideInAdvice(clAdvice);
                break;
            case R.id.qib_private:
                // PrivacyActivity gets 0 for this entry and 1 for the user entry below; what each
                // number shows is decided inside PrivacyActivity.
                PrivacyActivity.start(activity, 0);
                break;
            case R.id.qib_user:
                PrivacyActivity.start(activity, 1);
                break;
            case R.id.qib_close:
                // Clearing before sliding out means the panel is empty the next time it opens.
                etDes.setText("");
                slideOutAdvice(clAdvice);
                break;
            case R.id.qib_submit: {
                QMUIDialog.MessageDialogBuilder dialogBuilder = new QMUIDialog.MessageDialogBuilder(activity);
                // Trimming makes whitespace-only input count as empty: "   " becomes "", so only
                // the prompt dialog appears and the panel stays open.
                if (etDes.getText().toString().trim().isEmpty()) {
                    dialogBuilder.setMessage("请多写几个字呗~");
                    dialogBuilder.addAction("确定", (d, i) -> {
                        d.dismiss();
                    });
                } else {
                    dialogBuilder.setMessage("您的反馈已经提交，我们会尽快查看，谢谢您的反馈！");
                    // Only this dialog's confirm action closes the panel and clears the text.
                    dialogBuilder.addAction("确定", (d, i) -> {
                        onFeedbackSubmitted(d, i);
                    });
                }
                dialogBuilder.show();
                break;
            }
            case R.id.qib_user_notice:
                // Reads the current flag and writes its opposite, setting the icon and the toast
                // in the same branch so the icon, the setting and the message agree.
                if (AdSettings.isPersonalizedAdEnabled()) {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
                    AdSettings.setPersonalizedAdEnabled(false);
                    Toast.makeText(activity, "个性化广告已关闭", Toast.LENGTH_SHORT).show();
                } else {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
                    AdSettings.setPersonalizedAdEnabled(true);
                    Toast.makeText(activity, "个性化广告已开启", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void slideOutAdvice(View v) {
        // Slides the panel downward over 200 ms; none of the listener's callbacks do anything.
        QMUIViewHelper.slideOut(v, 200,
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                }, true, QMUIDirection.TOP_TO_BOTTOM);
    }

    /**
     * Runs from the confirmation dialog's button: hides the panel, empties the text box, then
     * closes the dialog.
     */
    private void onFeedbackSubmitted(QMUIDialog dialog, int which) {
        slideOutAdvice(clAdvice);
        etDes.setText("");
        dialog.dismiss();
    }

    private void slideInAdvice(View v) {
        // Slides the panel upward over 500 ms; onAnimationEnd then makes the view visible.
        QMUIViewHelper.slideIn(v, 500,
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        v.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                }, true, QMUIDirection.BOTTOM_TO_TOP);
    }
}
