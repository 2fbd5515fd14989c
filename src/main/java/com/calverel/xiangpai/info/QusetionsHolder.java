/*
 * Holds one question's title and index, plus optional supplementary message and qs3 text.
 */
package com.calverel.xiangpai.info;

public class QusetionsHolder {

	public QusetionsHolder(String title,int index) {
		this.title = title;
		this.index = index;
	}
	public int index = -1;
	public String title;
	public String message;//补充问题
	public String qs3;
}
