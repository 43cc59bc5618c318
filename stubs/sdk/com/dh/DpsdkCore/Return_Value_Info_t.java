// Stand-in for the video platform SDK's Return_Value_Info_t: a value handed back by an IDpsdkCore call.
package com.dh.DpsdkCore;

public class Return_Value_Info_t {
	public int nReturnValue;
}
