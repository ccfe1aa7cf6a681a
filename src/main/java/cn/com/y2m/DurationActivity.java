/*
 * Shows the signed-in user's study time. onCreate reads per-module totals from the local visit
 * store through VisitDao. It fills the text lines and progress bars against fixed reference
 * averages, and draws a chart of recent daily minutes with a moving average. It then starts
 * AvgTimeRunnable, which, when the network is up, fetches every user's per-module averages and the
 * overall time and user totals, works out a rank in getSumTime, and posts the averages to handler.
 * handler then redraws the bars and texts against those remote averages, with durationTime, rank
 * and sumU as the state shared between the two passes.
 */
package cn.com.y2m;

import ad.chart.porperty.Porperty;
import ad.chart.series.MultipleSeries;
import ad.chart.series.SingleSeries;
import ad.chart.series.SingleSeries.SingleObject;
import ad.chart.style.ChartStyle;
import ad.chart.util.Constant;
import ad.chart.view.combination.Combination2DChart;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.y2m.dao.VisitDao;
import cn.com.y2m.model.Visit;
import cn.com.y2m.util.RemoteData;
import cn.com.y2m.util.SoapObjectUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学习时长
 */
public class DurationActivity extends SpreadActivity {

    private TextView userNameTxt;

    // 学习时长状态
    private TextView durationStatusTxt;
    private TextView durationSortTxt;
    private TextView wordDurationStatusTxt;
    private TextView listenDurationStatusTxt;
    private TextView practiceDurationStatusTxt;
    private TextView simulationDurationStatusTxt;

    // 时长的进度条
    private ProgressBar wordDurationStatusProgress;
    private ProgressBar listenDurationStatusProgress;
    private ProgressBar practiceDurationStatusProgress;
    private ProgressBar simulationDurationStatusProgress;

    private LinearLayout durationChartLayout;
    private Combination2DChart combination;

    /**
     * Overall study minutes of all users, taken from the sum_time column of the last row returned
     * by getSumTimeAndUser; stays 0 if no row arrives.
     */
    private double sumTime = 0;
    /**
     * User count from the sum_num column; divided into sumTime it gives the average time per user.
     */
    private double sumUser = 0;
    /**
     * Added to the remote user count, both for the total shown beside the rank and for the scale
     * the rank is computed on.
     */
    private double baseUser = 50000;
    /**
     * Share of the user's time in their time plus the per-user average, between 0 and 1 for
     * positive inputs; reset to 0 when getSumTime fails.
     */
    private double sum = 0;
    /**
     * Local total minutes, copied from durationTime just before the rank formula uses it.
     */
    private double myTime = 1;
    private int rank = 0;
    private int sumU = 0;
    /**
     * Local minutes keyed sum, word, listen, practice and simulation; the same keys are read back
     * by onCreate, handler and getSumTime.
     */
    private Map<String, Double> durationTime;

