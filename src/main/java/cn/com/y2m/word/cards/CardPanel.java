/*
 * An Android activity that fills a grid with words and shows a card for one word, with its key,
 * pronunciation, explanation, word-class marks, stem/affix notes, three example tabs and six
 * memory-progress buttons. onCreate sizes the grid to the screen and loads words through
 * refreshWords. It then binds the card views and styles the progress buttons, scaling them to the
 * screen height. refreshData loads the grid labels, lstWords and lstWordEs so that one index
 * points to the same word in all three. setCurrWord picks a word by that index and fillContent
 * draws the card from it. A progress button click maps the button to a process value, stores it on
 * the current WordExperience and saves it through WordExperienceDao.
 */
package cn.com.y2m.word.cards;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.y2m.R;
import cn.com.y2m.dao.StemAffixDao;
import cn.com.y2m.dao.WordDao;
import cn.com.y2m.dao.WordExperienceDao;
import cn.com.y2m.model.StemAffix;
import cn.com.y2m.model.Word;
import cn.com.y2m.model.WordExperience;
import cn.com.y2m.util.CommonMethod;
import cn.com.y2m.util.FirstSingInOperate;
import cn.com.y2m.util.LoadActivity;
import cn.com.y2m.util.MemoryModel;
import cn.com.y2m.util.WordUtil;
import cn.com.y2m.view.WordStatusButton;
import cn.com.y2m.word.InstallSvoxHandler;
import cn.com.y2m.word.WordPronBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * initializePronTV, initializeMTts, announce, setPronTV and usableTTS are not declared in this
 * class and are used as inherited from WordPronBase.
 */
public class CardPanel extends WordPronBase implements GestureOverlayView.OnGesturePerformedListener {
    
    
    private static final String TAG = "CardPanel";
    protected Bundle bundle;
    protected TextView keyTV;
    protected EditText keyET;
    protected LinearLayout functionLL;
    protected List<ImageView> functionIVs;
    protected Button playBT;
    protected LinearLayout playTimesLL;
    protected RelativeLayout wordClassLL;
    protected List<TextView> wordClassTVs;
    protected RelativeLayout audioRL;
    protected RelativeLayout stemaffixRL;
    protected RelativeLayout explainRL;
    protected RelativeLayout exampleRL;
    protected TextView pronTV;
    protected ImageButton soundIB;
    protected TextView methodTV;
    protected TextView explainTV;
    protected RadioGroup explainRG;
    protected TextView exampleTV;
    protected TextView stemaffixTV;
    /**
     * Read from the "WordPageId" intent extra in onCreate and passed to update4View in markWord
     * when a word is saved.
     */
    protected int pageId;
    
    /**
     * currWord and currWE are always assigned together by setCurrWord from the same list index;
     * fillContent and the click handlers read both without checking currWord for null.
     */
    public Word currWord;
    public WordExperience currWE;
    /**
     * Holds the process value picked by the last dealButton call; an unmatched button id leaves
     * the previous value in place, and it is written again.
     */
    public int updateProcess;
    
    protected HashMap<String, TextView> exampleTabTVmap;
    /**
     * The tab numbers double as the string keys "0", "1" and "2" of exampleTabTVmap;
     * setExampleTabFront builds the key with "" + num.
     */
    protected static final int EXAMPLE_TAB_COMM = 0;
    protected static final int EXAMPLE_TAB_REAL = 1;
    protected static final int EXAMPLE_TAB_TEXT = 2;
    protected int exampleTabCurrNum = EXAMPLE_TAB_COMM;
    
    protected RelativeLayout btViewRL;
    protected HashMap<String, ImageView> processIVmap;
    protected RelativeLayout verifyRL;
    protected LinearLayout testViewLL;
    protected Button verifyBTprev;
    protected Button verifyBTnext;
    protected Button verifyBTgo;
    protected EditText verifyET;
    protected HashMap<String, WordStatusButton> allBTs;
    
    protected LinearLayout testStatusLL;
    protected TextView resultTV;
    protected TextView restTV;
    
    protected LinearLayout testBtLL;
    protected Button functionBT;
    protected Button nextBT;
    
    
    /** AllWord Report: button设置 */
    protected static final int BUTTON_BORDER_WIDTH = 2;
    protected static final int BUTTON_FILL_COLOR = Color.WHITE;                     // 按钮填充色
    /**
     * Indexed by the allBTs key (1 to 6), so index 0 is only a placeholder; BUTTON_CONTENT_TEXT
     * and BUTTON_UNIT_TEXT follow the same layout, with position 6 holding characters instead of a
     * time.
     */
    protected static final int[] BUTTON_BG_NORMAL_COLORS = {
        0, CommonMethod.getColor("990000"), CommonMethod.getColor("CC0000"), CommonMethod.getColor("FE571F"),
        CommonMethod.getColor("008600"), CommonMethod.getColor("006600"), CommonMethod.getColor("3366CB"),
        };        // 按钮空闲背景色
    protected static final int BUTTON_HOVER_COLOR = CommonMethod.getColor("FF9900");                // 按钮悬浮背景色
    
