/*
 * Drives the daily study session, first handing out new words until today's quota is met and then
 * replaying today's task words for review. getStatus recomputes the quota from the remaining
 * unstarted words, the plan's daily amount and unfinished work. existsNext decides whether another
 * word follows, and getNextWordExperience supplies it from the matching DAO query. Both share the
 * flags that track the review round and the start count of its first word. The closing dialogs
 * summarize new, reviewed and browsed words, and a session whose start day is no longer today
 * stops.
 */
package cn.com.y2m.word;

import android.os.Bundle;

import cn.com.y2m.dao.WordExperienceDao;
import cn.com.y2m.model.WordExperience;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WordTodayTask extends WordView {

    private static final SimpleDateFormat FORMAT_YMD = new SimpleDateFormat("yyyyMMdd");

    private static final String Tag = "WordTodayTask";

    /**
     * Refreshed on every existsNext call so the day check and the DAO queries use the current
     * time.
     */
    private Date today;

    /**
     * Set once in onCreate, so review only happens when the quota was already met when the screen
     * opened.
     */
    private boolean flagReview;

    /**
     * Set when new words remain but the play handler asked, so setLastText can add its
     * browse-finished line.
     */
    private boolean flagNewWordNoPlay;

    private int word_test_unstart;

    private int unfinishedCount;

    private int word_today_task;

    private int word_today_task_limit;

    /**
     * Review round state: 0 before the first review word, 1 once existsNext allowed it, and -1
     * after getNextWordExperience recorded its start count.
     */
    private int flag1st;

    /**
     * Start count of the first word of the session, used by the review query and by the dialogs to
     * decide whether to show the review summary.
     */
    private int first_start_cnt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        today = new Date();
        flag1st = 0;
        getStatus();
        flagReview = (word_today_task == word_today_task_limit);
    }

    /**
     * Quota is the smaller of all words still available and the planned amount; for example 100
     * unstarted, 5 done today, 20 per day and 3 unfinished give min(105, 23) = 23.
     */
    private void getStatus() {
        WordExperienceDao wedao = new WordExperienceDao(this);
        word_test_unstart = wedao.getLeftCount();
        unfinishedCount = computeUnfinished(this, today, plan);

        word_today_task = wedao
                .getCntByConditions("T", new Date[] {
                        null, today, null, null
                }, null, null);
        word_today_task_limit = Math.min(word_test_unstart + word_today_task, plan.getDayWord() + unfinishedCount);
        wedao.close();
    }

    @Override
    protected boolean existsNext(boolean flagPlayHandler) {
        today = new Date(); // get today
        boolean exists;
        flagNewWordNoPlay = false;
        // A session that began on an earlier day has no next word.
        if (!FORMAT_YMD.format(today).equals((FORMAT_YMD.format(createTime)))) {
            exists = false;
        } else {
            getStatus();
            WordExperienceDao wedao = new WordExperienceDao(this);
            if (word_today_task < word_today_task_limit) {
                // New words are not fed to the play handler; it stops instead.
                if (flagPlayHandler) {
                    exists = false;
                    flagNewWordNoPlay = true;
                } else {
                    exists = true;
                }
            } else { // review
                if (flagReview) {
                    if (flag1st == 0) {
                        exists = true;
                        flag1st = 1;
                    } else {
                        // Later review words continue while the DAO still finds today's task words
                        // for first_start_cnt under "="; markNextWord raising each shown word's
                        // start count is what lets this count fall.
                        long cnt = wedao.getCntByConditions("T", new Date[] {
                                null, today, null, null
                        }, new int[] {
                                first_start_cnt, -1, -1
                        }, "=", createTime);
                        if (cnt > 0) {
                            exists = true;
                        } else {
                            exists = false;
                        }
                    }
                } else {
                    exists = false;
                }
            }
            wedao.close();
        }
        return exists;
    }

    @Override
    protected WordExperience getNextWordExperience(boolean flagPlayHandler) {
        WordExperienceDao wedao = new WordExperienceDao(this);
        WordExperience we;

        if (word_today_task < word_today_task_limit) {
            we = wedao.getNewWord(plan.getOrder());
            // newCnt of 0 marks the first new word, whose start count is kept for the dialogs.
            if(newCnt==0){
                first_start_cnt = we.getStartCnt();
            }
        } else {
            if (flagPlayHandler) {
                we = wedao.getTodayTask(today, createTime);
            } else {
                we = wedao.getTodayTask(today);
            }
            if (flag1st == 1) {
                first_start_cnt = we.getStartCnt();
                flag1st = -1;
            }
        }

        wedao.close();
        return we;
    }

    @Override
    protected void preOperation() {
    }

    @Override
    protected void setBackText() {
        dialogText[0] = "退出任务";
        dialogText[1] = "";
        // Quota met with a recorded start count means a review session, so only the review count
        // is shown.
        if (first_start_cnt!=0 && (word_today_task_limit - word_today_task) <= 0) {
            dialogText[1] += "复习单词:" + reviewCnt + "个（次）";
        } else {
            dialogText[1] += "新学单词:" + newCnt + "个";
            if (word_today_task_limit - word_today_task > 0) {
                dialogText[1] += "<br>今天还有" + (word_today_task_limit - word_today_task) + "个任务单词未学习";
            } else {
                dialogText[1] += "<br>今天任务已完成";
            }
            if (reviewCnt > 0) {
                dialogText[1] += "<br>复习单词:" + reviewCnt + "个（次）";
            }
        }
        if (viewCnt > 0) {
            dialogText[1] += "<br>浏览单词:" + viewCnt + "个（次）";
        }
        dialogText[1] += "<br>确定要退出吗？";
        dialogText[2] = "退出";
        dialogText[3] = "继续";
    }

    @Override
    protected void setLastText() {
        // On a later day than the start, the quota figures are left out and only new and review
        // counts appear.
        if (FORMAT_YMD.format(today).equals((FORMAT_YMD.format(createTime)))) {
            if (first_start_cnt!=0 && (word_today_task_limit - word_today_task) <= 0) {
                dialogText[0] = "复习结束";
                dialogText[1] = "复习单词:" + reviewCnt + "个（次）";
            } else {
                dialogText[0] = "完成任务";
                dialogText[1] = "新学单词:" + newCnt + "个";
                if (word_today_task_limit - word_today_task > 0) {
                    if (flagNewWordNoPlay) {
                        dialogText[1] += "<br>单词浏览完毕！";
                    }
                    dialogText[1] += "<br>今天还有" + (word_today_task_limit - word_today_task) + "个任务单词未学习";
                } else {
                    dialogText[1] += "<br>今天任务已完成";
                }
                if (reviewCnt > 0) {
                    dialogText[1] += "<br>复习单词:" + reviewCnt + "个（次）";
                }
            }
        } else {
            dialogText[0] = "完成任务";
            dialogText[1] = "新学单词:" + newCnt + "个";
            if (reviewCnt > 0) {
                dialogText[1] += "<br>复习单词:" + reviewCnt + "个（次）";
            }
        }
        if (viewCnt > 0) {
            dialogText[1] += "<br>浏览单词:" + viewCnt + "个（次）";
        }
        dialogText[2] = "确定退出";
    }

    /**
     * Flags the shown word as a today task word and adds one to its start count.
     */
    @Override
    protected void markNextWord() {
        currWE.setFlagRT("T");
        currWE.setStartCnt((currWE.getStartCnt()+1));
    }
}
