/*
 * Runs a client session with a trading server over a SocketChannel, using framed, encrypted and
 * optionally compressed binary packages. initSocketThread starts a ConnectThread, which replaces
 * the NetSendThread, connects it through NetConnect and sends the connect request that sets up the
 * session key. Each request is built as an MDBF record set, then encrypted, framed and queued by
 * AddRequest, which also restarts the heartbeat, idle-lock and request-timeout timers.
 * NetSendThread writes the queued bytes, reads replies and calls decode once per complete frame.
 * decode checks, decrypts, expands and dispatches each frame to a response handler that fills the
 * shared result fields mMsgId, mChildType, mMsgObject and isUpdate, and the thread turns those
 * into a Message for the main Handler.
 */
package com.sellalia.net;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sellalia.app.QlMobileApp;
import com.sellalia.bean.BankDataInfo;
import com.sellalia.bean.ModfiyPwdBean;
import com.sellalia.bean.OrderBean;
import com.sellalia.bean.StockBaseBean;
import com.sellalia.bean.StockPos;
import com.sellalia.bean.StockPosition;
import com.sellalia.bean.TradeBaseBean;
import com.sellalia.bean.TradeLoginBean;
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

public class TradeGpNet {

    private static final String TAG = TradeGpNet.class.getSimpleName();

    //缓存包头长度
    public static final int MC_FrameHead_LEN = 16;
    //最大缓存包大小
    public static final int MAX_MOBILE_PACKAGE_SIZE = 8000;

    /**
     * Supplies the branch code default in Request_Login and the account store filled after login;
     * ConnectThread sends the connect request through its mTradegpNet.
     */
    private QlMobileApp mMyApp;
    /**
     * Receives every result: 100 for normal data, 102 for server error text, 107 for a request
     * timeout, 202 for the idle lock and 205 for a disconnect or failed connect. ConnectThread's
     * failure path and AddRequest's not-connected path use it without a null check, so it must be
     * set before they run.
     */
    private Handler mMainHandle;
    /**
     * Heartbeat timer, recreated by every AddRequest.
     */
    private Timer mTimer;
    /**
     * Idle-lock timer, recreated by every request except connect and login.
     */
    private Timer mLockTimer;
    /**
     * One-shot timeout for the most recent request.
     */
    private Timer mTimeoutTimer;

    /**
     * Owns the channel and the pending send bytes. ConnectThread replaces it and closeConnect sets
     * it to null, so callers check it for null first.
     */
    public NetSendThread mSendThread;
    /**
     * mMsgId, mMsgObject and mChildType are result slots. decode and its handlers write them, and
     * NetSendThread.run reads them right after on the same thread to build the Handler message.
     */
    private int mMsgId;
    private Object mMsgObject;
    public int mPageId;
    private int mChildType; //返回数据的type

    private int mPort;
    private String mIP;

    /**
     * Child type of the last request. A reply with this child type marks the request as answered,
     * and it becomes arg1 of the 107 and not-connected 205 messages.
     */
    private int mRequestChildID = 0;
    /**
     * AddRequest clears it. decode sets it on a partial or bad frame, an error frame, or a reply
     * whose child type matches mRequestChildID. The timeout task reports only while it is still
     * false.
     */
    private boolean mIsProceeded = false;

    private boolean mIsProceeded_Connect = false;
    private boolean mConnectException = false;
    private boolean mConnectTimeout = false;
    private Timer mConnectTimeoutTimer;

    private ConnectThread connectThread;

    // 设定心跳包间隔
    private static final long HEART_TIMER = 30 * 1000;

    /**
     * One 8100-byte direct buffer serves both writing and reading in NetSendThread, so each use
     * clears it first.
     */
    private ByteBuffer mSendByteBuffer;

    // 多地址连接
    private String[] mAddr, mAddrConnect;
    /**
     * mAddr holds up to 10 configured addresses and mAddrConnect the copy handed to NetConnect.
     * Each count gives how many leading slots are valid.
     */
    private int mAddrNum, mAddrConnectNum;

    // 请求超时30秒
    private static final long REQUEST_TIMEOUT = 30;
    // 连接超时 10秒
    private static final long REQUEST_CONNECT_TIMEOUT = 10;

    // 连接回来的SessionID
    public int mSessionID;
    // 发送的RequestCode
    public int mRequestCode;
    /**
     * Maps a child type to the request code last sent with it. AddRequest fills it for
     * non-144/20,21 requests and checkRequestCode reads it.
     */
    public Map<Integer, Integer> mRequestFlagCount;

    /**
     * Holds 16 key bytes plus a zero terminator. It starts as DEFAULT_KEY for the connect request,
     * is derived from the random data sent, and is derived again from the server's reply.
     */
    private byte[] key;

    /**
     * Expands bodies of frames whose zip flag is 1.
     */
    private MLZW8192 mLZW8192;

    /**
     * Set by decode paths that produced a result for the Handler. run resets it before each decode
     * call and posts a message only when it is true.
     */
    private boolean isUpdate;

    /**
     * Collects the bodies of a multi-package query reply from package 0 up to the last package.
     */
    private ByteArrayOutputStream OutByteArrayOutputStream;

    /**
     * 构造函数
     *
     * @param app：QlMobileApp对象
     */
    public TradeGpNet(QlMobileApp app) {
        mMyApp = app;
        mRequestFlagCount = new HashMap<>();
        key = new byte[17];

        mLZW8192 = new MLZW8192();
        // Same size as NetSendThread.mSendData, so a full pending buffer fits in one put.
        mSendByteBuffer = ByteBuffer.allocateDirect(8100);
        // Both lists are fixed at 10 slots, and setAddr drops any entries beyond that.
        mAddr = new String[10];
        mAddrNum = 0;
        mAddrConnect = new String[10];
        mAddrConnectNum = 0;
    }

