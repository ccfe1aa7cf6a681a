/*
 * Registration screen that takes a phone number and a password entered twice, together with the
 * applyno code passed in the launching intent. The register button checks the network and the
 * input, shows an uncancellable progress dialog and hands the work to UpdateThread, which reads
 * telno, agininput, applyno and UpdateHandler from this activity, so those fields are
 * package-private. When the thread signals UpdateHandler, the dialog is dismissed and the new
 * credentials are shown. Confirming stores the phone number as UserId and UserName in the "login"
 * preferences that DoubtListActivity reads.
 */
package cn.com.y2m.vip.register;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.com.y2m.R;
import cn.com.y2m.SpreadActivity;
import cn.com.y2m.util.LoadActivity;
import cn.com.y2m.util.RemoteData;

public class VipModifyPWD  extends SpreadActivity {

	private Button modifyButton;
	private EditText password;
	EditText agininput;
	EditText telno;
	String applyno;
	private ImageButton returnButton;
	private Button resetButton;
	private AlertDialog alertDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vipmodifypwd);
		
		modifyButton=(Button)this.findViewById(R.id.modify);
		returnButton = (ImageButton)this.findViewById(R.id.returnButton);
		resetButton = (Button)this.findViewById(R.id.reset);
		
		applyno= this.getIntent().getStringExtra("applyno");
		password = (EditText)findViewById(R.id.pwd);
		agininput = (EditText)findViewById(R.id.againinput);
		telno = (EditText)findViewById(R.id.phonenumber);
		modifyButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				
				// With no network only a notice is shown and no thread is started.
				if(!RemoteData.isNetworkAvailable(VipModifyPWD.this)){
					new AlertDialog.Builder(VipModifyPWD.this).setMessage("未开启wifi或3G，不能正常注册").setPositiveButton("确定",new 
							DialogInterface.OnClickListener(){
			                	public void onClick(DialogInterface dialog,int which){
			                	}
			                }).show();
				}else{
				if(Check())
				{
					alertDialog = LoadActivity.loadActivity(VipModifyPWD.this,"正在注册，请稍后...");
					// The user cannot dismiss this dialog; in this class only UpdateHandler closes
					// it, once the thread reports back.
					alertDialog.setCancelable(false);
					Thread th=new Thread(new UpdateThread(VipModifyPWD.this));
					th.start();
				}
				}
			}
			// Tests the rules in order and stops at the first failure, showing its toast: empty
			// phone, phone rejected by CheckNumber.checkPhone, empty password, empty confirmation,
			// then a mismatch. All values are trimmed, so "abc " and "abc" count as equal.
			private Boolean Check()
			{
				Boolean mark=false;
				if(telno.getText().toString().trim().equals(""))
				{
					Toast toast=Toast.makeText(VipModifyPWD.this,"手机号码不能为空！",Toast.LENGTH_SHORT);
					toast.show();
				}
				else
					if(!CheckNumber.checkPhone(telno.getText().toString().trim()))
					{
						Toast toast=Toast.makeText(VipModifyPWD.this,"请正确填写手机号码！",Toast.LENGTH_SHORT);
						toast.show();
					}
					else
						if(password.getText().toString().trim().equals(""))
						{
							Toast toast=Toast.makeText(VipModifyPWD.this,"密码不能为空！",Toast.LENGTH_SHORT);
							toast.show();
						}
						else
							if(agininput.getText().toString().trim().equals(""))
							{
								Toast toast=Toast.makeText(VipModifyPWD.this,"请再次输入密码！",Toast.LENGTH_SHORT);
								toast.show();
							}
							else
								if(!agininput.getText().toString().trim().equals(password.getText().toString().trim()))
								{
									Toast toast=Toast.makeText(VipModifyPWD.this,"两次密码不一致，请重新输入确认密码！",Toast.LENGTH_SHORT);
									toast.show();
								}else
								{
									mark=true;
								}
				return mark;
			}
		});
		//按下/抬起时切换按钮背景
		modifyButton.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v,MotionEvent event)
			{
				if(event.getAction()==MotionEvent.ACTION_DOWN)
					v.setBackgroundResource(R.drawable.vipbutton_2);
				else if(event.getAction()==MotionEvent.ACTION_UP)
				{
					v.setBackgroundResource(R.drawable.vipbutton_1);
				}
				// Returning false leaves the event unconsumed, so the click listener still fires
				// after the background swaps.
				return false;
			}
		});
		
		returnButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				VipModifyPWD.this.finish();
			}
		});
		
		resetButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				new AlertDialog.Builder(VipModifyPWD.this).setTitle("注意！").setCancelable(false).setMessage("" +
						"重置后，将清空您刚才填写的密码，您还要重置吗？").setPositiveButton("确定", new DialogInterface.OnClickListener()
			            {
			               public void onClick(DialogInterface dialog,int which)
			               {    
			            	   // The phone number is cleared along with both password fields.
			            	   password.setText("");
			            	   agininput.setText("");
			            	   telno.setText("");
			            }
			            }).setNegativeButton("取消",new DialogInterface.OnClickListener(){
			               public void onClick(DialogInterface dialog,int which)
			               {
			            	   
			               }
			            }).show();
			}
		});
		//按下/抬起时切换按钮背景
		resetButton.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction()==MotionEvent.ACTION_DOWN)
					v.setBackgroundResource(R.drawable.vipbutton_2);
				else if(event.getAction()==MotionEvent.ACTION_UP)
				{
					v.setBackgroundResource(R.drawable.vipbutton_1);
				}
				return false;
			}
		});
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may touch views even though UpdateThread sends from a worker thread.
	 */
	Handler UpdateHandler= new Handler(){
		public void handleMessage(Message msg){
			if(alertDialog!=null)
			{
				alertDialog.dismiss();
				alertDialog=null;
			}
			// The password shown is the confirmed entry, which Check has already required to equal
			// the first one.
			String tint = "\n用户名："+telno.getText().toString().trim()+"\n" +
			             "密码："+agininput.getText().toString().trim();
			new AlertDialog.Builder(VipModifyPWD.this).setTitle("提示").setCancelable(false).setMessage(""+"祝贺您，注册成功！"+tint).setPositiveButton("确定", new DialogInterface.OnClickListener()
	           {
	               public void onClick(DialogInterface dialog,int which)
	               {    
	            	   SharedPreferences prefs = getSharedPreferences("login",Context.MODE_PRIVATE);
	            	   SharedPreferences.Editor editor = prefs.edit();
	            	   editor.putString("UserId", telno.getText().toString().trim());
	            	   editor.putString("UserName", telno.getText().toString().trim());
	            	   // commit writes the preferences synchronously, so they are stored before
	            	   // finish closes the screen.
	            	   editor.commit();
	   				   finish();
	            }
	            }).show();
		}
	};
}
