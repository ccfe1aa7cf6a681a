/*
 * Downloads tasks one at a time on a worker thread and reports progress to bound screens through
 * Messengers. The handler registers each message's replyTo under arg1, then adds, starts, pauses
 * or deletes tasks; at most one DownTask runs while later tasks wait in waiting. A paper task
 * fetches its subjects, downloads their audio with HTTP range resume tracked in breakpoint_down,
 * then saves the paper to the database. A video task downloads one file and records it in XML.
 * When the thread ends it posts ended() to the main thread, which replies to every client and
 * starts the next task.
 */
package cn.com.y2m.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import cn.com.y2m.dao.BreakpointDownDao;
import cn.com.y2m.dao.ChoiceDao;
import cn.com.y2m.dao.DownManagerDao;
import cn.com.y2m.dao.QuestionDao;
import cn.com.y2m.dao.SubjectDao;
import cn.com.y2m.dao.VolumeDao;
import cn.com.y2m.model.BreakpointDown;
import cn.com.y2m.model.Choice;
import cn.com.y2m.model.Dictation;
import cn.com.y2m.model.DownManager;
import cn.com.y2m.model.DownProperty;
import cn.com.y2m.model.Listening;
import cn.com.y2m.model.MediaResource;
import cn.com.y2m.model.Question;
import cn.com.y2m.model.Subject;
import cn.com.y2m.model.Volume;
import cn.com.y2m.model.WordReading;
import cn.com.y2m.util.DownFileUtils;
import cn.com.y2m.util.FileUtils;
import cn.com.y2m.util.RemoteData;
import cn.com.y2m.util.XMLManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载服务(绑定; 与界面在同一进程, 消息的obj是DownProperty)。一次下载一个任务, 任务记在joydown.db
 * (down_manager, 各文件的断点在breakpoint_down):
 * 试卷(type "volume", obj为Volume) 从服务端取回题目存入joyenglish.db, 听力与听写的音频存入/sdcard/JoyEnglish/other/;
 * 视频(type "video", url) 存入/sdcard/JoyEnglish/video/。
 * 收到的消息(DownFileUtils), arg1为发送的界面(REQUEST_ACTIVITY_*), 其replyTo登记为回复地址:
 * ADD_TASK 新任务(空闲即开始, 否则排队); START_NEW_TASK, CONTINUE_TASK 开始obj的任务(id为down_manager._id),
 * 正在下载的先暂停; PAUSE_TASK; DELETE_TASK; BIND_SERVICE 只登记回复地址; UNBIND_SERVICE 注销。
 * 回复给所有登记的界面(obj为任务的DownProperty): RAPLY_TO_DOWN(arg1 百分比, arg2 文件大小), RAPLY_TO_DOWN_DONE, RAPLY_TO_DOWN_PAUSE
 * (出错也是暂停), RAPLY_TO_TASK_DELETE。
 */
public class DownloadService extends Service {

	/** 各界面的回复地址, 按请求的界面 */
	private final Map<Integer, Messenger> clients = new ConcurrentHashMap<Integer, Messenger>();

	/** 排队的任务 */
	private final LinkedList<DownProperty> waiting = new LinkedList<DownProperty>();

	/** 正在下载的任务 */
	private DownTask running;

