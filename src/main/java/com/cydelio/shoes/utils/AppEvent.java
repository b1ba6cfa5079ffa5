/*
 * Plain event classes for app-wide notices. Some are empty markers; others carry fields, such as
 * credentials for RegisterEvent or an action string with a cart or collect entry. ACTION_DELETE
 * holds "DEL".
 */
package com.cydelio.shoes.utils;

import com.cydelio.shoes.data.CollectInfo;
import com.cydelio.shoes.data.ShopCart;

public class AppEvent {

	// 某个账户登陆成功
	public static class LoginEvent {
	}
	public static class RegisterEvent{
		public String username;
		public String password;
	}
	public static class Comment {
	}
	//选择商品特价
	public static class GoodsSpecial {
	}
	public static class PaySuccess{
	}
	public static class ShopCartEvent{
		public String action;
		public ShopCart shopCart;
		
	}
	public static class CollectEvent{
		public String action;
		public CollectInfo info;
	}
	public static final String ACTION_DELETE = "DEL";
	public static class OrderStatusEvent{
	}
}
