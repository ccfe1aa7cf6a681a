/*
 * Runs a vocabulary quiz that steps through stored word records one at a time, asking each either
 * by typing the word or by picking its explanation from radio buttons. showNextWord loads the
 * record after the current one, picks a question method into stat and builds the page. doFunction
 * then grades the answer through checkAnswer, which writes judgement, and shows the full entry.
 * markWord uses the same judgement to raise the pass or fail count and save it. When no record
 * follows, a one-button dialog reports how many words were tested and how many were right, and
 * closes the screen.
 */
package cn.com.y2m.word;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.y2m.R;
import cn.com.y2m.dao.WordDao;
import cn.com.y2m.dao.WordExperienceDao;
import cn.com.y2m.model.ProcessModel;
import cn.com.y2m.model.Word;
import cn.com.y2m.model.WordExperience;
import cn.com.y2m.util.WordUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WordTestRandom extends WordTestBase {

    private static final String TAG = "WordExam";

    /**
     * Total number of radio options, the correct explanation included, so up to four other
     * explanations are requested.
     */
    private static final int OPTION_NUM = 5;

    /**
     * Question method for the current word: 0 and 1 are typed answers, 2 is multiple choice, and
     * the value also indexes WordUtil.WORD_TEST_STAT_TEXT.
     */
    private int stat;

    /**
     * Result of the latest checkAnswer, read afterwards by showStatus and markWord.
     */
    private boolean judgement;

    private int rightCnt = 0;

    private int wrongCnt = 0;

    /**
     * Index in radios of the correct explanation, set by showExplainRG and read by checkAnswer.
     */
    private int chooseOutAnswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((TextView) findViewById(R.id.wordshow_tv_test_rest_text)).setVisibility(View.GONE);
    }

    @Override
    protected void doNext() {
        showNextWord();
    }

    @Override
    protected void doLast() {

    }

    /**
     * Swaps which button is active before grading, so an answer is graded once before moving on;
     * detail mode (page 9) is shown only after judgement is set, so showStatus reports this
     * answer.
     */
    @Override
    protected void doFunction() {
        nextBT.setEnabled(true);
        functionBT.setEnabled(false);

        checkAnswer();
        showDetail();
        setExampleTabEnable(true);
    }

    // show detail content of this word
    private void showDetail() {
        setPageVisibility(9);
        soundIB.setEnabled(true);
        showStatus();
    }

    /**
     * Methods 0 and 1 compare the trimmed input with the key using exact, case-sensitive equals,
     * so "Apple" against "apple" counts as wrong; any other stat leaves judgement false and
     * changes neither counter.
     */
    private void checkAnswer() {
        judgement = false;
        switch (stat) {
            case 0:
            case 1:
                if (keyET.getText().toString().trim().equals(currWord.getKey())) {
                    judgement = true;
                    rightCnt++;
                } else {
                    judgement = false;
                    wrongCnt++;
                }
                break;
            case 2:// look key, choose explain
                if (radios.get(chooseOutAnswer).isChecked()) {
                    judgement = true;
                    rightCnt++;
                } else {
                    judgement = false;
                    wrongCnt++;
                }
                break;
            default:
        }
    }

    @Override
    protected void showNextWord() {
        currWE = getNextWordExperience();
        // Runs after currWE is replaced, so the remaining count is judged against the record just
        // fetched.
        if (isLast()) {
            setLastButton();
        }
        if (currWE != null) {
            nextBT.setEnabled(false);
            functionBT.setEnabled(true);
            currWord = getNextWord(currWE.get_id());
            // A chosen method of 99 means a random method for each word; otherwise every word uses
            // the user's method.
            if (userChooseMethod == 99) {
                stat = getRandomMethod();
            } else {
                stat = userChooseMethod;
            }
            setPageVisibility(stat);
            setSoundIBEnable(stat);
            clearContent();
            fillContent();
            clearStatus();
            fillStatus(stat);
            setExampleTabEnable(false);
            // Only multiple choice needs extra views; the typed methods rely on the cleared input
            // field.
            switch (stat) {
                case 2: // choose explain
                    showExplainRG();
                    break;
                default:
            }
            restTV.setVisibility(View.GONE);
        } else {
            setLastText();
            showLastAlertDialog();
        }
    }

    private void setExampleTabEnable(boolean flag) {
        for (TextView tv : exampleTabTVmap.values()) {
            tv.setEnabled(flag);
        }
    }

    /**
     * Uses the current record's id as a cursor, starting from 0 when nothing has been shown yet,
     * and asks the DAO for the next record on this page.
     */
    private WordExperience getNextWordExperience() {
        int i = (currWE == null) ? 0 : currWE.get_id();
        WordExperienceDao wedao = new WordExperienceDao(this);
        WordExperience we = wedao.getWordExperience4TestRandom(pageId, i);
        wedao.close();
        return we;
    }
    /**
     * Reads how many words this page still covers and reports the last word when at most one is
     * left; an unknown pageId, or the today test with no current record, leaves the count at 0 and
     * so counts as last.
     */
    private boolean isLast() {
        int cnt = 0;
        WordExperienceDao wedao = new WordExperienceDao(this);
        ProcessModel process = wedao.getPlanProcess();
        switch (pageId) {
            case WordUtil.PAGE_WORD_TEST_FINISH:
                cnt = process.getWordRemembered();
                break;
            case WordUtil.PAGE_WORD_TEST_INPROGESS:
                cnt = process.getWordInProgress();
                break;
            case WordUtil.PAGE_WORD_TEST_UNSTART:
                cnt = process.getWordLeft();
                break;
            case WordUtil.PAGE_WORD_TEST_RANDOM:
                cnt = wedao.getCount();
                break;
            case WordUtil.PAGE_WORD_TODAY_TEST:
                if (currWE == null) {
                    break;
                }
                // Counts "T"-flagged records for today whose test count passes "<=" against the
                // current record's test count.
                cnt = wedao.getCntByConditions("T", new Date[] {
                        null, new Date(), null, null
                }, new int[] {
                        -1, currWE.getTestCnt(), -1
                }, "<=");
        }
        wedao.close();
        return cnt <= 1;
    }

    private Word getNextWord(int _id) {
        WordDao wdao = new WordDao(this);
        Word word = wdao.getWordById(_id).decrypt(1);
        wdao.close();
        return word;
    }

    @Override
    protected void fillContent() {
        super.fillContent();
    }

    /**
     * Other explanations exclude the current word's id; with an empty or null list the correct
     * explanation becomes the only option, at index 0.
     */
    private void showExplainRG() {
        WordDao wdao = new WordDao(this);
        List<String> chineses = wdao.getRandomWordsChineseExceptId(OPTION_NUM - 1, currWord.get_id());
        wdao.close();
        chooseOutAnswer = 0;
        if (chineses == null || chineses.size() == 0) {
            chooseOutAnswer = 0;
            if (chineses == null) {
                chineses = new ArrayList<String>();
            }
            chineses.add(currWord.getExplain());
            Log.w(TAG, "no more word");
        } else {
            // Puts the right explanation in any slot from 0 to the number of other explanations.
            // checkAnswer reads the radio at this same index.
            chooseOutAnswer = (int) (Math.random() * (chineses.size() + 1));// 0-size
            chineses.add(chooseOutAnswer, currWord.getExplain());
        }
        // Both the list and the group are emptied first, so radios indexes match the options now
        // shown.
        radios.clear();
        explainRG.removeAllViews();
        for (String ch : chineses) {
            RadioButton chradio = new RadioButton(this);
            chradio.setText(ch);
            chradio.setTextColor(Color.BLACK);
            chradio.setChecked(false);
            chradio.setButtonDrawable(R.drawable.radio_btn); // 设置单选按钮图片属性
            chradio.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            explainRG.addView(chradio);
            radios.add(chradio);
        }
    }

    /**
     * Sound is turned off only for method 1; any method outside 0 to 2 leaves the button as it
     * was.
     */
    private void setSoundIBEnable(int stat) {
        switch (stat) {
            case 0:
                soundIB.setEnabled(true);
                break;
            case 1:
                soundIB.setEnabled(false);
                break;
            case 2:
                soundIB.setEnabled(true);
                break;
            default:
        }
    }

    /**
     * Math.random() is below 1, so the result is 0, 1 or 2 and never 3.
     */
    private int getRandomMethod() {
        return (int) (Math.random() * 3);
    }

    protected void clearStatus() {
        methodTV.setText("");
        resultTV.setText("");
        restTV.setText("");
    }

    protected void fillStatus(int stat) {
        methodTV.setText(WordUtil.WORD_TEST_STAT_TEXT[stat]);
        // Remaining count is total minus index; for example 20 words with 5 marked shows 15.
        restTV.setText(String.valueOf(total - index));
    }

    protected void showStatus() {
        resultTV.setText(WordUtil.getResultText(judgement));
    }

    /**
     * Advances index and adds one to the pass or fail count chosen by judgement; the today test
     * also adds to the test count, which isLast compares against, before the record is saved.
     */
    @Override
    protected void markWord() {
        index++;
        int cnt;
        if (judgement) {
            cnt = currWE.getPassCnt();
            currWE.setPassCnt(cnt + 1);
        } else {
            cnt = currWE.getFailCnt();
            currWE.setFailCnt(cnt + 1);
        }
        if (pageId == WordUtil.PAGE_WORD_TODAY_TEST) {
            currWE.setTestCnt(currWE.getTestCnt() + 1);
        }
        WordExperienceDao wedao = new WordExperienceDao(this);
        wedao.update4Test(currWE);
        wedao.close();
    }

    @Override
    protected void showLastAlertDialog() {
        // Not cancelable and has one button, so the only way out is finishing the screen.
        new AlertDialog.Builder(this).setTitle(dialogText[0])
                .setMessage(dialogText[1])
                .setCancelable(false)
                .setNegativeButton(dialogText[2], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                }).show();
    }

    @Override
    protected void setBackText() {
        dialogText[0] = "退出测验";
        dialogText[1] = "测验了" + index + "个单词，正确" + rightCnt + "个<br>确定要退出吗？";
        dialogText[2] = "退出";
        dialogText[3] = "继续";
    }

    @Override
    protected void setLastText() {
        dialogText[0] = "完成测验";
        dialogText[1] = "测验了" + index + "个单词，正确" + rightCnt + "个。";
        dialogText[2] = "完成";
    }
}
