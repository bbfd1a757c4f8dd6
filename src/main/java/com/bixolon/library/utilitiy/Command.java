package com.bixolon.library.utilitiy;

/**
 * ESC/POS command byte arrays. Arrays that a caller completes with parameter bytes end just
 * before those bytes; arrays that share a length with their alternatives are noted.
 */
public class Command
{
	/** ESC @ */
	public static final byte[] INITIALIZATION = { 0x1B, 0x40 };
	/** LF, exactly one byte: lineFeed puts it once per line. */
	public static final byte[] LINE_FEED = { 0x0A };
	/** FF: prints the page and returns to standard mode. */
	public static final byte[] FORM_FEED = { 0x0C };

	/** ESC a n; the three variants have the same length. */
	public static final byte[] ALIGNMENT_LEFT = { 0x1B, 0x61, 0x00 };
	public static final byte[] ALIGNMENT_CENTER = { 0x1B, 0x61, 0x01 };
	public static final byte[] ALIGNMENT_RIGHT = { 0x1B, 0x61, 0x02 };

	/** ESC M n */
	public static final byte[] DEVICE_FONT_A = { 0x1B, 0x4D, 0x00 };
	public static final byte[] DEVICE_FONT_B = { 0x1B, 0x4D, 0x01 };
	public static final byte[] DEVICE_FONT_C = { 0x1B, 0x4D, 0x02 };
	/** ESC - n */
	public static final byte[] UNDERLINE_OFF = { 0x1B, 0x2D, 0x00 };
	public static final byte[] UNDERLINE_1DOT_THICK = { 0x1B, 0x2D, 0x01 };
	public static final byte[] UNDERLINE_2DOT_THICK = { 0x1B, 0x2D, 0x02 };
	/** ESC E n */
	public static final byte[] EMPHASIZED_OFF = { 0x1B, 0x45, 0x00 };
	public static final byte[] EMPHASIZED_ON = { 0x1B, 0x45, 0x01 };
	/** GS B n */
	public static final byte[] REVERSE_OFF = { 0x1D, 0x42, 0x00 };
	public static final byte[] REVERSE_ON = { 0x1D, 0x42, 0x01 };
	/** GS ! n; the caller appends n. */
	public static final byte[] CHARACTER_SIZE = { 0x1D, 0x21 };

	/** GS w n and GS h n; the caller appends n. */
	public static final byte[] BAR_CODE_WIDTH = { 0x1D, 0x77 };
	public static final byte[] BAR_CODE_HEIGHT = { 0x1D, 0x68 };
	/** GS H n; the four variants have the same length. */
	public static final byte[] HRI_CHARACTERS_NOT_PRINTED = { 0x1D, 0x48, 0x00 };
	public static final byte[] HRI_CHARACTERS_ABOVE_BAR_CODE = { 0x1D, 0x48, 0x01 };
	public static final byte[] HRI_CHARACTERS_BELOW_BAR_CODE = { 0x1D, 0x48, 0x02 };
	public static final byte[] HRI_CHARACTERS_ABOVE_AND_BELOW_BAR_CODE = { 0x1D, 0x48, 0x03 };
	/** GS k m; the caller appends the count byte and the data. All systems have the same length. */
	public static final byte[] BAR_CODE_UPC_A = { 0x1D, 0x6B, 0x41 };
	public static final byte[] BAR_CODE_UPC_E = { 0x1D, 0x6B, 0x42 };
	public static final byte[] BAR_CODE_EAN13 = { 0x1D, 0x6B, 0x43 };
	public static final byte[] BAR_CODE_EAN8 = { 0x1D, 0x6B, 0x44 };
	public static final byte[] BAR_CODE_CODE39 = { 0x1D, 0x6B, 0x45 };
	public static final byte[] BAR_CODE_ITF = { 0x1D, 0x6B, 0x46 };
	public static final byte[] BAR_CODE_CODABAR = { 0x1D, 0x6B, 0x47 };
	public static final byte[] BAR_CODE_CODE93 = { 0x1D, 0x6B, 0x48 };
	public static final byte[] BAR_CODE_CODE128 = { 0x1D, 0x6B, 0x49 };

	/**
	 * Two-dimensional symbols, GS ( k pL pH cn fn ... The *_STORE arrays end before pL pH, which
	 * the caller writes as data length + 3, and the *_STORE_PARAMETER arrays hold cn fn m.
	 */
	public static final byte[] PDF417_COLUMN_NUMBER_AUTO = { 0x1D, 0x28, 0x6B, 0x03, 0x00, 0x30, 0x41, 0x00 };
	public static final byte[] PDF417_ROW_NUMBER_AUTO = { 0x1D, 0x28, 0x6B, 0x03, 0x00, 0x30, 0x42, 0x00 };
	public static final byte[] PDF417_WIDTH = { 0x1D, 0x28, 0x6B, 0x03, 0x00, 0x30, 0x43 };
	public static final byte[] PDF417_HEIGHT = { 0x1D, 0x28, 0x6B, 0x03, 0x00, 0x30, 0x44 };
	public static final byte[] PDF417_STORE = { 0x1D, 0x28, 0x6B };
	public static final byte[] PDF417_STORE_PARAMETER = { 0x30, 0x50, 0x30 };
	public static final byte[] PDF417_PRINT = { 0x1D, 0x28, 0x6B, 0x03, 0x00, 0x30, 0x51, 0x30 };

