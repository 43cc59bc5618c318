// Stand-in for the video platform SDK's fMediaDataCallback: receives the data blocks of a real-time stream.
package com.dh.DpsdkCore;

public interface fMediaDataCallback {
	void invoke(int nPDLLHandle, int nSeq, int nMediaType, byte[] szNodeId, int nParamVal, byte[] szData, int nDataLen);
}
