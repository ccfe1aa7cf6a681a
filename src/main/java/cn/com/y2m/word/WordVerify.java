/*
 * Browses the word list in id order from 1 to wordSum, with previous, next and jump-to-number
 * controls. Every path ends in showWordById, which checks the range, loads and decrypts the word,
 * and refills the page. No learning progress is recorded: markWord does nothing and each shown
 * word gets a blank experience record.
 */
package cn.com.y2m.word;

import android.os.Bundle;
import android.view.View;

import cn.com.y2m.R;
import cn.com.y2m.dao.WordDao;
import cn.com.y2m.model.Word;
import cn.com.y2m.model.WordExperience;
import cn.com.y2m.view.WordStatusButton;

public class WordVerify extends WordShow {

    /**
     * Id of the word on screen; 0 means none shown yet, so the first next shows word 1.
     */
    protected int wordId;

    protected int wordSum;

    private static final String TAG = "WordVerify";

    protected class VerifyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.wordshow_bt_verify_prev:
                    showPrevWord();
                    break;
                case R.id.wordshow_bt_verify_go:
                    // Text that does not parse as an int gives the illegal-input toast; empty or
                    // blank input gives the invalid-input toast instead.
                    String input = verifyET.getText().toString();
                    if (input != null && !input.trim().equals("")) {
                        try {
                            int num = Integer.parseInt(input);
                            showWordById(num);
                        } catch (Exception e) {
                            displayToast("非法输入");
                        }
                    } else {
                        displayToast("无效输入");
                    }
                    break;
                // Every process button only advances to the next word, with no status stored.
                case R.id.wordshow_bt_verify_next:
                case R.id.wordshow_bt_basic_process_1:
                case R.id.wordshow_bt_basic_process_2:
                case R.id.wordshow_bt_basic_process_3:
                case R.id.wordshow_bt_basic_process_4:
                case R.id.wordshow_bt_basic_process_5:
                case R.id.wordshow_bt_basic_process_6:
                    showNextWord();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        btViewRL.setVisibility(View.GONE);
        verifyRL.setVisibility(View.VISIBLE);

        wordId = 0;
        wordSum = bundle.getInt("wordSum");

        verifyBTprev.setOnClickListener(new VerifyOnClickListener());
        verifyBTnext.setOnClickListener(new VerifyOnClickListener());
        verifyBTgo.setOnClickListener(new VerifyOnClickListener());

        for (WordStatusButton wsb : basicBTs.values()) {
            wsb.setOnClickListener(new VerifyOnClickListener());
        }
    }

    @Override
    protected void markWord() {
        // empty
    }

    @Override
    protected void setBackText() {
        dialogText[0] = "退出顺序浏览";
        dialogText[1] = "当前单词：" + currWord.getKey();
        dialogText[1] += "<br>单词序号：" + currWord.get_id();
        dialogText[1] += "<br>确定要退出吗？";
        dialogText[2] = "退出";
        dialogText[3] = "继续";
    }

    @Override
    protected void setLastText() {
    }

    @Override
    protected void showLastAlertDialog() {
    }

    @Override
    protected void showNextWord() {
        if (wordId == wordSum) {
            displayToast("已经是最后一个单词");
        } else {
            showWordById(wordId + 1);
        }
    }

    /**
     * With no word shown yet (wordId 0) this asks for id -1, which showWordById rejects with its
     * out-of-range toast.
     */
    protected void showPrevWord() {
        if (wordId == 1) {
            displayToast("已经是第一个单词");
        } else {
            showWordById(wordId - 1);
        }
    }

    /**
     * Ids outside 1 to wordSum leave the current word and wordId unchanged.
     */
    protected void showWordById(int wordId) {
        if (wordId <= 0 || wordId > wordSum) {
            displayToast("序号(" + wordId + ")越界，该单词不存在");
            return;
        }
        this.wordId = wordId;
        currWord = getWordById(wordId);
        // A fresh, empty experience record stands beside the word, so nothing from earlier study
        // is shown or changed.
        currWE = new WordExperience();
        clearContent();
        verifyET.setText(wordId + "");
        setPageVisibility();
        btViewRL.setVisibility(View.GONE);
        verifyRL.setVisibility(View.VISIBLE);
        fillContent();
    }

    private Word getWordById(int wordId) {
        WordDao wdao = new WordDao(this);
        Word word = wdao.getWordById(wordId).decrypt(1);
        wdao.close();
        return word;
    }
}
