/*
 * Holds one comment on an article: the articleId it belongs to, the commenter's id, nickname and
 * avatar URL, and the comment text and time.
 */
package com.example.wuchanglifecircle.bean;

public class CityHotNewCommentModel {

	public String id;
	public String articleId;
	public String firstUserId;
	public String comText;
	public String comTime;
	public String appCode;
	public String headUrl;
	public String nickName;
}
