/*
 * Keeps one socket connection to a trading server and turns requests and replies into messages for
 * the main Handler. ConnectThread starts a fresh NetSendThread and hands it the socket that
 * NetConnect opens from the address list. The send thread drains queued bytes, reads replies into
 * a reassembly buffer and calls decode once per whole frame. decode checks the frame head,
 * decrypts and expands the payload, then dispatches on MainType/ChildType to a handler that leaves
 * its result in shared fields for the loop to post. Requests pass through AddRequest, which packs
 * an MDBF, encrypts and frames it, queues it and restarts the heartbeat, lock and timeout timers;
 * setAddr and setMainHandler must come before initSocketThread.
 */
package com.sellalia.net;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sellalia.app.QlMobileApp;
import com.sellalia.bean.AutoRightBean;
import com.sellalia.bean.AutoRightQueryBean;
import com.sellalia.bean.BankDataInfo;
import com.sellalia.bean.CoveredEntrust;
import com.sellalia.bean.DisEntrustBean;
import com.sellalia.bean.ModfiyPwdBean;
import com.sellalia.bean.OrderBean;
import com.sellalia.bean.PermissionOpenBean;
import com.sellalia.bean.PermissionQueryBean;
import com.sellalia.bean.QuEnableLockAmountBean;
import com.sellalia.bean.QuForzenEntrustBean;
import com.sellalia.bean.QuMaxAmount;
import com.sellalia.bean.QueryTransferNumBean;
import com.sellalia.bean.StockBaseBean;
import com.sellalia.bean.TradeBaseBean;
import com.sellalia.bean.TradeHistoryQueryBean;
import com.sellalia.bean.TradeLoginBean;
import com.sellalia.bean.TradePosition;
import com.sellalia.utils.L;
import com.sellalia.utils.STD;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.conn.util.InetAddressUtils;

public class TradeQqNet {
	/**
	 * Byte length of every frame head: decode needs at least this many bytes before checking a
	 * frame, and request payloads are written starting at this offset.
	 */
	public static final int                MC_FrameHead_LEN = 16;
	
	/**
	 * Payload ceiling for one frame; buffers add 100 bytes of slack, and decode rejects any
	 * PackageSize above 8100.
	 */
	public static final int MAX_MOBILE_PACKAGE_SIZE = 8000;
	
	private static final String TAG = TradeQqNet.class.getSimpleName();
	
	/**
	 * Heartbeat period in milliseconds (30 000); the two timeouts below are in seconds and are
	 * multiplied by 1000 where they are scheduled.
	 */
	private static final long HEART_TIMER = 1000 * 30;
	private static final long REQUEST_CONNECT_TIMEOUT = 10;
	private static final long REQUEST_TIMEOUT = 30;

	private QlMobileApp mMyApp;
	/**
	 * Taken from the first frame decode accepts after closeNetThread resets it to 0; a later frame
	 * carrying a different ID makes decode return -10.
	 */
	public int mSessionID;
	public int mRequestCode;
	public int mPageId;
	/**
	 * 16 key bytes plus a trailing zero; set to DEFAULT_KEY before the connect request, then
	 * replaced by keys derived from the random data sent and received.
	 */
	private byte[] key;
	private MLZW8192 mLZW8192;
	private Handler mMainHandle;
	/**
	 * One direct buffer used both for writes and for reads; only the send loop touches it, one
	 * direction at a time under the thread's lock.
	 */
	private ByteBuffer mSendByteBuffer;
	private ConnectThread connectThread;
	/**
	 * Up to ten addresses with numeric entries first; mAddrConnect is the working copy handed to
	 * NetConnect, shrunk by deleteAddrWithIndex and restored by resetConnectAddr.
	 */
	private String[] mAddr;
	private int mAddrNum;
	private String[] mAddrConnect;
	private int mAddrConnectNum;
	private int mPort;
	private String mIP;
	private Timer mTimer;
	private Timer mLockTimer;
	private Timer mTimeoutTimer;
	private Timer mConnectTimeoutTimer;
	/**
	 * Subtype of the latest request; decode sets mIsProceeded when a reply with this ChildType
	 * arrives, and the timeout passes it as arg1 of message 106.
	 */
	private int mRequestChildID = 0;
	public NetSendThread mSendThread;
	/**
	 * Cleared by AddRequest and set by decode on nearly every path, so the request timeout reports
	 * failure only if no frame was handled in the meantime.
	 */
	private boolean mIsProceeded = false;		//既是否请求成功
	private boolean mIsProceeded_Connect = false;

	/**
	 * Maps each subtype to the request code last sent with it; filled only on the non-0x90 path of
	 * AddRequest and read by checkRequestCode.
	 */
	public Map<Integer, Integer> mRequestFlagCount;
	
	/**
	 * A new instance has no addresses, threads or timers; setAddr, setMainHandler and
	 * initSocketThread must follow before any request can be sent.
	 */
	public TradeQqNet(QlMobileApp app) {
		mMyApp = app;
		this.mRequestFlagCount = new HashMap<Integer, Integer>();
		key = new byte[17];
		mLZW8192 = new MLZW8192();
		mSendByteBuffer = ByteBuffer.allocateDirect(MAX_MOBILE_PACKAGE_SIZE + 100);
		
		mAddr = new String[10];
		mAddrNum = 0;
		mAddrConnect = new String[10];
		mAddrConnectNum = 0;
	}
	
	public void setAddr(String[] addr, int num) {
		int i = 0;

		mAddrNum = 0;
		for(i = 0; i < num; i++) {
			String t = addr[i];
			if(t == null || t.length() < 1) {
				continue;
			}
			char c = t.charAt(0);
			if(c < '0' || c > '9') {
				continue;
			}
			if(mAddrNum >= mAddr.length) {
				break;
			}
			mAddr[mAddrNum] = t;
			mAddrNum++;
		}
		// Second pass takes the entries the first pass skipped; once ten addresses are stored, the
		// rest are dropped.
		for(i = 0; i < num; i++) {
			String t = addr[i];
			if(t == null || t.length() < 1) {
				continue;
			}
			char c = t.charAt(0);
			if(c >= '0' && c <= '9') {
				continue;
			}
			if(mAddrNum >= mAddr.length) {
				break;
			}
			mAddr[mAddrNum] = t;
			mAddrNum++;
		}
		
		// Also resets the working list, so the next connect attempt starts from the full ordered
		// set.
		for(i = 0; i < mAddrNum; i++) {
			mAddrConnect[i] = mAddr[i];
		}
		mAddrConnectNum = mAddrNum;
	}
	
