package cn.com.y2m.vip.register;

import android.os.Message;

import cn.com.y2m.util.EncryptModel;
import cn.com.y2m.util.SoapObjectUtils;
import cn.com.y2m.util.SystemUtil;

/**
 * 提交注册线程
 */
class UpdateThread implements Runnable
{
	VipModifyPWD activity;
	UpdateThread(VipModifyPWD activity)
	{
		this.activity=activity;
	}
	@Override
	public void run()
	{
		String[][] reqArray2=
		{
		{"UserKey",activity.applyno}
		};
		SoapObjectUtils.getSoapList("updateUserKeyFlag", reqArray2);
		String imei=SystemUtil.getPhoneIMEI(activity);
		EncryptModel enc = new EncryptModel();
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
}
