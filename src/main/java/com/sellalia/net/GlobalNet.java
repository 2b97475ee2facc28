/*
 * Runs one TCP session to a quote and trading server and turns its reply frames into messages for
 * a main-thread Handler. Callers queue packets through addSendData, which starts a NetSendThread
 * when none is running. That thread connects on demand through NetConnect, writes the queued
 * bytes, reads replies and calls decode until no complete frame is left. decode checks the 16-byte
 * frame head, binds the session ID and decrypts or expands the body. It then routes the body by
 * MainType and ChildType to a handler, which gathers multi-package results and, on the last
 * package, sets mMsgObject and isUpdate for the thread to post. Each loop pass also sends
 * heartbeats and enforces the session and request timeouts. On exit the thread closes the socket
 * and reports any error message through handleError.
 */
package com.sellalia.net;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sellalia.app.QlMobileApp;
import com.sellalia.bean.KLineData;
import com.sellalia.bean.KLineInfo;
import com.sellalia.bean.QQDetailList;
import com.sellalia.bean.QQDetailResponse;
import com.sellalia.bean.StockInfo;
import com.sellalia.bean.StockListData;
import com.sellalia.bean.TrendData;
import com.sellalia.bean.TrendInfo;
import com.sellalia.bean.TypeTmenu;
import com.sellalia.utils.L;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;

public class GlobalNet {
	private static final String TAG = GlobalNet.class.getSimpleName();
	/**
	 * Caps a decoded body: expanddata holds this plus 100 bytes and ExpandBuf output is limited to
	 * it. The send buffer is this plus 100 bytes, and the read buffer is twice this plus 100.
	 */
	public static final int MAX_MOBILE_PACKAGE_SIZE = 9000;
	/**
	 * 单个请求包支持最大字段个数
	 */
	public static final int MAX_HQ_FIELD_NUM = 256;
	/**
	 * Timeouts are in milliseconds: 15 minutes for the session, 30 seconds for the heartbeat, 20
	 * seconds for a request to get any reply.
	 */
	private static final long SESSION_TIMEOUT = 15 * 60 * 1000;
	private static final long HEART_TIMER = 30 * 1000;
	private static final long CONNECT_TIMEOUT = 10 * 1000;
	private static final long NETDATA_TIMEOUT = 20 * 1000;
	/**
	 * When false, SendHeartRequest queues nothing and returns 0.
	 */
	public boolean mMainFlag = true;

	/**
	 * Copied by setAddr and passed to a new NetConnect on each reconnect, so address changes take
	 * effect at the next connection.
	 */
	private String mAddrConnect[];
	private int mAddrConnectNum = 0;

	private Handler mMainHandle;
	private NetSendThread mSendThread;
	/**
	 * Zero means no session is bound yet; the first decoded frame sets it and closeNetThread
	 * resets it to zero.
	 */
	public int mSessionID;
	public int mPageId;
	public int mRequestCode;
	public int[] mRequestFlagCount;

	private int mChildType;
	/**
	 * Passed as Message.what when the thread posts a decoded result.
	 */
	private int mMsgId = 100;  // 100:普通返回 101:DataFlag为2时
	/**
	 * Handlers overwrite this, and it keeps its value between frames; the loop posts it only when
	 * isUpdate was set during the current decode.
	 */
	private Object mMsgObject;  // 返回包数据对象
	private int mArg2; // 保留
	private QlMobileApp mQlApp;
	/**
	 * The read loop clears this before each decode; handlers set it only when a complete result is
	 * ready to post.
	 */
	private boolean isUpdate; //是否有更新
	private MLZW8192 mLZW8192;
	/**
	 * Created when package 0 of a multi-package trade reply arrives, then appended to by later
	 * packages.
	 */
	private ByteArrayOutputStream OutByteArrayOutputStream; // 多包接收
	/**
	 * Gathers the packages of a 145/53 reply; package 0 re-initialises it.
	 */
	private LineStep m_data_Upload = new LineStep();
	/**
	 * Holds 145/14 rows across packages until the last one is posted.
	 */
	private List<QQDetailResponse> mQqDetails = new ArrayList<>();


