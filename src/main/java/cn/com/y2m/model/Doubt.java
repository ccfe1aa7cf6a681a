/*
 * Question posted for a teacher to answer, with a status, that sorts by status through compareTo.
 */
package cn.com.y2m.model;

/**
 * 答疑问题实体类
 */
public class Doubt implements Comparable<Doubt> {

	private int duId;
	private int userId;
	private String title;
	private String content;
	/** 0 未解决, -1 解决中, 1 已解决 */
	private int status;
	/** 判断排序是否为倒序 */
	private boolean isSort;

	public int getDuId() {
		return duId;
	}

	public void setDuId(int duId) {
		this.duId = duId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setSort(boolean isSort) {
		this.isSort = isSort;
	}

	/**
	 * 按状态排序, isSort为true时倒序
	 */
	@Override
	public int compareTo(Doubt another) {
		// The order follows this object's own isSort flag, so all items in one sort need the same
		// flag for a consistent order.
		if (this.isSort) {
			// Descending order: statuses 1, 0, -1 come out in that order, solved first.
			return another.getStatus() - this.status;
		} else {
			// Ascending order: -1 (being solved), then 0 (unsolved), then 1 (solved).
			return this.status - another.getStatus();
		}
	}

}