	/**
	 * Drops one entry from the working list by shifting later entries left; an out-of-range index
	 * is ignored and mAddr is left intact for resetConnectAddr.
	 */
	private void deleteAddrWithIndex(int index) {
		if(index < 0 || index >= mAddrConnectNum) {
			return;
		}
		for(int i = index + 1; i < mAddrConnectNum; i++) {
			mAddrConnect[i-1] = mAddrConnect[i];
		}
		mAddrConnectNum--;
	}
	
	private void resetConnectAddr() {
		for(int i = 0; i < mAddrNum; i++) {
			mAddrConnect[i] = mAddr[i];
		}
		mAddrConnectNum = mAddrNum;
	}
	
	/**
	 * Each call starts a new ConnectThread and overwrites connectThread, so interrupt reaches only
	 * the most recent one.
	 */
	public void initSocketThread() {
		connectThread = new ConnectThread();
		connectThread.start();
	}
	
	/**
	 * Needs a prior initSocketThread; until then connectThread is null and this call throws
	 * NullPointerException.
	 */
	public void interrupt() {
		connectThread.interrupt();
	}
	
	public void setMainHandler(Handler handler) {
		mMainHandle = handler;
	}
	
	public Handler getHandler() {
		return mMainHandle;
 	}
	/**
	 * Stores host and port pieces of addr; Integer.parseInt throws NumberFormatException when the
	 * port piece is not numeric.
	 */
	public void setAddress(String addr) {
		mIP = STD.GetValue(addr, 1, ':');
		String port = STD.GetValue(STD.GetValue(addr, 2, ':'), 1, '|');
		mPort = Integer.parseInt(port);
	}
	
	/**
	 * 连接线程
	 *
	 */
	private class ConnectThread extends Thread {

		public ConnectThread() {

		}

