// Stand-in for the broker's server: common base of the local stand-ins (certify, quote, stock and options trade).
package com.sellalia.stubs;

import com.sellalia.net.CDataEncrypt;
import com.sellalia.net.CMobileProt;
import com.sellalia.net.MC_FrameHead;
import com.sellalia.net.MDBF;
import com.sellalia.net.MLZW8192;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A small TCP server on 127.0.0.1:port speaking the app's framing (16-byte header + body, see
 * {@link CMobileProt}). One daemon thread accepts, one daemon thread serves each connection.
 *
 * <p>For every request frame the base checks it with {@link CMobileProt#CheckData}, decrypts a
 * crypt=1 body with {@link #keyFor}, expands a zip=1 body, answers heartbeats (MainType 0) itself
 * and hands everything else to {@link #handle(Conn, MC_FrameHead, byte[], int)}.
 *
 * <p>Replies (all on the request's connection, same MainType/ChildType/RequestCode/PageID, the
 * connection's fixed session id, zip 0):
 * <ul>
 * <li>{@link #reply(Conn, MC_FrameHead, byte[], int)} one plain package;</li>
 * <li>{@link #replyMdbf(Conn, MC_FrameHead, MDBF...)} one MDBF byte stream (several blocks are
 * concatenated), cut into packages at {@link #maxBody} bytes when larger;</li>
 * <li>{@link #replyTable(Conn, MC_FrameHead, Table...)} the same for {@link Table} record sets
 * (the usual way to build a reply, since MDBF builds only one record);</li>
 * <li>{@link #replyPackages(Conn, MC_FrameHead, List)} several self-contained bodies, one package
 * each (PackageNum/PackageNo set);</li>
 * <li>{@link #replyError(Conn, MC_FrameHead, String)} ErrorFlag 1 with a UTF-8 text;</li>
 * <li>{@link #push(Conn, int, int, byte[], int)} an unrequested frame with DataFlag 2.</li>
 * </ul>
 * A body is sent encrypted (crypt=1) when {@link Conn#replyKey} is set, else plain.
 */
public abstract class StubServer {
	/**
	 * Writer of an MDBF record set (MDBF itself can only build one record): the layout
	 * {@link MDBF#SetPackage} reads. Column type comes from the first non-null value of the column:
	 * Integer/Short/Byte give FT_INT width 4, Long FT_INT width 8, anything else FT_CHAR (UTF-8, NUL
	 * padded to the longest value). Example:
	 * <pre>
	 * Table t = new Table(1, 7, 20);            // field numbers, in column order
	 * t.row("10001234", 1, "600000");
	 * t.row("10001234", 2, "000001");
	 * replyTable(c, head, t);                   // or t.mdbf() for an MDBF
	 * Table.record(19, "委托成功", 10, "123")     // one record from number/value pairs
	 * </pre>
	 * A table with no rows keeps its descriptors and has 0 records.
	 */
	public static class Table {
		private final int[] mNo;
		private final List<Object[]> mRows = new ArrayList<>();

		public Table(int... fieldNos) {
			mNo = fieldNos;
		}

		/** One record from alternating field number / value pairs. */
		public static Table record(Object... pairs) {
			int[] no = new int[pairs.length / 2];
			Object[] row = new Object[no.length];
			for (int i = 0; i < no.length; i++) {
				no[i] = (Integer) pairs[2 * i];
				row[i] = pairs[2 * i + 1];
			}
			Table t = new Table(no);
			t.row(row);
			return t;
		}

		/** Adds a record; values in column order (null = empty/0). */
		public Table row(Object... values) {
			mRows.add(values.clone());
			return this;
		}

		public int size() {
			return mRows.size();
		}

		private Object first(int col) {
			for (Object[] r : mRows)
				if (col < r.length && r[col] != null) return r[col];
			return null;
		}

		private static byte[] text(Object v) {
			return v == null ? new byte[0] : String.valueOf(v).getBytes(java.nio.charset.StandardCharsets.UTF_8);
		}

		/** The record set as bytes (7-byte head, 4-byte descriptors, records). */
		public byte[] bytes() {
			int n = mNo.length;
			byte[] type = new byte[n];
			int[] width = new int[n];
			for (int i = 0; i < n; i++) {
				Object f = first(i);
				if (f instanceof Long) {
					type[i] = MDBF.FT_INT;
					width[i] = 8;
				} else if (f instanceof Integer || f instanceof Short || f instanceof Byte) {
					type[i] = MDBF.FT_INT;
					width[i] = 4;
				} else {
					type[i] = MDBF.FT_CHAR;
					int w = 1;
					for (Object[] r : mRows)
						if (i < r.length) w = Math.max(w, text(r[i]).length);
					width[i] = w;
				}
			}
			int recLen = 0;
			for (int w : width) recLen += w;
			int rows = mRows.size();
			byte[] out = new byte[7 + 4 * n + recLen * rows];
			out[0] = (byte) n;
			com.sellalia.net.ByteUtil.putShort(out, 1, (short) rows);
			com.sellalia.net.ByteUtil.putShort(out, 5, (short) rows);
			int off = 7;
			for (int i = 0; i < n; i++) {
				out[off] = (byte) mNo[i];
				com.sellalia.net.ByteUtil.putShort(out, off + 1, (short) width[i]);
				out[off + 3] = type[i];
				off += 4;
			}
			for (Object[] r : mRows) {
				for (int i = 0; i < n; i++) {
					Object v = i < r.length ? r[i] : null;
					if (type[i] == MDBF.FT_INT) {
						long x = v == null ? 0 : ((Number) v).longValue();
						if (width[i] == 8) com.sellalia.net.ByteUtil.putLong(out, off, x);
						else com.sellalia.net.ByteUtil.putInt(out, off, (int) x);
					} else {
						byte[] b = text(v);
						System.arraycopy(b, 0, out, off, b.length);
					}
					off += width[i];
				}
			}
			return out;
		}

		/** The record set parsed into an MDBF (positioned at the first record). */
		public MDBF mdbf() {
			byte[] b = bytes();
			MDBF m = new MDBF();
			m.SetPackage(b, 0, b.length);
			m.GotoFirst();
			return m;
		}
	}

	/** Largest body sent in one package (the trade links accept 8000, certify/quote 9000). */
	protected int maxBody = 8000;

	private static final AtomicInteger sSession = new AtomicInteger(0x101);

	private final int mPort;
	private ServerSocket mServer;
	private final List<Conn> mConns = new CopyOnWriteArrayList<>();

	/** One client connection. */
	public static class Conn {
		/** Fixed 24-bit session id written into every frame sent on this connection. */
		public final int sessionId;
		/** Key used by {@link #keyFor} by default to decrypt crypt=1 requests (starts as HQ_DEFAULT_KEY). */
		public byte[] key = CDataEncrypt.HQ_DEFAULT_KEY;
		/** When non-null, replies are encrypted with this key (crypt=1); null sends them plain. */
		public byte[] replyKey;
		/** Free slot for a subclass's per-connection state (e.g. the logged-in account). */
		public Object state;
		final Socket socket;
		final OutputStream out;

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
			this.sessionId = sSession.getAndIncrement() & 0x00ffffff;
		}

		/** Writes raw frame bytes. */
		public synchronized void write(byte[] data, int offset, int size) throws IOException {
			out.write(data, offset, size);
			out.flush();
		}

		public void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	protected StubServer(int port) {
		mPort = port;
	}

	public int getPort() {
		return mPort;
	}

	/** Binds 127.0.0.1:port and starts accepting on a daemon thread; a second call does nothing. */
	public synchronized void start() {
		if (mServer != null) return;
		try {
			mServer = new ServerSocket();
			mServer.setReuseAddress(true);
			mServer.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), mPort), 50);
		} catch (IOException e) {
			throw new IllegalStateException("stub port " + mPort + ": " + e, e);
		}
		final ServerSocket server = mServer;
		Thread t = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket s = server.accept();
					s.setTcpNoDelay(true);
					final Conn c = new Conn(s);
					mConns.add(c);
					Thread ct = new Thread(() -> serve(c), getClass().getSimpleName() + "-conn-" + c.sessionId);
					ct.setDaemon(true);
					ct.start();
				} catch (IOException e) {
					// closed
				}
			}
		}, getClass().getSimpleName() + "-" + mPort);
		t.setDaemon(true);
		t.start();
	}

	/** Closes the listening socket and every open connection. */
	public synchronized void stop() {
		if (mServer == null) return;
		try {
			mServer.close();
		} catch (IOException e) {
		}
		mServer = null;
		for (Conn c : mConns) c.close();
		mConns.clear();
	}

	/** The open connections (e.g. for pushes). */
	public List<Conn> connections() {
		return mConns;
	}

	/**
	 * Handles one decoded request. body[0..size) is the plain body (decrypted, expanded).
	 * Implementations answer with the reply helpers; an exception closes the connection.
	 */
	protected abstract void handle(Conn c, MC_FrameHead head, byte[] body, int size) throws Exception;

	/** Key to decrypt a crypt=1 request; by default the connection's {@link Conn#key}. */
	protected byte[] keyFor(Conn c, MC_FrameHead head) {
		return c.key;
	}

	private void serve(Conn c) {
		try {
			DataInputStream in = new DataInputStream(c.socket.getInputStream());
			byte[] frame = new byte[CMobileProt.MC_FrameHead_LEN + 0x10000];
			while (true) {
				in.readFully(frame, 0, CMobileProt.MC_FrameHead_LEN);
				int size = (frame[6] & 0xff) | ((frame[7] & 0xff) << 8);
				in.readFully(frame, CMobileProt.MC_FrameHead_LEN, size);
				MC_FrameHead head = new MC_FrameHead();
				int total = CMobileProt.MC_FrameHead_LEN + size;
				if (CMobileProt.CheckData(frame, total, head) != 1) {
					break;
				}
				byte[] body = new byte[size + 0x2000];
				System.arraycopy(frame, CMobileProt.MC_FrameHead_LEN, body, 0, size);
				int len = size;
				if (head.crypt == 1) {
					len = CDataEncrypt.Decrypt(body, 0, len, body, 0, body.length, keyFor(c, head));
					if (len < 0) break;
				}
				if (head.zip == 1) {
					byte[] out = new byte[9100];
					len = new MLZW8192().ExpandBuf(body, len, out, 9000);
					if (len <= 0) break;
					body = out;
				}
				if (head.MainType == 0) {
					reply(c, head, new byte[0], 0);
					continue;
				}
				handle(c, head, body, len);
			}
		} catch (IOException e) {
			// connection closed
		} catch (Exception e) {
			// a handler failure closes the connection; show why
			e.printStackTrace();
		} finally {
			c.close();
			mConns.remove(c);
		}
	}

	// ---------------------------------------------------------------- replies

	/** Sends one frame; the low-level form of every helper below. */
	protected void send(Conn c, int mainType, int childType, int requestCode, int pageId, byte[] body, int size,
			int packageNum, int packageNo, boolean error, boolean push) throws IOException {
		byte[] data = new byte[CMobileProt.MC_FrameHead_LEN + size + 64];
		System.arraycopy(body, 0, data, CMobileProt.MC_FrameHead_LEN, size);
		int datasize = CMobileProt.MC_FrameHead_LEN + size;
		int encrypt = 0;
		if (c.replyKey != null && !error && size > 0) {
			datasize = CDataEncrypt.Encrypt(data, CMobileProt.MC_FrameHead_LEN, size, data,
					CMobileProt.MC_FrameHead_LEN, data.length - CMobileProt.MC_FrameHead_LEN, c.replyKey)
					+ CMobileProt.MC_FrameHead_LEN;
			encrypt = 1;
		}
		int n = CMobileProt.MakePackage(mainType, childType, pageId, c.sessionId, requestCode, data, 0, datasize, encrypt);
		data[2] = (byte) packageNum;
		data[3] = (byte) packageNo;
		if (error) data[1] |= 0x40;     // ErrorFlag, bit 14 of word 0
		if (push) data[15] |= (byte) 0x80; // DataFlag 2, bits 30-31 of word 3
		c.write(data, 0, n);
	}

	/** One plain package answering head. */
	protected void reply(Conn c, MC_FrameHead head, byte[] body, int size) throws IOException {
		send(c, head.MainType, head.ChildType, head.RequestCode, head.PageID, body, size, 1, 0, false, false);
	}

	/**
	 * Sends the MDBF blocks back to back as one byte stream, cut into packages of at most
	 * {@link #maxBody} bytes (the 144 and trade "order query" replies join them again; other
	 * replies must stay below maxBody).
	 */
	protected void replyMdbf(Conn c, MC_FrameHead head, MDBF... blocks) throws IOException {
		byte[] buf = new byte[0x40000];
		int size = 0;
		for (MDBF m : blocks) {
			int n = m.MakePackage(buf, size, buf.length - size);
			if (n < 0) throw new IOException("MDBF too large");
			size += n;
		}
		List<byte[]> parts = new ArrayList<>();
		for (int off = 0; off < size || parts.isEmpty(); off += maxBody) {
			int len = Math.min(maxBody, size - off);
			byte[] p = new byte[len];
			System.arraycopy(buf, off, p, 0, len);
			parts.add(p);
		}
		replyPackages(c, head, parts);
	}

	/** Several bodies, one package each, numbered 0..n-1 with PackageNum n. */
	protected void replyPackages(Conn c, MC_FrameHead head, List<byte[]> bodies) throws IOException {
		int num = bodies.size();
		for (int i = 0; i < num; i++) {
			byte[] b = bodies.get(i);
			send(c, head.MainType, head.ChildType, head.RequestCode, head.PageID, b, b.length, num, i, false, false);
		}
	}

	/** Sends the tables back to back as one MDBF byte stream, split like {@link #replyMdbf}. */
	protected void replyTable(Conn c, MC_FrameHead head, Table... tables) throws IOException {
		java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
		for (Table t : tables) {
			byte[] b = t.bytes();
			all.write(b, 0, b.length);
		}
		byte[] buf = all.toByteArray();
		List<byte[]> parts = new ArrayList<>();
		for (int off = 0; off < buf.length || parts.isEmpty(); off += maxBody) {
			int len = Math.min(maxBody, buf.length - off);
			byte[] p = new byte[len];
			System.arraycopy(buf, off, p, 0, len);
			parts.add(p);
		}
		replyPackages(c, head, parts);
	}

	/** An error frame (ErrorFlag 1, plain) whose body is the UTF-8 text. */
	protected void replyError(Conn c, MC_FrameHead head, String text) throws IOException {
		byte[] b = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		send(c, head.MainType, head.ChildType, head.RequestCode, head.PageID, b, b.length, 1, 0, true, false);
	}

	/** An unrequested single package with DataFlag 2 (the client posts it as message 101). */
	protected void push(Conn c, int mainType, int childType, byte[] body, int size) throws IOException {
		send(c, mainType, childType, 0, 0, body, size, 1, 0, false, true);
	}
}
