/*
 * Builds printer command byte arrays for one- and two-dimensional barcodes. Each public method
 * clamps out-of-range options to defaults and sizes a ByteBuffer up front from the lengths of the
 * Command sequences it will write plus the data. It then appends those sequences in a fixed order
 * and returns the buffer. get1DBarCode first emits alignment, module width, height and HRI
 * position, then validates the data for the chosen symbology; it returns null for an unknown
 * symbology or for data that breaks its length or character rules. The two-dimensional builders do
 * no data checks and put a two-byte length before the data.
 */
package com.bixolon.library.print;

import com.bixolon.library.BixolonPrinter;
import com.bixolon.library.utilitiy.Command;

import java.nio.ByteBuffer;

public class BarCodeManager {
	
	/**
	 * Unrecognised alignment values fall back to left alignment, so the alignment slot is always
	 * filled.
	 */
	private static void setAlignment(ByteBuffer buffer, int alignment) {
		switch (alignment) {
			case BixolonPrinter.ALIGNMENT_CENTER:
				buffer.put(Command.ALIGNMENT_CENTER);
				break;
			case BixolonPrinter.ALIGNMENT_RIGHT:
				buffer.put(Command.ALIGNMENT_RIGHT);
				break;
			default:
				buffer.put(Command.ALIGNMENT_LEFT);
				break;
		}
	}
	
	/**
	 * Widths outside 2 to 6 become 3, so a width of 0 or 7 is sent as 3; the value follows the
	 * width command as one raw byte.
	 */
	private static void setWidth(ByteBuffer buffer, int width) {
		if (width < 2 || width > 6) {
			width = 3;
		}
		
        buffer.put(Command.BAR_CODE_WIDTH);
        buffer.put((byte)width);	
	}
	
	/**
	 * Heights outside 1 to 255 become 162; 255 still fits, because the cast to byte keeps the low
	 * eight bits and sends 0xFF.
	 */
	private static void setHeight(ByteBuffer buffer, int height) {
		if (height < 1 || height > 255) {
			height = 162;
		}
		
        buffer.put(Command.BAR_CODE_HEIGHT);
        buffer.put((byte)height);	
	}
	
	/**
	 * Any value other than the three HRI placements selects no printed characters.
	 */
	private static void setCharacterPosition(ByteBuffer buffer, int characterPosition) {
		switch (characterPosition) {
			case BixolonPrinter.HRI_CHARACTERS_ABOVE_BAR_CODE:
				buffer.put(Command.HRI_CHARACTERS_ABOVE_BAR_CODE);
				break;
			case BixolonPrinter.HRI_CHARACTERS_BELOW_BAR_CODE:
				buffer.put(Command.HRI_CHARACTERS_BELOW_BAR_CODE);
				break;
			case BixolonPrinter.HRI_CHARACTERS_ABOVE_AND_BELOW_BAR_CODE:
				buffer.put(Command.HRI_CHARACTERS_ABOVE_AND_BELOW_BAR_CODE);
				break;
			default:
				buffer.put(Command.HRI_CHARACTERS_NOT_PRINTED);
				break;
		}
	}
	