    /** AllWord Report: content设置 */
    protected static final String[] BUTTON_CONTENT_TEXT = {"", "10", "50", "4", "1", "5", "记"};
    protected static final int BUTTON_CONTENT_BASIC_MARGIN_TOP = 38;
    /**
     * The size arrays have three entries each and are indexed by sizeIndex (0, 1 or 2) from
     * getTextSizeIndex.
     */
    protected static final int[] BUTTON_CONTENT_BASIC_TEXT_SIZE = {40, 60, 70};
    protected static final int[] BUTTON_CONTENT_ALL_TEXT_SIZE = {24, 42, 54};
    protected static final int[] BUTTON_TEXT_BASIC_SIZE_TEXT = {28, 44, 54};
    protected static final int[] BUTTON_TEXT_ALL_SIZE_TEXT = {20, 32, 44};       // AllWord汉字大小设置, text替
    /**
     * Margin and size values in this block are scaled by density / 2 in the intialAllWordBT
     * methods; for example, on an 800-pixel-high screen, 48 * 1.667 / 2 rounds to 40.
     */
    protected static final int BUTTON_CONTENT_ALL_MARGIN_TOP = 48;
    protected static final int BUTTON_CONTENT_TEXT_BASIC_MARGIN_TOP = 35;
    protected static final int BUTTON_CONTENT_TEXT_ALL_MARGIN_TOP = 42;
    
    /** AllWord Report: unit设置 */
    protected static final String[] BUTTON_UNIT_TEXT = {"", "min", "min", "hour", "day", "day", "住"};       // AllWord汉字替代显示
    protected static final int[] BUTTON_UNIT_BASIC_TEXT_SIZE = {20, 32, 40};
    protected static final int[] BUTTON_UNIT_ALL_TEXT_SIZE = {16, 28, 34};      // button标注文字
    protected static final int BUTTON_UNIT_MARGIN_BOTTOM = 18;
    
    /** AllWord Report: bar设置 */
    protected static final int BUTTON_STATUS_COLOR = Color.WHITE;                     // 进度指示条颜色
    protected static final int BUTTON_STATUS_COVER_COLOR = 
            CommonMethod.getColor("E0B836");                     // 覆盖进度指示条颜色
    /**
     * Unlike the margins, this height is truncated by an int cast rather than rounded: 4 * 1.667 /
     * 2 = 3.33 becomes 3.
     */
    protected static final int BUTTON_STATUS_HEIGHT = 4;            // 进度指示条宽度
    protected static final int BUTTON_STATUS_MARGIN = 6;            // 进度指示条边距
    
    /** 显示TTS 相关提示信息 */      
    private AlertDialog alertDialog = null;
    /**
     * Created when the user agrees to install the speech package; it receives the loading dialog
     * and the sound button.
     */
    private InstallSvoxHandler isHandler = null;
    
    /**
     * Screen height divided by 480, so a 480-pixel-high screen gives 1.0 and an 800-pixel-high
     * screen gives about 1.667.
     */
    private double density;
    /**
     * 0, 1 or 2, chosen from density; it selects the text sizes for the progress buttons.
     */
    private int sizeIndex;
    GestureLibrary mLibrary;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        // Must run before any findViewById call, which would otherwise find nothing.
        setContentView(R.layout.wordcard);
        
        /** 以屏幕高度480像素为基准计算缩放比例 */
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int heightPixels = dm.heightPixels;
        density = heightPixels / 480.0;
        // Has to follow the density assignment, because getTextSizeIndex reads density.
        sizeIndex = getTextSizeIndex();
        
        Bundle extras = getIntent().getExtras();
        pageId = extras.getInt("WordPageId");
        
        wordlist = (GridView) findViewById(R.id.wordlist);
  
