// Stand-in for the video platform SDK's Get_Channel_Info_Ex_t: the channels of one recorder, sized by its channel count.
package com.dh.DpsdkCore;

public class Get_Channel_Info_Ex_t {
	public byte[] szDeviceId;
	public Enc_Channel_Info_Ex_t[] pEncChannelnfo;

	public Get_Channel_Info_Ex_t(int nEncChannelChildCount) {
		pEncChannelnfo = new Enc_Channel_Info_Ex_t[nEncChannelChildCount];
		for (int i = 0; i < nEncChannelChildCount; i++) {
			pEncChannelnfo[i] = new Enc_Channel_Info_Ex_t();
		}
	}
}
