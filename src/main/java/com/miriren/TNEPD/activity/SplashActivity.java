/*
 * Decides where a launch goes. On first use, tracked by a stored boolean, it shows a consent
 * dialog; accepting saves the flag, starts MainActivity and finishes the splash. Any later launch
 * waits 1500 milliseconds on a Timer and then does the same. The dialog's agreement links open
 * WebViewActivity with the matching URL under the same "weburl" extra that AboutActivity uses.
 */
package com.miriren.TNEPD.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.miriren.TNEPD.MainActivity;
import com.miriren.TNEPD.R;
import com.miriren.TNEPD.databinding.ActivitySplashBinding;
import com.miriren.TNEPD.utils.AppUtils;
import com.miriren.TNEPD.utils.SPUtil;
import com.miriren.TNEPD.view.dialog.AgreeUserPrivacyDialog;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity {
    private ActivitySplashBinding binding;
    /**
     * Only set on the delayed path; it stays null while the consent dialog is up, which is why
     * onDestroy checks it before cancelling.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = ActivitySplashBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initView();
    }

    private void initView() {
        this.binding.tvVersion.setText(getString(R.string.version, AppUtils.getVersionName(this)));
        agreementCheck();
    }

    private void agreementCheck() {
        // The default of true makes a missing key count as first use, so a fresh install or
        // cleared storage shows the dialog.
        if (SPUtil.getBoolean(this, SPUtil.KEY_FIRST_USE, true)) {
            AgreeUserPrivacyDialog agreeUserPrivacyDialog = new AgreeUserPrivacyDialog(this);
            agreeUserPrivacyDialog.setListener(new AgreeUserPrivacyDialog.ChoiceResultListener() {
                @Override
                public void accept() {
                    // Saved before leaving, so the next launch skips the dialog and takes the
                    // timer path instead.
                    SPUtil.putBoolean(SplashActivity.this, SPUtil.KEY_FIRST_USE, false);
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    SplashActivity.this.startActivity(intent);
                    SplashActivity.this.finish();
                }

                @Override
                public void reject() {
                    // Nothing is stored on reject, so the dialog appears again on the next launch.
                    SplashActivity.this.finish();
                }

                @Override
                public void openServiceUrl() {
                    Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
                    intent.putExtra("weburl", SplashActivity.this.getResources().getString(R.string.app_url_software_license_service_agreenment));
                    // The splash is not finished here, so coming back from the web page lands on
                    // this activity again.
                    SplashActivity.this.startActivity(intent);
                }

                @Override
                public void openUserUrl() {
                    Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
                    intent.putExtra("weburl", SplashActivity.this.getResources().getString(R.string.app_url_user_privacy_policy));
                    SplashActivity.this.startActivity(intent);
                }
            });
            agreeUserPrivacyDialog.show();
            // Returning here skips the timer, so on first use MainActivity opens only through
            // accept.
            return;
        }
        // Timer runs the task on its own background thread, 1500 milliseconds after scheduling;
        // onDestroy cancels it if the activity goes away first.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                SplashActivity.this.startActivity(intent);
                SplashActivity.this.finish();
            }
        }, 1500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }
}
