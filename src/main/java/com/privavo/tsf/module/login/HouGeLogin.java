/*
 * Login screen activity. On creation it closes any live splash screen, stores itself in a static
 * handle, asks the server about the installed version code, and then wires up the form. Server
 * replies come back through the base class's successHandle and failedHandle, told apart by the
 * request code given to each ResultHandler. A CHECK_VERSION reply may open an update dialog. A
 * LOGIN reply opens Main and closes this screen. Tapping one of three option rows highlights that
 * row and records the choice in ifSend.
 */
package com.privavo.tsf.module.login;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.data.volley.VolleyError;
import com.privavo.tsf.common.utils.ProgressDialogUtil;
import com.privavo.tsf.common.utils.T;
import com.privavo.tsf.common.widgets.autofitTextView.AutoFitTextView;
import com.privavo.tsf.module.main.Main;
import com.privavo.tsf.module.main.UpdateAppDialog;
import com.privavo.tsf.module.splash.Welcome;

import org.json.JSONObject;

public class HouGeLogin extends BaseAppCompatTimeActivity implements View.OnClickListener {

	/**
	 * 查询当前安装应用的版本
	 */
	private static final int CHECK_VERSION = 0;

	/**
	 * 用户登陆的方法标志
	 */
	private static final int LOGIN = 2;
	private EditText username, password;
	private Button login;
	private LinearLayout root_layout;
	private LinearLayout ll_one;
	private LinearLayout ll_two;
	private LinearLayout ll_three;

	private AutoFitTextView tv_one;
	private AutoFitTextView tv_two;
	private AutoFitTextView tv_three;

	/**
	 * Which option row was last tapped: -1 until any row is tapped, then 0, 1 or 2 for ll_one,
	 * ll_two and ll_three.
	 */
	private int ifSend = -1;
	/**
	 * Static handle to the live login screen, set in onCreate and cleared in onDestroy.
	 */
	public static HouGeLogin instance = null; // 当前登录界面实例
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 关闭创建好的欢迎界面
		if (Welcome.instance != null) {
			Welcome.instance.finish();
		}

		instance = this;

		setContentView(R.layout.login);

