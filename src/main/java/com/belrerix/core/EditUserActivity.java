package com.belrerix.core;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.CustomApp;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.without.watermark.video.download.like.R;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

import pojo.UserModel;

import utils.ApiClient;
import utils.AppUtils;
import utils.DataRefresher;
import utils.LogUtil;

/**
 * Edits the signed-in user's name. A saved name is stored in AppSettings and posted as a
 * UserUpdateEvent, so the own profile shows it.
 */
public class EditUserActivity extends BaseAct {

    public EditText nameEdit;
    public Button saveButton;
    public UserModel user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        user = AppUtils.getCurrentUser();
        if (user == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_edit_user);
        setToolbarTitle("Edit Profile");
        setupToolbar();

        nameEdit = (EditText) findView(R.id.edtNameEditUser);
        saveButton = (Button) findView(R.id.btnSaveEditUser);
        nameEdit.setText(user.name);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    AppUtils.showToast(getContext(), "Enter your name");
                    return;
                }
                saveName(name);
            }
        });
    }

    public final void saveName(final String name) {
        saveButton.setEnabled(false);
        RequestParams params = new RequestParams();
        params.put("user", user.id);
        params.put("key", user.key);
        params.put("name", name);
        ApiClient.post(ApiClient.updateUserUrl(), params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    LogUtil.log("MyEditUser", response);
                    if (new JSONObject(response.trim()).getInt("code") == 200) {
                        user.name = name;
                        CustomApp.getInstance().getSettings().setUser(user);
                        DataRefresher.UserUpdateEvent event = new DataRefresher.UserUpdateEvent();
                        event.user = user;
                        DataRefresher.post(event);
                        AppUtils.showToast(getContext(), "Profile updated");
                        finish();
                    } else {
                        AppUtils.showToast(getContext(), "Failed to update");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast(getContext(), "Something went wrong");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                throwable.printStackTrace();
                AppUtils.showToast(getContext(), "Failed to update");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                saveButton.setEnabled(true);
            }
        });
    }
}