	/** QR code (cn 49); both models have the same length. */
	public static final byte[] QR_CODE_MODEL1 = { 0x1D, 0x28, 0x6B, 0x04, 0x00, 0x31, 0x41, 0x31, 0x00 };
	public static final byte[] QR_CODE_MODEL2 = { 0x1D, 0x28, 0x6B, 0x04, 0x00, 0x31, 0x41, 0x32, 0x00 };
	public static final byte[] QR_CODE_SIZE = { 0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43 };
	public static final byte[] QR_CODE_STORE = { 0x1D, 0x28, 0x6B };
	public static final byte[] QR_CODE_STORE_PARAMETER = { 0x31, 0x50, 0x30 };
	public static final byte[] QR_CODE_PRINT = { 0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30 };

	/** MaxiCode (cn 50); the three modes have the same length. */
	public static final byte[] MAXI_CODE_MODE2 = { 0x1D, 0x28, 0x6B, 0x03, 0x00, 0x32, 0x41, 0x32 };
	public static final byte[] MAXI_CODE_MODE3 = { 0x1D, 0x28, 0x6B, 0x03, 0x00, 0x32, 0x41, 0x33 };
	public static final byte[] MAXI_CODE_MODE4 = { 0x1D, 0x28, 0x6B, 0x03, 0x00, 0x32, 0x41, 0x34 };
	public static final byte[] MAXI_CODE_STORE = { 0x1D, 0x28, 0x6B };
	public static final byte[] MAXI_CODE_STORE_PARAMETER = { 0x32, 0x50, 0x30 };
	public static final byte[] MAXI_CODE_PRINT = { 0x1D, 0x28, 0x6B, 0x03, 0x00, 0x32, 0x51, 0x30 };

	/** Data Matrix (cn 54); the size command ends before the module size byte. */
	public static final byte[] DATA_MATRIX_SIZE = { 0x1D, 0x28, 0x6B, 0x03, 0x00, 0x36, 0x43 };
	public static final byte[] DATA_MATRIX_STORE = { 0x1D, 0x28, 0x6B };
	public static final byte[] DATA_MATRIX_STORE_PARAMETER = { 0x36, 0x50, 0x30 };
	public static final byte[] DATA_MATRIX_PRINT = { 0x1D, 0x28, 0x6B, 0x03, 0x00, 0x36, 0x51, 0x30 };

	/** GS v 0 m; the caller appends xL xH yL yH and the raster data. */
	public static final byte[] RASTER_BIT_IMAGE_NORMAL = { 0x1D, 0x76, 0x30, 0x00 };

	/**
	 * NV graphics, GS ( L. The definition ends before pL pH; the function bytes are m fn a and are
	 * followed by kc1 kc2 b xL xH yL yH c and the raster data.
	 */
	public static final byte[] NV_IMAGE_DEFINITION = { 0x1D, 0x28, 0x4C };
	public static final byte[] NV_IMAGE_DEFINITION_FUNCTION = { 0x30, 0x43, 0x30 };
	/** Followed by kc1 kc2 and the footer, the horizontal and vertical scale. */
	public static final byte[] NV_IMAGE_PRINT = { 0x1D, 0x28, 0x4C, 0x06, 0x00, 0x30, 0x45 };
	public static final byte[] NV_IMAGE_PRINT_FOOTER = { 0x01, 0x01 };
	/** Followed by kc1 kc2. */
	public static final byte[] NV_IMAGE_REMOVAL = { 0x1D, 0x28, 0x4C, 0x04, 0x00, 0x30, 0x42 };
	public static final byte[] NV_IMAGE_ALL_REMOVAL = { 0x1D, 0x28, 0x4C, 0x05, 0x00, 0x30, 0x41, 0x43, 0x4C, 0x52 };
	/** Answered with 37H 72H status key codes... NUL; the host answers ACK. */
	public static final byte[] NV_IMAGE_KEY_CODE_LIST = { 0x1D, 0x28, 0x4C, 0x04, 0x00, 0x30, 0x40, 0x4B, 0x43 };

	/** DLE EOT n, each answered with one status byte. */
	public static final byte[] REAL_TIME_OFF_LINE_STATUS = { 0x10, 0x04, 0x02 };
	public static final byte[] REAL_TIME_PAPER_ROLL_SENSOR_STATUS = { 0x10, 0x04, 0x04 };
	/** Bit 2 (0x04) reports TPH over heating and bit 6 (0x40) SMPS power. */
	public static final byte[] REAL_TIME_TPH_POWER_STATUS = { 0x10, 0x04, 0x03 };