		// 判断版本是不是最新的
		checkVersion();
		initContent();
	}

	private void checkVersion(){
		// 获取application的包管理器
		PackageManager packageManager = this.getPackageManager();

		// 通过包管理器获得当前应用的包信息
		PackageInfo packageInfo = null;
		try {
			// Flag 0 asks for the basic package info only. Its versionCode integer is what
			// checkVersionLogin receives.
			packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// 获得版本号
		int version = packageInfo.versionCode;
		// 判断版本是否需要更新
		UserModule.getInstance().checkVersionLogin(new ResultHandler(CHECK_VERSION),version);
	}
	/**
	 * 加载页面控件
	 */
	private void initContent() {
		setTitleImg(R.drawable.back_button_white, "登录",0);
		root_layout = (LinearLayout) findViewById(R.id.root_layout);
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		login = (Button) findViewById(R.id.login);

		ll_one = (LinearLayout) findViewById(R.id.ll_one);
		ll_two = (LinearLayout) findViewById(R.id.ll_two);

		tv_one = (AutoFitTextView) findViewById(R.id.tv_one);
		tv_two = (AutoFitTextView) findViewById(R.id.tv_two);
		tv_three = (AutoFitTextView) findViewById(R.id.tv_three);

		ll_three = (LinearLayout) findViewById(R.id.ll_three);

		// All three option rows and the login button share this activity's onClick, which branches
		// on the view id.
		ll_one.setOnClickListener(this);
		ll_two.setOnClickListener(this);
		ll_three.setOnClickListener(this);

		login.setOnClickListener(this);
		try {
            // Any touch on the root layout hides the soft keyboard for the focused view, so
            // tapping outside the fields dismisses it.
            root_layout.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent ev) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        // With no focused view or no window token there is nothing to hide, so the
                        // touch is not consumed and passes on.
                        if (getCurrentFocus()==null||getCurrentFocus().getWindowToken()==null){
                            return false;
                        }
                        // Returns the result of the hide request, so the touch counts as consumed
                        // only when the keyboard was actually hidden.
                        return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                    return false;
                }
            });
        }catch (Exception e){
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login:
				// Validation stops at the first empty field, so at most one toast shows. The text
				// is not trimmed, so an entry of spaces only passes.
				if (TextUtils.isEmpty(username.getText())) {
					Toast.makeText(HouGeLogin.this,"账号不能为空",Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(password.getText())){
					Toast.makeText(HouGeLogin.this,"密码不能为空",Toast.LENGTH_SHORT).show();
					return;
				}

				login();
				break;
			case R.id.ll_one:
				// Each option branch fills the tapped circle with the main colour and white text,
				// and resets the other two circles to the divider outline with dark grey text, so
				// only one row looks selected. For example, tapping ll_two sets ifSend to 1.
				tv_one.setBackgroundResource(R.drawable.frame_circle_solid_main_coclor);
				tv_one.setTextColor(getResources().getColor(R.color.white));
				tv_two.setBackgroundResource(R.drawable.frame_circle_true_divider);
				tv_two.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
				tv_three.setBackgroundResource(R.drawable.frame_circle_true_divider);
				tv_three.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
				ifSend = 0;
				break;
			case R.id.ll_two:
				tv_two.setBackgroundResource(R.drawable.frame_circle_solid_main_coclor);
				tv_two.setTextColor(getResources().getColor(R.color.white));
				tv_one.setBackgroundResource(R.drawable.frame_circle_true_divider);
				tv_one.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
				tv_three.setBackgroundResource(R.drawable.frame_circle_true_divider);
				tv_three.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
				ifSend = 1;
				break;
			case R.id.ll_three:
				tv_two.setBackgroundResource(R.drawable.frame_circle_true_divider);
				tv_two.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
				tv_one.setBackgroundResource(R.drawable.frame_circle_true_divider);
				tv_one.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
				tv_three.setBackgroundResource(R.drawable.frame_circle_solid_main_coclor);
				tv_three.setTextColor(getResources().getColor(R.color.white));
				ifSend = 2;
				break;
		}
	}

	/**
	 * 用户登陆的方法
	 */
	private void login() {
		// The loading dialog opened here is closed on the first line of successHandle or
		// failedHandle, whichever the reply reaches.
		ProgressDialogUtil.showLoading(this);
		UserModule.getInstance().loginSend(new ResultHandler(LOGIN), username.getText().toString(), password.getText().toString());
	}

	@Override
	protected void successHandle(Object obj, int func) throws Exception {
		// Dismisses for every reply, including the version check, which opened no dialog.
		ProgressDialogUtil.dismiss(this);
		super.successHandle(obj, func);
		switch (func) {
		case CHECK_VERSION:
			// The dialog shows only when update is exactly "Yes". optString gives an empty string
			// for a missing key, so a missing or different value shows nothing.
			JSONObject object = (JSONObject) obj;
			String update = object.optString("update");
			if (update.equals("Yes")) {
				String update_log = object.optString("update_log");
				String path = object.optString("path");
				String versionName = object.optString("versionName");
				// The update log, download path, version name and the display width in pixels are
				// all handed to the dialog.
				new UpdateAppDialog(this, update_log, path, versionName,
						this.getWindowManager().getDefaultDisplay().getWidth())
						.show();
			}
			break;
		case LOGIN:
				Toast.makeText(HouGeLogin.this,"登录成功",Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, Main.class);
				startActivity(intent);
				// Finishing after startActivity drops the login screen from the back stack, so
				// Back from Main does not return here.
				finish();
			break;
		}
	}

	@Override
	protected void failedHandle(Object exception, int func) {
		ProgressDialogUtil.dismiss(this);
		switch (func) {
		case LOGIN:
			// Only a failed login is reported to the user; a failed version check just closes the
			// loading dialog. The failure object is cast to VolleyError for its message.
			T.showLong(this, ((VolleyError) exception).getMessage());
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static handle only while it still points at this instance, so a newer login
		// screen created earlier keeps its handle.
		if (instance == this) {
			instance = null;
		}
	}

}
