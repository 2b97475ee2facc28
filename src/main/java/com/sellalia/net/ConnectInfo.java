/*
 * Pairs an NIO socket channel with an integer connection index.
 */
package com.sellalia.net;

import java.nio.channels.SocketChannel;

/**
 * 连接信息
 */
public class ConnectInfo {
	public SocketChannel socket = null;
	public int index = 0;
}