        myGestureListener = new MyGestureListener(this);
        mGestureDetector = new GestureDetector(this, myGestureListener);
        // On finger lift, the word images are hidden when myGestureListener.ImgShow is set and
        // isFling is not. The event is still passed to the gesture detector, whose result decides
        // whether the touch is consumed.
        wordlist.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    if(myGestureListener.ImgShow) {
                        if(!myGestureListener.isFling) {
                            myGestureListener.hideImages();
                        }
                    }
                    
                }
                return mGestureDetector.onTouchEvent(event);
            }
        });
  
        DisplayMetrics display = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(display);
        // Splits the screen into cells 100 px wide and 110 px high, using integer division: a
        // 480x800 screen gives 800/110 = 7 rows and 480/100 = 4 columns, so 28 words are requested
        // instead of the default 12.
        int heightCount = display.heightPixels / 110;
        int widthCount = display.widthPixels / 100;
        wordcounts = heightCount * widthCount;

        // wordDao stays open for the life of the activity and is closed in onDestroy; each
        // WordExperienceDao is opened and closed within a single method.
        wordDao = new WordDao(this);
        lstWordItem = new ArrayList<HashMap<String, Object>>();
        lstWords = new ArrayList<Word>();
        lstWordEs = new ArrayList<WordExperience>();

        // The keys "ItemText" and "ItemDesc" must match the keys refreshData puts into each map.
        // Otherwise the card's txtWord and txtDesc views stay empty.
        saWordItems = new SimpleAdapter(this, lstWordItem, R.layout.card,
                new String[] {"ItemText", "ItemDesc"}, new int[] {R.id.txtWord, R.id.txtDesc});
        wordlist.setAdapter(saWordItems);

        // Runs before the card views are looked up; it only touches the grid, the adapter and the
        // word lists assigned just above.
        refreshWords();

        keyTV = (TextView) findViewById(R.id.wordshow_tv_key);
        keyET = (EditText) findViewById(R.id.wordshow_et_key);
        functionLL = (LinearLayout) findViewById(R.id.wordshow_ll_function);
        functionIVs = new ArrayList<ImageView>();
        functionIVs.add((ImageView) findViewById(R.id.wordshow_iv_function_1));
        functionIVs.add((ImageView) findViewById(R.id.wordshow_iv_function_2));
        functionIVs.add((ImageView) findViewById(R.id.wordshow_iv_function_3));
        playBT = (Button) findViewById(R.id.wordshow_bt_play);
        playTimesLL = (LinearLayout) findViewById(R.id.wordshow_ll_play_times);
        wordClassLL = (RelativeLayout) findViewById(R.id.wordshow_rl_class);
        wordClassTVs = new ArrayList<TextView>();
        wordClassTVs.add((TextView) findViewById(R.id.wordshow_tv_class_1));
        wordClassTVs.add((TextView) findViewById(R.id.wordshow_tv_class_2));
        wordClassTVs.add((TextView) findViewById(R.id.wordshow_tv_class_3));
        wordClassTVs.add((TextView) findViewById(R.id.wordshow_tv_class_4));
        wordClassTVs.add((TextView) findViewById(R.id.wordshow_tv_class_5));
        wordClassTVs.add((TextView) findViewById(R.id.wordshow_tv_class_6));
        audioRL = (RelativeLayout) findViewById(R.id.wordshow_rl_audio);
        stemaffixRL = (RelativeLayout) findViewById(R.id.wordshow_rl_stemaffix);
        explainRL = (RelativeLayout) findViewById(R.id.wordshow_rl_chinese);
        exampleRL = (RelativeLayout) findViewById(R.id.wordshow_rl_example);
        pronTV = (TextView) findViewById(R.id.wordshow_tv_pron);
        initializePronTV(pronTV);
        
        soundIB = (ImageButton) findViewById(R.id.wordshow_ib_sound);
        initializeMTts(soundIB);
        
        SoundClickListener scl = new SoundClickListener();
        soundIB.setOnClickListener(scl);
        
        explainTV = (TextView) findViewById(R.id.wordshow_tv_explain);
        explainRG = (RadioGroup) findViewById(R.id.wordshow_rg_explain);
        stemaffixTV = (TextView) findViewById(R.id.wordshow_tv_stemaffix);
        exampleTV = (TextView) findViewById(R.id.wordshow_tv_example);
        
        // Each key is parsed back to an int so that every tab listener knows which tab number it
        // switches to.
        exampleTabTVmap = new HashMap<String, TextView>();
        exampleTabTVmap.put("0", (TextView) findViewById(R.id.wordshow_tv_example_title_0));
        exampleTabTVmap.put("1", (TextView) findViewById(R.id.wordshow_tv_example_title_1));
        exampleTabTVmap.put("2", (TextView) findViewById(R.id.wordshow_tv_example_title_2));
        for (String key : exampleTabTVmap.keySet()) {
            exampleTabTVmap.get(key).setOnClickListener(new ExampleTabOnClickListener(Integer.parseInt(key)));
        }
        
        verifyRL = (RelativeLayout) findViewById(R.id.wordshow_rl_verify_line);
        btViewRL = (RelativeLayout) findViewById(R.id.wordshow_rl_bt_view);
        testViewLL = (LinearLayout) findViewById(R.id.wordshow_ll_test_view);
        verifyBTprev = (Button) findViewById(R.id.wordshow_bt_verify_prev);
        verifyBTnext = (Button) findViewById(R.id.wordshow_bt_verify_next);
        verifyBTgo = (Button) findViewById(R.id.wordshow_bt_verify_go);
        verifyET = (EditText) findViewById(R.id.wordshow_et_verify_go);
        
        allBTs = new HashMap<String, WordStatusButton>();
        // Keys "1" to "6" are parsed as numbers to index the style arrays and to compare with the
        // progress step in showProcess.
        allBTs.put("1", (WordStatusButton) findViewById(R.id.wordshow_bt_all_process_1));
        allBTs.put("2", (WordStatusButton) findViewById(R.id.wordshow_bt_all_process_2));
        allBTs.put("3", (WordStatusButton) findViewById(R.id.wordshow_bt_all_process_3));
        allBTs.put("4", (WordStatusButton) findViewById(R.id.wordshow_bt_all_process_4));
        allBTs.put("5", (WordStatusButton) findViewById(R.id.wordshow_bt_all_process_5));
        allBTs.put("6", (WordStatusButton) findViewById(R.id.wordshow_bt_all_process_6));
        
        testStatusLL = (LinearLayout) findViewById(R.id.wordshow_ll_test_status);
        methodTV = (TextView) findViewById(R.id.wordshow_tv_test_method);
        resultTV = (TextView) findViewById(R.id.wordshow_tv_test_result);
        restTV = (TextView) findViewById(R.id.wordshow_tv_test_rest);
        
        testBtLL = (LinearLayout) findViewById(R.id.wordshow_ll_test_bt);
        functionBT = (Button) findViewById(R.id.wordshow_bt_function);
        nextBT = (Button) findViewById(R.id.wordshow_bt_next);
        
        // Buttons 1 to 5 get the time style, with a number plus a unit. Button 6 gets the text
        // style, which uses the BUTTON_TEXT_ALL_SIZE_TEXT sizes for both its content and its unit.
        for (String btKey : allBTs.keySet()) {
            if (Integer.parseInt(btKey) < 6) {
                intialAllWordBTTime(allBTs.get(btKey), Integer.parseInt(btKey));
            } else {
                intialAllWordBTText(allBTs.get(btKey), Integer.parseInt(btKey));
            }
        }
        
        // Sets up the plain card view: word, classes, audio, explanation, stem/affix, examples and
        // progress buttons are shown, while the key input, play controls, explanation choices,
        // verify line and test area are hidden.
        functionLL.setVisibility(View.VISIBLE);
        playTimesLL.setVisibility(View.INVISIBLE);
        keyTV.setVisibility(View.VISIBLE);
        keyET.setVisibility(View.GONE);
        playBT.setVisibility(View.GONE);
        wordClassLL.setVisibility(View.VISIBLE);
        audioRL.setVisibility(View.VISIBLE);
        explainRL.setVisibility(View.VISIBLE);
        explainTV.setVisibility(View.VISIBLE);
        explainRG.setVisibility(View.GONE);
        stemaffixRL.setVisibility(View.VISIBLE);
        exampleRL.setVisibility(View.VISIBLE);
        btViewRL.setVisibility(View.VISIBLE);
        verifyRL.setVisibility(View.GONE);
        testViewLL.setVisibility(View.GONE);
        // Each button gets its own listener instance, but they all act the same and tell buttons
        // apart by view id in dealButton.
        for (WordStatusButton bt : allBTs.values()) {
            bt.setOnClickListener(new ProcessClickListener());
        }

    }
    
    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        // GestureLibrary returns predictions best first, so only the top one is checked, and its
        // name is toasted only when its score is above 1.0.
        ArrayList<Prediction> predictions = mLibrary.recognize(gesture);
        if (predictions.size() > 0) {
            Prediction prediction = predictions.get(0);
            if (prediction.score > 1.0) {
                Toast.makeText(this, prediction.name, Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * 初始化AllWordBT 显示时间部分
     */
    protected void intialAllWordBTTime(WordStatusButton btn, int location) {
        // Styles a time button. On an 800-pixel-high screen (density 1.667), the border is
        // (int)1.667 = 1 and the content margin-top is round(40.0) = 40. The unit margin-bottom is
        // round(15.0) = 15, the status margin is round(5.0) = 5 and the status height is (int)3.33
        // = 3.
        btn.setBaseSettings(BUTTON_BG_NORMAL_COLORS[location],
                BUTTON_HOVER_COLOR, (int) (BUTTON_BORDER_WIDTH * density / 2), BUTTON_FILL_COLOR);
        btn.setContentSettings(BUTTON_CONTENT_TEXT[location], 
                BUTTON_CONTENT_ALL_TEXT_SIZE[sizeIndex],
                (int) Math.round(BUTTON_CONTENT_ALL_MARGIN_TOP * density / 2));
        btn.setUnitSettings(BUTTON_UNIT_TEXT[location], BUTTON_UNIT_ALL_TEXT_SIZE[sizeIndex],
                (int) Math.round(BUTTON_UNIT_MARGIN_BOTTOM * density / 2));
        btn.setStatusBar((int) Math.round(BUTTON_STATUS_MARGIN * density / 2),
                (int) (BUTTON_STATUS_HEIGHT * density / 2), BUTTON_STATUS_COLOR);
    }
    
    /** 初始化ALLWordBT显示文字部分 */
    private void intialAllWordBTText(WordStatusButton btn, int location) {
        // Same scaling as the time style, but the content and unit both use
        // BUTTON_TEXT_ALL_SIZE_TEXT, and the content margin-top comes from
        // BUTTON_CONTENT_TEXT_ALL_MARGIN_TOP (42, so 35 at density 1.667).
        btn.setBaseSettings(BUTTON_BG_NORMAL_COLORS[location],
            BUTTON_HOVER_COLOR, (int) (BUTTON_BORDER_WIDTH * density / 2), BUTTON_FILL_COLOR);
        btn.setContentSettings(BUTTON_CONTENT_TEXT[location], 
                BUTTON_TEXT_ALL_SIZE_TEXT[sizeIndex],
                (int) Math.round(BUTTON_CONTENT_TEXT_ALL_MARGIN_TOP * density / 2));
        btn.setUnitSettings(BUTTON_UNIT_TEXT[location], BUTTON_TEXT_ALL_SIZE_TEXT[sizeIndex],
                (int) Math.round(BUTTON_UNIT_MARGIN_BOTTOM * density / 2));
        btn.setStatusBar((int) Math.round(BUTTON_STATUS_MARGIN * density / 2),
                (int) (BUTTON_STATUS_HEIGHT * density / 2), BUTTON_STATUS_COLOR); 
    }
    
    /** density<1.55=0, <1.8=1, 其余=2 */
    private int getTextSizeIndex() {
        // Examples: a 720-pixel-high screen gives density 1.5, so index 0. An 854-pixel-high
        // screen gives about 1.78, so index 1. A 960-pixel-high screen gives 2.0, so index 2.
        int index = 0;
        if (density < 1.55) {
            index = 0;
        } else if (density < 1.8) {
            index = 1;
        } else {
            index = 2;
        }
        return index;
    }
    
    protected void fillContent() {
        // setCurrWord must have run first, because every step reads currWord; the progress bars
        // are drawn last, from currWE.
        setFunction();
        setClass(currWord.getType());
        keyTV.setText(currWord.getKey());
        /** 设置音标播放相关属性 */
        setPronTV(pronTV, currWord.getPronounciation());
        explainTV.setText(currWord.getExplain());
        // Resets the highlighted tab to the common one on each word change so that the tab shown
        // matches the common examples set on the next line.
        setExampleTabFront(EXAMPLE_TAB_COMM);
        setExampleTV(currWord.getExample());
        setStemAffix();
        
        // With no experience record, step 0 covers no bar, since the button keys start at 1.
        if (currWE == null) {
            showProcess(0);
        } else {
            // MemoryModel turns the stored process value into the display step that showProcess
            // compares with the button keys.
            showProcess(MemoryModel.getShowStatusFromDB(currWE.getProcess()));
        }
    }
    
    /** 设置ExampleTV值 */
    private void setExampleTV(String exampleStr) {
        // Null, empty or whitespace-only examples show a fixed placeholder instead of empty HTML.
        if (exampleStr == null || exampleStr.trim().equals("")) {
            exampleTV.setText("<No example!>");
        } else {
            exampleTV.setText(Html.fromHtml(exampleStr.trim()));
        }
    }
    
    /** 设置ExampleTV值, 次方法加各LVL */
    private void setExampleTVWithLVL(String exampleStr) {
        if (exampleStr == null || exampleStr.trim().equals("")) {
            exampleTV.setText("<No example!>");
        } else {
            // Splits the text into blocks on double breaks. In each block, every line but the last
            // gets a four-space indent and a break, while the last line gets a deep indent and is
            // wrapped in blue. For example, "A<br>B" becomes an indented A, a break, then a
            // far-indented blue B.
            String[] examples = exampleStr.trim().split("<br><br>");   // 分割
            StringBuffer sb = new StringBuffer();
            for (String s : examples) {     // 处理 <br>
                String[] parts = s.split("<br>");
                int num = parts.length;
                // A block with a single line skips this loop, so that one line gets the
                // deep-indent blue style.
                for (int i = 0; i < (num - 1); i++) {
                    sb.append("&nbsp;&nbsp;&nbsp;&nbsp;" + parts[i]);
                    sb.append("<br>");  
                }
                sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
                sb.append("<font color='blue'>" + parts[(num - 1)].trim() + "</font>");
                sb.append("<br><br>");
            }
            
            // 去除最后一个<br><br>
            String temp = sb.substring(0, sb.lastIndexOf("<br><br>"));
            exampleTV.setText(Html.fromHtml(temp));
        }
    }
    
    /** 显示单词分类 */
    private void setClass(String cls) {
        // The class string needs exactly one character per class label (six). For example,
        // "100100" highlights the first and fourth labels. A null string or one of any other
        // length leaves all six unhighlighted.
        int cnt = wordClassTVs.size();
        if (cls != null && cls.length() == cnt) {
            for (int i = 0; i < cnt; i++) {
                if (cls.substring(i, i + 1).equals("1")) {
                    wordClassTVs.get(i).setBackgroundColor(getResources().getColor(R.drawable.wordshow_class_bright_color));
                } else {
                    wordClassTVs.get(i).setBackgroundColor(getResources().getColor(R.drawable.wordshow_class_none_color));
                }
            }
        } else {
            for (TextView tv : wordClassTVs) {
                tv.setBackgroundColor(getResources().getColor(R.drawable.wordshow_class_none_color));
            }
        }
    }
    
    /** 设置ExampleTab为正面显示 */
    private void setExampleTabFront(int num) {
        // Recording the tab lets ExampleTabOnClickListener ignore clicks on the tab already in
        // front.
        exampleTabCurrNum = num;
        for (TextView view : exampleTabTVmap.values()) {
            view.setBackgroundResource(R.drawable.wordshow_form_tab_back_bg);
        }
        exampleTabTVmap.get("" + num).setBackgroundResource(R.drawable.wordshow_form_tab_front_bg);
    }
    
    /** 显示记忆进度和按钮 */
    private void showProcess(int processShow) {
        // Buttons with a key at or below the step get the cover color: step 3 covers bars 1 to 3
        // and leaves 4 to 6 plain.
        for (String key : allBTs.keySet()) {
            if (Integer.parseInt(key) <= processShow) {
                allBTs.get(key).changStatusColor(BUTTON_STATUS_COVER_COLOR);
            } else {
                allBTs.get(key).changStatusColor(BUTTON_STATUS_COLOR);
            }
        }
    }
    
    protected class ProcessClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The buttons are disabled for the whole handling. dealButton has to run before
            // markWord so that the new process is set on currWE before it is written.
            setProcessBTEnabled(false);
            dealButton(v.getId());
            markWord();
            setProcessBTEnabled(true);
        }
        
    }
    
    /** 设置词汇相关元素 */
    private void setStemAffix() {
        // getStemAffix and getAdd1 are both read as lists that start with "<br>" and use "<br>"
        // between entries, paired by position. For example, "<br>12<br>40" with "<br>x<br>y" looks
        // up entries 12 and 40 and puts x and y below them.
        String stemAffixNum = currWord.getStemAffix();
        String stemAffixText = "";
        if (stemAffixNum == null || stemAffixNum.trim().equals("")) {
            stemAffixText = "";
            Log.i(TAG, "NO-StemAffix");
        } else {
            String detail = currWord.getAdd1();
            String[] details = detail.substring("<br>".length()).split("<br>");
            String[] numstrs = stemAffixNum.substring("<br>".length()).split("<br>");
            StemAffixDao sadao = new StemAffixDao(this);
            // The loop runs over the details, so numstrs must have at least as many entries.
            // Numbers with no matching StemAffix are skipped along with their detail line.
            for (int i = 0; i < details.length; i++) {
                StemAffix sa = sadao.getStemAffixByNum(Integer.parseInt(numstrs[i]));
                if (sa != null) {
                    stemAffixText = stemAffixText + "<br>" + sa.getKey() + " " + sa.getDetail() + "<br>" + details[i];
                }
            }
            sadao.close();
            // Removes the leading break that the first appended entry brings with it. When nothing
            // was found, the text stays empty.
            if (stemAffixText.length() > "<br>".length()) {
                stemAffixText = stemAffixText.substring("<br>".length());
            }
        }
        stemaffixTV.setText(Html.fromHtml(stemAffixText));
    }
    
    private void setFunction() {
        // WordUtil.getFunctions turns the explanation into a list of image resource ids, and at
        // most the first three are shown. With two ids, the third view is hidden. With five, the
        // loop stops at three and nothing is hidden.
        String chinese = currWord.getExplain();
        List<Integer> funcs = WordUtil.getFunctions(chinese);
        int i = 0;
        for (i = 0; i < funcs.size(); i++) {
            if (i < functionIVs.size()) {
                functionIVs.get(i).setImageResource(funcs.get(i));
                functionIVs.get(i).setVisibility(View.VISIBLE);
            } else {
                break;
            }
        }
        
        for (; i < functionIVs.size(); i++) {
            functionIVs.get(i).setVisibility(View.GONE);
        }
    }
    
    class SoundClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Speech needs external storage to be mounted. If the speech engine is not usable, it
            // is set up once more before asking to install the package, so a package installed
            // since the last check is picked up on this click.
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                if (!usableTTS) {   // 刷新便于第一次使用
                    initializeMTts(soundIB);
                }
                if (usableTTS) {
                    announce(currWord.getKey());
                } else {
                    // OK shows a loading dialog and copies and installs the speech package from
                    // the svox_installer_1_0 raw resource, with isHandler tied to that dialog and
                    // to soundIB. Cancel only dismisses the dialog and shows a toast.
                    new AlertDialog.Builder(CardPanel.this)
                    .setTitle("提示")
                    .setMessage("单词发音需要TTS语言包,请确认安装。")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog = LoadActivity.loadActivity(
                                    CardPanel.this, "正在拷贝语音包安装文件...");
                            // The loading dialog cannot be cancelled by the user. It is handed to
                            // isHandler together with soundIB.
                            alertDialog.setCancelable(false);
                            isHandler = new InstallSvoxHandler(CardPanel.this, 
                                    alertDialog, soundIB);
                            FirstSingInOperate.copyAndInstallSvoxFromRaw(
                                    CardPanel.this, R.raw.svox_installer_1_0, isHandler); 
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            displayToast("TTS语言包未安装！\n再次点击后可以自动安装。");
                        }
                    })
                    .show();
                }
            } else {
                displayToast("TTS引擎无法正常使用! \n请安装SD卡后重新进入本页面\n再次点击后自动安装TTS语言包。");
            }
        }
    }
    
    class ExampleTabOnClickListener implements View.OnClickListener {
        
        private int tabNum;
        
        public ExampleTabOnClickListener(int tabNum) {
            this.tabNum = tabNum;
        }
        
        @Override
        public void onClick(View v) {
            // Tab 1 shows getAdd2 with the indented, blue formatting. Tab 2 shows getAdd3 as HTML,
            // or "--" when it is empty.
            if (exampleTabCurrNum != tabNum) {
                setExampleTabFront(tabNum);
                switch(tabNum) {
                    case EXAMPLE_TAB_COMM:
                        setExampleTV(currWord.getExample());
                        break;
                    case EXAMPLE_TAB_REAL:
                        setExampleTVWithLVL(currWord.getAdd2());
                        break;
                    case EXAMPLE_TAB_TEXT:
                        String html = currWord.getAdd3();
                        if (html == null || html.trim().equals("")) {
                            exampleTV.setText("--");
                        } else {
                            exampleTV.setText(Html.fromHtml(currWord.getAdd3()));
                        }
                        break;
                    // Tab numbers outside 0 to 2 fall back to the common examples and bring that
                    // tab to the front.
                    default:
                        /** 默认显示常规例句 */
                        setExampleTabFront(EXAMPLE_TAB_COMM);
                        setExampleTV(currWord.getExample());
                        break;
                }
            }
        }
    }
    
    @Override
    public void displayToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        // Places the toast at the top of the screen, 220 pixels down.
        toast.setGravity(Gravity.TOP, 0, 220);
        toast.show();
        
    }
    
    public void setCurrWord(int i) {
        // Uses the same index in both lists; refreshData builds lstWords from lstWordEs, so the
        // word and its experience record line up.
        currWord = lstWords.get(i);
        currWE = lstWordEs.get(i);
    }
    
    public void refreshWords() {
        WordExperienceDao wedao = new WordExperienceDao(this);
        // The left count decides whether the grid is filled or the activity ends. The DAO is
        // closed before refreshData opens its own.
        int cnt = wedao.getLeftCount();
        wedao.close();
        if (cnt > 0) {
            refreshData();
            
            // The adapter must be told after refreshData, because lstWordItem is its backing list
            // and was changed in place.
            saWordItems.notifyDataSetChanged();

            // Only the child views currently in the grid are reset, to show the word area and hide
            // the description area.
            for (int i = 0; i < wordlist.getChildCount(); i++) {
                View child = wordlist.getChildAt(i);
                child.findViewById(R.id.word_area).setVisibility(View.VISIBLE);
                child.findViewById(R.id.desc_area).setVisibility(View.GONE);
                child.setVisibility(View.VISIBLE);
            }

        } else {
            // With no words left, a dialog that cannot be dismissed offers only OK, which finishes
            // the activity.
            new AlertDialog.Builder(this).setTitle("注意").setMessage("词库中没有未开始记忆单词！").setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            finish();
                        }
                    }).show();
        }
    }
    
    private void refreshData() {
        WordExperienceDao wedao = new WordExperienceDao(this);
        // The experience records are fetched first, for up to wordcounts words, and the matching
        // words are then loaded from them, which keeps the two lists aligned by index.
        lstWordEs = wedao.getRandomList(wordcounts);
        lstWords = wordDao.getWordList(lstWordEs);
        wedao.close();
        
        // Cleared and refilled instead of replaced, because the adapter keeps a reference to this
        // exact list.
        lstWordItem.clear();
        for (Word word : lstWords) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemText", word.getKey());
            map.put("ItemDesc", word.getExplain());
            lstWordItem.add(map);
        }
    }
    
    protected void markWord() {
        // Marks the record with flag "R", adds one to its times and saves it with the page id, the
        // current time and true.
        currWE.setFlagRT("R");
        currWE.setTimes(currWE.getTimes() + 1);
        WordExperienceDao wedao = new WordExperienceDao(this);
        wedao.update4View(currWE, pageId, new Date(), true);
        wedao.close();
    }
    
    protected void dealButton(int btId) {
        // Basic and all-word buttons in the same position give the same process: buttons 1 to 6
        // map to 1, 3, 4, 5, 6 and 8.
        switch (btId) {
        case R.id.wordshow_bt_basic_process_1:
        case R.id.wordshow_bt_all_process_1:
            updateProcess = 1;  // <已显示为第一此听写>
            break;
        case R.id.wordshow_bt_basic_process_2:
        case R.id.wordshow_bt_all_process_2:
            updateProcess = 3;  // <已显示为连看2>
            break;
        case R.id.wordshow_bt_basic_process_3:
        case R.id.wordshow_bt_all_process_3:
            updateProcess = 4;  // <已显示为连看3>
            break;
        case R.id.wordshow_bt_basic_process_4:
        case R.id.wordshow_bt_all_process_4:
            updateProcess = 5;  // <已显示为连听2>
            break;
        case R.id.wordshow_bt_basic_process_5:
        case R.id.wordshow_bt_all_process_5:
            updateProcess = 6;  // <已显示为连听3>
            break;
        case R.id.wordshow_bt_basic_process_6:
        case R.id.wordshow_bt_all_process_6:
            updateProcess = 8;  // <已显示为连听4>
            break;
        default:
            break;
        }
        // dealButton goes through setProcess rather than writing currWE directly.
        setProcess(updateProcess);
    }
    
    protected void setProcess(int process) {
        currWE.setProcess(process);
    }
    
    private void setProcessBTEnabled(boolean enable) {
        for (WordStatusButton bt : allBTs.values()) {
            bt.setEnabled(enable);
        }
    }
    
    private GridView wordlist;
    /**
     * Starts at 12, but onCreate replaces it with the screen-based count before any list is
     * loaded.
     */
    private int wordcounts = 12;
    
    private ArrayList<HashMap<String, Object>> lstWordItem;

    private List<Word> lstWords;
    private List<WordExperience> lstWordEs;

    private SimpleAdapter saWordItems;

    private WordDao wordDao;
    
    private GestureDetector mGestureDetector;

    private MyGestureListener myGestureListener;
    
    @Override
    public void onDestroy() {
        // Closes the word DAO that was opened in onCreate before the base activity is torn down.
        wordDao.close();
        
        super.onDestroy();
    }
}
