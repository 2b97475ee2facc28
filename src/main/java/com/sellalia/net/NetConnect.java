/*
 * Races connections to a list of host:port addresses and hands back the first one that connects.
 * getSocketChannel opens a non-blocking channel per address and waits on one Selector until a
 * channel finishes or the timeout passes. connected then gives that channel to info and closes the
 * rest through clear.
 */
package com.sellalia.net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

/**
 * 多地址连接: 同时连接所有地址, 取最先连上的一个(非阻塞 SocketChannel).
 */
public class NetConnect {
	private String[] mAddr = new String[0];
	private SocketChannel[] mChannels = new SocketChannel[0];
	private Selector mSelector;

	/**
	 * 设置地址, 格式 host:port, 端口后可带 "|名称"
	 */
	public void setAddr(String[] addr, int num) {
		mAddr = new String[num];
		for (int i = 0; i < num; i++) {
			mAddr[i] = addr[i];
		}
	}

	/**
	 * 连接, 成功时 info.socket 为已连接的非阻塞通道, info.index 为地址序号
	 * 
	 * @param timeout 超时(毫秒)
	 * @return 是否连接成功
	 */
	public boolean getSocketChannel(ConnectInfo info, int timeout) {
		info.socket = null;
		clear();
		int num = mAddr.length;
		mChannels = new SocketChannel[num];
		int pending = 0;
		try {
			mSelector = Selector.open();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		for (int i = 0; i < num; i++) {
			try {
				String addr = mAddr[i];
				int pos = addr.indexOf(':');
				String host = addr.substring(0, pos);
				// The port ends at a second ':' or a '|', so "h:7709|a" gives 7709. An address
				// without ':' makes substring throw, and that address is skipped.
				String port = addr.substring(pos + 1);
				pos = port.indexOf(':');
				if (pos >= 0)
					port = port.substring(0, pos);
				pos = port.indexOf('|');
				if (pos >= 0)
					port = port.substring(0, pos);

				SocketChannel channel = SocketChannel.open();
				mChannels[i] = channel;
				channel.configureBlocking(false);
				if (channel.connect(new InetSocketAddress(host, Integer.parseInt(port.trim())))) {
					// An immediate connect returns at once, and the addresses after this one are
					// never opened.
					return connected(info, i);
				}
				// The attachment is the address index, which is read back when the key is
				// selected.
				channel.register(mSelector, SelectionKey.OP_CONNECT, i);
				pending++;
			} catch (Exception e) {
				// 地址无效或无法连接, 试下一个
				close(i);
			}
		}

		long end = System.currentTimeMillis() + timeout;
		while (pending > 0) {
			// The remaining time is recomputed on each pass, so early wakeups do not stretch the
			// total wait.
			long left = end - System.currentTimeMillis();
			if (left <= 0)
				break;
			try {
				mSelector.select(left);
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
			Iterator<SelectionKey> it = mSelector.selectedKeys().iterator();
			while (it.hasNext()) {
				SelectionKey key = it.next();
				it.remove();
				int index = (Integer) key.attachment();
				try {
					if (mChannels[index].finishConnect()) {
						return connected(info, index);
					}
				} catch (IOException e) {
					// A failed connect drops only that address. When pending reaches 0, the loop
					// ends early.
					key.cancel();
					close(index);
					pending--;
				}
			}
		}
		// After a timeout the pending channels stay open until clear or the next call.
		return false;
	}

	private boolean connected(ConnectInfo info, int index) {
		info.socket = mChannels[index];
		info.index = index;
		// The slot is nulled first, so clear does not close the channel just handed to info.
		mChannels[index] = null;
		clear();
		return true;
	}

	private void close(int index) {
		if (mChannels[index] != null) {
			try {
				mChannels[index].close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mChannels[index] = null;
		}
	}

	/**
	 * 关闭未被取走的连接
	 */
	public void clear() {
		for (int i = 0; i < mChannels.length; i++) {
			close(i);
		}
		if (mSelector != null) {
			try {
				mSelector.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mSelector = null;
		}
	}
}