	/**
	 * The buffer is sized for one alignment command and for the width and height commands with a
	 * value byte each. It also holds one HRI command, one symbology command counted by the
	 * BAR_CODE_UPC_A length, a length byte and the data.
	 */
	public static byte[] get1DBarCode(byte[] inputCommand, int symbology, int alignment, int width, int height, int characterPosition) {
		byte[] outputCommand = null;
		
		int size = Command.ALIGNMENT_LEFT.length + Command.BAR_CODE_WIDTH.length + 1 + Command.BAR_CODE_HEIGHT.length + 1 + Command.HRI_CHARACTERS_NOT_PRINTED.length + Command.BAR_CODE_UPC_A.length + 1 + inputCommand.length;

		// CODE128 data not starting with '{' gets a "{A" code set prefix
		if (symbology == BixolonPrinter.BAR_CODE_CODE128) {
			// Empty input is left to the length check below, which returns null.
			if (inputCommand.length > 0 && inputCommand[0] != 123)
				size += 2;
		}

		ByteBuffer buffer = ByteBuffer.allocate(size);
		
		// These four settings are written before the symbology is checked, so they precede the
		// barcode. On any validation failure the partly filled buffer is dropped and null is
		// returned.
		setAlignment(buffer, alignment);
		setWidth(buffer, width);
		setHeight(buffer, height);
		setCharacterPosition(buffer, characterPosition);
		
		switch (symbology) {
			case BixolonPrinter.BAR_CODE_UPC_A:
				// UPC-A takes 11 or 12 ASCII digits, bytes 48 to 57; a 12-digit input goes out
				// with length byte 12.
				if (inputCommand.length < 11 || inputCommand.length > 12)
					return outputCommand; //UPC-A Number of digits less than 11 or more than 12 
					
				for (int i = 0; i < inputCommand.length; i++) {
					if (inputCommand[i] < 48 || inputCommand[i] > 57)
						return outputCommand; //UPC-A includes a character outside the range of 48<=d<=57
				}

				buffer.put(Command.BAR_CODE_UPC_A);
				buffer.put((byte)inputCommand.length);
				buffer.put(inputCommand);
				
				break;
			case BixolonPrinter.BAR_CODE_UPC_E:
				// UPC-E keeps the UPC-A rule of 11 or 12 digits, and its first digit must also be
				// the character 0.
				if (inputCommand.length < 11 || inputCommand.length > 12)
					return outputCommand; //UPC-E Number of digits less than 11 or more than 12 
					
				for (int i = 0; i < inputCommand.length; i++) {
					if (i == 0) {
						if (inputCommand[i] != 48)
							return outputCommand; //First digit must be 0 in UPC-E
					} else if (inputCommand[i] < 48 || inputCommand[i] > 57)
						return outputCommand; //UPC-E includes a character outside the range of 48<=d<=57
				}

				buffer.put(Command.BAR_CODE_UPC_E);
				buffer.put((byte)inputCommand.length);
				buffer.put(inputCommand);
				
				break;
			case BixolonPrinter.BAR_CODE_EAN13:
				// EAN13 accepts 12 or 13 ASCII digits.
				if (inputCommand.length < 12 || inputCommand.length > 13)
					return outputCommand; //EAN13 Number of digits less than 12 or more than 13
					
				for (int i = 0; i < inputCommand.length; i++) {
					if (inputCommand[i] < 48 || inputCommand[i] > 57)
						return outputCommand; //EAN13 includes a character outside the range of 48<=d<=57
				}
				
				buffer.put(Command.BAR_CODE_EAN13);
				buffer.put((byte)inputCommand.length);
				buffer.put(inputCommand);
				break;
			case BixolonPrinter.BAR_CODE_EAN8:
				// EAN8 accepts 7 or 8 ASCII digits.
				if (inputCommand.length < 7 || inputCommand.length > 8)
					return outputCommand; //EAN8 Number of digits less than 7 or more than 8
					
				for (int i = 0; i < inputCommand.length; i++) {
					if (inputCommand[i] < 48 || inputCommand[i] > 57)
						return outputCommand; //EAN8 includes a character outside the range of 48<=d<=57
				}
				
				buffer.put(Command.BAR_CODE_EAN8);
				buffer.put((byte)inputCommand.length);
				buffer.put(inputCommand);
				break;
			case BixolonPrinter.BAR_CODE_CODE39:
				// The 255 cap keeps the length in its single byte; an empty input passes and is
				// sent with length 0.
				if (inputCommand.length > 255)
					return outputCommand; //CODE39 Number of digits more than 255

				for (int i = 0; i < inputCommand.length; i++) {
					// Allowed bytes are space, $, %, +, -, ., /, the digits and upper-case A to Z,
					// so lower-case letters are rejected.
					if (!(inputCommand[i] == 32 || inputCommand[i] == 36 || inputCommand[i] == 37 ||
							inputCommand[i] == 43 || inputCommand[i] == 45 || inputCommand[i] == 46 ||
							inputCommand[i] == 47 || (inputCommand[i] >= 48 && inputCommand[i] <= 57) ||
							(inputCommand[i] >= 65 && inputCommand[i] <= 90))) {
						return outputCommand; //CODE39 includes a character outside the range of whitespace $ % + - . / 0~9 A~Z
					}
				}
				
				buffer.put(Command.BAR_CODE_CODE39);
				buffer.put((byte)inputCommand.length);
				buffer.put(inputCommand);
				break;
			case BixolonPrinter.BAR_CODE_ITF:
				// ITF needs an even number of digits, so 6 digits pass and 7 fail; zero digits
				// also pass.
				if (inputCommand.length > 255 || inputCommand.length % 2 != 0)
					return outputCommand; //ITF Number of digits more than 255 or not even number

				for (int i = 0; i < inputCommand.length; i++) {
					if (inputCommand[i] < 48 || inputCommand[i] > 57)
						return outputCommand; //ITF includes a character outside the range of 48<=d<=57
				}
				
				buffer.put(Command.BAR_CODE_ITF);
				buffer.put((byte)inputCommand.length);
				buffer.put(inputCommand);
				break;
			case BixolonPrinter.BAR_CODE_CODABAR:
				if (inputCommand.length > 255)
					return outputCommand; //CODABAR Number of digits more than 255

				for (int i = 0; i < inputCommand.length; i++) {
					// The first character must lie in A to Z and also belong to the allowed set,
					// so in effect it must be A, B, C or D. For example, A123 passes and E123
					// fails.
					if ((i == 0 && (inputCommand[i] < 65 || inputCommand[i] > 90)) ||
							!((inputCommand[i] >= 48 && inputCommand[i] <= 57) ||
							inputCommand[i] == 36 || inputCommand[i] == 43 || inputCommand[i] == 45 ||
							inputCommand[i] == 46 || inputCommand[i] == 47 || inputCommand[i] == 58 ||
							inputCommand[i] == 65 || inputCommand[i] == 66 || inputCommand[i] == 67 ||
							inputCommand[i] == 68)) {
						return outputCommand; //CODABAR first character must be A~Z, all characters must be one of 0~9$+-./:ABCD
					}
				}
				
				buffer.put(Command.BAR_CODE_CODABAR);
				buffer.put((byte)inputCommand.length);
				buffer.put(inputCommand);
				break;
			case BixolonPrinter.BAR_CODE_CODE93:
				if (inputCommand.length > 255)
					return outputCommand; //CODE93 Number of digits more than 255

				for (int i = 0; i < inputCommand.length; i++) {
					// Java bytes are signed, so values 128 to 255 read as negative and fail the <
					// 0 test, which leaves only 7-bit ASCII.
					if (inputCommand[i] < 0 || inputCommand[i] > 127)
						return outputCommand; //CODE93 includes a character outside the range of 0<=d<=127
				}
				
				buffer.put(Command.BAR_CODE_CODE93);
				buffer.put((byte)inputCommand.length);
				buffer.put(inputCommand);
				break;
			case BixolonPrinter.BAR_CODE_CODE128:
				// CODE128 requires 2 to 255 bytes, all of them 7-bit ASCII.
				if (inputCommand.length < 2 || inputCommand.length > 255)
					return outputCommand; //CODE128 Number of digits less than 2 or more than 255

				for (int i = 0; i < inputCommand.length; i++) {
					if (inputCommand[i] < 0 || inputCommand[i] > 127)
						return outputCommand; //CODE128 includes a character outside the range of 0<=d<=127
				}
				
				buffer.put(Command.BAR_CODE_CODE128);
				// Data not starting with { gets the {A prefix counted in size above, and the
				// length byte includes those two bytes. For example, 12345 goes out as length 7,
				// then {, A and the five bytes. Data that already starts with { is sent unchanged.
				if (inputCommand[0] != 123) {
					buffer.put((byte)(inputCommand.length + 2));
					buffer.put((byte)123);
					buffer.put((byte)'A');
				} else {
					buffer.put((byte)inputCommand.length);
				}
				buffer.put(inputCommand);
				break;
			default:
				return outputCommand; //1D barcode out of range
		}
		
		// Returns the buffer's backing array itself, not a copy of the written region.
		outputCommand = buffer.array();
		return outputCommand;
	}
	