	public GlobalNet(QlMobileApp mApp) {
		mQlApp = mApp;
		mLZW8192 = new MLZW8192();
        mRequestFlagCount = new int[10];
	}

	/**
	 * Copies the first num entries, so num must not exceed addrstr.length.
	 */
	public void setAddr(String addrstr[], int num) {
		mAddrConnectNum = num;
		mAddrConnect = new String[mAddrConnectNum];
		for (int i = 0; i < mAddrConnectNum; i++) {
			mAddrConnect[i] = addrstr[i];
		}
	}

	/**
	 * Shifts later entries one slot left and shrinks the count; the array keeps its length. For
	 * example, ["a","b","c"] with index 0 leaves the first two slots "b","c" and a count of 2.
	 */
	private void deleteAddrWithIndex(int index) {
		if (index < 0 || index >= mAddrConnectNum) {
			return;
		}
		for (int i = index + 1; i < mAddrConnectNum; i++) {
			mAddrConnect[i - 1] = mAddrConnect[i];
		}
		mAddrConnectNum--;
	}

	/**
	 * closeNetThread sets mRun false, so the loop exits; dropping the reference makes the next
	 * addSendData start a new thread.
	 */
	public void closeConnect() {
		if (mSendThread != null) {
			mSendThread.closeNetThread();
			mSendThread = null;
		}
	}

	public boolean IsConnected() {
		return mSendThread != null && mSendThread.isConnected();
	}

	public void setMainHandler(Handler handler) {
        mMainHandle = handler;
        if(mMainHandle == null){
            L.i(TAG,"handler is null!");
        }
    }

	public Handler getHandler() {
        return mMainHandle;
    }

