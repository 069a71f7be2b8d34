/*
 * Maps numeric result codes to their constant names: 0 is none, 1 is success, -101 to -107 are
 * specific errors, and any other value gives "UNKNOWN".
 */
package com.jalronor.android.media;

public final class ResultCodes {
		public static String codeName(int code) {
			String codeName = "UNKNOWN";
			switch (code) 
			{
			case 0:
				codeName = "RESULT_CODE_NONE";
				break;
			case 1:
				codeName = "RESULT_CODE_SUCCESS";
				break;
			case -101:
				codeName = "RESULT_CODE_KEYNOTMATCH";
				break;
			case -102:
				codeName = "RESULT_CODE_WIDGETNULL";
				break;
			case -103:
				codeName = "RESULT_CODE_EMPTY";
				break;
			case -104:
				codeName = "RESULT_CODE_PARSERERROR";
				break;
			case -105:
				codeName = "RESULT_CODE_FORMATERROR";
				break;
			case -106:
				codeName = "RESULT_CODE_ARRAYEMPTY";
				break;
			case -107:
				codeName = "RESULT_CODE_NOTEXIST";
				break;
			}
			return codeName;
		}
}
