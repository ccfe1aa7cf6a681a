/*
 * Holds one vocabulary entry as a serializable record of text fields and integer columns, and
 * converts it between a ciphered and a plain form. encrypt and decrypt each build a fresh Word in
 * which only key, explain and pronounciation pass through AES with the given keyNum, while every
 * other field is carried across unchanged. Neither method modifies the receiver. The rest is plain
 * accessors plus a toString that prints every field.
 */
package cn.com.y2m.model;

import cn.com.y2m.crypto.AES;

import java.io.Serializable;

public class Word implements Serializable 
{
	/**
	 * Explicit serial version; if fields change while this stays 1L, older serialized data still
	 * loads, with default values for any field it lacks.
	 */
	private static final long serialVersionUID = 1L;

	private static final String WORD_SENTENCE_DIV="<br>";
	
	private int _id;
	private String type;
	private String key;
	private String explain;
	private String audio;
	private String pronounciation;
	private String stemAffix;
	private String example;
	private String add1;
	private String add2;
	private String add3;

	private int cet4;
	private int cet6;
	private int graduate;
	private int shf1;
	private int shf2;
	private int shf3;
	private int shf4;
	private int nst1;
	private int nst2;
	private int nst3;
	private int nst4;
	
	public Word()
	{
	}
	
	/**
	 * Assigns every field in declaration order; decrypt and encrypt copy a Word through this
	 * constructor, so a new field must be added here and to both of those calls or it is lost in
	 * the copy.
	 */
	public Word(int _id, String type, String key, String explain, String audio,
			String pronounciation, String stemAffix, String example,
			String add1, String add2, String add3, int cet4, int cet6,
			int graduate, int shf1, int shf2, int shf3, int shf4, int nst1,
			int nst2, int nst3, int nst4) {
		super();
		this._id = _id;
		this.type = type;
		this.key = key;
		this.explain = explain;
		this.audio = audio;
		this.pronounciation = pronounciation;
		this.stemAffix = stemAffix;
		this.example = example;
		this.add1 = add1;
		this.add2 = add2;
		this.add3 = add3;
		this.cet4 = cet4;
		this.cet6 = cet6;
		this.graduate = graduate;
		this.shf1 = shf1;
		this.shf2 = shf2;
		this.shf3 = shf3;
		this.shf4 = shf4;
		this.nst1 = nst1;
		this.nst2 = nst2;
		this.nst3 = nst3;
		this.nst4 = nst4;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getPronounciation() {
		return pronounciation;
	}

	public void setPronounciation(String pronounciation) {
		this.pronounciation = pronounciation;
	}

	public String getStemAffix() {
		return stemAffix;
	}

	public void setStemAffix(String stemAffix) {
		this.stemAffix = stemAffix;
	}

	public String getExample() {
		return example;
	}

	public void setExample(String example) {
		this.example = example;
	}

	public String getAdd1() {
		return add1;
	}

	public void setAdd1(String add1) {
		this.add1 = add1;
	}

	public String getAdd2() {
		return add2;
	}

	public void setAdd2(String add2) {
		this.add2 = add2;
	}

	public String getAdd3() {
		return add3;
	}

	public void setAdd3(String add3) {
		this.add3 = add3;
	}

	public int getCet4() {
		return cet4;
	}

	public void setCet4(int cet4) {
		this.cet4 = cet4;
	}

	public int getCet6() {
		return cet6;
	}

	public void setCet6(int cet6) {
		this.cet6 = cet6;
	}

	public int getGraduate() {
		return graduate;
	}

	public void setGraduate(int graduate) {
		this.graduate = graduate;
	}

	public int getShf1() {
		return shf1;
	}

	public void setShf1(int shf1) {
		this.shf1 = shf1;
	}

	public int getShf2() {
		return shf2;
	}

	public void setShf2(int shf2) {
		this.shf2 = shf2;
	}

	public int getShf3() {
		return shf3;
	}

	public void setShf3(int shf3) {
		this.shf3 = shf3;
	}

	public int getShf4() {
		return shf4;
	}

	public void setShf4(int shf4) {
		this.shf4 = shf4;
	}

	public int getNst1() {
		return nst1;
	}

	public void setNst1(int nst1) {
		this.nst1 = nst1;
	}

	public int getNst2() {
		return nst2;
	}

	public void setNst2(int nst2) {
		this.nst2 = nst2;
	}

	public int getNst3() {
		return nst3;
	}

	public void setNst3(int nst3) {
		this.nst3 = nst3;
	}

	public int getNst4() {
		return nst4;
	}

	public void setNst4(int nst4) {
		this.nst4 = nst4;
	}

	/**
	 * Returns a new Word whose key, explain and pronounciation are run through AES.Decrypt with
	 * keyNum, while the other fields are shared with this instance. If any of the three calls
	 * throws, the constructor is never reached, so no field is half converted: the stack trace is
	 * printed and this unchanged instance is returned. A caller can spot the failure by checking
	 * whether the result is this.
	 */
	public Word decrypt(int keyNum) {
		// Default result, kept when conversion fails.
		Word w = this;
		try{
			w = new Word(_id, type, AES.Decrypt(key, keyNum), 
					AES.Decrypt(explain, keyNum), audio, 
					AES.Decrypt(pronounciation, keyNum), 
					stemAffix, example, add1, add2, add3, 
					cet4, cet6, graduate, shf1, shf2, shf3, shf4, 
					nst1, nst2, nst3, nst4);
		} catch(Exception e){
			e.printStackTrace();
		} 
		return w;
	}
	
	/**
	 * Mirror of decrypt using AES.Encrypt on the same three fields, with the same failure rule: on
	 * any exception the original instance comes back as it was.
	 */
	public Word encrypt(int keyNum) {
		Word w = this;
		try{
			w = new Word(_id, type, AES.Encrypt(key, keyNum), 
					AES.Encrypt(explain, keyNum), audio, 
					AES.Encrypt(pronounciation, keyNum), 
					stemAffix, example, add1, add2, add3, 
					cet4, cet6, graduate, shf1, shf2, shf3, shf4, 
					nst1, nst2, nst3, nst4);
		} catch(Exception e){
			e.printStackTrace();
		} 
		return w;
	}
	
	/**
	 * Plain concatenation, so null strings print as "null", and key, explain and pronounciation
	 * appear in whatever form, ciphered or plain, this instance currently holds.
	 */
	@Override
	public String toString() {
		return "Word [_id=" + _id + ", type=" + type + ", key=" + key
				+ ", explain=" + explain + ", audio=" + audio
				+ ", pronounciation=" + pronounciation + ", stemAffix="
				+ stemAffix + ", example=" + example + ", add1=" + add1
				+ ", add2=" + add2 + ", add3=" + add3 + ", cet4=" + cet4
				+ ", cet6=" + cet6 + ", graduate=" + graduate + ", shf1="
				+ shf1 + ", shf2=" + shf2 + ", shf3=" + shf3 + ", shf4=" + shf4
				+ ", nst1=" + nst1 + ", nst2=" + nst2 + ", nst3=" + nst3
				+ ", nst4=" + nst4 + "]";
	}
	
	
  }
