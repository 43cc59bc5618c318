// Stand-in for the video platform SDK's Enc_Channel_Info_Ex_t: one camera channel of a recorder.
package com.dh.DpsdkCore;

public class Enc_Channel_Info_Ex_t {
	public byte[] szId;
	public byte[] szName;
	public byte[] szChnlSN;
}
