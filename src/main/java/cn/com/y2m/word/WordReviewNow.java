/*
 * Runs a word review for the words due for notification by routing WordView's next-word hooks to
 * its notify-based lookups. Pre-operation and marking are left empty. The exit and finish dialogs
 * are filled with the review and browse counts. The status-bar notification is cleared each time
 * the screen resumes.
 */
package cn.com.y2m.word;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import cn.com.y2m.R;
import cn.com.y2m.model.WordExperience;

public class WordReviewNow extends WordView {

	public String logId = "";
	public String ifService = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry extras, because getExtras() returns null otherwise and
		// this call would then throw.
		ifService = this.getIntent().getExtras().getString("ifService");
		if (!"SERVICE".equals(ifService)) {
			logId = "";
		}
	}

	@Override
	protected boolean existsNext(boolean flagPlayHandler) {
		return this.existsNotify(flagPlayHandler);
	}

	@Override
	protected WordExperience getNextWordExperience(boolean flagPlayHandler) {
		return this.getNotifyWordExperience(flagPlayHandler);
	}

	@Override
	protected void preOperation() {
	}

	@Override
	protected void markNextWord() {
		// 不做标记
	}

	@Override
	protected void setBackText() {
		// The dialogText slots hold, in order, the title, a body whose lines are joined with <br>,
		// the confirm label and the cancel label.
		this.dialogText[0] = "退出复习";
		this.dialogText[1] = "";
		this.dialogText[1] += "复习单词:" + this.reviewCnt + "个（次）";
		// The browse line is added only when at least one word was browsed. For example, reviewCnt
		// 5 and viewCnt 0 give a body with just the review line and the question.
		if (this.viewCnt > 0) {
			this.dialogText[1] += "<br>浏览单词:" + this.viewCnt + "个（次）";
		}
		this.dialogText[1] += "<br>确定要退出吗？";
		this.dialogText[2] = "退出";
		this.dialogText[3] = "继续";
	}

	@Override
	protected void setLastText() {
		this.dialogText[0] = "完成复习";
		this.dialogText[1] = "";
		this.dialogText[1] += "复习单词:" + this.reviewCnt + "个（次）";
		if (this.viewCnt > 0) {
			this.dialogText[1] += "<br>浏览单词:" + this.viewCnt + "个（次）";
		}
		this.dialogText[2] = "返回";
	}

	@Override
	protected void onResume() {
		super.onResume();
		NotificationManager notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is cancelled by the same id it was posted under, which is the icon
		// resource id.
		notificationManager.cancel(R.drawable.icon);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
