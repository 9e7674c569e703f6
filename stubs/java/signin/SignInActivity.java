/*
 * Stand-in for the app's sign-in service: a plain screen that registers a user under the typed
 * name with the backend and keeps the returned user (id and key) in AppSettings.
 */
package signin;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.without.watermark.video.download.like.R;

import app.CustomApp;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

import pojo.UserModel;

import utils.ApiClient;
import utils.AppUtils;

public class SignInActivity extends Activity {

    private EditText nameInput;
    private Button signInButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        nameInput = (EditText) findViewById(R.id.edtNameSignIn);
        signInButton = (Button) findViewById(R.id.btnSignIn);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameInput.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    nameInput.setError("Required");
                    return;
                }
                register(name);
            }
        });
    }

    private void register(String name) {
        signInButton.setEnabled(false);
        RequestParams params = new RequestParams();
        params.put("name", name);
        ApiClient.post(ApiClient.registerUrl(), params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    JSONObject object = new JSONObject(response.trim());
                    UserModel user = new UserModel();
                    user.id = object.getInt("id");
                    user.name = object.optString("name");
                    user.image = object.optString("image");
                    user.key = object.getString("key");
                    CustomApp.getInstance().getSettings().setUser(user);
                    setResult(RESULT_OK);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast(SignInActivity.this, "Sign in failed");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                AppUtils.showToast(SignInActivity.this, "Sign in failed");
            }

            @Override
            public void onFinish() {
                signInButton.setEnabled(true);
            }
        });
    }
}