	/**
	 * An xDim outside 2 to 3 and a yDim outside 2 to 8 both default to 3.
	 */
	public static byte[] getPdf417(byte[] inputCommand, int xDim, int yDim) {
		if (xDim < 2 || xDim > 3)
			xDim = 3;
		
		if (yDim < 2 || yDim > 8)
			yDim = 3;
		
		// The two +1 terms hold the width and height bytes, and the +2 holds the two-byte store
		// length.
		int size = Command.PDF417_COLUMN_NUMBER_AUTO.length + Command.PDF417_ROW_NUMBER_AUTO.length 
		+ Command.PDF417_WIDTH.length + 1 
		+ Command.PDF417_HEIGHT.length + 1 
		+ Command.PDF417_STORE.length + 2 
		+ Command.PDF417_STORE_PARAMETER.length 
		+ inputCommand.length
		+ Command.PDF417_PRINT.length;
	
		ByteBuffer buffer = ByteBuffer.allocate(size);

		buffer.put(Command.PDF417_COLUMN_NUMBER_AUTO);
		buffer.put(Command.PDF417_ROW_NUMBER_AUTO);
		
		buffer.put(Command.PDF417_WIDTH);
		buffer.put((byte)xDim);
		
		buffer.put(Command.PDF417_HEIGHT);
		buffer.put((byte)yDim);
		
		buffer.put(Command.PDF417_STORE);
		// The store length is the data length plus 3, written low byte first: 300 data bytes give
		// 303, sent as 47 then 1.
		buffer.put((byte)((inputCommand.length + 3) % 256));
		buffer.put((byte)((inputCommand.length + 3) / 256));
		
		buffer.put(Command.PDF417_STORE_PARAMETER);
		
		buffer.put(inputCommand);
		
		buffer.put(Command.PDF417_PRINT);
		
		return buffer.array();
	}
	
