/*
 * Builds the two login requests from info beans. Each prepares an MDBF body, and AddRequest writes
 * it after room for the frame header, wraps it through CMobileProt.MakeEncryptPackage and queues
 * it on net.
 */
package com.sellalia.net;

import com.sellalia.bean.HqLoginInfo;
import com.sellalia.bean.LoginInfo;

/**
 * 认证/行情登陆请求 [144,x], 包体为 MDBF, 用 HQ_DEFAULT_KEY 加密
 */
public class GlobalNetProcess {

	private GlobalNetProcess() {
	}

	/**
	 * 认证登陆 [144,6], 应答字段 36 地址列表, 71 passport
	 */
	public static int Request_Certify_6(GlobalNet net, LoginInfo info) {
		MDBF mdbf = MakeMdbfPackage.prepareCertifyMDBF(info);
		return AddRequest(net, 144, 6, mdbf);
	}

	/**
	 * 行情登陆 [144,7], 应答即升级检查: 字段 46 升级地址, 28 升级信息
	 */
	public static int Request_Hq_Login(GlobalNet net, HqLoginInfo info) {
		MDBF mdbf = MakeMdbfPackage.prepareHqLoginMdbf(info);
		return AddRequest(net, 144, 7, mdbf);
	}

	private static int AddRequest(GlobalNet net, int maintype, int subtype, MDBF dbf) {
		byte[] senddata = new byte[GlobalNet.MAX_MOBILE_PACKAGE_SIZE + 100];
		int datasize = CMobileProt.MC_FrameHead_LEN;
		// The body starts MC_FrameHead_LEN bytes into senddata, which leaves room for the frame
		// header at the front.
		int size = dbf.MakePackage(0, 1, senddata, datasize, senddata.length - datasize);
		if (size < 0) {
			return -1;
		}
		datasize += size;
		// Here the request code is the subtype itself, not a running counter as in
		// HqNetProcess.send.
		net.mRequestCode = subtype;
		size = CMobileProt.MakeEncryptPackage(maintype, subtype, net.mPageId, net.mSessionID, net.mRequestCode,
				senddata, 0, datasize, 1);
		if (size < 0) {
			return -1;
		}
		return net.addSendData(senddata, 0, size);
	}
}