    /**
     * Built with the no-argument Handler constructor, so messages are handled on the looper of the
     * thread that created the activity, where the views may be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The map of remote per-module averages sent by AvgTimeRunnable; its keys match
            // durationTime, so each bar compares local minutes with the average of the same
            // module.
            Map<String, Double> modelAvgTimeLength = (Map<String, Double>) msg.obj;
            // Progress is recomputed against the remote averages, replacing the fixed reference
            // averages used in onCreate; getFeed then maps each new value to advice.
            int wordProgress = getProgress(modelAvgTimeLength.get("word"), durationTime.get("word"));
            int listenProgress = getProgress(modelAvgTimeLength.get("listen"), durationTime.get("listen"));
            int practiceProgress = getProgress(modelAvgTimeLength.get("practice"), durationTime.get("practice"));
            int simulationProgress = getProgress(modelAvgTimeLength.get("simulation"),
                    durationTime.get("simulation"));

            wordDurationStatusProgress.setProgress(wordProgress);
            listenDurationStatusProgress.setProgress(listenProgress);
            practiceDurationStatusProgress.setProgress(practiceProgress);
            simulationDurationStatusProgress.setProgress(simulationProgress);

            // rank and sumU were written by getSumTime on the worker thread just before this
            // message was sent.
            String durationSort = "勤奋排名<font color='#ff6600'>" + rank + "(共" + sumU + ")</font>名";
            durationSortTxt.setText(Html.fromHtml(durationSort));

            // Math.ceil rounds minutes up before the int cast, e.g. 12.1 minutes shows as 13.
            String wordDurationStatus = "总时长<font color='#ff6600'>"
                    + (int) Math.ceil(durationTime.get("word")) + "</font>分钟，" + getFeed(wordProgress);
            wordDurationStatusTxt.setText(Html.fromHtml(wordDurationStatus));

            String listenDurationStatus = "总时长<font color='#ff6600'>"
                    + (int) Math.ceil(durationTime.get("listen")) + "</font>分钟，" + getFeed(listenProgress);
            listenDurationStatusTxt.setText(Html.fromHtml(listenDurationStatus));

            String practiceDurationStatus = "总时长<font color='#ff6600'>"
                    + (int) Math.ceil(durationTime.get("practice")) + "</font>分钟，"
                    + getFeed(practiceProgress);
            practiceDurationStatusTxt.setText(Html.fromHtml(practiceDurationStatus));

            String simulationDurationStatus = "总时长<font color='#ff6600'>"
                    + (int) Math.ceil(durationTime.get("simulation")) + "</font>分钟，"
                    + getFeed(simulationProgress);
            simulationDurationStatusTxt.setText(Html.fromHtml(simulationDurationStatus));
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.duration);
        // Must run before the worker starts, because getSumTime reads durationTime.get("sum") on
        // that thread.
        durationTime = getTimeLength();
        // Remote averages and the rank are fetched off the main thread; their results come back
        // through handler.
        new Thread(new AvgTimeRunnable()).start();

        // 初始化TextView
        durationStatusTxt = (TextView) this.findViewById(R.id.duration_status_txt);
        durationSortTxt = (TextView) this.findViewById(R.id.duration_sort_txt);
        wordDurationStatusTxt = (TextView) this.findViewById(R.id.word_duration_status_txt);
        listenDurationStatusTxt = (TextView) this.findViewById(R.id.listen_duration_status_txt);
        practiceDurationStatusTxt = (TextView) this.findViewById(R.id.practice_duration_status_txt);
        simulationDurationStatusTxt = (TextView) this.findViewById(R.id.simulation_duration_status_txt);

        // 初始化学习时长进度条
        int wordProgress = getProgress(600, durationTime.get("word"));
        wordDurationStatusProgress = (ProgressBar) this.findViewById(R.id.word_duration_status_progress);
        // Max 100 matches the 0-100 range getProgress returns.
        wordDurationStatusProgress.setMax(100);
        wordDurationStatusProgress.setProgress(wordProgress);

        int listenProgress = getProgress(200, durationTime.get("listen"));
        listenDurationStatusProgress = (ProgressBar) this.findViewById(R.id.listen_duration_status_progress);
        listenDurationStatusProgress.setMax(100);
        listenDurationStatusProgress.setProgress(listenProgress);

        int practiceProgress = getProgress(100, durationTime.get("practice"));
        practiceDurationStatusProgress = (ProgressBar) this
                .findViewById(R.id.practice_duration_status_progress);
        practiceDurationStatusProgress.setMax(100);
        practiceDurationStatusProgress.setProgress(practiceProgress);

        int simulationProgress = getProgress(100, durationTime.get("simulation"));
        simulationDurationStatusProgress = (ProgressBar) this
                .findViewById(R.id.simulation_duration_status_progress);
        simulationDurationStatusProgress.setMax(100);
        simulationDurationStatusProgress.setProgress(simulationProgress);

        userNameTxt = (TextView) this.findViewById(R.id.user_name);
        // Reads the name stored under UserName in the private login preferences; an empty string
        // is shown if none is stored.
        SharedPreferences preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
        String userName = preferences.getString("UserName", "");
        userNameTxt.setText(userName);
        // Html.fromHtml renders the font tags so the numbers appear in orange; operateCount opens
        // its own VisitDao for the visit count.
        String durationStatus = "您的总学习时间<font color='#ff6600'>"
                + (int) Math.ceil(durationTime.get("sum")) + "</font>分钟，学习次数<font color='#ff6600'>"
                + operateCount() + "</font>次";
        durationStatusTxt.setText(Html.fromHtml(durationStatus));
        // On first draw rank and sumU are usually still 0, so this shows 0(共0) until handler
        // rewrites the line after getSumTime has run.
        String durationSort = "勤奋排名<font color='#ff6600'>" + rank + "(共" + sumU + ")</font>名";
        durationSortTxt.setText(Html.fromHtml(durationSort));

        String wordDurationStatus = "总时长<font color='#ff6600'>"
                + (int) Math.ceil(durationTime.get("word")) + "</font>分钟，" + getFeed(wordProgress);
        wordDurationStatusTxt.setText(Html.fromHtml(wordDurationStatus));
        String listenDurationStatus = "总时长<font color='#ff6600'>"
                + (int) Math.ceil(durationTime.get("listen")) + "</font>分钟，" + getFeed(listenProgress);
        listenDurationStatusTxt.setText(Html.fromHtml(listenDurationStatus));
        String practiceDurationStatus = "总时长<font color='#ff6600'>"
                + (int) Math.ceil(durationTime.get("practice")) + "</font>分钟，"
                + getFeed(practiceProgress);
        practiceDurationStatusTxt.setText(Html.fromHtml(practiceDurationStatus));
        String simulationDurationStatus = "总时长<font color='#ff6600'>"
                + (int) Math.ceil(durationTime.get("simulation")) + "</font>分钟，"
                + getFeed(simulationProgress);
        simulationDurationStatusTxt.setText(Html.fromHtml(simulationDurationStatus));

        // 获取组合图表Form
        durationChartLayout = (LinearLayout) this.findViewById(R.id.duration_chart_layout);
        combination = new Combination2DChart(this);
        // 绘制学习时间图表
        // 绑定每一个series
        MultipleSeries multipleSeries = new MultipleSeries();
        // Two series: daily minutes as columns, and a moving average with the same number of
        // points.
        multipleSeries.setListSingleSeries(getSingleSeries());
        combination.setMultipleSeries(multipleSeries);

        // 设置图表样式
        ChartStyle chartStyle = new ChartStyle();
        chartStyle.setChartBgColor(Color.BLACK); // 背景色

        chartStyle.setSeriesDescTextColor(Color.WHITE); // 说明文字颜色
        chartStyle.setSeriesDescTextSize(20); // 说明文字大小

        chartStyle.setColors(new int[] { Color.BLUE, Color.RED }); // 设置第一、二条线的颜色
        combination.setChartStyle(chartStyle);

        Porperty porperty = new Porperty();
        porperty.setChartMarginRight(5); // 图表的右边距
        porperty.setChartMarginLeft(55); // 图表的左边距
        porperty.setChartMarginTop(10); // 图表的上边距
        porperty.setyScaleNum(4); // Y轴上小标数量
        porperty.setyAxisMinValue(0);
        combination.setPorperty(porperty);

        durationChartLayout.addView(combination);
        // Returning false leaves the touch unconsumed by this listener, so the chart's own touch
        // handling still runs.
        combination.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                System.out.println("durationChartLayout.getLeft()=" + durationChartLayout.getLeft());
                System.out.println("durationChartLayout.getTop()=" + durationChartLayout.getTop());
                // Hands the chart the layout's current offset on screen on every touch, as the
                // chart compares its legend with the touch's raw (screen) coordinates.
                int[] location = new int[2];
                durationChartLayout.getLocationOnScreen(location);
                combination.setLocal_left(location[0]);
                combination.setLocal_top(location[1]);
                return false;
            }

        });
        // The back image only finishes the activity.
        ImageView back = (ImageView) this.findViewById(R.id.back_id);

        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private List<SingleObject> getVisits(SingleSeries singleSeries) {
        // Turns the visits from getVisitByDay(15) into chart points made through the given series'
        // getSingleObject(), each labelled with its day and valued with its time length; a null or
        // empty result gives an empty list.
        List<SingleObject> singleObjects = new ArrayList<SingleObject>();
        VisitDao visitDao = new VisitDao(this);
        List<Visit> visits = visitDao.getVisitByDay(15);
        // The DAO is closed before the loop; the rows are already held in the returned list.
        visitDao.close();
        if (visits != null && visits.size() > 0) {
            for (Visit visit : visits) {
                SingleObject singleObject = singleSeries.getSingleObject();
                singleObject.setLabel(visit.getDay());
                singleObject.setValue(visit.getTimeLength());
                singleObjects.add(singleObject);
            }
        }
        return singleObjects;
    }

    // 获取平均时间
    private Map<String, Double> getModelAvgTimeLength() {

        // Uses the same module codes and map keys as getTimeLength so handler can pair them; these
        // are remote calls, and the method is only called from AvgTimeRunnable's worker thread.
        Map<String, Double> modelAvgTimeLengths = new HashMap<String, Double>();
        double wordAvgTime = RemoteData.getModelAvgTimeLength("01"); // 查询所有用户的单词平均时间
        double listenAvgTime = RemoteData.getModelAvgTimeLength("07"); // 查询所有用户的听力平均时间
        double practiceAvgTime = RemoteData.getModelAvgTimeLength("02"); // 查询所有用户的练习平均时间
        double simulationAvgTime = RemoteData.getModelAvgTimeLength("03"); // 查询所有用户的模考平均时间
        modelAvgTimeLengths.put("word", wordAvgTime);
        modelAvgTimeLengths.put("listen", listenAvgTime);
        modelAvgTimeLengths.put("practice", practiceAvgTime);
        modelAvgTimeLengths.put("simulation", simulationAvgTime);
        return modelAvgTimeLengths;
    }

    // 获取各资源学习时长
    private Map<String, Double> getTimeLength() {
        // The DAO stays open for all five queries and is closed once before the map is filled.
        Map<String, Double> timeLengths = new HashMap<String, Double>();
        VisitDao visitDao = new VisitDao(this);
        double sum = visitDao.getTimeLength(null); // 总时间
        double word = visitDao.getTimeLength("01"); // 单词
        double listen = visitDao.getTimeLength("07"); // 听力
        double practice = visitDao.getTimeLength("02"); // 练习
        double simulation = visitDao.getTimeLength("03"); // 模考
        visitDao.close();
        timeLengths.put("sum", sum);
        timeLengths.put("word", word);
        timeLengths.put("listen", listen);
        timeLengths.put("practice", practice);
        timeLengths.put("simulation", simulation);
        return timeLengths;
    }

    public int operateCount() {
        // Opens and closes its own VisitDao for a single count.
        VisitDao visitDao = new VisitDao(this);
        int count = visitDao.operateCount(); // 学习次数
        visitDao.close();
        return count;
    }

    private List<SingleSeries> getSingleSeries() {
        // The column series is built first because its point count sets how many moving-average
        // points are made; the second series gets no render type, unlike the columns.
        List<SingleSeries> singleSeries = new ArrayList<SingleSeries>();

        // 第一个序列数据
        SingleSeries series = new SingleSeries();
        series.setSeriesName("使用时长(分钟)");
        List<SingleObject> visits = getVisits(series);
        series.setSingleObjects(visits);
        series.setRenderAs(Constant.RENDER_AS_COLUMN); // 渲染为柱状图
        singleSeries.add(series);
        // 第二个序列数据，移动平均线
        SingleSeries series1 = new SingleSeries();
        series1.setSeriesName("移动平均线(分钟)");
        series1.setSingleObjects(getMoveAvgVisits(series1, visits.size()));
        singleSeries.add(series1);
        return singleSeries;
    }

    /**
     * 根据平均时间快慢计算进度，取值范围0-100
     * 定义：进度在0-50之间，代表平均时间的0-1倍；进度为50-75，代表平均时间的1-2倍；进度为75-100，代表平均时间的2-3倍
     */
    public int getProgress(double avg, double cur) {

        // Example with avg=100: cur=50 gives 25, cur=150 gives 62, cur=250 gives 87, and cur=500
        // gives 150, which is capped to 100. No time against an average of 0 gives 0.
        int progress = 0;
        if (cur < avg) {
            progress = (int) (cur / avg * 50);
        } else if (cur >= avg && cur < 2 * avg) {
            progress = (int) ((cur - avg) / avg * 25) + 50;
        } else if (cur >= 2 * avg && cur > 0) {
            progress = (int) ((cur - 2 * avg) / avg * 25) + 75;
        }
        // Only the top band can pass 100, which happens once cur goes beyond 3*avg.
        if (progress > 100) {
            progress = 100;
        }
        return progress;
    }

