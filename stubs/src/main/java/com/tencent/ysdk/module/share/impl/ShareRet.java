// Stand-in for YSDK's share result.
package com.tencent.ysdk.module.share.impl;

public class ShareRet {
	/** Where the picture went. */
	public enum ShareType { System }

	public ShareType shareType = ShareType.System;
	public String extInfo;
	public int retCode;
	public String retMsg = "";
}
