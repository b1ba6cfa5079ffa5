/*
 * Plain data holder that Gson fills from the JSON extra of a custom push message. The receiver
 * reads only skiptype and skipobject, and fields absent from the JSON stay null.
 */
package com.cydelio.shoes.jpush;

public class PushBean {

	/**
	 * 跳转类型
	 * 1.跳转商品详情
	 * 3.获得优惠券
	 * 4.我的优惠券
	 * 5.跳转到待收货订单
	 */
	private String skiptype;
	/**
	 * 跳转对象
	 *
	 * 跳转商品详情时，此处为商品ID
	 */
	private String skipobject;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 标图地址
	 */
	private String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}


	public String getSkipobject() {
		return skipobject;
	}

	public void setSkipobject(String skipobject) {
		this.skipobject = skipobject;
	}

	public String getSkiptype() {
		return skiptype;
	}

	public void setSkiptype(String skiptype) {
		this.skiptype = skiptype;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
