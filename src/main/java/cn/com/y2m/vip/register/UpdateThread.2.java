package cn.com.y2m.vip.register;

import android.os.Message;

import cn.com.y2m.util.EncryptModel;
import cn.com.y2m.util.SoapObjectUtils;

import java.util.List;
import java.util.Map;

/**
 * 已有用户绑定申请码线程
 */
class UpdateThread implements Runnable {
	final VipRegisterExist activity;

	UpdateThread(VipRegisterExist activity) {
		this.activity = activity;
	}

	public void run() {
		
		// 查询用户信息
		String[][] reqAreaArray = { { "UserName", activity.telno.getText().toString().trim() } };
		List<Map<String, Object>> userlist = SoapObjectUtils.getSoapList("getLoginUser",reqAreaArray);
		
		if ((userlist != null && userlist.size() > 0)) {
			for (Map u : userlist) {
				String pass_word = u.get("pass_word").toString();
				//加密
				EncryptModel enc = new EncryptModel();
				String PassWMd5=enc.Encrypt(activity.password.getText().toString().trim(), "MD5");
				if (PassWMd5.equals(pass_word)) {
					try {
						String[][] reqArray1 = { { "UserKey", activity.applyno },{ "UserName", activity.telno.getText().toString().trim() } };
						SoapObjectUtils.getSoapList("updateUserType",reqArray1);
						
						String[][] reqArray2 = { { "UserKey", activity.applyno }};
						SoapObjectUtils.getSoapList("updateUserKeyFlag",reqArray2);
				
						Message msg = activity.UpdateHandler.obtainMessage();
						msg.sendToTarget();
					} catch (Exception e) {
						// 更新失败时忽略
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
