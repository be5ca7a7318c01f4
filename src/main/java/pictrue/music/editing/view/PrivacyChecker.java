/*
 * Shows a consent dialog that cannot be cancelled and stores agreement in the private "privacy"
 * preferences. check returns false at once when the agreed flag is set. Otherwise it builds the
 * dialog, whose text carries two links into PrivacyActivity, and its buttons hand control to the
 * callback. Only agreeing writes the flag, so after a refusal the dialog appears again on the next
 * check.
 */
package pictrue.music.editing.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.lh.jciasodswsw.R;

import pictrue.music.editing.activity.PrivacyActivity;

/**
 * @description: 首次启动的隐私政策与用户协议确认框. Agreement is remembered, so the dialog is
 * shown until the user agrees once.
 */
public class PrivacyChecker {
    private static final String SP_NAME = "privacy";
    private static final String KEY_AGREED = "agreed";

    public interface PrivacyCallback {
        void onAgree();

        void onRefuse();
    }

    /**
     * @return true when the dialog is shown and the callback decides what follows; false when the
     * user agreed before
     */
    public static boolean check(Activity activity, PrivacyCallback callback) {
        SharedPreferences sp = activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (sp.getBoolean(KEY_AGREED, false)) {
            return false;
        }
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_privacy);
        // With cancelling off, back or an outside tap cannot close the dialog without one of the
        // two callbacks running.
        dialog.setCancelable(false);
        TextView content = dialog.findViewById(R.id.tv_privacy_content);
        content.setText(buildContent(activity));
        // LinkMovementMethod is what lets the ClickableSpans in the text receive taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.findViewById(R.id.tv_privacy_refuse).setOnClickListener(v -> {
            dialog.dismiss();
            callback.onRefuse();
        });
        dialog.findViewById(R.id.tv_privacy_agree).setOnClickListener(v -> {
            // The flag is written before dismissing and calling back, so any later check returns
            // false.
            sp.edit().putBoolean(KEY_AGREED, true).apply();
            dialog.dismiss();
            callback.onAgree();
        });
        dialog.show();
        return true;
    }

    private static CharSequence buildContent(Activity activity) {
        SpannableStringBuilder text = new SpannableStringBuilder("欢迎使用" + activity.getString(R.string.app_name)
                + "！我们非常重视您的个人信息和隐私保护。在使用前，请您仔细阅读");
        appendLink(text, activity, "《用户协议》", 1);
        text.append("和");
        appendLink(text, activity, "《隐私政策》", 0);
        text.append("，同意后即可开始使用我们的服务。");
        return text;
    }

    /**
     * Adds a link that opens PrivacyActivity on the given page (0 privacy policy, 1 user
     * agreement).
     */
    private static void appendLink(SpannableStringBuilder text, Activity activity, String label, int type) {
        // The span runs from the old length to the new one, covering exactly the appended label;
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended afterwards, such as 和, out of the link.
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.start(activity, type);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
