/*
 * Holds the result of a visitor registration, which tryToGetVisitorId saves into LoginSession.
 * toString prints every field, including accessToken.
 */
package com.torbedor.login.open.bean;

public class RegisterInfo {


		public String accessToken;
		public String name;
		public int sex;
		public int status;
		public String user_id;
		public String zyeid;

		@Override
		public String toString() {
				return "RegisterInfo{" +
						       "accessToken='" + accessToken + '\'' +
						       ", name='" + name + '\'' +
						       ", sex=" + sex +
						       ", status=" + status +
						       ", user_id='" + user_id + '\'' +
						       ", zyeid='" + zyeid + '\'' +
						       '}';
		}
}
