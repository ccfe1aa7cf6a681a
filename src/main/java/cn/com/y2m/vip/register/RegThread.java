/*
 * Runs VIP registration off the UI thread for a VipRegister screen. It asks the SOAP service to
 * check the entered application key. Only when that check returns rows does it flag the key and
 * register a user from the phone number, the key and the device IMEI. It reports back by posting
 * an empty message to one of the screen's two handlers.
 */
package cn.com.y2m.vip.register;

import android.os.Message;

import cn.com.y2m.util.EncryptModel;
import cn.com.y2m.util.SoapObjectUtils;
import cn.com.y2m.util.SystemUtil;

import java.util.List;
import java.util.Map;

/**
 * VIP注册线程
 */
class RegThread implements Runnable {
	final VipRegister activity;
	
	RegThread(VipRegister activity) {
		this.activity = activity;
	}

	public void run() {

		EncryptModel enc = new EncryptModel();
		// The registration password is the MD5 digest of the trimmed application key itself.
		String PassWordMd5 = enc.Encrypt(activity.applyno.getText().toString().trim(), "MD5");
		
		// 校验申请码
		String[][] reqArray = { { "UserKey", activity.applyno.getText().toString().trim()} };
		List<Map<String, Object>> reg = SoapObjectUtils.getSoapList("getUserKey", reqArray);
		// A null or empty result counts as a rejected key and goes to HandlerError.
		if (reg != null && reg.size() > 0) {
			
			String[][] reqArray1 = { { "UserKey", activity.applyno.getText().toString().trim() } };
			SoapObjectUtils.getSoapList("updateUserKeyFlag",
				reqArray1);
			
			// 用户注册
			String Imei = SystemUtil.getPhoneIMEI(activity);
			String[][] reqArray2 = { { "UserName", activity.telno.getText().toString().trim()}, {"PassWord",PassWordMd5},{"UserKey",activity.applyno.getText().toString().trim()},
					{ "NickName", activity.telno.getText().toString().trim() }, { "RealName", activity.telno.getText().toString().trim() },
					{ "Grade", "" }, { "Sex", ""}, {"Email","" }, 
					{ "Phone", activity.telno.getText().toString().trim() }, { "Imei", Imei }};
			SoapObjectUtils.getSoapList(
					"setRegisterUserKey", reqArray2);

			Message msg = activity.RegisterHandler.obtainMessage();
			msg.sendToTarget();

		} else {
			Message msg = activity.HandlerError.obtainMessage();
			msg.sendToTarget();
		}

	}

}
