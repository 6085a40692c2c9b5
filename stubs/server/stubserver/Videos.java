// Stand-in for the app's backend server, which can't be had: videos, video types, play counts, and the
// sample video and audio files (made here by code, nothing fetched).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Collections video (VideoDTO: type, title, vediopath, thumbnails, ...), videotype (CategoryDTO: id, name)
 * and countevent (one row per action and targetId: count, last userId/userName/userData).
 * /videoservice/list.do: the videos of a type (all when none), paged; paths starting with "/" get the base URL.
 * /videoservice/types.do: all types. /statsservice/addcount.do: counts a CountEvent, replies the new count.
 * GET /static/sample.mp4 (a 64x64 grey H.264 picture, 5 s) and /static/sample.mp3 (5 s of silence).
 */
public class Videos {

	public static final String VIDEO = "video";
	public static final String VIDEOTYPE = "videotype";
	public static final String COUNTEVENT = "countevent";
	static final int SECONDS = 5;

	private final Store store;

	Videos(StubServer s, Media media) {
		this.store = s.store();
		s.route("/videoservice/list.do", this::list);
		s.route("/videoservice/types.do", r -> Reply.data(store.list(VIDEOTYPE)));
		s.route("/statsservice/addcount.do", this::addCount);
		media.add("sample.mp4", mp4());
		media.add("sample.mp3", mp3());
	}

