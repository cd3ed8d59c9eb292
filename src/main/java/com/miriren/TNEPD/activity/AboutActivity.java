/*
 * Shows the about screen. onCreate inflates the layout through its binding, then initView wires
 * the back arrow to close the activity and the privacy and software-agreement labels to open
 * WebViewActivity with a URL string resource under the "weburl" extra. initView also fills in the
 * version label.
 */
package com.miriren.TNEPD.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.miriren.TNEPD.R;
import com.miriren.TNEPD.databinding.ActivityAboutBinding;
import com.miriren.TNEPD.utils.AppUtils;

public class AboutActivity extends AppCompatActivity {
    /**
     * Null until onCreate; initView must run after the assignment, since every listener and the
     * version label go through it.
     */
    private ActivityAboutBinding binding = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = ActivityAboutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initView();
    }

    private void initView() {
        this.binding.imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AboutActivity.this.onBackClick(view);
            }
        });
        this.binding.tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AboutActivity.this.openPrivacyPolicy(view);
            }
        });
        this.binding.tvSoftware.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AboutActivity.this.openSoftwareAgreement(view);
            }
        });
        // The version string resource is a format whose argument is the app's version name from
        // AppUtils.
        this.binding.tvVersion.setText(getString(R.string.version, AppUtils.getVersionName(this)));
    }

    private void onBackClick(View view) {
        // Finishing pops this activity, so the user returns to the screen below it in the task.
        finish();
    }

    private void openPrivacyPolicy(View view) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("weburl", getString(R.string.app_url_user_privacy_policy));
        startActivity(intent);
    }

    private void openSoftwareAgreement(View view) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("weburl", getString(R.string.app_url_software_license_service_agreenment));
        startActivity(intent);
    }
}
