package com.bixolon.library.charset;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;

/**
 * Single-byte charset over a 256-entry table from unsigned byte value to char, set by the
 * subclass. Chars the table does not hold, and U+FFFD, are unmappable when encoding.
 */
public abstract class ByteCharset extends Charset {

	protected char[] lookupTable;

	protected ByteCharset(String canonicalName, String[] aliases) {
		super(canonicalName, aliases);
	}

	@Override
	public boolean contains(Charset cs) {
		return cs.name().equals(name());
	}

	@Override
	public CharsetDecoder newDecoder() {
		return new CharsetDecoder(this, 1.0f, 1.0f) {
			@Override
			protected CoderResult decodeLoop(ByteBuffer in, CharBuffer out) {
				while (in.hasRemaining()) {
					if (!out.hasRemaining()) return CoderResult.OVERFLOW;
					out.put(lookupTable[in.get() & 0xFF]);
				}
				return CoderResult.UNDERFLOW;
			}
		};
	}

	@Override
	public CharsetEncoder newEncoder() {
		// Reverse table from char to byte value + 1, so 0 means unmappable; the first byte value
		// wins for a char listed twice.
		final char[] reverse = new char[0x10000];
		for (int i = 255; i >= 0; i--) {
			if (lookupTable[i] != '\uFFFD') reverse[lookupTable[i]] = (char) (i + 1);
		}
		return new CharsetEncoder(this, 1.0f, 1.0f) {
			@Override
			protected CoderResult encodeLoop(CharBuffer in, ByteBuffer out) {
				while (in.hasRemaining()) {
					char c = in.get();
					if (reverse[c] == 0) {
						in.position(in.position() - 1);
						return CoderResult.unmappableForLength(1);
					}
					if (!out.hasRemaining()) {
						in.position(in.position() - 1);
						return CoderResult.OVERFLOW;
					}
					out.put((byte) (reverse[c] - 1));
				}
				return CoderResult.UNDERFLOW;
			}
		};
	}
}