	/**
	 * Returns 0 when the buffer does not yet hold a whole frame, a negative code on error, and
	 * otherwise the bytes consumed (PackageSize + 16). The read loop uses this to shift leftover
	 * bytes forward.
	 */
	protected int decode(byte[] data, int size) {
		// 帧头长度为16字节
		if (size < 16) {
			L.e(TAG,"size < MC_FrameHead_LEN!");
			return 0;
		}

		MC_FrameHead head = new MC_FrameHead();
		// CheckData fills head; 0 means incomplete and is returned without logging, while
		// negatives are errors.
		int ret = CMobileProt.CheckData(data, size, head);
		if (ret <= 0) {
			if (ret < 0)
				L.e(TAG, "CheckData Error!!! " + ret);
			return ret;
		}

		// Binds the session to the first frame's ID; a later frame with another ID returns -10,
		// which ends the read loop.
		if (mSessionID == 0) {
			mSessionID = head.SessionID;
		} else {
			if (mSessionID != head.SessionID) {
				L.e(TAG, "SessionID Error!!! ----" + mSessionID + " ===== " + head.SessionID);
				return -10;
			}
		}
		int packagesize = head.PackageSize;
		// The body must lie within the bytes received after the head and fit expanddata. For
		// example, size 116 with PackageSize 120 fails, since only 100 body bytes are present.
		if (packagesize < 0 || packagesize > size - 16 || packagesize > MAX_MOBILE_PACKAGE_SIZE + 100) {
			L.e(TAG, "PackageSize Error!!! " + packagesize);
			return -14;
		}

		L.d(TAG, "MainType: " + (int) head.MainType + " ChildType: " + (int) head.ChildType);

		int offset = 0;
		offset += 16;
		int datasize = packagesize;
		if (head.crypt == 1) {
			// Decrypts in place within data, and datasize becomes the decrypted length.
			datasize = CDataEncrypt.Decrypt(data, offset, datasize, data, offset, datasize, CDataEncrypt.HQ_DEFAULT_KEY);
			if (datasize < 0) {
				L.e(TAG, "Decrypt Error!!! " + datasize);
				return datasize;
			}
		} else if(head.crypt != 0) {
			L.e(TAG, "head.crypt not support...");
			return -11;
		}

		byte[] expanddata = new byte[MAX_MOBILE_PACKAGE_SIZE + 100];
		if (head.zip == 1) {
			// The compressed body is copied to its own buffer; ExpandBuf writes at most
			// MAX_MOBILE_PACKAGE_SIZE bytes, and a result of 0 or less returns -12.
			byte[] zipdata = new byte[packagesize + 100];
			System.arraycopy(data, 16, zipdata, 0, packagesize);
			int ret1 = mLZW8192.ExpandBuf(zipdata, packagesize, expanddata,
					MAX_MOBILE_PACKAGE_SIZE);
			if (ret1 <= 0) {
				L.e(TAG, "ExpandBuf Error!!!");
				return -12;
			}
			datasize = ret1;
		} else if (head.zip != 0) {
			L.e(TAG, "head.zip not support...");
			return -13;
		} else {
			System.arraycopy(data, 16, expanddata, 0, packagesize);
		}

		// Frames with DataFlag 2 are posted with what 101, and all others with what 100.
		if (head.DataFlag == 2) {
			mMsgId = 101;
		} else {
			mMsgId = 100;
		}

		// Set before dispatch so the posted message carries it as arg1.
		mChildType = head.ChildType;
		//返回包 来源 命令 及 协议解析
		switch (head.MainType){
			case 144: // 交易包返回
				switch (head.ChildType){
					case 6:
					case 7:
						reponse_MDBF(expanddata, datasize, head);
						break;
					default:
						break;
				}
				break;
			case 145: // 行情包返回
				switch (head.ChildType){
					case 10:
						decode_145_10(expanddata,datasize);
						break;
					case 12:
						decoce_145_12(expanddata,datasize,head);
						break;
					case 14:
						decode_145_14(expanddata,datasize,head);
						break;
					case 17:
						decoce_145_17(expanddata,datasize,head);
						break;
					// 分类标题应答
					case 26:
						decode_145_26(expanddata,datasize);
						break;
					//T型报表
					case 27:
						decode_145_27(expanddata,datasize,head);
						break;
					//合约表
					case 28:
						decode_145_28(expanddata,datasize,head);
						break;
					//k线
					case 32:
						decoce_145_32(expanddata,datasize,head);
						break;
					//分时
					case 33:
						decoce_145_33(expanddata,datasize,head);
						break;
					case 36:
						decoce_145_36(expanddata,datasize);
						break;
					// 上传自选股
					case 53:
						decode_145_53(expanddata, datasize,head);
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}

		return packagesize + 16;
	}

	/**
	 * Synchronized so that two callers cannot both start a thread. A new thread starts when none
	 * exists or the previous one has stopped. Returns the thread's pending byte count, or -1 when
	 * the data does not fit.
	 */
	public synchronized int addSendData(byte[] data, int offset, int size) {
		// 建立网络 socket数据 接收 线程
		if (mSendThread == null || !mSendThread.mRun) {
			mSendThread = new NetSendThread();
			mSendThread.mRun = true;
			mSendThread.start();
		}

		return mSendThread.addSendData(data, offset, size);
	}

	/**
	 * Queues a package with type bytes 0 and the current session ID. The heart flag leaves
	 * mLastSessionTime alone, so heartbeats alone cannot keep the 15-minute session alive.
	 */
	public int SendHeartRequest() {
		if (!mMainFlag || mSendThread == null) {
			return 0;
		}
		byte[] data = new byte[9000];
		int datasize = 16;
		int size = CMobileProt.MakeEncryptPackage((byte) 0,
				(byte) 0, (byte) 0,
				mSessionID, 0, data, 0, datasize, (byte) 0);
		return mSendThread.addSendDataWithHeartFlag(data, 0, size, true);
	}

	/**
	 * Posts what -100 with errFlag as arg1 and the text as obj; an empty message posts nothing. A
	 * session-timeout exit therefore posts nothing, because msg is still empty then.
	 */
	private void handleError(int errFlag,String errMsg) {
		if(mMainHandle == null ){
			return;
		}
		if(!TextUtils.isEmpty(errMsg)){
			Message mMsg = mMainHandle.obtainMessage(-100,errFlag, 0, errMsg);
			mMainHandle.sendMessage(mMsg);
		}
	}

	/**
	 * 分类标题应答，之后请求各分类的名称
	 */
	private void decode_145_26(byte[] expanddata, int datasize) {
		// Merges consecutive entries that share a code. Each run adds its last element to
		// menuList, carrying all of the run's dates, and adds one StockInfo built from the run's
		// first element. For example, codes A,A,B with dates d1,d2,d3 give menu entries A[d1,d2]
		// and B[d3], and request names for A and B.
		List<TypeTmenu> typeTmenus = UnPackHq.response_hq_26(expanddata, datasize);
		List<StockInfo> stockInfos = new ArrayList<>();
		String tmp = "";
		List<Integer> dateList = new ArrayList<>();
		int i = 0;
		for (TypeTmenu mTmenu : typeTmenus) {
			if(!TextUtils.equals(tmp,mTmenu.code)){
				StockInfo info = new StockInfo();
				info.market = mTmenu.market;
				info.zqdm = mTmenu.code;
				stockInfos.add(info);
				if(i != 0){
					TypeTmenu lasTypeTmenu = typeTmenus.get(i - 1);
					lasTypeTmenu.dateList.clear();
					lasTypeTmenu.dateList.addAll(dateList);
					mQlApp.mTMenu.menuList.add(lasTypeTmenu);
				}
				dateList.clear();
				dateList.add(mTmenu.date);
			}else {
				dateList.add(mTmenu.date);
			}
			// Flushes the final run, because no later code change will trigger the flush above.
			if(i == typeTmenus.size() - 1){
				TypeTmenu lasTypeTmenu = typeTmenus.get(i);
				lasTypeTmenu.dateList.clear();
				lasTypeTmenu.dateList.addAll(dateList);
				mQlApp.mTMenu.menuList.add(lasTypeTmenu);
			}
			tmp = mTmenu.code;
			i++;
		}
		// The 145/36 name reply is then posted to the same Handler through mHqNet.
		mQlApp.mHqNet.setMainHandler(mMainHandle);
		HqNetProcess.request_hq_36(mQlApp.mHqNet, stockInfos);
	}

	//报价
	private void decode_145_10(byte[] expanddata, int datasize) {
		// A single-package quote, posted as soon as this frame is decoded.
		StockInfo stock = UnPackHq.response_hq_10(expanddata, datasize);
		mMsgObject = stock;
		isUpdate = true;
	}

	//卖一买一
	private void decode_145_14(byte[] expanddata, int datasize, MC_FrameHead head) {
		List<QQDetailResponse> responses = UnPackHq.response_hq_14(expanddata, datasize);
		mQqDetails.addAll(responses);
		L.i(TAG, "多包 PackageNo：" + (int) head.PackageNo + "PackageNum:" + (int) head.PackageNum);

		// Package numbers start at zero, so with PackageNum 3 packages 0 and 1 only accumulate and
		// package 2 posts. The copy is taken before clearing, so the posted list survives the
		// reset.
		if (head.PackageNo == head.PackageNum - 1) {
			QQDetailList mDetailList = new QQDetailList();
			mDetailList.qqDetails.addAll(mQqDetails);
			mMsgObject = mDetailList;
			isUpdate = true;
			mQqDetails.clear();
		}
	}

	//T型报表
	private void decode_145_27(byte[] expanddata, int datasize, MC_FrameHead head) {
		List<StockInfo> stockInfos = UnPackHq.response_hq_27(expanddata, datasize);
		// The 12, 17, 27 and 28 handlers share mQlApp.mStockInfos as their accumulator. It is
		// cleared only on a reply's last package.
		mQlApp.mStockInfos.addAll(stockInfos);
		L.i(TAG, "多包 PackageNo：" + (int) head.PackageNo + "PackageNum:" + (int) head.PackageNum);

		if (head.PackageNo == head.PackageNum - 1) {
			StockListData mListData = new StockListData();
			mListData.mStockInfos.addAll(mQlApp.mStockInfos);
			mMsgObject = mListData;
			isUpdate = true;
			L.i(TAG, "T型报表num：" + mListData.mStockInfos.size());
			mQlApp.mStockInfos.clear();
		}
	}

	//合约表
	private void decode_145_28(byte[] expanddata, int datasize, MC_FrameHead head) {
		List<StockInfo> stockInfos = UnPackHq.response_hq_28(expanddata, datasize);
		mQlApp.mStockInfos.addAll(stockInfos);
		L.i(TAG, "多包 PackageNo：" + (int) head.PackageNo + "PackageNum:" + (int) head.PackageNum);

		if (head.PackageNo == head.PackageNum - 1) {
			StockListData mListData = new StockListData();
			mListData.mStockInfos.addAll(mQlApp.mStockInfos);
			mMsgObject = mListData;
			isUpdate = true;
			L.i(TAG, "合约报表num：" + mListData.mStockInfos.size());
			mQlApp.mStockInfos.clear();
		}
	}

	//分类菜单名称，保存菜单
	private void decoce_145_36(byte[] expanddata,int datasize){
		List<StockInfo> infos = new ArrayList<>();
		infos = UnPackHq.response_hq_36(expanddata,datasize);
		int i = 0;
		for(StockInfo info:infos){
			// Assigns names by position into menuList, starting at index 0. menuList must hold at
			// least as many entries as infos, or get throws IndexOutOfBoundsException.
			mQlApp.mTMenu.menuList.get(i).name = info.zqmc;
			i++;
		}
		// Saves the whole menu as JSON under "txbj_menu". isUpdate is set without assigning
		// mMsgObject, so the posted message carries the object from an earlier handler.
		mQlApp.spUtils.putString("txbj_menu",new Gson().toJson(mQlApp.mTMenu));
		isUpdate = true;
	}

	//自选股
	private void decoce_145_12(byte[] expanddata, int datasize, MC_FrameHead head) {
		List<StockInfo> stockInfos = UnPackHq.response_hq_12(expanddata, datasize);
		mQlApp.mStockInfos.addAll(stockInfos);
		L.i(TAG, "多包 PackageNo：" + (int) head.PackageNo + "PackageNum:" + (int) head.PackageNum);

		if (head.PackageNo == head.PackageNum - 1) {
			StockListData mListData = new StockListData();
			mListData.mStockInfos.addAll(mQlApp.mStockInfos);
			mMsgObject = mListData;
			isUpdate = true;
			L.i(TAG, "自选num：" + mListData.mStockInfos.size());
			mQlApp.mStockInfos.clear();
		}
	}

	//详情五挡
	private void decoce_145_17(byte[] expanddata, int datasize, MC_FrameHead head) {
		List<StockInfo> stockInfos = UnPackHq.response_hq_17(expanddata, datasize);
		mQlApp.mStockInfos.addAll(stockInfos);
		L.i(TAG, "多包 PackageNo：" + (int) head.PackageNo + "PackageNum:" + (int) head.PackageNum);

		if (head.PackageNo == head.PackageNum - 1) {
			StockListData mListData = new StockListData();
			mListData.mStockInfos.addAll(mQlApp.mStockInfos);
			mMsgObject = mListData;
			isUpdate = true;
			L.i(TAG, "自选num：" + mListData.mStockInfos.size());
			mQlApp.mStockInfos.clear();
		}
	}

	private void decoce_145_33(byte[] expanddata,int datasize,MC_FrameHead head){
		// Trend rows collect in mQlApp.mTrendInfos until the last package, then are copied out and
		// cleared.
		List<TrendInfo> trendInfos = UnPackHq.response_hq_33(expanddata,datasize);
		mQlApp.mTrendInfos.addAll(trendInfos);
		if (head.PackageNo == head.PackageNum - 1) {
			TrendData trendData = new TrendData();
			trendData.mTrendInfos.addAll(mQlApp.mTrendInfos);
			mMsgObject = trendData;
			isUpdate = true;
			mQlApp.mTrendInfos.clear();
		}
	}

	private void decoce_145_32(byte[] expanddata,int datasize,MC_FrameHead head){
		// K-line rows collect in mQlApp.mKLineInfo in the same way as the trend rows.
		List<KLineInfo> kInfos = UnPackHq.response_hq_32(expanddata,datasize);
		mQlApp.mKLineInfo.addAll(kInfos);
		if (head.PackageNo == head.PackageNum - 1) {
			KLineData kLineData = new KLineData();
			kLineData.mKLineInfos.addAll(mQlApp.mKLineInfo);
			mMsgObject = kLineData;
			isUpdate = true;
			mQlApp.mKLineInfo.clear();
		}
	}

	/**
	 * 上传自选股
	 */
	private void decode_145_53(byte[] expanddata, int datasize,
			MC_FrameHead head) {
		if (head.PackageNo == 0) {
			m_data_Upload.Init();
			m_data_Upload.AddData(expanddata, datasize);
		} else {
			m_data_Upload.AddData(expanddata, datasize);
		}
		if (head.PackageNo + 1 == head.PackageNum) {

			// Fields are read only after the last package, once LineStep holds the whole reply;
			// only nUpdateFlag is posted, as a boxed Integer.
			int actionType = m_data_Upload.GetFieldInt(1);
			String user = m_data_Upload.GetFieldString(2);
			int nUpdateFlag = m_data_Upload.GetFieldInt(5);

			int nDate = m_data_Upload.GetFieldDate(3);
			int nTime = m_data_Upload.GetFieldTime(3);
			String codelist = m_data_Upload.GetFieldString(4) ;

			L.i(TAG, "上传自选股[145,53]返回--->actionType = "+actionType+", user = "+user+", date = "+nDate+" "+nTime + ", nUpdateFlag = "
					+ nUpdateFlag + ", codelist = "+codelist );

			mMsgObject = nUpdateFlag;
			isUpdate = true;
		}
	}

	//交易返回包
	private void reponse_MDBF(byte[] expanddata, int datasize,
			MC_FrameHead head) {

		// 获取多包返回数据
		if(head.PackageNum > 1) {
			// Package 0 starts a fresh stream, so bytes from an earlier reply are dropped. If
			// package 0 never arrived, the null check skips the write.
			if (head.PackageNo == 0) {
				OutByteArrayOutputStream = new ByteArrayOutputStream();
			}
			if (OutByteArrayOutputStream != null) {
				OutByteArrayOutputStream.write(expanddata, 0, datasize); // 将每个包数据写入输出数据包
			}
		}
		if (head.PackageNo == head.PackageNum - 1) {
			MDBF mdbf = new MDBF();
			// totalNum is read from the last package only, at byte offset 1, and is used only for
			// logging.
			int totalNum = ByteUtil.getShort(expanddata,1);
			L.i(TAG,"交易返回数据列表totalNum："+ totalNum);
			// A single-package reply is parsed directly from expanddata; a multi-package reply is
			// parsed from the joined stream.
			if (head.PackageNum == 1) {
				L.i(TAG,"单包");
				mdbf.SetPackage(expanddata, 0, datasize);
			} else {
				L.i(TAG,"多包");
				if (OutByteArrayOutputStream != null) {
					mdbf.SetPackage(OutByteArrayOutputStream.toByteArray(), 0, OutByteArrayOutputStream.toByteArray().length);
				}
			}
			mMsgObject = mdbf;
			isUpdate = true;
		}
	}

	public class NetSendThread extends Thread {
		private Message mMsg;
		private SocketChannel mSocketChannel;
		private boolean mRun = true;

		/**
		 * Pending outgoing bytes; other threads append here under the monitor while run drains
		 * them.
		 */
		private byte[] mSendData = new byte[MAX_MOBILE_PACKAGE_SIZE + 100];
		// 要发送的数据大小
		private int mSendSize = 0;

		/**
		 * Twice the package size, so a partial frame left over from one read plus a full new read
		 * can fit.
		 */
		private byte[] mReadData = new byte[MAX_MOBILE_PACKAGE_SIZE * 2 + 100];

		private int mReadSize = 0;
		/**
		 * Used for both writing and reading, so a single read takes at most its capacity of 9100
		 * bytes.
		 */
		private ByteBuffer mSendByteBuffer = ByteBuffer
				.allocateDirect(MAX_MOBILE_PACKAGE_SIZE + 100);

		// 记录数据最后通信时间
		private long mLastNetDataTime = System.currentTimeMillis();
		// 记录会话最后的通信时间
		private long mLastSessionTime = System.currentTimeMillis();
		// 记录请求超时
		private long mLastRequestTime = -1;

		// 当前网络状态
		private synchronized boolean isConnected() {
			return mSocketChannel != null && mSocketChannel.isConnected();
		}

		private synchronized void closeNetThread() {
			mRun = false;
			// Resets the outer session ID, so the next connection binds whatever ID its first
			// frame carries.
			mSessionID = 0;
			mRequestCode = 0;
			if (mSocketChannel != null) {
				mLastNetDataTime = System.currentTimeMillis();
				mLastSessionTime = System.currentTimeMillis();
				mLastRequestTime = -1;
				mRun = false;
				mSendSize = 0;
				mReadSize = 0;
				mSendByteBuffer.clear();

				try {
					mSocketChannel.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				mSocketChannel = null;
			}
		}

		/**
		 * 添加待发送的数据，心跳包不刷新会话时间
		 */
		public int addSendDataWithHeartFlag(byte[] data, int offset, int size,
				boolean bNotSessionTime) {
			synchronized (this) {
				// Rejects the whole packet rather than copying part of it. For example, 9000
				// pending bytes plus 200 more exceed 9100 and return -1.
				if (mSendSize + size > mSendData.length) {
					return -1;
				}
				System.arraycopy(data, offset, mSendData, mSendSize, size);
				mSendSize += size;
				mLastNetDataTime = System.currentTimeMillis();
				if (!bNotSessionTime) {
					mLastSessionTime = mLastNetDataTime;
				}
				return mSendSize;
			}
		}

		/**
		 * 添加待发送的数据(刷新会话时间)
		 */
		public int addSendData(byte[] data, int offset, int size) {
			return addSendDataWithHeartFlag(data, offset, size, false);
		}

		@Override
		public void run() {
			ConnectInfo info = null;
			String msg = "";
			int msgarg1 = 0;
			while (mRun) {
				msgarg1 = 0;
				boolean bsleep = true;
				// 如果有数据需要发送，并且当前没有连接，需要重新连接网络
				if (mSendSize > 0 && !IsConnected()) {
					NetConnect net = new NetConnect();
					net.setAddr(mAddrConnect, mAddrConnectNum);
					info = new ConnectInfo();
					boolean ret = net.getSocketChannel(info, 20000);

					L.i("是否成功获取SocketChannel:" + ret+",Label:" + info.index);
					net.clear();
					if (ret && info.socket != null) {
						// 如果连接上了
						L.d("成功获取SocketChannel:" + ret+",Label:" + info.index + mAddrConnect[info.index]);
						mSocketChannel = info.socket;
					}
				}

				if (mSocketChannel != null) {
					/** 发送数据begin **/
					if (mSendSize > 0) {
						int sent;
						// Takes a snapshot of the pending bytes under the lock, so appends that
						// arrive during the write are not lost.
						synchronized (this) {
							sent = mSendSize;
							mSendByteBuffer.clear();
							mSendByteBuffer.put(mSendData, 0, sent);
							mSendByteBuffer.flip();
						}
						mLastNetDataTime = System.currentTimeMillis();
						// Starts the 20-second reply timer only at the first unanswered send;
						// later sends do not push it back.
						if (mLastRequestTime == -1) {
							mLastRequestTime = mLastNetDataTime;
						}
						synchronized (this) {
							try {
								mSocketChannel.write(mSendByteBuffer);
							} catch (IOException e) {
								e.printStackTrace();
								msg = "网络发送数据失败！";
								break;
							}
							// remain counts bytes appended between the snapshot and this point;
							// they are moved to the front for the next pass.
							int remain = mSendSize - sent;
							if (remain > 0) {
								System.arraycopy(mSendData, sent, mSendData, 0, remain);
							}
							mSendSize = remain > 0 ? remain : 0;
							bsleep = false;
						}

					}
					/** 发送数据end **/

					/** 接收数据 begin **/
					int readsize = 0;
					synchronized (this) {
						// The write above has finished with the buffer, so it is reused to
						// receive.
						mSendByteBuffer.clear();
						try {
							readsize = mSocketChannel.read(mSendByteBuffer);
						} catch (Exception e) {
							e.printStackTrace();
							L.e(TAG,"接收数据异常");
							break;
						}
						mSendByteBuffer.flip();
					}
					// 若读数据为负，表示网络断开
					if (readsize < 0) {
						L.e(TAG, "连接断开");
						break;
					} else if (readsize > 0) {
						// Any reply clears the request timer.
						mLastRequestTime = -1;
						bsleep = false;
						L.i(TAG, "readsize:" + readsize);
						if (mReadSize + readsize > mReadData.length) {
							msg = "数据有误";
							L.e(TAG, "数据有误...");
							break;
						}
						mSendByteBuffer.get(mReadData, mReadSize, readsize);
						mReadSize += readsize;

						boolean bquit = false;
						// One read can hold several frames. For example, with mReadSize 300 and
						// decode returning 116, 184 bytes shift to the front and decode runs
						// again.
						while (mRun) {
							isUpdate = false;

							readsize = decode(mReadData, mReadSize);
							L.i(TAG, "decode size:" + mReadSize + "  ret:" + readsize);
							if (readsize < 0) {
								msg = "解析数据错误";
								L.e(TAG, "解析数据错误");
								bquit = true;
								break;
							} else if (readsize > 0) {
								if (isUpdate && mMainHandle != null) {
									mMsg = mMainHandle
											.obtainMessage(mMsgId, mChildType,
													mArg2, mMsgObject);
									mMainHandle.sendMessage(mMsg);
								}

								int left = mReadSize - readsize;
								if (left <= 0) {
									mReadSize = 0;
									break;
								} else {
									System.arraycopy(mReadData, readsize, mReadData,
											0, left);
									mReadSize = left;
								}
							} else // 等于0的情况，表示不够一个包
							{
								break;
							}
						}
						if (bquit) {
							break;
						}
					}
					/** 接收数据 end **/
				}

				long now = System.currentTimeMillis();

				// 判断部分
				// 判断是否需要发送心跳包
				if (now - mLastNetDataTime >= HEART_TIMER) {
					SendHeartRequest();
				} else if (now - mLastSessionTime >= SESSION_TIMEOUT) {
					// closeConnect calls closeNetThread on this thread and drops the outer
					// reference, so the next addSendData starts a new thread.
					closeConnect();
					break;
				}

				// 如果发送数据后20秒钟，还没有接收到任何数据，认为网络出错，退出线程
				if (mLastRequestTime > 0
						&& now - mLastRequestTime >= NETDATA_TIMEOUT) {
					L.e(TAG,"请求数据超时");
					msg = "请求数据超时！";
					break;
				}

				// 每次循环 间隔50ms
				if (bsleep) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {

					}
				}
			} // end while
			// Runs on every exit path; handleError then posts msg if it is non-empty, always with
			// arg1 0.
			closeNetThread();
			L.i(TAG, "开始处理错误信息");
			handleError(msgarg1, msg);
		}
	}
}
