/*
 * Follows one server paper from the list through sign-in, download, listing and deletion, checking
 * what each step leaves behind. Progress is tracked in the downState preferences, where isDown is
 * 1 while the download runs and 0 when it ends, so the test polls it. The content is then checked
 * by SQL on joyenglish.db through Exams, and the download record in joydown.db through downRecord.
 * Deletion goes through the download manager's done list and must also empty the audio folder.
 */
package cn.com.y2m.simulation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.ListView;
import cn.com.y2m.Background;
import cn.com.y2m.R;
import cn.com.y2m.downmanager.DownManagerActivity;
import cn.com.y2m.downmanager.Downloads;
import java.io.File;
import org.junit.Test;

/** A server paper downloaded from the list by DownloadService: into joyenglish.db, its audio to the SD card, its record into joydown.db; deleted with its audio. */
public class DownloadTest extends WithStandIn {
    @Test
    public void paperAfterTheFirstTwoRowsDownloadedOnceSignedIn() throws Exception {
        SimulationActivity list = Exams.list(Exams.intent(SimulationActivity.class));
        ListView rows = Exams.rows(list);
        // The rows come from the server in the background: one local sample paper and two server
        // papers.
        Background.waitFor(() -> rows.getCount() == 3);
        // the third row: 2011年6月四级真题 (vol 1), asks to sign in first
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.simulation_item_down).performClick();
        // With no login preferences the download button only shows this message.
        assertEquals("你还未登录，登录之后可以免费下载更多试题", Exams.message());

        // signIn writes only UserId and UserName into the login preferences.
        Exams.signIn();
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.simulation_item_down).performClick();
        SharedPreferences downState = Exams.ctx().getSharedPreferences("downState", 0);
        // isDown is 1 as soon as the click returns; the wait below defaults to 1 so it keeps
        // polling until the download writes 0.
        assertEquals(1, downState.getInt("isDown", 0));
        Background.waitFor(() -> downState.getInt("isDown", 1) == 0);

        Exams.assertQuery("[1|1|CET4-201106|2011年6月四级真题|2|2011-06-18|0|1]",
                "select vol_id,level_id,vol_code,vol_dscr,vol_type,add_date,vol_status,vol_down from volume where vol_id=1");
        Exams.assertQuery("[101|1|1|fast_read, 102|2|2|short_con]",
                "select s_id,idx_no,s.c_id,c_code from subject s, sessioncategory c where s.c_id=c.c_id and vol_id=1 order by idx_no");
        // Each question is stored with four choices in QuestionChoiceXref, counted per q_id.
        Exams.assertQuery("[1011|B|第二句说明：便宜且快捷。|4, 1012|A|第一句：grown fast。|4, 1021|C|男士说要去图书馆。|4]",
                "select q.q_id,answer,comment_desc,count(x.ch_id) from question q, QuestionChoiceXref x"
                        + " where q.q_id=x.q_id and s_id in (101,102) group by q.q_id");
        // The audio file must hold more than 44 bytes.
        assertTrue(new File("/sdcard/JoyEnglish/other/v1_short.mp3").length() > 44);
        assertEquals("[2|2011年6月四级真题|1|1|volume]", downRecord());

        // listed as downloaded when the list is opened again
        SimulationActivity again = Exams.list(Exams.intent(SimulationActivity.class));
        Background.waitFor(() -> Exams.rows(again).getCount() == 3);
        // The downloaded paper now shows 已下载 and moves ahead of the server paper that is not
        // downloaded.
        assertEquals("[2012年6月四级样卷 已下载, 2011年6月四级真题 已下载, 2011年12月四级真题 下载]",
                PaperListTest.shown(again).toString());

        // 删除试题 in the download manager (after the two sample papers) takes its audio too
        DownManagerActivity manager = Downloads.manager();
        // The done tab is opened first, then row 2, which follows the two sample papers; its
        // popup's delete drops it to two rows and removes its audio.
        manager.findViewById(R.id.down_done_list_text).performClick();
        Downloads.row(manager, R.id.down_done_list, 2).performClick();
        Downloads.popup().findViewById(R.id.simulation_del).performClick();
        Background.waitFor(() -> ((ListView) manager.findViewById(R.id.down_done_list)).getCount() == 2);
        assertArrayEquals(new String[0], new File("/sdcard/JoyEnglish/other").list());
    }

    /**
     * Opens joydown.db at its app path; rows are joined with no separator, so more than one record
     * with _fid 1 would run together and fail the comparison.
     */
    private static String downRecord() {
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                "/data/data/cn.com.y2m/databases/joydown.db", null, 0);
        android.database.Cursor c = db.rawQuery("select _status,_title,_type,_fid,_table from down_manager where _fid=1", null);
        StringBuilder s = new StringBuilder("[");
        while (c.moveToNext()) {
            s.append(c.getInt(0)).append('|').append(c.getString(1)).append('|').append(c.getInt(2)).append('|')
                    .append(c.getInt(3)).append('|').append(c.getString(4));
        }
        c.close();
        db.close();
        return s.append(']').toString();
    }
}
