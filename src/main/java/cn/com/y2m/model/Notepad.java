/*
 * Write-only bean for a notepad row: id, title, content, owning block, extension and last
 * operation date. Each value is set through its own setter, and the class has no getters or
 * constructor arguments.
 */
package cn.com.y2m.model;

/**
 * 笔记实体类(表notepad)
 */
public class Notepad {

	private int _id;
	private String title;
	private String content;
	private String belongsToBlock;
	private String extension;
	private String lastoperationdate;

	public void set_id(int _id) {
		this._id = _id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setBelongsToBlock(String belongsToBlock) {
		this.belongsToBlock = belongsToBlock;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public void setLastoperationdate(String lastoperationdate) {
		this.lastoperationdate = lastoperationdate;
	}

}