    /**
     * 学习建议
     */
    public String getFeed(int progress) {
        String str = "";
        // The thresholds 50 and 75 match getProgress's bands: below the average, up to twice it,
        // and beyond.
        if (progress < 50) {
            str = "建议<font color='#ff6600'>加强</font>";
        } else if (progress >= 50 && progress < 75) {
            str = "建议<font color='#ff6600'>继续保持</font>";
        } else {
            str = "<font color='#ff6600'>你已经很棒了</font>";
        }
        return str;
    }

    // 计算移动平均线
    public List<SingleObject> getMoveAvgVisits(SingleSeries singleSeries, int count) {

        // Builds count moving-average points from the last 21 days of visits, where count is the
        // size of the 15-day column series; each window holds at most 7 rows. It reads
        // visits.get(i) for every i below count, so the 21-day query must return at least count
        // rows.
        List<SingleObject> singleObjects = new ArrayList<SingleObject>();
        VisitDao visitDao = new VisitDao(this);
        List<Visit> visits = visitDao.getVisitByDay(21);
        visitDao.close();
        int valueCount = visits.size();

        for (int i = 0; i < count; i++) {
            Visit visit = visits.get(i);
            // Equal counts mean the 21-day query found no older rows, so each window can only look
            // back within the same rows.
            if (valueCount == count) {
                // The first point has nothing before it and takes its own raw time length.
                if (i == 0) {
                    SingleObject singleObject = singleSeries.getSingleObject();
                    singleObject.setLabel(visit.getDay());
                    singleObject.setValue(visit.getTimeLength());
                    singleObjects.add(singleObject);
                    continue;
                }
                // Example: i=3 gives num 3 and start 0, averaging rows 0-3 over 4; i=8 gives num 6
                // and start 2, averaging rows 2-8 over 7.
                int num = i < 6 ? i : 6; // 根据条目数确定移动平均算法单位，最大为7日移动平均
                int start = i < 6 ? 0 : i - 6; // 根据条目数确定移动平均算法的启始点
                double sumAvg = 0;
                for (int j = start; j <= start + num; j++) {
                    sumAvg += visits.get(j).getTimeLength();
                }
                SingleObject singleObject = singleSeries.getSingleObject();
                singleObject.setLabel(visit.getDay());
                // Math.round returns a long, so each average is a whole number of minutes.
                singleObject.setValue(Math.round(sumAvg / (num + 1)));
                singleObjects.add(singleObject);

            } else {

                // num is how many extra rows the 21-day query returned; each point averages rows
                // start through i+num.
                int num = valueCount - count;
                int start = 0;
                // Example with num 2: i=3 keeps start 0 and averages rows 0-5 over 6; i=6 gives
                // start 2 and averages rows 2-8 over 7. With num 6, start=i gives a full window
                // i..i+6, and above 6 start stays 0, so the window runs from row 0.
                if (num < 6) {
                    if (i <= 6 - num) {
                        start = 0;
                    } else {
                        start = i - (6 - num);
                    }
                } else if (num == 6) {
                    start = i;
                }
                double sumAvg = 0;
                for (int j = start; j <= i + num; j++) {
                    sumAvg += visits.get(j).getTimeLength();
                }
                SingleObject singleObject = singleSeries.getSingleObject();
                singleObject.setLabel(visit.getDay());
                // The divisor is the number of rows in the window, start through i+num.
                singleObject.setValue(Math.round(sumAvg / (i + num - start + 1)));
                singleObjects.add(singleObject);
            }
        }
        return singleObjects;
    }

