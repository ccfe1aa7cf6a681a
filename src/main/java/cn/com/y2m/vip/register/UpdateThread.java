/*
 * Runs the server calls for two VIP flows off the main thread, chosen by which constructor built
 * it: a new registration from VipModifyPWD, or binding an application code to an existing account
 * from VipRegisterExist. It reads the screen's fields and applyno directly and reports back only
 * by sending empty messages to that screen's UpdateHandler or HandlerError.
 */
package cn.com.y2m.vip.register;

import android.os.Message;

import cn.com.y2m.util.EncryptModel;
import cn.com.y2m.util.SoapObjectUtils;
import cn.com.y2m.util.SystemUtil;

import java.util.List;
import java.util.Map;

/**
 * 提交注册线程; 已有用户绑定申请码线程
 */
class UpdateThread implements Runnable
{
	/**
	 * Only one of these two is set; run checks existActivity first, so the registration flow runs
	 * only when it is null.
	 */
	VipModifyPWD activity;
	VipRegisterExist existActivity;
	UpdateThread(VipModifyPWD activity)
	{
		this.activity=activity;
	}

	UpdateThread(VipRegisterExist activity)
	{
		this.existActivity=activity;
	}

	@Override
	public void run()
	{
		if(existActivity!=null)
		{
			bind(existActivity);
			return;
		}
		String[][] reqArray2=
		{
		{"UserKey",activity.applyno}
		};
		SoapObjectUtils.getSoapList("updateUserKeyFlag", reqArray2);
		String imei=SystemUtil.getPhoneIMEI(activity);
		EncryptModel enc = new EncryptModel();
		// The account is first created with the MD5 of the application code as its password, then
		// updateUserPassword replaces it with the MD5 of the confirmed password; the phone number
		// serves as user, nick, real name and phone.
		String passWordMd5 = enc.Encrypt(activity.applyno,"MD5");//md5加密
		String[][] reqArray3=
		{
			{"UserName",activity.telno.getText().toString().trim()},
			{"PassWord",passWordMd5},
			{"UserKey",activity.applyno},
			{"NickName",activity.telno.getText().toString().trim()},
			{"RealName",activity.telno.getText().toString().trim()},
			{"Grade",""},
			{"Sex",""},
			{"Email",""},
			{"Phone",activity.telno.getText().toString().trim()},
			{"Imei",imei}
		};
		SoapObjectUtils.getSoapList("setRegisterUserKey", reqArray3);
		/**设置密码*/
		String newPassWordMd5 = enc.Encrypt(activity.agininput.getText().toString().trim(),"MD5");//md5加密
		String[][] reqArray=
			{
			{"Phone",activity.telno.getText().toString().trim()},
			{"PassWord",newPassWordMd5}
			};
		SoapObjectUtils.getSoapList("updateUserPassword",reqArray);
		Message msg=activity.UpdateHandler.obtainMessage();
		msg.sendToTarget();
	}

	/** 已有用户绑定申请码 */
	private void bind(VipRegisterExist activity) {
		
		// 查询用户信息
		String[][] reqAreaArray = { { "UserName", activity.telno.getText().toString().trim() } };
		List<Map<String, Object>> userlist = SoapObjectUtils.getSoapList("getLoginUser",reqAreaArray);
		
		// Each returned user row is checked against the MD5 of the typed password, so a list with
		// several rows sends one message per row.
		if ((userlist != null && userlist.size() > 0)) {
			for (Map u : userlist) {
				String pass_word = u.get("pass_word").toString();
				//加密
				EncryptModel enc = new EncryptModel();
				String PassWMd5=enc.Encrypt(activity.password.getText().toString().trim(), "MD5");
				if (PassWMd5.equals(pass_word)) {
					try {
						String[][] reqArray1 = { { "UserKey", activity.applyno },{ "UserName", activity.telno.getText().toString().trim() } };
						// 服务拒绝(null)即更新失败
						if (SoapObjectUtils.getSoapList("updateUserType",reqArray1) == null) {
							// A null reply is turned into an exception so the catch below reports
							// it the same way as any other failure.
							throw new IllegalStateException("updateUserType");
						}
						
						String[][] reqArray2 = { { "UserKey", activity.applyno }};
						SoapObjectUtils.getSoapList("updateUserKeyFlag",reqArray2);
				
						Message msg = activity.UpdateHandler.obtainMessage();
						msg.sendToTarget();
					} catch (Exception e) {
						// 更新失败时提示
						activity.flag = 0;
						activity.HandlerError.obtainMessage().sendToTarget();
					}
				} else {
					activity.flag = 1;
					Message msg = activity.HandlerError.obtainMessage();
					msg.sendToTarget();
				}
			}
		} else {
			activity.flag = -1;
			Message msg = activity.HandlerError.obtainMessage();
			msg.sendToTarget();
		}
	}
}