    /// 设置服务器地址
    public void setAddr(String[] addr, int num) {
        String t;
        char c;
        mAddrNum = 0;
        int i = 0;
        for (i = 0; i < num; i++) {
            t = addr[i];
            if (t == null || t.length() < 1)
                continue;
            c = t.charAt(0);
            if (c >= '0' && c <= '9') {
                if (mAddrNum < mAddr.length) {
                    mAddr[mAddrNum] = t;
                    mAddrNum++;
                }
            }
        }
        for (i = 0; i < num; i++) {
            t = addr[i];
            if (t == null || t.length() < 1)
                continue;
            c = t.charAt(0);
            if (!(c >= '0' && c <= '9')) {
                if (mAddrNum < mAddr.length) {
                    mAddr[mAddrNum] = t;
                    mAddrNum++;
                }
            }
        }
        // Resets the connect list to the full ordered list, so the next ConnectThread tries every
        // address.
        for (i = 0; i < mAddrNum; i++) {
            mAddrConnect[i] = mAddr[i];
        }
        mAddrConnectNum = mAddrNum;
    }

    /// 删除要尝试连接的某一个地址
    private void deleteAddrWithIndex(int index) {
        // Shifts later entries down one slot, and an out-of-range index does nothing. Example:
        // with 3 entries, index 0 moves entries 1 and 2 to slots 0 and 1 and leaves the count at
        // 2. The stale last slot lies past the count and is never read.
        if (index < 0 || index >= mAddrConnectNum) return;
        for (int i = index + 1; i < mAddrConnectNum; i++) {
            mAddrConnect[i - 1] = mAddrConnect[i];
        }
        --mAddrConnectNum;
    }

    /// 复位要尝试尝试的地址
    private void resetConnectAddr() {
        // Restores the connect list from mAddr, undoing any deletions.
        for (int i = 0; i < mAddrNum; i++) {
            mAddrConnect[i] = mAddr[i];
        }
        mAddrConnectNum = mAddrNum;
    }

    /**
     * 初始化线程
     */
    public void initSocketThread() {
        // Returns before the connection exists. A failed connect arrives as message 205, and a
        // successful one as the reply to the connect request, child type 0.
        connectThread = new ConnectThread();
        connectThread.start();
    }

    public void setMainHandler(Handler hdl) {
        mMainHandle = hdl;
    }

    public Handler getHandler() {
        return this.mMainHandle;
    }


    /**
     * 设置服务器连接地址
     *
     * @param str eg:203.0.113.2:90
     */
    public void setAddress(String str) {

        //返回地址
        mIP = STD.GetValue(str, 1, ':');
        //返回端口号
        String tmp = STD.GetValue(str, 2, ':');
        //去掉'|'
        tmp = STD.GetValue(tmp, 1, '|');
        // Integer.parseInt throws NumberFormatException when the extracted port text is not a
        // decimal number.
        mPort = Integer.parseInt(tmp);
    }

    /**
     * 关闭连接
     */
    public synchronized void closeConnect() {

        // Stopping the send thread also closes its channel and zeroes the session ID and request
        // code. A cancelled java.util.Timer cannot be scheduled again, which is why every starter
        // creates a new Timer.
        L.i("trade", "closeConnect!");
        if (mSendThread != null) {
            mSendThread.closeNetThread();
            mSendThread = null;
        }

        //关闭其它定时器
        if (mTimer != null) mTimer.cancel();
        if (mLockTimer != null) mLockTimer.cancel();
        if (mTimeoutTimer != null) mTimeoutTimer.cancel();
        if (mConnectTimeoutTimer != null) mConnectTimeoutTimer.cancel();
    }