	/**
	 * Created on the main thread, so every change to the queue and to running happens on that
	 * thread, here or in ended().
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Registration happens for every message type, so BIND_SERVICE needs no case of its
			// own. A new message from the same screen replaces its Messenger.
			if (msg.replyTo != null) {
				clients.put(msg.arg1, msg.replyTo);
			}
			// BIND and UNBIND messages may carry no obj; property is then null but unused.
			DownProperty property = (DownProperty) msg.obj;
			switch (msg.what) {
			case DownFileUtils.ADD_TASK:
				add(property);
				break;
			case DownFileUtils.START_NEW_TASK:
			case DownFileUtils.CONTINUE_TASK:
				startNow(property);
				break;
			case DownFileUtils.PAUSE_TASK:
				if (running != null) {
					// halt only sets flags. The thread stops at its next check, and ended() runs
					// after that.
					running.halt(false);
				}
				break;
			case DownFileUtils.DELETE_TASK:
				delete(property);
				break;
			case DownFileUtils.UNBIND_SERVICE:
				clients.remove(msg.arg1);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Every bind returns a Messenger on the same handler, so all clients feed one queue.
		return new Messenger(handler).getBinder();
	}

	@Override
	public void onDestroy() {
		// Only flags the task; the thread still finishes its current read and posts ended() to the
		// handler.
		if (running != null) {
			running.halt(false);
		}
		super.onDestroy();
	}

	/** 记入down_manager(已有的任务沿用其记录), 空闲时开始 */
	private void add(DownProperty property) {
		DownManagerDao dao = new DownManagerDao(this);
		// 0 means no down_manager row exists yet for this fid and table. In that case one is
		// inserted as unstarted and its id is read back.
		int id = dao.getId(property.getFid(), property.getTable());
		if (id == 0) {
			if (isVolume(property)) {
				Volume v = (Volume) property.getObj();
				dao.insert(new DownManager(DownFileUtils.DOWN_MANAGER_STATUS_UNSTART, property.getTitle(), property.getUrl(),
						DownFileUtils.DOWN_MANAGER_TYPE_VOLUME, v.getVolId(), v.getLevelId(), v.getVolCode(), v.getVolDscr(),
						v.getVolType(), property.getFid(), property.getTable()));
			} else {
				dao.insert(new DownManager(DownFileUtils.DOWN_MANAGER_STATUS_UNSTART, property.getTitle(), property.getUrl(),
						DownFileUtils.DOWN_MANAGER_TYPE_VIDEO, property.getFid(), property.getTable()));
			}
			id = dao.getId(property.getFid(), property.getTable());
		}
		dao.close();
		property.setId(id);
		// If the same task is already running, it is neither restarted nor queued. A task already
		// in waiting is queued again on a repeated add.
		if (running == null) {
			start(property);
		} else if (running.property.getId() != id) {
			waiting.add(property);
		}
	}

	private void startNow(DownProperty property) {
		if (running == null) {
			start(property);
		} else if (running.property.getId() != property.getId()) {
			// 暂停后即开始
			waiting.addFirst(property);
			// The requested task is now at the head of waiting, so ended() starts it as soon as
			// this one stops, ahead of older queued tasks.
			running.halt(false);
		}
	}

	private void start(DownProperty property) {
		running = new DownTask(property);
		running.start();
	}

	private void delete(DownProperty property) {
		// A running task is only flagged here. Its records are deleted from ended() after the
		// thread has stopped writing.
		if (running != null && running.property.getId() == property.getId()) {
			running.halt(true);
			return;
		}
		// All queued copies with this id are removed. The records are then deleted and clients are
		// told, even if the task was never queued.
		for (Iterator<DownProperty> i = waiting.iterator(); i.hasNext();) {
			if (i.next().getId() == property.getId()) {
				i.remove();
			}
		}
		deleted(property);
	}

	private void deleted(DownProperty property) {
		new DownFileUtils(this).deleteDownTable(property.getId());
		reply(DownFileUtils.RAPLY_TO_TASK_DELETE, property, 0, 0);
	}

	/** 任务结束(完成、暂停、出错或删除), 在主线程; 接着下载排队的任务 */
	private void ended(DownTask task) {
		// Cleared first so that a queued task can start below.
		running = null;
		if (isVolume(task.property)) {
			// SimulationActivity: 没有试卷在下载
			getSharedPreferences("downState", Context.MODE_PRIVATE).edit().putInt("isDown", 0).commit();
		}
		// A deleted task gets only the delete reply, never a done or pause reply.
		if (task.deleting) {
			deleted(task.property);
		} else {
			// arg2 is an int, so task.size is cast. Paused and failed tasks both report
			// RAPLY_TO_DOWN_PAUSE.
			reply(task.done ? DownFileUtils.RAPLY_TO_DOWN_DONE : DownFileUtils.RAPLY_TO_DOWN_PAUSE, task.property, task.percent, (int) task.size);
		}
		// Tasks start in queue order, one per ended() call.
		if (!waiting.isEmpty()) {
			start(waiting.removeFirst());
		}
	}