	/** GS I n. 1 to 3 are answered with one byte; 65 and up with 5FH, text, NUL. */
	public static final byte[] PRINTER_ID_MODEL_ID = { 0x1D, 0x49, 0x01 };
	public static final byte[] PRINTER_ID_TYPE_ID = { 0x1D, 0x49, 0x02 };
	public static final byte[] PRINTER_ID_FEATURE_ID = { 0x1D, 0x49, 0x03 };
	public static final byte[] PRINTER_ID_FIRMWARE_VERSION = { 0x1D, 0x49, 0x41 };
	public static final byte[] PRINTER_ID_MANUFACTURER = { 0x1D, 0x49, 0x42 };
	public static final byte[] PRINTER_ID_PRINTER_MODEL = { 0x1D, 0x49, 0x43 };
	public static final byte[] PRINTER_ID_CODE_PAGE = { 0x1D, 0x49, 0x45 };

	/** GS a n: automatic status back on (all statuses) or off. */
	public static final byte[] ENABLE_ASB = { 0x1D, 0x61, (byte) 0xFF };
	public static final byte[] DISABLE_ASB = { 0x1D, 0x61, 0x00 };

	/**
	 * User setup, GS ( E. FUNCTION1 enters the setting mode (answered 37H 20H 00H), FUNCTION2 ends
	 * it, FUNCTION3 writes one memory switch and is followed by 9 bytes (switch number, then bits 8
	 * to 1 as '0', '1', or '2' for unchanged), FUNCTION4 reads a switch and is followed by its
	 * number (answered 37H 21H, bits 8 to 1, NUL).
	 * Switches: 1 holds speed (bits 5-4) and density (bits 3-1), 2 the single byte code page, 3
	 * bit 1 the double byte mode, 4 the double byte font.
	 */
	public static final byte[] MEMORY_SWITCH_SETTING_FUNCTION1 = { 0x1D, 0x28, 0x45, 0x03, 0x00, 0x01, 0x49, 0x4E };
	public static final byte[] MEMORY_SWITCH_SETTING_FUNCTION2 = { 0x1D, 0x28, 0x45, 0x04, 0x00, 0x02, 0x4F, 0x55, 0x54 };
	public static final byte[] MEMORY_SWITCH_SETTING_FUNCTION3 = { 0x1D, 0x28, 0x45, 0x0A, 0x00, 0x03 };
	public static final byte[] MEMORY_SWITCH_SETTING_FUNCTION4 = { 0x1D, 0x28, 0x45, 0x02, 0x00, 0x04 };
	/** Switch 2 set to code page 0 (437 USA); CodePageManager copies it and sets the bits. */
	public static final byte[] CODE_PAGE_437_USA = { 0x02, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30 };
	/** Switch 4 set to font 0x7C (KS5601); CodePageManager copies it and sets the bits. */
	public static final byte[] KS5601 = { 0x04, 0x30, 0x31, 0x31, 0x31, 0x31, 0x31, 0x30, 0x30 };
	public static final byte[] SINGLE_BYTE_FONT = { 0x03, 0x32, 0x32, 0x32, 0x32, 0x32, 0x32, 0x32, 0x30 };
	public static final byte[] DOUBLE_BYTE_FONT = { 0x03, 0x32, 0x32, 0x32, 0x32, 0x32, 0x32, 0x32, 0x31 };
	/** ESC = 1 */
	public static final byte[] ENABLE_PRINTER = { 0x1B, 0x3D, 0x01 };

	/** ESC L and ESC S */
	public static final byte[] PAGE_MODE = { 0x1B, 0x4C };
	public static final byte[] STANDARD_MODE = { 0x1B, 0x53 };
	/** ESC W; the caller appends four 16-bit values. */
	public static final byte[] PRINT_AREA = { 0x1B, 0x57 };
	/** ESC T n */
	public static final byte[] PRINT_DIRECION_LEFT_TO_RIGHT = { 0x1B, 0x54, 0x00 };
	public static final byte[] PRINT_DIRECION_BOTTOM_TO_TOP = { 0x1B, 0x54, 0x01 };
	public static final byte[] PRINT_DIRECION_RIGHT_TO_LEFT = { 0x1B, 0x54, 0x02 };
	public static final byte[] PRINT_DIRECION_TOP_TO_BOTTOM = { 0x1B, 0x54, 0x03 };
	/** ESC $ and GS $; the caller appends nL nH. */
	public static final byte[] ABSOLUTE_POSITION = { 0x1B, 0x24 };
	public static final byte[] ABSOLUTE_VERTICAL_POSITION = { 0x1D, 0x24 };
}
