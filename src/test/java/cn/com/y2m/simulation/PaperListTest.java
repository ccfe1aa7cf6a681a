package cn.com.y2m.simulation;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import cn.com.y2m.Background;
import cn.com.y2m.R;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The paper list (SimulationActivity) of past papers by level and of sprint papers, local and from the server. */
public class PaperListTest extends WithStandIn {
    /** CET-4: the downloaded sample paper, then the server's, newest first; CET-6; the sprint papers. */
    @Test
    public void papersOfEachLevelAndTheSprintList() throws Exception {
        SimulationActivity list = Exams.list(Exams.intent(SimulationActivity.class));
        assertEquals("真题考场", ((TextView) list.findViewById(R.id.simulation_title)).getText().toString());
        Background.waitFor(() -> Exams.rows(list).getCount() == 3);
        assertEquals("[2012年6月四级样卷 已下载, 2011年12月四级真题 下载, 2011年6月四级真题 下载]", shown(list).toString());

        list.findViewById(R.id.simulation_level6).performClick();
        Background.waitFor(() -> !serverPaging(list));
        assertEquals("[2012年6月六级样卷 已下载]", shown(list).toString());

        SimulationActivity sprint = Exams.list(Exams.intent(SimulationActivity.class).putExtra("VolType", 3));
        assertEquals("模拟冲刺", ((TextView) sprint.findViewById(R.id.simulation_title)).getText().toString());
        Background.waitFor(() -> Exams.rows(sprint).getCount() == 1);
        assertEquals("[四级冲刺一 下载]", shown(sprint).toString());
    }

    /** Ten rows a page as the list is scrolled to its end, each paper once: begun, downloaded, then the server's. */
    @Test
    public void morePapersOnScrollingEachOnce() throws Exception {
        for (int i = 0; i < 23; i++) {
            Exams.exec("insert into volume (vol_id,level_id,vol_code,vol_dscr,vol_type,add_date,vol_status,vol_down)"
                    + " values (?,1,?,?,2,?,?,1)", 100 + i, "V" + i, "卷" + i, String.format("2010-01-%02d", 28 - i), i < 3 ? 2 : 0);
        }
        SimulationActivity list = Exams.list(Exams.intent(SimulationActivity.class));
        ListView rows = Exams.rows(list);
        assertEquals(10, rows.getCount());
        // scrolled on once each page has come (the server's rows come with its answer), as a user sees them
        for (int page : new int[] {20, 26}) {
            rows.setSelection(rows.getCount() - 1);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Background.waitFor(() -> rows.getCount() == page);
        }
        Background.waitFor(() -> {
            rows.setSelection(rows.getCount() - 1);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return !serverPaging(list);
        });
        List<String> titles = shown(list);
        assertEquals(26, titles.size());
        assertEquals(26, new HashSet<String>(titles).size());
        assertEquals("卷0 已下载", titles.get(0));
        assertEquals("2012年6月四级样卷 已下载", titles.get(3));
        assertEquals("2011年6月四级真题 下载", titles.get(25));
    }

    /** Whether the list still pages the server: false once the server has answered with no rows. */
    private static boolean serverPaging(SimulationActivity list) {
        return ReflectionHelpers.getField(list, "undownVol");
    }

    /** Each row's title and what its right side offers: the download button or "downloaded". */
    static List<String> shown(SimulationActivity list) {
        ListView rows = Exams.rows(list);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            Button down = (Button) row.findViewById(R.id.simulation_item_down);
            TextView done = (TextView) row.findViewById(R.id.simulation_item_down_txt);
            shown.add(((TextView) row.findViewById(R.id.simulation_item_title)).getText() + " "
                    + (down.getVisibility() == View.VISIBLE ? down.getText() : done.getText()));
        }
        return shown;
    }
}
