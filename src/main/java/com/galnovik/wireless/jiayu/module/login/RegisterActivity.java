/*
 * Registers an account from a phone number or e-mail address plus a password, posting both to the
 * register URL. On success, responseRegister saves the account and password to
 * KApplication.s_preferences and closes the screen. LoginActivity's onResume then fills in the new
 * account.
 */
package com.galnovik.wireless.jiayu.module.login;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.jiayu.KApplication;
import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.UrlSource;
import com.galnovik.wireless.jiayu.module.base.BaseActivity;
import com.galnovik.wireless.jiayu.util.Lg;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements
		View.OnClickListener {

	private String Email;
	private EditText mUserName;
	private EditText mMail;
	private EditText mPassword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_register2);
		
		initViews();

	}

	// 初始化控件id
	private void initViews() {
		// 注册界面按钮事件监听
		
		mQ.id(R.id.regbtn).clicked(this); 
		mQ.id(R.id.NavigateTitle).text(R.string.register_title);
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);

		mQ.id(R.id.register_success).clicked(this);

		// 注册界面控件的初始化
		
		mMail = mQ.id(R.id.register_mail).getEditText();
		mUserName = mQ.id(R.id.register_username).getEditText();
		mPassword = mQ.id(R.id.register_passw).getEditText();
		// 限制密码长度，并过滤非单字节字符
		mPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10),new InputFilter() {  
		    // Rejects any inserted chunk that contains a non-ASCII character, so pasting ab密 adds
		    // nothing. With the length limit of 10 and the minimum of 6 checked on click,
		    // passwords run from 6 to 10 characters.
		    @Override  
		    public CharSequence filter(CharSequence source, int start, int end,Spanned dest, int dstart, int dend) {  
		        return isCN(source.toString()) ? "" : source;  
		    }  
		}});   
		

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	 /**
	  * True when the UTF-8 encoding is longer than the string. For example, abc gives 3 bytes for
	  * 3 chars and returns false, while 密 gives 3 bytes for 1 char and returns true. Every
	  * character outside ASCII takes two or more bytes, so any such character trips the check.
	  */
	 public boolean isCN(String s){  
	        boolean rs = false;     
	        try {  
	            byte[] bytes = s.getBytes("UTF-8");  
	            if(bytes.length != s.length()){    
	                rs = true;  
	            }  
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        }     
	        return rs;  
	    }   

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.regbtn:

			String name = mUserName.getText().toString().trim();
			

			String passw = mPassword.getText().toString().trim();

			if (name.trim().equals("")) {
				MakeToast(getString(R.string.register_user_name_error));
				return;
			}

			if (passw.trim().equals("")) {
				MakeToast("请填写密码");
				return;
			}
			
	
				// Accepts either 11 digits starting with 1, such as 13800000000, or word
				// characters and hyphens, then @, then a domain with at least one dot.
				if (!(name.matches("^1\\d{10}$") || name.matches("^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$"))) { 
					MakeToast("请输入有效的邮箱或者手机号");
					return;
		        } 
			
			// A short password only shows the toast; no request is sent.
			if(passw.length() < 6){
				MakeToast("请设置6位以上密码");
			}
			else{
				requestRegister(name, passw);
			}
			break;

		case R.id.Navigateleft:

			finish();

			break;

		default:

			break;
		}
	}



	// 发送注册
	private void requestRegister(String userName, String password) {

		Map<String, Object> params = new HashMap();
		params.put("AccountNo", userName);
		try {
			params.put("Password", password);
		} catch (Exception e) {
		}
		sendRequestWithDialog(UrlSource.getRegisterUrl(), params, "responseRegister");

	}

	/**
	 * A result for another URL is ignored silently. Code 1 stores the trimmed account and password
	 * and closes the screen. Code 2 reports that the phone or e-mail already exists. Code 0, a
	 * null result or any exception shows the failure toast.
	 */
	public void responseRegister(String url, JSONObject result, AjaxStatus status) {
		if (url.equals(UrlSource.getRegisterUrl())) {
			if (result != null) {
				try {
					int resultCode = result.getInt("Code");
					Lg.i("aaaaa", String.valueOf(resultCode));
					switch (resultCode) {
					case 0:
						MakeToast(getString(R.string.register_code_fail));
						break;
					case 1:
						MakeToast(getString(R.string.register_code_success));
						KApplication.s_preferences.setUserAccount(mUserName.getText().toString().trim());
						KApplication.s_preferences.setPassWord(mPassword.getText().toString().trim());
						finish();

						break;
					case 2:
						MakeToast(getString(R.string.register_phone_and_mail_exsit));
						break;
					default:
						break;
					}
				} catch (Exception e) {
					MakeToast(getString(R.string.register_code_fail));
					e.printStackTrace();
				}
			} else {
				MakeToast(getString(R.string.register_code_fail));
			}
		}
	}

}
