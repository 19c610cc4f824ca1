/*
 * Signs in with a form POST on a worker thread and handles the reply on the main thread through
 * the Handler's Callback. login checks the fields and the connection, then disables the button.
 * The thread always sends message 0 with name, password and body, so the button comes back
 * whatever happened. handleMessage parses the JSON, stores the account values and finishes with
 * RESULT_LOGIN. A status other than 1, or any parse or missing-field error, keeps the screen open
 * with a toast.
 */
package com.velberia.ppowerword;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velberia.util.BASE64;
import com.velberia.util.Const;
import com.velberia.util.StreamToolBox;
import com.velberia.util.Utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Sign-in screen. Takes the e-mail or name and the password, signs in at Const.LOGIN_URL and keeps
 * what the other screens read: email (non-empty means signed in), v6_name and v6_psw in BASE64,
 * uid, avatar, nickname and the session ck. On success it returns RESULT_LOGIN with the caller's
 * "sysflag" extra; Main hands that result of request 4001 on to WordActivity.syswords.
 */
public class Login extends Activity implements Handler.Callback {
	public static final int RESULT_LOGIN = 400;
	private EditText edName;
	private EditText edPsw;
	private Button btnLogin;
	/**
	 * Built on the main thread with this as Callback, so handleMessage runs there and may touch
	 * views.
	 */
	private Handler handler = new Handler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		edName = (EditText) findViewById(R.id.ed_username);
		edPsw = (EditText) findViewById(R.id.ed_usepsd);
		btnLogin = (Button) findViewById(R.id.btn_denglu);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		final String name = Utils.trim(edName.getText().toString());
		final String psw = edPsw.getText().toString();
		if (name.length() == 0) {
			Toast.makeText(this, R.string.login_no_name, Toast.LENGTH_SHORT).show();
			return;
		}
		if (psw.length() == 0) {
			Toast.makeText(this, R.string.word_cannot_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// With no connection it returns before the button is disabled, so the user can press
		// again.
		if (!Utils.isNetConnect(this)) {
			return;
		}
		// Stays disabled until handleMessage runs, so a second sign-in thread cannot start while
		// one is running.
		btnLogin.setEnabled(false);
		new Thread() {
			public void run() {
				String body = "";
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(Const.LOGIN_URL).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					// Both values are URL-encoded as UTF-8, so an & or = in the password cannot
					// split the form fields.
					out.write(("username=" + URLEncoder.encode(name, "UTF-8") + "&password="
							+ URLEncoder.encode(psw, "UTF-8")).getBytes("UTF-8"));
					out.close();
					InputStream in = conn.getInputStream();
					body = StreamToolBox.loadStringFromStream(in);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(handler.obtainMessage(0, new String[] { name, psw, body }));
			}
		}.start();
	}

	/**
	 * Message 0 carries name, password and the server's answer ("" when there was none).
	 */
	@Override
	public boolean handleMessage(Message msg) {
		String[] res = (String[]) msg.obj;
		btnLogin.setEnabled(true);
		try {
			JSONObject json = new JSONObject(res[2]);
			if (json.getInt("status") != 1) {
				Toast.makeText(this, R.string.login_error_name, Toast.LENGTH_SHORT).show();
				return true;
			}
			Utils.saveString(this, "v6_name", BASE64.encryptBASE64(res[0]));
			Utils.saveString(this, "v6_psw", BASE64.encryptBASE64(res[1]));
			// getString throws when uid, ck or email is missing, sending control to the login_fail
			// catch; saveString calls made before that point are not undone here. nickname falls
			// back to "" and avatar to the default URL.
			Utils.saveString(this, "uid", json.getString("uid"));
			Utils.saveString(this, "nickname", json.optString("nickname"));
			Utils.saveString(this, "avatar", json.optString("avatar", Const.DEFAULT_AVATAR_URL));
			Utils.saveString(this, "ck", json.getString("ck"));
			Utils.saveString(this, "email", json.getString("email"));
		} catch (Exception e) {
			Toast.makeText(this, R.string.login_fail, Toast.LENGTH_SHORT).show();
			return true;
		}
		Toast.makeText(this, R.string.login_success, Toast.LENGTH_SHORT).show();
		Intent data = new Intent();
		data.putExtra("sysflag", getIntent().getStringExtra("sysflag"));
		setResult(RESULT_LOGIN, data);
		finish();
		return true;
	}
}