	public static byte[] getQrCode(byte[] inputCommand, int model, int size) {
		
		// Sizes outside 1 to 8 become 3.
		if (size <= 0 || size >= 9)
			size = 3;
		
		// The model slot is sized by the length of QR_CODE_MODEL2, whichever model is chosen.
		int commandSize = Command.QR_CODE_MODEL2.length + 
		Command.QR_CODE_SIZE.length + 1 + 
		Command.QR_CODE_STORE.length + 2 + 
		Command.QR_CODE_STORE_PARAMETER.length  + 
		inputCommand.length + 
		Command.QR_CODE_PRINT.length;
	
		ByteBuffer buffer = ByteBuffer.allocate(commandSize);

		// Any model other than QR_CODE_MODEL1 selects model 2.
		if (model == BixolonPrinter.QR_CODE_MODEL1) {
			buffer.put(Command.QR_CODE_MODEL1);
		} else {
			buffer.put(Command.QR_CODE_MODEL2);
		}
		
		buffer.put(Command.QR_CODE_SIZE);
		buffer.put((byte)size);

		buffer.put(Command.QR_CODE_STORE);
		// Same low-then-high length as PDF417: 10 data bytes give 13, sent as 13 then 0.
		buffer.put((byte)((inputCommand.length + 3) % 256));
		buffer.put((byte)((inputCommand.length + 3) / 256));
		
		buffer.put(Command.QR_CODE_STORE_PARAMETER);
		
		buffer.put(inputCommand);
		
		buffer.put(Command.QR_CODE_PRINT);
		
		return buffer.array();
	}
	
	public static byte[] getMaxiCode(byte[] inputCommand, int mode) {
		
		// The mode slot is sized by the length of MAXI_CODE_MODE2, whichever mode is chosen.
		int size = Command.MAXI_CODE_MODE2.length + 
		Command.MAXI_CODE_STORE.length + 2 + 
		Command.MAXI_CODE_STORE_PARAMETER.length  + 
		inputCommand.length + 
		Command.MAXI_CODE_PRINT.length;
	
		ByteBuffer buffer = ByteBuffer.allocate(size);

		// Modes other than MAXI_CODE_MODE3 and MAXI_CODE_MODE4 select mode 2.
		switch (mode) {
			case BixolonPrinter.MAXI_CODE_MODE3:
				buffer.put(Command.MAXI_CODE_MODE3);
				break;
			case BixolonPrinter.MAXI_CODE_MODE4:
				buffer.put(Command.MAXI_CODE_MODE4);
				break;
			default:
				buffer.put(Command.MAXI_CODE_MODE2);
				break;
		}
		
		buffer.put(Command.MAXI_CODE_STORE);
		// Data length plus 3, low byte first, as in the other two-dimensional builders.
		buffer.put((byte)((inputCommand.length + 3) % 256));
		buffer.put((byte)((inputCommand.length + 3) / 256));
		
		buffer.put(Command.MAXI_CODE_STORE_PARAMETER);
		
		buffer.put(inputCommand);
		
		buffer.put(Command.MAXI_CODE_PRINT);
		
		return buffer.array();
	}
	
	public static byte[] getDataMatrix(byte[] inputCommand, int size) {
		
		// Sizes other than 2 or 3 become 3.
		if (size < 2 || size > 3)
			size = 3;
		
		int commandSize = Command.DATA_MATRIX_SIZE.length + 1 + 
		Command.DATA_MATRIX_STORE.length + 2 + 
		Command.DATA_MATRIX_STORE_PARAMETER.length  + 
		inputCommand.length + 
		Command.DATA_MATRIX_PRINT.length;
	
		ByteBuffer buffer = ByteBuffer.allocate(commandSize);

		buffer.put(Command.DATA_MATRIX_SIZE);
		buffer.put((byte)(size));

		buffer.put(Command.DATA_MATRIX_STORE);
		// The length bytes again hold the data length plus 3, low byte first.
		buffer.put((byte)((inputCommand.length + 3) % 256));
		buffer.put((byte)((inputCommand.length + 3) / 256));
		
		buffer.put(Command.DATA_MATRIX_STORE_PARAMETER);
		
		buffer.put(inputCommand);
		
		buffer.put(Command.DATA_MATRIX_PRINT);
		
		return buffer.array();
	}	
}
