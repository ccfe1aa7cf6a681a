/*
 * Uploads stored visit logs to a SOAP service through SoapObjectUtils and marks sent rows in
 * VisitDao. A modelLogId of 0, the default, sends all unsent visits in pages of ten through
 * updateLog; any other id sends that one visit unless its net flag is already 1. Exceptions are
 * ignored, and the service stops after each start's work.
 */
package cn.com.y2m.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.com.y2m.dao.VisitDao;
import cn.com.y2m.model.Visit;
import cn.com.y2m.util.RemoteData;
import cn.com.y2m.util.SoapObjectUtils;

import java.util.List;
import java.util.Map;

public class JoyUpdateLogService extends Service {
	private int curPage = 1;
    private int page = 0;
    private String imei;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		final int modelLogId = intent.getIntExtra("modelLogId", 0);
		System.out.println("modelLogId="+modelLogId);
		imei = intent.getStringExtra("imei");
		// The upload runs on a thread of its own, one start at a time, as the starts share page and curPage.
		new Thread() {
			public void run() {
				synchronized (JoyUpdateLogService.this) {
					try {
						if(RemoteData.isNetworkAvailable(JoyUpdateLogService.this)){
						String logId = RemoteData.getVisitModelLogId();
							if (modelLogId ==0) {
								VisitDao visitDao = new VisitDao(JoyUpdateLogService.this);
								int count = visitDao.unNetVisitCount();
								visitDao.close();
								// Rounds up to whole pages of ten: 23 unsent visits give 2 + 1 = 3
								// pages, 20 give 2.
								page = count % 10 == 0 ? count / 10 : count / 10 + 1;
								if (page > 0 && count > 0) {
									updateLog();
								}
							} else {
								VisitDao visitDao = new VisitDao(JoyUpdateLogService.this);
								Visit visit = visitDao.getVisit(modelLogId);
								visitDao.close();
								// A flag of 1 marks a visit already sent, so it is not sent again.
								if (visit.getNetFlag() != 1) {
									String[][] VisitArray = {
											{ "LogId", logId },
											{ "Imei", imei },
											{ "ModelId", visit.getModelId() },
											{ "StartTime", visit.getStartTime() },
											{ "EndTime", visit.getEndTime() } };
									SoapObjectUtils.getSoapList("setModelLog", VisitArray);
									VisitDao vD = new VisitDao(JoyUpdateLogService.this);
									vD.updateNetFlag(modelLogId);
									vD.close();
								}
							}
						}
					} catch (Exception e) {
					}
					stopSelf();
				}
			}
		}.start();
	}
	
	/**
	 * Sends one page, flags each row whose response entry, read in the order of unNetVisits, has
	 * isFlag 1, then recurses while curPage is below page.
	 */
	public void updateLog() {
		VisitDao visitDao = new VisitDao(this);
		// The first ten still to send: the rows sent before are flagged and leave the set.
		List<Visit> unNetVisits = visitDao.getUnNetVisits(0, 10);
		visitDao.close();
		String str = setVisits(unNetVisits);
		List list = SoapObjectUtils.setSoapList("setModelLog", str);
		for (int i = 0; i < unNetVisits.size(); i++) {
			Object isFlag = ((Map) list.get(i)).get("isFlag");
			System.out.println("isFlag=" + isFlag);
			// A null or empty isFlag leaves the row unflagged, so it is sent again later.
			if (null != isFlag && !"".equals(isFlag.toString())) {
				int r = Integer.valueOf(isFlag.toString());
				if (r == 1) {
					VisitDao vD = new VisitDao(this);
					vD.updateNetFlag(unNetVisits.get(i).getLogId());
					vD.close();
				}
			}
		}
		if (curPage < page) {
			curPage++;
			updateLog();
		}
	}
	
	/**
	 * Joins one {LogId=...,Imei=...,ModelId=...,StartTime=...,EndTime=...} entry per visit with @&
	 * and drops the first @&, so two visits give {...}@&{...}; each entry gets its own LogId.
	 */
	public String setVisits(List<Visit> unNetVisits) {
		String str="";
		for(Visit v:unNetVisits){
			String logId = RemoteData.getVisitModelLogId();
			
			str += "@&{";
			str += "LogId=" + logId + ",";
			str += "Imei=" + imei + ",";
			str += "ModelId=" + v.getModelId() + ",";
			str += "StartTime=" + v.getStartTime() + ",";
			str += "EndTime=" + v.getEndTime();
			str += "}";
		}
		return str.replaceFirst("@&", "");
	}

}
