package com.sellalia.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Framing (CMobileProt + ByteUtil), the 146/0 key exchange (CDataEncrypt) and MLZW8192, used in
 * the order the net classes use them. Plain JUnit: no Android class is touched.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FramingTest {

	private static byte[] hex(String s) {
		String[] p = s.trim().split("\\s+");
		byte[] b = new byte[p.length];
		for (int i = 0; i < p.length; i++)
			b[i] = (byte) Integer.parseInt(p[i], 16);
		return b;
	}

	/** What a receiver does with a frame at offset 0: check, decrypt, expand; returns the body. */
	private static byte[] receive(byte[] data, int size, byte[] key, MC_FrameHead head) {
		assertEquals(1, CMobileProt.CheckData(data, size, head));
		int datasize = head.PackageSize;
		if (head.crypt == 1) {
			datasize = CDataEncrypt.Decrypt(data, 16, datasize, data, 16, datasize, key);
			assertTrue(datasize >= 0);
		}
		if (head.zip == 1) {
			byte[] zipdata = new byte[head.PackageSize + 100];
			System.arraycopy(data, 16, zipdata, 0, head.PackageSize);
			byte[] expanddata = new byte[9100];
			datasize = new MLZW8192().ExpandBuf(zipdata, head.PackageSize, expanddata, 9000);
			assertTrue(datasize > 0);
			return Arrays.copyOf(expanddata, datasize);
		}
		return Arrays.copyOfRange(data, 16, 16 + datasize);
	}

	@Test
	public void headerChecksumAndMultiPackage() {
		// Heartbeat as GlobalNet builds it: header only, little-endian session id.
		byte[] beat = new byte[16];
		assertEquals(16, CMobileProt.MakeEncryptPackage((byte) 0, (byte) 0, (byte) 0, 0x123456, 0, beat, 0, 16, (byte) 0));
		assertArrayEquals(hex("23 00 01 00 00 00 00 00 56 34 12 00 00 00 00 00"), beat);

		// A 2-record MDBF body as a 146/218 reply: checksum 0xD5C3, size 55.
		byte[] body = hex("03 02 00 00 00 02 00 01 08 00 00 07 04 00 01 14 06 00 00"
				+ " 31 30 30 30 31 32 33 34 01 00 00 00 36 30 30 30 30 30"
				+ " 31 30 30 30 31 32 33 34 02 00 00 00 30 30 30 30 30 31");
		byte[] buf = new byte[16 + body.length];
		System.arraycopy(body, 0, buf, 16, body.length);
		assertEquals(buf.length, CMobileProt.MakePackage(146, 218, 0, 0x000A0B, 218, buf, 0, buf.length, 0));
		assertArrayEquals(hex("23 00 01 00 C3 D5 37 00 0B 0A 00 00 92 DA DA 00"), Arrays.copyOf(buf, 16));
		MC_FrameHead head = new MC_FrameHead();
		assertArrayEquals(body, receive(buf.clone(), buf.length, null, head));
		assertEquals(146, head.MainType);
		assertEquals(218, head.ChildType);
		assertEquals(218, head.RequestCode);
		assertEquals(0x0A0B, head.SessionID);
		assertEquals(1, head.PackageNum);
		assertEquals(0, head.PackageNo);
		// The body as the app reads it: a cursor moved past the last record reads nothing.
		MDBF mdbf = new MDBF();
		mdbf.SetPackage(body, 0, body.length);
		assertEquals(1, mdbf.GotoEnd());
		assertEquals("000001", mdbf.GetFieldValueString(20));
		assertEquals(-1, mdbf.GotoNext());
		assertEquals("", mdbf.GetFieldValueString(20));
		assertEquals(0, mdbf.GetFieldValueINT(7));
		assertEquals(0, CMobileProt.CheckData(buf, buf.length - 1, head)); // not complete yet
		byte[] bad = buf.clone();
		bad[20] ^= 1;
		assertEquals(-3, CMobileProt.CheckData(bad, bad.length, head));
		bad[0] = 0x24;
		assertEquals(-1, CMobileProt.CheckData(bad, bad.length, head));

		// Certify/hq style: MakeEncryptPackage encrypts with HQ_DEFAULT_KEY, GlobalNet decrypts.
		byte[] enc = new byte[16 + body.length + 16];
		System.arraycopy(body, 0, enc, 16, body.length);
		int size = CMobileProt.MakeEncryptPackage(144, 6, 0, 0, 6, enc, 0, 16 + body.length, 1);
		assertEquals(16 + 64, size);
		assertArrayEquals(body, receive(enc, size, CDataEncrypt.HQ_DEFAULT_KEY, head));
		assertEquals(1, head.crypt);

		// Multi-package: package 1 of 3, body over 256 bytes is compressed (zip=1).
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 60; i++)
			sb.append("10001234|600000|浦发银行|").append(i % 7).append('\n');
		byte[] text = sb.toString().getBytes();
		byte[] multi = new byte[16 + text.length];
		System.arraycopy(text, 0, multi, 16, text.length);
		size = CMobileProt.MakeMultiPackage(145, 53, 0, 7, 53, multi, 0, multi.length, 0, 3, 1);
		assertTrue(size > 16 && size < multi.length);
		assertArrayEquals(text, receive(multi, size, null, head));
		assertEquals(1, head.zip);
		assertEquals(3, head.PackageNum);
		assertEquals(1, head.PackageNo);

		// A small body is sent as is.
		byte[] small = new byte[16 + 100];
		size = CMobileProt.MakeMultiPackage(145, 53, 0, 7, 53, small, 0, small.length, 0, 1, 0);
		assertEquals(small.length, size);
		assertEquals(1, CMobileProt.CheckData(small, size, head));
		assertEquals(0, head.zip);
	}

	@Test
	public void keyExchangeAsTradeNets() {
		// Client, Request_Connect: random data, 146/0 under DEFAULT_KEY, then Kc.
		byte[] key = new byte[17];
		byte[] randdata = new byte[1025];
		CDataEncrypt.CreateRandData(randdata, 1024);
		randdata[1024] = 0;
		MDBF req = new MDBF();
		req.AddFieldString(20, "20090514.01");
		req.AddFieldString(21, randdata);
		System.arraycopy(CDataEncrypt.DEFAULT_KEY, 0, key, 0, 16);
		byte[] send = new byte[2048];
		int size = req.MakePackage(0, 1, send, 16, send.length - 16);
		size = CDataEncrypt.Encrypt(send, 16, size, send, 16, send.length - 16, key);
		assertTrue(size > 0 && size % 16 == 0);
		size = CMobileProt.MakePackage(146, 0, 0, 0, 0, send, 0, size + 16, 1);
		CDataEncrypt.GetKeyFromRandData(randdata, 1024, key, 16);

		// Server: decrypt with DEFAULT_KEY, derive Kc from field 21, answer with its own random text under Kc.
		MC_FrameHead head = new MC_FrameHead();
		byte[] got = receive(send, size, CDataEncrypt.DEFAULT_KEY, head);
		MDBF in = new MDBF();
		in.SetPackage(got, 0, got.length);
		in.GotoFirst();
		byte[] clientRand = in.GetFieldValueString(21).getBytes();
		assertEquals(1024, clientRand.length);
		byte[] kc = new byte[16];
		CDataEncrypt.GetKeyFromRandData(clientRand, 1024, kc, 16);
		assertArrayEquals(kc, Arrays.copyOf(key, 16));

		byte[] serverRand = new byte[64];
		CDataEncrypt.CreateRandData(serverRand, serverRand.length);
		byte[] ks = new byte[16];
		CDataEncrypt.GetKeyFromRandData(serverRand, serverRand.length, ks, 16);
		MDBF rep = new MDBF();
		rep.AddFieldString(21, new String(serverRand));
		byte[] reply = new byte[2048];
		size = rep.MakePackage(0, 1, reply, 16, reply.length - 16);
		size = CDataEncrypt.Encrypt(reply, 16, size, reply, 16, reply.length - 16, kc);
		size = CMobileProt.MakePackage(146, 0, 0, 0x42, 0, reply, 0, size + 16, 1);

		// Client, Response_Connect: decrypt with Kc, derive Ks from the text.
		got = receive(reply, size, key, head);
		MDBF conn = new MDBF();
		conn.SetPackage(got, 0, got.length);
		conn.GotoFirst();
		String randStr = conn.GetFieldValueString(21);
		CDataEncrypt.GetKeyFromRandData(randStr.getBytes(), randStr.length(), key, 16);
		key[16] = 0;
		assertArrayEquals(ks, Arrays.copyOf(key, 16));

		// Later requests under Ks (17-byte client key, 16-byte server key).
		byte[] login = "10001234".getBytes();
		byte[] b = new byte[64];
		System.arraycopy(login, 0, b, 16, login.length);
		size = CDataEncrypt.Encrypt(b, 16, login.length, b, 16, b.length - 16, key);
		size = CMobileProt.MakePackage(146, 1, 0, 0x42, 1, b, 0, size + 16, 1);
		assertArrayEquals(login, receive(b, size, ks, head));

		// Errors: output too small, ciphertext not a whole number of blocks.
		assertTrue(CDataEncrypt.Encrypt(new byte[32], 0, 16, new byte[32], 0, 16, ks) < 0);
		assertTrue(CDataEncrypt.Decrypt(new byte[32], 0, 15, new byte[32], 0, 15, ks) < 0);
	}

	@Test
	public void lzwRoundTrip() {
		MLZW8192 lzw = new MLZW8192();
		Random r = new Random(1);
		byte[] text = new byte[8000];
		for (int i = 0; i < text.length; i++)
			text[i] = (byte) "0123456789|,ABC\n".charAt(r.nextInt(16));
		byte[] noise = new byte[30000]; // worst case, and long enough to fill the dictionary several times
		r.nextBytes(noise);
		// 255 codes, no pair repeated: the end code fills the last byte, at the width before the widening
		byte[] run = new byte[255];
		for (int i = 0; i < run.length; i++)
			run[i] = (byte) i;

		for (byte[] in : new byte[][] { text, Arrays.copyOf(noise, 300), noise, run }) {
			byte[] z = new byte[in.length * 2 + 100];
			int zlen = lzw.CompressBuf(in, in.length, z, z.length);
			assertTrue(zlen > 0);
			z[zlen] = 0x55; // trailing bytes after the end code are ignored
			byte[] out = new byte[in.length + 100];
			assertEquals(in.length, lzw.ExpandBuf(z, zlen + 1, out, in.length));
			assertArrayEquals(in, Arrays.copyOf(out, in.length));
			assertEquals(-1, lzw.ExpandBuf(z, zlen, out, in.length - 1)); // output limit
			assertEquals(-1, lzw.ExpandBuf(z, zlen / 2, out, out.length)); // truncated
		}
		assertTrue(lzw.CompressBuf(text, text.length, new byte[9000], 9000) < text.length * 3 / 4);

		// Random bytes grow under LZW: within MakeMultiPackage's limit the compression fails
		// and the builder returns -1.
		byte[] frame = new byte[16 + 1000];
		System.arraycopy(noise, 0, frame, 16, 1000);
		assertEquals(-1, lzw.CompressBuf(noise, 1000, new byte[frame.length], frame.length));
		assertEquals(-1, CMobileProt.MakeMultiPackage(145, 12, 0, 1, 12, frame, 0, frame.length, 0, 1, 0));

		// zip and crypt together, as a receiver decodes them: the padding left after the
		// stream is passed to ExpandBuf with the wire length.
		byte[] b = new byte[16 + 9000];
		byte[] z = new byte[9000];
		int zlen = lzw.CompressBuf(text, text.length, z, z.length);
		System.arraycopy(z, 0, b, 16, zlen);
		int size = CDataEncrypt.Encrypt(b, 16, zlen, b, 16, b.length - 16, CDataEncrypt.HQ_DEFAULT_KEY) + 16;
		size = CMobileProt.MakePackage(145, 12, 0, 1, 12, b, 0, size, 1);
		b[1] |= 1; // zip
		MC_FrameHead head = new MC_FrameHead();
		assertArrayEquals(text, receive(b, size, CDataEncrypt.HQ_DEFAULT_KEY, head));
		assertEquals(1, head.zip);
		assertEquals(1, head.crypt);
	}
}
