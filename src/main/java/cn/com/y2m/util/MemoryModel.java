package cn.com.y2m.util;

/**
 * 
 * 记忆模型: 库中的进度process(0..8)与显示的状态(0..6)
 * 显示状态 0 未开始, 1..6 对应六个按钮 10min/50min/4hour/1day/5day/记住
 * 进度 0 未开始, 8 已记住; 1,2 显示为1, 6,7 显示为5 (同WordExperienceDao.getProcessNumList)
 * @ClassName: MemoryModel
 */
public class MemoryModel {

	/** 卡片游戏的目标数, 每个对应显示状态1..6之一 */
	public static final int OPERATE_CNT = 6;

	/** 显示状态对应的进度, 即按钮写入的进度 */
	private static final int[] DB_STATUS = { 0, 1, 3, 4, 5, 6, 8 };

	/** 显示状态对应的下次复习间隔(分钟); 未开始和已记住不再提醒 */
	public static final int[] PERIOD = { 0, 10, 50, 4 * 60, 24 * 60, 5 * 24 * 60, 0 };

	public static final String[] STATUS_LABEL = { "未开始记忆", "10分钟后复习", "50分钟后复习",
			"4小时后复习", "1天后复习", "5天后复习", "已记住" };

	public static final String[] STATUS_SHORT = { "未开始", "10分钟", "50分钟", "4小时", "1天",
			"5天", "已记住" };

	public static int getShowStatusFromDB(int process) {
		int show = 0;
		for (int i = 0; i < DB_STATUS.length; i++) {
			if (DB_STATUS[i] <= process) {
				show = i;
			}
		}
		return show;
	}

	public static int getDBStatusFromShow(int show) {
		return DB_STATUS[show];
	}

}
