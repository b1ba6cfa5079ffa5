/*
 * Shared constants: a default page size of 10, and the order-state keys, with ORDER_STATE listing
 * the four waiting states followed by "all".
 */
package com.cydelio.shoes.utils;

public class AppConst {
	public static final int NORMAL_DATA_SIZE = 10;
	public static final String typeWaitPay = "waitPay";
	public static final String typeWaitSend = "waitSend";
	public static final String typeWaitReceive = "waitReceive";
	public static final String typeWaitComment = "waitComment";
	public static final String[] ORDER_STATE = { typeWaitPay, typeWaitSend,
			typeWaitReceive, typeWaitComment,"all" };
	public static final String IS_GUIDE = "is_guide";

}
