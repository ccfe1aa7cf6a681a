/*
 * Handles messages from the speech-package installation flow, choosing the action by msg.arg1: 1
 * closes the install dialog once, and 2 re-initializes text-to-speech on the owning screen and
 * reports by toast whether it became usable.
 */
package cn.com.y2m.word;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageButton;

public class InstallSvoxHandler extends Handler {
	private AlertDialog alertDialog;
	private ImageButton ib;
	private WordPronBase context;

	public InstallSvoxHandler(WordPronBase context,AlertDialog alertDialog,ImageButton ib) {
		this.context=context;
		this.alertDialog = alertDialog;
		this.ib = ib;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.arg1) {
		case 1:// 安装语音包对话框自关闭
			System.out.println("dismiss------dismiss");
			if (alertDialog != null) {
				alertDialog.dismiss();
				// Cleared so later messages with arg1 1 skip the dismiss.
				alertDialog = null;
			}

			break;
		case 2:
			context.initializeMTts(ib);

			if (context.isUsable()) {
				context.displayToast("TTS语言包安装成功！\n再次点击以实现功能！");
			} else {
				context.displayToast("TTS语言包安装失败！");
			}
			break;
		default:
			break;
		}
	}
}