    /**
     * 是否连接
     *
     * @return
     */
    public boolean IsConnected() {
        // True only while a send thread exists and its channel reports connected.
        if (mSendThread != null && mSendThread.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * 解码
     *
     * @param data
     * @param len
     * @return
     */
    protected int decode(byte[] data, int len) {
        // Parses one frame from the start of data. It returns 0 when more bytes are needed and the
        // frame length (header plus PackageSize) on success, which run uses to drop the consumed
        // bytes. Otherwise it returns a negative code: CheckData's own, -10 for a session change,
        // -11 for an unknown crypt, -12 for an expand failure, -13 for an unknown zip, -14 for a
        // bad size, Decrypt's code, or -1 for the send-failure error text.
        int result = 0;

        // 解析包头
        if (len < MC_FrameHead_LEN) {
            // 包头没收完
            mIsProceeded = true;
            L.e("trade", "size < MC_FrameHead_LEN");
            return result;
        }

        MC_FrameHead head = new MC_FrameHead();
        // CheckData fills head from the header. decode treats a negative result as invalid data
        // and 0 as a frame not yet complete.
        result = CMobileProt.CheckData(data, len, head);
        if (result < 0) {
            // 校验数据失败
            L.e("trade", "CheckData Error!!! ret = " + result);
            mIsProceeded = true;
            return result;

        } else if (result == 0) {
            // 包头没收完
            mIsProceeded = true;
            return result;
        }

        // The first frame after closeNetThread zeroes the ID fixes the session. A later frame with
        // a different ID returns -10, which makes run close the connection.
        if (mSessionID == 0) {
            mSessionID = head.SessionID;
        } else {
            if (mSessionID != head.SessionID) {
                // 换为新的SessionID
                L.e("trade", "SessionID Error!!!");
                mIsProceeded = true;
                return -10;
            }
        }
        if (head.PackageNum > 1 && head.PackageNo > 0) {
            // 多包
            L.i("trade", "Multi-Package!");
        }

        int packagesize = head.PackageSize;
        // PackageSize must stay within 8100 and within the array capacity after the header; the
        // capacity check uses data.length, not len. Example: with the 16200-byte receive array,
        // 8101 fails the first bound even though it would fit the array.
        if (packagesize < 0 || packagesize > MAX_MOBILE_PACKAGE_SIZE + 100
                || packagesize > data.length - MC_FrameHead_LEN) {
            // 包大小错误
            L.e("trade", "PackageSize Error!!! size = " + packagesize);
            mIsProceeded = true;
            return -14;
        }
        int datasize = packagesize;
        int curpos = MC_FrameHead_LEN;
        // crypt 1 decrypts the body in place. Frames 144/20 and 144/21 use the fixed HQ default
        // key and all others the session key, and Decrypt's return becomes the body size.
        if (head.crypt == 1) {
            // 解密
            byte[] key2 = this.key;
            if (head.MainType == 144 && (head.ChildType == 20 || head.ChildType == 21)) {
                // 特殊处理(使用默认密钥)
                key2 = CDataEncrypt.HQ_DEFAULT_KEY;
            }
            int ret = CDataEncrypt.Decrypt(data, curpos, datasize, data, curpos, datasize, key2);
            if (ret < 0) {
                // 解密失败
                L.e("trade", "Decrypt Error! " + ret);
                mIsProceeded = true;
                return ret;
            }
            datasize = ret;
        } else if (head.crypt != 0) {
            // 不支持的加密类型
            L.e("trade", "head.crypt not support...");
            mIsProceeded = true;
            return -11;
        }

        // Handlers parse this 8100-byte copy of the body, and the zip branch expands at most 8000
        // bytes into it.
        byte[] expanddata = new byte[MAX_MOBILE_PACKAGE_SIZE + 100];
        if (head.zip == 1) {
            // 解压
            byte[] zipdata = new byte[packagesize + 100];
            System.arraycopy(data, curpos, zipdata, 0, packagesize);
            int ret = mLZW8192.ExpandBuf(zipdata, packagesize, expanddata, MAX_MOBILE_PACKAGE_SIZE);
            // ExpandBuf returns the expanded size, and zero or negative is treated as failure.
            if (ret <= 0) {
                // 解压失败
                L.e("trade", "ExpandBuf Error!!!");
                mIsProceeded = true;
                return -12;
            }
            datasize = ret;
        } else if (head.zip != 0) {
            // 不支持的压缩类型
            L.e("trade", "head.zip not support...");
            mIsProceeded = true;
            return -13;
        } else {
            System.arraycopy(data, curpos, expanddata, 0, packagesize);
        }

        // Error frames post their body as text in message 102 with the child type. The frame is
        // consumed so decoding goes on, except for the send-failure text, which returns -1 and
        // makes run close the connection.
        if (head.ErrorFlag == 1) {
            L.e(TAG, "head.ErrorFlag == 1 -- M: " + (int) head.MainType + " C: " + (int) head.ChildType);
            int commontype = 0;
            switch (commontype) {
                default:
                    mIsProceeded = true;
                    mMsgId = 102;

                    String mErrMsg = STD.strcpy(expanddata, 0, packagesize);
                    mMsgObject = mErrMsg;
                    mChildType = head.ChildType;
                    L.e(TAG, "错误信息：" + mErrMsg);
                    isUpdate = true;
                    if (mErrMsg.equals("发送数据失败"))
                        return -1;
            }
            return packagesize + MC_FrameHead_LEN;
        }

        // 正常数据
        // 正常消息
        mMsgObject = "";
        // Normal frames default to message 100 with an empty object. Handlers replace mMsgObject
        // and set isUpdate when they have a result.
        mMsgId = 100;

        mChildType = head.ChildType;
        // Only a reply whose child type equals the last request's child type stops that request's
        // timeout report.
        if (mChildType == mRequestChildID) {
            mIsProceeded = true;
        }
        L.i(TAG, (int) head.MainType + ";" + (int) head.ChildType);
        // Main type 0 is the type SendHeartRequest sends, and its frames post nothing. Under 146,
        // child types not listed here are consumed without a message.
        switch (head.MainType) {
            case 0:
                isUpdate = false;
                break;
            case 146:
                switch (head.ChildType) {
                    case 0:// 连接
                        Response_Connect(expanddata, datasize);
                        isUpdate = true;
                        break;
                    case 1:// 登录
                        Response_Login(expanddata, datasize);
                        isUpdate = true;
                        break;
                    case 2:
                        reponse_146_2(expanddata, datasize);
                        isUpdate = true;
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 25:
                    case 217:
                    case 253:
                        // Query replies can span several packages, so this handler decides for
                        // itself when to set isUpdate.
                        reponse_order_query(expanddata, datasize, head);
                        break;
                    case 10:
                        Response_146_10(expanddata, datasize);
                        isUpdate = true;
                        break;
                    case 26:
                        reponse_146_26(expanddata, datasize);
                        isUpdate = true;
                        break;
                    case 27:
                        reponse_146_27(expanddata, datasize);
                        isUpdate = true;
                        break;
                    case 28:
                        reponse_146_28(expanddata, datasize);
                        isUpdate = true;
                        break;
                    case 40:
                        reponse_146_40(expanddata, datasize);
                        isUpdate = true;
                        break;
                    case 43:
                        reponse_146_43(expanddata, datasize);
                        isUpdate = true;
                        break;
                    case 41:
                        reponse_146_41(expanddata, datasize);
                        isUpdate = true;
                        break;
                    case 44:
                        reponse_146_44(expanddata, datasize);
                        isUpdate = true;
                        break;
                }
                break;
        }
        // The consumed length uses the wire PackageSize, not the decrypted or expanded size.
        return packagesize + MC_FrameHead_LEN;
    }

    private void print_MDBF(MDBF mdbf) {
        // Logs each record as one comma-separated line of its field values; null logs nothing.
        if (mdbf != null) {
            L.i("trade", "print_MDBF");
            String strlog;
            String str;
            for (int x = 0; x < mdbf.GetRecNum(); x++) {
                mdbf.Goto(x);
                strlog = new String();
                for (int z = 0; z < mdbf.GetFieldNum(); z++) {
                    str = mdbf.GetFieldValueString(mdbf.GetFieldNo(z));

                    strlog = strlog + str + ", ";
                }

                L.d("trade", strlog);
            }
        }
    }

    /**
     * 将数据添加到待发送队列
     *
     * @param data
     * @param offset
     */
    public int addSendData(byte[] data, int offset, int size) {
        // Returns the pending byte count after appending, -1 when the send buffer is full, or 0
        // when no send thread exists.
        if (mSendThread != null) {
            return mSendThread.addSendData(data, offset, size);
        }

        return 0;
    }

    /**
     * Loops on the channel: it writes pending bytes, reads incoming bytes and decodes every
     * complete frame, and sleeps 50 ms on a pass that did neither. Each failure path ends the loop
     * and posts message 205.
     */
    public class NetSendThread extends Thread {

        /**
         * ConnectThread sets this once NetConnect succeeds; until then run only sleeps.
         */
        private SocketChannel mSocketChannel;
        private boolean mRun = true;
        /**
         * Pending outgoing bytes. addSendData appends under the thread's lock, and run drains all
         * of them at once.
         */
        private byte[] mSendData = new byte[8100];
        private int mSendSize = 0;

        /**
         * 16200-byte receive accumulator: room for two maximum packages plus slack, so a partial
         * frame can wait here for the rest of its bytes.
         */
        private byte[] mReadData = new byte[MAX_MOBILE_PACKAGE_SIZE * 2 + 200];
        private int mReadSize = 0;
        private long mLastNetDataTime = System.currentTimeMillis();
        private long mLastSessionTime = System.currentTimeMillis();
        private long mLastRequestTime = -1;

        private SocketChannel[] mSocketChannels = new SocketChannel[10];
        private Message mMsg;

        public synchronized boolean isConnected() {
            return (mSocketChannel != null && mSocketChannel.isConnected());
        }

        public synchronized void closeNetThread() {
            L.i(TAG, "NetSendThread--->closeNetThread");
            // Zeroing the session ID lets the next connection adopt a new session in decode. When
            // a channel is open, buffered send and receive bytes are also dropped and the channel
            // is closed.
            mRun = false;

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

        public void resetSendSize() {
            // Discards pending unsent bytes.
            mSendSize = 0;
        }

        public int addSendData(byte[] data, int offset, int size) {
            // The capacity check runs before the lock is taken. Example: with 8000 bytes pending,
            // adding 200 exceeds 8100, so -1 is returned and nothing is copied.
            if (mSendSize + size > mSendData.length) {
                // 缓冲区不够
                L.e("trade", "addSendData->buffer is not enough!");
                size = -1;
            } else {
                synchronized (this) {
                    System.arraycopy(data, offset, mSendData, mSendSize, size);
                    mSendSize += size;
                }

                size = mSendSize;
            }
            return size;
        }

        @Override
        public void run() {
            boolean sleepflag;
            while (mRun) {
                sleepflag = true;
                if (mSocketChannel != null) {
                    if (mSendSize > 0) {
                        // Copy and reset happen in one locked block, so no byte appended by
                        // addSendData can be lost between them.
                        synchronized (this) {
                            mSendByteBuffer.clear();
                            mSendByteBuffer.put(mSendData, 0, mSendSize);
                            mSendByteBuffer.flip();
                            mSendSize = 0;
                        }

                        synchronized (this) {
                            try {
                                mSocketChannel.write(mSendByteBuffer);
                            } catch (Exception e) {
                                e.printStackTrace();
                                L.e(TAG, "send data IOException...");
                                closeNetThread();
                                if (mMainHandle != null) {
                                    Message Msg = mMainHandle.obtainMessage(205, 0, 0, 0);
                                    mMainHandle.sendMessage(Msg);
                                }
                                return;
                            }
                            // Pending data is dropped once copied for one write call, whether or
                            // not the channel accepted all of it.
                            sleepflag = false;
                        }
                    }

                    try {
                        int size;
                        synchronized (this) {
                            // The shared buffer is cleared before reading, so one pass reads at
                            // most 8100 bytes.
                            mSendByteBuffer.clear();
                            try {
                                // A read failure posts 205 and ends the thread at once.
                                size = mSocketChannel.read(mSendByteBuffer);

                            } catch (Exception e) {
                                e.printStackTrace();
                                Message Msg = mMainHandle.obtainMessage(205, 0, 0, 0);
                                mMainHandle.sendMessage(Msg);
                                return;
                            }
                            mSendByteBuffer.flip();
                        }

                        // A negative read means the peer closed the stream.
                        if (size < 0) {
                            L.e(TAG, "readsize:" + size);
                            closeNetThread();
                            if (mMainHandle != null) {
                                Message Msg = mMainHandle.obtainMessage(205, 0, 0, 0);
                                mMainHandle.sendMessage(Msg);
                            }
                            return;
                        }

                        if (size > 0) {
                            mLastRequestTime = -1;
                            if (mMainHandle == null) {

                            }

                            sleepflag = false;
                            // Bytes that would overflow the 16200-byte accumulator are treated as
                            // a broken stream.
                            if (mReadSize + size > mReadData.length) {
                                // 数据错误
                                closeNetThread();
                                if (mMainHandle != null) {
                                    Message Msg = mMainHandle.obtainMessage(205, 0, 0, 0);
                                    mMainHandle.sendMessage(Msg);
                                }

                                return;
                            }

                            mSendByteBuffer.get(mReadData, mReadSize, size);
                            mReadSize += size;
                            int pos;
                            boolean quitflag = false;
                            // Decodes frames until none is complete. A return of 0 leaves the
                            // partial frame for the next read, a negative code sets quitflag, and
                            // a positive length is removed from the front. Example: 100 bytes
                            // buffered with a 60-byte frame leaves 40 bytes moved to index 0.
                            while (mRun) {
                                // Reset before each frame so a message is posted only for that
                                // frame's own result.
                                isUpdate = false;
                                pos = decode(mReadData, mReadSize);
                                if (pos < 0) {
                                    // 数据格式错误
                                    L.e(TAG, "解析数据错误");
                                    quitflag = true;
                                    break;

                                } else if (pos <= 0) {
                                    break;
                                }

                                if (isUpdate && mMainHandle != null) {

                                    // what is mMsgId, arg1 is mChildType and obj is mMsgObject, as
                                    // decode just left them.
                                    mMsg = mMainHandle.obtainMessage(mMsgId, mChildType, 0,
                                            mMsgObject);

                                    mMainHandle.sendMessage(mMsg);
                                }

                                size = mReadSize - pos;
                                if (size <= 0) {
                                    mReadSize = 0;
                                    break;
                                } else {
                                    System.arraycopy(mReadData, pos, mReadData, 0, size);
                                    mReadSize = size;
                                }
                            }

                            sleepflag = false;
                            // A decode error closes the connection and ends the thread.
                            if (quitflag) {
                                // 网络连接断开
                                L.e(TAG, "网络连接断开");
                                closeNetThread();
                                if (mMainHandle != null) {
                                    Message Msg = mMainHandle.obtainMessage(205, 0, 0, 0);
                                    mMainHandle.sendMessage(Msg);
                                }
                                return;
                            }
                        }
                    } catch (Exception e) {
                        // Any other failure closes the connection and posts 205. The loop then
                        // ends because closeNetThread cleared mRun.
                        e.printStackTrace();
                        L.e(TAG, "recieve: " + e.getMessage());
                        // 网络断开
                        closeNetThread();
                        if (mMainHandle != null) {
                            Message Msg = mMainHandle.obtainMessage(205, 0, 0, 0);
                            mMainHandle.sendMessage(Msg);
                        }
                    }
                }

                // Sleep only on a pass that neither wrote nor received data.
                if (sleepflag) {
                    try {
                        sleep(50);
                    } catch (InterruptedException e) {
                    }
                }

            }
        }
    }

    private class ConnectThread extends Thread {
        public ConnectThread() {
        }

        @Override
        public void run() {
            // A running old thread is stopped and its pending bytes dropped before the new one
            // starts.
            if (mSendThread != null && mSendThread.mRun) {
                mSendThread.closeNetThread();
                mSendThread.mRun = false;
                mSendThread.resetSendSize();
            }
            mSendThread = new NetSendThread();
            mSendThread.mRun = true;
            mSendThread.start();

            if (!IsConnected()) {
                NetConnect net = new NetConnect();
                net.setAddr(mAddrConnect, mAddrConnectNum);
                ConnectInfo info = new ConnectInfo();
                // NetConnect tries the current connect list, with 20000 passed as its limit. On
                // failure, message 205 is posted and the connect request is not sent.
                boolean ret = net.getSocketChannel(info, 20000);
                net.clear();
                if (!ret || info.socket == null) {
                    L.e(TAG, "Connect Failed!");
                    Message Msg = mMainHandle.obtainMessage(205, 0, 0, 0);
                    mMainHandle.sendMessage(Msg);
                    return;
                }
                synchronized (this) {
                    // Handing over the channel starts the new thread's reads and writes on its
                    // next pass.
                    mSendThread.mSocketChannel = info.socket;
                }
            } else {
                L.i("trade", "run--->IsConnected() = " + IsConnected());
            }

            L.i(TAG, "初始SocketChannel成功");
            try {
                Thread.sleep(0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Sends the connect request with the fixed version string through the app's
            // mTradegpNet.
            mMyApp.mTradegpNet.Request_Connect("20090514.01");
        }
    }

    /**
     * 发送心跳开始...
     */
    private void StartHeartTimer() {

        // Replaces any earlier heartbeat timer. Because every request restarts it, heartbeats go
        // out only after 30 s without a request, and then every 30 s.
        if (mTimer != null) {
            mTimer.cancel();
        }

        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                SendHeartRequest();
            }
        }, HEART_TIMER, HEART_TIMER);

    }

    /**
     * 发送心跳...
     */
    public int SendHeartRequest() {
        byte[] data = new byte[MAX_MOBILE_PACKAGE_SIZE];
        // Builds a header-only frame of main and child type 0 with the current session ID. It
        // calls mSendThread directly, so it needs a live send thread.
        int datasize = MC_FrameHead_LEN;

        int size = CMobileProt.MakeEncryptPackage((byte) 0, (byte) 0, (byte) 0, mSessionID, 0,
                data, 0, datasize, (byte) 0);
        return mSendThread.addSendData(data, 0, size);
    }

    public int procLock() {
        // Restarts the idle lock: three hours after the last non-login request, message 202 is
        // posted. The task cancels itself on its first run, so it fires once.
        if (mLockTimer != null)
            mLockTimer.cancel();

        mLockTimer = new Timer();
        mLockTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                cancel();
                // 超时锁定消息
                if (mMainHandle != null) {
                    Message Msg = mMainHandle.obtainMessage(202,
                            0, 0, 0);
                    mMainHandle.sendMessage(Msg);
                }
            }
        }, 1000 * 60 * 60 * 3, 1000 * 60 * 60 * 3); // 1000*60*60*3