	private Reply list(Req r) {
		Long type = r.num("type");
		List<JSONObject> found = store.find(VIDEO, v -> type == null || type.equals(Store.lng(v.get("type"))));
		found.sort(Store.BY_ID);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject v : r.page(found)) {
			JSONObject o = v.clone();
			for (String k : new String[] { "vediopath", "thumbnails" }) {
				String p = o.getString(k);
				if (p != null && p.startsWith("/")) {
					o.put(k, r.base + p);
				}
			}
			out.add(o);
		}
		return Reply.data(out);
	}

	private Reply addCount(Req r) {
		Long action = r.num("action");
		String target = r.str("targetId");
		if (action == null || target == null) {
			return Reply.fail("参数错误");
		}
		JSONObject row = store.first(COUNTEVENT, o -> action.equals(Store.lng(o.get("action"))) && target.equals(o.getString("targetId")));
		if (row == null) {
			row = new JSONObject();
			row.put("action", action);
			row.put("targetId", target);
			row.put("count", 0);
			store.add(COUNTEVENT, row);
		}
		row.put("count", row.getLongValue("count") + 1);
		row.put("userId", r.num("userId"));
		row.put("userName", r.str("userName"));
		row.put("userData", r.str("userData"));
		store.touch();
		return Reply.data(row.getLongValue("count"));
	}

	/** MPEG-1 Layer III, 32 kbit/s, 44.1 kHz, mono: frames whose side info and main data are all zero decode to silence */
	static byte[] mp3() {
		int frames = SECONDS * 44100 / 1152 + 1;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < frames; i++) {
			byte[] frame = new byte[104]; // 144 * 32000 / 44100
			frame[0] = (byte) 0xFF;
			frame[1] = (byte) 0xFB;
			frame[2] = (byte) 0x10;
			frame[3] = (byte) 0xC0;
			out.write(frame, 0, frame.length);
		}
		return out.toByteArray();
	}

	/** MP4 with one H.264 (baseline) IDR picture of 4x4 grey macroblocks shown for SECONDS */
	static byte[] mp4() {
		try {
			byte[] sps = nal(0x67, new Bits().u(8, 66).u(8, 0xC0).u(8, 10).ue(0).ue(0).ue(2).ue(1).u(1, 0)
					.ue(3).ue(3).u(1, 1).u(1, 1).u(1, 0).u(1, 0).trailing());
			byte[] pps = nal(0x68, new Bits().ue(0).ue(0).u(1, 0).u(1, 0).ue(0).ue(0).ue(0).u(1, 0).u(2, 0)
					.se(0).se(0).se(0).u(1, 1).u(1, 0).u(1, 0).trailing());
			// IDR slice: first_mb 0, type I (7), pps 0, frame_num 0, idr_pic_id 0, marking 0 0, qp delta 0, deblocking off
			Bits slice = new Bits().ue(0).ue(7).ue(0).u(4, 0).ue(0).u(1, 0).u(1, 0).se(0).ue(1);
			for (int mb = 0; mb < 16; mb++) {
				// I_16x16 DC prediction, no coded residual: mb_type 3, chroma pred 0, qp delta 0, DC coeff_token "1"
				slice.ue(3).ue(0).se(0).u(1, 1);
			}
			byte[] idr = nal(0x65, slice.trailing());
			int timescale = 1000;
			int duration = SECONDS * timescale;
			byte[] avcC = cat(new byte[] { 1, 66, (byte) 0xC0, 10, (byte) 0xFF, (byte) 0xE1 }, u16(sps.length), sps,
					new byte[] { 1 }, u16(pps.length), pps);
			byte[] avc1 = cat(new byte[6], u16(1), new byte[16], u16(64), u16(64), u32(0x00480000), u32(0x00480000),
					u32(0), u16(1), new byte[32], u16(0x18), u16(0xFFFF), box("avcC", avcC));
			byte[] sample = cat(u32(idr.length), idr);
			byte[] ftyp = box("ftyp", cat(ascii("isom"), u32(512), ascii("isomiso2avc1mp41")));
			// the chunk offset depends on the moov size, which does not depend on the offset's value
			byte[] moov = moov(timescale, duration, avc1, sample.length, 0);
			int offset = ftyp.length + moov.length + 8;
			moov = moov(timescale, duration, avc1, sample.length, offset);
			return cat(ftyp, moov, box("mdat", sample));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] moov(int timescale, int duration, byte[] avc1, int sampleSize, int offset) throws IOException {
		byte[] matrix = cat(u32(0x00010000), u32(0), u32(0), u32(0), u32(0x00010000), u32(0), u32(0), u32(0), u32(0x40000000));
		byte[] mvhd = full("mvhd", 0, cat(u32(0), u32(0), u32(timescale), u32(duration), u32(0x00010000), u16(0x0100),
				new byte[10], matrix, new byte[24], u32(2)));
		byte[] tkhd = full("tkhd", 3, cat(u32(0), u32(0), u32(1), u32(0), u32(duration), new byte[8], u16(0), u16(0),
				u16(0), u16(0), matrix, u32(64 << 16), u32(64 << 16)));
		byte[] mdhd = full("mdhd", 0, cat(u32(0), u32(0), u32(timescale), u32(duration), u16(0x55C4), u16(0)));
		byte[] hdlr = full("hdlr", 0, cat(u32(0), ascii("vide"), new byte[12], ascii("VideoHandler\0")));
		byte[] vmhd = full("vmhd", 1, new byte[8]);
		byte[] dinf = box("dinf", full("dref", 0, cat(u32(1), full("url ", 1, new byte[0]))));
		byte[] stbl = box("stbl", cat(full("stsd", 0, cat(u32(1), box("avc1", avc1))),
				full("stts", 0, cat(u32(1), u32(1), u32(duration))),
				full("stsc", 0, cat(u32(1), u32(1), u32(1), u32(1))),
				full("stsz", 0, cat(u32(0), u32(1), u32(sampleSize))),
				full("stco", 0, cat(u32(1), u32(offset)))));
		byte[] minf = box("minf", cat(vmhd, dinf, stbl));
		byte[] trak = box("trak", cat(tkhd, box("mdia", cat(mdhd, hdlr, minf))));
		return box("moov", cat(mvhd, trak));
	}

	/** NAL unit with emulation prevention bytes */
	private static byte[] nal(int header, byte[] rbsp) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(header);
		int zeros = 0;
		for (byte b : rbsp) {
			if (zeros >= 2 && (b & 0xFF) <= 3) {
				out.write(3);
				zeros = 0;
			}
			out.write(b);
			zeros = b == 0 ? zeros + 1 : 0;
		}
		return out.toByteArray();
	}

	private static byte[] box(String type, byte[] body) throws IOException {
		return cat(u32(body.length + 8), ascii(type), body);
	}

	private static byte[] full(String type, int flags, byte[] body) throws IOException {
		return box(type, cat(u32(flags & 0xFFFFFF), body));
	}

	private static byte[] u32(int v) {
		return ByteBuffer.allocate(4).putInt(v).array();
	}

	private static byte[] u16(int v) {
		return new byte[] { (byte) (v >> 8), (byte) v };
	}

	private static byte[] ascii(String s) {
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}

	private static byte[] cat(byte[]... parts) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			out.write(p);
		}
		return out.toByteArray();
	}

	/** H.264 bit writer: fixed bits and Exp-Golomb codes */
	private static class Bits {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();
		private int cur;
		private int n;

		Bits u(int bits, int v) {
			for (int i = bits - 1; i >= 0; i--) {
				cur = (cur << 1) | ((v >> i) & 1);
				if (++n == 8) {
					out.write(cur);
					cur = 0;
					n = 0;
				}
			}
			return this;
		}

		Bits ue(int v) {
			int len = 32 - Integer.numberOfLeadingZeros(v + 1);
			return u(len - 1, 0).u(len, v + 1);
		}

		Bits se(int v) {
			return ue(v <= 0 ? -2 * v : 2 * v - 1);
		}

		/** rbsp_stop_one_bit and alignment */
		byte[] trailing() {
			u(1, 1);
			while (n != 0) {
				u(1, 0);
			}
			return out.toByteArray();
		}
	}
}