	private void reply(int what, DownProperty property, int percent, int size) {
		for (Messenger client : clients.values()) {
			try {
				// A fresh Message is built for each client. A RemoteException from one client is
				// logged, that client stays registered, and the loop goes on.
				client.send(Message.obtain(null, what, percent, size, property));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	private static boolean isVolume(DownProperty property) {
		return DownFileUtils.DOWN_TYPE_VOLUME.equals(property.getType());
	}

	/** 一个任务的下载 */
	class DownTask extends Thread {

		final DownProperty property;

		/**
		 * Written by the main thread through halt() and read by the worker, hence volatile.
		 */
		private volatile boolean halted;

		private volatile boolean deleting;

		/**
		 * done, percent and size are written by the worker and read in ended(), which runs after
		 * the handler.post below.
		 */
		private boolean done;

		private int percent;

		/** 已下载完的文件的大小, 暂停时加上当前文件的全长(同进度回复的大小) */
		private long size;

		DownTask(DownProperty property) {
			this.property = property;
		}

		void halt(boolean delete) {
			deleting = delete;
			halted = true;
		}

		@Override
		public void run() {
			// Marks the task as started in down_manager before any network work.
			status(DownFileUtils.DOWN_MANAGER_STATUS_START);
			try {
				// Any exception leaves done false, so the task is recorded as paused and can
				// resume from its breakpoints.
				done = isVolume(property) ? volume() : video();
			} catch (Exception e) {
				// 网络或文件出错: 任务暂停, 可以继续
				e.printStackTrace();
			}
			// No status is written for a deleted task, because ended() removes its records.
			if (!deleting) {
				status(done ? DownFileUtils.DOWN_MANAGER_STATUS_DONE : DownFileUtils.DOWN_MANAGER_STATUS_PAUSE);
			}
			handler.post(new Runnable() {
				public void run() {
					ended(DownTask.this);
				}
			});
		}

		private void status(int status) {
			DownManagerDao dao = new DownManagerDao(DownloadService.this);
			dao.updateDownManager(property.getFid(), property.getTable(), status, size);
			dao.close();
		}

		/** 题目和音频; 音频都下载完才存入题目 */
		private boolean volume() throws Exception {
			Volume volume = (Volume) property.getObj();
			// The paper type comes from the task's down_manager row, not from the Volume that was
			// passed in.
			DownManagerDao dao = new DownManagerDao(DownloadService.this);
			// 从下载管理继续的任务, 其Volume只有编号和名称
			volume.setVolType(dao.getDownManager(property.getId()).getVolType());
			dao.close();
			List<Subject> subjects = new RemoteData().getSubjectsByVid(volume.getVolId());
			// A paper with no subjects counts as not done, so the task pauses.
			if (subjects.isEmpty()) {
				return false;
			}
			List<String> audios = new ArrayList<String>();
			for (Subject subject : subjects) {
				// Only listening and dictation subjects contribute audio; each passage value is a
				// file path appended to HTTP_URL.
				if (subject instanceof Listening || subject instanceof Dictation) {
					audios.add(subject.getPassage());
				}
			}
			// Subjects are saved only after every audio file is complete, so a paused paper adds
			// nothing to the paper tables.
			if (!files(audios, FileUtils.OtherLocalPath, DownFileUtils.DOWN_FILE_TYPE_volume)) {
				return false;
			}
			save(volume, subjects);
			return true;
		}

		private boolean video() throws Exception {
			if (!files(Collections.singletonList(property.getUrl()), FileUtils.VideoLocalPath, DownFileUtils.DOWN_FILE_TYPE_MP4)) {
				return false;
			}
			MediaResource mr = new MediaResource();
			mr.setUrl(property.getUrl());
			XMLManager.insertFileName2XML(DownloadService.this, mr);
			return true;
		}

		/** 下载HTTP_URL下的各文件到dir(按文件名), 从断点继续 */
		private boolean files(List<String> names, String dir, int type) throws Exception {
			new File(dir).mkdirs();
			BreakpointDownDao dao = new BreakpointDownDao(DownloadService.this);
			try {
				// The halt flag is checked before each file, and also after each buffer inside
				// file().
				for (int i = 0; i < names.size() && !halted; i++) {
					String name = names.get(i);
					// The local name is the part after the last slash: "a/b/c.mp3" is saved as
					// dir/c.mp3.
					file(dao, RemoteData.getURL("HTTP_URL") + name, new File(dir, name.substring(name.lastIndexOf("/") + 1)),
							type, i, names.size());
				}
			} finally {
				dao.close();
			}
			// A halt during the last file makes this false even though the loop finished.
			return !halted;
		}

		private void file(BreakpointDownDao dao, String url, File file, int type, int index, int count) throws Exception {
			BreakpointDown point = null;
			// Breakpoints are matched by full URL; if several rows match, the last one wins.
			for (BreakpointDown b : dao.getBreakpointDowns(property.getId(), 0)) {
				if (url.equals(b.getUrl())) {
					point = b;
				}
			}
			// A finished file that still exists is skipped, and its length is added to size.
			if (point != null && point.getStatus() == DownFileUtils.BREAK_POINT_DOWN_STATUS_DONE && file.exists()) {
				size += point.getEndPos();
				return;
			}
			// If the local file is gone, the download restarts from byte 0 even when a breakpoint
			// exists.
			long pointer = point == null || !file.exists() ? 0 : Long.parseLong(point.getPointer());
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			if (pointer > 0) {
				conn.setRequestProperty("Range", "bytes=" + pointer + "-");
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException(url + ": " + code);
			}
			// A 200 reply to a range request means the whole file is coming. pointer resets, and
			// the stream below opens without append, so the file is overwritten.
			if (code == HttpURLConnection.HTTP_OK) {
				// 不支持断点: 从头下载
				pointer = 0;
			}
			// A 206 reply's content length is only the remaining part, so pointer is added back.
			// Resuming at 4000 of 10000 gives 4000 + 6000 = 10000.
			long length = pointer + conn.getContentLength();
			if (point == null) {
				// A new file gets a paused breakpoint row, which is read back to learn its id for
				// the final update.
				dao.insertOrUpdate(new BreakpointDown(0, type, "0", 0, length, url, null,
						DownFileUtils.BREAK_POINT_DOWN_STATUS_PAUSE, property.getId()));
				for (BreakpointDown b : dao.getBreakpointDowns(property.getId(), 0)) {
					if (url.equals(b.getUrl())) {
						point = b;
					}
				}
			}
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file, pointer > 0);
			boolean complete = false;
			try {
				byte[] buffer = new byte[DownFileUtils.BUFFER_SIZE];
				int n;
				while (!halted && (n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
					pointer += n;
					// Overall percent treats each file as an equal share. For the second of 4
					// files (index 1), half done gives (100 + 50) / 4 = 37.
					int p = (int) ((index * 100L + (length > 0 ? pointer * 100 / length : 0)) / count);
					// Replies only when the whole-number percent changes.
					if (p != percent) {
						percent = p;
						// The size sent is the size counted for earlier files plus this file's
						// full length.
						reply(DownFileUtils.RAPLY_TO_DOWN, property, percent, (int) (size + length));
					}
				}
				complete = !halted;
			} finally {
				// Runs even when a read throws, so the bytes written so far become the resume
				// point.
				dao.insertOrUpdate(new BreakpointDown(point.getId(), type, String.valueOf(pointer), 0, length, url, null,
						complete ? DownFileUtils.BREAK_POINT_DOWN_STATUS_DONE : DownFileUtils.BREAK_POINT_DOWN_STATUS_PAUSE, property.getId()));
				out.close();
				in.close();
			}
			// On a halt the full length is counted, matching the size sent in progress replies;
			// otherwise the bytes actually written are counted.
			size += halted ? length : pointer;
		}

		/** 试卷、题目、选项存入joyenglish.db, 最后标为已下载 */
		private void save(Volume volume, List<Subject> subjects) {
			VolumeDao volumeDao = new VolumeDao(DownloadService.this);
			// If the volume already exists, nothing is inserted and updateVolDown is not called.
			if (volumeDao.count(volume.getVolId()) == 0) {
				SubjectDao subjectDao = new SubjectDao(DownloadService.this);
				QuestionDao questionDao = new QuestionDao(DownloadService.this);
				ChoiceDao choiceDao = new ChoiceDao(DownloadService.this);
				volumeDao.insertVolume(volume);
				Set<Integer> choiceIds = new HashSet<Integer>();
				for (Subject subject : subjects) {
					subjectDao.insertSubject(subject, volume.getVolId(), subject.getcId());
					for (Question question : subject.getQuestion()) {
						// Each question is linked to its choices: the subject-wide list for
						// WordReading, otherwise the question's own list. A null list links
						// nothing.
						questionDao.insertQuestion(question, subject.getsId());
						// 选词填空的词库属于整篇, 连到每道题
						List<Choice> choices = subject instanceof WordReading ? ((WordReading) subject).getChoices() : question.getChoice();
						if (choices == null) {
							continue;
						}
						for (Choice choice : choices) {
							// choiceIds keeps a choice from being inserted twice within this
							// paper, while every question still gets its own xref row.
							if (choiceIds.add(choice.getChId())) {
								choiceDao.insertChoice(choice);
							}
							choiceDao.insertQuestionChoiceXref(question.getqId(), choice.getChId());
						}
					}
				}
				// Marked as downloaded only after every subject, question and choice has been
				// inserted.
				volumeDao.updateVolDown(volume.getVolId());
				choiceDao.close();
				questionDao.close();
				subjectDao.close();
			}
			volumeDao.close();
		}
	}
}