        return 0;
    }

    /**
     * 请求超时处理
     *
     * @return 0
     */
    private int procTimeout() {

        // Arms a one-shot 30-second timeout for the request just sent. If decode has not marked it
        // answered by then, the connection is closed and message 107 is posted with the request's
        // child type and the timeout text.
        if (mTimeoutTimer != null)
            mTimeoutTimer.cancel();

        mTimeoutTimer = new Timer();
        mTimeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                cancel();
                if (!mIsProceeded && mMainHandle != null) {
                    L.e(TAG, "请求超时");
                    Message Msg;
                    String ErrMsg = new String("请求超时！");
                    String MsgObject = ErrMsg;

                    // 错误信息
                    Msg = mMainHandle.obtainMessage(107, mRequestChildID,
                            0, MsgObject);
                    closeConnect();
                    mMainHandle.sendMessage(Msg);
                }
            }
        }, REQUEST_TIMEOUT * 1000, REQUEST_TIMEOUT * 1000);

        return 0;
    }

    private int procConnectTimeout() {
        if (mConnectTimeoutTimer != null) {
            mConnectTimeoutTimer.cancel();
        }

        mConnectTimeoutTimer = new Timer();
        mConnectTimeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                cancel();
                if (mIsProceeded_Connect) return;

            }
        }, REQUEST_CONNECT_TIMEOUT * 1000, REQUEST_CONNECT_TIMEOUT * 1000);

        return 0;
    }

    // 发送请求
    protected int AddRequest(int maintype, int subtype, MDBF dbf) {
        // Sends one request: it checks the connection, restarts the timers, serialises dbf after a
        // 16-byte header gap, encrypts and frames it, then queues it. Returns addSendData's
        // result, or -1 when not connected.
        int ret;
        byte[] senddata;
        int headsize = MC_FrameHead_LEN;
        int headpos = 0;
        int curpos = 0;
        int size = 0;

        // Without a connected send thread, message 205 is posted with the child type and nothing
        // is queued.
        if (mSendThread == null || mSendThread.isConnected() == false) {
            L.i(TAG, "连接断开");
            Message Msg = mMainHandle.obtainMessage(205, mRequestChildID, 0, "");
            mMainHandle.sendMessage(Msg);
            return -1;
        }

        // 连接和登录请求之外才做锁定处理
        if (subtype != 0
                && subtype != 1) {
            // Connect (0) and login (1) do not restart the idle lock.
            procLock();
        }
        StartHeartTimer();
        mRequestChildID = subtype;
        mIsProceeded = false;
        procTimeout();

        // Requests are limited to 2048 bytes including the header. MakePackage writes the record
        // from offset 16, leaving room for the header.
        senddata = new byte[2048];
        size = dbf.MakePackage(0, 1, senddata, curpos + headsize
                , senddata.length - headsize - curpos);
        this.mRequestCode = subtype;
        // 144/20 and 144/21 pass the plain body to MakeEncryptPackage. Every other request is
        // encrypted here with the session key and then framed by MakePackage.
        if (maintype == 144
                && (subtype == 20
                || subtype == 21)) {
            L.d(TAG, "maintype==144 && (subtype==20 || subtype==21)");
            if (size >= 0) {
                size = CMobileProt.MakeEncryptPackage(maintype, subtype, 0, mSessionID,
                        this.mRequestCode, senddata, 0, headsize + size, 1);
            }
        } else {
            if (size >= 0) {
                // Encrypt reads the body at offset 16 and writes the result back at the same
                // offset. Its return is the new body size.
                ret = CDataEncrypt.Encrypt(senddata, curpos + headsize, size, senddata, headsize
                        , senddata.length - headsize - curpos, key);
                size = ret;
            }
            L.d(TAG, "AddRequest--->mRequestCode = " + this.mRequestCode);
            // Records the code per child type for checkRequestCode; mRequestCode equals subtype at
            // this point.
            mRequestFlagCount.put(subtype, this.mRequestCode);

            size = CMobileProt.MakePackage(maintype, subtype, 0, mSessionID, mRequestCode
                    , senddata, 0, size + headsize, 1);
        }

        ret = this.addSendData(senddata, headpos, size);
        return ret;
    }

    /**
     * 连接服务器
     *
     * @param version 版本号
     * @return
     */
    public int Request_Connect(String version) {
        // Sends the version and 1024 random bytes as fields 20 and 21 under the default key, then
        // replaces key with one derived from those bytes. The order matters: AddRequest encrypts
        // with the key as it stands before it is replaced.
        L.i(TAG, "开始股票交易连接[146,0]");
        MDBF mdbf;
        byte[] randdata;
        int len;
        randdata = new byte[1025];
        CDataEncrypt.CreateRandData(randdata, randdata.length - 1);
        len = randdata.length - 1;
        // The extra byte is a zero terminator after the 1024 random bytes.
        randdata[len] = 0;
        mdbf = new MDBF();
        mdbf.AddFieldString(20, version);
        mdbf.AddFieldString(21, randdata);
        System.arraycopy(CDataEncrypt.DEFAULT_KEY, 0, this.key, 0, 16);
        this.key[16] = 0;
        AddRequest(146
                , 0, mdbf);

        CDataEncrypt.GetKeyFromRandData(randdata, len, key, 16);
        key[16] = 0;
        return 0;
    }

    /**
     * 连接服务器后响应
     *
     * @param data
     * @param size
     */
    private void Response_Connect(byte[] data, int size) {
        // Derives the session key again from the server's field 21 string, replacing the key set
        // in Request_Connect. All later requests and encrypted replies, except 144/20 and 144/21,
        // use it.
        MDBF mdbf;
        String randStr;

        mdbf = new MDBF();
        mdbf.SetPackage(data, 0, size);
        mdbf.GotoFirst();
        randStr = mdbf.GetFieldValueString(21);

        CDataEncrypt.GetKeyFromRandData(randStr.getBytes(), randStr.length(), key, 16);
        key[16] = 0;


    }

    /**
     * 获取IP
     *
     * @return
     */
    public String getLocalIpAddress() {
        // Returns the first non-loopback IPv4 address in interface order, upper-cased, or null
        // when none is found or enumeration throws. useIPv4 is fixed to true, so the IPv6 branch
        // is not taken.
        boolean useIPv4 = true;
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String s = addr.getHostAddress().toUpperCase();
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(s);
                        if (useIPv4) {
                            if (isIPv4) {
                                return s;
                            }
                        } else if (!isIPv4) {
                            // 去掉IPv6的区域标识
                            int delim = s.indexOf('%');
                            if (delim >= 0) {
                                s = s.substring(0, delim);
                            }
                            return s;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public int Request_146_10(StockPos bean) {
        MDBF mdbf;
        mdbf = MakeMdbfPackage.prepareQueryPositionMDBF(bean);
        // The reply goes to Response_146_10 and arrives as message 100 with arg1 10.
        return AddRequest(146, 10, mdbf);
    }

    private void Response_146_10(byte[] data, int size) {
        MDBF mdbf;
        L.i("查询股票持仓应答", "action");
        mdbf = new MDBF();
        mdbf.SetPackage(data, 0, size);
        mdbf.GotoFirst();
        // The reply record set, positioned on its first record, becomes the message object.
        mMsgObject = mdbf;
    }

    /**
     * 请求查询账号资金
     *
     * @param bean stockbean
     * @param bz
     */
    public void requestQueryMoney(StockBaseBean bean, int bz) {
        // Sent as child type 2, so reponse_146_2 handles the reply.
        MDBF mdbf = MakeMdbfPackage.prepareQueryMoneyMDBF(bean, bz);
        AddRequest(146,
                2, mdbf);
    }

    private void reponse_146_2(byte[] data, int size) {
        MDBF mdbf;
        mdbf = new MDBF();
        mdbf.SetPackage(data, 0, size);
        mdbf.GotoFirst();
        mMsgObject = mdbf;
        L.e(TAG, "146_2:" + mMsgObject);
    }

    /**
     * 请求查询开户银行
     *
     * @param bean OrderBean
     * @param bz
     * @param sjwtlb
     */
    public void requestStrockQuery(OrderBean bean, int bz, String sjwtlb) {

        MDBF mdbf = MakeMdbfPackage.prepareStrockQueryMDBF(bean, bz, sjwtlb);

        AddRequest(146,
                26, mdbf);
    }

    private void reponse_146_26(byte[] data, int size) {
        MDBF mdbf;

        mdbf = new MDBF();
        mdbf.SetPackage(data, 0, size);
        mdbf.GotoFirst();
        // Only integer field 23 of the first record is passed on, boxed as the message object.
        int randStr = mdbf.GetFieldValueINT(23);

        mMsgObject = randStr;
        L.e(TAG, "146_26:" + mMsgObject);
    }


    /**
     * 请求可撤单信息
     *
     * @param bean
     * @param tsbz
     * @param sjwtlb
     */
    public void Response_146_27(OrderBean bean, int tsbz, String sjwtlb) {
        // Sends request 146/27 built from bean, tsbz and sjwtlb; reponse_146_27 handles the reply.
        MDBF mdbf = MakeMdbfPackage.prepareEntrustDownQueryMDBF(bean, tsbz, sjwtlb);

        AddRequest(146, 27, mdbf);
    }

    private void reponse_146_27(byte[] data, int size) {
        MDBF mdbf = new MDBF();
        mdbf.SetPackage(data, 0, size);
        mdbf.GotoFirst();
        mMsgObject = mdbf;
        L.e(TAG, "146_27:" + mMsgObject);
    }

    /**
     * 请求查询
     *
     * @param bean StockPosition
     * @param childType 子类型
     */
    public void requestOrderQuery(StockPosition bean, int childType) {
        // The same record builder serves every childType, so childType alone selects the query.
        // decode routes 3–7, 25, 217 and 253 to reponse_order_query.
        MDBF mdbf = MakeMdbfPackage.prepareQueryPositionMDBF(bean);

        AddRequest(146,
                childType, mdbf);
    }

    private void reponse_order_query(byte[] expanddata, int datasize, MC_FrameHead head) {

        // For multi-package replies, package 0 starts a new collector and each package appends its
        // body. A package arriving before package 0 is skipped, since the collector is still null.
        if (head.PackageNum > 1) {
            if (head.PackageNo == 0)
                OutByteArrayOutputStream = new ByteArrayOutputStream();

            if (OutByteArrayOutputStream != null)
                OutByteArrayOutputStream.write(expanddata, 0, datasize);
        }

        // The result is built only on the last package. Example: PackageNum 3 sends packages 0, 1
        // and 2, and only package 2 posts a message.
        if (head.PackageNo == head.PackageNum - 1) {
            MDBF mdbf = new MDBF();
            // totalNum is read as a short from offset 1 of the current body and is only logged.
            int totalNum = ByteUtil.getShort(expanddata, 1);
            L.i(TAG, "交易返回数据列表totalNum：" + totalNum);
            if (head.PackageNum == 1)
                mdbf.SetPackage(expanddata, 0, datasize);
            else {
                if (OutByteArrayOutputStream != null)
                    mdbf.SetPackage(OutByteArrayOutputStream.toByteArray(), 0, OutByteArrayOutputStream.toByteArray().length);
            }
            mMsgObject = mdbf;
            isUpdate = true;
        }
    }


    /**
     * 查询可撤单
     *
     * @param bean
     * @return
     */
    public int Request_146_28(OrderBean bean) {
        MDBF mdbf = MakeMdbfPackage.prepareQueryCheDanMDBF(bean);
        // Sent as child type 28, so reponse_146_28 handles the reply.
        return AddRequest(146,
                28, mdbf);
    }

    private void reponse_146_28(byte[] data, int size) {
        MDBF mdbf;
        mdbf = new MDBF();
        mdbf.SetPackage(data, 0, size);
        mdbf.GotoFirst();
        mMsgObject = mdbf;
    }


    /**
     * 请求验证码
     *
     * @param phone 手机号
     */
    public void requestSmsCode(String phone) {
        // Sends the phone number as field 20 under child type 253, so the reply goes through
        // reponse_order_query.
        MDBF mdbf = new MDBF();
        mdbf.AddFieldString(20, phone);
        AddRequest(146,
                253, mdbf);
    }


    /**
     * 请求修改密码
     *
     * @return
     */
    public int Request_146_25(ModfiyPwdBean bean) {
        MDBF mdbf = MakeMdbfPackage.prepareModfiyPwdMDBF(bean);
        // Child type 25 is routed to reponse_order_query in decode.
        return AddRequest(146,
                25, mdbf);
    }


    public void request_146_40(BankDataInfo bean) {
        MDBF mdbf = MakeMdbfPackage.prepareQueryBankZhMDBF(bean);
        // Sent as child type 40; reponse_146_40 handles the reply.
        AddRequest(146,
                40, mdbf);
    }

    private void reponse_146_40(byte[] data, int size) {
        MDBF mdbf;
        mdbf = new MDBF();
        mdbf.SetPackage(data, 0, size);
        mdbf.GotoFirst();
        mMsgObject = mdbf;
        L.e(TAG, "146_40:" + mMsgObject);
    }


    public void request_146_43(BankDataInfo bean) {
        MDBF mdbf = MakeMdbfPackage.prepareQueryBankYEMDBF(bean);
        // Sent as child type 43; reponse_146_43 handles the reply.
        AddRequest(146,
                43, mdbf);
    }

    private void reponse_146_43(byte[] data, int size) {
        MDBF mdbf;
        mdbf = new MDBF();
        mdbf.SetPackage(data, 0, size);
        mdbf.GotoFirst();
        mMsgObject = mdbf;
        L.e(TAG, "146_40:" + mMsgObject);
    }


    public void request_146_41(BankDataInfo bean) {
        MDBF mdbf = MakeMdbfPackage.prepareQueryBankHZMDBF(bean);
        // Sent as child type 41; reponse_146_41 handles the reply.
        AddRequest(146,
                41, mdbf);
    }

    private void reponse_146_41(byte[] data, int size) {
        MDBF mdbf;
        mdbf = new MDBF();
        mdbf.SetPackage(data, 0, size);
        mdbf.GotoFirst();
        mMsgObject = mdbf;
        L.e(TAG, "146_40:" + mMsgObject);
    }


    public void request_146_44(BankDataInfo bean) {
        MDBF mdbf = MakeMdbfPackage.prepareQueryYzzhJgMDBF(bean);
        // Sent as child type 44; reponse_146_44 handles the reply.
        AddRequest(146,
                44, mdbf);
    }

    private void reponse_146_44(byte[] data, int size) {
        MDBF mdbf;
        mdbf = new MDBF();
        mdbf.SetPackage(data, 0, size);
        mdbf.GotoFirst();
        mMsgObject = mdbf;
        L.e(TAG, "146_44:" + mMsgObject);
    }


    public void requestQueryMoney(TradeBaseBean bean) {
        // Child type 217 is routed to reponse_order_query in decode.
        MDBF mdbf = MakeMdbfPackage.prepareQueryMoneyMDBF(bean);
        AddRequest(146,
                217, mdbf);
    }


    /**
     * 获取包的MTYPE
     *
     * @param mainType  主类型
     * @param childType 子类型
     * @return int
     */
    public static int getSystemMType(int mainType, int childType) {
        // Packs the main type into the upper 16 bits and the child type into the lower. Example:
        // 146 and 10 give 146*65536 | 10 = 9568266.
        return mainType * 0x10000 | childType;
    }

    /**
     * 校验返回包的REQUESTCODE
     *
     * @param requestCode
     */
    public boolean checkRequestCode(int requestCode, int childType) {
        L.d(TAG, "checkRequestCode--->requestCode = " + requestCode);
        // True when no request of this child type has been recorded, or when requestCode equals
        // the recorded code.
        return mRequestFlagCount.get(childType) == null
                || mRequestFlagCount.get(childType) == requestCode;
    }

    /**
     * 登录请求
     *
     * @param bean 账号实体
     * @return int
     */
    public int Request_Login(TradeLoginBean bean) {

        // An empty branch code is filled from the app's code, or "9027" when that is empty too.
        // The bean is changed in place before the record is built.
        if (TextUtils.isEmpty(bean.code_yyb)) {
            if (TextUtils.isEmpty(mMyApp.code)) {
                bean.code_yyb = "9027";
            } else {
                bean.code_yyb = mMyApp.code;
            }
        }

        MDBF mdbf;
        mdbf = MakeMdbfPackage.prepareTradeLoginMDBF(bean);
        return AddRequest(146, 1, mdbf);
    }

    private void Response_Login(byte[] data, int size) {

        L.i("登陆应答", "action");
        MDBF mdbf;
        mdbf = new MDBF();
        // The value returned by the first SetPackage serves as the offset where the holder record
        // set begins. The bytes before it carry the account info.
        int ret = mdbf.SetPackage(data, 0, size);

        mdbf.SetPackage(data, 0, size);
        mdbf.GotoFirst();
        mMyApp.gpAccountInfo.SetAccountInfo(mdbf);
        print_MDBF(mdbf);

        MDBF stock = new MDBF();
        // Holder records are parsed from offset ret to the end of the body.
        stock.SetPackage(data, ret, size - ret);
        mMyApp.gpAccountInfo.SetStockHolderInfo(stock);
        print_MDBF(mdbf);
    }
}
