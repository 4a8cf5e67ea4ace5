// Stand-in for the DVR (the device the app views): it speaks the DVR's protocol on the command
// connection (cmd port) and the stream connection (stream port) on 127.0.0.1. Each channel's picture is
// a solid colour with its number and the time, H.264 by jcodec at 352x240, 4 fps, an I frame every 4th
// (the three frames between are P frames of skipped macroblocks: the picture changes once a second);
// the audio channel is a 440 Hz tone as IMA ADPCM, 8000 Hz mono.
// Run: main(args); from a test: new DvrStandIn("--cmd-port", "0", ...), start(), close().
package standin;

import com.ctring.mViewer.VideoDecoder;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.io.model.NALUnit;
import org.jcodec.codecs.h264.io.model.NALUnitType;
import org.jcodec.codecs.h264.io.model.SliceHeader;
import org.jcodec.codecs.h264.io.model.SliceType;
import org.jcodec.codecs.h264.io.write.CAVLCWriter;
import org.jcodec.codecs.h264.io.write.SliceHeaderWriter;
import org.jcodec.common.io.BitWriter;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DvrStandIn
{
	private static final int W = 352, H = 240, FPS = 4, TICK_MS = 1000 / FPS;
	// model type and version of the login answer (a version over 20017 makes netstream check SEQ)
	private static final int MODEL_TYPE = 1, VERSION = 20018;

	// a test clears it to make the DVR stop answering pings
	public volatile boolean m_bAnswerPing = true;

	private int m_nCmdPort = 9000, m_nStreamPort = 9001, m_nModel = 223, m_nChannels = 16;
	private String m_User = "admin", m_Password = "1234";
	private boolean m_bNewHeader = false, m_bDual = false;

	private ServerSocket m_CmdServer, m_StreamServer;
	private final List<Socket> m_Sockets = new ArrayList<Socket>();
	private final List<Thread> m_Threads = new ArrayList<Thread>();
	private volatile boolean m_bRun = false;

	// guarded by this: the newest logged-in session, the newest stream connection
	private Session m_Session = null;
	private OutputStream m_Stream = null;
	private boolean m_bRestart = false, m_bNewStream = false;

	// used by the sender thread only
	private final int[] m_nCount = new int[32];
	private final BufferedImage m_Img = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
	private final Picture m_Pic = Picture.create(W, H, ColorSpace.YUV420J);
	private final H264Encoder m_Enc = H264Encoder.createH264Encoder();
	private final ByteBuffer m_EncBuf = ByteBuffer.allocate(W * H * 2);
	private final byte[][] m_Skip = new byte[FPS][];
	private final SimpleDateFormat m_Format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	private int m_nPred = 0, m_nIndex = 0;
	private double m_dPhase = 0;
	private final Font m_Big = new Font(Font.SANS_SERIF, Font.BOLD, 56), m_Small = new Font(Font.MONOSPACED, Font.BOLD, 20);

	static
	{
		System.setProperty("java.awt.headless", "true");
	}

	static class Session
	{
		boolean playback = false, playing = false, single = false;
		int mask = 0, audioCh = 0, rate = 1;
		long pos = 0;
	}

	// options: --cmd-port N --stream-port N (0: any free port) --user S --password S --model N --channels N --new-header --dual
	public DvrStandIn(String... args)
	{
		for(int i = 0; i < args.length; i++)
		{
			switch(args[i])
			{
			case "--cmd-port": m_nCmdPort = Integer.parseInt(args[++i]); break;
			case "--stream-port": m_nStreamPort = Integer.parseInt(args[++i]); break;
			case "--user": m_User = args[++i]; break;
			case "--password": m_Password = args[++i]; break;
			case "--model": m_nModel = Integer.parseInt(args[++i]); break;
			case "--channels": m_nChannels = Integer.parseInt(args[++i]); break;
			case "--new-header": m_bNewHeader = true; break;
			case "--dual": m_bDual = true; break;
			default: throw new IllegalArgumentException("unknown option " + args[i]);
			}
		}
		m_Format.setTimeZone(TimeZone.getTimeZone("UTC"));
		for(int n = 1; n < FPS; n++)
			m_Skip[n] = skipFrame(n);
	}

	public static void main(String[] args) throws IOException
	{
		DvrStandIn dvr = new DvrStandIn(args);
		dvr.start();
		System.out.println("DVR stand-in: cmd port " + dvr.getCmdPort() + ", stream port " + dvr.getStreamPort()
			+ ", account " + dvr.m_User + "/" + dvr.m_Password + ", model " + dvr.m_nModel + ", " + dvr.m_nChannels
			+ " channels, " + (dvr.m_bNewHeader ? "new" : "old") + " header, dual " + dvr.m_bDual);
	}

	public static int channelColor(int ch)
	{
		return Color.HSBtoRGB(ch * 0.382f, 0.9f, 0.8f) & 0xffffff;
	}

	// returns once both ports listen
	public void start() throws IOException
	{
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		m_CmdServer = new ServerSocket(m_nCmdPort, 8, lo);
		m_StreamServer = new ServerSocket(m_nStreamPort, 8, lo);
		m_bRun = true;
		spawn(new Runnable() { public void run() { accept(m_CmdServer, true); } });
		spawn(new Runnable() { public void run() { accept(m_StreamServer, false); } });
		spawn(new Runnable() { public void run() { send(); } });
	}

	public int getCmdPort()
	{
		return m_CmdServer.getLocalPort();
	}

	public int getStreamPort()
	{
		return m_StreamServer.getLocalPort();
	}

	// stops all its threads and sockets
	public void close()
	{
		m_bRun = false;
		List<Thread> threads;
		synchronized(this)
		{
			quietClose(m_CmdServer);
			quietClose(m_StreamServer);
			for(Socket s : m_Sockets)
				quietClose(s);
			threads = new ArrayList<Thread>(m_Threads);
		}
		for(Thread t : threads)
		{
			t.interrupt();
			try {
				t.join(2000);
			} catch(InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private synchronized void spawn(Runnable r)
	{
		Thread t = new Thread(r, "dvr-stand-in");
		m_Threads.add(t);
		t.start();
	}

	private static void quietClose(java.io.Closeable c)
	{
		try {
			if(c != null)
				c.close();
		} catch(IOException e) {
		}
	}

	private void accept(ServerSocket server, boolean cmd)
	{
		while(m_bRun)
		{
			try {
				final Socket s = server.accept();
				s.setTcpNoDelay(true);
				synchronized(this)
				{
					if(!m_bRun)
					{
						s.close();
						return;
					}
					m_Sockets.add(s);
					if(!cmd)
					{
						m_Stream = new BufferedOutputStream(s.getOutputStream(), 65536);
						m_bRestart = true;
						m_bNewStream = true;
					}
				}
				if(cmd)
					spawn(new Runnable() { public void run() { serve(s); } });
			} catch(IOException e) {
				return;
			}
		}
	}

	private static ByteBuffer le(int n)
	{
		return ByteBuffer.allocate(n).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static String text(byte[] b, int off, int len)
	{
		int n = 0;
		while(n < len && b[off + n] != 0)
			n++;
		return new String(b, off, n);
	}

	// one command connection: read head and body, print, answer LOGIN, PING and RECORD DAYS
	private void serve(Socket sock)
	{
		Session s = new Session();
		try {
			DataInputStream in = new DataInputStream(sock.getInputStream());
			OutputStream out = sock.getOutputStream();
			byte[] head = new byte[8];
			while(m_bRun)
			{
				in.readFully(head);
				ByteBuffer hb = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
				int cmd = hb.getShort(0) & 0xffff;
				int sub = hb.getShort(2) & 0xffff;
				byte[] body = new byte[hb.getInt(4)];
				in.readFully(body);
				StringBuilder line = new StringBuilder(String.format("cmd 0x%04x sub 0x%x body", cmd, sub));
				for(byte x : body)
					line.append(' ').append(x & 0xff);
				System.out.println(line);
				ByteBuffer b = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
				if(cmd == 0x0001)
				{
					int result = !text(body, 0, 32).equals(m_User) ? 1 : (!text(body, 32, 32).equals(m_Password) ? 2 : 0);
					ByteBuffer a = le(result == 0 ? 26 : 8).putShort((short) 1).putShort((short) result).putInt(result == 0 ? 18 : 0);
					if(result == 0)
					{
						a.putInt(m_nModel).putInt(MODEL_TYPE).putInt(VERSION).putInt(m_nChannels)
							.put((byte) (m_bNewHeader ? 1 : 0)).put((byte) (m_bDual ? 1 : 0));
						synchronized(this)
						{
							s.playback = sub == 1;
							m_Session = s;
							m_bRestart = true;
						}
					}
					out.write(a.array());
				}
				else if(cmd == 0x0002)
				{
					if(m_bAnswerPing)
						out.write(head);
				}
				else if(cmd == 0x0300)
				{
					synchronized(this)
					{
						// in playback the channels are PLAYBACK's: this only picks the stream
						if(!s.playback)
							s.mask = b.getInt(0);
						m_bRestart = true;
					}
				}
				else if(cmd == 0x0301)
				{
					synchronized(this)
					{
						s.audioCh = sub == 1 ? b.getInt(0) : 0;
					}
				}
				else if(cmd >= 0x0501 && cmd <= 0x0508)
				{
					playback(s, cmd, b.getInt(0), b.getLong(4), b.getInt(12));
				}
				else if(cmd == 0x0601)
				{
					int days = YearMonth.of(b.getShort(0), b.getShort(2)).lengthOfMonth();
					out.write(le(12).putShort((short) 0x0601).putShort((short) 0).putInt(4).putInt((1 << days) - 1).array());
				}
			}
		} catch(Exception e) {
		} finally {
			synchronized(this)
			{
				if(m_Session == s)
					m_Session = null;
				m_Sockets.remove(sock);
			}
			quietClose(sock);
		}
	}

	// recordings exist for every day: play from the asked time; ff / rewind step it by the speed each frame;
	// frame back / forward send the frame a second before / after it, first / last frame the one at it
	private synchronized void playback(Session s, int cmd, int mask, long time, int speed)
	{
		s.mask = mask;
		s.playing = cmd == 0x0501 || cmd == 0x0503 || cmd == 0x0504;
		s.single = cmd >= 0x0505;
		s.rate = cmd == 0x0503 ? speed : (cmd == 0x0504 ? -speed : 1);
		s.pos = time + (cmd == 0x0505 ? -1000 : (cmd == 0x0506 ? 1000 : 0));
		m_bRestart = true;
	}

	// the sender thread: every TICK_MS, the frames of the newest session to the newest stream connection
	private void send()
	{
		long next = System.currentTimeMillis();
		while(m_bRun)
		{
			try {
				next += TICK_MS;
				long wait = next - System.currentTimeMillis();
				if(wait > 0)
					Thread.sleep(wait);
				else if(wait < -TICK_MS)
					next = System.currentTimeMillis();
			} catch(InterruptedException e) {
				return;
			}
			OutputStream out;
			int mask, audio, type;
			long t;
			synchronized(this)
			{
				out = m_Stream;
				Session s = m_Session;
				if(out == null || s == null)
					continue;
				if(m_bRestart)
					Arrays.fill(m_nCount, 0);
				m_bRestart = false;
				if(m_bNewStream)
				{
					m_nPred = 0;
					m_nIndex = 0;
				}
				m_bNewStream = false;
				mask = s.mask;
				audio = s.audioCh;
				if(!s.playback)
				{
					long now = System.currentTimeMillis();
					t = now + TimeZone.getDefault().getOffset(now);
					type = 0;
				}
				else if(s.single || s.playing)
				{
					t = s.pos;
					type = 1;
					if(s.single)
						Arrays.fill(m_nCount, 0);
					else
						s.pos += (long) TICK_MS * s.rate;
					s.single = false;
				}
				else
					continue;
			}
			try {
				for(int ch = 0; ch < m_nChannels && ch < 32; ch++)
				{
					if((mask & (1 << ch)) != 0)
						out.write(video(type, ch, t, m_nCount[ch]++));
				}
				if(audio > 0)
				{
					out.write(le(8).putInt(6).putInt(1000).array());
					out.write(tone(1000));
				}
				out.flush();
			} catch(IOException e) {
				synchronized(this)
				{
					if(m_Stream == out)
						m_Stream = null;
				}
			}
		}
	}

	// one video packet: type, length, the old (77) or new (161) header, one access unit
	private byte[] video(int type, int ch, long t, int n)
	{
		boolean iFrame = n % FPS == 0;
		byte[] v = iFrame ? encodeI(ch, t) : m_Skip[n % FPS];
		int hl = m_bNewHeader ? 161 : 77;
		ByteBuffer p = le(8 + hl + v.length).putInt(type).putInt(hl + v.length);
		p.putInt(8 + 4, (int) (t / 1000)).putShort(8 + 8, (short) ch);
		if(m_bNewHeader)
			p.putShort(8 + 16, (short) W).putShort(8 + 18, (short) H).put(8 + 21, (byte) FPS)
				.put(8 + 22, (byte) (iFrame ? 0 : 1)).put(8 + 23, (byte) n).putInt(8 + 28, v.length);
		else
			p.put(8 + 16, (byte) 1).put(8 + 18, (byte) FPS)
				.put(8 + 19, (byte) (iFrame ? 0 : 1)).put(8 + 20, (byte) n).putInt(8 + 25, v.length);
		p.position(8 + hl);
		p.put(v);
		return p.array();
	}

	// the channel's picture at time t, as an IDR access unit (SPS, PPS, slice)
	private byte[] encodeI(int ch, long t)
	{
		Graphics2D g = m_Img.createGraphics();
		g.setColor(new Color(channelColor(ch)));
		g.fillRect(0, 0, W, H);
		g.setColor(Color.WHITE);
		g.setFont(m_Big);
		g.drawString("CH " + (ch + 1), 96, 120);
		g.setFont(m_Small);
		g.drawString(m_Format.format(new Date(t)), 66, 200);
		g.dispose();
		int[] rgb = ((DataBufferInt) m_Img.getRaster().getDataBuffer()).getData();
		byte[] py = m_Pic.getPlaneData(0), pu = m_Pic.getPlaneData(1), pv = m_Pic.getPlaneData(2);
		for(int i = 0; i < W * H; i++)
		{
			// BT.601 limited range; jcodec keeps samples as value - 128
			int r = (rgb[i] >> 16) & 0xff, gr = (rgb[i] >> 8) & 0xff, b = rgb[i] & 0xff;
			py[i] = (byte) (((66 * r + 129 * gr + 25 * b + 128) >> 8) + 16 - 128);
			int x = i % W, y = i / W;
			if(((x | y) & 1) == 0)
			{
				pu[(y >> 1) * (W >> 1) + (x >> 1)] = (byte) ((-38 * r - 74 * gr + 112 * b + 128) >> 8);
				pv[(y >> 1) * (W >> 1) + (x >> 1)] = (byte) ((112 * r - 94 * gr - 18 * b + 128) >> 8);
			}
		}
		ByteBuffer e = m_Enc.encodeIDRFrame(m_Pic, m_EncBuf.duplicate());
		byte[] a = new byte[e.remaining()];
		e.get(a);
		return a;
	}

	// the n-th P frame after an IDR with every macroblock skipped (a copy of the picture before it)
	private byte[] skipFrame(int n)
	{
		SliceHeader sh = new SliceHeader();
		sh.sps = m_Enc.initSPS(new Size(W, H));
		sh.pps = m_Enc.initPPS();
		sh.sliceType = SliceType.P;
		sh.frameNum = n % (1 << (sh.sps.log2MaxFrameNumMinus4 + 4));
		sh.picOrderCntLsb = (n << 1) % (1 << (sh.sps.log2MaxPicOrderCntLsbMinus4 + 4));
		ByteBuffer raw = ByteBuffer.allocate(64);
		BitWriter bw = new BitWriter(raw);
		SliceHeaderWriter.write(sh, false, 2, bw);
		CAVLCWriter.writeUE(bw, (W / 16) * (H / 16));
		CAVLCWriter.writeTrailingBits(bw);
		raw.flip();
		ByteBuffer out = ByteBuffer.allocate(128);
		out.putInt(1);
		new NALUnit(NALUnitType.NON_IDR_SLICE, 2).write(out);
		H264Utils.escapeNAL(raw, out);
		out.flip();
		byte[] a = new byte[out.remaining()];
		out.get(a);
		return a;
	}

	// len bytes of a 440 Hz tone as 4-bit IMA ADPCM, low nibble first, state kept between calls
	private byte[] tone(int len)
	{
		byte[] a = new byte[len];
		for(int i = 0; i < len * 2; i++)
		{
			int diff = (int) (8000 * Math.sin(m_dPhase)) - m_nPred;
			m_dPhase = (m_dPhase + 2 * Math.PI * 440 / 8000) % (2 * Math.PI);
			int step = VideoDecoder.IMA_STEP[m_nIndex];
			int code = 0;
			if(diff < 0)
			{
				code = 8;
				diff = -diff;
			}
			int vp = step >> 3;
			if(diff >= step) { code |= 4; diff -= step; vp += step; }
			if(diff >= step >> 1) { code |= 2; diff -= step >> 1; vp += step >> 1; }
			if(diff >= step >> 2) { code |= 1; vp += step >> 2; }
			m_nPred = Math.max(-32768, Math.min(32767, m_nPred + ((code & 8) != 0 ? -vp : vp)));
			m_nIndex = Math.max(0, Math.min(88, m_nIndex + VideoDecoder.IMA_INDEX[code]));
			a[i >> 1] |= (i & 1) == 0 ? code : code << 4;
		}
		return a;
	}
}