		@Override
		public void run() {
			if (mSendThread == null || !mSendThread.mRun) {
				mSendThread = new NetSendThread();
				mSendThread.mRun = true;
				mSendThread.start();
			} else if (mSendThread != null && mSendThread.mRun) {
				mSendThread.closeNetThread();
				mSendThread.mRun = false;
				mSendThread.resetSendSize();
				mSendThread = new NetSendThread();
				mSendThread.mRun = true;
				mSendThread.start();
			}
			
			// The fresh send thread has no channel yet, so IsConnected normally returns false here
			// and a new socket is opened.
			if(IsConnected() == false) {
				NetConnect net = new NetConnect();
				net.setAddr(mAddrConnect, mAddrConnectNum);
				ConnectInfo info = new ConnectInfo(); 
				// NetConnect tries the working address list; on failure message 204 is posted and
				// the key exchange is never started, while the new send loop keeps idling.
				boolean ret = net.getSocketChannel(info, 20000);
				net.clear();
				if(ret == false || info.socket == null) {
					L.e(TAG, "Connect Failed!");
					Message Msg = mMainHandle.obtainMessage(204, 0, 0, 0);
					mMainHandle.sendMessage(Msg);
					return;
				}
				synchronized (this) {
					// Handing over the channel is what lets the send loop begin writing and
					// reading.
					mSendThread.mSocketChannel = info.socket;
				}
			} else {
				L.i("trade", "run--->IsConnected() = " + IsConnected());
			}
			// 初始化Socket
			L.i(TAG, "初始SocketChannel成功");
			try {
				Thread.sleep(0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Starts the key exchange through the instance the app holds in mTradeqqNet; it is
			// queued only once the channel is set, because AddRequest refuses to send while
			// disconnected.
			mMyApp.mTradeqqNet.Request_Connect("20090514.01");
		} // end run

	} // end ConnectThread

	/**
	 * 发给主线程的消息对象
	 */
	private Object mMsgObject;
	private int mMsgId;
	private int mChildType;
	private ByteArrayOutputStream OutByteArrayOutputStream;
	private boolean isUpdate;
	
	/**
	 * One pass of the loop writes everything addSendData queued, then reads once, appends to
	 * mReadData and decodes every complete frame, posting each result; it sleeps 50 ms when a pass
	 * moved no data. A write error, end of stream, buffer overflow or decode error closes the
	 * socket, posts 204 and ends the loop.
	 */
	public class NetSendThread extends Thread {
		private Message mMsg;
		private boolean mRun;
		private SocketChannel mSocketChannel;
		private byte[] mSendData;
		private int mSendSize;
		private byte[] mReadData;
		private int mReadSize;
		private long mLastNetDataTime;
		private long mLastSessionTime; // 上次收到Session时间
		private long mLastRequestTime; // 上次请求时间
		private SocketChannel[] mSocketChannels;

		public NetSendThread() {
			mRun = true;
			mSendData = new byte[MAX_MOBILE_PACKAGE_SIZE + 100];
			mSendSize = 0;
			// Twice the frame limit so a partial frame plus one full read fits; anything beyond
			// that closes the connection.
			mReadData = new byte[(MAX_MOBILE_PACKAGE_SIZE + 100) * 2];
			mReadSize = 0;
			mLastNetDataTime = System.currentTimeMillis();
			mLastSessionTime = System.currentTimeMillis();
			mLastRequestTime = -1;
			mSocketChannels = new SocketChannel[10];
		}
		
		/**
		 * False until ConnectThread sets the channel and again after closeNetThread nulls it.
		 */
		public synchronized boolean isConnected() {
			if (mSocketChannel == null) {
				return false;
			} else {
				return mSocketChannel.isConnected();
			}
		}
		
		/**
		 * Also resets the outer mSessionID and mRequestCode, so the next connection adopts a new
		 * session ID in decode; buffers and timestamps are reset only when a channel existed.
		 */
		public synchronized void closeNetThread() {
			L.i(TAG, "NetSendThread--->closeNetThread");
			mRun = false;
			mSessionID = 0;
			mRequestCode = 0;
			if(mSocketChannel != null) {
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
		
		public void resetSendSize() {
			mSendSize = 0;
		}

		/**
		 * Appends to the pending send bytes and returns the new pending total, or -1 with nothing
		 * queued when the result would exceed the 8100-byte buffer.
		 */
		public int addSendData(byte[] data, int offset, int size) {
			int i = 0;
			if(mSendSize + size > mSendData.length) {
				L.e("trade", "addSendData->buffer is not enough!");
				i = -1;
				return i;
			}
			synchronized(this) {
				System.arraycopy(data, offset, mSendData, mSendSize, size);
				mSendSize+=size;
			}
			return mSendSize;
		}

		@Override
		public void run() {
			boolean sleepflag = true;
			while (mRun) {
				sleepflag = true;
				if (mSocketChannel != null) {
					// Copies and zeroes mSendSize under the lock so addSendData cannot append
					// while the bytes are being taken.
					if (mSendSize > 0) {
						synchronized(this) {
							mSendByteBuffer.clear();
							mSendByteBuffer.put(mSendData, 0, mSendSize);
							mSendByteBuffer.flip();
							mSendSize = 0;
							try {
								mSocketChannel.write(mSendByteBuffer);
							} catch (Exception e) {
								e.printStackTrace();
								L.e(TAG, "send data IOException...");
								closeNetThread();
								if (mMainHandle != null) {
									Message Msg = mMainHandle.obtainMessage(204, 0, 0, 0);
									mMainHandle.sendMessage(Msg);
								}
								return;
							}
						}
						sleepflag = false;
					}
					int size;
					try {
						synchronized (this) {
							mSendByteBuffer.clear();
							try {
								// The same buffer is reused for reading after the write, so it
								// must be cleared first and flipped afterwards before get.
								size = mSocketChannel.read(mSendByteBuffer);
							} catch (Exception e) {
								e.printStackTrace();
								Message Msg = mMainHandle.obtainMessage(204, 0, 0, 0);
								mMainHandle.sendMessage(Msg);
								return;
							}
							mSendByteBuffer.flip();
						}
						// SocketChannel.read returns -1 when the peer has closed the stream, which
						// ends the loop.
						if (size < 0) {
							L.e(TAG, "readsize:" + size);
							closeNetThread();
							if (mMainHandle != null) {
								Message Msg = mMainHandle.obtainMessage(204, 0, 0, 0);
								mMainHandle.sendMessage(Msg);
							}
							return;
						} else if (size > 0) {
							mLastRequestTime = -1;
							sleepflag = false;
							// Overflow check: for example, 15 000 unread bytes plus a read of 2
							// 000 exceed the 16 200-byte buffer, so the connection is closed
							// instead of copying.
							if (mReadSize + size > mReadData.length) {
								closeNetThread();
								if (mMainHandle != null) {
									Message Msg = mMainHandle.obtainMessage(204, 0, 0, 0);
									mMainHandle.sendMessage(Msg);
								}
								return;
							}
							mSendByteBuffer.get(mReadData, mReadSize, size);
							mReadSize += size;
							
							// decode returns the bytes one frame used, 0 when more data is needed,
							// or a negative error. Example: a 116-byte frame (16-byte head,
							// 100-byte payload) followed by 30 bytes gives usedsize 116; the 30
							// bytes move to the front, mReadSize becomes 30, and decoding repeats
							// until it returns 0.
							boolean quitflag = false;
							while(mRun) {
								isUpdate = false;
								int usedsize = decode(mReadData, mReadSize);
								if (usedsize < 0) {
									L.e(TAG, "解析数据错误");
									quitflag = true;
									break;
								} else if (usedsize <= 0) {
									break;
								}
								// Only frames whose handler set isUpdate are posted, with mMsgId
								// as what, mChildType as arg1 and mMsgObject as obj.
								if(isUpdate && mMainHandle != null ) {
									mMsg = mMainHandle.obtainMessage(mMsgId, mChildType, 0, mMsgObject);
									mMainHandle.sendMessage(mMsg);
								}
								int usesize = mReadSize - usedsize;
								if (usesize <= 0) {
									mReadSize = 0;
									break;
								}
								System.arraycopy(mReadData, usedsize, mReadData, 0, usesize);
								mReadSize = usesize;
							}
							sleepflag = false;
							if (quitflag) {
								L.e(TAG, "网络连接断开");
								closeNetThread();
								if (mMainHandle != null) {
									Message Msg = mMainHandle.obtainMessage(204, 0, 0, 0);
									mMainHandle.sendMessage(Msg);
								}
								return;
							}
						}
					} catch(Exception e) {
						e.printStackTrace();
						L.e(TAG, "recieve: "+e.getMessage());
						closeNetThread();
						if (mMainHandle != null) {
							Message Msg = mMainHandle.obtainMessage(204, 0, 0, 0);
							mMainHandle.sendMessage(Msg);
						}
					}
					
				}
				if (sleepflag == true) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
					}
				}
			}// end while
		}
	}// end NetSendThread

	/**
	 * Stops the send loop and all four timers; the timers are cancelled but kept, and each start
	 * method cancels again before creating a new one.
	 */
	public synchronized void closeConnect() {
		L.i("trade", "closeConnect!");
		if (mSendThread != null) {
			mSendThread.closeNetThread();
			mSendThread = null;
		}
		if(mTimer != null) {
			mTimer.cancel();
		}
		if(mLockTimer != null) {
			mLockTimer.cancel();
		}
		if(mTimeoutTimer != null) {
			mTimeoutTimer.cancel();
		}
		if(mConnectTimeoutTimer != null) {
			mConnectTimeoutTimer.cancel();
		}
	}
	
	public boolean IsConnected() {
		if (mSendThread == null || !mSendThread.isConnected()) {
			return false;
		}
		return true;
	}

	/**
	 * Handles one frame at the start of data and returns MC_FrameHead_LEN + PackageSize, 0 for an
	 * incomplete frame, or a negative code; it decrypts in place and leaves its result in mMsgId,
	 * mChildType, mMsgObject and isUpdate.
	 */
	protected int decode(byte[] data, int size) {
		if(size < MC_FrameHead_LEN) {
			mIsProceeded = true;
			L.e("trade", "size < MC_FrameHead_LEN");
			return 0;
		}
		
		MC_FrameHead head = new MC_FrameHead();
		// CheckData fills head and decides completeness: negative stops the connection, 0 waits
		// for more bytes.
		int ret = CMobileProt.CheckData(data, size, head);
		if(ret < 0) {
			L.e("trade", "CheckData Error!!! ret = " + ret);
			mIsProceeded = true;
			return ret;
		} else if(ret == 0) {
			mIsProceeded = true;
			return 0;
		}
		if(mSessionID == 0) {
			mSessionID = head.SessionID;
		} else if(mSessionID != head.SessionID){
			L.e("trade", "SessionID Error!!!");
			mIsProceeded = true;
			return -10;
		}
		if(head.PackageNum > 1 && head.PackageNo > 0) {
			L.i("trade", "Multi-Package!");
		}
		// The payload must fit the buffers and already be present; for example, with size 100 a
		// PackageSize of 90 fails because only 84 bytes follow the head.
		if(head.PackageSize < 0 || head.PackageSize > MAX_MOBILE_PACKAGE_SIZE + 100
				|| head.PackageSize > size - MC_FrameHead_LEN) {
			L.e("trade", "PackageSize Error! " + head.PackageSize);
			mIsProceeded = true;
			return -14;
		}
		int datasize = head.PackageSize;
		int offset = 0;
		offset+=MC_FrameHead_LEN;
		// crypt 1 decrypts in place with HQ_DEFAULT_KEY for MainType 0x90 children 20 and 21, the
		// same pair AddRequest frames with MakeEncryptPackage, and with the session key otherwise;
		// datasize becomes the decrypted length.
		if(head.crypt == 1) {
			datasize = CDataEncrypt.Decrypt(data, offset, datasize, data, offset, datasize, (head.MainType == 0x90 && (head.ChildType == 20 || head.ChildType == 21) ? CDataEncrypt.HQ_DEFAULT_KEY : key));
			if(datasize < 0) {
				L.e("trade", "Decrypt Error! " + datasize);
				mIsProceeded = true;
				return datasize;
			}
		} else if(head.crypt != 0) {
			L.e("trade", "head.crypt not support...");
			mIsProceeded = true;
			return -11;
		}
		
		byte[] expanddata = new byte[MAX_MOBILE_PACKAGE_SIZE + 100];
		// zip 1 expands the payload into expanddata, capped at 8000 bytes, and datasize becomes
		// the expanded length; any other nonzero zip value is rejected.
		if(head.zip == 1) {
			byte[] zipdata = new byte[head.PackageSize+100];
			System.arraycopy(data, MC_FrameHead_LEN, zipdata, 0, head.PackageSize);
			
			int ret1 = mLZW8192.ExpandBuf(zipdata, head.PackageSize, expanddata, MAX_MOBILE_PACKAGE_SIZE);
			if(ret1 <= 0) {
				L.e("trade", "ExpandBuf Error!!!");
				mIsProceeded = true;
				return -12;
			}
			datasize = ret1;
		} else if(head.zip != 0) {
			L.e("trade", "head.zip not support...");
			mIsProceeded = true;
			return -13;
		} else {
			System.arraycopy(data, MC_FrameHead_LEN, expanddata, 0, head.PackageSize);
		}
		// A server error is posted as message 102 with its text. One specific text returns -1,
		// which makes the read loop treat it as a decode error and close the connection; any other
		// text just consumes the frame.
		if(head.ErrorFlag == 1) {
			L.e(TAG, "head.ErrorFlag == 1 -- M: " + (int)head.MainType + " C: " + (int)head.ChildType);
			mIsProceeded = true;
			
			mMsgId = 102;
			String mErrMsg = STD.strcpy(expanddata, 0, head.PackageSize);
			mMsgObject = mErrMsg;
			mChildType = (int)head.ChildType;
			
			L.e(TAG, "错误信息：" + mErrMsg);
			
			isUpdate = true;
			if(mErrMsg.equals("发送数据失败")) {
				return -1;
			} else {
				return MC_FrameHead_LEN + head.PackageSize;
			}
		}
		// Defaults for a normal reply; handlers overwrite mMsgObject, and a frame is posted only
		// if a handler or case sets isUpdate.
		mMsgObject = "";
		mMsgId = 100;
		mChildType = (int)head.ChildType;
		if((int) head.ChildType == mRequestChildID) {
			mIsProceeded = true;
		}
		L.i(TAG, (int)head.MainType+";"+(int)head.ChildType);
		// Only MainType 146 is dispatched, so other types are consumed without a message. Children
		// 0, 1, 2, 40, 41, 43 and 44 always post; 213 posts through its handler; the listed query
		// children post only when their last package arrives.
		switch(head.MainType) {
		case 0:
			isUpdate = false;
			break;
		case 146:
			switch(head.ChildType) {
			case 0:
				Response_Connect(expanddata, datasize);
				isUpdate = true;
				break;
			case 1:
				Response_Login(expanddata, datasize);
				isUpdate = true;
				break;
			case 2:
				reponse_146_2(expanddata,datasize);
				isUpdate = true;
				break;
			case 40:
				reponse_146_40(expanddata,datasize);
				isUpdate = true;
				break;
			case 43:
				reponse_146_43(expanddata,datasize);
				isUpdate = true;
				break;
			case 41:
				reponse_146_41(expanddata,datasize);
				isUpdate = true;
				break;
			case 44:
				reponse_146_44(expanddata,datasize);
				isUpdate = true;
				break;
			case 213:
				Response_146_213(expanddata,datasize);
				break;
			case 25:
			case 212:
			case 214:
			case 21:
			case 22:
			case 215:
			case 216:
			case 217:
			case 218:
			case 221:
			case 222:
			case 224:
			case 225:
			case 226:
			case 228:
			case 231:
			case 232:
			case 236:
			case 237:
			case 238:
			case 240:
			case 245:
			case 252:
			case 253:
				reponse_order_query(expanddata,datasize,head);
				break;
			default:;
			}
			break;
		}
		return MC_FrameHead_LEN + head.PackageSize;
	}
	
	/**
	 * Logs every record of mdbf, with field values joined by ", ".
	 */
	private void print_MDBF(MDBF mdbf) {
		if(mdbf == null) {
			return;
		}
		L.i("trade","print_MDBF");
		for(int x = 0; x < mdbf.GetRecNum(); x++) {
			mdbf.Goto(x);
			String strlog = new String();
			for(int z = 0; z < mdbf.GetFieldNum(); z++) {
				String str = mdbf.GetFieldValueString(mdbf.GetFieldNo(z));
				strlog+=str;
				strlog+=", ";
			}
			L.d("trade",strlog);
		}
	}
	
	//*************************************
	//*	纯Socket操作（Decode处理部分）								*
	//*************************************
	
	/**
	 * 添加发送数据 
	 * @param data
	 * @param offset
	 * @param size
	 * @return
	 */
	public int addSendData(byte[] data, int offset, int size) {
		// Returns 0 without queueing when there is no connected send thread, -1 when the buffer is
		// full, and otherwise the pending byte count.
		int i;
		if(mSendThread != null && mSendThread.isConnected()) {
			i = mSendThread.addSendData(data, offset, size);
		} else {
			i = 0;
		}
		return i;
	}
	
	/**
	 * Restarted by every AddRequest, so a heartbeat goes out only after 30 s pass with no request,
	 * then every 30 s.
	 */
	private void StartHeartTimer() {
		if(mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer(); 
		mTimer.schedule(new TimerTask() {//定时器 实现发送心跳数据
			public void run() {
				SendHeartRequest();
			}
			}, (long) HEART_TIMER, (long) HEART_TIMER);
	}
	
	/**
	 * The heartbeat is a frame with MainType and ChildType 0 and a payload that is only head
	 * length; it is queued straight on the send thread, skipping the outer connection check.
	 */
	public int SendHeartRequest() {
		byte[] data = new byte[MAX_MOBILE_PACKAGE_SIZE];;
		int datasize = 0;
		datasize = MC_FrameHead_LEN;
		int size = CMobileProt.MakeEncryptPackage((byte)0, (byte)0, (byte)0, mSessionID, 0, data, 0, datasize, (byte)0);
		return mSendThread.addSendData(data, 0, size);
	}
	
	
	/**
	 * Each request other than subtypes 0 and 1 restarts a 3-hour (10 800 000 ms) timer; if it
	 * expires, message 202 is posted once, because the task cancels itself.
	 */
	public int procLock() {
		if(mLockTimer != null) {
			mLockTimer.cancel();
		}
		mLockTimer = new Timer();
		mLockTimer.schedule(new TimerTask() {//定时器 实现超时锁定提示
			public void run() {
                cancel();
                if (mMainHandle != null) { 
                	Message Msg = mMainHandle.obtainMessage(202, 0,0,0);
                	mMainHandle.sendMessage(Msg);
                }
			}
		}, 1000*60*60*3,1000*60*60*3); 
		return 0;
	}

	/**
	 * Armed 30 s after each request. If no frame was handled by then, it closes the connection and
	 * posts 106 with the request subtype and a fixed text; it fires at most once.
	 */
	private int procTimeout() {
		if(mTimeoutTimer != null) {
			mTimeoutTimer.cancel();
		}
		mTimeoutTimer = new Timer();
		mTimeoutTimer.schedule(new TimerTask() {//定时器 实现请求超时则提示
			public void run() {
                cancel();
                if(mIsProceeded == false) {
	                if (mMainHandle != null) { 
	                	L.e(TAG, "请求超时");
	                	String ErrMsg = "连接服务器失败";
	                	Object MsgObject = ErrMsg;
	                	Message Msg = mMainHandle.obtainMessage(106, mRequestChildID, 0,MsgObject);
	    				closeConnect();
	                	mMainHandle.sendMessage(Msg);
	                }
                }
			}
		}, REQUEST_TIMEOUT * 1000,REQUEST_TIMEOUT * 1000); 
		return 0;
	}
	
	private int procConnectTimeout() {
		if(mConnectTimeoutTimer != null) {
			mConnectTimeoutTimer.cancel();
		}
		mConnectTimeoutTimer = new Timer();
		mConnectTimeoutTimer.schedule(new TimerTask() {//连接超时定时器
			public void run() {
                cancel();
                if(mIsProceeded_Connect == true) {
                	return;
                }
			}
		}, REQUEST_CONNECT_TIMEOUT * 1000,REQUEST_CONNECT_TIMEOUT * 1000); 
		return 0;
	}
	

	//********************************
	//*	 发送请求											*
	//********************************
	/**
	 * 发送请求
	 * @param maintype
	 * @param subtype
	 * @param dbf
	 * @return
	 */
	protected  int AddRequest(int maintype, int subtype, MDBF  dbf) {
		// When disconnected, posts 204 with the request subtype and returns -1 before touching any
		// timer or buffer.
		if(mSendThread == null || !mSendThread.isConnected()) {
			L.i(TAG, "连接断开");
			Message Msg = mMainHandle.obtainMessage(204, mRequestChildID, 0,"");
			mMainHandle.sendMessage(Msg);
			return -1;
		}
		
		// Subtypes 0 and 1, the connect and login requests here, leave the lock timer alone.
		if (subtype != 0 &&
			subtype != 1) {
			procLock();
		}
		
		StartHeartTimer();
		mRequestChildID = (int) subtype;
		// Cleared before the timeout is armed, so only frames decoded after this request count as
		// a response.
		mIsProceeded = false;
		procTimeout();
		
		byte[] senddata = new byte[2048];
		int datasize = 0;
		datasize = MC_FrameHead_LEN;
		// The MDBF is packed after a 16-byte gap left for the head, into a 2048-byte buffer.
		int size = dbf.MakePackage(0, 1, senddata, datasize, senddata.length - datasize);
		mRequestCode = (int)(subtype);
		// For 0x90 with child 20 or 21, the payload is framed by MakeEncryptPackage without the
		// session-key step, and no request code is recorded.
		if (maintype == 0x90 && (subtype == 20 ||
				subtype == 21)) {
			L.d(TAG, "maintype==144 && (subtype==20 || subtype==21)");
			if (size >= 0) {
				datasize+=size;
				size = CMobileProt.MakeEncryptPackage((byte)maintype, (byte)subtype, 0, mSessionID, mRequestCode, senddata, 0, datasize, (byte)1);
			}
		} else {
			// Every other request is encrypted in place with the current session key, recorded in
			// mRequestFlagCount, then framed with MakePackage.
			if(size >= 0) {
				size = CDataEncrypt.Encrypt(senddata, datasize, size, senddata, datasize, senddata.length-datasize, key);
			}
			L.d(TAG,"AddRequest--->mRequestCode = " + mRequestCode);
			mRequestFlagCount.put(subtype, mRequestCode);
			datasize+=size;
			size = CMobileProt.MakePackage((byte)maintype, (byte)subtype, 0, mSessionID, mRequestCode, senddata, 0, datasize, (byte)1);
		}
		return addSendData(senddata, 0, size);
	}

	/**
	 * 发送连接请求 [146、0]
	 * @param version
	 * @return
	 */
	public int Request_Connect(String version) {
		// The order matters: key is set to DEFAULT_KEY before AddRequest encrypts and queues the
		// connect payload; only afterwards is it replaced by a key derived from the random bytes
		// sent, and Response_Connect replaces it again.
		L.i(TAG, "开始期权交易连接[146,0]");
		byte[] randdata = new byte[1024+1];
		// 1024 random bytes with a zero at index 1024, sent in field 21 beside the version in
		// field 20.
		CDataEncrypt.CreateRandData(randdata, 1024);
		randdata[1024] = 0;
		MDBF  mdbf;
		mdbf = new MDBF();
		mdbf.AddFieldString(20, version);
		mdbf.AddFieldString(21, randdata);	//21'随机数',
		
		System.arraycopy(CDataEncrypt.DEFAULT_KEY, 0, key, 0, 16);
		key[16] = 0;
		
		AddRequest(146, 0, mdbf);
		
		CDataEncrypt.GetKeyFromRandData(randdata, 1024, key, 16);
		key[16] = 0;
		return 0;
	}
	
	/**
	 * 收到连接响应
	 * @param data
	 * @param size
	 */
	private void Response_Connect(byte[] data, int size) {
		// Derives the session key from field 21 of the reply; all later requests and non-0x90
		// replies use it.
		MDBF mdbf = new MDBF();
		mdbf.SetPackage(data, 0, size);
		mdbf.GotoFirst();
		String randStr = mdbf.GetFieldValueString(21);
		CDataEncrypt.GetKeyFromRandData(randStr.getBytes(), randStr.length(), key, 16);
		key[16] = 0;
	}

	/**
	 * 
	 * 请求操作判断
	 * @param requestCode
	 * @param childType
	 * @return
	 */
	public boolean checkRequestCode(int requestCode, int childType) {
		// True when no request was recorded for childType or the recorded code equals requestCode;
		// AddRequest stores each subtype as its own code, so a recorded entry matches only when
		// requestCode equals childType.
		L.d(TAG,"checkRequestCode--->requestCode = " + requestCode);
		if(this.mRequestFlagCount.get(childType) == null ) {
			return true;
		}else if(this.mRequestFlagCount.get(childType) == requestCode) {
			return true;
		}
		return false;
	}

	/**
	 * 期权交易登陆 [146,1]
	 * @param bean
	 * @return
	 */
	public int Request_Login(TradeLoginBean bean) {
		// Fills an empty code_yyb on the bean itself, from mMyApp.code or else a fixed value.
		if(TextUtils.isEmpty(bean.code_yyb)){
  			if(TextUtils.isEmpty(mMyApp.code)) {
				bean.code_yyb = "9027";
  			}else {
				bean.code_yyb = mMyApp.code;
  			}
		}
		MDBF mdbf = MakeMdbfPackage.prepareTradeLoginMDBF(bean);
		return AddRequest(146, 1, mdbf);
	}
	/**
	 * 收到期权登陆响应
	 * @param data
	 * @param size
	 */
	private void Response_Login(byte[] data, int size) {
		// The reply holds two packages back to back: the value SetPackage returns serves as the
		// offset at which the stock-holder package starts.
		MDBF mdbf = new MDBF();
		int ret = 0;
		ret = mdbf.SetPackage(data, 0, size);
		mdbf.SetPackage(data, 0, size);
		mdbf.GotoFirst();
		mMyApp.qqAccountInfo.SetAccountInfo(mdbf);
		this.print_MDBF(mdbf);
		MDBF stock = new MDBF();
		stock.SetPackage(data, ret, size - ret);
		mMyApp.qqAccountInfo.SetStockHolderInfo(stock);
		this.print_MDBF(mdbf);
	}

	/**
	 * 获取本地IP
	 * @return
	 */
	public String getLocalIpAddress() { 
      // Returns the first non-loopback address, across all interfaces, whose text is IPv4, or null
      // if there is none or enumeration throws.
      try { 
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces()); 
            for(NetworkInterface netInterface : interfaces) { 
                List<InetAddress> addresses = Collections.list(netInterface.getInetAddresses()); 
                for (InetAddress inetAddress : addresses) { 
                    if(!inetAddress.isLoopbackAddress()) { 
                        String ipv4 = inetAddress.getHostAddress().toUpperCase();
                    	boolean isIPv4 = InetAddressUtils.isIPv4Address(ipv4);  
                        if(true) { 
                            if(isIPv4) {
                            	return ipv4;
                            } 
                        } else { 
                            if(!isIPv4) { 
                                int delim = ipv4.indexOf('%'); // drop ip6 zone suffix 
                                return delim<0 ? ipv4.toUpperCase() : ipv4.substring(0, delim).toUpperCase(); 
                            } 
                        } 
                    } 
                } 
            } 
	    } catch (Exception ex) { 
	    ex.printStackTrace(); 
	    } 
	    return null; 
	}

	/**
	 * 更改密码 
	 * @param bean
	 * @return
	 */
	public int Request_146_25(ModfiyPwdBean bean) {
		// Password change goes out as subtype 25; its reply passes through the multi-package query
		// path in decode.
		MDBF mdbf = MakeMdbfPackage.prepareModfiyPwdMDBF(bean);
		return AddRequest(146, 25, mdbf);
	}
	
	/**
	 * 查询最大下单量
	 * @param bean
	 * @return
	 */
	public int Request_146_212(QuMaxAmount bean) {
		MDBF mdbf = MakeMdbfPackage.prepareQuMaxAmountMDBF(bean);
		return AddRequest(146, 212, mdbf);
	}
	
	/**
	 * 期权下单
	 * @param bean
	 * @return
	 */
	public int Request_146_213(OrderBean bean) {
		// Order entry and exercise entry (the next method) share subtype 213; both replies are
		// handled by Response_146_213.
		L.i(TAG,"下单bean--->" + bean.toString());
		MDBF mdbf = MakeMdbfPackage.prepareWTOrderMDBF(bean);
		return AddRequest(146, 213, mdbf);
	}
	
	/**
	 * 行权下单
	 * @param bean
	 * @return
	 */
	public int RequestXq_146_213(OrderBean bean) {
		MDBF mdbf = MakeMdbfPackage.prepareXqOrderMDBF(bean);
		return AddRequest(146, 213, mdbf);
	}
	
	/**
	 * 解析交易返回信息,(主要为期权下单返回献出)
	 * @param data
	 * @param size
	 */
	private void Response_146_213(byte[] data, int size) {
		// Posts field 29 of the reply as text; this handler sets isUpdate itself because decode
		// does not for child 213.
		L.e("146_213","action");
		MDBF mdbf = new MDBF();
		mdbf.SetPackage(data, 0, size);
		mdbf.GotoFirst();
		mMsgObject   = mdbf.GetFieldValueString(29);
		L.e("146_213:" + mMsgObject);
		isUpdate = true;
	}

	/**
	 * 查询资金
	 * @param bean
	 */
	public void requestQueryMoney(TradeBaseBean bean) {
		// Subtype 217 replies are routed by decode to reponse_order_query, so they arrive as a
		// list posted on the last package.
		MDBF mdbf = MakeMdbfPackage.prepareQueryMoneyMDBF(bean);
		AddRequest(146, 217, mdbf);
	}
	
	/**
	 * 解析资金查询返回信息
	 * @param data
	 * @param size
	 */
	private void reponse_146_217(byte[] data, int size) {
		MDBF mdbf = new MDBF();
		mdbf.SetPackage(data, 0, size);
		mdbf.GotoFirst();
		mMsgObject = mdbf;
		L.i(TAG,"146_217:" + mMsgObject);
	}
	
	/**
	 * 查询持仓
	 * @param bean
	 */
	public void requestQueryPosition(TradePosition bean) {
		MDBF mdbf = MakeMdbfPackage.prepareQueryPositionMDBF(bean);
		AddRequest(146, 218, mdbf);
	}
	
	/**
	 * 查询返回信息
	 * @param bean
	 * @param childType
	 */
	public void requestOrderQuery(TradePosition bean, int childType) {
		// Reuses the position packer for any childType; the reply is posted only if decode lists
		// that child for 146.
		MDBF mdbf = MakeMdbfPackage.prepareQueryPositionMDBF(bean);
		AddRequest(146, childType, mdbf);
	}
	
	/**
	 * 撤单操作
	 * @param bean
	 * @param childType
	 */
	public void requestDisEntrust(DisEntrustBean bean, int childType) {
		MDBF mdbf = MakeMdbfPackage.prepareDisEntrustMDBF(bean);
		AddRequest(146, childType, mdbf);
	}
	
	/**
	 * 请求短信验证
	 * @param phone
	 */
	public void requestSmsCode(String phone) {
		MDBF mdbf = new MDBF();
		// The phone number goes in field 20 of a subtype 253 request.
		mdbf.AddFieldString(20,phone);
		AddRequest(146, 253, mdbf);
	}
	
	/**
	 * 解析持仓查询返回信息
	 * @param data
	 * @param size
	 */
	private void reponse_146_218(byte[] data, int size) {
		MDBF mdbf = new MDBF();
		mdbf.SetPackage(data, 0, size);
		mdbf.GotoFirst();
		mMsgObject = mdbf;
		L.i(TAG,"146_218:" + mMsgObject);
	}
	
	/**
	 * 解析查询或者历史记录返回数据
	 * @param expanddata
	 * @param datasize
	 * @param head
	 */
	private void reponse_order_query(byte[] expanddata,int datasize,MC_FrameHead head){
		// Package 0 starts a fresh accumulation and every package of a multi-package reply is
		// appended; on the last one (PackageNo == PackageNum - 1) an MDBF is built from all the
		// bytes, or from this package alone when PackageNum is 1. For PackageNum 3, packages 0 and
		// 1 post nothing and package 2 posts the whole list.
		int totalNum = 0;
		if(head.PackageNum > 1){
			if(head.PackageNo == 0){
				OutByteArrayOutputStream = new ByteArrayOutputStream();
			}
			if(OutByteArrayOutputStream != null){
				OutByteArrayOutputStream.write(expanddata, 0, datasize);
			}
		}
		if(head.PackageNo == head.PackageNum -1){
			MDBF mdbf = new MDBF();
			// The count is read from offset 1 of the last package only and is just logged.
			totalNum = ByteUtil.getShort(expanddata, 1);
			L.i(TAG,"交易返回数据列表totalNum：" + totalNum);
			if(head.PackageNum == 1){
				mdbf.SetPackage(expanddata, 0, datasize);
				
			}else{
				if(OutByteArrayOutputStream != null){
					mdbf.SetPackage(OutByteArrayOutputStream.toByteArray(), 0, OutByteArrayOutputStream.toByteArray().length);
					
				}
			}
			mMsgObject   = mdbf;
			isUpdate = true;
		}
	}
	
	/**
	 * 查询帐号信息
	 * @param zjzh
	 * @param market
	 * @param hydm
	 */
	public void requestQqInfo(String zjzh, int market, String hydm) {
		MDBF mdbf = MakeMdbfPackage.prepareQqInfoMDBF(zjzh, market, hydm);
		AddRequest(146, 252, mdbf);
	}
	
	/**
	 * 历史委托
	 * @param bean
	 */
	public void requestHistoryOrderQuery(TradeHistoryQueryBean bean){
		MDBF mdbf = MakeMdbfPackage.prepareHistoryQueryMDBF(bean);
		AddRequest(146, 225, mdbf);
	}
	
	/**
	 * 备兑开仓可锁定数量查询
	 * @param bean
	 */
	public void requestCoveredEnableLock(TradeBaseBean bean) {
		// Reuses the money-query packer with subtype 245; subtypes 226, 237 and 238 below do the
		// same.
		MDBF mdbf = MakeMdbfPackage.prepareQueryMoneyMDBF(bean);
		AddRequest(146, 245, mdbf);
	}

	/**
	 * 历史持仓权利可行权数量
	 * @param bean
	 */
	public void requestQuEnableLockAmount(QuEnableLockAmountBean bean) {
		MDBF mdbf = MakeMdbfPackage.prepareQuEnableLockAmountMDBF(bean);
		AddRequest(146, 228, mdbf);
	}
	
	/**
	 * 划转信息查询
	 * @param bean
	 */
	public void requestTransferNum(QueryTransferNumBean bean) {
		MDBF mdbf = MakeMdbfPackage.prepareTransferNumQueryMDBF(bean);
		AddRequest(146, 215, mdbf);
	}
	/**
	 * 查询合约冻结明细
	 * @param bean
	 */
	public void requestQuForzenEntrustBean(QuForzenEntrustBean bean) {
		MDBF mdbf = MakeMdbfPackage.prepareQuForzenEntrustMDBF(bean);
		AddRequest(146, 236, mdbf);
	}
	/**
	 * 备兑开仓
	 * @param bean
	 */
	public void requestCoveredEntrust(CoveredEntrust bean) {
		MDBF mdbf = MakeMdbfPackage.prepareCoveredEntrustMDBF(bean);
		AddRequest(146, 216, mdbf);
	}
	
	/**
	 * 查询期权持仓
	 * @param bean
	 */
	public void requestQueryExercisePosition(TradeBaseBean bean) {
		MDBF mdbf = MakeMdbfPackage.prepareQueryMoneyMDBF(bean);
		AddRequest(146, 226, mdbf);
	}
	
	/**
	 * 查询期权放弃申请委托
	 * @param bean
	 */
	public void requestQueryExerciseCancel(TradeBaseBean bean) {
		MDBF mdbf = MakeMdbfPackage.prepareQueryMoneyMDBF(bean);
		AddRequest(146, 237, mdbf);
	}
	
	/**
	 * 查询期权行权指派委托
	 * @param bean
	 */
	public void requestQueryExerciseAssigned(TradeBaseBean bean) {
		MDBF mdbf = MakeMdbfPackage.prepareQueryMoneyMDBF(bean);
		AddRequest(146, 238, mdbf);
	}
	
	/**
	 * 查询期权行权指派历史信息
	 * @param bean
	 */
	public void requestQueryExerciseAssigned(TradeHistoryQueryBean bean) {
		// Overload for history beans: same name as the 238 query, but its own packer and subtype
		// 240.
		MDBF mdbf = MakeMdbfPackage.prepareHistoryExerciseAssignedQueryMDBF(bean);
		AddRequest(146, 240, mdbf);
	}
	
	/**
	 * 权限查询
	 * @param bean
	 */
	public void requestQueryPermission(PermissionQueryBean bean) {
		MDBF mdbf = MakeMdbfPackage.prepareQueryPermissionMDBF(bean);
		AddRequest(146, 21, mdbf);
	}
	
	/**
	 * 开通权限
	 * @param bean
	 */
	public void requestOpenPermission(PermissionOpenBean bean) {
		MDBF mdbf = MakeMdbfPackage.prepareOpenPermissionMDBF(bean);
		AddRequest(146, 22, mdbf);
	}
	
	/**
	 * 行权锁定申请
	 * @param bean
	 */
	public void requestAutoRight(AutoRightBean bean) {
		MDBF mdbf = MakeMdbfPackage.prepareAutoRightMDBF(bean);
		AddRequest(146, 231, mdbf);
	}
	
	/**
	 * 行权锁定记录查询
	 * @param bean
	 */
	public void requestAutoRightQuery(AutoRightQueryBean bean) {
		MDBF mdbf = MakeMdbfPackage.prepareAutoRightQueryMDBF(bean);
		AddRequest(146, 232, mdbf);
	}
	
	/**
	 * 查询资金,更多
	 * @param bean
	 */
	public void requestQueryMoney(StockBaseBean bean) {
		// Extended money query: prepareQueryMoneyMDBF with 1 as its second argument, sent as
		// subtype 2 and returned whole as an MDBF.
		MDBF mdbf = MakeMdbfPackage.prepareQueryMoneyMDBF(bean,1);
		AddRequest(146, 2, mdbf);
	}
	
	/**
	 * 查询资金，返回
	 * @param data
	 * @param size
	 */
	private void reponse_146_2(byte[] data, int size) {
		// Wraps the reply in an MDBF positioned at its first record; decode sets isUpdate for
		// child 2.
		MDBF mdbf = new MDBF();
		mdbf.SetPackage(data, 0, size);
		mdbf.GotoFirst();
		mMsgObject = mdbf;
		L.i(TAG,"146_2:" + mMsgObject);
	}
	
	/**
	 * 期权查询银行账户
	 * @param bean
	 */
	public void request_146_40(BankDataInfo bean) {
		MDBF mdbf = MakeMdbfPackage.prepareQueryBankZhMDBF(bean);
		AddRequest(146, 40, mdbf);
	}
	
	/**
	 * 期权查询银行账户,收到返回
	 * @param data
	 * @param size
	 */
	private void reponse_146_40(byte[] data, int size) {
		// Same wrapping as the other bank replies; decode posts it as message 100 with ChildType
		// 40 in arg1.
		MDBF mdbf = new MDBF();
		mdbf.SetPackage(data, 0, size);
		mdbf.GotoFirst();
		mMsgObject = mdbf;
		L.e(TAG,"146_40:" + mMsgObject);
	}
	
	/**
	 * 查询银行余额
	 * @param bean
	 */
	public void request_146_43(BankDataInfo bean) {
		MDBF mdbf = MakeMdbfPackage.prepareQueryBankYEMDBF(bean);
		AddRequest(146, 43, mdbf);
	}
	
	/**
	 * 查询银行余额,收到返回
	 * @param data
	 * @param size
	 */
	private void reponse_146_43(byte[] data, int size) {
		// Child 43 reply, posted with ChildType 43 in arg1 so the receiver can tell it from other
		// bank replies that share message 100.
		MDBF mdbf = new MDBF();
		mdbf.SetPackage(data, 0, size);
		mdbf.GotoFirst();
		mMsgObject = mdbf;
		L.e(TAG,"146_40:" + mMsgObject);
	}
	
	/**
	 * 查询银行划转
	 * @param bean
	 */
	public void request_146_41(BankDataInfo bean) {
		MDBF mdbf = MakeMdbfPackage.prepareQueryBankHZMDBF(bean);
		AddRequest(146, 41, mdbf);
	}
	
	private void reponse_146_41(byte[] data, int size) {
		// Handles child 41, the reply to request_146_41, in the same way.
		MDBF mdbf = new MDBF();
		mdbf.SetPackage(data, 0, size);
		mdbf.GotoFirst();
		mMsgObject = mdbf;
		L.e(TAG,"146_40:" + mMsgObject);
	}
	
	/**
	 * 查询已转资金机构	
	 * @param bean
	 */
	public void request_146_44(BankDataInfo bean) {
		MDBF mdbf = MakeMdbfPackage.prepareQueryYzzhJgMDBF(bean);
		AddRequest(146, 44, mdbf);
	}
	
	/**
	 * 查询已转资金机构	
	 * @param data
	 * @param size
	 */
	private void reponse_146_44(byte[] data, int size) {
		// Child 44 reply for request_146_44, wrapped and posted like the other bank queries.
		MDBF mdbf = new MDBF();
		mdbf.SetPackage(data, 0, size);
		mdbf.GotoFirst();
		mMsgObject = mdbf;
		L.e(TAG,"146_44:" + mMsgObject);
	}
}
