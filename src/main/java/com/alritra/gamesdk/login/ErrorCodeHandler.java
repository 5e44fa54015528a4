/*
 * Maps five login server error codes, 12010 to 12015 except 12013, to SDK codes 100201 to 100205;
 * any other code yields UNKNOWN_CODE.
 */
package com.alritra.gamesdk.login;

public class ErrorCodeHandler {

	public static final int UNKNOWN_CODE = -1;

	public static int convertLoginServerResultCode(int errorCode){
		switch (errorCode){
			case 12010:
				return 100201;
			case 12011:
				return 100202;
			case 12012:
				return 100203;
			case 12014:
				return 100204;
			case 12015:
				return 100205;

			default:
				return UNKNOWN_CODE;
		}
	}
}
