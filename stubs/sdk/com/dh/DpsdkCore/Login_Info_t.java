// Stand-in for the video platform SDK's Login_Info_t: the platform's address and the account to log in with.
package com.dh.DpsdkCore;

public class Login_Info_t {
	public byte[] szIp;
	public int nPort;
	public byte[] szUsername;
	public byte[] szPassword;
	public int nProtocol;
}
