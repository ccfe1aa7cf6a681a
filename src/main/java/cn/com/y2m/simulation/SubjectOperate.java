/*
 * Builds the in-memory answering session for a volume, and deletes a volume with everything stored
 * for it. startSubject loads the volume's subjects from remoteData or the local database and
 * numbers their questions. It also gives each subject a category label and seeds one empty Answer
 * per question, keyed by subject id. delSubject reads result ids and subjects through the DAOs,
 * then removes rows from several tables inside one SQLite transaction and deletes downloaded
 * listening files from external storage. isExist is the counting helper startSubject uses to
 * number repeated labels.
 */
package cn.com.y2m.simulation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import cn.com.y2m.dao.LocalResultDao;
import cn.com.y2m.dao.SubjectDao;
import cn.com.y2m.model.Answer;
import cn.com.y2m.model.Choice;
import cn.com.y2m.model.Question;
import cn.com.y2m.model.Subject;
import cn.com.y2m.model.Volume;
import cn.com.y2m.model.WordReading;
import cn.com.y2m.util.RemoteData;
import cn.com.y2m.util.SubjectMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubjectOperate {

	private Context context;
	
	public SubjectOperate(Context context){
		this.context=context;
	}
	
	/**
	 * volType 3 takes subjects from remoteData and tags the message with request type
	 * SimulationSprint; any other value reads the local SubjectDao and leaves remoteData unused.
	 */
	public SubjectMessage startSubject(Volume volume,int volType,RemoteData remoteData){
		SubjectMessage subjectMessage=new SubjectMessage();
		subjectMessage.setVolume(volume);
		//获取项目管理数据库中符合volId的对应的题目
		if(volType==3){
			subjectMessage.setSubjects(remoteData.getSubjectsByVid(volume.getVolId()));
		}else{
			SubjectDao subjectDao=new SubjectDao(context);
			subjectMessage.setSubjects(subjectDao.getSubjectsByVid(volume.getVolId()));
			subjectDao.close();
		}
		
		//設置初始化當前題目的索引
		subjectMessage.setCurrentSubject(0);
		
		//初始化答案和题目列表
		List<String> subjectCategorys=new ArrayList<String>();
		Map<Integer,List<Answer>> answerAll=new HashMap<Integer,List<Answer>>();
		
		// Question numbers run across the whole volume: subjects with three and two questions get
		// numbers 1 to 3 and 4 to 5.
		int qNum=1;
		for(int i=0;i < subjectMessage.getSubjects().size();i++){
			//获取题目
			Subject subject=subjectMessage.getSubjects().get(i);
			
			//设置题目分组
			int num=isExist(subjectCategorys, subject.getcDscr(),0);
			// num counts earlier labels containing this description, so descriptions X, X, X give
			// 第1题X, 第2题X2, 第3题X3. The match is by substring, so a description found inside another
			// label also counts.
			if(num >= 1){
				subjectCategorys.add("第"+(i+1)+"题"+subject.getcDscr()+(num+1));
			}else{
				subjectCategorys.add("第"+(i+1)+"题"+subject.getcDscr());
			}
			
			//初始化答案列表
			List<Answer> answers=new ArrayList<Answer>();
			for(int j=0;j < subject.getQuestion().size();j++){
				//设置题目的序号
				subject.getQuestion().get(j).setqNumber(qNum++);
				//填充答案列表
				answers.add(
						new Answer(
								subject.getQuestion().get(j).getqId(),
								subject.getQuestion().get(j).getqNumber(),
								""
						)
				);
			}
			
			// A second subject with the same id would replace the first one's answer list.
			answerAll.put(subject.getsId(), answers);
		}
		
		//设置题目分组名保存进入subjectMessage
		subjectMessage.setSubjectCategorys(subjectCategorys);
		
		//初始化答题时间
		subjectMessage.setSubjectTime(0L);
		//所有答案保存进subjectMessage
		subjectMessage.setAnswerAll(answerAll);
		
		//初始化已经做过的题目id
		subjectMessage.setSubjectedIds(new ArrayList<Integer>());
		
		if(volType==3){
			System.out.println("volType="+volType);
			subjectMessage.setRequestType("SimulationSprint");
		}

		return subjectMessage;
	}
	
	/**
	 * 删除指定的Volume
	 * @param volId
	 */
	public void delSubject(int volId){
		
		//需要删除的上传资料id
		LocalResultDao localResultDao=new LocalResultDao(context);
		// Ids and subjects are read, and their DAOs closed, before the raw database file is opened
		// below.
		List<Integer> localResultIds= localResultDao.resultIds(volId);
		localResultDao.close();
		
		//获取要删除的volume下面所有的subject
		SubjectDao subjectDao=new SubjectDao(context);
		List<Subject> subjects= subjectDao.getSubjectsByVid(volId);
		subjectDao.close();
		
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
				new File("/data/data/cn.com.y2m/databases/joyenglish.db"), null);
		//开启事务
		db.beginTransaction();
		try {
			//删除本地答案相关
			for(int localResultId:localResultIds){
				Object[] bindArgs = new Object[]{localResultId};
				// Rows keyed by local_result_id go before the localResult rows themselves.
				db.execSQL("delete FROM TempUserAnswer where local_result_id = ?",bindArgs);
				db.execSQL("delete FROM ErrorRecord where local_result_id = ?",bindArgs);
			}
			
			//删除本地需要上传的资料
			db.execSQL("delete FROM localResult where vol_id = ?",new Object[]{volId});
			
			//删除本地全部资料
			for(Subject subject:subjects){
				String passage = subject.getPassage();
				// A missing or short passage has no audio file to remove.
				if(passage != null && passage.endsWith("mp3")){
					if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){ //如果SD卡存在的话
						// Only the name after the last slash is kept, so a/b/x.mp3 maps to
						// /sdcard/JoyEnglish/other/x.mp3. This file removal is outside the
						// database transaction.
						File mp3 = new File("/sdcard/JoyEnglish/other/"+passage.substring(passage.lastIndexOf("/")+1, passage.length()));
						if(mp3.exists()){
							mp3.delete();
						}
					}else{
						// The dialog only informs; row deletion goes on without the audio file. Callers run
						// this on a worker thread, so the dialog is shown from the main thread.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								new AlertDialog.Builder(context).setTitle("提示").setMessage("未检测到SDcard，听力文件未能删除！")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								}).show();
							}
						});
					}
				}
				List<Question> questions = subject.getQuestion();
				
				//先删除问题组合
				for(Question question:questions){
					db.execSQL("delete from QuestionChoiceXref where q_id = ?",new Object[]{question.getqId()});
				}
				
				//再删除问题
				for(Question question:questions){
					db.execSQL("delete FROM Question where q_id = ?",new Object[]{question.getqId()});
				}
				
				//删除选择项
				if("word_read".equals(subject.getcCode())){
					// The cast relies on cCode word_read only appearing on WordReading objects,
					// whose choices hang off the subject, not its questions.
					WordReading wd = (WordReading)subject;
					for(Choice choice:wd.getChoices()){
						db.execSQL("delete  FROM Choice where ch_id = ?",new Object[]{choice.getChId()});
					}
				}else{
					for(Question question:questions){
						List<Choice> choices = question.getChoice();
						// Choices are deleted only for questions with two or more of them.
						if(choices == null || choices.size() <= 1)
							continue;
						for(Choice choice:choices){
							db.execSQL("delete  FROM Choice where ch_id = ?",new Object[]{choice.getChId()});
						}
					}
				}
			}
			
			db.execSQL("delete FROM Subject where vol_id = ?",new Object[]{volId});
			
			//删除项目管理数据库中的Volume
			db.execSQL("delete FROM Volume where vol_id = ?",new Object[]{volId});
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			//结束事务
			db.endTransaction();
			db.close();
		}
	}
	
	/**
	 * Returns num plus the number of entries containing string; startSubject passes 0. An empty
	 * list returns num unchanged.
	 */
	public int isExist(List<String> list, String string,int num){
		for(String s:list){
			if(s.indexOf(string)>-1)
				num+=1;
		}
		return num;
	}
}
