/*
 * Supplies new words to the WordView study screen from the word experience DAO and builds the
 * texts for the exit and completion dialogs. WordView decides when to call these hooks.
 * flagPlayHandler selects the DAO query variant that also takes createTime.
 */
package cn.com.y2m.word;

import android.os.Bundle;

import cn.com.y2m.dao.WordExperienceDao;
import cn.com.y2m.model.WordExperience;

public class WordRandom extends WordView{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void preOperation() {
	}
	
	@Override
	protected boolean existsNext(boolean flagPlayHandler){
		// A new DAO is opened and closed on each call, so no connection is held between words.
		WordExperienceDao wedao = new WordExperienceDao(this);
		int cnt;
		if(flagPlayHandler){
			// The count decides whether WordView has another word to show; 0 ends the session.
			cnt= wedao.getLeftCount(createTime);
		}else{
			cnt= wedao.getLeftCount();
		}
		wedao.close();
		// cnt>0则还有剩余数据；cnt=0则数据播放完毕
		return cnt>0; 
	}

	@Override
	protected WordExperience getNextWordExperience(boolean flagPlayHandler) {
		WordExperienceDao wedao = new WordExperienceDao(this);
		
		WordExperience we;
		if(flagPlayHandler){
			// The createTime variant is used when flagPlayHandler is set, the same choice as in
			// existsNext.
			we=wedao.getNewWord(0, createTime);
		}else{
			we=wedao.getNewWord(0);;
		}
		wedao.close();
		
		return we;
	}
	
	@Override
	protected void setBackText() {
		// Index 0 and the labels at 2 and 3 are short texts. Index 1 is the message, with lines
		// joined by <br>, and lists review and browse counts only when they are above zero.
		dialogText[0]="退出";
		dialogText[1]="";
		dialogText[1]+="新学单词:"+newCnt+"个";
		if(reviewCnt>0){
			dialogText[1]+="<br>复习单词:"+reviewCnt+"个/次";
		} 
		if(viewCnt>0){
			dialogText[1]+="<br>浏览单词:"+viewCnt+"个/次";
		} 
		dialogText[1]+="<br>确定要退出吗？";
		dialogText[2]="退出";
		dialogText[3]="继续";
	}
	
	@Override
	protected void setLastText() {
		dialogText[0]="完成";
		dialogText[1]="";
		dialogText[1]+="新学了单词:"+newCnt+"个";
		if(reviewCnt>0){
			dialogText[1]+="<br>复习单词:"+reviewCnt+"个/次";
		} 
		if(viewCnt>0){
			dialogText[1]+="<br>浏览单词:"+viewCnt+"个/次";
		} 
		// The completion dialog sets no label at index 3.
		dialogText[2]="确定退出";
	}
	
	@Override
	protected void markNextWord() {
		// Sets the flag R on the current word before the next one is fetched.
		currWE.setFlagRT("R");
	}
}
