/*
 * Drives a word-study screen whose subclasses supply the word sequence through the abstract
 * methods, while this class handles layout, formatting and shared controls. onCreate finds every
 * view, sizes the progress buttons from screen height, reads the saved full/basic mode and the
 * page id from the launching intent, then sets which panels are visible. Each resume either keeps
 * the word held by onPause or asks the subclass for the next one. fillContent copies currWord into
 * both the full and the basic layout and colours six progress buttons from currWE. Example tabs,
 * the sound button and the mode switch each have an inner listener that reads the same currWord
 * and mode fields.
 */
package cn.com.y2m.word;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.y2m.R;
import cn.com.y2m.dao.StemAffixDao;
import cn.com.y2m.model.PlanModel;
import cn.com.y2m.model.StemAffix;
import cn.com.y2m.model.Word;
import cn.com.y2m.model.WordExperience;
import cn.com.y2m.util.CommonMethod;
import cn.com.y2m.util.FirstSingInOperate;
import cn.com.y2m.util.LoadActivity;
import cn.com.y2m.util.MemoryModel;
import cn.com.y2m.util.WordUtil;
import cn.com.y2m.view.AlwaysMarqueeTextView;
import cn.com.y2m.view.WordStatusButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class WordShow extends WordPronBase {
	/**
	 * Screen height divided by 480 px, used to scale button borders, margins and status bars and
	 * to choose sizeIndex.
	 */
	private double density;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wordshow);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int heightPixels=dm.heightPixels;
		// For example, an 800 px tall screen gives 800/480 = 1.667, and a 480 px screen gives
		// exactly 1.0.
		density=heightPixels/480.0;
		// Must follow the density assignment and come before the button setup loops below and in
		// initialBasicViews, which index the size tables with sizeIndex.
		sizeIndex=this.getTextSizeIndex();
		//all view initialse
		keyTV=(TextView) findViewById(R.id.wordshow_tv_key);
		keyET=(EditText)this.findViewById(R.id.wordshow_et_key);
		functionLL=(LinearLayout)this.findViewById(R.id.wordshow_ll_function);
		functionIVs=new ArrayList<ImageView>();
		functionIVs.add((ImageView)this.findViewById(R.id.wordshow_iv_function_1));
		functionIVs.add((ImageView)this.findViewById(R.id.wordshow_iv_function_2));
		functionIVs.add((ImageView)this.findViewById(R.id.wordshow_iv_function_3));
		playBT=(Button)this.findViewById(R.id.wordshow_bt_play);
		playTimesLL=(LinearLayout)this.findViewById(R.id.wordshow_ll_play_times);
		playTimeIVs=new ArrayList<ImageView>();
		playTimeIVs.add((ImageView)this.findViewById(R.id.wordshow_iv_play_1));
		playTimeIVs.add((ImageView)this.findViewById(R.id.wordshow_iv_play_2));
		playTimeIVs.add((ImageView)this.findViewById(R.id.wordshow_iv_play_3));
		playTimeIVs.add((ImageView)this.findViewById(R.id.wordshow_iv_play_4));
		playTimeIVs.add((ImageView)this.findViewById(R.id.wordshow_iv_play_5));
		playTimeIVs.add((ImageView)this.findViewById(R.id.wordshow_iv_play_6));
		playTimeIVs.add((ImageView)this.findViewById(R.id.wordshow_iv_play_7));
		playTimeIVs.add((ImageView)this.findViewById(R.id.wordshow_iv_play_8));
		playTimeIVs.add((ImageView)this.findViewById(R.id.wordshow_iv_play_9));
		playTimeIVs.add((ImageView)this.findViewById(R.id.wordshow_iv_play_10));
		wordClassLL=(RelativeLayout)this.findViewById(R.id.wordshow_rl_class);
		wordClassTVs=new ArrayList<TextView>();
		wordClassTVs.add((TextView)this.findViewById(R.id.wordshow_tv_class_1));
		wordClassTVs.add((TextView)this.findViewById(R.id.wordshow_tv_class_2));
		wordClassTVs.add((TextView)this.findViewById(R.id.wordshow_tv_class_3));
		wordClassTVs.add((TextView)this.findViewById(R.id.wordshow_tv_class_4));
		wordClassTVs.add((TextView)this.findViewById(R.id.wordshow_tv_class_5));
		wordClassTVs.add((TextView)this.findViewById(R.id.wordshow_tv_class_6));
		
		audioRL=(RelativeLayout)this.findViewById(R.id.wordshow_rl_audio);
		
		stemaffixRL=(RelativeLayout)this.findViewById(R.id.wordshow_rl_stemaffix);  
		explainRL=(RelativeLayout)this.findViewById(R.id.wordshow_rl_chinese); 
		exampleRL=(RelativeLayout)this.findViewById(R.id.wordshow_rl_example); 
		
		pronTV=(TextView) findViewById(R.id.wordshow_tv_pron);
		initializePronTV(pronTV);  //inherited helper that prepares the pronunciation view
		soundIB=(ImageButton)this.findViewById(R.id.wordshow_ib_sound);
		initializeMTts(soundIB);  //inherited helper that prepares the TTS engine
		// The basic layout's sound button gets its own instance of this same listener in
		// initialBasicViews.
		soundIB.setOnClickListener(new SoundClickListener());
		explainTV=(TextView)this.findViewById(R.id.wordshow_tv_explain);
		explainRG=(RadioGroup)this.findViewById(R.id.wordshow_rg_explain);
		stemaffixTV=(TextView)this.findViewById(R.id.wordshow_tv_stemaffix);
		exampleTV=(TextView)this.findViewById(R.id.wordshow_tv_example);
		
		// The keys "0" to "2" equal the EXAMPLE_TAB_* values, so setExampleTabFront can find a tab
		// with ""+num and each listener gets its tab number by parsing the key.
		exampleTabTVmap=new HashMap<String,TextView>();
		exampleTabTVmap.put("0", (TextView)this.findViewById(R.id.wordshow_tv_example_title_0));
		exampleTabTVmap.put("1", (TextView)this.findViewById(R.id.wordshow_tv_example_title_1));
		exampleTabTVmap.put("2", (TextView)this.findViewById(R.id.wordshow_tv_example_title_2));
		for(String key:exampleTabTVmap.keySet()){
			exampleTabTVmap.get(key).setOnClickListener(new ExampleTabOnClickListener(Integer.parseInt(key)));
		}
		//Verify and menu initialise
		verifyRL=(RelativeLayout)this.findViewById(R.id.wordshow_rl_verify_line);
		btViewRL=(RelativeLayout)this.findViewById(R.id.wordshow_rl_bt_view);
		testViewLL=(LinearLayout)this.findViewById(R.id.wordshow_ll_test_view);
		dictionaryViewLL=(LinearLayout)this.findViewById(R.id.wordshow_ll_dictionary_view);
		verifyBTprev=(Button)this.findViewById(R.id.wordshow_bt_verify_prev);
		verifyBTnext=(Button)this.findViewById(R.id.wordshow_bt_verify_next);
		verifyBTgo=(Button)this.findViewById(R.id.wordshow_bt_verify_go);
		verifyET=(EditText)this.findViewById(R.id.wordshow_et_verify_go);
		// The keys "1" to "6" double as indexes into the BUTTON_* tables, whose slot 0 is never
		// used.
		allBTs=new HashMap<String,WordStatusButton>();
		allBTs.put("1", (WordStatusButton)this.findViewById(R.id.wordshow_bt_all_process_1));
		allBTs.put("2", (WordStatusButton)this.findViewById(R.id.wordshow_bt_all_process_2));
		allBTs.put("3", (WordStatusButton)this.findViewById(R.id.wordshow_bt_all_process_3));
		allBTs.put("4", (WordStatusButton)this.findViewById(R.id.wordshow_bt_all_process_4));
		allBTs.put("5", (WordStatusButton)this.findViewById(R.id.wordshow_bt_all_process_5));
		allBTs.put("6", (WordStatusButton)this.findViewById(R.id.wordshow_bt_all_process_6));
		testStatusLL=(LinearLayout)this.findViewById(R.id.wordshow_ll_test_status);
		methodTV=(TextView)this.findViewById(R.id.wordshow_tv_test_method);
		resultTV=(TextView)this.findViewById(R.id.wordshow_tv_test_result);
		restTV=(TextView)this.findViewById(R.id.wordshow_tv_test_rest);
		testBtLL=(LinearLayout)this.findViewById(R.id.wordshow_ll_test_bt);
		functionBT=(Button)this.findViewById(R.id.wordshow_bt_function);
		nextBT=(Button)this.findViewById(R.id.wordshow_bt_next);
		// Buttons 1 to 5 get the time style (number over unit) and button 6 the text style; each
		// is set up independently, so the unordered keySet is harmless.
		for(String strp:allBTs.keySet()){
			if(Integer.parseInt(strp)<6){
				this.intialAllWordBTTime(allBTs.get(strp), Integer.parseInt(strp));
			}else{
				this.intialAllWordBTText(allBTs.get(strp), Integer.parseInt(strp));
			}
		}
		// Must run before setPageVisibility, because switchMode and the test-page branch use the
		// switch buttons and basic layouts found there.
		initialBasicViews();
		spSwitchBasic = this.getSharedPreferences("wordshow_all_basic",
				MODE_PRIVATE);
		// true means the basic layout; a missing preference falls back to the full layout.
		switchBasic = spSwitchBasic.getBoolean("switch_basic", false);
		// The launching intent must carry extras; if it has none, bundle is null and the next line
		// throws.
		bundle=this.getIntent().getExtras();
		pageId=bundle.getInt("WordPageId");
		plan=(PlanModel) bundle.getSerializable("wordplan");
		total=bundle.getInt("taskcount");
		// The no-argument form passes exam state 0.
		setPageVisibility();
	}
	/**
	 * Shows exactly one of the two layouts: with isBasic true the full body and foot are hidden
	 * and the basic ones shown, and the reverse with false. The active mode's button is drawn "on"
	 * and made unclickable; the other mode's button is drawn "off" and stays clickable.
	 */
	protected void switchMode(boolean isBasic) {
		setMode(allSwtichBT, new RelativeLayout[] { allBodyRL, allFootRL },
				isBasic);
		setMode(basicSwtichBT, new RelativeLayout[] { basicBodyRL, basicFootRL },
				!isBasic);
	}

	/**
	 * Despite its name, the flag here means "hide": true makes the button clickable, draws it off
	 * and sets every given layout GONE; false does the opposite.
	 */
	private void setMode(Button swtichBT, RelativeLayout[] rls, boolean isBasic) {
		swtichBT.setClickable(isBasic);
		if (isBasic) {
			swtichBT.setBackgroundResource(R.drawable.wordshow_switch_btn_off);
			for (RelativeLayout rl : rls)
				rl.setVisibility(RelativeLayout.GONE);
		} else {
			swtichBT.setBackgroundResource(R.drawable.wordshow_switch_btn_on);
			for (RelativeLayout rl : rls)
				rl.setVisibility(RelativeLayout.VISIBLE);
		}
	}

	/**
	 * Finds the mode switch, the basic body and foot, and the six basic progress buttons, styled
	 * at full density scale. The full-layout buttons use half scale.
	 */
	private void initialBasicViews() {
		swtichLL = (LinearLayout) findViewById(R.id.wordshow_ll_switch);
		allSwtichBT = (Button) findViewById(R.id.wordshow_bt_switch_all);
		allSwtichBT.setOnClickListener(new SwitchOnClickListener());
		basicSwtichBT = (Button) findViewById(R.id.wordshow_bt_switch_basic);
		basicSwtichBT.setOnClickListener(new SwitchOnClickListener());
		allBodyRL = (RelativeLayout) findViewById(R.id.wordshow_rl_body);
		allFootRL = (RelativeLayout) findViewById(R.id.wordshow_rl_foot);
		basicBodyRL = (RelativeLayout) findViewById(R.id.wordshow_rl_basic_body);
		basicFootRL = (RelativeLayout) findViewById(R.id.wordshow_rl_basic_foot);
		basicKeyAMTV = (AlwaysMarqueeTextView) findViewById(R.id.wordshow_tv_basic_word);
		basicExplainTV = (TextView) findViewById(R.id.wordshow_tv_basic_explain);
		basicPronTV = (TextView) findViewById(R.id.wordshow_tv_basic_pron);
		initializePronTV(basicPronTV);
		basicSoundIB = (ImageButton) findViewById(R.id.wordshow_ib_basic_sound);
		basicSoundIB.setOnClickListener(new SoundClickListener());
		basicBTs = new HashMap<String, WordStatusButton>();
		basicBTs.put("1", (WordStatusButton) findViewById(R.id.wordshow_bt_basic_process_1));
		basicBTs.put("2", (WordStatusButton) findViewById(R.id.wordshow_bt_basic_process_2));
		basicBTs.put("3", (WordStatusButton) findViewById(R.id.wordshow_bt_basic_process_3));
		basicBTs.put("4", (WordStatusButton) findViewById(R.id.wordshow_bt_basic_process_4));
		basicBTs.put("5", (WordStatusButton) findViewById(R.id.wordshow_bt_basic_process_5));
		basicBTs.put("6", (WordStatusButton) findViewById(R.id.wordshow_bt_basic_process_6));
		for (String strp : basicBTs.keySet()) {
			if (Integer.parseInt(strp) < 6) {
				this.intialBasicWordBTTime(basicBTs.get(strp), Integer.parseInt(strp));
			} else {
				this.intialBasicWordBTText(basicBTs.get(strp), Integer.parseInt(strp));
			}
		}
	}

	/**
	 * Numbers of the three example tabs: tab 0 shows getExample, tab 1 shows getAdd2 through the
	 * indented formatter, and tab 2 shows getAdd3 as HTML.
	 */
	protected static final int EXAMPLE_TAB_COMM=0;
	protected static final int EXAMPLE_TAB_REAL=1;
	protected static final int EXAMPLE_TAB_TEXT=2;	
	//all UI variables
	protected int exampleTabCurrNum=EXAMPLE_TAB_COMM;
	
	protected LinearLayout swtichLL;
	protected Button allSwtichBT;
	protected RelativeLayout allBodyRL;
	protected RelativeLayout allFootRL;
	protected Button basicSwtichBT;
	protected RelativeLayout basicBodyRL;
	protected RelativeLayout basicFootRL;

	protected AlwaysMarqueeTextView basicKeyAMTV;
	protected TextView basicExplainTV;
	protected TextView basicPronTV;
	protected ImageButton basicSoundIB;
	protected HashMap<String, WordStatusButton> basicBTs;
	protected Button verifyBTprev;
	protected Button verifyBTnext;
	protected Button verifyBTgo;
	protected EditText verifyET;
	protected HashMap<String, WordStatusButton> allBTs;
	protected LinearLayout testStatusLL;
	protected TextView methodTV;
	protected TextView resultTV;
	protected TextView restTV;
	protected LinearLayout testBtLL;
	protected Button functionBT;
	protected Button nextBT;

	protected TextView keyTV;
	protected EditText keyET;
	protected LinearLayout functionLL;
	protected List<ImageView> functionIVs;
	protected Button playBT;
	/**
	 * Cleared by stopTread; nothing in this class sets it to true.
	 */
	protected boolean playBTFlag;
	protected LinearLayout playTimesLL;
	protected List<ImageView> playTimeIVs;
	protected TextView pronTV;
	protected ImageButton soundIB;
	protected TextView explainTV;
	protected RadioGroup explainRG;
	protected TextView stemaffixTV;
	protected TextView exampleTV;
	protected HashMap<String,TextView> exampleTabTVmap;
	protected List<RadioButton> radios= new ArrayList<RadioButton>();
	protected RelativeLayout verifyRL;
	protected RelativeLayout btViewRL;
	protected LinearLayout testViewLL;
	protected LinearLayout dictionaryViewLL;
	protected RelativeLayout audioRL;
	protected RelativeLayout stemaffixRL;
	protected RelativeLayout explainRL;
	protected RelativeLayout exampleRL;
	
	protected RelativeLayout wordClassLL;
	protected List<TextView> wordClassTVs;
	//handler variables
	protected Thread thread;
	//struct variables
	protected int pageId;
	/**
	 * plan and total come from the intent extras "wordplan" and "taskcount"; total stays 0 when
	 * the key is absent.
	 */
	protected PlanModel plan;
	protected Bundle bundle;
	protected int total=0;
	protected int index=0;
	/**
	 * onPause copies currWord and currWE here, and onResume clears them again.
	 */
	protected Word holdWord;
	protected WordExperience holdWE;
	protected Word currWord;
	protected WordExperience currWE;

	
	/**
	 * Preference file "wordshow_all_basic", key "switch_basic", written each time a mode button is
	 * clicked.
	 */
	protected SharedPreferences spSwitchBasic;
	protected boolean switchBasic;
	
	private static final String TAG = "WordShow";
	
	/**
	 * Indexed by button location 1 to 6; slot 0 is a placeholder so the indexes match the map
	 * keys.
	 */
	protected static final int[] BUTTON_BG_NORMAL_COLORS={0,CommonMethod.getColor("990000")
		,CommonMethod.getColor("CC0000"),CommonMethod.getColor("FE571F")
		,CommonMethod.getColor("008600"),CommonMethod.getColor("006600")
		,CommonMethod.getColor("3366CB")};
	protected static final int BUTTON_HOVER_COLOR=CommonMethod.getColor("FF9900");
	protected static final int BUTTON_BORDER_WIDTH=2;
	protected static final int BUTTON_FILL_COLOR=Color.WHITE;
	protected static final int BUTTON_STATUS_COLOR=Color.WHITE;
	protected static final int BUTTON_STATUS_HEIGHT=4;
	
	/**
	 * Paired with BUTTON_UNIT_TEXT by location, so for example button 3 shows "4" over "hour" and
	 * button 1 shows "10" over "min"; slot 6 holds a text label instead of a time.
	 */
	protected static final String[] BUTTON_CONTENT_TEXT={"","10","50","4","1","5","记"};
	/**
	 * Every size table has three entries and is indexed by sizeIndex (0 to 2). The "ALL" tables
	 * are used with margins scaled by density/2 and the "BASIC" ones with margins scaled by full
	 * density.
	 */
	protected static final int[] BUTTON_CONTENT_BASIC_TEXT_SIZE={40,60,70};
	protected static final int BUTTON_CONTENT_BASIC_MARGIN_TOP=38;
	protected static final int[] BUTTON_CONTENT_ALL_TEXT_SIZE={24,42,54};
	protected static final int BUTTON_CONTENT_ALL_MARGIN_TOP=48;
	protected static final int[] BUTTON_TEXT_BASIC_SIZE_TEXT={28,44,54};
	protected static final int BUTTON_CONTENT_TEXT_BASIC_MARGIN_TOP=35;
	protected static final int[] BUTTON_TEXT_ALL_SIZE_TEXT={20,32,44};
	protected static final int BUTTON_CONTENT_TEXT_ALL_MARGIN_TOP=42;
	
	protected static final String[] BUTTON_UNIT_TEXT={"","min","min","hour","day","day","住"};
	protected static final int[] BUTTON_UNIT_BASIC_TEXT_SIZE={20,32,40};
	protected static final int BUTTON_UNIT_MARGIN_BOTTOM=18;
	protected static final int[] BUTTON_UNIT_ALL_TEXT_SIZE={16,28,34};
	
	protected static final int  BUTTON_STATUS_COVER_COLOR=CommonMethod.getColor("E0B836");
	protected static final int  BUTTON_STATUS_MARGIN=6;

	/**
	 * 0, 1 or 2 from getTextSizeIndex; selects the text size in every size table.
	 */
	private int sizeIndex; 
	/**
	 * Full-layout time button, with lengths at half density. Border and status height are
	 * truncated; margins are rounded. For density 1.667: border (int)(1.667*2/2)=1, content margin
	 * round(48*1.667/2)=40, unit margin round(18*1.667/2)=15, status margin round(6*1.667/2)=5 and
	 * status height (int)(4*1.667/2)=3. The literals 48 and 18 equal BUTTON_CONTENT_ALL_MARGIN_TOP
	 * and BUTTON_UNIT_MARGIN_BOTTOM.
	 */
	protected void intialAllWordBTTime(WordStatusButton btn,int location){
		
		btn.setBaseSettings(BUTTON_BG_NORMAL_COLORS[location],
				BUTTON_HOVER_COLOR, (int)(density*BUTTON_BORDER_WIDTH/2.0), BUTTON_FILL_COLOR);
		btn.setContentSettings(BUTTON_CONTENT_TEXT[location],
				BUTTON_CONTENT_ALL_TEXT_SIZE[sizeIndex], (int)Math.round(48*density/2.0));
		btn.setUnitSettings(BUTTON_UNIT_TEXT[location],
				BUTTON_UNIT_ALL_TEXT_SIZE[sizeIndex],(int)Math.round(18*density/2.0));
		btn.setStatusBar((int)Math.round(BUTTON_STATUS_MARGIN*density/2.0),
				(int)(BUTTON_STATUS_HEIGHT*density/2.0),
				BUTTON_STATUS_COLOR);
	}
	/**
	 * Full-layout style for the text button, which uses the smaller text table for both label and
	 * unit and a 42-based top margin, at half density.
	 */
	private void intialAllWordBTText(WordStatusButton btn,int location){
		btn.setBaseSettings(BUTTON_BG_NORMAL_COLORS[location],
				BUTTON_HOVER_COLOR, (int)(density*BUTTON_BORDER_WIDTH/2.0), BUTTON_FILL_COLOR);
		btn.setContentSettings(BUTTON_CONTENT_TEXT[location],
				BUTTON_TEXT_ALL_SIZE_TEXT[sizeIndex], (int)Math.round(BUTTON_CONTENT_TEXT_ALL_MARGIN_TOP*density/2.0));
		btn.setUnitSettings(BUTTON_UNIT_TEXT[location],
				BUTTON_TEXT_ALL_SIZE_TEXT[sizeIndex],(int)Math.round(BUTTON_UNIT_MARGIN_BOTTOM*density/2.0));
		btn.setStatusBar((int)Math.round(BUTTON_STATUS_MARGIN*density/2.0),
				(int)(BUTTON_STATUS_HEIGHT*density/2.0),
				BUTTON_STATUS_COLOR);
	}
	/**
	 * Basic-layout time button, with lengths at full density and truncated. For density 1.667:
	 * border (int)3.33=3, content margin (int)(38*1.667)=63, unit margin (int)30.0=30, status
	 * margin 10 and status height (int)6.67=6.
	 */
	protected void intialBasicWordBTTime(WordStatusButton btn,int location)
	{
		btn.setBaseSettings(BUTTON_BG_NORMAL_COLORS[location],
				BUTTON_HOVER_COLOR, (int)(density*BUTTON_BORDER_WIDTH), BUTTON_FILL_COLOR);
		btn.setContentSettings(BUTTON_CONTENT_TEXT[location],
				BUTTON_CONTENT_BASIC_TEXT_SIZE[sizeIndex], (int)(BUTTON_CONTENT_BASIC_MARGIN_TOP*density));
		btn.setUnitSettings(BUTTON_UNIT_TEXT[location],
				BUTTON_UNIT_BASIC_TEXT_SIZE[sizeIndex],(int)(BUTTON_UNIT_MARGIN_BOTTOM*density));
		btn.setStatusBar((int)(BUTTON_STATUS_MARGIN*density),
				(int)(BUTTON_STATUS_HEIGHT*density),
				BUTTON_STATUS_COLOR);
	}
	/**
	 * Basic-layout style for the text button, using the text table for both sizes and a 35-based
	 * top margin, at full density.
	 */
	private void intialBasicWordBTText(WordStatusButton btn,int location)
	{
		btn.setBaseSettings(BUTTON_BG_NORMAL_COLORS[location],
				BUTTON_HOVER_COLOR, (int)(density*BUTTON_BORDER_WIDTH), BUTTON_FILL_COLOR);
		btn.setContentSettings(BUTTON_CONTENT_TEXT[location],
				BUTTON_TEXT_BASIC_SIZE_TEXT[sizeIndex], (int)(BUTTON_CONTENT_TEXT_BASIC_MARGIN_TOP*density));
		btn.setUnitSettings(BUTTON_UNIT_TEXT[location],
				BUTTON_TEXT_BASIC_SIZE_TEXT[sizeIndex],(int)(BUTTON_UNIT_MARGIN_BOTTOM*density));
		btn.setStatusBar((int)(BUTTON_STATUS_MARGIN*density),
				(int)(BUTTON_STATUS_HEIGHT*density),
				BUTTON_STATUS_COLOR);
	}
	/**
	 * Density below 1.55 gives 0, from 1.55 up to 1.8 gives 1, and 1.8 or more gives 2. For
	 * example, a 480 px screen (1.0) gives 0, an 854 px screen (1.779) gives 1 and a 960 px screen
	 * (2.0) gives 2.
	 */
	private int getTextSizeIndex()
	{
		int sizeIndex;
		if(density<1.55){
			sizeIndex=0;
		}else if(density<1.8)
		{
			sizeIndex=1;
		}else{
			sizeIndex=2;
		}
		return sizeIndex;
	}
	/**
	 * Only when onPause saved a word, with or without its record, does resume keep the current
	 * word and clear the hold. Otherwise, including the first resume after onCreate, it advances
	 * to the next word.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(holdWord!=null){	
			holdWE=null;
			holdWord=null;
		}else{
			this.showNextWord();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// If currWord is null at pause, nothing is held, and the next resume advances to a new
		// word.
		holdWE=currWE;
		holdWord=currWord;
	}
	//the abstract method
	protected abstract void markWord();
	/**
	 * onResume calls this whenever no word is held. currWord and currWE are never assigned in this
	 * class, so a subclass must set them before fillContent or any listener reads them.
	 */
	protected abstract void showNextWord();
	protected abstract void setLastText();
	/**
	 * onBackPressed calls this first and then reads dialogText[0] to [3], so it must fill those
	 * four entries.
	 */
	protected abstract void setBackText();
	protected abstract void showLastAlertDialog();
	
	/**
	 * Needs a non-null currWord. It fills both layouts from the same word, so the full/basic
	 * switch never needs to reload data.
	 */
	protected void fillContent() {
		this.setFunction();
		setClass(currWord.getType());
		keyTV.setText(currWord.getKey());
		basicKeyAMTV.setText(currWord.getKey());
		setPronTV(pronTV,currWord.getPronounciation());
		setPronTV(basicPronTV,currWord.getPronounciation());
		explainTV.setText(currWord.getExplain());
		basicExplainTV.setText(currWord.getExplain());
		// Each new word starts on the common-example tab, whatever tab was chosen for the previous
		// word.
		setExampleTabFront(EXAMPLE_TAB_COMM);
		this.setExampleTV(currWord.getExample());
		this.setStemAffix();
		// The status level comes from MemoryModel.getShowStatusFromDB, applied to the record's
		// process value.
		if (currWE == null) {
			this.showProcess(0);//no learning record yet, so no progress is shown
		} else {
			this.showProcess(MemoryModel.getShowStatusFromDB(currWE
					.getProcess()));
		}
	}
	/**
	 * A non-blank string is trimmed and rendered as HTML.
	 */
	private void setExampleTV(String exampleStr){
		if (exampleStr != null && !exampleStr.trim().equals("")) {
			exampleTV.setText(Html.fromHtml(exampleStr.trim()));
		} else {
			// Set as plain text, not HTML, so the angle brackets are shown literally.
			exampleTV.setText("<No example!>");
		}
	}
	/**
	 * Examples are separated by "<br><br>" and lines within an example by "<br>". Every line but
	 * the last is indented four spaces, and the last is indented 25 spaces, trimmed and coloured
	 * blue. For example, "A<br>B<br><br>C<br>D" becomes four spaces + "A", then the indented blue
	 * "B", a blank line, four spaces + "C", then the indented blue "D".
	 */
	private void setExampleTVWithLVL(String exampleStr){
		if (exampleStr != null && !exampleStr.trim().equals("")) {
			String[] examples=exampleStr.trim().split("<br><br>");
			StringBuffer sb = new StringBuffer();
			for(String s:examples){
				String[] parts=s.split("<br>");
				int num=parts.length;
				for(int i=0;i<num-1;i++){
					sb.append("&nbsp;&nbsp;&nbsp;&nbsp;"+parts[i]);
					sb.append("<br>");
				}
				sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
				sb.append("<font color='blue'>"+parts[num-1].trim()+"</font>");
				sb.append("<br><br>");
			}
			// Each example appended a trailing "<br><br>"; cutting at its last occurrence removes
			// only the final one.
			String temp=sb.substring(0,sb.lastIndexOf("<br><br>"));
			exampleTV.setText(Html.fromHtml(temp));
		} else {
			exampleTV.setText("<No example!>");
		}
	}
	/**
	 * cls must have one character per class box (six here); a '1' lights that box. For example,
	 * "100100" lights boxes 1 and 4. A null string or a different length dims every box.
	 */
	private void setClass(String cls){
		int cnt=wordClassTVs.size();
		if(cls==null||cls.length()!=cnt){
			for(TextView tv:wordClassTVs){
				tv.setBackgroundColor(getResources().getColor(R.drawable.wordshow_class_none_color));
			}
		}else{
			for(int i=0;i<cnt;i++){
				if(cls.substring(i,i+1).equals("1")){
					wordClassTVs.get(i).setBackgroundColor(getResources().getColor(R.drawable.wordshow_class_bright_color));
				}else{
					wordClassTVs.get(i).setBackgroundColor(getResources().getColor(R.drawable.wordshow_class_none_color));
				}
			}
		}
	}
	/**
	 * Each of the three tab labels gets one instance that carries its own tab number.
	 */
	class ExampleTabOnClickListener implements View.OnClickListener{
		private int tabNum;
		public ExampleTabOnClickListener(int tabNum){
			this.tabNum=tabNum;
		}
		@Override
		public void onClick(View v) {
			// Clicking the tab already in front does nothing, so the text is not rebuilt.
			if(exampleTabCurrNum!=tabNum){
				setExampleTabFront(tabNum);
				switch(tabNum){
				case EXAMPLE_TAB_COMM:
					setExampleTV(currWord.getExample());
					break;
				case EXAMPLE_TAB_REAL:
					setExampleTVWithLVL(currWord.getAdd2());
					break;
				case EXAMPLE_TAB_TEXT:					
					String html=currWord.getAdd3();
					if(html==null||html.trim().equals("")){
						exampleTV.setText("--");
					}else{
						exampleTV.setText(Html.fromHtml(html));
					}
					break;
				// Falls back to the common tab for any number outside 0 to 2.
				default:
					setExampleTabFront(EXAMPLE_TAB_COMM);
					setExampleTV(currWord.getExample());
					break;
				}
			}
		}
	}
	/**
	 * num must be 0, 1 or 2; any other value finds no tab in the map and the background call
	 * fails. Every tab is first set to the back style, then the chosen one to the front style.
	 */
	private void setExampleTabFront(int num){
		exampleTabCurrNum=num;
		for(TextView view:this.exampleTabTVmap.values()){
			view.setBackgroundResource(R.drawable.wordshow_form_tab_back_bg);
		}
		this.exampleTabTVmap.get(""+num).setBackgroundResource(R.drawable.wordshow_form_tab_front_bg);
	}
	/**
	 * Every button whose key is at most i gets the cover colour on its status bar, and the rest
	 * get the normal colour, in both layouts. For example, i=3 marks buttons 1 to 3 and clears 4
	 * to 6, and i=0 clears all six.
	 */
	private void showProcess(int i){
		for(String strp:allBTs.keySet()){
			if(Integer.parseInt(strp)<=i){
				allBTs.get(strp).changStatusColor(BUTTON_STATUS_COVER_COLOR);
			}else{
				allBTs.get(strp).changStatusColor(BUTTON_STATUS_COLOR);
			}
		}
		for(String strp:basicBTs.keySet()){
			if(Integer.parseInt(strp)<=i){
				basicBTs.get(strp).changStatusColor(BUTTON_STATUS_COVER_COLOR);
			}else{
				basicBTs.get(strp).changStatusColor(BUTTON_STATUS_COLOR);
			}
		}
	}
	/**
	 * Speaks currWord's key through the inherited TTS helpers, but only while external storage is
	 * mounted.
	 */
	class SoundClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				if(!usableTTS){
					// Retries engine setup on each click, so a package installed since the last
					// click becomes usable without reopening the page. The retry always binds to
					// soundIB, even when the basic sound button was pressed.
					initializeMTts(soundIB);
				}
				if(usableTTS){
					announce(currWord.getKey());
				}else{
					new AlertDialog.Builder(WordShow.this)
					.setTitle("提示")
					.setMessage("单词发音需要TTS语言包,请确认安装。")
					.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener(){

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Shows a loading dialog that cannot be cancelled, then copies and
								// installs the voice package from a raw resource;
								// InstallSvoxHandler receives the dialog and soundIB.
								alertDialog=LoadActivity.loadActivity(WordShow.this, "正在拷贝语音包安装文件...");
								alertDialog.setCancelable(false);
								isHandler=new InstallSvoxHandler(WordShow.this,alertDialog,soundIB);							
								FirstSingInOperate.copyAndInstallSvoxFromRaw(WordShow.this, R.raw.svox_installer_1_0,isHandler);
								
							}
							
						}	
					)
					.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
							displayToast("TTS语言包未安装！\n再次点击后可以自动安装。");
						}
						
					}).show();
				}
			}else{
				// Without mounted storage, no TTS setup or install is attempted; only a toast is
				// shown.
				displayToast("TTS引擎无法正常使用! \n请安装SD卡后重新进入本页面\n再次点击后自动安装TTS语言包。");
			}
			
			
		}
		
	}
	/**
	 * Keep the install progress dialog and its handler from the last install started by the sound
	 * listener.
	 */
	private AlertDialog alertDialog = null;
	private InstallSvoxHandler isHandler=null;
	/**
	 * getStemAffix and getAdd1 are parallel lists, each starting with "<br>". Each number is
	 * looked up in StemAffixDao and emitted as "key detail" followed by the matching detail line.
	 * For example, "<br>12<br>7" with "<br>d1<br>d2" gives key12 detail12, d1, key7 detail7, d2. A
	 * blank number list leaves the view empty.
	 */
	private void setStemAffix(){
		String stemAffixNum=currWord.getStemAffix();
		String stemAffixText="";
		if(stemAffixNum!=null&&!stemAffixNum.trim().equals("")){
			String detail=currWord.getAdd1();
			String[] details=detail.substring("<br>".length()).split("<br>");
			String[] numstrs=stemAffixNum.substring("<br>".length()).split("<br>");
			StemAffixDao sadao=new StemAffixDao(this);
			// The loop is bounded by the detail count, so the number list needs at least as many
			// entries, each parseable as an int; numbers with no StemAffix row are skipped along
			// with their detail.
			for(int i=0;i<details.length;i++){
				StemAffix sa=sadao.getStemAffixByNum(Integer.parseInt(numstrs[i]));
				if(sa!=null){
					stemAffixText+="<br>"+sa.getKey()+" "+sa.getDetail()+"<br>"+details[i];				
				}
			}
			// The DAO is opened per word and closed once the loop ends.
			sadao.close();
			// Drops the leading "<br>" of the first entry; when nothing was found, the text stays
			// empty.
			if(stemAffixText.length()>"<br>".length()){
				stemAffixText=stemAffixText.substring("<br>".length());
			}
		}
		stemaffixTV.setText(Html.fromHtml(stemAffixText));
	}
	/**
	 * WordUtil.getFunctions turns the explanation into a list of image resources. The first three
	 * fill the icon slots in order and unused slots are hidden; for example, one resource shows
	 * slot 1 and hides slots 2 and 3.
	 */
	private void setFunction(){
		String chinese=currWord.getExplain();
		List<Integer> funcs=WordUtil.getFunctions(chinese);
		int i=0;
		for(;i<funcs.size()&&i<functionIVs.size();i++){
			functionIVs.get(i).setImageResource(funcs.get(i));
			functionIVs.get(i).setVisibility(View.VISIBLE);
		}
		for(;i<functionIVs.size();i++){
			functionIVs.get(i).setVisibility(View.GONE);
		}
	}
	/**
	 * Resets text fields and removes the explanation radio buttons; function icons, class boxes
	 * and progress colours keep their last state until fillContent runs.
	 */
	protected void clearContent(){
		keyTV.setText("");
		basicKeyAMTV.setText("");
		keyET.setText("");
		pronTV.setText("");
		basicPronTV.setText("");
		explainTV.setText("");
		basicExplainTV.setText("");
		explainRG.removeAllViews();
		stemaffixTV.setText("");
		exampleTV.setText("");
	}
	protected void setPageVisibility(){
		setPageVisibility(0);
	}	
	/**
	 * Chooses panels by pageId; examStat only matters on the test pages. Ids not listed, and 12,
	 * change nothing.
	 */
	protected void setPageVisibility(int examStat){
		switch(pageId){
		case WordUtil.PAGE_WORD_RANDOM: case WordUtil.PAGE_WORD_TODAY_TASK: case WordUtil.PAGE_WORD_REVIEW_NOW:
		case WordUtil.PAGE_WORD_REVIEW_TODAY: case WordUtil.PAGE_WORD_VERIFY: case WordUtil.PAGE_WORD_DICTIONARY:
			functionLL.setVisibility(View.VISIBLE);
			playTimesLL.setVisibility(View.VISIBLE);
			keyTV.setVisibility(View.VISIBLE);
			keyET.setVisibility(View.GONE);
			playBT.setVisibility(View.VISIBLE);
			wordClassLL.setVisibility(View.VISIBLE);
			swtichLL.setVisibility(View.VISIBLE);
			// Study pages respect the saved full/basic choice.
			switchMode(switchBasic);
			audioRL.setVisibility(View.VISIBLE);
			explainRL.setVisibility(View.VISIBLE);
			explainTV.setVisibility(View.VISIBLE);
			explainRG.setVisibility(View.GONE);
			stemaffixRL.setVisibility(View.VISIBLE);
			exampleRL.setVisibility(View.VISIBLE);
			exampleTV.setVisibility(View.VISIBLE);
			btViewRL.setVisibility(View.VISIBLE);
			verifyRL.setVisibility(View.GONE);
			testViewLL.setVisibility(View.GONE);
			dictionaryViewLL.setVisibility(View.GONE);
			break;
		// Test pages always use the full layout and hide the mode switch, the function icons and
		// the play controls.
		case WordUtil.PAGE_WORD_TEST_FINISH: case WordUtil.PAGE_WORD_TEST_INPROGESS: case WordUtil.PAGE_WORD_TEST_UNSTART:
		case WordUtil.PAGE_WORD_TEST_RANDOM: case WordUtil.PAGE_WORD_TODAY_TEST:
			functionLL.setVisibility(View.GONE);
			for(ImageView iv:functionIVs){
				iv.setVisibility(View.GONE);
			}
			playTimesLL.setVisibility(View.GONE);
			playBT.setVisibility(View.GONE);	
			wordClassLL.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE, so the switch's space stays reserved and the layout does
			// not shift.
			swtichLL.setVisibility(View.INVISIBLE);
			allBodyRL.setVisibility(View.VISIBLE);
			allFootRL.setVisibility(View.VISIBLE);
			basicBodyRL.setVisibility(View.GONE);
			basicFootRL.setVisibility(View.GONE);
			btViewRL.setVisibility(View.GONE);
			verifyRL.setVisibility(View.GONE);
			testViewLL.setVisibility(View.VISIBLE);
			dictionaryViewLL.setVisibility(View.GONE);
			switch(examStat){
			// State 0 shows the key input and hides pronunciation, explanation, stem affix and
			// example text with INVISIBLE, keeping their sections at full size.
			case 0:
				keyTV.setVisibility(View.GONE);
				keyET.setVisibility(View.VISIBLE);
				audioRL.setVisibility(View.VISIBLE);
				pronTV.setVisibility(View.INVISIBLE);
				explainRL.setVisibility(View.VISIBLE);
				explainTV.setVisibility(View.INVISIBLE);
				explainRG.setVisibility(View.GONE);
				stemaffixRL.setVisibility(View.VISIBLE);
				stemaffixTV.setVisibility(View.INVISIBLE);
				exampleRL.setVisibility(View.VISIBLE);
				exampleTV.setVisibility(View.INVISIBLE);
				break;
			// Same as state 0, but with the explanation shown.
			case 1:
				keyTV.setVisibility(View.GONE);
				keyET.setVisibility(View.VISIBLE);
				audioRL.setVisibility(View.VISIBLE);
				pronTV.setVisibility(View.INVISIBLE);
				explainRL.setVisibility(View.VISIBLE);
				explainTV.setVisibility(View.VISIBLE);
				explainRG.setVisibility(View.GONE);
				stemaffixRL.setVisibility(View.VISIBLE);
				stemaffixTV.setVisibility(View.INVISIBLE);
				exampleRL.setVisibility(View.VISIBLE);
				exampleTV.setVisibility(View.INVISIBLE);
				break;
			// Shows the key and pronunciation, lets the radio group take the explanation's place,
			// and removes the stem-affix and example sections.
			case 2:
				keyTV.setVisibility(View.VISIBLE);
				keyET.setVisibility(View.GONE);
				audioRL.setVisibility(View.VISIBLE);
				pronTV.setVisibility(View.VISIBLE);
				explainRL.setVisibility(View.VISIBLE);
				explainTV.setVisibility(View.GONE);
				explainRG.setVisibility(View.VISIBLE);
				stemaffixRL.setVisibility(View.GONE);
				stemaffixTV.setVisibility(View.GONE);
				exampleTV.setVisibility(View.GONE);
				exampleRL.setVisibility(View.GONE);
				break;
			case 9:
				// Reveals everything; refreshing the icons here reads currWord, so it must be set.
				this.setFunction();
				functionLL.setVisibility(View.VISIBLE);
				playTimesLL.setVisibility(View.INVISIBLE);
				pronTV.setVisibility(View.VISIBLE);
				keyTV.setVisibility(View.VISIBLE);
				keyET.setVisibility(View.GONE);
				wordClassLL.setVisibility(View.VISIBLE);
				audioRL.setVisibility(View.VISIBLE);
				explainRL.setVisibility(View.VISIBLE);
				explainTV.setVisibility(View.VISIBLE);
				explainRG.setVisibility(View.GONE);
				stemaffixRL.setVisibility(View.VISIBLE);
				stemaffixTV.setVisibility(View.VISIBLE);
				exampleRL.setVisibility(View.VISIBLE);
				exampleTV.setVisibility(View.VISIBLE);
				btViewRL.setVisibility(View.GONE);
				verifyRL.setVisibility(View.GONE);
				testViewLL.setVisibility(View.VISIBLE);
			// State 9 reaches this label with no break, which only breaks; other states change
			// nothing below the shared test-page settings.
			default:
				break;
			}
			break;
		// Page id 12 deliberately leaves all visibility unchanged.
		case 12:
			break;
		}
	}
	/**
	 * Set on both mode buttons and tells them apart by view id; only the inactive mode's button is
	 * clickable, as set by setMode.
	 */
	public class SwitchOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {			
			switch(v.getId()){
			case R.id.wordshow_bt_switch_all:
				switchMode(false);
				switchBasic=false;
				break;
			case R.id.wordshow_bt_switch_basic:
				switchMode(true);
				switchBasic=true;
				break;
			}
			// Saved on every click, so the next onCreate opens in the same mode.
			SharedPreferences.Editor ed=spSwitchBasic.edit();
			ed.putBoolean("switch_basic", switchBasic);
			ed.commit();
		}
		
	}
	/**
	 * Rebuilds dialogText through the subclass on every press, so the texts can depend on the
	 * current state.
	 */
	public void onBackPressed(){
		setBackText();
		new AlertDialog.Builder(this)
		.setTitle(dialogText[0])
		.setMessage(Html.fromHtml(dialogText[1]))
		.setCancelable(true)
		.setPositiveButton(dialogText[2],
				new android.content.DialogInterface.OnClickListener() {							
					@Override
					public void onClick(DialogInterface dialog,
							int whichButton) {
						// Stops the background thread before finishing, so it does not outlive the
						// page.
						stopTread();
						finish();
					}
				})
		.setNegativeButton(dialogText[3],
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int whichButton) {
					}
				}).show();
	}
	/**
	 * Indexes 0 to 3 are the title, the HTML message, the confirm label and the cancel label;
	 * index 4 is not read here.
	 */
	protected String[] dialogText=new String[5];
	
	/**
	 * Clears playBTFlag, interrupts the thread if it is not already interrupted, and drops the
	 * reference. The interrupt only signals the thread; it is not joined.
	 */
	protected void stopTread(){
		this.playBTFlag=false;
		if(thread!=null){
			if(!thread.isInterrupted()){
				thread.interrupt();
			}
			thread=null;
		}
	}
	public void onDestroy(){
		// Repeats the stop from the back dialog, so the thread also stops when the activity is
		// destroyed another way.
		this.stopTread();
		super.onDestroy();
	}
	/**
	 * Short toast placed near the top, 220 px below it.
	 */
	public void displayToast(String str)
	{
		Toast toast=Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 220);
		toast.show();
	}
}
