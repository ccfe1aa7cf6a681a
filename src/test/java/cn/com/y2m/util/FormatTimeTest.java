package cn.com.y2m.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import org.junit.Test;

public class FormatTimeTest {

    /** The countdown ends on the next exam: a Saturday at 09:00, on or after 16 June or 16 December. */
    @Test
    public void dateDiffCountsDownToTheNextExam() {
        Calendar now = Calendar.getInstance();
        now.set(Calendar.MILLISECOND, 0);
        String[] t = FormatTime.dateDiff();
        Calendar exam = (Calendar) now.clone();
        exam.add(Calendar.DAY_OF_MONTH, Integer.parseInt(t[0]));
        exam.add(Calendar.HOUR_OF_DAY, Integer.parseInt(t[1]));
        exam.add(Calendar.MINUTE, Integer.parseInt(t[2]));
        exam.add(Calendar.SECOND, Integer.parseInt(t[3]) + 30); // to the nearest minute
        exam.set(Calendar.SECOND, 0);
        assertEquals(Calendar.SATURDAY, exam.get(Calendar.DAY_OF_WEEK));
        assertEquals(9, exam.get(Calendar.HOUR_OF_DAY));
        int month = exam.get(Calendar.MONTH);
        assertTrue(month == Calendar.JUNE || month == Calendar.DECEMBER);
        assertTrue(exam.get(Calendar.DAY_OF_MONTH) >= 16 && exam.get(Calendar.DAY_OF_MONTH) <= 22);
        assertTrue("within half a year", Integer.parseInt(t[0]) < 190);
        for (int i = 1; i < 4; i++) {
            assertEquals("two digits", 2, t[i].length());
        }
    }

    /** After June's exam the December one is looked for from 16 December, and after December's the June one from 16 June. */
    @Test
    public void nextExamAfterOneHasPassed() throws Exception {
        Method next = FormatTime.class.getDeclaredMethod("getCETDayForNow", Date.class);
        next.setAccessible(true);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        assertEquals("2013-12-21 09:00", f.format(next.invoke(null, f.parse("2013-06-25 10:00"))));
        assertEquals("2016-06-18 09:00", f.format(next.invoke(null, f.parse("2015-12-25 10:00"))));
    }
}
