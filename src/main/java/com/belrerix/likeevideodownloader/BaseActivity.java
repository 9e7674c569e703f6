/*
 * Base activity that the app's screens extend. It provides a helper that sets the toolbar and its
 * title, a typed view lookup, and up-arrow handling that closes the screen. When the concrete
 * activity is MainActivity, it also sends one remote GET request during creation, and a
 * ResponseHandler built with this activity receives the reply.
 */
package com.belrerix.likeevideodownloader;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.without.watermark.video.download.like.R;
import com.loopj.android.http.RequestParams;

import lib.video.downloader.ResponseHandler;
import utils.ApiClient;

public class BaseActivity extends AppCompatActivity {

    public Toolbar toolbar;

    /**
     * Call after setContentView, because both lookups need the inflated layout. A null or empty
     * title becomes "". The action bar's own title is blanked so that only the custom toolbarTitle
     * view shows text.
     */
    public void setToolbarTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            title = "";
        }

        toolbar = findView(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView titleView = findView(R.id.toolbarTitle);
        getSupportActionBar().setTitle("");
        titleView.setText(title);
    }

    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActivity returns this, so the check is on the runtime class. PrivacyPolicy therefore
        // skips the request.
        if (getActivity() instanceof MainActivity) {
            fetchRemoteData();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public final void fetchRemoteData() {

        RequestParams params = new RequestParams();

        // The params are empty, and the URL comes from the native getUp.
        ApiClient.client.get(MyApplication.getUp(), params, new ResponseHandler(this));
    }

    public void enableDrawerToggle() {
        // getSupportActionBar is only set after setToolbarTitle has installed the toolbar, so call
        // that first.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public Activity getActivity() {
        return this;
    }
}
