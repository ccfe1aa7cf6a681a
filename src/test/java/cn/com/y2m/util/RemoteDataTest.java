package cn.com.y2m.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import cn.com.y2m.StandInSetting;
import cn.com.y2m.model.Doubt;
import cn.com.y2m.model.Listening;
import cn.com.y2m.model.Reading;
import cn.com.y2m.model.Subject;
import cn.com.y2m.model.WordReading;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.List;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's client of its web service (SoapObjectUtils, RemoteData) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RemoteDataTest {
    @Rule
    public final StandInSetting.Running standIn = new StandInSetting.Running();

    /** Rows keyed by column, ints as Integer; papers and subjects as the app's models; their audio served. */
    @Test
    public void queriesGiveTypedRowsAndModels() throws Exception {
        Map<String, Object> user = SoapObjectUtils.getSoapList("getLoginUser", new String[][] {{"UserName", "13800000001"}}).get(0);
        // The stored password is the MD5 form made by EncryptModel, so the plain text never
        // matches.
        assertEquals(new EncryptModel().Encrypt("123456", "MD5"), user.get("pass_word"));
        Map<String, Object> video = SoapObjectUtils.getSoapList("getStreamMediaResourceList", null).get(0);
        // An integer column comes back as Integer, not as a String.
        assertEquals(Integer.valueOf(1), video.get("expert_id"));
        assertEquals("四级听力技巧", video.get("title"));

        RemoteData remote = new RemoteData();
        assertEquals(2, remote.getVolumesByLevelId(1, 2, 0, 10).get(0).getVolId());
        // The third argument moves where the list starts: from 0 the first paper is 2, from 1 it
        // is 1.
        assertEquals(1, remote.getVolumesByLevelId(1, 2, 1, 2).get(0).getVolId());
        List<Subject> subjects = remote.getSubjectsByVid(1);
        // Each subject is built as the subclass for its type: a reading first, then a listening.
        assertTrue(subjects.get(0) instanceof Reading);
        assertEquals(2, subjects.get(0).getQuestion().size());
        assertEquals("B", subjects.get(0).getQuestion().get(0).getChoice().get(1).getcValue());
        assertTrue(subjects.get(1) instanceof Listening);
        WordReading wordReading = (WordReading) remote.getSubjectsByCId(remote.getVolumeByCId(5).getVolId(), 1).get(0);
        assertEquals(4, wordReading.getChoices().size());
        // A word-reading subject keeps one shared choice list, and its questions carry no choices
        // of their own.
        assertNull(wordReading.getQuestion().get(0).getChoice());

        HttpURLConnection audio = (HttpURLConnection) new URL(RemoteData.getURL("HTTP_URL") + subjects.get(1).getPassage()).openConnection();
        try (InputStream in = audio.getInputStream()) {
            // The listening passage is a path under HTTP_URL, and the served file starts with the
            // RIFF header of a WAV file.
            assertEquals("RIFF", new String(in.readNBytes(4), "US-ASCII"));
        }
    }

    /** Posts, single or batched, come back from later queries. */
    @Test
    public void postedDataComesBack() {
        Doubt doubt = new Doubt();
        doubt.setUserId(2);
        doubt.setTitle("定语从句");
        doubt.setContent("which 和 that 有何不同？");
        RemoteData.insertDoubt(doubt);
        List<Doubt> mine = RemoteData.getDoubtByUserId("2", 0, 10);
        // A question posted for user 2 is found among user 2's questions.
        assertEquals("定语从句", mine.get(0).getTitle());
        RemoteData remote = new RemoteData();
        int duId = mine.get(0).getDuId();
        remote.insertContinuation(duId, "100", "非限定从句只用 which。");
        remote.updateDoubt(duId, 1);
        // The reply's user id is sent as the string "100" and comes back as the int 100.
        assertEquals(100, remote.getContents(duId).get(0).getUserId());
        assertEquals(1, remote.getDoubt(duId).getStatus());

        // a batch as the questionnaire sends it, with the leading "@&"
        List<Map<String, Object>> flags = SoapObjectUtils.setSoapList("setModelLog",
                "@&{LogId=" + RemoteData.getVisitModelLogId() + ",Imei=9,ModelId=02,StartTime=2012-05-03 08:00:00,EndTime=2012-05-03 08:40:00}"
                + "@&{LogId=" + RemoteData.getVisitModelLogId() + ",Imei=9,ModelId=03,StartTime=2012-05-03 09:00:00,EndTime=2012-05-03 09:10:00}");
        // The batch string splits on "@&" into two records, and each gets its own result row.
        assertEquals(2, flags.size());
        assertEquals(Integer.valueOf(1), flags.get(1).get("isFlag"));
        // The posted log for model 02 runs from 08:00 to 08:40, which matches the 40.0-minute
        // average.
        assertEquals(40.0, RemoteData.getModelAvgTimeLength("02"), 0.001);
    }

    /** No member key is valid or used; the account stays an ordinary one. */
    @Test
    public void memberKeysAreRefused() {
        String key = "123456789012345678";
        // Any key is unknown: the lookup gives an empty list and the upgrade gives null.
        assertTrue(SoapObjectUtils.getSoapList("getUserKey", new String[][] {{"UserKey", key}}).isEmpty());
        assertNull(SoapObjectUtils.getSoapList("updateUserType", new String[][] {{"UserKey", key}, {"UserName", "13800000001"}}));
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(XMLManager.XML_LOGIN, Context.MODE_PRIVATE).edit().putString("UserName", "13800000001").commit();
        // Saved as signed in, the same user still shows as an ordinary account.
        assertTrue(XMLManager.getLoginStatus(app).contains("非VIP账号"));
    }

    /** With nothing listening at the setting's address the client gives null, typed lists are empty. */
    @Test
    public void nothingListeningGivesNull() throws Exception {
        int port;
        // Binding to port 0 takes a free port, and closing the socket leaves nothing listening on
        // it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        StandInSetting.pointAt(port);
        // With the connection refused the generic query gives null instead of throwing.
        assertNull(SoapObjectUtils.getSoapList("getLoginUser", new String[][] {{"UserName", "13800000001"}}));
        // The typed call gives an empty list where the generic one gives null.
        assertTrue(RemoteData.getDoubtByUserId("1", 0, 10).isEmpty());
    }
}
