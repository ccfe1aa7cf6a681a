/*
 * Plain holder for one expert's id, name, detail text and an int flag. It is filled either all at
 * once by the four-argument constructor or field by field through setters after the empty
 * constructor. Values are stored exactly as given, with no check on nulls or ranges.
 */
package cn.com.y2m.model;

/**
 * Expert类:专家信息实体类,将相关信息存储
 * 
 */
public class Expert {
    private int expertId;
    private String expertName;
    private String expertDetail;
    private int flag;
    
    public Expert(){
    }

    public Expert(int expertId, String expertName, String expertDetail, int flag) {
        super();
        this.expertId = expertId;
        this.expertName = expertName;
        this.expertDetail = expertDetail;
        this.flag = flag;
    }

    public int getExpertId() {
        return expertId;
    }

    public void setExpertId(int expertId) {
        this.expertId = expertId;
    }

    public String getExpertName() {
        return expertName;
    }

    public void setExpertName(String expertName) {
        this.expertName = expertName;
    }

    public String getExpertDetail() {
        return expertDetail;
    }

    public void setExpertDetail(String expertDetail) {
        this.expertDetail = expertDetail;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

}