    /**
     * Fetches the total time and user count over SOAP, keeping the last row's values if several
     * come back, and turns the user's local total into a rank out of the remote user count plus
     * baseUser.
     */
    public void getSumTime() {
        sum = 0;
        try {
            List<Map<String, Object>> list = SoapObjectUtils
                    .getSoapList("getSumTimeAndUser", null);
            if (list.size() > 0) {
                for (Map<String, Object> map : list) {
                    sumTime = Double.parseDouble(map.get("sum_time").toString());
                    sumUser = Double.parseDouble(map.get("sum_num").toString());
                }
            }
            // If the list was empty, sumTime and sumUser keep their previous values (0 on the
            // first call); 0/0 as doubles is NaN, not an exception, so rank becomes 50000 of
            // 50000.
            myTime = durationTime.get("sum");
            // Example: myTime 30, sumTime 2000, sumUser 100 gives a per-user average of 20 and sum
            // = 30/50 = 0.6; the total is 50100, (int)(50100*0.6) = 30060, and rank = 50100-30060
            // = 20040. More local time raises sum and lowers the rank number.
            sum = myTime / (myTime + sumTime / sumUser);
            rank = (int) ((sumUser + baseUser) * sum);
            rank = (int) (sumUser + baseUser - rank);
            sumU = (int) (sumUser + baseUser);
        } catch (Exception e) {
            // Any failure, such as a missing column or an unparsable number, sets sum to 0 but
            // leaves rank and sumU unchanged.
            sum = 0;
        }
    }

    /**
     * Runs on its own thread and does nothing without network, so the page then keeps the fixed
     * reference bars and the zero rank.
     */
    class AvgTimeRunnable implements Runnable {

        @Override
        public void run() {
            if (RemoteData.isNetworkAvailable(DurationActivity.this)) {
                Map<String, Double> modelAvgTimeLength = getModelAvgTimeLength();
                // getSumTime runs before the message is sent, so rank and sumU are set by the time
                // handler reads them.
                getSumTime();
                Message msg = handler.obtainMessage();
                msg.obj = modelAvgTimeLength;
                msg.sendToTarget();
            }
        }
    }

}
